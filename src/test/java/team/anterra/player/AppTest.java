package team.anterra.player;

import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric starts the app anew for each test in one process; WorkManager, a process singleton that the app
 * initialises at start, is let go after each test so that the next start can initialise it again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void releaseWorkManager() throws ReflectiveOperationException {
        WorkManagerImpl.setDelegate(null);
        // its default instance too: initialize() hands a kept one on, whose database and threads are this test's app's
        Field kept = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        kept.setAccessible(true);
        kept.set(null, null);
    }
}

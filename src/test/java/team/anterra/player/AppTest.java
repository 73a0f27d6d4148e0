package team.anterra.player;

import androidx.work.impl.WorkManagerImpl;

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
    public void releaseWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }
}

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

    /** The app's databases and stores are process singletons too: the next test's app opens its own. */
    private static final String[] SINGLETONS = {"app.settings.BaseDbHelper", "app.settings.EpgDatabaseHelper",
            "app.settings.ChannelsLiveData", "app.settings.ProgramListLiveData", "app.settings.RecentSearchLiveData",
            "app.settings.ItemListLiveData", "app.settings.ChannelOrderManager"};

    @After
    public void releaseWorkManager() throws Exception {
        WorkManagerImpl.setDelegate(null);
        // initialize() takes up the default instance again when there is one: it would run on the last test's app
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void releaseSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class.forName(name).getField("instance").set(null, null);
        }
        ActivityMain.setMenuState(0);
    }
}

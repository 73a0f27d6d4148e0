package team.anterra.player;

import androidx.work.impl.WorkManagerImpl;

import app.settings.ChannelsLiveData;
import app.settings.ProfileSettingsFragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric starts the app anew for each test in one process; WorkManager, a process singleton that the app
 * initialises at start, is let go after each test so that the next start can initialise it again; so are the app's
 * own singletons, which would hand the next test the last one's stores and pending posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    // The app's singletons (stores, databases, the running screens), kept in static fields across the tests' apps
    private static final String[] SINGLETONS = {
            "team.anterra.player.ActivityMain",
            "team.anterra.player.ApplicationBase",
            "app.settings.MainTvFragment",
            "app.settings.ConnectionLiveData",
            "app.settings.PlaybackState",
            "app.settings.SubscriptionsLiveData",
            "app.settings.CountdownState",
            "app.settings.ChannelsLiveData",
            "app.settings.UpdateStateLiveData",
            "app.settings.StateLiveData",
            "app.settings.SourceLiveData",
            "app.settings.PendingDownloadsLiveData",
            "app.settings.ConfigSource",
            "app.settings.EpgDatabase",
            "app.settings.VolumeLiveData",
            "app.settings.BrandingLive",
            "app.settings.InstalledAppsLiveData2",
            "app.settings.FavoritesLiveData",
            "app.settings.RecentSearchLiveData",
            "app.settings.EpgDatabaseHelper",
            "app.settings.RecordLiveData",
            "app.settings.SubscriptionStore",
            "app.settings.IconLiveData",
            "app.settings.SyncIntervalLiveData",
            "app.settings.InstanceLiveData",
            "app.settings.ChannelOrderManager",
            "app.settings.PagesLiveData",
            "app.settings.ProgramListLiveData",
            "app.settings.InstalledAppsLiveData",
            "app.settings.ImageLoader",
            "app.settings.ChannelDatabase",
            "app.settings.BaseDbHelper",
            "app.settings.ItemListLiveData",
            "app.settings.UpdateLiveData",
            "app.settings.MovieStore"};

    @After
    public void releaseWorkManager() throws Exception {
        // the works still running finish first: they write through the app's static stores and context, which the
        // next test's app takes over (a test's guide then failed to load now and then)
        AppDriver.awaitWorks();
        // so does the channel store's reload that a work starts last, on a thread of its own (the full load's)
        for (long end = System.currentTimeMillis() + 10000; ChannelsLiveData.instance != null && ChannelsLiveData.instance.sorting
                && System.currentTimeMillis() < end; ) Thread.sleep(20);
        WorkManagerImpl.setDelegate(null);
        // its default instance too: initialize() hands a kept one on, whose database and threads are this test's app's
        Field kept = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        kept.setAccessible(true);
        kept.set(null, null);
        for (String name : SINGLETONS) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the menu shown and the profile chosen in the profile settings, kept in static fields as well
        ActivityMain.setMenuState(0);
        ProfileSettingsFragment.profileType = "root";
    }
}

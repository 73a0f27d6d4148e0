package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ChannelsFixture;
import team.anterra.player.LocalServer;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Data (section 100016): deleting the downloaded files; and clearing the per-channel choices, which removes the
 * preferences of the chosen kind only (decoders: player_), or of all three kinds kept per channel (decoder, aspect,
 * audio track), never the others. Deleting the cache loads every source again, as the first start's full load does.
 */
public class DataSettingsTest extends AppTest {

    private static AppDriver openData() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100016));
        return app;
    }

    @Test
    public void downloadedFilesAreDeleted() throws Exception {
        File downloaded = new File(FileStore.downloadedFolder(), "update.apk");
        downloaded.getParentFile().mkdirs();
        Files.write(downloaded.toPath(), new byte[] {1, 2, 3});
        AppDriver app = openData();
        // refreshing, parser, clear, delete; in it: cache, EPG, channels, downloaded files
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertFalse(downloaded.exists());
    }

    @Test
    public void clearingRemovesOnlyTheChosenKinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("player_One TV", "EXOPLAYER")
                .putString("aspect_m3u", "FIT").putString("audiotrack_x_One TV", "eng").putString("crop_m3u", "1")
                .putString("server_url", "http://127.0.0.1:1").commit();
        AppDriver app = openData();
        // refreshing, parser, clear; in it the decoders first
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER");
        assertNull(PrefHelper.getString(context, "player_One TV", null));
        assertEquals("FIT", PrefHelper.getString(context, "aspect_m3u", null));

        // clear all: decoder, aspect, crop, audio tracks, user agents, last channels, all
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertNull(PrefHelper.getString(context, "aspect_m3u", null));
        assertNull(PrefHelper.getString(context, "audiotrack_x_One TV", null));
        assertEquals("1", PrefHelper.getString(context, "crop_m3u", null));
        assertEquals("http://127.0.0.1:1", PrefHelper.getServerUrl(context));
        assertTrue(app.report(), app.report().contains("fragments: DataClearFragment"));
    }

    @Test
    public void cacheDeletedLoadsEverySourceAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (ChannelsFixture f = new ChannelsFixture();
             LocalServer movies = new LocalServer(Paths.get(getClass().getResource("/contentsources").toURI()))) {
            // a movie source that nothing has loaded yet, as the movie form stores it
            ContentValues source = new ContentValues();
            source.put("id_source", 900);
            source.put("type", "F");
            source.put("name", "Movies");
            source.put("url", movies.url() + "/movies.json");
            source.put("enable", 1);
            source.put("visible", 1);
            source.put("priority", 1900);
            BaseDbHelper.getInstance(context).getWritableDatabase().insert("sources", null, source);
            // the first start's full load, queued with a delay, runs once the driver plays the device's JobScheduler
            f.app.runsJobs = true;
            TvSources.await(f.app, () -> PrefHelper.isLoaderFinished(context) && hasMovies(context));

            f.server.requests.clear();
            movies.requests.clear();
            f.app.start(new Intent(context, ActivitySettings.class).putExtra("mode", 100016));
            // refreshing, parser, clear, delete; in it the cache first
            f.app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER");
            assertFalse(hasMovies(context));
            TvSources.await(f.app, () -> PrefHelper.isLoaderFinished(context) && hasMovies(context)
                    && TvSources.rows(TvSources.base(), "SELECT name FROM channels").size() == 5);
            assertTrue(f.server.requests.toString(), f.server.requests.contains("GET /playlist.m3u"));
            assertTrue(movies.requests.toString(), movies.requests.contains("GET /movies.json"));
        }
    }

    private static boolean hasMovies(Context context) {
        return MovieStore.getInstance(context).getValue() != null && !MovieStore.getInstance(context).getValue().isEmpty();
    }
}

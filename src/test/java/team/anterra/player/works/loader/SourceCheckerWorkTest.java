package team.anterra.player.works.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import app.settings.BaseDbHelper;
import app.settings.ChannelsLiveData;
import app.settings.TvSources;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/**
 * The refresh job, driven by the remote from the start: applying a playlist's settings checks it again; an unchanged
 * download is skipped (its channels keep their rows), a changed one is loaded again; "reload all sources now" loads it
 * in any case.
 */
public class SourceCheckerWorkTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<Long> channelIds() {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT _id FROM channels ORDER BY _id", null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    private static long checks(String url) throws Exception {
        return WorkManager.getInstance().getWorkInfosByTag("SourceCheckerWork" + url).get().stream()
                .filter(info -> info.getState() == WorkInfo.State.SUCCEEDED).count();
    }

    @Test
    public void applyLoadsThePlaylistAgainOnlyWhenChangedReloadAllAlways() throws Exception {
        File folder = tmp.newFolder();
        File playlist = new File(folder, "tv.m3u");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:-1,One\nudp://@239.0.0.1:1234\n".getBytes(StandardCharsets.UTF_8));
        try (LocalServer server = new LocalServer(folder.toPath())) {
            String url = server.url() + "/tv.m3u";
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, url));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 1);
            List<Long> loaded = channelIds();

            // the playlist row, apply: checked, unchanged, not loaded again
            long before = checks(url);
            TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> checks(url) > before);
            Thread.sleep(1500);
            app.settle(1000);
            assertEquals(loaded, channelIds());

            // the served playlist grows: the next check loads it
            Files.write(playlist.toPath(), "#EXTINF:-1,Two\nudp://@239.0.0.2:1234\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            TvSources.press(app, "DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 2);

            // it changes again, its size and date kept, so that no check sees it; on the main screen's data card, refreshing:
            // the playlists' period saved shows at once, and "reload all sources now" loads the playlist all the same
            FileTime date = Files.getLastModifiedTime(playlist.toPath());
            Files.write(playlist.toPath(), new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8).replace("Two", "Six").getBytes(StandardCharsets.UTF_8));
            Files.setLastModifiedTime(playlist.toPath(), date);
            TvSources.press(app, "BACK wait:2000 DPAD_RIGHT DPAD_CENTER DPAD_CENTER DPAD_CENTER text:8 DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
            assertTrue(app.report(), app.report().contains("[Playlists: refresh every (hours)] [248]"));
            TvSources.press(app, "DPAD_DOWN DPAD_DOWN DPAD_CENTER");
            TvSources.await(app, () -> ChannelsLiveData.getInstance().findChannelByName("Six") != null);
        }
    }
}

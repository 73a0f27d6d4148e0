package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.epg;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The playlist jobs, driven by the remote from the start: add an M3U by URL and by file. */
public class PlaylistSourceTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playlistByUrlLandsItsChannelsWithTheirAttributesAndItsGuide() throws Exception {
        try (LocalServer server = TvSources.serve(tmp.newFolder())) {
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, server.url() + "/channels.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 3
                    && rows(epg(), "SELECT _id FROM programs").size() == 3);

            assertEquals(Arrays.asList("One TV|" + server.url() + "/one.png|172800", "Two TV|" + server.url() + "/two.png|259200", "Three TV||259200"),
                    rows(base(), "SELECT name, logo_url, archive_past_duration FROM channels ORDER BY _id"));
            assertEquals(Arrays.asList("One TV|I|one.tv", "One TV|N|One TV", "One TV|G|News", "Two TV|I|two.tv", "Two TV|N|Two TV",
                    "Two TV|G|Sport", "Two TV|E|Sport HD", "Three TV|I|three.tv", "Three TV|G|News"),
                    rows(base(), "SELECT c.name, m.field_type, m.value FROM channels_multidata m JOIN channels c ON c._id=m.uid_channel ORDER BY m._id"));
            assertEquals(Arrays.asList("shift-1|172800|1", "flussonic|259200|1", "flussonic|259200|1"),
                    rows(base(), "SELECT catchup_type, catchup_seconds, catchup_enable FROM streams ORDER BY uid_channel"));
            // the header's url-tvg: an EPG source of the playlist, its guide imported and joined to the channels by name
            assertEquals(Arrays.asList("EP|" + server.url() + "/guide.xml|1"), rows(base(), "SELECT type, url, id_list FROM sources WHERE type<>'P'"));
            assertEquals(Arrays.asList("one.tv|2", "two.tv|1"),
                    rows(epg(), "SELECT id_epgchannel, count(*) FROM programs GROUP BY id_epgchannel ORDER BY 1"));
        }
    }

    @Test
    public void playlistByFileFromTheFileBrowser() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        TvSources.write(new File(storage, "local.m3u").toPath(), "#EXTM3U\n#EXTINF:-1 tvg-id=\"local.tv\",Local TV\nudp://@239.0.0.1:1234\n");
        // playlists, "add", "select file": the storage, its folder (root, parent, a folder, the file), the file, apply
        AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN"
                + " DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
        TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 1);

        assertEquals(Arrays.asList("P|" + new File(storage, "local.m3u").getPath()), rows(base(), "SELECT type, url FROM sources"));
        assertEquals(Arrays.asList("Local TV|udp://@239.0.0.1:1234"), rows(base(), "SELECT c.name, s.url FROM channels c JOIN streams s ON s.uid_channel=c._id"));
    }
}

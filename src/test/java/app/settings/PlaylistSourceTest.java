package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.epg;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.ContentValues;
import android.util.Pair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Comparator;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/** The playlist jobs, driven by the remote from the start: add an M3U by URL, by a list of URLs and by file, sort, disable, delete. */
public class PlaylistSourceTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playlistByUrlLandsItsChannelsWithTheirAttributesAndItsGuide() throws Exception {
        File folder = tmp.newFolder();
        try (LocalServer server = TvSources.serve(folder)) {
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, server.url() + "/channels.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 3
                    && rows(epg(), "SELECT _id FROM programs").size() == 4);

            assertEquals(Arrays.asList("One TV|" + server.url() + "/one.png|172800", "Two TV|" + server.url() + "/two.png|259200", "Three TV||259200"),
                    rows(base(), "SELECT name, logo_url, archive_past_duration FROM channels ORDER BY _id"));
            assertEquals(Arrays.asList("One TV|I|one.tv", "One TV|N|One TV", "One TV|G|News", "Two TV|I|two.tv", "Two TV|N|Two TV",
                    "Two TV|G|Sport", "Two TV|E|Sport HD", "Three TV|I|three.tv", "Three TV|G|News"),
                    rows(base(), "SELECT c.name, m.field_type, m.value FROM channels_multidata m JOIN channels c ON c._id=m.uid_channel ORDER BY m._id"));
            assertEquals(Arrays.asList("shift-1|172800|1", "flussonic|259200|1", "flussonic|259200|1"),
                    rows(base(), "SELECT catchup_type, catchup_seconds, catchup_enable FROM streams ORDER BY uid_channel"));
            // the header's url-tvg: an EPG source of the playlist, its guide imported and joined to the channels by their
            // tvg-name or name, in any case
            assertEquals(Arrays.asList("EP|" + server.url() + "/guide.xml|1"), rows(base(), "SELECT type, url, id_list FROM sources WHERE type<>'P'"));
            assertEquals(Arrays.asList("one.tv|2", "three.tv|1", "two.tv|1"),
                    rows(epg(), "SELECT id_epgchannel, count(*) FROM programs GROUP BY id_epgchannel ORDER BY 1"));

            // changed on the server to the same length (a stream's new address): the next check loads the change
            Path playlist = new File(folder, "channels.m3u").toPath();
            TvSources.write(playlist, new String(Files.readAllBytes(playlist), StandardCharsets.UTF_8).replace("/one.ts", "/uno.ts"));
            Files.setLastModifiedTime(playlist, FileTime.fromMillis(System.currentTimeMillis() + 60000));
            SourceCheckerWork.enqueue(Pair.create(server.url() + "/channels.m3u", "P"));
            TvSources.await(app, () -> rows(base(), "SELECT url FROM streams").contains(server.url() + "/uno.ts"));
        }
    }

    @Test
    public void listOfPlaylistsLoadsEachOfThem() throws Exception {
        File folder = tmp.newFolder();
        try (LocalServer server = TvSources.serve(folder)) {
            TvSources.write(new File(folder, "list.txt").toPath(), server.url() + "/channels.m3u\n" + server.url() + "/other.m3u\n");
            // playlists, "add list", its URL typed into the dialog, saved, applied
            AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER text:"
                    + server.url() + "/list.txt DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 5);

            assertEquals(Arrays.asList(server.url() + "/channels.m3u", server.url() + "/other.m3u"), rows(base(),
                    "SELECT p.url FROM sources p JOIN sources l ON l.id_source=p.id_list AND l.type='PL' WHERE p.type='P' ORDER BY p.id_source"));
        }
    }

    @Test
    public void playlistByFileFromTheFileBrowser() throws Exception {
        // the storage as the app lists it (its path is read once per process, so in the first test that loads it)
        File storage = new File(StorageUtils.externalStoragePath);
        // the storage of a new device: the folders that the last tests' apps made there are not in its list
        if (storage.exists()) Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        storage.mkdirs();
        TvSources.write(new File(storage, "local.m3u").toPath(), "#EXTM3U\n#EXTINF:-1 tvg-id=\"local.tv\",Local TV\nudp://@239.0.0.1:1234\n");
        // playlists, "add", "select file": the storage, its folder (root, parent, a folder, the file), the file, apply
        AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN"
                + " DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
        TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 1);

        assertEquals(Arrays.asList("P|" + new File(storage, "local.m3u").getPath()), rows(base(), "SELECT type, url FROM sources"));
        assertEquals(Arrays.asList("Local TV|udp://@239.0.0.1:1234"), rows(base(), "SELECT c.name, s.url FROM channels c JOIN streams s ON s.uid_channel=c._id"));
    }

    @Test
    public void playlistsSortedDisabledAndDeleted() throws Exception {
        try (LocalServer server = TvSources.serve(tmp.newFolder())) {
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, server.url() + "/channels.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 3);
            TvSources.press(app, String.format(TvSources.ADD_NEXT_PLAYLIST, server.url() + "/other.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 5);

            // sort: pick the first playlist, move it down, drop it, leave the screen
            TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_LEFT");
            assertEquals(Arrays.asList(server.url() + "/other.m3u", server.url() + "/channels.m3u"),
                    rows(base(), "SELECT url FROM sources WHERE type='P' ORDER BY priority"));

            // disable the first one (now the other playlist): its row stays marked off, its channels leave the list
            TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 3);
            long other = Long.parseLong(rows(base(), "SELECT id_source FROM sources WHERE url LIKE '%other.m3u'").get(0));
            assertEquals(Arrays.asList("0"), rows(base(), "SELECT enable FROM sources WHERE id_source=" + other));
            SourceSettingsFragment3 list = (SourceSettingsFragment3) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.content);
            assertTrue(((GuidedActionStylist) list.getGuidedActionsStylist()).isChecked(other));

            // delete the second one with its channels and its guide
            TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_RIGHT DPAD_DOWN DPAD_CENTER");
            TvSources.await(app, () -> rows(base(), "SELECT _id FROM sources WHERE url LIKE '%channels.m3u'").isEmpty());
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().isEmpty());
            assertEquals(Arrays.asList(server.url() + "/other.m3u"), rows(base(), "SELECT url FROM sources"));
            assertEquals(Arrays.asList("Third", "Fourth"), rows(base(), "SELECT name FROM channels ORDER BY _id"));
            assertTrue(rows(epg(), "SELECT _id FROM epgsources").isEmpty());
        }
    }

    @Test
    public void tenListsOfPlaylistsAllOnThePlaylistsScreen() throws Exception {
        // lists of playlists as "add list" stores them; the nine list icons serve them in turn
        for (int i = 1; i <= 10; i++) {
            ContentValues list = new ContentValues();
            list.put("id_source", 100 + i);
            list.put("type", "PL");
            list.put("name", "List " + i);
            list.put("url", "/sdcard/list" + i + ".txt");
            list.put("enable", 1);
            list.put("priority", i);
            list.put("id_visual", i);
            BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("sources", null, list);
        }
        AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_CENTER");
        SourceSettingsFragment3 screen = (SourceSettingsFragment3) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.content);
        assertNotNull(app.report(), screen.findActionById(110));
    }
}

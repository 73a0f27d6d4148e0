package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.epg;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The XMLTV source job, driven by the remote from the start: a gzip guide added on the EPG screen reaches the channels, and a second one beside it. */
public class EpgSourceTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gzipGuideGivesProgrammesToTheChannelsOfItsTvgIds() throws Exception {
        File folder = tmp.newFolder();
        try (LocalServer server = TvSources.serve(folder);
             GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(folder, "guide.xml.gz")))) {
            gz.write(Files.readAllBytes(new File(folder, "guide.xml").toPath()));
            gz.finish();
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, server.url() + "/other.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 2);
            // the playlist's tvg-id mode: "use tvg-id for all channels"; then the EPG screen, "add", its URL, apply
            TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_UP DPAD_CENTER DPAD_RIGHT DPAD_CENTER"
                    + " DPAD_LEFT DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER text:" + server.url() + "/guide.xml.gz"
                    + " DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            // the guide's other channels match no channel: once the chain has trimmed the guide, their programmes are gone
            TvSources.await(app, () -> rows(epg(), "SELECT DISTINCT id_epgchannel FROM programs").equals(Arrays.asList("three.tv")));

            assertEquals(Arrays.asList("P|a", "E|xmltv"), rows(base(), "SELECT type, CASE type WHEN 'P' THEN mode_tvgid ELSE typeapi END FROM sources ORDER BY id_source"));
            // each channel's tvg-id joined to the guide
            assertEquals(rows(base(), "SELECT c._id || '|' || m.value FROM channels c JOIN channels_multidata m ON m.uid_channel=c._id AND m.field_type='I' ORDER BY c._id"),
                    rows(epg(), "SELECT uid_channel, value FROM crosschannels WHERE field_type='*' ORDER BY uid_channel"));
            assertEquals(Arrays.asList("three.tv|20990101100000"),
                    rows(epg(), "SELECT id_epgchannel, strftime('%Y%m%d%H%M%S', time_start / 1000, 'unixepoch') FROM programs"));

            // a second guide, added the same way on the same screen: its programmes join the other channel beside the first's
            TvSources.write(new File(folder, "four.xml").toPath(), "<?xml version=\"1.0\"?><tv><channel id=\"four.tv\"><display-name>Fourth</display-name></channel>"
                    + "<programme start=\"20990101100000 +0000\" stop=\"20990101110000 +0000\" channel=\"four.tv\"><title>Four</title></programme></tv>");
            TvSources.press(app, "DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER text:" + server.url() + "/four.xml DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> rows(epg(), "SELECT DISTINCT id_epgchannel FROM programs ORDER BY 1").equals(Arrays.asList("four.tv", "three.tv")));
            // each channel has the programmes of its tvg-id, one from each guide
            assertEquals(rows(base(), "SELECT c._id || '|' || m.value FROM channels c JOIN channels_multidata m ON m.uid_channel=c._id AND m.field_type='I' ORDER BY c._id"),
                    rows(epg(), "SELECT DISTINCT x.uid_channel, p.id_epgchannel FROM programs p JOIN crosschannels x ON x.value=p.id_epgchannel AND x.field_type='*' ORDER BY 1"));
        }
    }
}

package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The catch-up settings job, driven by the remote from the start: a playlist's archive type and depth reach its channels. */
public class ArchiveSettingsTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void archiveTypeAndHoursOfAPlaylistReachItsChannelsAndStreams() throws Exception {
        try (LocalServer server = TvSources.serve(tmp.newFolder())) {
            AppDriver app = TvSources.start(TvSources.SCREEN + " " + String.format(TvSources.ADD_PLAYLIST, server.url() + "/channels.m3u"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().size() == 3);
            // archive, the playlist, its type picked again (Flussonic, with its template), 48 hours, apply
            TvSources.press(app, "DPAD_LEFT DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_CENTER"
                    + " DPAD_DOWN DPAD_DOWN DPAD_CENTER DEL DEL text:48 DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> rows(base(), "SELECT _id FROM sources WHERE catchup_edited=1").size() == 1);

            String template = CatchupType.FLUSSONIC.getDefaultRuleTemplate();
            assertEquals(Arrays.asList("FLUSSONIC|172800|" + template), rows(base(), "SELECT catchup_type, catchup_time, catchup_template FROM sources WHERE type='P'"));
            assertEquals(Collections.nCopies(3, "1|172800"), rows(base(), "SELECT have_archive, archive_past_duration FROM channels"));
            assertEquals(Collections.nCopies(3, "FLUSSONIC|172800|1|" + template),
                    rows(base(), "SELECT catchup_type, catchup_seconds, catchup_enable, catchup_template_u FROM streams"));
            TvSources.await(app, () -> ChannelsLiveData.getInstance().getValue().get(0).getArchiveDays() == 2);
        }
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;
import team.anterra.player.ui.activities.ActivitySettings;

/** The server URL (region settings, 10011): typed in its text step, it is the base the app resolves its relative list paths on. */
public class ServerUrlSettingTest extends AppTest {

    @Test
    public void typedUrlIsTheBaseOfRelativePaths() throws Exception {
        try (LocalServer server = new LocalServer(Files.createTempDirectory("www"))) {
            AppDriver app = new AppDriver(400);
            app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100013));
            app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER text:" + server.url() + " ENTER");
            assertEquals(server.url(), PrefHelper.getServerUrl(app.top()));
            assertEquals(server.url() + "/source/serv_list_1.txt", AppConfig.resolveUrl("/source/serv_list_1.txt"));
        }
    }
}

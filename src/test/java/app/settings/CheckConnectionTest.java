package app.settings;

import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/** The source diagnostics of the system settings: the update server's list checked on the server served here. */
public class CheckConnectionTest extends AppTest {

    @Test
    public void updateServerRowReportsTheServedList() throws Exception {
        try (LocalServer server = new LocalServer(Paths.get("src/test/resources/update").toAbsolutePath())) {
            AppDriver app = new AppDriver(300);
            app.launch();
            app.settle(5000);
            PrefHelper.setServerUrl(RuntimeEnvironment.getApplication(), server.url());
            ActivitySettingsInfo.open(app.top(), 100009);
            app.settle(1000);
            app.step("DPAD_CENTER"); // source diagnostics
            for (int i = 0; i < 16; i++) app.step("DPAD_DOWN"); // to the update server
            app.step("DPAD_CENTER");
            app.settle(2000);
            String shown = app.report();
            assertTrue(shown, shown.contains("CHECKCONNECTION SERVER: Ok"));
            assertTrue(shown, shown.contains("Status : need update")); // nothing of it is cached yet
        }
    }
}

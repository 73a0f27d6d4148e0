package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;

/**
 * The default decoder (player settings, 10002), from the start: the engine chosen is the one the player starts with,
 * and the main activity, restarted for it, comes back on its channels section.
 */
public class DecoderSettingsTest extends AppTest {

    @Test
    public void chosenEngineIsTheDefaultAndMainRestarts() throws Exception {
        AppDriver app = new AppDriver(500);
        app.launch();
        PlayerEngine[] offered = PlayerEngine.getActiveListMediaPlayerId(AppConfig::isPlayerAvailable);
        // main screen: its extra row (wizard, browser, help, settings); the settings section: base, region, interface, player
        app.steps("wait:6000 DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
        app.steps("DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER");
        assertEquals(offered[1], PrefHelper.getDefaultPlayer(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting player default title] [" + offered[1].getFullNameMediaPlayer(app.top()) + "]"));
        app.steps("BACK wait:1000");
        assertTrue(app.top() instanceof ActivityMain);
        assertTrue(app.report(), app.report().contains("fragments: MainTvFragment"));
    }
}

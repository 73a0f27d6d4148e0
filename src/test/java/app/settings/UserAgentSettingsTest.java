package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/** The player's user agent (player settings, 10026): typed in its dialog, it is the one the main activity hands the player. */
public class UserAgentSettingsTest extends AppTest {

    @Test
    public void typedUserAgentIsThePlayers() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100011));
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER text:TestAgent/1.0 DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
        assertEquals("TestAgent/1.0", PrefHelper.getPlayerUserAgentOrDefault(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting player useragent title] [TestAgent/1.0]"));
    }
}

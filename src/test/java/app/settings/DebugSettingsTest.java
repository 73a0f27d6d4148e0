package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsDebug;

/** Debug (100014): the user's name for the reports, typed in the user step. */
public class DebugSettingsTest extends AppTest {

    @Test
    public void userNameIsStoredAndShown() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsDebug.class));
        // user; in it e-mail, telegram, name
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER text:Tester DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
        assertEquals("Tester", PrefHelper.getUserName(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting debug user name title] [Tester]"));
    }
}

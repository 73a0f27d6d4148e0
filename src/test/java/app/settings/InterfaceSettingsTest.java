package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/** Interface settings (section 100010): the date next to the clock, switched on in the date/time step. */
public class InterfaceSettingsTest extends AppTest {

    @Test
    public void extendedDateIsStoredAndShown() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100010));
        assertFalse(PrefHelper.isShowExtendedTime(app.top()));
        // screens, theme, transparency, EPG depth, date/time; its first item; On is above the current Off
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_UP DPAD_CENTER");
        assertTrue(PrefHelper.isShowExtendedTime(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting interface showextendedtime title] [On]"));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Player settings (section 100011): restarting the channel on a stream error, read by the main activity's player
 * listener; and a choice made in an option list that comes back as the stored value and as the label shown.
 */
public class PlayerSettingsTest extends AppTest {

    private static AppDriver openPlayerSettings() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100011));
        return app;
    }

    @Test
    public void restartChannelIsSwitchedOff() throws Exception {
        AppDriver app = openPlayerSettings();
        assertTrue(PrefHelper.isDefPlayerReconnect(app.top()));
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_CENTER");
        assertFalse(PrefHelper.isDefPlayerReconnect(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting player restartchannel title] [No]"));
    }

    @Test
    public void blackScreenChoiceComesBackAsValueAndLabel() throws Exception {
        AppDriver app = openPlayerSettings();
        // restart channel, default player, AC3, aspect, screenshot, black screen; from Off (the last) up to 2 s
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_UP DPAD_UP DPAD_UP DPAD_UP DPAD_CENTER");
        assertEquals(2f, PrefHelper.getBlackScreen(app.top()), 0f);
        assertTrue(app.report(), app.report().contains("[Setting player blackscreen title] [" + app.top().getString(
                team.halvatv.android.stb.home.atvcenter.stable.R.string.sec2) + "]"));
    }
}

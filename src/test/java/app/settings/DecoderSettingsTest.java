package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/** The default decoder (player settings, 10002): the engine chosen is the one the player starts with, and the main activity restarts. */
public class DecoderSettingsTest extends AppTest {

    @Test
    public void chosenEngineIsTheDefaultAndMainRestarts() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100011));
        PlayerEngine[] offered = PlayerEngine.getActiveListMediaPlayerId(AppConfig::isPlayerAvailable);
        assertEquals(offered[0], PrefHelper.getDefaultPlayer(app.top()));
        app.steps("DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER");
        assertEquals(offered[1], PrefHelper.getDefaultPlayer(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting player default title] [" + offered[1].getFullNameMediaPlayer(app.top()) + "]"));
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(ActivityMain.ACTION_COMMAND, command.getAction());
        assertEquals("restart", command.getStringExtra(ActivityMain.EXTRA_COMMAND));
    }
}

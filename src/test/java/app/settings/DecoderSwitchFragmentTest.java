package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivityGuidestepModes;

/**
 * The decoder of one channel (the player's menu, ActivityGuidestepModes mode 4): the engine chosen is the one the
 * channel plays with and the stream restarts with it; Default drops the channel's own choice.
 */
public class DecoderSwitchFragmentTest extends AppTest {

    @Test
    public void channelPlaysWithTheChosenEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Channel3 channel = new Channel3();
        channel.name = "One TV";
        channel.sourceId = 1L;
        Intent decoders = new Intent(context, ActivityGuidestepModes.class).putExtra("mode", 4).putExtra("object", channel)
                .putExtra("result", 1006);
        PlayerEngine[] offered = PlayerEngine.getActiveListMediaPlayerId(AppConfig::isPlayerAvailable);

        AppDriver app = new AppDriver(400);
        app.start(decoders);
        // Default is selected; below it the engines
        assertFalse(app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER"));
        assertEquals(offered[1], channel.getPlayer(context));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("play_pause", sent.get(sent.size() - 1).getStringExtra(ActivityMain.EXTRA_COMMAND));

        app = new AppDriver(400);
        app.start(decoders);
        assertTrue(app.report(), app.report().contains("focus: GuidedActionItemContainer [" + offered[1].getFullNameMediaPlayer(context)));
        assertFalse(app.steps("DPAD_UP DPAD_UP DPAD_CENTER"));
        assertFalse(PrefHelper.hasChannelPlayer(context, channel));
    }
}

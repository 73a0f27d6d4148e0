package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivityGuidestepModes;

/**
 * The user agent of one channel (the player's menu, ActivityGuidestepModes mode 6): typed in its dialog, it is the
 * one the player is given for that channel, before the playlist's and the player setting's.
 */
public class UserAgentFragmentTest extends AppTest {

    @After
    public void noCurrentChannel() {
        ChannelsLiveData.getInstance().setCurrentChannel(null);
    }

    @Test
    public void typedUserAgentIsTheChannels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Channel3 channel = new Channel3();
        channel.name = "One TV";
        channel.sourceId = 1L;
        channel.userAgent = "FromPlaylist/1";
        AppDriver app = new AppDriver(400);
        app.start(new Intent(context, ActivityGuidestepModes.class).putExtra("mode", 6).putExtra("object", channel)
                .putExtra("result", 1006));
        // the dialog's buttons: Default, Cancel, Save
        app.steps("DPAD_CENTER text:Channel/2 DPAD_DOWN DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
        assertEquals("Channel/2", PrefHelper.getChannelUserAgent(context, channel));

        ChannelsLiveData.getInstance().setCurrentChannel(channel);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).get();
        assertEquals("Channel/2", main.playerHost.getDefaultUserAgent());
    }
}

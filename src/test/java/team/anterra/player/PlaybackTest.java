package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import androidx.leanback.widget.Action;

import java.lang.reflect.Constructor;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.settings.AspectMode;
import app.settings.Channel3;
import app.settings.ChannelsLiveData;
import app.settings.FavoritesLiveData;
import app.settings.KeyAction;
import app.settings.PlayerEngine;
import app.settings.PrefHelper;
import app.settings.RowAdapter;
import app.settings.VirtualPlayer;
import team.anterra.player.ui.activities.ActivitySettings;

/**
 * Channels played by the remote from the home screen's channel list (ChannelsFixture: One and Two keep an archive,
 * Three does not): the player's state and programmes, the channel keys, number entry, catch-up from the guide, the
 * player options, the controls' second row by keys and the audio track.
 */
public class PlaybackTest extends AppTest {

    /** From the main screen: the channels section, its list, the first card (One). */
    static final String TO_LIST = "DPAD_CENTER DPAD_CENTER wait:1500 DPAD_RIGHT";
    /** The action menu of the focused card: its EPG button, then OK. */
    static final String MENU = "DPAD_RIGHT DPAD_CENTER wait:1000";

    /** A button of the player controls that are shown, as OK on it clicks it. */
    static void click(ActivityMain main, Function<RowAdapter, Action> button) {
        RowAdapter controls = main.controlsFragment;
        controls.playbackPresenter.getOnActionClickedListener().onActionClicked(button.apply(controls));
    }

    @Test
    public void playsAChannelOfTheListAndReportsTheEngineState() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500");
            ActivityMain main = (ActivityMain) f.app.top();
            assertEquals("One", ChannelsFixture.current());
            assertEquals(f.server.url() + "/live/one.m3u8?token=a", main.playerHolder.getPlayer().url);
            assertTrue(main.isPlaying());
            assertNotNull(main.getStreamInfo());

            f.app.step("DPAD_UP"); // the remote-key settings' default for UP: the player controls
            String controls = f.app.report();
            assertTrue(controls, controls.contains("[One]") && controls.contains("[Pause]"));
            // the programme on air by its title (above the buttons), the ones before and after it by theirs
            assertTrue(controls, controls.substring(0, controls.indexOf("[Skip Previous]")).contains("[One +0]")
                    && controls.contains("[Earlier] [One -1]") && controls.contains("[Next] [One +1]"));
        }
    }

    @Test
    public void channelKeysAndNumbersSwitchTheChannel() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500");
            f.app.steps("BACK wait:1000"); // the defaults: BACK the next channel, DOWN the previous
            assertEquals("Two", ChannelsFixture.current());
            f.app.steps("DPAD_DOWN wait:1000");
            assertEquals("One", ChannelsFixture.current());
            f.app.steps("3 wait:2500");
            assertEquals("Three", ChannelsFixture.current());
            ActivityMain main = (ActivityMain) f.app.top();
            assertEquals(f.server.url() + "/three.ts", main.playerHolder.getPlayer().url);
        }
    }

    @Test
    public void remoteKeysDoTheActionsOfTheNavigationSettings() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // the remote-key settings: LEFT (after OK, BACK, MENU) set to the last channel (after volume, seek, list)
            f.app.start(new Intent(f.app.top(), ActivitySettings.class).putExtra("mode", 411));
            f.app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER BACK");
            assertEquals(KeyAction.lastchannel, PrefHelper.getNavigationLeft(f.app.top()));

            // One played, BACK the next channel (its default), LEFT back to the last one
            f.app.steps("wait:1000 " + TO_LIST + " DPAD_CENTER wait:1500 BACK wait:1500");
            assertEquals("Two", ChannelsFixture.current());
            f.app.steps("DPAD_LEFT wait:1500");
            assertEquals("One", ChannelsFixture.current());

            // OK (its default): the channel list of the home screen, over the stream that goes on
            f.app.steps("DPAD_CENTER wait:1500");
            ActivityMain main = (ActivityMain) f.app.top();
            assertTrue(!ActivityMain.isPlayerVisible() && main.isPlaying());
            assertTrue(f.app.report(), f.app.report().contains("[Channels last] [Channels all]"));
        }
    }

    @Test
    public void pastProgrammeOfTheGuidePlaysFromTheArchive() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // the guide of One from its action menu, the programme before the one on air
            f.app.steps(TO_LIST + " " + MENU + " DPAD_DOWN DPAD_CENTER wait:2000 DPAD_UP DPAD_CENTER wait:2000");
            ActivityMain main = (ActivityMain) f.app.top();
            String url = main.playerHolder.getPlayer().url;
            assertTrue(url, url.startsWith(f.server.url() + "/live/one.m3u8?token=a&utc=" + (f.hour - 3600000L) / 1000 + "&lutc="));
            assertTrue(main.isPlaying());
        }
    }

    @Test
    public void aspectAndDecoderChosenFromThePlayerControls() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500 DPAD_UP");
            ActivityMain main = (ActivityMain) f.app.top();
            click(main, controls -> controls.aspectAction);
            f.app.steps("wait:1000 DPAD_DOWN DPAD_DOWN DPAD_CENTER wait:1500");
            assertEquals("zoom, the second after the default", AspectMode.MODE_ZOOM, main.playerHolder.getPlayer().aspectMode);

            f.app.step("DPAD_UP");
            click(main, controls -> controls.switchDecoderAction);
            f.app.steps("wait:1000 DPAD_DOWN DPAD_DOWN DPAD_CENTER wait:1500");
            assertEquals(PlayerEngine.EXOPLAYER, main.getPlayerEngine());
            assertTrue(main.isPlaying());

            // OpenMAX, the native engine's decoder after ExoPlayer: libProgEngine is not here, the engine hands the source on
            f.app.step("DPAD_UP");
            click(main, controls -> controls.switchDecoderAction);
            f.app.steps("wait:1000 DPAD_DOWN DPAD_CENTER wait:3000");
            assertEquals(PlayerEngine.ENGINE_OPENMAX, main.getPlayerEngine());
            VirtualPlayer player = (VirtualPlayer) main.playerHolder.getPlayer();
            assertEquals(f.server.url() + "/live/one.m3u8?token=a", player.url);
            assertTrue(player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        }
    }

    @Test
    @Config(shadows = AppDriver.InjectedKeys.class)
    public void bookmarkStreamInfoMuteAndUserAgentByKeysFromTheControls() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // the controls' second row: bookmark, stream info, mute, decoder (DOWN lands there), aspect, crop, user agent
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500 DPAD_UP DPAD_DOWN DPAD_LEFT DPAD_LEFT DPAD_LEFT DPAD_CENTER");
            ActivityMain main = (ActivityMain) f.app.top();
            Channel3 one = ChannelsLiveData.getInstance().getCurrentChannel();
            assertTrue(FavoritesLiveData.getInstance().contains(one));

            f.app.steps("DPAD_RIGHT DPAD_CENTER wait:1500");
            String info = f.app.report();
            assertTrue(info, info.contains("InfoActionsFragment") && info.contains("[One]"));

            // the device's sound is at 0 here: mute gives it back, then takes it again, and its button follows
            f.app.steps("BACK wait:1500 DPAD_UP DPAD_DOWN DPAD_LEFT DPAD_CENTER");
            // (the mute key comes from a thread of its own: the clock runs until it has acted)
            assertTrue(f.app.until(() -> !main.getPlayerHolder().isMuted(), 3000));
            assertTrue(f.app.report(), f.app.report().contains("[Player action label mute off]"));
            f.app.step("DPAD_CENTER");
            assertTrue(f.app.until(() -> main.getPlayerHolder().isMuted(), 3000));
            assertTrue(f.app.report(), f.app.report().contains("[Player action label mute on]"));

            f.app.steps("DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER wait:1000"
                    + " DPAD_CENTER text:Channel/2 DPAD_DOWN DPAD_RIGHT DPAD_RIGHT DPAD_CENTER wait:1000");
            assertEquals("Channel/2", PrefHelper.getChannelUserAgent(main, one));
        }
    }

    /** The device's media player, whose streams hold a video track and two audio tracks (English, German). */
    @Implements(MediaPlayer.class)
    public static class TwoAudioTracksPlayer extends ShadowMediaPlayer {
        static int selected = -1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
            Constructor<MediaPlayer.TrackInfo> track = MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
            track.setAccessible(true);
            MediaFormat english = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
            english.setString(MediaFormat.KEY_LANGUAGE, "eng");
            MediaFormat german = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2);
            german.setString(MediaFormat.KEY_LANGUAGE, "deu");
            return new MediaPlayer.TrackInfo[]{
                    track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaFormat.createVideoFormat("video/avc", 1920, 1080)),
                    track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, english),
                    track.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, german)};
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }
    }

    @Test
    @Config(shadows = TwoAudioTracksPlayer.class)
    public void audioTrackChosenFromThePlayerControls() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500 DPAD_UP");
            ActivityMain main = (ActivityMain) f.app.top();
            click(main, controls -> controls.audioTrackAction);
            f.app.steps("wait:1000");
            String list = f.app.report();
            assertTrue(list, list.contains("[eng] [deu]"));

            // the list paused the stream: it plays again, with the German track
            f.app.steps("DPAD_DOWN DPAD_CENTER wait:1500");
            assertEquals("the German track, third of the stream", 2, TwoAudioTracksPlayer.selected);
            assertTrue(main.isPlaying() && !main.paused);
        }
    }
}

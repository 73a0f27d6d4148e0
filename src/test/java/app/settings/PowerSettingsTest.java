package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.AppDriver;
import team.anterra.player.ActivityMain;
import team.anterra.player.AppTest;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ChannelsFixture;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Power (100038): a timer that stops the stream after the minutes typed; the TV's reboot and power-off, offered on a
 * TV device only and refused without root; exit now closes the screen; the main activity runs the timers when due, not
 * a countdown saved empty (the screen shows it not set).
 */
public class PowerSettingsTest extends AppTest {

    private static AppDriver openPower() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100038));
        return app;
    }

    @Test
    public void stopStreamTimerIsStored() throws Exception {
        AppDriver app = openPower();
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_CENTER DEL text:5 DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
        long left = PrefHelper.getTimerEnd(app.top(), 10287) - ApplicationBase.getCurrentTime();
        assertTrue(String.valueOf(left), left > 4 * 60000L && left <= 5 * 60000L);
        assertTrue(app.report(), app.report().contains("[Setting system power after title] [Left 5 Min]"));
    }

    @Test
    public void tvPowerActionsNeedATvDeviceAndRoot() throws Exception {
        AppDriver app = openPower();
        String title = app.top().getString(R.string.setting_system_power_reload_tv_title);
        assertFalse(app.report().contains(title));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.leanback", true);
        app = openPower();
        // stop stream, reload app, exit app, reload TV
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN");
        assertTrue(app.report(), app.report().contains("focus: GuidedActionItemContainer [" + title));
        app.step("DPAD_CENTER");
        assertEquals(app.top().getString(R.string.toast_need_root), ShadowToast.getTextOfLatestToast());
        assertTrue(app.report(), app.report().contains("fragments: PowerSettingsFragment"));
    }

    @Test
    public void exitNowClosesTheScreen() throws Exception {
        AppDriver app = openPower();
        assertFalse(app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER"));
    }

    @Test
    public void dueTimersRunInThePlayer() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(ChannelActionsTest.TO_LIST + " DPAD_CENTER wait:1500");
            ActivityMain main = (ActivityMain) f.app.top();
            long now = ApplicationBase.getCurrentTime();
            // an exit-app countdown saved empty over the player: the screen shows it not set, and it never fires
            f.app.start(new Intent(main, ActivitySettings.class).putExtra("mode", 100038));
            f.app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DEL DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
            assertTrue(f.app.report(), f.app.report().contains("[Setting system power after title] [Setting system power after title description]"));
            // the app's clock (the network time, which it keeps before the device's) passes the next minute
            ApplicationBase.getInstance().saveTimedValue(new TimedValue(now + 61000L));
            assertTrue("the app runs on", f.app.steps("wait:2000 BACK BACK wait:2000"));
            // stop stream in a minute, as the screen stores it; exit app at the exact time three minutes on
            PrefHelper.setTimerEnd(main, 10287, now + 121000L);
            PrefHelper.setExtacttimeExitApp(main, TimeFormatter.formatTime(now + 240000L));
            f.app.steps("wait:2000");
            assertTrue(main.isPlaying());
            ApplicationBase.getInstance().saveTimedValue(new TimedValue(now + 122000L));
            f.app.steps("wait:2000");
            assertFalse(main.isPlaying());
            assertEquals(0L, (long) PrefHelper.getTimerEnd(main, 10287));
            ApplicationBase.getInstance().saveTimedValue(new TimedValue(now + 240000L));
            assertFalse("the app exits", f.app.steps("wait:2000"));
            assertEquals("", PrefHelper.getExtacttimeExitApp(main));
        }
    }
}

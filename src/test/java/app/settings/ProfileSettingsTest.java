package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Profiles (100007): the master profile with no PIN is switched to at once and gets a PIN in its own settings; with a
 * PIN set and enabled, switching to it asks for the PIN and refuses a wrong one. The profile screen swallows the
 * first key after it opens.
 */
public class ProfileSettingsTest extends AppTest {

    private static AppDriver openProfiles() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsAccount.class).putExtra("mode", 100007));
        app.step("DPAD_UP");
        return app;
    }

    @After
    public void backToRoot() {
        ProfileSettingsFragment.profileType = "root";
    }

    @Test
    public void masterProfileGetsAPin() throws Exception {
        AppDriver app = openProfiles();
        app.steps("DPAD_CENTER");
        assertTrue(DeviceInfo.isUnlocked());
        // its settings: enable PIN, change PIN (typed in a dialog); then enable it (On is above Off)
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_CENTER text:1234 DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_UP DPAD_CENTER DPAD_UP DPAD_CENTER");
        assertEquals("1234", PrefHelper.getMasterPin(app.top()));
        assertTrue(PrefHelper.isProfileMasterPassEnabled(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting profile master enablepin title] [On]"));
    }

    @Test
    public void masterPinIsCheckedBeforeTheSwitch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefHelper.setProfileMasterPass(context, "1234");
        PrefHelper.setRootPinEnabled(context, true);
        AppDriver app = openProfiles();
        app.steps("DPAD_CENTER text:9999 DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
        assertFalse(DeviceInfo.isUnlocked());
        assertEquals(context.getString(R.string.toast_notvalid_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(app.report(), app.report().contains("\ndialog:"));
        app.steps("DPAD_UP DEL DEL DEL DEL text:1234 DPAD_DOWN DPAD_RIGHT DPAD_CENTER");
        assertTrue(DeviceInfo.isUnlocked());
    }
}

package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The APK hub (100009): build information shows the build's values in the guidance; developer mode takes five taps
 * on the version in quick succession; the licence item stays disabled.
 */
public class BuildInfoTest extends AppTest {

    private static AppDriver openHub() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsInfo.class).putExtra("PARAM_MODE", 100009));
        return app;
    }

    @Test
    public void buildInformationShowsTheBuildsValues() throws Exception {
        AppDriver app = openHub();
        // connection check, headers, build information; in it the argument base
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("fragments: SettingsMenuFragment"));
        assertTrue(app.report(), app.report().contains(app.top().getString(R.string.checkbuild_payername) + ": " + AppConfig2.getPayerName()));
    }

    @Test
    public void developerModeTakesFiveTapsAndTheLicenceStaysDisabled() throws Exception {
        AppDriver app = openHub();
        String ok = app.top().getString(R.string.mode_developer_ok);
        // connection check, headers, build information, update, installer, version
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_CENTER DPAD_CENTER");
        assertFalse(app.report().contains("toast: [" + ok + "]"));
        app.step("DPAD_CENTER");
        assertTrue(app.report().contains("toast: [" + ok + "]"));

        GuidedStepSupportFragment hub = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((FragmentActivity) app.top()).getSupportFragmentManager());
        assertFalse(hub.findActionById(10122L).isEnabled());
        app.steps("DPAD_DOWN DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("fragments: SettingsFragment2"));
        assertFalse(app.report(), app.report().contains("\ndialog:"));
    }
}

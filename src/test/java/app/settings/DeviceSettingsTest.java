package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Device information (100008): HDMI and screen show the states the main activity's receivers last stored; the device's
 * details and the system's features list their rows.
 */
public class DeviceSettingsTest extends AppTest {

    @Test
    public void hdmiAndScreenShowTheLastStates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefHelper.setHdmiLastActive(context, true);
        PrefHelper.setScreenLastActive(context, false);
        AppDriver app = new AppDriver(400);
        app.start(new Intent(context, ActivitySettingsInfo.class).putExtra("PARAM_MODE", 100008));
        GuidedStepSupportFragment device = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(
                ((FragmentActivity) app.top()).getSupportFragmentManager());
        assertEquals(context.getString(R.string.on), device.findActionById(10209L).getDescription().toString());
        assertEquals(context.getString(R.string.off), device.findActionById(10210L).getDescription().toString());
    }

    @Test
    public void deviceInfoAndSystemFeaturesListTheirRows() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettingsInfo.class).putExtra("PARAM_MODE", 100008));
        // below memory, AC3, HDMI and screen: device info, then (below the build) the system features
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        String info = app.report();
        assertTrue(info, info.contains("Setting info sdk title: " + Build.VERSION.SDK_INT + "\n") && info.contains("MODEL: "));
        app.steps("BACK DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        String features = app.report();
        assertTrue(features, features.contains("[" + PackageManager.FEATURE_LEANBACK + "]") && features.contains("[" + PackageManager.FEATURE_TELEVISION + "]"));
    }
}

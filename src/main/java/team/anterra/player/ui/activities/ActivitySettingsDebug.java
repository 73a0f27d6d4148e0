/*
 * Shows the system debug settings guided step and closes with result 1001 on D-pad left at the
 * root step. open starts it for result with request code 106 and a scene transition, falling back
 * to a fade animation before Lollipop.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.DebugSettingsFragment;
import app.settings.ThemeColors;
import app.settings.PosterActivity;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsDebug extends PosterActivity {
    public GuidedStepSupportFragment fragment;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, ActivitySettingsDebug.class);
        activity.startActivityForResult(intent, 106, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // Only the key-down half counts, and only when the back stack is empty, so a left press
        // inside a nested step, or its key-up, goes to the default dispatch.
        if (fm != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm.getBackStackEntryCount() == 0) {
            setResult(1001);
            fragment.finishGuidedStepSupportFragments();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        fragment = DebugSettingsFragment.newInstance(getString(R.string.system));
        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
        if (savedInstanceState != null)
            fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
    }
}

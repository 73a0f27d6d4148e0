/*
 * Opens the contact guided step, titled according to the "mode" extra, and returns result 1001
 * when the user leaves its root with D-pad left. Keys reach onKeyDown, where the activity's
 * default handling runs first. The ContactFragment may then consume the key, and only after that
 * is the left-at-root exit checked.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.ThemeColors;
import app.settings.PosterActivity;
import app.settings.ConnectionChecks;
import app.settings.ContactFragment;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsContact extends PosterActivity {

    public GuidedStepSupportFragment fragment;

    public static void open(Activity activity, int code) {
        Intent intent = new Intent(activity, ActivitySettingsContact.class);
        intent.putExtra("mode", code);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
        activity.startActivityForResult(intent, 106, bundle);
        // Before Lollipop scene transitions do not animate, so a plain fade is applied instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 100015);
        // Mode 410 picks the labels title; any other value, including the default used when no
        // extra is set, picks the settings title.
        if (mode == 410) {
            fragment = ContactFragment.newInstance(getString(R.string.main_labels));
        } else {
            fragment = ContactFragment.newInstance(getString(R.string.setting_title));
        }
        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
        if (savedInstanceState != null)
            fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
        ConnectionChecks.isOnline();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys the activity's default handling leaves unconsumed go on to the fragment and
        // the exit check.
        boolean res = super.onKeyDown(keyCode, event);
        if (!res) {
            if (fragment instanceof ContactFragment) {
                // Because the fragment is asked first, a left press it consumes never closes the
                // screen.
                if (((ContactFragment) fragment).handleKeyEvent(event))
                    return true;
            }
            FragmentManager fm = getSupportFragmentManager();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm != null && fm.getBackStackEntryCount() == 0) {
                setResult(1001);
                fragment.finishGuidedStepSupportFragments();
                return true;
            }
        }
        return res;
    }
}

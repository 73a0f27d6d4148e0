/*
 * Hosts a guided-step settings screen picked by the integer "mode" extra that open passes in, and
 * reports back through result codes. Keys go through dispatchKeyEvent. D-pad left at the root step
 * closes the screen with 1001. Otherwise, while canHandleKey holds, keys are swallowed and the
 * profile fragment's first action is refocused. handler and resetLock clear that flag once 200 ms
 * pass without a key.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.ThemeColors;
import app.settings.PosterActivity;
import app.settings.ProfileSettingsFragment;
import app.settings.DebugSettingsFragment;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsAccount extends PosterActivity {

    public GuidedStepSupportFragment fragment;
    public Handler handler;
    /**
     * Only resetLock changes it, and nothing shown sets it true again, so after the first quiet
     * gap every later key takes the default dispatch.
     */
    public boolean canHandleKey = true;

    public static void open(Activity activity, int code) {
        Intent intent = new Intent(activity, ActivitySettingsAccount.class);
        intent.putExtra("mode", code);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
        activity.startActivityForResult(intent, 106, bundle);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm.getBackStackEntryCount() == 0) {
            setResult(1001);
            fragment.finishGuidedStepSupportFragments();
            return true;
        }

        if (!canHandleKey)
            return super.dispatchKeyEvent(event);

        // Swallow keys until none has arrived for 200 ms
        if (handler != null) {
            // Removing the pending run first restarts the timer on each key: keys at 0 ms and 150
            // ms move the unlock from 200 ms to 350 ms.
            handler.removeCallbacks(resetLock);
            handler.postDelayed(resetLock, 200);
        }

        if (fragment instanceof ProfileSettingsFragment)
            ((ProfileSettingsFragment) fragment).focusFirstAction();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        handler = new Handler();
        int mode = getIntent().getIntExtra("mode", 100000);
        // The default of 100000 matches neither branch, so an intent without the extra gets the
        // plain user fragment.
        if (mode == 100007)
            fragment = ProfileSettingsFragment.newInstance();
        else if (mode == 409) {
            fragment = DebugSettingsFragment.UserFragment.newInstance(getString(R.string.main_labels));
        } else {
            fragment = new DebugSettingsFragment.UserFragment();
        }
        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
        if (savedInstanceState != null)
            fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
    }

    public Runnable resetLock = () -> canHandleKey = false;
}

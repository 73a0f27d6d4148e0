/*
 * Hosts leanback guided-step settings screens. The "mode" extra picks the root step, which is held
 * in the static currentFragment until onDestroy clears it. dispatchKeyEvent intercepts D-pad left:
 * while an edit step's buttons have focus the key is swallowed, and on the root step it closes the
 * whole settings flow with result 1001. createFragment builds the same kinds of root steps without
 * an activity.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.PowerSettingsFragment;
import app.settings.ThemeColors;
import app.settings.AppUtils;
import app.settings.PosterActivity;
import app.settings.SettingsFragment;
import app.settings.SourcesSettingsFragment;
import app.settings.SourcesFragment;
import app.settings.InterfaceSettingsFragment;
import app.settings.BaseChannelSourcesStep;
import app.settings.ArchiveSettingsFragment;
import app.settings.BaseGuidedFragment2;
import app.settings.SourceSettingsFragment3;
import app.settings.EpgSourcesFragment;
import app.settings.SourceLabelsFragment;
import app.settings.SourcesMoviesFragment;
import app.settings.SourcesPagesFragment;
import app.settings.DataSettingsFragment;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettings extends PosterActivity {

    /**
     * Static, so it holds the root step from onCreate until onDestroy. If it is null when left is
     * pressed on the root, the exception is caught and logged, and the key falls through to
     * default handling.
     */
    public static BaseGuidedFragment2 currentFragment;

    public static void open(Activity activity, int code) {
        Intent intent = new Intent(activity, ActivitySettings.class);
        intent.putExtra("mode", code);
        // The scene-transition bundle is passed to the launch. A failure to start is only printed,
        // and the fade on older versions still runs.
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
        try {
            activity.startActivityForResult(intent, 102, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Only a D-pad left key-down is intercepted; every other event goes straight to super.
            if (fm != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                GuidedStepSupportFragment fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(fm);
                if (fragment != null) {
                    // Each listed edit step exposes a flag set while its buttons hold focus.
                    // Returning false without calling super keeps the key away from the views, so
                    // left does nothing there instead of leaving the buttons.
                    if (fragment instanceof SourceSettingsFragment3.PlaylistEditStep && ((SourceSettingsFragment3.PlaylistEditStep) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourceSettingsFragment3.SourceEditFragment && ((SourceSettingsFragment3.SourceEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof EpgSourcesFragment.EpgSourceEditFragment && ((EpgSourcesFragment.EpgSourceEditFragment) fragment).buttonsFocused) {
                        return false;
                    } else if (fragment instanceof EpgSourcesFragment.EpgEditStep && ((EpgSourcesFragment.EpgEditStep) fragment).buttonsFocused) {
                        return false;
                    } else if (fragment instanceof ArchiveSettingsFragment.ArchiveSourceFragment && ((ArchiveSettingsFragment.ArchiveSourceFragment) fragment).buttonsFocused) {
                        return false;
                    } else if (fragment instanceof SourcesFragment.UserAppEditFragment && ((SourcesFragment.UserAppEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourcesFragment.UserListEditFragment && ((SourcesFragment.UserListEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourcesPagesFragment.PageEditFragment && ((SourcesPagesFragment.PageEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourcesPagesFragment.UserListEditFragment && ((SourcesPagesFragment.UserListEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourcesMoviesFragment.MovieSourceFragment && ((SourcesMoviesFragment.MovieSourceFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourcesMoviesFragment.MovieListFragment && ((SourcesMoviesFragment.MovieListFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof BaseChannelSourcesStep.BaseChannelSourceStep && ((BaseChannelSourcesStep.BaseChannelSourceStep) fragment).buttonsFocused) {
                        return false;
                    } else if (fragment instanceof BaseChannelSourcesStep.PlaylistSourceStep && ((BaseChannelSourcesStep.PlaylistSourceStep) fragment).buttonsFocused) {
                        return false;
                    } else if (fragment instanceof SourceLabelsFragment.SourceLabelsEditFragment && ((SourceLabelsFragment.SourceLabelsEditFragment) fragment).buttonFocused) {
                        return false;
                    } else if (fragment instanceof SourceLabelsFragment.SourceListEditFragment && ((SourceLabelsFragment.SourceListEditFragment) fragment).buttonFocused) {
                        return false;
                    }
                }
                // With no back-stack entries the root step is showing, so left sets result 1001,
                // finishes every guided step through the root fragment and consumes the key.
                if (fm.getBackStackEntryCount() == 0) {
                    setResult(1001);
                    currentFragment.finishGuidedStepSupportFragments();
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure in the checks is logged through AppUtils.logError, and the key then goes
            // to default handling.
            AppUtils.logError("ActivitySettings", e);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme comes from the styleSettings attribute, falls back to the transparent settings
        // style, and is set before super.onCreate so the views use it.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);

        // The "mode" extra selects the root settings screen; mode 10073 leaves the current one untouched
        int mode = getIntent().getIntExtra("mode", 100000);
        // A missing extra defaults to 100000, which matches none of the listed codes and so is
        // passed to InterfaceSettingsFragment.forMode.
        if (mode == 100017)
            currentFragment = DataSettingsFragment.newInstance();
        else if (mode == 100018)
            currentFragment = new InterfaceSettingsFragment.InterfaceMainFragment();
        else if (mode == 100019)
            currentFragment = new InterfaceSettingsFragment.ChannelsSettingsFragment();
        else if (mode == 411)
            currentFragment = InterfaceSettingsFragment.RemoteNavigationFragment.newInstance(getString(R.string.main_labels));
        else if (mode == 100038)
            currentFragment = PowerSettingsFragment.newInstance();
        else if (mode == 100040)
            currentFragment = SettingsFragment.create();
        else if (mode == 10310)
            currentFragment = SourcesSettingsFragment.SourcesTvChannelFragment.newInstance(getString(R.string.params));
        else if (mode != 10073)
            currentFragment = InterfaceSettingsFragment.forMode(mode);
        // A root step is added only when one was chosen, which mode 10073 can skip.
        if (currentFragment != null) {
            GuidedStepSupportFragment.addAsRoot(this, currentFragment, R.id.content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the fragment is not held after the activity is gone.
        currentFragment = null;
    }

    public static BaseGuidedFragment2 createFragment(int mode) {
        // Uses the same code mapping as onCreate, except that 10310 has no branch here and goes to
        // forMode; strings come from the application instance because there is no activity.
        if (mode == 100017)
            return DataSettingsFragment.newInstance();
        else if (mode == 100018)
            return new InterfaceSettingsFragment.InterfaceMainFragment();
        else if (mode == 100019)
            return new InterfaceSettingsFragment.ChannelsSettingsFragment();
        else if (mode == 411)
            return InterfaceSettingsFragment.RemoteNavigationFragment.newInstance(ApplicationBase.getInstance().getString(R.string.main_labels));
        else if (mode == 100038)
            return PowerSettingsFragment.newInstance();
        else if (mode == 100040)
            return SettingsFragment.create();
        else if (mode == 10073) {
            // Mode 10073 explicitly yields no fragment, so callers must handle null.
            return null;
        }
        return InterfaceSettingsFragment.forMode(mode);
    }

}

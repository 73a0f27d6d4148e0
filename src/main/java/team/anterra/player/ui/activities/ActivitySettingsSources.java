/*
 * Shows a leanback guided-step screen for managing sources, chosen by the int extra "mode"
 * (default 0). start() and startWithUri() launch it for a result with request code 102;
 * startWithUri() also passes a playlist address that onCreate() uses to prefill a new playlist
 * entry. dispatchKeyEvent() checks the left key before normal dispatch. If the current step is one
 * of the listed edit steps and its button focus flag is set, the event stops there. Otherwise, on
 * the root step, left closes the whole stack with result 1001.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.AppUtils;
import app.settings.ArchiveSettingsFragment;
import app.settings.BaseChannelSourcesStep;
import app.settings.EpgSourcesFragment;
import app.settings.PosterActivity;
import app.settings.SourceLabelsFragment;
import app.settings.SourceSettingsFragment3;
import app.settings.SourcesFragment;
import app.settings.SourcesMoviesFragment;
import app.settings.SourcesPagesFragment;
import app.settings.SourcesSettingsFragment;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsSources extends PosterActivity {

    public GuidedStepSupportFragment rootFragment;

    /**
     * Exceptions thrown by the launch are printed and swallowed, and the API<21 fade override
     * still runs after a failed launch.
     */
    public static void start(Activity context, int mode) {
        Intent intent = new Intent(context, ActivitySettingsSources.class);
        intent.putExtra("mode", mode);
        Bundle context1 = ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle();
        try {
            context.startActivityForResult(intent, 102, context1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < 21) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Unlike the other settings activities, this check runs before super, so on the root step
        // left closes the stack rather than moving focus.
        try {
            FragmentManager f = ActivitySettingsSources.this.getSupportFragmentManager();
            if (f != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Only the step on top of the stack is checked; a deeper step with a focused
                // button has no effect.
                GuidedStepSupportFragment fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(f);
                // A step that is being edited keeps the key for itself
                if (fragment instanceof SourceSettingsFragment3.PlaylistEditStep && ((SourceSettingsFragment3.PlaylistEditStep) fragment).buttonFocused) {
                    // Returning false without calling super means the left key is passed neither
                    // to the views nor to the close shortcut below; the same holds for each check
                    // that follows.
                    return false;
                }
                if (fragment instanceof SourceSettingsFragment3.SourceEditFragment && ((SourceSettingsFragment3.SourceEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof EpgSourcesFragment.EpgSourceEditFragment && ((EpgSourcesFragment.EpgSourceEditFragment) fragment).buttonsFocused) {
                    return false;
                }
                if (fragment instanceof EpgSourcesFragment.EpgEditStep && ((EpgSourcesFragment.EpgEditStep) fragment).buttonsFocused) {
                    return false;
                }
                if (fragment instanceof ArchiveSettingsFragment.ArchiveSourceFragment && ((ArchiveSettingsFragment.ArchiveSourceFragment) fragment).buttonsFocused) {
                    return false;
                }
                if (fragment instanceof SourcesFragment.UserAppEditFragment && ((SourcesFragment.UserAppEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourcesFragment.UserListEditFragment && ((SourcesFragment.UserListEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourcesPagesFragment.PageEditFragment && ((SourcesPagesFragment.PageEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourcesPagesFragment.UserListEditFragment && ((SourcesPagesFragment.UserListEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourcesMoviesFragment.MovieSourceFragment && ((SourcesMoviesFragment.MovieSourceFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourcesMoviesFragment.MovieListFragment && ((SourcesMoviesFragment.MovieListFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof BaseChannelSourcesStep.BaseChannelSourceStep && ((BaseChannelSourcesStep.BaseChannelSourceStep) fragment).buttonsFocused) {
                    return false;
                }
                if (fragment instanceof BaseChannelSourcesStep.PlaylistSourceStep && ((BaseChannelSourcesStep.PlaylistSourceStep) fragment).buttonsFocused) {
                    return false;
                }
                if (fragment instanceof SourceLabelsFragment.SourceLabelsEditFragment && ((SourceLabelsFragment.SourceLabelsEditFragment) fragment).buttonFocused) {
                    return false;
                }
                if (fragment instanceof SourceLabelsFragment.SourceListEditFragment && ((SourceLabelsFragment.SourceListEditFragment) fragment).buttonFocused) {
                    return false;
                }
                // Reached only by a left-key press when no listed step has its buttons focused;
                // with nested steps on the back stack, the key goes to normal dispatch.
                if (f.getBackStackEntryCount() == 0) {
                    setResult(1001);
                    rootFragment.finishGuidedStepSupportFragments();
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception in the checks is logged, and the event still goes to normal dispatch
            // below.
            AppUtils.logError("ActivitySettingsSources", e);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        // Mode 0, also used when the extra is missing, opens the main sources list; 403, 404 and
        // 405 open a single editor directly.
        if (this.getIntent().getIntExtra("mode", 0) == 0) {
            rootFragment = SourcesSettingsFragment.newInstance();
        } else
            if (this.getIntent().getIntExtra("mode", 0) == 403) {
            // Only startWithUri() sets "uri"; without it the playlist editor opens with an empty
            // address. Both editors are created with id 0L.
            if (getIntent().getExtras().containsKey("uri")) {
                rootFragment = SourceSettingsFragment3.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", getIntent().getStringExtra("uri"), null);
            } else {
                rootFragment = SourceSettingsFragment3.PlaylistEditStep.newInstance(0L, R.drawable.ic_guideaction_source_add, "", "", null);
            }
        } else if (this.getIntent().getIntExtra("mode", 0) == 404) {
            rootFragment = EpgSourcesFragment.EpgEditStep.newInstance(0L, "", "", null, R.drawable.ic_guideaction_source_epg_manual);
        } else if (this.getIntent().getIntExtra("mode", 0) == 405) {
            rootFragment = new ArchiveSettingsFragment();
        }
        GuidedStepSupportFragment.addAsRoot(this, rootFragment, R.id.content);
    }

    /**
     * Same launch as start(), plus the "uri" extra. It only has an effect when mode is 403.
     */
    public static void startWithUri(Activity context, int mode, String playlistUri) {
        Intent intent = new Intent(context, ActivitySettingsSources.class);
        intent.putExtra("mode", mode);
        intent.putExtra("uri", playlistUri);
        Bundle context1 = ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle();
        try {
            context.startActivityForResult(intent, 102, context1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < 21) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}

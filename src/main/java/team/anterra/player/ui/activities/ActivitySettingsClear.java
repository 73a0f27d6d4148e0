/*
 * Shows the data-clearing guided step as the root fragment on the settings theme. It closes with
 * result 1001 when D-pad left is pressed while no further step is on the back stack, and all other
 * keys take the default dispatch.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.ThemeColors;
import app.settings.PosterActivity;
import app.settings.DataClearFragment;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsClear extends PosterActivity {

    public GuidedStepSupportFragment fragment;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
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
        fragment = DataClearFragment.newInstance();
        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
        // After recreation the field is repointed to the step the fragment manager restored, so
        // the left-key handler finishes the fragment actually on screen.
        if (savedInstanceState != null)
            fragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());
    }
}

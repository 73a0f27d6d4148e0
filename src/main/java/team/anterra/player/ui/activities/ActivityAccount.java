/*
 * Shows an account screen as a Leanback guided step inside a themed poster activity. The activity
 * and the step resolve their theme from the same attribute and fallback style. A D-pad left press
 * while no fragment is on the back stack is turned into a Back key, so left at the root step
 * leaves the screen.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import java.util.List;

import app.settings.AppUtils;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityAccount extends PosterActivity {
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        // Applies only at the root step; once entries are on the back stack, left keeps its normal
        // meaning inside the guided steps.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm!=null && fm.getBackStackEntryCount() == 0) {
            // The new event copies the original action, so both the down and the up half of a left
            // press become Back.
            KeyEvent event2 = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK);
            return super.dispatchKeyEvent(event2);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the views built there use it; the style is the fallback
        // when the attribute is unset.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleAccount, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        GuidedStepSupportFragment.addAsRoot(this, AccountStep.newInstance(), R.id.content);
    }

    public static class AccountStep extends GuidedStepSupportFragment {

        public static AccountStep newInstance() {
            return new AccountStep();
        }

        @Override
        public int onProvideTheme() {
            return ThemeColors.resolveTheme(getActivity(), R.attr.styleAccount, R.style.Theme_Base_Settings_Transparent);
        }

        @Override
        public @NonNull GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance("Account", "", "", AppCompatResources.getDrawable(getActivity(), R.drawable.ic_badge_logo_square));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            getActivity();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on every start, so the back arrow is added each time the step becomes visible.
            AppUtils.addBackArrow(getActivity(), getGuidanceStylist());
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Any clicked action closes the host activity.
            getActivity().finish();
        }
    }
}

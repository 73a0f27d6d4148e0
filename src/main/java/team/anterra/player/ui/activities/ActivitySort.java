/*
 * Shows a single leanback step offering three sort orders (name, number, used), and closes when
 * any of them is clicked. The activity adds SortOptionsFragment as the only step. Its
 * dispatchKeyEvent() rewrites the left key on that root step as BACK, so left closes the screen.
 */
package team.anterra.player.ui.activities;

import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import java.util.List;

import app.settings.AppUtils;
import app.settings.PosterActivity;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySort extends PosterActivity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        FragmentManager f = getSupportFragmentManager();
        // The key code is checked whatever the action, so both the down and the up event are
        // rewritten and BACK arrives as a matching pair.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (f != null && f.getBackStackEntryCount() == 0) {
                // On the root step, DPAD_LEFT acts as BACK
                return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK));
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSort, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        GuidedStepSupportFragment.addAsRoot(this, SortOptionsFragment.newInstance(), R.id.content);
    }

    /**
     * Action ids are 1, 2 and 3 in list order. The activity and the fragment both resolve their
     * theme from styleSort.
     */
    public static class SortOptionsFragment extends GuidedStepSupportFragment {

        public static SortOptionsFragment newInstance() {
            return new SortOptionsFragment();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity context = getActivity();
            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .title(getResources().getString(R.string.sorting_name))
                    .editable(false)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .title(getResources().getString(R.string.sorting_number))
                    .editable(false)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .title(getResources().getString(R.string.sorting_used))
                    .editable(false)
                    .build());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on every onStart(), each time the step becomes visible again.
            AppUtils.addBackArrow(getActivity(), getGuidanceStylist());
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            final String title = getResources().getString(R.string.sorting);
            final String breadcrumb = "";
            final String description = "";
            @DrawableRes final int iconResId = R.drawable.ic_badge_logo_square;
            // The Guidance constructor takes title, description, breadcrumb, icon in that order,
            // so both empty strings land in the right slots.
            return new GuidanceStylist.Guidance(title, description, breadcrumb,
                    AppCompatResources.getDrawable(getActivity(), iconResId));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The clicked action's id is not read and no result is set, so every choice leaves the
            // screen the same way.
            getActivity().finish();
        }

        @Override
        public int onProvideTheme() {
            return ThemeColors.resolveTheme(getActivity(), R.attr.styleSort, R.style.Theme_Base_Settings_Transparent);
        }
    }
}

/*
 * Opens the update screen, which hosts an UpdateGuidanceFragment as its guided-step root and dims
 * the window behind it. The static isActive flag is set in onCreate and cleared in onDestroy or
 * through setActive, and show does nothing while it is set, so a second copy is not stacked.
 * Key-down events go to the fragment first.
 */
package team.anterra.player.updatework;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.KeyEvent;

import app.settings.ModalActivity;
import app.settings.PosterActivity;
import app.settings.UpdateGuidanceFragment;
import app.settings.UpdateStateLiveData;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityUpdate extends PosterActivity {
    public static boolean isActive;

    public UpdateGuidanceFragment guidanceFragment;

    /**
     * If newSearch is set and no check is running, the pending check and download work is
     * cancelled and the shared update state is refreshed before the screen starts; the result
     * comes back under request code 102.
     */
    public static void show(final Activity activity, boolean newSearch) {
        if (!isActive) {
            if (newSearch) {
                if (!UpdateStateLiveData.isChecking()) {
                    UpdateCheckWork.cancelWork();
                    UpdateDownloadWork.cancelWork();
                    UpdateStateLiveData.getInstance().refresh();
                }
            }

            Intent intent = new Intent(activity, ActivityUpdate.class);
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();

            activity.startActivityForResult(intent, 102, bundle);
            ModalActivity.markLaunched(activity);
            // Scene transitions need API 21, so older devices get a plain fade instead.
            if (Build.VERSION.SDK_INT < 21)
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Base_Settings);
        super.onCreate(savedInstanceState);

        guidanceFragment = UpdateGuidanceFragment.newInstance();
        // Language and theme are applied before the fragment is added, so the fragment's views are
        // built with them.
        ActivityMain.applyLanguage(this);
        ActivityMain.applyTheme(this);
        GuidedStepSupportFragment.addAsRoot(this, guidanceFragment, android.R.id.content);

        isActive = true;
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed));

        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isActive = false;
    }

    public static void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (guidanceFragment != null) {
                // Only ACTION_DOWN events are offered to the fragment; anything it does not
                // consume, and every other action, goes to the default dispatch.
                if (guidanceFragment.handleKeyEvent(event))
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

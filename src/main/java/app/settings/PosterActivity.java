/*
 * Hosts full-screen modal fragments in one content container and routes remote-control keys to
 * whichever fragment currently sits there. Key-down events go first to the current fragment if it
 * is one of three types with its own handleKeyEvent(). Otherwise, right on a guided action that
 * leads to a sub-step becomes a center press, and left pops the back stack or finishes with result
 * code 1001. getCurrentFragment() and isNextActionSelected() supply the state for these checks,
 * and the base context is wrapped by LocaleUtils before the activity attaches it.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import o.AppLanguageUpdater;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PosterActivity extends ModalActivity {
    /**
     * Set in onCreate; on devices that are not TVs it enables closing by long-pressing a
     * navigation key.
     */
    public boolean isTvLayout;
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        // Fragment handlers and the left-key branch only see key-down events; key-up events fall
        // through to the default dispatch.
        final boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;

        if(isKeyDown && getCurrentFragment() instanceof BaseGuidedFragment2 && ((BaseGuidedFragment2) getCurrentFragment()).handleKeyEvent(event)){
            return true;
        }else if(isKeyDown && getCurrentFragment() instanceof DetailFragment && ((DetailFragment) getCurrentFragment()).handleKeyEvent(event)){
            return true;
        }else if(isKeyDown && getCurrentFragment() instanceof DescriptionFragment && ((DescriptionFragment) getCurrentFragment()).handleKeyEvent(event)){
            return true;
        }else if(isNextActionSelected() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            // Right on an action that opens a sub-step acts like selecting it
            return super.dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER));
        }else if (isKeyDown && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left goes back one step, or closes the activity when there is nothing to pop
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Left is consumed on key-down in both cases, so the default dispatch never moves
            // focus left.
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                    setResult(1001);
                    finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing or panning when a keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        this.isTvLayout = DeviceInfo.isAndroidTv(this);

        setContentView(R.layout.activity_poster);
        this.activityContext = this;
        this.handler = new Handler();

        // Called last, after the layout, context and handler are in place.
        bindViews();
    }

    @Override
    public boolean onKeyLongPress(final int keycode, final KeyEvent event) {
        // On TV devices long presses pass to the default handling, so a held D-pad key does not
        // close the screen.
        if (!isTvLayout && DeviceInfo.isNavigationKey(event.getKeyCode())) {
            finish();
            return true;
        }
        return super.onKeyLongPress(keycode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API levels below Lollipop, a finishing activity gets a fade transition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isFinishing()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The activity finishes before search starts, and returning true marks the request as
        // handled.
        finish();
        ActivitySearch.start(this);
        return true;
    }
    public Fragment getCurrentFragment() {
        // Whatever fragment currently occupies the content container, or null when it is empty.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }
    public boolean isNextActionSelected() {
        GuidedStepSupportFragment gGuidedFragment = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(getSupportFragmentManager());

        // A DescriptionFragment in the container turns off the right-to-center conversion, even if
        // a guided step is still in the manager.
        if (gGuidedFragment != null && !(getCurrentFragment() instanceof DescriptionFragment)) {
            List<GuidedAction> actions = gGuidedFragment.getActions();
            // Only checked once the actions grid view exists, meaning the guided step's views have
            // been created.
            if (gGuidedFragment.getGuidedActionsStylist() != null && gGuidedFragment.getGuidedActionsStylist().getActionsGridView() != null) {
                int position = gGuidedFragment.getSelectedActionPosition();
                // The range check guards against a negative position when nothing is selected, or
                // a position past the end of the list.
                if (position >= 0 && position < actions.size()) {
                    return actions.get(position).hasNext();
                }
            }
        }
        return false;
    }


}

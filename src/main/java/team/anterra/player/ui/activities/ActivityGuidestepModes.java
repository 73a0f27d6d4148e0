/*
 * Hosts one of several guided-step fragments chosen by an integer "mode" extra, fed with up to two
 * serializable objects from the intent. The static start overloads build that intent and start it
 * for result with request code 105 and a scene transition. The "result" extra is the code returned
 * when the user backs out with D-pad left at the root step. Key events go first to the current
 * fragment when it is a ChannelGuidanceFragment.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import java.io.Serializable;
import java.util.ArrayList;

import app.settings.AspectModeStep;
import app.settings.ChannelGuidanceFragment;
import app.settings.Channel3;
import app.settings.DecoderSwitchFragment;
import app.settings.InfoActionsFragment;
import app.settings.ListStepFactory;
import app.settings.ModeStep;
import app.settings.ModeStepFactoryG;
import app.settings.PosterActivity;
import app.settings.StreamInfo;
import app.settings.ThemeColors;
import app.settings.UserAgentFragment;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityGuidestepModes extends PosterActivity {
    /**
     * The root step built from the mode; on left it closes all guided steps.
     */
    public GuidedStepSupportFragment fragment;
    /**
     * Caller-chosen code from the "result" extra, 0 when absent, returned when left closes the
     * screen.
     */
    public int resultCode;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean actionDown = event.getAction() == KeyEvent.ACTION_DOWN;
        // Only on key down and only when the fragment in R.id.content is a
        // ChannelGuidanceFragment; a key it consumes goes no further.
        if (actionDown && getCurrentFragment() instanceof ChannelGuidanceFragment && ((ChannelGuidanceFragment) getCurrentFragment()).handleKeyEvent(event))
            return true;
        FragmentManager fm = getSupportFragmentManager();
        // An empty back stack means the root step is showing, so left leaves the whole flow
        // instead of going back one step.
        if (actionDown && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && fm != null && fm.getBackStackEntryCount() == 0) {
            setResult(resultCode);
            fragment.finishGuidedStepSupportFragments();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 0);
        resultCode = getIntent().getIntExtra("result", 0);

        // Both extras may be absent; for mode 5, "object" holds the string list, which is read
        // again below as an ArrayList.
        Serializable object = getIntent().getSerializableExtra("object");
        Serializable object2 = getIntent().getSerializableExtra("object_secondary");

        // Mode 1 takes StreamInfo plus a channel, 3 takes nothing, 5 takes its channel from
        // "object_secondary", and 2, 4, 6 and 7 take the channel from "object". Only values 1 to 7
        // build a fragment.
        switch (mode) {
            case 1:
                fragment = InfoActionsFragment.newInstance((StreamInfo) object, (Channel3) object2);
                break;
            case 2:
                fragment = ModeStepFactoryG.newInstance((Channel3) object);
                break;
            case 3:
                fragment = ModeStep.newInstance();
                break;
            case 4:
                fragment = DecoderSwitchFragment.newInstance((Channel3) object);
                break;
            case 5:
                ArrayList<String> list = getIntent().getStringArrayListExtra("object");
                // Index of the preselected list item, 0 when the extra is absent.
                int defIdx = getIntent().getIntExtra("default", 0);
                fragment = ListStepFactory.newInstance((Channel3) object2, list, defIdx);
                ((ListStepFactory) fragment).setItemSelectedListener(new ListStepFactory.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // Example: picking the third entry passes index 2 to the main activity
                        // with the application context, then the screen closes without setting a
                        // result.
                        ActivityMain.selectItem(ApplicationBase.getInstance(), index);
                        finish();
                    }
                });
                break;
            case 6:
                fragment = UserAgentFragment.newInstance((Channel3) object);
                break;
            case 7:
                fragment = AspectModeStep.newInstance((Channel3) object);
                break;
        }

        GuidedStepSupportFragment.addAsRoot(this, fragment, R.id.content);
    }

    public static void start(Activity activity, int mode, Serializable object, int resultCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        intent.putExtra("mode", mode);
        // A null object is left out, so onCreate reads null for "object".
        if(object != null)
            intent.putExtra("object", object);
        intent.putExtra("result", resultCode);
        // All three overloads use request code 105.
        activity.startActivityForResult(intent, 105,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        // Before Lollipop a plain fade is applied as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void start(Activity activity, int mode, Serializable object, Serializable object_secondary, int resultCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        intent.putExtra("mode", mode);
        intent.putExtra("object", object);
        intent.putExtra("object_secondary", object_secondary);
        intent.putExtra("result", resultCode);
        activity.startActivityForResult(intent, 105,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void start(Activity activity, ArrayList<String> list, int defIdx, Serializable object_secondary, int resultCode) {
        Intent intent = new Intent(activity, ActivityGuidestepModes.class);
        // Always mode 5; the list goes under "object", which onCreate reads with
        // getStringArrayListExtra.
        intent.putExtra("mode", 5);
        intent.putExtra("object", list);
        intent.putExtra("object_secondary", object_secondary);
        intent.putExtra("default", defIdx);
        intent.putExtra("result", resultCode);
        activity.startActivityForResult(intent, 105,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns whatever fragment occupies R.id.content; dispatchKeyEvent checks its type.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }
}

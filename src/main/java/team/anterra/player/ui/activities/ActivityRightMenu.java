/*
 * Shows one ActionDialog fragment in a full-screen activity that slides in from the right. start
 * stores the dialog in the static pendingFragment and then launches the activity. onCreate adds
 * that dialog to the content container, and key events go to it while it is shown. Each exit path
 * clears the static field.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.settings.ActionDialog;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityRightMenu extends FragmentActivity {

    public static ActionDialog pendingFragment = null;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only an ActionDialog in the content container gets keys. Its return value is used as the
        // result, so keys it does not consume never reach super.
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof ActionDialog) {
            return ((ActionDialog) getSupportFragmentManager().findFragmentById(R.id.content)).dispatchKeyEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping the static reference stops a later launch from reusing this dialog.
        pendingFragment = null;
        overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pendingFragment = null;
        overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("ANT:ActivityRightMenu", "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.activity_rightmenu);
        // If start was not called first, the container stays empty.
        if (pendingFragment != null)
            getSupportFragmentManager().beginTransaction().add(R.id.content, pendingFragment).commit();
    }

    @Override
    public void onDestroy() {
        Log.d("ANT:ActivityRightMenu", "onDestroy");
        super.onDestroy();
        pendingFragment = null;
    }

    public static void start(Activity activity, ActionDialog fragment) {
        pendingFragment = fragment;
        // The result comes back to the caller with request code 100.
        activity.startActivityForResult(new Intent(activity, ActivityRightMenu.class), 100);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
    }
}

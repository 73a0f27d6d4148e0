/*
 * Debug screen that shows the code of each key pressed and appends it to a running log, with
 * repeat counts and the time between repeats. Enter, center or A pressed twice in a row clears the
 * log. Escape, Back or B held down or pressed twice in a row turns the keycode debug setting off
 * and closes the screen. All other events are consumed here.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import app.settings.DeviceInfo;
import app.settings.ViewStyler;
import app.settings.LocaleUtils;
import app.settings.PrefHelper;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityKeycodes extends AppCompatActivity {
    public TextView curCodeView, codesView;
    public int lastKeyCode;
    /**
     * Time of the last logged key in wall-clock milliseconds, used for the delay shown on repeats.
     */
    public long lastKeyTime = 0;

    public static void launch(final Activity activity) {
        activity.startActivity(new Intent(activity, ActivityKeycodes.class));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped by LocaleUtils before it is attached, so resources load through
        // the wrapped context.
        newBase = LocaleUtils.wrapContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w("ActivityKeycodes", "dispatchKeyEvent code: " + event.getKeyCode() +" repeated: "+event.getRepeatCount() +" getAction "+event.getAction());
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            // Matches when this confirm key was the last one logged; lastKeyCode is not updated
            // here, so further presses of the same key keep clearing the log.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
            || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A) && (lastKeyCode == event.getKeyCode() || lastKeyCode == event.getKeyCode())) {
                curCodeView.setText(getString(R.string.setting_debug_keycode_presskey));
                codesView.setText("");
            } else if (((event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) || (event.getKeyCode() == KeyEvent.KEYCODE_BACK)  || (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B))
                    && (event.getRepeatCount() > 0 || lastKeyCode == event.getKeyCode())) {
                PrefHelper.setKeycodeDebugEnabled(this, false);
                finish();
                // The only path that returns false; every other path returns true.
                return false;
            } else  {
                Log.w("!!!", event.toString());
                String code = "" + event.getKeyCode();
                String str = codesView.getText().toString();
                if (event.getRepeatCount() > 0) {
                    // Example: key 20 on its second repeat, 120 ms after the last logged event,
                    // gives "(20: r2, 120ms) "; a fresh press gives "(20) ".
                    long dt = System.currentTimeMillis() - lastKeyTime;
                    code = "(" + code + ": r" + event.getRepeatCount() + ", " + dt + "ms) ";
                } else {
                    code = "(" + code + ") ";
                }
                lastKeyTime = System.currentTimeMillis();
                codesView.setText(str + code);
                curCodeView.setText("" + event.getKeyCode());
                lastKeyCode = event.getKeyCode();
            }
        }
        // Up events and all logged keys return true, so default handling such as Back does not
        // run.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keycodes);
        curCodeView = findViewById(R.id.cur_code);
        codesView = findViewById(R.id.codes);
        // 0 is KEYCODE_UNKNOWN, so the first press is never matched as a repeat of an earlier key.
        lastKeyCode = 0;
        ViewStyler.applyLightRecursive(codesView.getRootView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Hides the system bars again each time the window regains focus.
            DeviceInfo.hideSystemUi(this);
        }
    }
}

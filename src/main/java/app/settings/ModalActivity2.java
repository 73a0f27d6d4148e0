/*
 * Full-screen modal activity that closes on remote-control keys, on a search-finish broadcast, and
 * whenever it stops, or pauses while the app is in the background or the screen is off.
 * dispatchKeyEvent maps key-down codes to a result code for the caller and to an ActivityMain
 * action, such as guide, info, play/pause or channel switching; most branches call finish first.
 * The finish receiver is registered in onCreate and unregistered in onDestroy. System UI is hidden
 * again each time the window regains focus.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.Log;
import android.view.KeyEvent;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySearch;

public class ModalActivity2 extends FragmentActivity {
    /**
     * Lets another component close this modal by sending the broadcast registered in onCreate.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ModalActivity2.this.finish();
        }
    };

    static {
        // Static, so vector resource loading is enabled process-wide once this class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void attachBaseContext(Context context) {
        // Resources are resolved through the context returned by LocaleUtils.wrapContext.
        super.attachBaseContext(LocaleUtils.wrapContext(context));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are mapped; key-up events and unlisted codes go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Includes Back (4); closes with result 2003 and takes no further action.
                case 4:
                case 30:
                case 111:
                {
                    setResult(2003);
                    finish();
                    return true;
                }
                // Includes Guide (172); closes with result 2003, then asks the main activity to
                // show the guide.
                case 58:
                case 172:
                case 185:
                {
                    setResult(2003);
                    finish();
                    ActivityMain.showGuide(this);
                    return true;
                }
                case 68:
                    finish();
                    ActivitySearch.start(this);
                    return true;
                // Includes Menu (82). The key is always consumed, but the modal closes with result
                // 2002 only when the menu action preference is not off.
                case 82:
                case 114:
                {
                    if (PrefHelper.getMenuAction(this) != PlayerAction.off) {
                        setResult(2002);
                        finish();
                    }
                    return true;
                }
                // Includes media play/pause (85); closes with result 1006 and broadcasts
                // play/pause through the main activity.
                case 85:
                case 108:
                case 121:
                case 138:
                case 186:
                    setResult(1006);
                    finish();
                    ActivityMain.sendPlayPauseBroadcast(this);
                    return true;
                case 132:
                case 165:
                case 184:
                    finish();
                    ActivityMain.showInfo(this);
                    return true;
                case 134:
                case 229:
                    finish();
                    ActivityMain.openLastChannel(this);
                    return true;
                // Includes media next (87). After finishing, the event still goes on to the
                // default dispatch.
                case 87:
                case 103:
                case 136:
                {
                    finish();
                    ActivityMain.playNext(this);
                    return super.dispatchKeyEvent(event);
                }
                case 88:
                case 102:
                case 135:
                {
                    finish();
                    ActivityMain.playPrevious(this);
                    break;
                }
                // Includes rewind (89) and, below, fast-forward (90). These return false, so the
                // event is reported as not handled.
                case 89:
                case 137:
                    finish();
                    ActivityMain.rewind(this);
                    return false;
                case 90:
                case 139:
                    finish();
                    ActivityMain.fastForward(this);
                    return false;
                // Includes mute (164). Mute and the two volume keys below act without calling
                // finish, so the modal stays open.
                case 140:
                case 164:
                {
                    ActivityMain.toggleMute(this);
                    return super.dispatchKeyEvent(event);
                }
                case 141:
                    AppUtils.adjustVolume(25);
                    return true;
                case 142:
                    AppUtils.adjustVolume(24);
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(2001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on (128) and stops the soft keyboard from resizing or panning the
        // window (48).
        getWindow().addFlags(128);
        getWindow().setSoftInputMode(48);

        DeviceInfo.hideSystemUi(this);

        // Paired with unregisterReceiver in onDestroy. Without that call the receiver would leak
        // with the finished activity.
        registerReceiver(this.finishReceiver, new IntentFilter("team.halvatv.android.stb.home.atvcenter.stable.search_finish"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(this.finishReceiver);
    }

    @Override
    public void onPause() {
        Log.w("ANT:ActivityModal", "onPause");

        super.onPause();

        // Stays open only while the app is in the foreground and the screen is on; any other pause
        // closes the modal.
        if (!AppUtils.isAppInBackground(ApplicationBase.getAppContext()) && DeviceInfo.isScreenOn(this)) {
            return;
        }

        Log.w("ANT:ActivityModal", "onPause : finish");

        finish();
    }

    @Override
    public void onStop() {
        Log.w("ANT:ActivityModal", "onStop");

        super.onStop();

        // Finishes on every stop, so the modal never survives going out of view.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            DeviceInfo.hideSystemUi(this);
        }
    }
}

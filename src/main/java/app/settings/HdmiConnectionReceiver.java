/*
 * Receives screen-on and screen-off broadcasts and records the latest state in a static flag
 * shared by every instance. It forwards each event to the listener given at construction, and it
 * ignores all other actions.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HdmiConnectionReceiver extends BroadcastReceiver {

    /**
     * Stays false until the first screen-on broadcast arrives.
     */
    public static boolean isScreenOn = false;
    public HdmiMonitor.ConnectivityListener listener;

    public HdmiConnectionReceiver(HdmiMonitor.ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(action != null && action.equals(Intent.ACTION_SCREEN_ON)) {
            isScreenOn = true;
            listener.onScreenOn();
            Log.d("HdmiConnectionReceiver", "Screen ON");
        }
        else if (action != null && action.equals(Intent.ACTION_SCREEN_OFF)) {
            isScreenOn = false;
            listener.onScreenOff();
            Log.d("HdmiConnectionReceiver", "Screen OFF");
        }
    }
}

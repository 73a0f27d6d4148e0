/*
 * Listens for the HDMI plug broadcast, stores the reported state in a static flag and forwards it
 * to a connectivity listener. The receiver must be registered for `hdmiAction`; other actions are
 * only logged.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HdmiReceiver extends BroadcastReceiver {

    public ConnectivityReceiver.ConnectivityListener callback;
    public static String hdmiAction = "android.intent.action.HDMI_PLUGGED";

    /**
     * Static so it can be read without a receiver instance. It is updated on every matching
     * broadcast.
     */
    public static boolean hdmiConnected = false;

    public HdmiReceiver(ConnectivityReceiver.ConnectivityListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String TAG = "HdmiConnectionReceiver";
        String action = intent.getAction();

        Log.w(TAG,  "data=" + intent.getData() +  " action=" + intent.getAction() );

        if (action != null && action.equals(hdmiAction)) {
            // Check if output is connected to HDMI
            hdmiConnected = intent.getBooleanExtra("state", false);

            if(hdmiConnected) {
                // `callback` must be non-null; the receiver does not check it.
                callback.onConnected();
                Log.d(TAG, "Connected HDMI-TV");
            } else {
                callback.onDisconnected();
                Log.d(TAG, "Disconnected HDMI-TV");
            }
        }
    }
}

/*
 * Turns connectivity-change broadcasts into listener calls. It asks DeviceInfo whether the network
 * is up, calls onConnected or onDisconnected, then refreshes ConnectionLiveData with the same
 * context.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver {
    public ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one from a broadcast without an action, is printed and dropped
        // so it does not leave onReceive.
        try {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // With no listener set nothing runs, including the ConnectionLiveData refresh.
                if (listener != null) {
                    if (DeviceInfo.isNetworkAvailable(context)) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected();
                    }
                    ConnectionLiveData.update(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConnectivityListener {
        void onConnected();
        void onDisconnected();
    }
}

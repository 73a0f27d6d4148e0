/*
 * Publishes whether the music stream volume is zero, as a LiveData Boolean shared through
 * getInstance. The value is computed once at construction. After that it is refreshed by a
 * VOLUME_CHANGED_ACTION receiver that is registered while the LiveData has active observers and
 * unregistered when none remain.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class VolumeLiveData extends MutableLiveData<Boolean> {
    public static VolumeLiveData instance;
    public Context appContext;
    public VolumeController volumeController;
    public BroadcastReceiver volumeReceiver;

    public VolumeLiveData(Context context) {
        this.appContext = context.getApplicationContext();
        this.volumeController = new VolumeController(context, null);
        // setValue must run on the main thread, so the first getInstance call has to happen there.
        setValue(isMuted());
    }

    public static VolumeLiveData create(Context context) {
        return new VolumeLiveData(context);
    }

    public static VolumeLiveData getInstance(Context context) {
        if (instance == null) {
            instance = create(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onActive() {
        registerReceiver(appContext);
    }

    @Override
    public void onInactive() {
        appContext.unregisterReceiver(volumeReceiver);
        // Clearing the field lets the next onActive register a fresh receiver.
        volumeReceiver = null;
    }

    public final void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String intentAction = intent.getAction();
                if (intentAction.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    VolumeLiveData.this.postValue(VolumeLiveData.this.isMuted());
                }
            }
        };

        // The receiver is registered on the application context, which matches the context that
        // onInactive unregisters from.
        context.registerReceiver(volumeReceiver, intentFilter);
    }

    /**
     * Any exception while reading the volume is reported as not muted.
     */
    public final boolean isMuted() {
        try {
            return volumeController.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

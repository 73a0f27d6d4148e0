/*
 * Raises, lowers and mutes the music stream through AudioManager, and keeps a restore level in
 * default shared preferences under "system_volume" so that unmuting can go back to it. The mode
 * set in the constructor picks the approach: plain stream volume changes, or on API 21 and 22 the
 * mute key sent through Instrumentation together with a reflective isStreamMute check. Between
 * startListening and stopListening, a broadcast receiver saves the previous level when a change
 * drops it to zero, and it tells the listener about every broadcast it receives. decreaseVolume,
 * increaseVolume and subs do nothing while the volume is locked.
 */
package app.settings;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class VolumeController implements StreamInfoHolder {
    public static int MODE_DEFAULT = 1;
    public static int MODE_COMPAT = 2;
    public Context context;
    public AudioManager audioManager;
    public VolumeListener listener;
    /**
     * Set once in the constructor, and every branch below tests it against MODE_DEFAULT.
     */
    public int mode;

    public BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int streamValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                int prevValue = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);
                // Only a drop from a nonzero level to zero is saved: going from 6 to 0 stores 6,
                // while 6 to 5 or 0 to 0 stores nothing.
                if(streamValue != prevValue && prevValue != 0 && streamValue == 0) {
                    saveVolume(prevValue);
                }
            }

            // Runs for every broadcast received, whether or not anything was saved.
            notifyListener();
        }
    };

    public VolumeController(Context context, VolumeListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


        // API 21-22 use the mute key and the stream mute state instead of plain volume levels
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.mode = MODE_COMPAT;
        } else {
            this.mode = MODE_DEFAULT;
        }
    }

    public void startListening() {
        // Registered on the application context, which is the same context stopListening
        // unregisters from.
        context.getApplicationContext().registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    public void stopListening() {
        // Unregistering a receiver that is not registered throws, so calling this without a prior
        // startListening only prints a stack trace.
        try {
            context.getApplicationContext().unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCurrentVolume() {
        saveVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    public void saveVolume(int volume) {
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the level is stored before this method returns.
        defaultPreferences.edit().putInt("system_volume", volume).commit();
    }

    public int getSavedVolume() {
        int savedVolume;
        // If the key holds a non-int value, the lookup throws and the catch gives 0, the same
        // result as a missing key.
        try {
            savedVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt("system_volume", 0);
        } catch (Exception e) {
            savedVolume = 0;
        }

        return savedVolume;
    }

    public boolean isVolumeLocked() {
        if (DeviceInfo.isAmazonDevice()) return true;
        // isVolumeFixed exists only from API 21, so the version check must short-circuit before it
        // is called.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && audioManager.isVolumeFixed();
    }

    @Override
    public boolean isVolumeFixed() {
        return isVolumeLocked();
    }

    // Mute on and off by the stream volume and the saved level, where the mute key is not at hand
    @Override
    public void toggleMuteLegacy() {
        subs();
    }

    public void decreaseVolume() {
        try {
            if (isVolumeLocked()) return;

            if (mode == MODE_DEFAULT) {
                // Flag 1 is FLAG_SHOW_UI, so the system volume panel appears.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 1);
            } else {
                // In compat mode, pressing lower again at level 0 sends the mute key, unless the
                // stream already reports muted.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    if (!isMuted()) {
                        toggleMute();
                    }
                } else {
                    // adjustVolume acts on whichever stream the system treats as active, which is
                    // not necessarily STREAM_MUSIC.
                    audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void increaseVolume() {
        try {
            if (isVolumeLocked()) return;

            if (mode == MODE_DEFAULT) {
                if (isMuted()) {
                    // ADJUST_RAISE is used here as the index and has the value 1, so a stream at
                    // level 0 goes to level 1.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 1);
                }
            } else {
                if (isMuted()) {
                    // toggleMute returns before its key event is delivered, so this
                    // setStreamVolume call can run first.
                    toggleMute();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getSavedVolume(), 0);
                } else {
                    audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleMute() {
        // sendKeyDownUpSync blocks and may not be called from the main thread, so each call starts
        // a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Instrumentation instrumentation = new Instrumentation();
                    instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_VOLUME_MUTE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isMuted() {
        boolean muted;
        if (mode == MODE_DEFAULT) {
            muted = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        } else {
            muted = false;
            try {
                // If the reflective call fails for any reason, muted stays false.
                muted = (Boolean)AudioManager.class.getMethod("isStreamMute", int.class).invoke(audioManager, AudioManager.STREAM_MUSIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return muted;
    }

    public void subs() {
        try {
            if (isVolumeLocked()) return;

            if (mode != MODE_DEFAULT) {
                // The mute state is read once, so the save-before-toggle and restore-after-toggle
                // decisions agree even though toggleMute acts asynchronously.
                boolean isMuted = isMuted();

                if (!isMuted) {
                    // The level is saved only when unmuted, which keeps the stored value from
                    // being overwritten by the muted level.
                    saveCurrentVolume();
                }

                toggleMute();

                if (isMuted) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getSavedVolume(), AudioManager.FLAG_SHOW_UI);
                }
            } else {
                if (!isMuted()) {
                    saveCurrentVolume();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                } else {
                    int level = getSavedVolume();

                    // fall back to 70% of the maximum when no usable level was saved
                    if (level <= 1) {
                        // With a maximum of 15, 15 × 0.7 = 10.5, and the cast truncates it to 10.
                        level = (int)((double)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.7);
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_SHOW_UI);
                }
            }
            notifyListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onVolumeChanged();
        }
    }

    public interface VolumeListener {
        void onVolumeChanged();
    }
}

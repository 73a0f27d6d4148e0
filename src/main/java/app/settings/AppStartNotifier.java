package app.settings;

import android.content.Context;

import java.util.ArrayList;

/**
 * The start-up of the main activity: the screens that wait for it (the home screen's menu) are told once the channel
 * store has been read; a screen that comes later is told at once.
 */
public class AppStartNotifier {

    public interface StartListener {
        void onStarted(Context context);
    }

    private static final ArrayList<StartListener> listeners = new ArrayList<>();

    private static Context startedBy;

    // A new start of the application (ApplicationBase.onCreate) waits for its own start-up
    public static synchronized void reset() {
        startedBy = null;
        listeners.clear();
    }

    public static synchronized boolean isStarted() {
        return startedBy != null;
    }

    public static synchronized void addListener(StartListener listener) {
        if (startedBy != null) {
            listener.onStarted(startedBy);
        } else {
            listeners.add(listener);
        }
    }

    public static void notifyStarted(Context context) {
        ArrayList<StartListener> waiting;
        synchronized (AppStartNotifier.class) {
            startedBy = context.getApplicationContext();
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (StartListener listener : waiting) {
            listener.onStarted(startedBy);
        }
    }
}

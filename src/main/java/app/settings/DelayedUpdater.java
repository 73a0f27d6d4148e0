/*
 * Forwards update requests to a Callback. Each request goes either to a plain update() or to the
 * detailed update() with the request's channel, id and flag, depending on a time throttle.
 * schedule records each request in the pending fields before choosing a path. flush later replays
 * those fields on the handler with force set to true.
 */
package app.settings;

import android.os.Handler;

public class DelayedUpdater {

    /**
     * Seconds are turned into milliseconds, and 1000L makes the product a long, so large second
     * values do not overflow int.
     */
    public static final long CACHE_TIMEOUT_MS = AppConfig.getCacheTimeoutSeconds() * 1000L;

    public Channel3 pendingChannel;
    public long pendingId;
    public boolean pendingFlag;
    public Handler handler;
    public Callback callback;
    public long lastRunTime;

    public interface Callback {
        void update();
        void update(boolean force, Channel3 channel, long id, boolean flag);
    }

    public DelayedUpdater(Callback callback) {
        this.callback = callback;
        this.pendingChannel = null;
        this.lastRunTime = System.currentTimeMillis();
        handler = new Handler();
    }

    public void schedule(Channel3 channel, long id, boolean flag) {
        pendingChannel = channel;
        pendingId = id;
        pendingFlag = flag;
        long timeInMs = System.currentTimeMillis();
        // The plain update runs only when all three checks pass. For example, with a timeout of
        // 60000, a lastRunTime of 1000 and a current time of 61001, the elapsed 60000 is not
        // greater than the timeout, so the detailed update runs with force false.
        if (AppConfig.isThrottleEnabled()
                && ConnectionChecks.isOnline(false) && timeInMs - lastRunTime > CACHE_TIMEOUT_MS) {
            lastRunTime = timeInMs;
            if (callback != null)
                callback.update();
        } else {
            if (callback != null) {
                callback.update(false, pendingChannel, pendingId, pendingFlag);
            }
        }
    }

    public void flush() {
        if (pendingChannel != null) //если есть отложенное обновление - просто вызываем его, не обращая внимание на время последнего обновления.
            handler.post(deferredUpdate);
    }

    public Runnable deferredUpdate = new Runnable() {
        @Override
        public void run() {
            callback.update(true, pendingChannel, pendingId, pendingFlag);
        }
    };

}

package app.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A counter stepped by the caller or by a timer: each step tells the listener the count it reached,
 * and the step is ready again once the interval has passed since the last one.
 */
public class DelayedAction {

    public interface UpdateCountdownListener {
        void onTick(int count);
    }

    public final int initialCount;
    public final long initialInterval;
    public int count;
    public long interval;
    public long lastStepTime = 0;
    public UpdateCountdownListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tickRunnable = this::increment;

    public DelayedAction(int count, long interval) {
        this(count, interval, null);
    }

    public DelayedAction(long interval, UpdateCountdownListener listener) {
        this(0, interval, listener);
    }

    public DelayedAction(int count, long interval, UpdateCountdownListener listener) {
        this.initialCount = count;
        this.initialInterval = interval;
        this.count = count;
        this.interval = interval;
        this.listener = listener;
    }

    public void setListener(UpdateCountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Steps once after the interval
     */
    public void start() {
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, interval);
    }

    public void cancel() {
        handler.removeCallbacks(tickRunnable);
    }

    public void increment() {
        lastStepTime = SystemClock.uptimeMillis();
        int reached = count++;
        if (listener != null) {
            listener.onTick(reached);
        }
    }

    public boolean isReady() {
        return SystemClock.uptimeMillis() - lastStepTime >= interval;
    }

    public int getCount() {
        return count;
    }

    public void reset() {
        reset(initialInterval);
    }

    /**
     * Counts from the start again, stepping at the new interval
     */
    public void reset(long interval) {
        cancel();
        this.interval = interval;
        this.count = initialCount;
        this.lastStepTime = 0;
    }
}

/*
 * Starts scrolling marquee text on a TextView after a two-second delay, with up to three repeats.
 * start cancels any pending run and resets the view to end ellipsis before posting startMarquee.
 * stop and setView also cancel the pending run and restore end ellipsis, so the old view stops
 * scrolling when the view is switched.
 */
package app.settings;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

public class MarqueeController {
    public TextView textView;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, and
     * startMarquee runs there.
     */
    public Handler handler = new Handler();

    public Runnable startMarquee = new Runnable() {
        @Override
        public void run() {
            // The null check covers a controller created without a view.
            if (textView != null) {
                textView.setMarqueeRepeatLimit(3);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSelected(true);
            }
        }
    };

    public MarqueeController() {
        this(null);
    }

    public MarqueeController(TextView textView) {
        this.textView = textView;
    }

    public void setView(TextView textView) {
        stop();
        this.textView = textView;
    }

    public void start() {
        stop();
        schedule();
    }

    public void stop() {
        handler.removeCallbacks(startMarquee);
        if (textView != null) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSelected(false);
        }
    }

    public void schedule() {
        handler.removeCallbacks(startMarquee);
        handler.postDelayed(startMarquee, 2000);
    }
}

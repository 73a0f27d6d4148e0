/*
 * Shows the current time as text and redraws it once a second while the view is attached to a
 * window. Attaching creates a handler and a tick runnable. The runnable reads the time from
 * ApplicationBase, picks a one-line or two-line layout from a preference, sets the text, reports
 * the time to SyncIntervalLiveData and reposts itself. Detaching cancels the pending tick and sets
 * a flag so that no later tick reschedules. refresh forces an immediate tick.
 */
package team.anterra.player.ui.widgets;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.TimeZone;

import app.settings.ViewStyler;
import app.settings.PrefHelper;
import app.settings.SyncIntervalLiveData;
import app.settings.TimeFormatter;

import team.anterra.player.ApplicationBase;

public class TimezoneDigitalClock extends AppCompatTextView {
    public Handler handler;
    /**
     * True from onDetachedFromWindow until the next attach; each tick and refresh check it, so
     * nothing new is queued after detach.
     */
    public boolean detached;
    public Runnable tickRunnable;
    public RelativeSizeSpan sizeSpan;
    public boolean showDate = false;

    public TimezoneDigitalClock(Context context) {
        super(context);
        detached = false;
        this.initSizeSpan();
    }

    public final void initSizeSpan() {
        this.sizeSpan = new RelativeSizeSpan(0.46F);
    }

    public TimezoneDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        detached = false;
        this.initSizeSpan();
    }

    private TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services see this view as a DigitalClock rather than a plain text view.
        return DigitalClock.class.getName();
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // A new handler and runnable are made on every attach; the previous pair's pending tick
        // was removed in onDetachedFromWindow.
        handler = new Handler();
        ViewStyler.applyStyle(this, ViewStyler.FontStyle.wide_light);
        setAllCaps(false);
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (detached) return;
                final long now = ApplicationBase.getCurrentTime();
                // Read again on every tick, so a change to the preference shows within about one
                // second.
                updateShowDate();
                if (showDate) {
                    String timeString = TimeFormatter.formatTime(now).concat("\n").concat(TimeFormatter.formatDayDate(now));
                    Spannable spanTimeString = new SpannableString(timeString);
                    // The span runs from offset 5 to the end, so only the first five characters
                    // keep full size and the rest, newline and date included, is drawn at 0.46 of
                    // the text size.
                    spanTimeString.setSpan(sizeSpan, 5, timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(spanTimeString);
                } else {
                    setText(TimeFormatter.formatTime(now));
                }
                SyncIntervalLiveData.getInstance().setInterval(now);
                // Reposting itself gives one tick per second until detach removes the callback.
                handler.postDelayed(tickRunnable, 1000);
            }
        };
        // The first tick runs at once, so text appears without a one-second wait.
        tickRunnable.run();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tickRunnable);
        detached = true;
    }

    public void updateShowDate() {
        if (this.getContext() != null) {
            // With a null context the previous showDate value is kept.
            showDate = PrefHelper.isShowExtendedTime(this.getContext());
        }
    }

    /** Shows the time (and the date setting) now, e.g. when the home screen is shown again. */
    public void refresh() {
        if (handler != null && tickRunnable != null && !detached) {
            // Removing the queued tick first keeps a single chain; without it each refresh would
            // start another one-second loop alongside the old one.
            handler.removeCallbacks(tickRunnable);
            tickRunnable.run();
        }
    }
}

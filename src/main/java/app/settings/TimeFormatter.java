/*
 * Formats and rounds timestamps for display and for JSON. Display text goes through formatDate,
 * which uses the application's locale and time zone from ApplicationBase and returns empty text
 * for a zero timestamp; the time, day and range helpers build on it. Rounding uses a default
 * Calendar and clears its minute, second and millisecond fields. JSON values use an ISO 8601 UTC
 * pattern with a fresh formatter on each call, and parse errors are rethrown as JSONException.
 */
package app.settings;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import team.anterra.player.ApplicationBase;

public class TimeFormatter {
    /**
     * These are the fields clearFields resets, which rounds a time down to the start of its hour.
     */
    public static final int[] CLEAR_FIELDS = {
            Calendar.MINUTE,
            Calendar.SECOND,
            Calendar.MILLISECOND
    };

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Clearing a field makes Calendar recompute the time with that field at zero, in getCalendar's
     * default time zone; with CLEAR_FIELDS, 10:47:12.500 becomes 10:00:00.000.
     */
    public static long clearFields(long timestampInMillis, int[] fieldsToClear) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestampInMillis);
        for(int field : fieldsToClear) {
            calendar.clear(field);
        }
        return calendar.getTimeInMillis();
    }

    public static String formatDate(long timestampInMillis, String pattern) {
        // Zero means no value, so formatTime, formatTimestamp and the day helpers also return
        // empty text for it.
        if (timestampInMillis == 0) {
            return "";
        }

        ApplicationBase instance = ApplicationBase.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, instance.getLocale());
        dateFormat.setTimeZone(ApplicationBase.getTimeZone(instance.getApplicationContext()));
        return dateFormat.format(timestampInMillis);
    }

    public static String formatGmtOffset(long offsetInMillis) {
        // toHours truncates toward zero, and the leftover minutes are made positive so the sign
        // appears once. For example, 19,800,000 ms gives (GMT+5:30), and -12,600,000 ms gives
        // hours -3 and minutes -210 - (-180) = -30, printed as (GMT-3:30).
        long offsetInHours = TimeUnit.MILLISECONDS.toHours(offsetInMillis);
        long remainedOffsetInMinutes = TimeUnit.MILLISECONDS.toMinutes(offsetInMillis) - TimeUnit.HOURS.toMinutes(offsetInHours);
        remainedOffsetInMinutes = Math.abs(remainedOffsetInMinutes);

        // Negative hours already carry their minus sign from %d, so only positive hours need an
        // explicit plus, and zero hours print as GMT0.
        if(offsetInHours > 0) {
            return String.format("(GMT+%d:%02d)", offsetInHours, remainedOffsetInMinutes);
        } else {
            return String.format("(GMT%d:%02d)", offsetInHours, remainedOffsetInMinutes);
        }
    }

    public static String formatTimestamp(long timestampInMillis) {
        return formatDate(timestampInMillis, "dd.MM.yyyy HH:mm (z)");
    }

    /**
     * Uses the same pattern as formatTimestamp, but always in UTC and with no zero-timestamp
     * check.
     */
    public static String formatUtcDateTime(long timestampInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm (z)", ApplicationBase.getInstance().getLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(timestampInMillis);
    }

    public static String formatTime(long timestampInMillis) {
        return formatDate(timestampInMillis, "HH:mm");
    }

    /**
     * Sets the hour to 0, then clearFields zeroes the minutes, seconds and milliseconds, giving
     * midnight in the Calendar's default time zone.
     */
    public static long getDayStart(long timestampInMillis) {
        final Calendar calendar = getCalendar();
        calendar.setTimeInMillis(timestampInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return clearFields(calendar.getTimeInMillis(), CLEAR_FIELDS);
    }

    // ISO 8601 UTC form of JSON dateTime values
    public static SimpleDateFormat getIsoFormat() {
        // A new instance is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe to share.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    public static String format(Date date) throws JSONException {
        if (date == null) {
            throw new JSONException("date cannot be null");
        }
        return getIsoFormat().format(date);
    }

    /**
     * ParseException is converted so JSON callers handle one exception type, and its message is
     * kept.
     */
    public static Date parse(String date) throws JSONException {
        try {
            return getIsoFormat().parse(date);
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static long floorToHour(long unixTimestamp) {
        return clearFields(unixTimestamp, CLEAR_FIELDS);
    }

    /**
     * Integer division truncates, so 119,999 ms gives 1 minute.
     */
    public static Long toMinutes(long unixTimestampInMillis) {
        return unixTimestampInMillis / 60000L;
    }

    public static Long toSeconds(long unixTimestampInMillis) {
        return unixTimestampInMillis / 1000L;
    }

    /**
     * Takes milliseconds and does not wrap hours at 24: 3,725,000 ms gives 01:02:05.
     */
    public static String formatDuration(Long durationMs) {
        return String.format("%02d:%02d:%02d",
                durationMs / 3600000L,
                durationMs / 60000L % 60L,
                (durationMs / 1000) % 60L);
    }

    /**
     * Takes seconds, not milliseconds, and drops the leftover seconds: 3,725 s gives 01:02.
     */
    public static String formatElapsed(Long elapsed) {
        return String.format("%02d:%02d",
                (int)(elapsed / 3600L),
                (int)(elapsed % 3600L / 60L)
        );
    }

    /**
     * Uses the same split as formatElapsed but adds one to the minutes, so 3,725 s gives 01:03.
     */
    public static String formatRemaining(Long elapsed) {
        return String.format("%02d:%02d",
                (int)(elapsed / 3600L),
                1 + (int)(elapsed % 3600L / 60L)
        );
    }

    /**
     * Joins the weekday name cut to two characters, the separator, the day of month and the month
     * name cut to three characters, then passes the result to TextFormatter.formatHeader.
     */
    public static String formatDayLine(long timestampMillis, String separator) {
        Context context = ApplicationBase.getAppContext();
        try {
            return TextFormatter.formatHeader(context, StringUtils.capitalize(formatDate(timestampMillis, "EE").substring(0, 2))
                    .concat(separator)
                    .concat(formatDate(timestampMillis, "dd"))
                    .concat(" ")
                    .concat(formatDate(timestampMillis, "MMM").substring(0, 3)));
        } catch (Exception e) {
            // This path runs when a locale's names are shorter than the cut, or when a zero
            // timestamp makes formatDate return empty text so substring throws. The fallback uses
            // the uncut names.
            e.printStackTrace();
            return TextFormatter.formatHeader(context, StringUtils.capitalize(formatDate(timestampMillis, "EE"))
                    .concat(separator)
                    .concat(formatDate(timestampMillis, "dd"))
                    .concat(" ")
                    .concat(formatDate(timestampMillis, "MMM"))
            );
        }
    }

    public static String formatDayDate(long timestampMillis) {
        return formatDayLine(timestampMillis, " • ");
    }

    public static String formatTimeRange(long startTimestamp, long endTimestamp) {
        return formatTime(startTimestamp).concat(" - ").concat(formatTime(endTimestamp));
    }

    /**
     * The end is formatted as a time only, so its date is not shown even if it falls on another
     * day.
     */
    public static String formatRange(long startTimestamp, long endTimestamp) {
        return formatDayDate(startTimestamp)
                .concat(" • ")
                .concat(formatTime(startTimestamp)).concat(" - ").concat(formatTime(endTimestamp));
    }
}

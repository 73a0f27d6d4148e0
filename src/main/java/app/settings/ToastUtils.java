package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread from any thread: plain ones and ones on the toast colours of the theme
 * (notification, error, warning, debug).
 */
public class ToastUtils {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, null);
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    public static void showLong(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG, null);
    }

    public static void showInfo(Context context, int resId) {
        showInfo(context, context.getString(resId));
    }

    public static void showInfo(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, ThemeColors.toastNotification(context));
    }

    public static void showError(Context context, int resId) {
        showError(context, context.getString(resId));
    }

    public static void showError(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG, ThemeColors.toastError(context));
    }

    public static void showWarning(Context context, int resId) {
        showWarning(context, context.getString(resId));
    }

    public static void showWarning(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_LONG, ThemeColors.toastWarn(context));
    }

    public static void showDebugToast(Context context, CharSequence text) {
        post(context, text, Toast.LENGTH_SHORT, ThemeColors.toastDebug(context));
    }

    /**
     * Fills the two places of the template (%1$s, %2$s) with the name and the url; a missing one stays empty.
     */
    public static String formatMessage(String template, String name, String url) {
        return String.format(template, name == null ? "" : name, url == null ? "" : url);
    }

    public static void post(Context context, final CharSequence text, final int duration, final Integer color) {
        final Context appContext = context.getApplicationContext();

        handler.post(() -> {
            Toast toast;

            if (color == null) {
                toast = Toast.makeText(appContext, text, duration);
            } else {
                int padding = AppUtils.dpToPx(appContext, 12);

                TextView view = new TextView(appContext);
                view.setText(text);
                view.setTextColor(Color.WHITE);
                view.setPadding(padding * 2, padding, padding * 2, padding);
                view.setBackground(RoundedBackground.create(color, padding));

                toast = new Toast(appContext);
                toast.setView(view);
                toast.setDuration(duration);
            }

            toast.show();
        });
    }
}

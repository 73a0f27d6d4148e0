package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Case of the texts shown in the interface: upper case when the setting asks for it.
 */
public class TextFormatter {

    public static String formatHeader(Context context, String text) {
        return ViewStyler.toDisplayCase(text, context);
    }

    public static String formatHeaderRes(Context context, int resId) {
        return formatHeader(context, context.getString(resId));
    }

    public static void formatTitle(TextView view, boolean upperCase) {
        view.setAllCaps(upperCase);
    }

    public static void formatView(View view) {
        if (view instanceof TextView) {
            formatTitle((TextView) view, PrefHelper.isUppercase(view.getContext()));
        }
    }
}

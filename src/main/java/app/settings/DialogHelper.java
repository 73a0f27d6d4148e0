package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Dialogs: confirmation, text input, information, progress, release notes.
 */
public class DialogHelper {

    /**
     * Input dialog callbacks: onInput gets the text once validate accepted it.
     */
    public interface SingleInputCallback {
        boolean validate(String input);

        void onInput(String input);

        void onCancel();
    }

    /**
     * Confirmation dialog callbacks.
     */
    public interface DialogCallback {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void onShow() {
        }
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive,
                                                String negative, DialogCallback callback) {
        return showConfirmDialog(context, title, message, positive, negative, 0, true, callback);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive,
                                                String negative, boolean cancelable, DialogCallback callback) {
        return showConfirmDialog(context, title, message, positive, negative, 0, cancelable, callback);
    }

    /**
     * Shows the message with a positive button (onConfirm) and, unless negative is empty, a negative one (onCancel).
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positive,
                                                String negative, int iconRes, boolean cancelable,
                                                final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconRes)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> callback.onConfirm())
                .setOnCancelListener(dialog -> callback.onCancel())
                .setOnDismissListener(dialog -> callback.onDismiss());

        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, (dialog, which) -> callback.onCancel());
        }

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> callback.onShow());
        dialog.show();
        return dialog;
    }

    public static AlertDialog showInputDialog(Context context, String title, String description, String hint,
                                              String positive, String negative, String value,
                                              SingleInputCallback callback) {
        return showInputDialog(context, title, description, hint, positive, negative, value, null,
                InputType.TYPE_CLASS_TEXT, true, callback);
    }

    public static AlertDialog showInputDialog(Context context, String title, String description, String hint,
                                              String positive, String negative, String value, int inputType,
                                              SingleInputCallback callback) {
        return showInputDialog(context, title, description, hint, positive, negative, value, null, inputType,
                true, callback);
    }

    public static AlertDialog showInputDialog(Context context, String title, String description, String hint,
                                              String positive, String negative, String value, String defaultValue,
                                              int inputType, SingleInputCallback callback) {
        return showInputDialog(context, title, description, hint, positive, negative, value, defaultValue,
                inputType, true, callback);
    }

    public static AlertDialog showInputDialog(Context context, String title, String description, String positive,
                                              String negative, String value, boolean cancelable,
                                              SingleInputCallback callback) {
        return showInputDialog(context, title, description, null, positive, negative, value, null,
                InputType.TYPE_CLASS_TEXT, cancelable, callback);
    }

    /**
     * Text input: the positive button passes the text to onInput once validate accepts it (else the dialog stays);
     * with a default value a neutral button puts it into the field.
     */
    public static AlertDialog showInputDialog(Context context, String title, String description, String hint,
                                              String positive, String negative, String value,
                                              final String defaultValue, int inputType, boolean cancelable,
                                              final SingleInputCallback callback) {
        final EditText input = new EditText(context);
        input.setInputType(inputType);
        input.setHint(hint);
        input.setText(value);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel());

        if (defaultValue != null) {
            builder.setNeutralButton(R.string.def, null);
        }

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                String text = input.getText().toString();

                if (callback.validate(text)) {
                    dialog.dismiss();
                    callback.onInput(text);
                }
            });

            if (defaultValue != null) {
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> input.setText(defaultValue));
            }
        });

        dialog.show();
        return dialog;
    }

    public static AlertDialog showDialog(Context context, String title, String message) {
        return showDialog(context, title, message, null, true);
    }

    /**
     * Shows the message and, under it, the details unless the message holds them already.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String details,
                                             boolean cancelable) {
        if (!TextUtils.isEmpty(details) && (message == null || !message.contains(details))) {
            message = TextUtils.isEmpty(message) ? details : message + "\n\n" + details;
        }

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    /**
     * Shows the release notes page of the url.
     */
    public static AlertDialog showReleaseNotes(Activity activity, String title, String url) {
        WebView webView = new WebView(activity);
        webView.loadUrl(url);

        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /**
     * Tells that a report was sent a short while ago.
     */
    public static AlertDialog showRecentReportNotice(Activity activity) {
        return showDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.report_sent_recently));
    }
}

/*
 * Represents one event notice parsed from JSON and tracks its read and shown state in the "events"
 * shared preferences, keyed by id. parse prefixes the type with a source prefix and reads the
 * localized texts, and isValid requires type, id and title. showDialog marks the notice shown and
 * opens a confirm dialog. Its callbacks clear that mark and then activate the notice, mark it
 * read, or exit the process when it blocks. activate marks the notice read, posts a notification
 * when any URL is present, and sends a play/pause broadcast when refresh is set.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Window;

import org.json.JSONObject;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EventNotice {

    public int order;
    public String type;
    public String id;
    public Boolean refresh;
    public Boolean block;

    public String title;
    public String contentDescription;
    public String positiveButton;
    public String negativeButton;
    public String color; //green, blue, gray, red
    public String urlValue;
    public String urlValueRef;
    public String qrUrl;

    /**
     * Removes the read and shown marks of every notice at once, since both kinds live in this one
     * preferences file.
     */
    public static void clearAll(Context context) {
        context.getSharedPreferences("events", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Never returns null: on a JSON error the exception is printed and the object built so far is
     * returned. With prefix "srv" and event-type "info", the type becomes "srv-info". An empty
     * type stays unprefixed and fails isValid.
     */
    public static EventNotice parse(Context context, JSONObject root, String prefix) {
        EventNotice result = new EventNotice();
        String locale = DeviceInfo.getLanguage(context);

        try {
            result.type = JsonUtils.getString(root, "event-type", null);

            if (!TextUtils.isEmpty(result.type)) {
                result.type = prefix.concat("-").concat(result.type);
            }

            result.order = JsonUtils.getInt(root, "event-order", 0);
            result.id = JsonUtils.getString(root, "event-id", null);
            // activate and showDialog unbox refresh and block, so both must be non-null. Here they
            // get a false default.
            result.refresh = JsonUtils.getBoolean(root, "event-refresh", false);
            result.block = JsonUtils.getBoolean(root, "event-block", false);
            result.color = JsonUtils.getString(root, "event-color", locale, null);
            result.title = JsonUtils.getString(root, "event-title", locale, null);
            result.contentDescription = JsonUtils.getString(root, "event-content_description", locale, null);
            result.positiveButton = JsonUtils.getString(root, "event-button_positive", locale, null);
            result.negativeButton = JsonUtils.getString(root, "event-button_negative", locale, null);

            result.urlValue = JsonUtils.getString(root, "event-url_value", locale, null);
            result.urlValueRef = JsonUtils.getString(root, "event-url_value_ref", locale, null);
            result.qrUrl = JsonUtils.getString(root, "event-url_qr", locale, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void markRead(Context context) {
        // Stores the id itself as the value. isUnread treats the notice as read only when
        // read_<id> holds exactly that id.
        prefs(context).edit().putString("read_" + this.id, this.id).apply();
    }

    public void show(Context context) {
        showDialog(context, null, null);
    }

    /**
     * An invalid notice or a null context never counts as unread. For example, id "e1" stays
     * unread until read_e1 = "e1" is stored.
     */
    public boolean isUnread(Context context) {
        boolean result = isValid() && context != null;

        if (result) {
            SharedPreferences mPrefs = prefs(context);
            result = !mPrefs.contains("read_" + this.id) || !mPrefs.getString("read_" + this.id, "").equals(this.id);
        }

        return result;
    }

    public void clearShown(Context context) {
        prefs(context).edit().remove("show_" + this.id).apply();
    }

    /**
     * Returns false unless show_<id> exists. markShown stores the id as the value, which makes
     * this false as well, so a true result needs a show_ entry whose value differs from the id.
     */
    public boolean isShowable(Context context) {
        if (isValid()) {
            SharedPreferences mPrefs = prefs(context);
            if (mPrefs.contains("show_" + this.id)) {
                return !mPrefs.getString("show_" + this.id, "").equals(this.id);
            }
        }
        return false;
    }

    public void activate(Context context) {
        markRead(context);

        // The notification's QR value is qrUrl when it is set, otherwise the first non-empty of
        // urlValue and urlValueRef.
        if (!TextUtils.isEmpty(urlValue) || !TextUtils.isEmpty(urlValueRef) || !TextUtils.isEmpty(qrUrl)) {
            ApplicationBase.showNotification(context, title, contentDescription, urlValue, urlValueRef, TextUtils.isEmpty(qrUrl) ? StringUtils.firstNonEmpty(new String[]{urlValue, urlValueRef}) : qrUrl);
        }

        if (refresh) { //refresh content
            ActivityMain.sendPlayPauseBroadcast(context);
        }
    }

    public final void markShown(Context context) {
        prefs(context).edit().putString("show_" + this.id, this.id).apply();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(title);
    }

    /**
     * Falls back to the application context, so markRead and markShown still work with a null
     * context.
     */
    public SharedPreferences prefs(Context context) {
        if (context != null) {
            return context.getSharedPreferences("events", Context.MODE_PRIVATE);
        } else {
            return ApplicationBase.getAppContext().getSharedPreferences("events", Context.MODE_PRIVATE);
        }
    }

    /**
     * The positive label defaults to the ok string. When negativeButton is set, the two-button
     * listener is used, otherwise the one-button confirmCallback. Passing null for either builds a
     * default, and every default path clears the shown mark set at the start.
     */
    public void showDialog(Context context, DialogHelper.DialogCallback listener, DialogHelper.DialogCallback confirmCallback) {
        String text = !TextUtils.isEmpty(positiveButton) ? positiveButton : context.getString(R.string.ok);
        markShown(context);

        if (confirmCallback == null) {
            confirmCallback = new DialogHelper.DialogCallback() {
                @Override
                public void onDismiss() {
                    clearShown(context);
                }

                @Override
                public void onConfirm() {
                    clearShown(context);
                    activate(context);
                }
            };
        }

        if (listener == null) {
            listener = new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    clearShown(context);
                    activate(context);
                }

                @Override
                public void onCancel() {
                    clearShown(context);

                    // When block is set, cancelling ends the process with System.exit(0).
                    // Otherwise cancelling marks the notice read, so isUnread turns false and
                    // checkEvents skips it.
                    if (block) { //cancel to stop, block all next actions
                        System.exit(0);
                    } else {
                        markRead(context);
                    }
                }

                @Override
                public void onDismiss() {
                    clearShown(context);
                }
            };
        }

        AlertDialog dialog;

        if (!TextUtils.isEmpty(negativeButton)) {
            dialog = DialogHelper.showConfirmDialog(context, title,
                    contentDescription, text, negativeButton, listener);
        } else {
            dialog = DialogHelper.showConfirmDialog(context, title,
                    contentDescription, text, null, confirmCallback);
        }

        // The window may be null, which is checked below. Unknown color names keep the default
        // background.
        Window window = dialog.getWindow();

        if (DeviceInfo.isDeveloperMode() && window != null && !TextUtils.isEmpty(color)) { //only for debug version
            switch (color) {
                case "gray":
                    window.setBackgroundDrawableResource(R.color.base_toast_notification);
                    break;
                case "blue":
                    window.setBackgroundDrawableResource(R.color.base_toast_warning);
                    break;
                case "green":
                    window.setBackgroundDrawableResource(R.color.base_toast_debug);
                    break;
                case "red":
                    window.setBackgroundDrawableResource(R.color.base_toast_error);
                    break;
                default:
                    break;
            }
        }

        // A blocking notice cannot be cancelled with back or an outside tap, so the user has to
        // choose a button.
        if (block) {
            dialog.setCancelable(false);
        }
    }
}

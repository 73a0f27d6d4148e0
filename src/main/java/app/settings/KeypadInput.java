/*
 * Builds a short numeric entry from key events and hands it to a Listener. Digits and one '-' are
 * added through append, each change is reported via onTextChanged, and every edit restarts a
 * two-second delay on message 1. When that delay runs out, or Enter is pressed, the handler
 * callback passes the text to onSubmit and resets it to empty. Back-style keys clear the entry,
 * and the static enabled flag, read from BaseDbHelper at construction, decides whether delete keys
 * edit it.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

public class KeypadInput {
    /**
     * Static, so it is shared by every instance and rewritten by each constructor call; only the
     * delete-key branch reads it.
     */
    public static boolean enabled;
    public Handler handler;
    public Listener listener;
    public String text;

    public KeypadInput(Context context, Listener listener) {
        // Message 1 is the submit signal; this Handler binds to the Looper of the constructing
        // thread, so submits run there.
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                KeypadInput.this.listener.onSubmit(text);
                // Reset after onSubmit so the next key starts a fresh entry.
                text = "";
                return false;
            }
        });
        this.listener = listener;
        this.text = "";
        loadEnabled(context);
    }

    public void loadEnabled(Context c) {
        enabled = BaseDbHelper.hasSources(c);
    }

    public void backspace() {
        if (text != null && text.length() > 0) {
            listener.onTextChanged(text = text.substring(0, text.length() - 1));
            // Removing pending message 1 before re-posting keeps a single submit timer, restarted
            // two seconds after the latest edit.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
            if (TextUtils.isEmpty(text)) listener.onClear();
        }
    }

    public final boolean hasInput() {
        return !TextUtils.isEmpty(text);
    }

    public boolean handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // With nothing typed these keys return false so normal back handling proceeds; otherwise
        // they discard the entry and cancel any pending submit.
        if (keyCode == KeyEvent.KEYCODE_B || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasInput()) {
                return false;
            }
            text = "";
            handler.removeMessages(1);
            listener.onClear();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            // While disabled, delete is swallowed without changing the text if an entry exists.
            if (!enabled || !hasInput() || TextUtils.isEmpty(text)) {
                return hasInput();
            }
            backspace();
            return true;

        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!hasText()) return hasInput();
            // Cancelling the delayed message first means the entry is submitted once, immediately.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) {
            append("0");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_NUMPAD_1) {
            append("1");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_NUMPAD_2) {
            append("2");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_NUMPAD_3) {
            append("3");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_NUMPAD_4) {
            append("4");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_NUMPAD_5) {
            append("5");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_NUMPAD_6) {
            append("6");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_NUMPAD_7) {
            append("7");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_NUMPAD_8) {
            append("8");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_9 || keyCode == KeyEvent.KEYCODE_NUMPAD_9) {
            append("9");
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_MINUS || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && hasInput() && !text.contains("-")) {
            append("-");
            return true;
        }
        // Unmatched keys are consumed while an entry is pending, so they cannot trigger other
        // actions mid-entry.
        return hasInput();
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    public void append(String value) {
        // Caps the entry at six characters; at "123456" a further digit is dropped, the timer is
        // not restarted, and handleKey still returns true.
        if (text.length() < 6) {
            listener.onTextChanged(text = text + value.toString());
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * onClear fires when the entry is emptied by clear keys or backspace; onTextChanged gets the
     * full new text after each edit.
     */
    public interface Listener {
        void onSubmit(String str);

        void onClear();

        void onTextChanged(String str);
    }
}

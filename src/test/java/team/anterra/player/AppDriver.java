package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: starts the app from its launcher activity as Android would and drives it like a remote.
 * A step is a KeyEvent name without KEYCODE_ (DPAD_UP, DPAD_CENTER, BACK, MENU, 0-9 ...), "text:..." (typed into
 * the focused field) or "wait:ms" (lets the clock run); after each other step the clock runs stepMs.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final long stepMs;

    public AppDriver(long stepMs) {
        this.stepMs = stepMs;
    }

    /** Starts the launcher activity; false when the app has finished at once. */
    public boolean launch() throws Exception {
        // what a device's settings provider holds from the start (the app's requests send the auto-time state)
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee0a11d");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(pkg, found.get(0).activityInfo.name);
        open(main);
        return settle(stepMs);
    }

    /** Runs one step; false when the app has finished. */
    public boolean step(String step) throws Exception {
        long ms = stepMs;
        if (step.startsWith("text:")) {
            View focus = window().getDecorView().findFocus();
            if (focus instanceof EditText) ((EditText) focus).append(step.substring(5));
        } else if (step.startsWith("wait:")) {
            ms = Long.parseLong(step.substring(5));
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
            long now = SystemClock.uptimeMillis();
            Window window = window();
            boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            window.getCallback().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            View focus = window.getDecorView().findFocus();
            int direction = direction(code);
            if (!handled && direction != 0 && focus != null) {
                // an arrow key that no view took moves the focus, as Android's ViewRootImpl does
                View next = focus.focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
        }
        return settle(ms);
    }

    private static int direction(int code) {
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return View.FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT: return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return View.FOCUS_RIGHT;
            default: return 0;
        }
    }

    /** The window that takes the keys: a dialog shown over the activity, else the activity's own. */
    private Window window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow() : top().getWindow();
    }

    public Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) stack.peek().pause().stop();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper and the clock in small slices, following the activities that the app starts and finishes. */
    public boolean settle(long ms) throws Exception {
        for (long done = 0; done < ms; done += 100) {
            Thread.sleep(5); // lets WorkManager's own threads run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> c : stack) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                    break;
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().restart().resume();
            }
            if (stack.isEmpty()) return false;
            for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
                if (c.get().isFinishing()) {
                    stack.remove(c);
                    c.destroy();
                }
            }
        }
        return true;
    }

    /** The resumed activity, the fragments shown, the visible texts and the focused view. */
    public String report() {
        Activity a = top();
        StringBuilder out = new StringBuilder(a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            out.append("\nfragments:");
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) out.append(' ').append(f.getClass().getSimpleName());
            }
        }
        View root = window().getDecorView();
        if (root != a.getWindow().getDecorView()) out.append("\ndialog:");
        out.append("\ntexts:");
        texts(root, out);
        View focus = root.findFocus();
        out.append("\nfocus: ").append(focus == null ? "none" : describe(focus));
        if (ShadowToast.getLatestToast() != null) out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String describe(View v) {
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName() + id);
        texts(v, s);
        return s.toString();
    }
}

package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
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
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        deviceSettings();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(pkg, found.get(0).activityInfo.name);
        open(main);
        return settle(stepMs);
    }

    /** Starts a screen of the app by its intent, as the app's own screens start it; false when it has finished at once. */
    public boolean start(Intent intent) throws Exception {
        deviceSettings();
        open(intent);
        return settle(stepMs);
    }

    /** Lets the clock run in steps of stepMs until the app has reached a state (the works run on their own threads). */
    public boolean until(BooleanSupplier reached, long maxMs) throws Exception {
        for (long done = 0; !reached.getAsBoolean(); done += stepMs) {
            if (done >= maxMs || !settle(stepMs)) return false;
        }
        return true;
    }

    /** The settings that every device holds and Robolectric leaves unset: the device id and the automatic time. */
    public static void deviceSettings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Global.putString(resolver, Settings.Global.AUTO_TIME, "1");
        Settings.Global.putString(resolver, Settings.Global.AUTO_TIME_ZONE, "1");
    }

    /** Runs the steps of a list that spaces separate; false when the app has finished. */
    public boolean steps(String keys) throws Exception {
        for (String step : keys.trim().split("\\s+")) {
            if (!step.isEmpty() && !step(step)) return false;
        }
        return true;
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
            Window.Callback target = window().getCallback();
            if (!target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) navigate(code);
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        }
        return settle(ms);
    }

    /** Moves the focus for an arrow key that no view took, as the device's view root does (Robolectric has no input stages). */
    private void navigate(int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window().getDecorView().findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null && next != focused) next.requestFocus(direction);
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** The window that takes the keys: the dialog shown last while it is shown, else the top activity's. */
    public Window window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow() : top().getWindow();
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
        if (window() != a.getWindow()) out.append("\ndialog");
        View root = window().getDecorView();
        out.append("\ntexts:");
        texts(root, out);
        View focus = root.findFocus();
        out.append("\nfocus: ").append(focus == null ? "none" : describe(focus));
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
        // ids made in code (View.generateViewId, plain numbers) name no resource
        String id = v.getId() == View.NO_ID ? "" : "#" + (v.getId() >>> 24 == 0 ? String.valueOf(v.getId())
                : v.getResources().getResourceEntryName(v.getId()));
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName() + id);
        texts(v, s);
        return s.toString();
    }
}

package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: starts the app from its launcher activity as Android would and drives it like a remote.
 * A step is a KeyEvent name without KEYCODE_ (DPAD_UP, DPAD_CENTER, BACK, MENU, 0-9 ...), "text:..." (typed into
 * the focused field) or "wait:ms" (lets the clock run); after each other step the clock runs stepMs.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    // the activity that started each one for a result
    private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new IdentityHashMap<>();
    private final long stepMs;
    private Toast lastToast;
    /** The screens of other apps that the app started, in order. */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver(long stepMs) {
        this.stepMs = stepMs;
    }

    /** Starts the launcher activity; false when the app has finished at once. */
    public boolean launch() throws Exception {
        // what a device holds from its start: the sticky state of the network, which it hands to each connectivity
        // receiver that registers, and its settings (its id, automatic time on by default)
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, "1");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // an installed app carries its signing certificate: here a debug key, not the release one; the system has WebView
        String self = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(self).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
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
            View focus = (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView().findFocus();
            if (focus instanceof EditText) ((EditText) focus).append(step.substring(5));
        } else if (step.startsWith("wait:")) {
            ms = Long.parseLong(step.substring(5));
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
            long now = SystemClock.uptimeMillis();
            Dialog dialog = dialog();
            Window.Callback target = dialog != null ? dialog : top();
            View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
            boolean handled = target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            // what the window's ViewRootImpl does with an arrow key that no view took: focus moves that way
            int direction = direction(code);
            View focus = root.findFocus();
            if (!handled && direction != 0 && focus != null) {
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

    /** The dialog shown over the screens, which takes the keys first; null when none is shown. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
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
                if (next != null && next.getComponent() != null && !next.getComponent().getPackageName().equals(c.get().getPackageName())) {
                    outside.add(next); // another app's screen: the app has handed on to it
                } else if (next != null && next.getComponent() != null) {
                    ShadowActivity.IntentForResult request = shadowOf(c.get()).peekNextStartedActivityForResult();
                    boolean forResult = request != null && request.intent.filterEquals(next);
                    if (forResult) shadowOf(c.get()).getNextStartedActivityForResult();
                    open(next);
                    if (forResult) callers.put(stack.peek(), c);
                    break;
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.pop();
                finished.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    // as Android does: the caller starts again, receives the result of what it started for one, resumes
                    stack.peek().restart();
                    ActivityController<? extends Activity> caller = callers.remove(finished);
                    if (caller != null && stack.contains(caller)) {
                        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(),
                                shadowOf(finished.get()).getResultIntent());
                    }
                    stack.peek().resume();
                }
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
        View root = a.getWindow().getDecorView();
        out.append("\ntexts:");
        texts(root, out);
        if (dialog() != null) {
            root = dialog().getWindow().getDecorView();
            out.append("\ndialog:");
            texts(root, out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.append("\ntoast:");
            if (toast.getView() != null) texts(toast.getView(), out);
            else out.append(" [").append(ShadowToast.getTextOfLatestToast()).append(']');
        }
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
        // ids that the code sets itself (no resource package in their top byte) have no name
        String id = v.getId() == View.NO_ID ? "" : (v.getId() >>> 24) == 0 ? "#" + v.getId()
                : "#" + v.getResources().getResourceEntryName(v.getId());
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName() + id);
        texts(v, s);
        return s.toString();
    }
}

package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.hardware.input.InputManagerGlobal;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.work.impl.WorkManagerImpl;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part only: starts the app from its launcher activity as Android would and drives it like a remote.
 * A step is a KeyEvent name without KEYCODE_ (DPAD_UP, DPAD_CENTER, BACK, MENU, 0-9 ...), "text:..." (typed into
 * the focused field) or "wait:ms" (lets the clock run); after each other step the clock runs stepMs. A dialog shown
 * over the activity has the keys while it shows.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The activities under a translucent one: paused only, as Android leaves them started. */
    private final List<Activity> pausedOnly = new ArrayList<>();
    private final long stepMs;
    private int toastsSeen;
    /** Whether the driver plays the device's JobScheduler (startDueJobs): the start command's and a test's own choice. */
    public boolean runsJobs;
    /** The pending jobs by id, with the time each was first seen (its delay counts from then). */
    private final Map<Integer, Long> jobsSeen = new HashMap<>();
    /** The screens of other apps that the app started, in order. */
    public final List<Intent> outside = new ArrayList<>();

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

    /** Starts the activity of the intent, as another screen of the app would; false when it has finished at once. */
    public boolean start(Intent intent) throws Exception {
        deviceSettings();
        open(intent);
        return settle(stepMs);
    }

    /** Lets the clock run in steps of stepMs until the app has reached a state (the works run on their own threads). */
    public boolean until(BooleanSupplier reached, long maxMs) throws Exception {
        long deadline = System.currentTimeMillis() + maxMs; // on a slow machine the works' threads take real time too
        for (long done = 0; !reached.getAsBoolean(); done += stepMs) {
            if (done < maxMs ? !settle(stepMs) : System.currentTimeMillis() > deadline || !slice(0, 50)) return false;
        }
        return true;
    }

    /**
     * Waits, in real time, until WorkManager runs no work: the works run on their own threads, and a unique work that
     * is still running keeps the next one of its name from being enqueued (the guide's "EpgWork" of the start).
     */
    public static void awaitWorks() throws InterruptedException {
        WorkManagerImpl manager = WorkManagerImpl.getInstance();
        for (long end = System.currentTimeMillis() + 30000; manager != null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (!manager.getProcessor().hasWork()) return;
        }
    }

    /** The settings that every device holds and Robolectric leaves unset: the device id and the automatic time. */
    public static void deviceSettings() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.Global.putString(resolver, Settings.Global.AUTO_TIME, "1");
        Settings.Global.putString(resolver, Settings.Global.AUTO_TIME_ZONE, "1");
        // the sticky state of the network, which the device hands to each connectivity receiver that registers
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // an installed app carries its signing certificate: here a debug key, not the release one
        String self = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(self).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // the features a TV box lists, the system WebView among them (Robolectric's shadow records what it is asked to load)
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.clearSystemAvailableFeatures();
        for (String name : new String[]{PackageManager.FEATURE_LEANBACK, PackageManager.FEATURE_TELEVISION,
                PackageManager.FEATURE_WIFI, PackageManager.FEATURE_ETHERNET, PackageManager.FEATURE_WEBVIEW}) {
            FeatureInfo feature = new FeatureInfo();
            feature.name = name;
            packages.addSystemAvailableFeature(feature);
            packages.setSystemFeature(name, true);
        }
        // the device's media player takes every stream: an hour long, ready after 200 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 200));
    }

    /** Runs the steps, separated by spaces; false when the app has finished. */
    public boolean steps(String steps) throws Exception {
        for (String step : steps.trim().split("\\s+")) {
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
            Window window = window();
            if (!key(window, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) moveFocus(window, code);
            key(window, new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        }
        return settle(ms);
    }

    /** The window that has the keys: a dialog shown over the activity, else the resumed activity's. */
    public Window window() {
        return dialog() != null ? dialog().getWindow() : top().getWindow();
    }

    /** The dialog shown over the screens, which takes the keys first; null when none is shown. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A key as the window's view root hands it on: first to the views before the input method, then to the window's
     * owner (the activity or the dialog).
     */
    private static boolean key(Window window, KeyEvent event) {
        return window.getDecorView().dispatchKeyEventPreIme(event) || window.getCallback().dispatchKeyEvent(event);
    }

    /** What the window's view root does with an arrow key that no view handled: moves the focus that way. */
    private static void moveFocus(Window window, int code) {
        int direction;
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            default: return;
        }
        View root = window.getDecorView();
        View focused = root.findFocus();
        if (focused == null) {
            root.restoreDefaultFocus();
            return;
        }
        View next = focused.focusSearch(direction);
        if (next == null || next == focused || !next.requestFocus(direction)) {
            ((ViewGroup) root).dispatchUnhandledMove(focused, direction);
        }
    }

    public Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, intent).setup();
        if (below != null && opened.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false)) {
            pausedOnly.add(below.get());
        } else if (below != null) {
            below.stop();
        }
        stack.push(opened);
    }

    /** Runs the main looper and the clock in small slices, following the activities that the app starts and finishes. */
    public boolean settle(long ms) throws Exception {
        for (long done = 0; done < ms; done += 100) {
            if (!slice(100, 5)) return false; // the sleep lets WorkManager's own threads run
        }
        return true;
    }

    /** Lets other threads run for sleepMs, then the main looper and the clock for clockMs; false when the app has finished. */
    private boolean slice(long clockMs, long sleepMs) throws Exception {
        Thread.sleep(sleepMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs));
        if (runsJobs) startDueJobs();
        for (ActivityController<? extends Activity> c : stack) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && !next.getComponent().getPackageName().equals(c.get().getPackageName())) {
                outside.add(next); // another app's screen: the app has handed on to it
            } else if (next != null && next.getComponent() != null) {
                open(next);
                break;
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity finished = stack.pop().pause().stop().destroy().get();
            if (!stack.isEmpty()) {
                // as Android does: the activity beneath starts again, receives the result of what it started for one
                // (Robolectric keeps one list of started activities, so the caller is the one the result comes back to)
                if (!pausedOnly.remove(stack.peek().get())) stack.peek().restart();
                returnResult(finished, stack.peek().get());
                stack.peek().resume();
            }
        }
        if (stack.isEmpty()) return false;
        for (ActivityController<? extends Activity> c : stack.toArray(new ActivityController[0])) {
            if (c.get().isFinishing()) {
                stack.remove(c);
                if (pausedOnly.remove(c.get())) c.stop();
                c.destroy();
            }
        }
        return true;
    }

    /**
     * The device's JobScheduler: starts each pending job once its delay has passed, as SystemJobService hands it to
     * WorkManager (Robolectric's JobScheduler only keeps the jobs, so work queued with a delay never ran). A job without
     * a latency starts at once: its work had no delay (WorkManager has started it in the app's process and starts it
     * only once), or its delay passed before it was scheduled, on a busy machine.
     */
    private void startDueJobs() {
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : jobs.getAllPendingJobs()) {
            long since = jobsSeen.computeIfAbsent(job.getId(), id -> SystemClock.uptimeMillis());
            if (SystemClock.uptimeMillis() - since >= job.getMinLatencyMillis() && WorkManagerImpl.getInstance() != null) {
                jobs.cancel(job.getId());
                jobsSeen.remove(job.getId());
                WorkManagerImpl.getInstance().startWork(job.getExtras().getString("EXTRA_WORK_SPEC_ID"));
            }
        }
    }

    /** A finished activity that was started for a result hands it back, as Android does before the caller resumes. */
    private static void returnResult(Activity finished, Activity caller) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result goes back
        }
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
        if (window() != a.getWindow()) {
            root = window().getDecorView();
            out.append("\ndialog:");
            texts(root, out);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            out.append("\ntoast:");
            if (toast.getView() != null) texts(toast.getView(), out);
            else out.append(" [").append(ShadowToast.getTextOfLatestToast()).append(']');
        }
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
        // ids made in code (View.generateViewId, plain numbers) name no resource
        String id = v.getId() == View.NO_ID ? "" : "#" + (v.getId() >>> 24 == 0 ? String.valueOf(v.getId())
                : v.getResources().getResourceEntryName(v.getId()));
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName() + id);
        if (v.getContentDescription() != null) s.append(" \"").append(v.getContentDescription()).append('"');
        texts(v, s);
        return s.toString();
    }

    /**
     * The device's input, for a test or the start that names it in @Config(shadows): a key that the app injects into its
     * own window (Instrumentation, as its mute does) reaches the resumed screen; Robolectric's input manager drops it.
     */
    @Implements(InputManagerGlobal.class)
    public static class InjectedKeys extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                    resumed.dispatchKeyEvent((KeyEvent) event);
                }
            });
            return true;
        }
    }
}

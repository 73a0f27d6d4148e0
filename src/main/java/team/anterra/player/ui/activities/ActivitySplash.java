package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import team.anterra.player.ActivityMain;

/** The launcher: shows the splash for at least five seconds, then hands on to ActivityMain. */
public class ActivitySplash extends FragmentActivity {

    private static final long SPLASH_MILLIS = 5000L;

    // The context whose preferences the splash dialog switches (SplashDismissListener.onCancel).
    public Context subsPreference;

    public final Runnable launchRunnable = this::launchNext;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean finished;

    private boolean launched;

    public static void startSplash(Activity activity) {
        Intent intent = new Intent(activity, ActivitySplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static boolean isFinished(ActivitySplash activity) {
        return activity.finished;
    }

    public static void setFinished(ActivitySplash activity, boolean finished) {
        activity.finished = finished;
    }

    public static Handler getHandler(ActivitySplash activity) {
        return activity.handler;
    }

    public static void onSplashShown(ActivitySplash activity) {
        activity.handler.removeCallbacks(activity.launchRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subsPreference = this;
        handler.postDelayed(launchRunnable, SPLASH_MILLIS);
    }

    /** Leaves the splash for the main activity, once. */
    public void launchNext() {
        if (launched || isFinishing()) return;
        launched = true;
        handler.removeCallbacks(launchRunnable);
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }
}

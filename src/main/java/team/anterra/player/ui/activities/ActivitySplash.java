package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.microsoft.appcenter.distribute.Distribute;

import app.settings.DeviceInfo;
import app.settings.PrefHelper;
import app.settings.SplashDismissListener;
import app.settings.UpdateDialogHelper;
import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The launcher: shows the splash (the app name and version as the loading-screen settings ask) for at least five
 * seconds, then hands on to ActivityMain. An App Center update prompt shown meanwhile holds the splash until it is
 * answered (SplashDismissListener).
 */
public class ActivitySplash extends FragmentActivity {

    private static final long SPLASH_MILLIS = 5000L;

    // The context whose preferences the splash dialog switches (SplashDismissListener.onCancel).
    public Context subsPreference;

    // Leaves the splash for the main activity; posted for the end of the splash time
    public final Runnable launchRunnable = this::startMain;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean finished;

    private boolean launched;

    private long startTime;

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
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_splash);
        showLabel(R.id.splash_name, PrefHelper.isLoadingScreenShowAppName(this), ApplicationBase.getAppName());
        showLabel(R.id.splash_version, PrefHelper.isLoadingScreenShowAppVer(this), DeviceInfo.getVersionName());
        Distribute.setListener(new UpdateDialogHelper(new SplashDismissListener(this, startTime)));
        handler.postDelayed(launchRunnable, SPLASH_MILLIS);
    }

    private void showLabel(int id, boolean shown, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Leaves the splash at once when its time is over; before that the posted launchRunnable does. */
    public void launchNext() {
        if (System.currentTimeMillis() - startTime >= SPLASH_MILLIS) {
            startMain();
        }
    }

    /** Leaves the splash for the main activity, once. */
    private void startMain() {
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

/*
 * Dismiss and cancel both launch the next screen, then post the activity's launchRunnable to run
 * 5000 ms after startTime; cancel first marks the activity finished and clears the splash
 * preference.
 */
package app.settings;

import team.anterra.player.ui.activities.ActivitySplash;

/**
 * Callbacks of the dialog shown on the splash screen: the next screen is launched
 * once the dialog is dismissed or cancelled.
 */
public class SplashDismissListener implements DialogHelper.DialogCallback {

    public final ActivitySplash activity;

    public final long startTime;

    public SplashDismissListener(ActivitySplash activitySplash, long startTime) {
        this.activity = activitySplash;
        this.startTime = startTime;
    }

    @Override
    public void onDismiss() {
        // Skipped once the activity is marked finished, for example after onCancel has set that
        // flag.
        if (!ActivitySplash.isFinished(activity)) {
            activity.launchNext();

            // Remaining time in the 5000 ms window: starting 1200 ms ago gives 3800 ms, and past
            // 5000 ms it goes negative.
            long delay = 5000L - (System.currentTimeMillis() - startTime);

            ActivitySplash.getHandler(activity).postDelayed(activity.launchRunnable, delay);
        }
    }

    @Override
    public void onCancel() {
        ActivitySplash.setFinished(activity, true);

        PrefHelper.setIsSplash(activity.subsPreference, false);

        activity.launchNext();

        long delay = 5000L - (System.currentTimeMillis() - startTime);

        ActivitySplash.getHandler(activity).postDelayed(activity.launchRunnable, delay);
    }

    @Override
    public void onShow() {
        ActivitySplash.onSplashShown(activity);
    }
}

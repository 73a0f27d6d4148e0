/*
 * Shows a video-ads fragment in its own activity and closes the activity when the fragment reports
 * that the ads finished or were skipped. start() puts the mode into the intent and launches the
 * activity for a result. onCreate() reads the mode back, builds the fragment and routes both of
 * its callbacks to closeAds(). closeAds() finishes the activity and then sends a play/pause
 * broadcast 250 ms later. While the ads are on screen, every key except navigation is consumed,
 * and Back does nothing.
 */
package team.anterra.player.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;

import app.settings.PosterActivity;
import app.settings.VideoAdsFragment;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;

public class ActivityVideoAds extends PosterActivity {
    public ActivityVideoAds() {
    }

    public static void start(Activity activity, int mode) {
        Intent intent = new Intent(activity, ActivityVideoAds.class);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 777, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        // Before API 21 the scene-transition options produce no animation, so a plain fade is set
        // explicitly on older devices.
        if (Build.VERSION.SDK_INT < 21) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    // Only D-pad navigation and center keys are passed on; every other key is swallowed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getKeyCode()) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                return super.dispatchKeyEvent(event);

            default:
                return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 2 applies only when the activity is launched without the extra, because
        // start() always sets it.
        VideoAdsFragment fragment = VideoAdsFragment.newInstance(this, this.getIntent().getIntExtra("mode", 2));
        fragment.setCallback(new VideoAdsFragment.VideoAdCallback() {
            @Override
            public void onFinish() {
                ActivityVideoAds.this.closeAds();
            }

            @Override
            public void onSkip() {
                ActivityVideoAds.this.closeAds();
            }
        });
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setTransition(4099);
        transaction.add(16908290, fragment);
        transaction.commit();
    }

    /**
     * Both fragment callbacks end here. The broadcast is posted through a Handler on the calling
     * thread's looper and uses the application context, because this activity has already been
     * asked to finish by the time it runs.
     */
    public void closeAds() {
        this.finish();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityMain.sendPlayPauseBroadcast(ApplicationBase.getContext());
            }
        }, 250L);
    }

    // Back is ignored while the ads are shown.
    @Override
    public void onBackPressed() {
    }
}

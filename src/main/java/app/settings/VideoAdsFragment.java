/*
 * Plays a video ad through the IMA SDK and reports when it ends to a VideoAdCallback. onCreate
 * builds the ads loader, onCreateView supplies the container, and onStart requests ads from the
 * ad_url string, so they rely on that lifecycle order. The loaded AdsManager is initialised, the
 * LOADED event starts playback, and completion, skip, content-resume or any error lead to release,
 * which calls onFinish. In mode 2 a skip button appears after four seconds and reports onSkip.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class VideoAdsFragment extends Fragment implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {
    /**
     * Non-null only between the loaded callback and release, which sets it back to null so a later
     * event cannot destroy it twice.
     */
    public AdsManager adsManager;
    public ViewGroup adContainer;
    public ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    public Button skipButton;
    public VideoAdCallback callback;
    /**
     * Created in onCreate with no looper argument, so it posts to the thread that created it, the
     * fragment's main thread.
     */
    public Handler handler;

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.w("FragmentVideoAds", "ERROR: " + adErrorEvent.getError().getMessage());
        // Errors from both the loader and the manager end here, so any ad failure still reaches
        // callback.onFinish.
        release();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.w("FragmentVideoAds", "TYPE: " + adEvent.getType().name());
        switch (adEvent.getType()) {
            case LOADED: {
                if(adsManager != null) {
                    adsManager.start();
                }
                break;
            }
            // Several of these events can arrive for the same ad, so release may run more than
            // once. Its null check keeps destroy to one call, but onFinish is called each time.
            case SKIPPED:
            case ALL_ADS_COMPLETED:
            case CONTENT_RESUME_REQUESTED:
            case COMPLETED: {
                release();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        sdkFactory = ImaSdkFactory.getInstance();
        // One loader is created per fragment and reused by every loadAds call, so loadAds depends
        // on onCreate having run first.
        adsLoader = sdkFactory.createAdsLoader(getActivity());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                adsManager = adsManagerLoadedEvent.getAdsManager();
                adsManager.addAdErrorListener(VideoAdsFragment.this);
                adsManager.addAdEventListener(VideoAdsFragment.this);
                adsManager.init();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videoads, container, false);
        adContainer = (ViewGroup) view.findViewById(R.id.container);
        skipButton = (Button) view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing skip only notifies the callback and does not call release, so the
                // manager stays alive until the callback or a later event ends it.
                if(callback != null) {
                    callback.onSkip();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a restarted fragment requests ads again; adContainer from
        // onCreateView must already exist.
        loadAds(getString(R.string.ad_url));
        // Needs the arguments bundle set by newInstance; mode 2 is the only value that shows the
        // skip button.
        if (getArguments().getInt("mode") == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipButton.setVisibility(View.VISIBLE);
                    skipButton.requestFocus();
                }
            }, 4000);
        }
    }

    public final void loadAds(String url) {
        // Each request gets a new display container wrapping adContainer, where the SDK draws the
        // ad.
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adContainer);
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(url);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // With no content video to track, the provider always reports that content time is
                // not ready.
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        });

        adsLoader.requestAds(request);
    }

    public final void release() {
        if(adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if(callback != null) {
            callback.onFinish();
        }
    }

    public static VideoAdsFragment newInstance(Activity activity, int mode) {
        VideoAdsFragment videoAdsFragment = new VideoAdsFragment();
        Bundle b = new Bundle();
        b.putInt("mode", mode);
        // The android.transition classes used here exist from API 21 on, so older devices get no
        // transitions.
        if (Build.VERSION.SDK_INT >= 21) {
            videoAdsFragment.setSharedElementEnterTransition(new SharedElementTransition());
            videoAdsFragment.setEnterTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }
        videoAdsFragment.setArguments(b);
        return videoAdsFragment;
    }

    public void setCallback(VideoAdCallback callback) {
        this.callback = callback;
    }

    public interface VideoAdCallback {
        void onFinish();
        void onSkip();
    }
}

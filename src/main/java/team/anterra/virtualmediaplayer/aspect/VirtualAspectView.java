/*
 * A RelativeLayout that shows a video SurfaceView inside a clipping container, with a
 * bottom-centred message TextView, an ExoPlayer SubtitleView, and black overlay and blackout views
 * that are created only when first needed. The screen size is read once in initViews.
 * setVideoAspectRatio, setVideoSize and applyLetterboxLayout compute videoWidth and videoHeight,
 * post a resize of this view, then post applyLayoutInsets, which crops edges by translating,
 * padding and scaling the container. Both runnables go to the same handler, so the inset step
 * reads the size the resize step just set. Messages pass through messageHandler using code 1
 * (show) and code 2 (hide).
 */
package team.anterra.virtualmediaplayer.aspect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SubtitleView;

import app.settings.FontUtils2;

public class VirtualAspectView extends RelativeLayout {

    public RelativeLayout root;

    public RelativeLayout surfaceContainer;
    public SurfaceView surfaceView;

    public SubtitleView exoplayerSubtitleView;

    public View blackout;
    public View overlay;
    public TextView messageView;

    public Handler handler;
    /**
     * Code 1 carries the text in obj and the display time in arg1, and code 2 hides the view.
     * Field initializers run before the constructor body, so this handler already exists when
     * initViews calls hideMessageAfter(0).
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String msgTxt = (String)msg.obj;
                    messageView.setText(msgTxt);
                    messageView.setVisibility(View.VISIBLE);
                    // Only later queued messages are removed here, because the message being
                    // handled has already left the queue.
                    hideMessageAfter(msg.arg1);
                    break;
                case 2:
                    messageView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Width divided by height. 0 means the video fills the whole screen.
     */
    public float aspectRatio;

    /**
     * Physical pixel size from getRealSize. These four size fields are assigned only in initViews,
     * so later size changes are never picked up.
     */
    public int screenHeight;
    public int screenWidth;
    public int videoHeight;
    public int videoWidth;

    public float density;

    public SubtitleView getExoplayerSubtitleView() {
        return exoplayerSubtitleView;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public VirtualAspectView(Context context) {
        super(context);
        initViews();
    }

    public VirtualAspectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Clearing both codes means each show or hide call replaces any earlier pending one instead of
     * queuing behind it.
     */
    public void cancelPendingMessages() {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
    }

    public void initViews() {

        Context context = getContext();

        root = this;
        handler = new Handler();

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point pt = new Point();
        display.getRealSize(pt);

        screenHeight = pt.y;
        screenWidth = pt.x;

        density = this.getResources().getDisplayMetrics().density;

        // Until a ratio or size is given, the video is laid out at full screen.
        videoHeight = screenHeight;
        videoWidth = screenWidth;

        surfaceContainer = new RelativeLayout(context);

        surfaceView = new SurfaceView(context);
        surfaceView.setWillNotDraw(false);

        // The same LayoutParams instance is given to both the surface and its container, so a new
        // instance is created below for the message view.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        surfaceContainer.setLayoutParams(lp);

        surfaceContainer.addView(surfaceView);

        addView(surfaceContainer);

        messageView = new TextView(context);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // These margins and paddings are raw pixels, while the text size below is in sp.
        lp.setMargins(50, 50, 50, 50);

        messageView.setPadding(30, 30, 30, 30);
        messageView.setLayoutParams(lp);
        messageView.setTextColor(0xFFeeeeee);
        messageView.setBackgroundColor(0x44FFFFFF);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
        FontUtils2.applyFontRecursive(messageView, 8);

        // Children draw in the order they are added, so an overlay or blackout added later covers
        // the message and the subtitles.
        addView(messageView);

        // The view is visible until this queued hide message is processed.
        hideMessageAfter(0);

        exoplayerSubtitleView = new SubtitleView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        exoplayerSubtitleView.setLayoutParams(lp);
        addView(exoplayerSubtitleView);
    }

    public void setVideoAspectRatio(float aspectRatio) {
        setVideoAspectRatio(aspectRatio, 0, 0, 0, 0);
    }

    /**
     * Fit to the screen height first, then shrink if the result is too wide. For a 1920x1080
     * screen at 4/3, fitWidth is 1440, which fits, giving 1440x1080. At 2.39, fitWidth is 2581 and
     * too wide, so the width becomes 1920 and the height becomes (int)(1080*1920/2581) = 803.
     */
    public void setVideoAspectRatio(float aspectRatio, int l, int t, int r, int b) {

        this.aspectRatio = aspectRatio;

        // An exact float comparison, so only a ratio of exactly 0 selects full screen.
        if(this.aspectRatio == 0) {
            videoHeight = screenHeight;
            videoWidth = screenWidth;
        } else {
            videoHeight = screenHeight;
            int fitWidth = (int) (screenHeight * this.aspectRatio);
            videoWidth = fitWidth;
            if(fitWidth > screenWidth) {
                videoWidth = screenWidth;
                videoHeight = (int) (screenHeight * ((float)screenWidth / (float)fitWidth));
            }
        }

        resizeView(videoWidth, videoHeight);
        applyLayoutInsets(l, t, r, b);
    }

    public void setVideoSize(int videoWidth, int videoHeight, float aspectRatio, int l, int t, int r, int b) {

        // An explicit size is used only when both sides are positive and strictly smaller than the
        // screen. Equal, larger or zero sizes fall back to fitting by ratio.
        if(videoWidth > 0 && videoHeight > 0 && videoWidth < screenWidth && videoHeight < screenHeight) {
            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;
            resizeView(videoWidth, videoHeight);
            applyLayoutInsets(l, t, r, b);
        } else {
            setVideoAspectRatio(aspectRatio, l, t, r, b);
        }
    }

    /**
     * The update is posted, not applied at once. It changes this view's existing params, so the
     * parent must supply RelativeLayout.LayoutParams or the cast throws ClassCastException.
     */
    public void resizeView(final int width, final int height) {
        final RelativeLayout self = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)self.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.width = width;
                params.height = height;
                setLayoutParams(params);
            }
        });
    }

    /**
     * Example: an input of 10 with density 2 and ratio 0.75 gives 15 pixels.
     */
    public int scaledValue(int in, float ratio) {
        return (int) (in * density * ratio);
    }

    /**
     * Insets are scaled by how much smaller the video is than the screen. A 1440-wide video on a
     * 1920 screen uses ratioX 0.75. Zero sizes keep the ratio at 1.
     */
    public final void applyLayoutInsets(final int l, final int t, final int r, final int b) {

        float w = 1;
        float h = 1;

        if (videoWidth != 0 && screenWidth != 0) {
            w = (float) videoWidth / (float) screenWidth;
        }

        if (videoHeight != 0 && screenHeight != 0) {
            h = (float) videoHeight / (float) screenHeight;
        }

        final float ratioX = w;
        final float ratioY = h;
        final RelativeLayout self = this;
        // Because this is queued after resizeView's runnable on the same handler, the params below
        // already hold the new width and height.
        this.handler.post(new Runnable() {
            @Override
            public void run() {

                float widthDiff = (float) ((RelativeLayout.LayoutParams) self.getLayoutParams()).width;
                // The remaining visible width is stretched back to full width. With a width of
                // 1440 and left and right insets of 15 each, scaleX = 1440/1410 ≈ 1.021.
                float scaleX = (float) ((RelativeLayout.LayoutParams) self.getLayoutParams()).width / (widthDiff - scaledValue(l, ratioX) - scaledValue(r, ratioX));

                float heightDiff = (float) ((RelativeLayout.LayoutParams) self.getLayoutParams()).height;
                float scaleY = (float) ((RelativeLayout.LayoutParams) self.getLayoutParams()).height / (heightDiff  - scaledValue(t, ratioY) - scaledValue(b, ratioY));

                // Shifting the surface left and up by the left and top insets moves the cropped
                // strip outside the container's clip.
                surfaceView.setTranslationX(-scaledValue(l, ratioX));
                surfaceView.setTranslationY(-scaledValue(t, ratioY));

                surfaceContainer.setClipChildren(true);
                surfaceContainer.setClipToPadding(true);
                // Padding is negative on the left and top and positive on the right and bottom,
                // which offsets the clipped content area by the right and bottom insets.
                surfaceContainer.setPadding(-scaledValue(r, ratioX), -scaledValue(b, ratioY), scaledValue(r, ratioX), scaledValue(b, ratioY));

                // A top-left pivot makes the scaling grow right and down from the origin, which
                // matches the translation above, instead of growing around the centre.
                surfaceContainer.setPivotX(0);
                surfaceContainer.setPivotY(0);
                surfaceContainer.setScaleX(scaleX);
                surfaceContainer.setScaleY(scaleY);
            }
        });
    }

    // Messages

    public void showMessage(String msg, int duration) {
        cancelPendingMessages();
        // Sent immediately. The duration only starts counting when the code-1 handler schedules
        // the hide.
        messageHandler.sendMessage(messageHandler.obtainMessage(1, duration, 0, msg));
    }

    public void hideMessageAfter(int duration) {
        cancelPendingMessages();
        messageHandler.sendEmptyMessageDelayed(2, duration);
    }

    // Overlays

    public void animateOverlayAlpha(final float alpha, final int duration) {

        // Created once and reused. fadeOutOverlay detaches it, so it is re-attached here when
        // needed.
        if (overlay == null) {
            overlay = new View(getContext());
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            overlay.setBackgroundColor(0xFF000000);
        }

        if (overlay.getParent() == null) {
            addView(overlay);
        }

        // This clears only legacy View animations and does not affect the ViewPropertyAnimator
        // used below.
        overlay.clearAnimation();

        overlay.animate().alpha(alpha).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If the fade ended while the overlay was detached, or it stopped short of the
                // target alpha, the same fade is started again.
                if (overlay.getParent() == null || overlay.getAlpha() != alpha) {
                    animateOverlayAlpha(alpha, duration);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public void fadeOutOverlay(float originAlpha, int duration) {

        if (overlay != null && overlay.getParent() != null) {
            overlay.clearAnimation();
            // The listener is cleared before cancel so that the retry in animateOverlayAlpha does
            // not restart the fade-in.
            overlay.animate().setListener(null).cancel();

            // The fade starts from originAlpha rather than the current alpha, so the overlay may
            // jump before fading.
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(overlay, "alpha", originAlpha,  0.0f).setDuration(duration);
            outAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Detaching on both end and cancel keeps the overlay out of the layout until
                    // animateOverlayAlpha attaches it again.
                    removeView(overlay);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeView(overlay);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            outAnimator.start();
        }
    }

    // Blackout

    public Runnable showBlackoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Created and attached on the first show only. After that, only its visibility is
            // toggled.
            if (blackout == null) {
                blackout = new View(root.getContext());
                blackout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                blackout.setBackgroundColor(0xFF000000);
                root.addView(blackout);
            }

            blackout.setVisibility(View.VISIBLE);
        }
    };

    public Runnable hideBlackoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (blackout != null) {
                blackout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * This still goes through the handler with zero delay, so it runs after the work already
     * queued.
     */
    public void hideBlackout() {
        hideBlackoutAfter(0);
    }

    /**
     * Removing both runnables lets the most recent show or hide call decide the final state.
     */
    public void hideBlackoutAfter(int delay) {
        handler.removeCallbacks(hideBlackoutRunnable);
        handler.removeCallbacks(showBlackoutRunnable);
        handler.postDelayed(hideBlackoutRunnable, delay);
    }

    public void showBlackoutAfter(int delay) {
        handler.removeCallbacks(hideBlackoutRunnable);
        handler.removeCallbacks(showBlackoutRunnable);
        handler.postDelayed(showBlackoutRunnable, delay);
    }

    // Fills the screen and crops a quarter of the 4:3 overflow from top and bottom
    public void applyLetterboxLayout(int l, int t, int r, int b) {
        // Example: on a 1920x1080 screen, stretchedHeight is 1440, and (1440-1080)/4 = 90 is added
        // to the top and bottom insets. On a 1080x1920 screen the overflow is negative: -1110/4
        // truncates to -277, which shrinks the vertical insets.
        int originalWidth = screenWidth;
        int originalHeight = screenHeight;

        float targetRatio = 0.75f;
        int stretchedHeight = (int) (originalWidth * targetRatio);

        int cropVertical = (stretchedHeight - originalHeight) / 4;

        videoHeight = originalHeight;
        videoWidth = originalWidth;
        resizeView(originalWidth, originalHeight);

        // These insets are in pixels but are multiplied by density again in scaledValue. With
        // density 1, a height of 1080 and no caller insets, scaleY is 1080/900 = 1.2.
        applyLayoutInsets(
                l,
                t + cropVertical,
                r,
                b + cropVertical
        );
    }

}

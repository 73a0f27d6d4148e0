/*
 * Shows a web page in a full-screen WebView that is driven by a D-pad. Key events move an
 * on-screen pointer view, scroll the page once the pointer reaches an edge, and turn the centre
 * key into a touch at the pointer's centre. dispatchKeyEvent picks one of two key handlers by API
 * level. Both handlers share the pointer flags (animating, blockLeft, closeOnLeft, upEnabled,
 * qrEnabled) and delay hints and dialogs through one Handler. A short back press adds a
 * PlaybackFragment overlay whose callbacks navigate, reload or close the page, and the next
 * navigation key removes it again. Observers bound in bindViews keep the connection, mute,
 * player-state and loading icons in step with shared LiveData.
 */
package team.anterra.player.webview;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import androidx.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.settings.DeviceInfo;
import app.settings.ConnectionLiveData;
import app.settings.ConnectionChecks;
import app.settings.DialogHelper;
import app.settings.FileStore;
import app.settings.AppConfig;
import app.settings.IconLiveData;
import app.settings.LocaleUtils;
import app.settings.PlaybackFragment;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.StateTransition;
import app.settings.TextFormatter;
import app.settings.ThemeColors;
import app.settings.ToastUtils;
import app.settings.VolumeLiveData;
import app.settings.ViewStyler;

import team.anterra.player.ActivityMain;
import team.anterra.player.applications.DownloadFileWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * D-pad browser screen; every key event goes through dispatchKeyEvent to one of two handlers
 * chosen in onCreate.
 */
public class ActivityWebview extends AppCompatActivity {

    /**
     * Base duration in milliseconds for pointer animations. The legacy handler scales it by the
     * share of distance left, and the API 19 handler uses DURATION - 400 = 1100 ms.
     */
    private static final int DURATION = 1500;
    /**
     * Pixels the page scrolls per key press once the pointer is pinned at an edge.
     */
    private static final int SCROLL_AMOUNT = 70;
    /**
     * A 650 ms wait before a delayed action (the page dialog, re-enabling UP or QR) runs. Each
     * repeat press removes and re-posts the action, so it fires only 650 ms after the last press.
     */
    private static final int KEY_HOLD_DELAY = 600 + 50;
    /**
     * Edge tolerance in pixels: the pointer counts as at an edge when one more step of 10 would
     * reach or cross it.
     */
    private static final float STEP = 10.0F;

    /**
     * Set to this in onCreate; the loading-icon runnable reads it through getActivityContext.
     */
    public Context activityContext;

    public ImageView playerStateIcon;
    public ImageView muteIcon;
    public ImageView loadingIcon;
    public ImageView noConnectionIcon;
    public ImageView connectionLinkIcon;

    /**
     * Non-null while the overlay is added; both key handlers check it to decide whether keys
     * belong to the overlay.
     */
    public PlaybackFragment playbackFragment;

    /**
     * True while a pointer animation runs, set by animListener. Key handlers skip starting a new
     * animation while it is set, and clampPointer clears it.
     */
    public boolean animating;
    /**
     * Chosen once in onCreate from the SDK level; it selects handleKeyApi19 or handleKeyLegacy.
     */
    public boolean useApi19Keys;
    public View pointer;
    public WebView webView;


    /**
     * Set by showBackRunnable once the pointer rests at the left edge. While it is set, releasing
     * a key schedules closeFlagRunnable and is consumed, and in handleKeyApi19 LEFT presses fall
     * through to the default dispatch. A RIGHT press clears it.
     */
    public boolean blockLeft = false;
    /**
     * Starts true and is read only by handleKeyApi19, where a LEFT press while it is set finishes
     * with result 2003. So on that path, a LEFT press before any RIGHT press closes the page.
     * RIGHT clears it, and closeFlagRunnable sets it again while the pointer is still at X 0.
     */
    public boolean closeOnLeft = true;
    /**
     * Screen width divided by height. It multiplies horizontal animation durations, so a sideways
     * sweep takes longer on wide screens.
     */
    public float speedFactor;
    public String title;
    public String subtitle;
    public String url;
    /**
     * Read from the "firstedid" extra; when true, the URL input dialog opens as soon as the
     * activity is created.
     */
    public Boolean firstEdit;
    /**
     * Accelerating from API 19, linear below; shared by every pointer animation.
     */
    public TimeInterpolator interpolator;
    public TextView backText;
    public View backContainer;
    public View qrContainer;
    public AppCompatImageView backArrow;
    public TextView arrowText;
    public ProgressBar progressBar;

    /**
     * The no-connection dialog now on screen. It is kept so updateConnectionState shows it only
     * once and can cancel it when the network returns.
     */
    public AlertDialog connectionDialog;

    /**
     * Handlers for the PlaybackFragment overlay. Navigation actions first remove the overlay so
     * the WebView is focusable again before the page changes.
     */
    public PlaybackFragment.PlaybackCallbacks playbackCallbacks = new PlaybackFragment.PlaybackCallbacks() {
        @Override
        public void close() {
            // Same result code as the API 19 close-on-left path.
            setResult(2003);
            finish();
        }

        @Override
        public boolean canGoForward() {
            return webView.canGoForward();
        }

        @Override
        public boolean canGoBack() {
            return webView.canGoBack();
        }

        @Override
        public void onBack() {
            hideBrowserFragment();
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }

        @Override
        public void onForward() {
            hideBrowserFragment();
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }

        @Override
        public String getSubtitle() {
            // Returns null rather than an empty string when the WebView has no URL yet.
            if (!TextUtils.isEmpty(webView.getUrl())) {
                return webView.getUrl();
            }
            return null;
        }

        @Override
        public String getTitle() {
            // Uses the live page title when there is one, otherwise the title passed in the
            // intent.
            if (!TextUtils.isEmpty(webView.getTitle())) {
                return webView.getTitle();
            }
            return title;
        }

        @Override
        public void onFadeOutComplete2() {
            // The fade-out can end after the activity has started finishing; the fragment
            // transaction is skipped then.
            if (checkAlive(ActivityWebview.this)) {
                hideBrowserFragment();
            }
        }

        @Override
        public void onRefresh() {
            hideBrowserFragment();
            // With nothing loaded there is nothing to reload, but the overlay is still removed.
            if (!TextUtils.isEmpty(webView.getUrl())) {
                webView.reload();
            }
        }

        @Override
        public void onFadeInComplete2() {

        }

        @Override
        public void onHome(String url) {
            hideBrowserFragment();
            // Sends the same extra request headers as the initial load in onCreate.
            webView.loadUrl(url, DeviceInfo.getHeaderMap(webView.getContext()));
        }

        @Override
        public void onEdit() {
            hideBrowserFragment();
            // Prefills the URL input dialog with the current page address.
            openUrlOf(ActivityWebview.this, webView.getUrl());
        }
    };

    /**
     * Hides the loading icon and resets its tint to orange_soft, replacing any colour bindViews
     * applied from ActivityMain.loadingColor.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
                if (getActivityContext(ActivityWebview.this)!=null)
                loadingIcon.setColorFilter(ContextCompat.getColor(getActivityContext(ActivityWebview.this), R.color.orange_soft), PorterDuff.Mode.SRC_IN);
            }
        }
    };
    /**
     * Posted by showPlaybackFragment right after the add transaction, so the overlay is asked to
     * hide its controls once it is queued for attachment.
     */
    public Runnable dismissPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackFragment != null) {
                playbackFragment.hideControlsOverlay(true);
            }
        }
    };
    /**
     * Tracks whether the pointer is animating. Cancel and repeat also clear the flag, so a stopped
     * animation does not leave new animations blocked.
     */
    public Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            animating = false;
        }
    };
    /**
     * Used only by the API 19 handler, whose animations aim one full view past the current
     * position. On each frame, once the pointer leaves the WebView bounds, clampPointer cancels
     * the animation and the pointer is pinned to that edge. Example: Y 300 in a 1000 px view
     * animates toward -700, and is stopped and set to 0 as soon as Y drops below 0. Only one axis
     * is corrected per frame because of the else-if chain.
     */
    public ValueAnimator.AnimatorUpdateListener boundsListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (pointer.getX() < 0) {
                clampPointer();
                pointer.setX(0);
            } else if (pointer.getX() > webView.getWidth()) {
                clampPointer();
                pointer.setX(webView.getWidth() - pointer.getWidth());
            } else if (pointer.getY() < 0) {
                clampPointer();
                pointer.setY(0);
            } else if (pointer.getY() > webView.getHeight()) {
                clampPointer();
                pointer.setY(webView.getHeight() - pointer.getHeight());
            }

        }
    };
    /**
     * Single main-thread handler for every delayed action here. Each post is preceded by
     * removeCallbacks, so at most one copy of a runnable is pending.
     */
    public Handler handler = new Handler();
    public Runnable showBackRunnable = new Runnable() {
        @Override
        public void run() {
            // X - 10 equals -10 only when the pointer sits at X 0, the left edge.
            if (pointer.getX() - STEP == -STEP) {
                blockLeft = true;
                backText.setText(getBaseContext().getString(R.string.back));
            }
        }
    };
    /**
     * Whether a RIGHT press at the right edge may schedule the page dialog; every LEFT press
     * disarms it.
     */
    public boolean qrEnabled = true;
    public Runnable showQrText = new Runnable() {
        @Override
        public void run() {
            // Right-edge test with STEP tolerance on both sides. For example, with width 1920 and
            // pointer width 40, an X of 1860 or more counts as at the edge.
            if (pointer.getX() + STEP + pointer.getWidth() >= webView.getWidth() - STEP) {
                // At the right edge the hint switches to the QR action and arms qrEnabled.
                // Anywhere else it reverts to the right arrow, which is the left-arrow icon
                // rotated 180 degrees.
                qrEnabled = true;
                arrowText.setText(getBaseContext().getString(R.string.qrcode));
                backArrow.setRotation(0);
                backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));
            } else {
                qrEnabled = false;
                arrowText.setText(getBaseContext().getString(R.string.toright));
                backArrow.setRotation(180);
                backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));
            }
        }
    };
    public Runnable closeFlagRunnable = new Runnable() {
        @Override
        public void run() {
            // Armed only if the pointer is still at X 0 when this runs, 600 ms after a key release
            // while blockLeft is set.
            closeOnLeft = (pointer.getX() - STEP == -STEP);
        }
    };
    /**
     * Posted with KEY_HOLD_DELAY to restore UP handling after a DOWN press cleared upEnabled.
     */
    public Runnable enableUpRunnable = () -> upEnabled = true;
    /**
     * Re-arms the QR action KEY_HOLD_DELAY after a RIGHT press at the edge found it disarmed.
     */
    public Runnable enableQrRunnable = () -> qrEnabled = true;
    public boolean upEnabled = true;
    /**
     * Last page dialog shown, kept so showDialog does not open a second one on top of it.
     */
    public AlertDialog webDialog = null;
    /**
     * Shows the page title and URL in a DialogHelper dialog. It is skipped when no URL is loaded
     * or when the earlier dialog is still showing.
     */
    public Runnable showDialog = () -> {
        if (!TextUtils.isEmpty(webView.getUrl())) {
            if (webDialog == null || !webDialog.isShowing()) {
                webDialog = DialogHelper.showDialog(ActivityWebview.this, webView.getTitle(), webView.getUrl(),
                        webView.getUrl(), true);
            }
        }
    };

    /**
     * Every key event goes through one of the two handlers; each falls back to the default
     * dispatch for keys it does not consume.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (useApi19Keys) {
            return handleKeyApi19(event);
        } else {
            return handleKeyLegacy(event);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Theme and locale are applied before super.onCreate so the layout inflates with them.
        setTheme(ThemeColors.themeStyle());
        LocaleUtils.applyAppLocale(this);
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, a toast is shown and the activity finishes before any
        // view field below is assigned.
        try {
            setContentView(R.layout.activity_webview);
        } catch (Exception e) {
            ToastUtils.showToast(this, R.string.toast_webview_missing);
            finish();
            return;
        }

        activityContext = this;

        // When this preference flag is set, ActivityMain.restart is called with this activity.
        if (PrefHelper.getNeedRefreshUi()) {
            ActivityMain.restart(this);
        }

        // API 19 and up use the overshoot-and-clamp key handler with an accelerating curve. Older
        // levels use distance-scaled animations on a linear curve.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            useApi19Keys = true;
            interpolator = new AccelerateInterpolator(1);
        } else {
            useApi19Keys = false;
            interpolator = new LinearInterpolator();
        }

        // Extra keys match those written by start(), including the "firstedid" spelling.
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        url = getIntent().getStringExtra("url");
        firstEdit = getIntent().getBooleanExtra("firstedid", false);

        TextView titleTV = findViewById(R.id.title);
        titleTV.setText(title);
        ViewStyler.applyLightView(titleTV);

        backContainer = findViewById(R.id.back_container);
        backText = findViewById(R.id.back);
        backText.setText(TextFormatter.formatHeader(this, backText.getText().toString()));
        ViewStyler.applyLightView(backText);

        qrContainer = findViewById(R.id.qr_container);
        backArrow = qrContainer.findViewById(R.id.arrow);
        arrowText = qrContainer.findViewById(R.id.arrow_text);
        arrowText.setText(TextFormatter.formatHeader(this, getString(R.string.toright)));
        ViewStyler.applyLightView(arrowText);

        backArrow.setBackgroundColor(ThemeColors.circleButtonActive(activityContext));
        backContainer.findViewById(R.id.arrow_left).setBackgroundColor(ThemeColors.circleButtonActive(activityContext));

        ((TextView)findViewById(R.id.subtitle)).setText(subtitle);

        progressBar = findViewById(R.id.progress);
        // Hidden until onPageStarted shows it; onPageFinished hides it again, and
        // onProgressChanged feeds it values from 0 to 100.
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.title_container).setBackgroundColor(ThemeColors.interfaceMain1(this));
        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(this));


        pointer = findViewById(R.id.pointer);
        pointer.setFocusableInTouchMode(false);
        pointer.setFocusable(false);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The first page loads with the extra request headers from DeviceInfo.
        webView.loadUrl(url, DeviceInfo.getHeaderMap(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                getProgressBar(ActivityWebview.this).setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getProgressBar(ActivityWebview.this).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getProgressBar(ActivityWebview.this).setVisibility(View.VISIBLE);
            }
        });

        ActivityWebview activity = this;
        // Downloads go ahead only when AppConfig enables them and the MIME type is not on the
        // configured list. Storage permission is then requested, a start toast naming the URL is
        // shown, and the file is queued with DownloadFileWork.
        webView.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (AppConfig.isDownloadEnabled() && !isListed(mimetype)) {
                FileStore.requestStoragePermission(activity, 0);
                ToastUtils.showToast(activity, String.format(getString(R.string.toast_file_download_start), url1));
                DownloadFileWork.enqueue(url1);
            } else {
                ToastUtils.showToast(activity, R.string.toast_webbrowser_forbidden_download);
            }
        });

        // Scales horizontal pointer animation durations by the screen aspect ratio
        speedFactor = DeviceInfo.getScreenWidth() / DeviceInfo.getScreenHeight();

        webView.getSettings().setUserAgentString(PrefHelper.getWebBrowserUserAgentOrDefault(this));
        // An empty prefill leaves the input dialog blank for typing a first address.
        if (firstEdit) {
            openUrl("");
        }

        bindViews();

    }

    /**
     * Static accessors used by the anonymous classes above to reach instance state through
     * ActivityWebview.this; the set methods return the value they assign.
     */
    public static String getTitle2(ActivityWebview aw) {return aw.title;}
    public static View getPointer(ActivityWebview aw) {return aw.pointer;}
    public static boolean checkAlive(ActivityWebview aw) {return aw.isAliveNow();}
    public static Context getActivityContext(ActivityWebview aw) {return aw.activityContext;}
    public static TextView getBackText(ActivityWebview aw) {return aw.backText;}
    public static AppCompatImageView getBackArrow(ActivityWebview aw) {return aw.backArrow;}
    public static WebView getWebView(ActivityWebview aw) {return aw.webView;}
    public static TextView getArrowText(ActivityWebview aw) {return aw.arrowText;}
    public static ProgressBar getProgressBar(ActivityWebview aw) {return aw.progressBar;}
    public static void clampPointerOf(ActivityWebview aw) {aw.clampPointer();}
    public static void openUrlOf(ActivityWebview aw, String url) {aw.openUrl(url);}

    public static boolean setCloseOnLeft(ActivityWebview aw,boolean val) {return aw.closeOnLeft = val;}
    public static boolean setBlockLeft(ActivityWebview aw,boolean val) {return aw.blockLeft = val;}
    public static boolean setAnimating(ActivityWebview aw,boolean val) {return aw.animating = val;}

    public void bindViews() {

        playerStateIcon = findViewById(R.id.player_state);
        muteIcon = findViewById(R.id.player_mute);
        loadingIcon = findViewById(R.id.loading);
        noConnectionIcon = findViewById(R.id.noconnection_adapter);
        connectionLinkIcon = findViewById(R.id.noconnection_link);

        // These observers are bound to this activity's lifecycle and stop when it is destroyed.
        ConnectionLiveData.getInstance().observe(this, connectionState -> {
            if (!isFinishingOrDestroyed() && connectionState != null) {
                // When the new state passes shouldApply(3), ActivityMain.reconnect runs. The icon
                // refresh below runs for every change, and any exception from it is only logged.
                if (connectionState.shouldApply(3)) {
                    ActivityMain.reconnect(this);
                }

            }
            try {
                updateConnectionState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        VolumeLiveData.getInstance(this).observe(this, this::setMuteVisibility);
        IconLiveData.getInstance().observe(this, iconMap -> updatePlayerState());

        // A non-zero ActivityMain.loadingColor resource id retints the loading icon.
        if (loadingIcon != null && ActivityMain.loadingColor != 0) {
            loadingIcon.setColorFilter(ContextCompat.getColor(this, ActivityMain.loadingColor), PorterDuff.Mode.SRC_IN);
        }
        // A non-empty list shows the loading icon at once, an empty list hides it after 2000 ms,
        // and null hides it immediately. The pending hide is removed first, so a stale one cannot
        // hide an icon that was just shown again.
        RecentSearchLiveData.getInstance().observe(this, recentSearches -> {
            if (recentSearches != null) {
                handler.removeCallbacks(hideLoadingRunnable);
                if (!recentSearches.isEmpty()) {
                    loadingIcon.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(hideLoadingRunnable, 2000);
                }
            } else {
                loadingIcon.setVisibility(View.GONE);
            }
        });

        // LiveData delivers values only once the lifecycle has started, so the current values are
        // applied here straight away.
        updatePlayerState();
        setMuteVisibility(VolumeLiveData.getInstance(this).getValue());
        updateConnectionState();
    }

    /**
     * Shows the player-state icon from key 0 of the shared icon map. A null map hides it.
     */
    public final void updatePlayerState() {
        LiveData iconMap = IconLiveData.getInstance();
        HashMap<Integer, String> states = (HashMap<Integer, String>) iconMap.getValue();

        if (states != null) {
            // The entry holds a drawable resource id as a decimal string. Any icon other than
            // ic_empty is shown, and ic_empty leaves the visibility as it was.
            if (Integer.valueOf(states.get(0)) != R.drawable.ic_empty) {
                playerStateIcon.setVisibility(View.VISIBLE);
                playerStateIcon.setImageDrawable(AppCompatResources.getDrawable(playerStateIcon.getContext(), Integer.valueOf(states.get(0))));
            }
        } else {
            playerStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Null means no volume state yet, and the icon is left as it is.
     */
    public void setMuteVisibility(@Nullable Boolean mute) {
        if (mute != null) {
            if (mute) {
                muteIcon.setVisibility(View.VISIBLE);
            } else {
                muteIcon.setVisibility(View.GONE);
            }
        }
    }

    public void updateConnectionState() {
        boolean connection = DeviceInfo.isNetworkAvailable(this);
        noConnectionIcon.setVisibility(connection ? View.GONE : View.VISIBLE);

        if (!connection) {
            // Shows the offline dialog only if none is on screen, so repeated updates while
            // offline do not stack dialogs.
            if (connectionDialog == null || !connectionDialog.isShowing()) {
                connectionDialog = ConnectionChecks.showNoConnectionDialog(this);
            }
        } else {
            // Back online: the dialog is cancelled. A failing cancel is logged, and the reference
            // is dropped anyway.
            if (connectionDialog != null) {
                try {
                    connectionDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectionDialog = null;
            }
        }
        // The link icon is used only when secondary servers are configured or premium is enabled
        // with a non-empty link; otherwise it stays hidden. Java binds && tighter than ||, so the
        // two halves are alternatives.
        if ((AppConfig.isSecondaryEnabled() && AppConfig.getServerListSecondary().length != 0) ||
                AppConfig.isPremiumEnabled() && !TextUtils.isEmpty(PrefHelper.getPremiumLink(this))) {

            StateTransition connectionState = ConnectionLiveData.getInstance().getValue();

            // A null state or a null current value leaves the icon as it was.
            if (connectionState != null && connectionState.current != null) {
                switch (ConnectionLiveData.getInstance().getValue().current) {
                    case enable:
                        connectionLinkIcon.setVisibility(View.GONE);
                        break;
                    case disable:
                        connectionLinkIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_disable));
                        connectionLinkIcon.setVisibility(View.VISIBLE);
                        break;
                    case unknow:
                        connectionLinkIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_unknow));
                        connectionLinkIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            connectionLinkIcon.setVisibility(View.GONE);
        }


    }

    /**
     * Key handling below API 19. Animations run straight to the edge with durations scaled by the
     * remaining distance, and a press at an edge scrolls the page instead.
     */
    public boolean handleKeyLegacy(KeyEvent event) {
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        // While the overlay is shown, a navigation key-down removes it and still reaches the
        // default dispatch, while its key-up is swallowed. Other keys go to the default dispatch.
        if (hasPlaybackFragment()) {
            if (DeviceInfo.isNavigationKey(event.getKeyCode())) {
                if (up) {
                    return true;
                }
                if (down) {
                    hideBrowserFragment();
                }
            }
            return super.dispatchKeyEvent(event);
        }

        // Releasing a key stops a running glide where it is, so the pointer moves only while the
        // key is held.
        if (up) {
            if (animating) {
                clampPointer();
            }
            // While blockLeft holds, the release arms closeFlagRunnable after 600 ms and is
            // consumed; another release within that time restarts the wait.
            if (blockLeft) {
                handler.removeCallbacks(closeFlagRunnable);
                handler.postDelayed(closeFlagRunnable, 600);
                return true;
            }
        } else if (down) {
            final float height = (float) webView.getHeight();
            final float width = (float) webView.getWidth();
            int count = event.getRepeatCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Below the top edge band. After a DOWN press has cleared upEnabled, this
                    // press only schedules re-enabling. Otherwise the pointer glides to Y 0 over
                    // DURATION scaled by distance; for example, Y 500 in a 1000 px view takes 750
                    // ms.
                    if (pointer.getY() - STEP > 0) {
                        if (!upEnabled) {
                            handler.removeCallbacks(enableUpRunnable);
                            handler.postDelayed(enableUpRunnable, KEY_HOLD_DELAY);
                        } else if (!animating)

                            pointer.animate().y(0).setDuration((long) (DURATION * (pointer.getY() / height)))
                                    .setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .start();
                    } else {
                        // At the top, the page scrolls up 70 px if it can. Otherwise the page
                        // dialog is scheduled and opens 650 ms after the last repeat of the key.
                        // The pointer is then pinned at Y 0.
                        if (webView.canScrollVertically(-1)) {
                            webView.scrollBy(0, -SCROLL_AMOUNT);
                        } else {
                            handler.removeCallbacks(showDialog);
                            handler.postDelayed(showDialog, KEY_HOLD_DELAY);
                        }
                        setPointerY(0);

                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Any DOWN press suspends UP until enableUpRunnable runs.
                    upEnabled = false;
                    // Glides to the bottom over the remaining share of DURATION; for example, Y
                    // 250 in a 1000 px view gives 1125 ms. At the bottom the page scrolls down 70
                    // px instead.
                    if (pointer.getY() + STEP + pointer.getHeight() < height) {
                        if (!animating)
                            pointer.animate().y(height - pointer.getHeight()).setDuration((long) (DURATION * (1 - pointer.getY() / height)))
                                    .setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .start();
                    } else {
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, SCROLL_AMOUNT);
                        }
                        setPointerY(height - pointer.getHeight());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Moving left resets the hint to the right arrow and disarms the QR action.
                    qrEnabled = false;
                    arrowText.setText(getBaseContext().getString(R.string.toright));
                    backArrow.setRotation(180);
                    backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));

                    // At X 0 with no room to scroll left, showBackRunnable runs on the next loop
                    // turn and arms blockLeft.
                    if (pointer.getX() - STEP == -STEP && !webView.canScrollHorizontally(-1)) {
                        handler.removeCallbacks(showBackRunnable);
                        handler.postDelayed(showBackRunnable, 0);
                    } else if (pointer.getX() - STEP > 0) {
                        if (!animating) {

                            pointer.animate().x(0).setDuration((long) (DURATION * (pointer.getX() / width) * speedFactor))
                                    .setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .start();
                            handler.removeCallbacks(showBackRunnable);
                            handler.postDelayed(showBackRunnable, ((long) (DURATION * (pointer.getX() / width) * speedFactor)) + 300);
                        }
                    } else {
                        // Within one STEP of the edge, or at X 0 on a page that scrolls left: the
                        // page scrolls 70 px left if it can, and the pointer is pinned to X 0.
                        if (webView.canScrollHorizontally(-1)) {
                            webView.scrollBy(-SCROLL_AMOUNT, 0);
                        }
                        setPointerX(0);
                    }

                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // True for any X above -20, so every RIGHT press clears the left-edge flags
                    // and restores the back label.
                    if (pointer.getX() + STEP > -STEP) {
                        blockLeft = false;
                        closeOnLeft = false;
                        backText.setText(getBaseContext().getString(R.string.toleft));
                    }
                    // showQrText runs after this handler returns, so the qrEnabled check below
                    // still sees the value left by earlier events.
                    handler.removeCallbacks(showQrText);
                    handler.postDelayed(showQrText, 0);

                    // At the right edge with no more page below, the QR hint shows at once. Before
                    // the edge, the pointer glides right over the remaining share of the scaled
                    // duration.
                    if (pointer.getX() + STEP + pointer.getWidth() >= width && !webView.canScrollVertically(1)) {
                        arrowText.setText(getBaseContext().getString(R.string.qrcode));
                        backArrow.setRotation(0);
                        backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));

                    } else if (pointer.getX() + STEP + pointer.getWidth() < width) {
                        if (!animating)

                            pointer.animate().x(width - pointer.getWidth()).setDuration((long) (DURATION * (1 - pointer.getX() / width) * speedFactor))
                                    .setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .start();

                    }

                    // At the right edge, the page scrolls right 70 px if it can. Otherwise a press
                    // with QR disarmed schedules enableQrRunnable, and a press with QR armed
                    // schedules the page dialog. The pointer is then pinned flush with the right
                    // side.
                    if (pointer.getX() + STEP + pointer.getWidth() >= width) {
                        if (webView.canScrollHorizontally(1)) {
                            webView.scrollBy(SCROLL_AMOUNT, 0);
                        } else {
                            if (!qrEnabled) {
                                handler.removeCallbacks(enableQrRunnable);
                                handler.postDelayed(enableQrRunnable, KEY_HOLD_DELAY);
                            } else {
                                handler.removeCallbacks(showDialog);
                                handler.postDelayed(showDialog, KEY_HOLD_DELAY);
                            }
                        }
                        setPointerX(width - pointer.getWidth());
                    }

                    return true;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Taps at the pointer's centre, in screen coordinates.
                    int[] coord = new int[2];
                    pointer.getLocationOnScreen(coord);
                    simulateTap((float) coord[0] + (pointer.getWidth() / 2), (float) coord[1] + (pointer.getHeight() / 2));
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // A BACK repeat count above 1, from holding the key, finishes with result
                    // 2001; a short press opens the playback overlay.
                    if (count > 1) {
                        setResult(2001);
                        finish();
                        return true;
                    }
                    showPlaybackFragment();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * clampPointer first cancels any running animation, so it cannot move the pointer away from
     * the new position.
     */
    public void setPointerY(float y) {
        clampPointer();
        pointer.setY(y);
    }

    public void setPointerX(float x) {
        clampPointer();
        pointer.setX(x);
    }

    /**
     * Turned off while the overlay is shown, and back on when it is removed.
     */
    public final void setWebFocusable(boolean focusable) {
        webView.setFocusableInTouchMode(focusable);
        webView.setFocusable(focusable);
    }

    /**
     * Stops any pointer animation, clears animating, and pulls the pointer back inside the
     * WebView. At most one axis is corrected per call because of the else-if chain.
     */
    public final void clampPointer() {
        pointer.animate().cancel();
        animating = false;
        if (pointer.getX() < 0) {
            pointer.setX(0);
        } else if (pointer.getX() > webView.getWidth()) {
            pointer.setX(webView.getWidth() - pointer.getWidth());
        } else if (pointer.getY() < 0) {
            pointer.setY(0);
        } else if (pointer.getY() > webView.getHeight()) {
            pointer.setY(webView.getHeight() - pointer.getHeight());
        }
    }

    /**
     * Key handling from API 19. The pointer animates toward a target one full view past its
     * position for a fixed 1100 ms, boundsListener stops it at the edge, and releasing the key
     * stops it earlier. ENTER also taps, and B and ESCAPE also act as back.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean handleKeyApi19(KeyEvent event) {
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;

        if (hasPlaybackFragment()) {
            if (DeviceInfo.isNavigationKey(event.getKeyCode())) {
                if (up) {
                    return true;
                }
                if (down) {
                    hideBrowserFragment();
                }
            }
            return super.dispatchKeyEvent(event);
        }

        if (up) {
            if (animating) {
                clampPointer();
            }
            if (blockLeft) {
                handler.removeCallbacks(closeFlagRunnable);
                handler.postDelayed(closeFlagRunnable, 600);
                return true;
            }
            // Releasing RIGHT refreshes the QR hint for the place where the pointer stopped.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handler.removeCallbacks(showQrText);
                handler.postDelayed(showQrText, 0);
            }
        } else if (down) {
            final float height = (float) webView.getHeight();
            final float width = (float) webView.getWidth();
            int count = event.getRepeatCount();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Not yet at the top: the pointer glides upward by a full view height, clamped
                    // by boundsListener.
                    if (pointer.getY() - STEP > 0) {
                        if (!animating)

                            pointer.animate().y(pointer.getY() - height).setDuration(DURATION - 400).setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .setUpdateListener(boundsListener)
                                    .start();
                    } else {
                        // At the top of a page that cannot scroll up, an UP after a DOWN only
                        // re-arms upEnabled after 650 ms, and a later UP schedules the page
                        // dialog.
                        if (webView.canScrollVertically(-1)) {
                            webView.scrollBy(0, -SCROLL_AMOUNT);
                        } else {
                            if (!upEnabled) {
                                handler.removeCallbacks(enableUpRunnable);
                                handler.postDelayed(enableUpRunnable, KEY_HOLD_DELAY);
                            } else {
                                handler.removeCallbacks(showDialog);
                                handler.postDelayed(showDialog, KEY_HOLD_DELAY);
                            }
                        }
                        setPointerY(0);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    upEnabled = false;
                    // Same scheme downward; at the bottom the page scrolls 70 px and the pointer
                    // is pinned to the bottom.
                    if (pointer.getY() + STEP + pointer.getHeight() < height) {
                        if (!animating)
                            pointer.animate().y(pointer.getY() + height).setDuration(DURATION - 400).setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .setUpdateListener(boundsListener)
                                    .start();
                    } else {
                        if (webView.canScrollVertically(1)) {
                            webView.scrollBy(0, SCROLL_AMOUNT);
                        }
                        setPointerY(height - pointer.getHeight());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // X one STEP to the left; it equals -10 exactly when the pointer is at X 0.
                    float x = pointer.getX() - STEP;
                    qrEnabled = false;
                    arrowText.setText(getBaseContext().getString(R.string.toright));
                    backArrow.setRotation(180);
                    backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_arrow_left));

                    // Left-edge close path: showBackRunnable sets blockLeft at X 0, a key release
                    // then arms closeOnLeft after 600 ms, and the next LEFT finishes with result
                    // 2003. closeOnLeft starts true, so a LEFT before any RIGHT also takes this
                    // path.
                    if (closeOnLeft) {
                        setResult(2003);
                        finish();
                    }

                    // With blockLeft set, the event is not consumed here; the break hands it to
                    // the default dispatch.
                    if (!blockLeft) {
                        if (x == -STEP && !webView.canScrollHorizontally(-1)) {
                            handler.removeCallbacks(showBackRunnable);
                            handler.postDelayed(showBackRunnable, 0);
                        } else if (x > 0) {
                            if (!animating) {

                                // A horizontal sweep lasts 1100 ms times speedFactor, and
                                // showBackRunnable follows 300 ms later; with speedFactor 1 that
                                // is at 1400 ms.
                                pointer.animate().x(pointer.getX() - width).setDuration((long) ((DURATION - 400) * speedFactor))
                                        .setInterpolator(interpolator)
                                        .setListener(animListener)
                                        .setUpdateListener(boundsListener)
                                        .start();
                                handler.removeCallbacks(showBackRunnable);
                                handler.postDelayed(showBackRunnable, ((long) ((DURATION - 400) * speedFactor)) + 300);
                            }
                        } else {
                            if (webView.canScrollHorizontally(-1)) {
                                webView.scrollBy(-SCROLL_AMOUNT, 0);
                            }
                            setPointerX(0);
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Same right-edge rules as the legacy handler, using the precomputed X plus
                    // STEP.
                    x = pointer.getX() + STEP;
                    if (x > -STEP) {
                        blockLeft = false;
                        closeOnLeft = false;
                        backText.setText(getBaseContext().getString(R.string.toleft));
                    }
                    handler.removeCallbacks(showQrText);
                    handler.postDelayed(showQrText, 0);

                    if (x + pointer.getWidth() >= width && !webView.canScrollVertically(1)) {
                        arrowText.setText(getBaseContext().getString(R.string.qrcode));
                        backArrow.setRotation(0);
                        backArrow.setImageDrawable(AppCompatResources.getDrawable(getBaseContext(), R.drawable.ic_action_player_qrcode));

                    } else if (x + pointer.getWidth() < width) {
                        if (!animating)

                            pointer.animate().x(pointer.getX() + width).setDuration((long) ((DURATION - 400) * speedFactor))
                                    .setInterpolator(interpolator)
                                    .setListener(animListener)
                                    .setUpdateListener(boundsListener)
                                    .start();

                    }
                    if (x + pointer.getWidth() >= width) {
                        if (webView.canScrollHorizontally(1)) {
                            webView.scrollBy(SCROLL_AMOUNT, 0);
                        } else {
                            if (!qrEnabled) {
                                handler.removeCallbacks(enableQrRunnable);
                                handler.postDelayed(enableQrRunnable, KEY_HOLD_DELAY);
                            } else {
                                handler.removeCallbacks(showDialog);
                                handler.postDelayed(showDialog, KEY_HOLD_DELAY);
                            }
                        }
                        setPointerX(width - pointer.getWidth());
                    }


                    return true;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    int[] coord = new int[2];
                    pointer.getLocationOnScreen(coord);
                    simulateTap((float) coord[0] + (pointer.getWidth() / 2), (float) coord[1] + (pointer.getHeight() / 2));
                    return true;
                // KEYCODE_B and ESCAPE act as BACK here: a held key finishes with result 2001, and
                // a short press opens the overlay.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (count > 1) {
                        setResult(2001);
                        finish();
                        return true;
                    }
                    showPlaybackFragment();
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    // Dispatches a down/up touch pair at the given screen position
    public final void simulateTap(float x, float y) {
        // Both events share one timestamp, so the pair reads as an instant tap. They go through
        // the activity's own dispatchTouchEvent and reach the view under the point.
        long downTime = SystemClock.uptimeMillis();
        long currentTime = SystemClock.uptimeMillis();

        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;

        MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[1];
        pointerProperties[0] = properties;

        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1;
        coords.size = 1;

        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];
        pointerCoords[0] = coords;

        // One finger pointer with pressure and size 1, no meta or button state, precision 1 on
        // both axes, device id 0, no edge flags, source 0 and no flags.
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime, currentTime, MotionEvent.ACTION_DOWN, 1, pointerProperties, pointerCoords,
                0, 0, 1f, 1f, 0, 0,
                0, 0);

        dispatchTouchEvent(motionEvent);

        motionEvent = MotionEvent.obtain(
                downTime, currentTime, MotionEvent.ACTION_UP, 1, pointerProperties, pointerCoords,
                0, 0, 1f, 1f, 0, 0,
                0, 0);
        dispatchTouchEvent(motionEvent);
    }

    /**
     * Opposite of isFinishingOrDestroyed.
     */
    public final boolean isAliveNow() {
        if (isFinishing() || isDestroyed()) {
            return false;
        }
        return true;
    }

    public final boolean isFinishingOrDestroyed() {
        if (isFinishing() || isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * The field is assigned by showPlaybackFragment and cleared by hideBrowserFragment.
     */
    public final boolean hasPlaybackFragment() {
        return playbackFragment != null;
    }

    /**
     * Removes the overlay with a fade; commitAllowingStateLoss lets this run even after state has
     * been saved. WebView focusability is restored even when no overlay was shown.
     */
    public void hideBrowserFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && playbackFragment != null) {
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(playbackFragment).commitAllowingStateLoss();
            playbackFragment = null;
        }
        setWebFocusable(true);
    }

    /**
     * The key handlers call this only while no overlay exists, so a fresh fragment with the
     * callbacks above is added to frame_container. The WebView is made unfocusable while the
     * overlay is up.
     */
    public final void showPlaybackFragment() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (playbackFragment == null) {
            playbackFragment = new PlaybackFragment();
            playbackFragment.setCallbacks(playbackCallbacks);
        }

        final FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.frame_container, playbackFragment).commitAllowingStateLoss();
        }
        setWebFocusable(false);
        // Posted rather than called directly, so the hide request runs after the add transaction
        // has been queued.
        new Handler().postDelayed(dismissPlaybackRunnable, 0);
    }

    /**
     * Case-insensitive match against AppConfig.getServerListQuinary(); a null MIME type never
     * matches.
     */
    public final boolean isListed(String s) {
        for (String item : AppConfig.getServerListQuinary()) {
            if (item.equalsIgnoreCase(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Does nothing unless ConnectionChecks reports online and the preference allows the dialog.
     * The dialog is prefilled with the given URL.
     */
    public final void openUrl(String url) {
        if (ConnectionChecks.isOnline()
                && PrefHelper.isExternalBrowserDialogAllowed(this)) {
            DialogHelper.showInputDialog(this, getString(R.string.setting_base_webbrowser_title),
                    getString(R.string.setting_base_webbrowser_title_description), "", getString(R.string.ok), getString(R.string.cancel),
                    url, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                    new DialogHelper.SingleInputCallback() {
                        ActivityWebview activity = ActivityWebview.this;

                        @Override
                        public boolean validate(String input) {
                            // Input that is empty or only whitespace is rejected with a toast.
                            if (!TextUtils.isEmpty(input.trim())) {
                                return true;
                            }
                            ToastUtils.showToast(activity, R.string.toast_notvalid_url);
                            return false;
                        }

                        @Override
                        public void onInput(String input) {
                            String result = input;
                            if (Patterns.WEB_URL.matcher(input.trim()).matches()) {
                                if (!input.trim().startsWith("http://") && !input.trim().startsWith("https://")) {
                                    input = "https://" + input.trim();
                                }
                                result = input;
                            } else {
                                try {
                                    String encodeUrl = URLEncoder.encode(input, "UTF-8");
                                    result = "https://www.google.com/search?q=" + encodeUrl;
                                } catch (UnsupportedEncodingException e) {
                                    // The fallback keeps the raw trimmed text.
                                    result = "https://www.google.com/search?q=" + input.trim();
                                }

                            }
                            // The overlay is removed after the load starts.
                            webView.loadUrl(result, DeviceInfo.getHeaderMap(activity));
                            hideBrowserFragment();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Launches this activity with the extras onCreate reads; firstEdit opens the URL dialog
     * straight away.
     */
    public static void start(Context context, String title, String subtitle, String url, boolean firstEdit) {
        Intent open = new Intent(context, ActivityWebview.class);
        open.putExtra("title", title);
        open.putExtra("subtitle", subtitle);
        open.putExtra("url", url);
        open.putExtra("firstedid", firstEdit);
        context.startActivity(open);
    }


}

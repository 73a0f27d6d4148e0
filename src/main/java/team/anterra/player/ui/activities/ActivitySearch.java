/*
 * Shows a full-screen search screen over a dimmed window, with a SearchFragment on top and small
 * overlay indicators for player state, mute, loading and connection. onCreate pauses playback when
 * ActivityMain reports an active player with ready media, and records this in pausedByUs so onStop
 * can send the play/pause broadcast back. Four LiveData observers keep the overlays current:
 * connection state, volume mute, the icon/message map and the recent-search list, which toggles
 * the loading icon through the shared Handler. Back, B and Escape key presses finish the screen
 * with result 2001, and start opens it for result with request code 100.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import app.settings.DefaultValues;
import app.settings.ThemeColors;
import app.settings.ConnectionLiveData;
import app.settings.ModalActivity;
import app.settings.AppUtils;
import app.settings.ModalActivity2;
import app.settings.RecentSearchLiveData;
import app.settings.VolumeLiveData;
import app.settings.IconLiveData;
import app.settings.DeviceInfo;
import app.settings.StateTransition;
import app.settings.ConnectionChecks;
import app.settings.ViewStyler;
import app.settings.ActionDialog;
import app.settings.SearchFragment;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySearch extends ModalActivity2 {

    public SearchFragment searchFragment;
    /**
     * Becomes true only in onCreate, and only when this screen paused the player, so onStop sends
     * the play/pause broadcast only in that case.
     */
    public boolean pausedByUs = false;
    public ImageView playerState;
    public ImageView playerMute;
    public ImageView loadingView;
    public ImageView noConnectionAdapterView;
    public ImageView noConnectionLink;
    /**
     * Created in onCreate on the main thread; it both posts and cancels hideLoadingRunnable, so at
     * most one delayed hide is pending at a time.
     */
    public Handler subs;
    public TextView errorMessage;
    public TextView pauseMessage;
    /**
     * One shared instance, so removeCallbacks can find and cancel a hide that is still pending.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingView.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.w("ANT:ActivityModal", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction() );
        // Only the key-down half triggers the finish, so a single press does not finish twice; the
        // event is still passed to super afterwards, so the framework handles it as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_B || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                finishWithResult();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when dismissKeyboard returns false.
        if (!searchFragment.dismissKeyboard())
            super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any view is inflated, or the
        // views do not pick it up.
        setTheme(ThemeColors.themeStyle());
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which Android otherwise
        // rejects with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(0, 0);
        // Keeps the layout from resizing or panning when the on-screen keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        getWindow().setBackgroundDrawable(DefaultValues.dimDrawable());

        DeviceInfo.hideSystemUi(this);
        ActivityMain.applySettings(this);

        // Both checks must pass; with no active player or media that is not ready, nothing is
        // paused and pausedByUs stays false.
        if (ActivityMain.isPlayerActive() && ActivityMain.isMediaReady()) {
            pausedByUs = true;
            ActivityMain.pausePlayback(this);
        }
        setContentView(R.layout.activity_poster);

        subs = new Handler();

        playerState = (ImageView) findViewById(R.id.player_state);
        playerMute = (ImageView) findViewById(R.id.player_mute);
        loadingView = (ImageView) findViewById(R.id.loading);
        noConnectionAdapterView = (ImageView) findViewById(R.id.noconnection_adapter);
        noConnectionLink = (ImageView) findViewById(R.id.noconnection_link);
        pauseMessage = (TextView) findViewById(R.id.pause_message);
        errorMessage  = (TextView) findViewById(R.id.error_message);
        pauseMessage.setEllipsize(TextUtils.TruncateAt.END);
        errorMessage.setEllipsize(TextUtils.TruncateAt.END);
        ViewStyler.applyLightView(errorMessage);
        ViewStyler.applyStyle(pauseMessage, ViewStyler.FontStyle.wide_regular);

        // Failures inside updateConnectionState are caught and printed, so a bad connection value
        // cannot crash the observer.
        ConnectionLiveData.getInstance().observe(this, state -> {
            try {
                updateConnectionState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        VolumeLiveData.getInstance(this).observe(this, this::onVolumeChanged);

        IconLiveData.getInstance().observe(this, msg ->{
            updateMessages();
        });

        // A null list is ignored. A non-empty list cancels any pending hide and shows the loading
        // icon at once; an empty list schedules the hide after 1000 ms. Example: empty and then
        // non-empty within a second leaves the icon visible, because the second call cancels the
        // first call's hide.
        RecentSearchLiveData.getInstance().observe(this, list -> {
            if (list != null) {
                subs.removeCallbacks(hideLoadingRunnable);
                if (!list.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                else {
                    subs.postDelayed(hideLoadingRunnable, 1000);
                }
            }
        });

        // Draws the overlays from the current values right away instead of waiting for the
        // observers' first delivery.
        updateMessages();
        onVolumeChanged(VolumeLiveData.getInstance(this).getValue());
        updateConnectionState();

        searchFragment = new SearchFragment();
        // The fragment goes into the window's root content container next to the inflated layout.
        // commitAllowingStateLoss avoids the exception a plain commit throws after the state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, searchFragment).commitAllowingStateLoss();
        ConnectionChecks.isOnline();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only before Lollipop, and only when the screen is actually finishing, is a fade exit
        // animation applied.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && isFinishing()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Routes the system search key to the fragment's recognition; returning true marks the
        // request as handled.
        searchFragment.startRecognition();
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pausedByUs) {
            ActivityMain.sendPlayPauseBroadcast(this);
        }
        // Finishes when the app has gone to the background, so this screen is not left on the
        // stack.
        if (AppUtils.isAppInBackground(this)) {
            finish();
        }
    }

    public void finishWithResult() {
        setResult(2001);
        finish();
    }

    public final void updateConnectionState() {
        // The adapter indicator is hidden on Android TV devices and shown on all others, whatever
        // the connection state.
        noConnectionAdapterView.setVisibility(DeviceInfo.isAndroidTv(this) ? View.GONE : View.VISIBLE);
        StateTransition state = ConnectionLiveData.getInstance().getValue();
        // A null transition or a null current state leaves noConnectionLink exactly as it was.
        if (state != null && state.current != null) {
            switch (state.current) {
                case enable:
                    noConnectionLink.setVisibility(View.GONE);
                    break;
                case disable:
                    noConnectionLink.setImageDrawable(AppCompatResources.getDrawable(ActivitySearch.this, R.drawable.ic_state_connection_disable));
                    noConnectionLink.setVisibility(View.VISIBLE);
                    break;
                case unknow:
                    noConnectionLink.setImageDrawable(AppCompatResources.getDrawable(ActivitySearch.this, R.drawable.ic_state_connection_unknow));
                    noConnectionLink.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    // Message map keys: 0 = state icon resource id, 1 = pause message, 2 = error message
    public final void updateMessages() {
        IconLiveData dataMessage = IconLiveData.getInstance();
        HashMap<Integer, String> data = dataMessage.getValue();
        // A non-null map must hold keys 0, 1 and 2 with non-null values, and key 0 must parse as
        // an integer, because each is read without a check.
        if (data != null) {
            if (data.get(1).isEmpty()) {
                pauseMessage.setVisibility(View.GONE);
            } else {
                pauseMessage.setVisibility(View.VISIBLE);
                pauseMessage.setText(data.get(1));
                // The setting is applied 2000 ms after the text appears; setSelected(true) is
                // needed because a marquee only scrolls in a selected view.
                new Handler().postDelayed(() -> {
                    errorMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    errorMessage.setSelected(true);
                }, 2000);
            }
            // The parsed resource id is compared by value with ic_empty; a match hides the state
            // icon, and any other id is loaded as a drawable.
            if (Integer.valueOf(data.get(0)) == R.drawable.ic_empty) {
                playerState.setVisibility(View.GONE);
            } else {
                playerState.setVisibility(View.VISIBLE);
                playerState.setImageDrawable(AppCompatResources.getDrawable(playerState.getContext(), Integer.valueOf(data.get(0)) ));
            }
            if (data.get(2).isEmpty()) {
                errorMessage.setVisibility(View.GONE);
            } else {
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(data.get(2));
                new Handler().postDelayed(() -> {
                    errorMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    errorMessage.setSelected(true);
                }, 2000);
            }
        } else {
            // With no map at all, all three message views are hidden.
            playerState.setVisibility(View.GONE);
            pauseMessage.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);
        }
    }


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivitySearch.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP reuses an instance already on top instead of stacking a second one;
        // markLaunched runs after the start call.
        activity.startActivityForResult(intent, 101);
        ModalActivity.markLaunched(activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public final void onVolumeChanged(@Nullable Boolean mute) {
        // A null mute value leaves the mute icon unchanged.
        if (mute != null) {
            playerMute.setVisibility(mute ? View.VISIBLE : View.GONE);
        }
    }

    public void showRightMenu(ActionDialog actions) {
        // The ActionDialog is handed over through a static field instead of the intent, so it must
        // be set before ActivityRightMenu starts; request code 100 identifies the result.
        ActivityRightMenu.pendingFragment = actions;
        startActivityForResult(new Intent(this, ActivityRightMenu.class), 100);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
        }
    }

    // The screens open search and its right menu under these names too
    public static void launch(Activity activity) {
        start(activity);
    }

    public static void open(Activity activity) {
        start(activity);
    }

    public void showRightActions(ActionDialog actions) {
        showRightMenu(actions);
    }
}

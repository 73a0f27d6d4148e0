/*
 * A base for modal screens that sit in front of the main activity: it keeps the screen on, hides
 * system UI, closes itself on a shared close broadcast or when the app leaves the foreground, and
 * turns remote and keyboard keys into result codes plus follow-up actions on the main activity.
 * bindViews finds optional status views by id, tints them through applyTheme, and subscribes to
 * shared live data for connection, mute, status icon and search loading, so the overlay follows
 * that state. onCreate sets up handler, activityContext and the close receiver, so bindViews and
 * its observers depend on it having run, and on a layout with these ids being set.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import androidx.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public abstract class ModalActivity extends FragmentActivity {

    static {
        // Runs once when the class loads; it lets AppCompatResources.getDrawable load vector
        // drawables from resources, which updateStatus and updateConnectionIcon rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Each view stays null if the layout lacks its id; applyTheme and bindViews check for null,
     * while updateStatus and onMuteChanged use stateView, the two messages and muteView directly.
     */
    public ImageView stateView;
    public TextView pauseMessage;
    public TextView errorMessage;
    public ImageView muteView;
    public ImageView loadingView;

    public ImageView noConnectionAdapterView;
    public ImageView noConnectionLinkView;
    /**
     * Kept so updateNoConnectionDialog shows at most one dialog while offline and can cancel it
     * when the network returns; null means none is held.
     */
    public AlertDialog noConnectionDialog;

    /**
     * Created in onCreate on the main thread, so posted runnables such as hideLoadingRunnable run
     * on the UI thread.
     */
    public Handler handler;
    /**
     * Same object as this, assigned in onCreate; before that it is null, and applyTheme passes it
     * to every ThemeColors call.
     */
    public Context activityContext;

    /**
     * When true, onCreate tells the main activity the modal is shown; a subclass clears it before
     * onCreate runs to skip that.
     */
    public boolean showOnCreate = true;

    /**
     * Every ModalActivity registers closeReceiver for this action in onCreate, so one broadcast
     * finishes all live modals; a null context sends nothing and send failures are ignored.
     */
    public static void sendCloseBroadcast(Context context) {
        Log.w("ANT:ActivityModal", "closeBroadcast");
        if (context != null) {
            Intent intent = new Intent("team.sampletv.android.stb.home.atvcenter.stable.search_finish");
            try {
                context.sendBroadcast(intent);
            } catch (Exception e) {
            }
        }
    }

    // The launcher marks the opening of a modal screen as navigation inside the app
    public static void markLaunched(Activity activity) {
        ApplicationBase.setPosterPending(true);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapped here because resources are bound to the base context before onCreate, so locale
        // changes must be applied at attach time.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    /**
     * Finishes on any broadcast it receives; registered in onCreate and unregistered in onDestroy,
     * so it only acts on live instances.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Only key-down events are matched; each group sets a result code for the caller (2001 close,
     * 2002 menu, 2003 guide, 1006 play/pause) where it has one, finishes, then asks the main
     * activity to act.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {

        if (ev.getAction() == KeyEvent.ACTION_DOWN) {

            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                    setResult(2001);
                    finish();
                    return true;

                case KeyEvent.KEYCODE_ALT_RIGHT:
                case KeyEvent.KEYCODE_GUIDE:
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // The poster screen just closes, with no result code and no guide; all other
                    // modals return 2003 and open the guide.
                    if (!(this instanceof ActivityPoster)) {
                        setResult(2003);
                        finish();
                        ActivityMain.showGuide(this);
                    } else {
                        finish();
                    }
                    return true;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_CTRL_RIGHT:
                    // The key is consumed either way, so with the menu action set to off the menu
                    // key does nothing here.
                    if (PrefHelper.getMenuAction(this) != PlayerAction.off) {
                        setResult(2002);
                        finish();
                    }
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_START:
                case KeyEvent.KEYCODE_BREAK:
                case KeyEvent.KEYCODE_F8:
                case KeyEvent.KEYCODE_PROG_BLUE:
                    setResult(1006);
                    finish();
                    ActivityMain.sendPlayPauseBroadcast(this);
                    return true;

                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_LAST_CHANNEL:
                case KeyEvent.KEYCODE_F4:
                    finish();
                    ActivityMain.openLastChannel(this);
                    return true;

                case KeyEvent.KEYCODE_GRAVE:
                case KeyEvent.KEYCODE_F3:
                    finish();
                    ActivitySearch.start(this);
                    return true;

                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_F6:
                    finish();
                    ActivityMain.playNext(this);
                    // After finishing, the event is still passed to normal dispatch, so views in
                    // this window also receive it.
                    return super.dispatchKeyEvent(ev);

                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_F5:
                    finish();
                    ActivityMain.playPrevious(this);
                    return super.dispatchKeyEvent(ev);

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_F7:
                    finish();
                    ActivityMain.rewind(this);
                    // Returns false without calling super, reporting the event as not handled.
                    return false;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_F9:
                    finish();
                    ActivityMain.fastForward(this);
                    return false;

                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_F10:
                    // Mute leaves the modal open and still lets the event reach normal dispatch.
                    ActivityMain.toggleMute(this);
                    return super.dispatchKeyEvent(ev);

                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_F2:
                case KeyEvent.KEYCODE_PROG_GREEN:
                    finish();
                    ActivityMain.showInfo(this);
                    return true;

                case KeyEvent.KEYCODE_F11:
                    // F11 and F12 act as volume down and up through AppUtils and leave the modal
                    // open.
                    AppUtils.adjustVolume(KeyEvent.KEYCODE_VOLUME_DOWN);
                    return true;
                case KeyEvent.KEYCODE_F12:
                    AppUtils.adjustVolume(KeyEvent.KEYCODE_VOLUME_UP);
                    return true;
            }
        }

        // Key-up events and any key not listed above go through normal dispatch unchanged.
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(2001);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The soft keyboard neither resizes nor pans this layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if(showOnCreate)
            ActivityMain.notifyModalShown(this);

        // Must stay paired with the unregister in onDestroy; registering in another callback would
        // unbalance them.
        registerReceiver(closeReceiver, new IntentFilter("team.sampletv.android.stb.home.atvcenter.stable.search_finish"));

        DeviceInfo.hideSystemUi(this);

        handler = new Handler();

        activityContext = this;
    }

    /**
     * Nothing is written to outState, so a recreated instance gets no saved view or fragment
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onPause() {
        Log.w("ANT:ActivityModal", "onPause");

        super.onPause();
        Context context = ApplicationBase.getAppContext();

        // The application context is used for the checks; if the screen is off or the app is in
        // the background, the modal finishes instead of waiting to be resumed.
        if (!DeviceInfo.isScreenOn(context) || AppUtils.isAppInBackground(context)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-tints the views on every resume, so theme colors changed while away take effect.
        applyTheme();
    }

    @Override
    public void onStop() {
        Log.w("ANT:ActivityModal", "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System bars can reappear while focus is elsewhere, so they are hidden again each time
        // focus returns.
        if (hasFocus)
            DeviceInfo.hideSystemUi(this);
    }

    /**
     * True once finish has been called or the activity is destroyed; the connection observer uses
     * it to skip reconnecting.
     */
    public boolean isGone() {
        return ((isFinishing()) || isDestroyed());
    }

    // Map keys: 0 = icon resource id, 1 = pause text, 2 = error text
    public final void updateStatus() {
        // The raw LiveData value is cast to a map of strings. Example: {0: icon id, 1: "Paused",
        // 2: ""} shows the pause text with marquee running, shows the icon unless it is ic_empty,
        // and hides the error text.
        LiveData liveData = IconLiveData.getInstance();

        HashMap<Integer, String> icon = (HashMap<Integer, String>) liveData.getValue();

        // A null or empty map hides the icon and both messages and stops their marquees.
        if (icon != null && icon.size() > 0) {
            String stateIcon = icon.get(1);
            if (stateIcon.isEmpty()) {
                pauseMessage.setVisibility(View.GONE);
                pauseMessage.setSelected(false);
            } else {
                pauseMessage.setVisibility(View.VISIBLE);
                pauseMessage.setText(icon.get(1));
                // Selecting the TextView is what makes its MARQUEE ellipsize scroll; deselecting
                // stops it.
                pauseMessage.setSelected(true);
            }

            // Key 0 holds a drawable resource id as a decimal string; Integer.valueOf throws
            // NumberFormatException on anything else.
            int statePic = Integer.valueOf(icon.get(0));
            if (statePic == R.drawable.ic_empty) {
                stateView.setVisibility(View.GONE);
            } else {
                stateView.setVisibility(View.VISIBLE);
                stateView.setImageDrawable(AppCompatResources.getDrawable(stateView.getContext(),
                        Integer.valueOf(icon.get(0))));
            }

            String message = icon.get(2);
            if (message.isEmpty()) {
                errorMessage.setVisibility(View.GONE);
                errorMessage.setSelected(false);
            } else {
                errorMessage.setVisibility(View.VISIBLE);
                errorMessage.setText(icon.get(2));
                errorMessage.setSelected(true);
            }
        } else {
            stateView.setVisibility(View.GONE);
            pauseMessage.setVisibility(View.GONE);
            errorMessage.setVisibility(View.GONE);

            pauseMessage.setSelected(false);
            errorMessage.setSelected(false);
        }
    }

    /**
     * Observers are bound to this activity's lifecycle, so they stop at destroy; calling bindViews
     * twice registers each observer twice.
     */
    public void bindViews() {

        stateView = findViewById(R.id.player_state);
        muteView = findViewById(R.id.player_mute);
        loadingView = findViewById(R.id.loading);
        noConnectionAdapterView = findViewById(R.id.noconnection_adapter);
        noConnectionLinkView = findViewById(R.id.noconnection_link);
        pauseMessage = findViewById(R.id.pause_message);
        errorMessage = findViewById(R.id.error_message);

        applyTheme();

        if (pauseMessage != null) {
            pauseMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ViewStyler.applyStyle(pauseMessage, ViewStyler.FontStyle.wide_regular);
        }

        if (errorMessage != null) {
            errorMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            ViewStyler.applyDefault(errorMessage);
        }

        // While alive, a state whose shouldApply(3) is true makes the main activity reconnect;
        // refreshConnection runs even when gone, and its failures are only printed.
        ConnectionLiveData.getInstance().observe(this, it -> {

            if (!isGone()) {

                if ((it != null) && it.shouldApply(3))
                    ActivityMain.reconnect(activityContext);

            }

            try {
                refreshConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        VolumeLiveData.getInstance(this).observe(this, this::onMuteChanged);

        IconLiveData.getInstance().observe(this, it -> updateStatus());

        if (loadingView != null) {
            // A nonzero static color resource overrides the loading tint applyTheme set just
            // above; zero keeps that tint.
            int loadingColor = ActivityMain.loadingColor;
            if (loadingColor != 0)
                loadingView.setColorFilter(ContextCompat.getColor(this, loadingColor), PorterDuff.Mode.SRC_IN);
        }

        // Null hides the spinner at once, a non-empty value shows it, and an empty value hides it
        // after 2000 ms; removing the pending hide first means a new non-empty value within those
        // 2 s keeps it shown.
        RecentSearchLiveData.getInstance().observe(this, it -> {
            if (it != null) {

                handler.removeCallbacks(hideLoadingRunnable);

                if (!it.isEmpty()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    handler.postDelayed(hideLoadingRunnable, 2000L);
                }

            } else {
                loadingView.setVisibility(View.GONE);
            }

        });

        // LiveData only delivers to observers once the lifecycle is started, so these calls apply
        // the current values right away.
        updateStatus();
        onMuteChanged(VolumeLiveData.getInstance(this).getValue());
        refreshConnection();
    }

    /**
     * Besides hiding the spinner, resets its tint to orange_soft, replacing whatever applyTheme or
     * loadingColor set.
     */
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null) {

                loadingView.setVisibility(View.GONE);

                if (activityContext != null)
                    loadingView.setColorFilter(ContextCompat.getColor(activityContext, R.color.orange_soft), PorterDuff.Mode.SRC_IN);

            }
        }
    };

    /**
     * Each view is tinted only when present, so layouts may omit any of them.
     */
    public void applyTheme() {

        if (stateView != null)
            stateView.setColorFilter(ThemeColors.iconNotification(activityContext), PorterDuff.Mode.SRC_IN);

        if (muteView != null)
            muteView.setColorFilter(ThemeColors.iconWarn(activityContext), PorterDuff.Mode.SRC_IN);

        if (loadingView != null)
            loadingView.setColorFilter(ThemeColors.iconWait(activityContext), PorterDuff.Mode.SRC_IN);

        if (noConnectionAdapterView != null)
            noConnectionAdapterView.setColorFilter(ThemeColors.iconError(activityContext), PorterDuff.Mode.SRC_IN);

        // The link icon gets the wait tint while the connection state is unknow, and the error
        // tint otherwise, including when there is no state yet.
        if (noConnectionLinkView != null)
            noConnectionLinkView.setColorFilter(
                    ((ConnectionLiveData.getInstance().getValue() != null) && (ConnectionLiveData.getInstance().getValue().current == StateTransition.ToggleState.unknow)) ?
                            ThemeColors.iconWait(activityContext) :
                            ThemeColors.iconError(activityContext),
                    PorterDuff.Mode.SRC_IN);

        if (errorMessage != null)
            errorMessage.setBackgroundColor(ThemeColors.statusError(activityContext));

        if (pauseMessage != null)
            pauseMessage.setBackgroundColor(ThemeColors.statusNotification(activityContext));
    }

    /**
     * The adapter icon shows when no network is available; an exception in any step, such as a
     * layout without the adapter view, is printed and skips the steps after it.
     */
    public void refreshConnection() {

        boolean adapterConnected = DeviceInfo.isNetworkAvailable(this);

        try {
            noConnectionAdapterView.setVisibility(adapterConnected ? View.GONE : View.VISIBLE);
            updateNoConnectionDialog();
            updateConnectionIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value, such as no volume state yet, leaves the mute icon as it is.
     */
    public void onMuteChanged(@Nullable Boolean isMuted) {
        if (isMuted != null)
            muteView.setVisibility(isMuted ? View.VISIBLE : View.GONE);
    }

    public void updateConnectionIcon() {

        // The link icon is only considered when connection checks are on and either secondary
        // server mode has at least one server or premium mode has a non-empty key; otherwise it is
        // hidden.
        if (
                PrefHelper.isCheckConnectionEnabled(activityContext) &&
                        (
                                (AppConfig.isSecondaryServerMode() && AppConfig.getServerListSecondary().length != 0) ||
                                        (AppConfig.isPremiumMode() && !TextUtils.isEmpty(PrefHelper.getPremiumKey(this)))
                        )
        ) {


            StateTransition toggle = ConnectionLiveData.getInstance().getValue();

            // With no state or no current value the icon keeps its previous image and visibility.
            if ((toggle != null) && (toggle.current != null)) {
                switch (
                        ConnectionLiveData.getInstance().getValue().current) {
                    case enable:

                        noConnectionLinkView.setVisibility(View.GONE);

                        break;
                    case disable:

                        noConnectionLinkView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_disable));
                        noConnectionLinkView.setVisibility(View.VISIBLE);

                        break;
                    case unknow:

                        noConnectionLinkView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_state_connection_unknow));
                        noConnectionLinkView.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }


        } else {
            noConnectionLinkView.setVisibility(View.GONE);
        }

    }

    /**
     * Offline, a dialog is shown only if none is held or the held one was dismissed, and the new
     * one replaces the reference; online, the held dialog is cancelled and the reference cleared
     * even if cancel throws.
     */
    public void updateNoConnectionDialog() {
        if (!DeviceInfo.isNetworkAvailable(this)) {
            if (noConnectionDialog == null || (!noConnectionDialog.isShowing())) {
                noConnectionDialog = ConnectionChecks.showNoConnectionDialog((Context) this);
            }
        } else {
            if (noConnectionDialog != null) {
                try {
                    noConnectionDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                noConnectionDialog = null;
            }
        }

    }
}

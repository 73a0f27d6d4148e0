package team.anterra.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.microsoft.appcenter.distribute.Distribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import app.settings.AppConfig;
import app.settings.AppDevice;
import app.settings.AppStartNotifier;
import app.settings.AppUtils2;
import app.settings.AspectMode;
import app.settings.BaseDbHelper;
import app.settings.BasePlayer2;
import app.settings.CatchupType;
import app.settings.Channel3;
import app.settings.ChannelContent;
import app.settings.ChannelData;
import app.settings.ChannelGridFragment2;
import app.settings.ChannelsLiveData;
import app.settings.ConnectionChecks;
import app.settings.ConnectivityReceiver;
import app.settings.DeviceInfo;
import app.settings.DialogHelper;
import app.settings.EpgProgram;
import app.settings.HdmiConnectionReceiver;
import app.settings.HdmiMonitor;
import app.settings.HdmiReceiver;
import app.settings.IconLiveData;
import app.settings.LocaleUtils;
import app.settings.MainTvFragment;
import app.settings.Player;
import app.settings.PlayerEngine;
import app.settings.PlayerEngineHolder;
import app.settings.PowerSettingsFragment;
import app.settings.PrefHelper;
import app.settings.ActionDialog;
import app.settings.RowAdapter;
import app.settings.StateLiveData;
import app.settings.StreamInfo;
import app.settings.SubscriptionsLiveData;
import app.settings.SyncIntervalLiveData;
import app.settings.ThemeColors;
import app.settings.TimeFormatter;
import app.settings.ToastUtils;
import app.settings.UpdateDialogHelper;
import app.settings.Track;
import app.settings.VolumeController;
import app.settings.VolumeLiveData;
import team.anterra.player.ads.ActivityVideoAds;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/** The main activity: hosts the player and the home screen. */
public class ActivityMain extends FragmentActivity {

    // Commands that the screens shown over the main activity send to it and to its player; EXTRA_COMMAND names one
    public static final String ACTION_COMMAND = "team.anterra.player.MAIN_COMMAND";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_VALUE = "value";

    // What the main activity shows: the player over the whole screen, or the home screen with its menu
    public static final int SCREEN_PLAYER = 1;
    public static final int SCREEN_MENU = 2;

    // Menus of the home screen (MainTvFragment.loadMenu): the main one and the channels
    public static final int MENU_MAIN = 100020;
    public static final int MENU_CHANNELS = 100021;

    // Results of the screens opened over the player
    public static final int RESULT_PLAY_PAUSE = 1006;
    public static final int RESULT_CHANNEL = 1005;
    public static final int RESULT_PROGRAM = 2000;
    public static final int RESULT_MENU = 2002;

    // Audio tracks as the engines number their types (MediaPlayer.TrackInfo)
    public static final int TRACK_AUDIO = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;

    // Seek step of the rewind and fast forward keys in an archive
    public static final long SEEK_STEP_MS = 10000L;

    // Colour resource of the loading indicator on the screens over the player (0: their own colour)
    public static int loadingColor;

    // The menu that the home screen shows (MainTvFragment.loadMenu sets it), also under the names its readers use
    public static int menuState;
    public static int currentPage;
    public static int currentScreen;
    public static int currentSection;
    public static int playerMode;
    public static int productCode;

    // Back on the main menu was asked for while the home screen was away (MainTvFragment.exitOnMain)
    public static boolean pendingExit;

    // The main activity that runs, for the screens over it that ask for the player's state
    public static ActivityMain instance;

    // SCREEN_PLAYER or SCREEN_MENU (setScreenMode), also under the names its readers use
    public int screenMode = SCREEN_MENU;
    public int mode = SCREEN_MENU;
    public int viewMode = SCREEN_MENU;
    public int focusedSection = SCREEN_MENU;
    public int playerState = SCREEN_MENU;

    // Another screen or app covers the main activity
    public boolean inBackground;

    public PlayerEngineHolder playerHolder;
    public VirtualAspectView aspectView;
    public VolumeController volumeController;
    public MainTvFragment mainFragment;
    public RowAdapter controlsFragment;
    public boolean overlayShown;

    public final Handler handler = new Handler(Looper.getMainLooper());

    // Channel digits typed in the player, played after a pause
    public final StringBuilder numberInput = new StringBuilder();

    // The channel played before the current one (swapChannels)
    public Channel3 lastChannel;

    // Channels whose PIN was entered in this session
    public final HashSet<Long> unlockedChannels = new HashSet<>();

    // The profile PIN was entered in this session (launching apps)
    public boolean passwordVerified;

    // The stream was stopped on purpose (pause) or because the app left the front
    public boolean paused;
    public boolean stoppedInBackground;

    // The stream stopped with the picture's surface and opens again with it
    public boolean surfaceLost;

    // A modal screen (ModalActivity) paused the stream; it goes on when the screen closes
    public boolean pausedByModal;

    public final Runnable numberRunnable = () -> {
        String number = numberInput.toString();
        numberInput.setLength(0);
        playChannelNumber(number);
    };

    public final Runnable reconnectRunnable = this::reconnectStream;

    public final Runnable modalResumeRunnable = this::resumeAfterModal;

    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runCommand(intent.getStringExtra(EXTRA_COMMAND), intent.getStringExtra(EXTRA_VALUE));
        }
    };

    public final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
        @Override
        public void onConnected() {
            if (hasStream() && !paused && !isPlaying()) {
                reconnectStream();
            }
        }

        @Override
        public void onDisconnected() {
            IconLiveData.getInstance().putIcon(2, getString(R.string.toast_noconnection));
        }
    });

    public final BroadcastReceiver hdmiReceiver = new HdmiReceiver(new ConnectivityReceiver.ConnectivityListener() {
        @Override
        public void onConnected() {
            PrefHelper.setHdmiLastActive(ActivityMain.this, true);
            resumeStream();
        }

        @Override
        public void onDisconnected() {
            PrefHelper.setHdmiLastActive(ActivityMain.this, false);
            pauseStream();
        }
    });

    public final BroadcastReceiver screenReceiver = new HdmiConnectionReceiver(new HdmiMonitor.ConnectivityListener() {
        @Override
        public void onScreenOn() {
            PrefHelper.setScreenLastActive(ActivityMain.this, true);
            resumeStream();
        }

        @Override
        public void onScreenOff() {
            PrefHelper.setScreenLastActive(ActivityMain.this, false);
            pauseStream();
        }
    });

    public static void setMenuState(int state) {
        menuState = state;
        currentPage = state;
        currentScreen = state;
        currentSection = state;
        playerMode = state;
        productCode = state;
    }

    public void setScreenMode(int screen) {
        screenMode = screen;
        mode = screen;
        viewMode = screen;
        focusedSection = screen;
        playerState = screen;
    }

    // ---- commands from the screens over the main activity

    public static void sendCommand(Context context, String command) {
        sendCommand(context, command, null);
    }

    public static void sendCommand(Context context, String command, String value) {
        context.sendBroadcast(new Intent(ACTION_COMMAND).setPackage(context.getPackageName())
                .putExtra(EXTRA_COMMAND, command).putExtra(EXTRA_VALUE, value));
    }

    public static void sendPlayPauseBroadcast(Context context) {
        sendCommand(context, "play_pause");
    }

    public static void pausePlayback(Context context) {
        sendCommand(context, "pause");
    }

    public static void resumePlayback(Context context) {
        sendCommand(context, "resume");
    }

    public static void showGuide(Context context) {
        sendCommand(context, "guide");
    }

    public static void showInfo(Context context) {
        sendCommand(context, "info");
    }

    public static void openLastChannel(Context context) {
        sendCommand(context, "last_channel");
    }

    public static void playNext(Context context) {
        sendCommand(context, "next");
    }

    public static void playPrevious(Context context) {
        sendCommand(context, "previous");
    }

    public static void rewind(Context context) {
        sendCommand(context, "rewind");
    }

    public static void fastForward(Context context) {
        sendCommand(context, "fast_forward");
    }

    public static void toggleMute(Context context) {
        sendCommand(context, "mute");
    }

    public static void reconnect(Context context) {
        sendCommand(context, "reconnect");
    }

    public static void stopStream(Context context) {
        sendCommand(context, "stop");
    }

    public static void notifyModalShown(Context context) {
        sendCommand(context, "modal_shown");
    }

    // The channel of the number typed on another screen
    public static void playChannelNumber(Context context, String number) {
        sendCommand(context, "number", number);
    }

    public static void startPlayer(Activity activity, String number) {
        playChannelNumber(activity, number);
    }

    public static void resumePlayer(Context context) {
        resumePlayback(context);
    }

    // The track chosen in the list of audio tracks (ActivityGuidestepModes)
    public static void selectItem(Context context, int index) {
        sendCommand(context, "audio_track", String.valueOf(index));
    }

    // A poster screen that was opened from the player closes: the player comes back
    public static void returnToMain(Activity activity) {
        sendCommand(activity, "return");
    }

    public static void exitToMain(Activity activity) {
        returnToMain(activity);
    }

    public static void closeOverlay(Context context) {
        sendCommand(context, "close_overlay");
    }

    public static void notifyPositionChanged(Context context) {
        sendCommand(context, "position");
    }

    // The search screen shows over the player and leaves it
    public static void notifyStart(Context context) {
        sendCommand(context, "overlay_opened");
    }

    public static void notifyStop(Context context) {
        sendCommand(context, "overlay_closed");
    }

    // The main activity rebuilds itself (new player, settings applied) under the screens shown over it
    public static void restart(Context context) {
        sendCommand(context, "restart");
    }

    public void runCommand(String command, String value) {
        if (command == null) return;
        switch (command) {
            case "restart":
                recreate();
                break;
            case "play_pause":
                pausedByModal = false;
                if (paused) {
                    resumeStream();
                } else {
                    pauseStream();
                }
                break;
            case "pause":
                pauseStream();
                break;
            case "resume":
                resumeStream();
                break;
            case "guide":
                openGuide();
                break;
            case "info":
                showControls();
                break;
            case "last_channel":
                swapChannels();
                break;
            case "next":
                playChannel(ChannelsLiveData.getInstance().getNextChannel(), false);
                break;
            case "previous":
                playChannel(ChannelsLiveData.getInstance().getPreviousChannel(), false);
                break;
            case "rewind":
                seekBy(-SEEK_STEP_MS);
                break;
            case "fast_forward":
                seekBy(SEEK_STEP_MS);
                break;
            case "mute":
                volumeController.subs();
                break;
            case "reconnect":
                reconnectStream();
                break;
            case "stop":
                stopPlayback();
                break;
            case "modal_shown":
                hideControls();
                if (hasStream() && !paused) {
                    pauseStream();
                    pausedByModal = true;
                }
                break;
            case "close_overlay":
                hideControls();
                break;
            case "number":
                playChannelNumber(value);
                break;
            case "audio_track":
                selectAudioTrack(Integer.parseInt(value));
                break;
            case "return":
                if (hasStream()) {
                    switchToPlayer(false, true);
                    resumeAfterModal();
                }
                break;
            case "position":
                if (controlsFragment != null && controlsFragment.isAdded()) {
                    controlsFragment.refreshState();
                }
                break;
            case "overlay_opened":
                onOverlayOpened();
                break;
            case "overlay_closed":
                onOverlayClosed();
                break;
            default:
                break;
        }
    }

    // ---- the activity

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme(this);
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DeviceInfo.hideSystemUi(this);
        setContentView(R.layout.activity_main);
        aspectView = findViewById(R.id.player_view);

        volumeController = new VolumeController(this, () -> {
            VolumeLiveData.getInstance(this).setValue(volumeController.isMuted());
            if (controlsFragment != null && controlsFragment.isAdded()) {
                controlsFragment.updateMuteAction(); // the mute button shows the sound as it now is
            }
        });
        volumeController.startListening();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, new IntentFilter(ACTION_COMMAND), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, new IntentFilter(ACTION_COMMAND));
        }
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(hdmiReceiver, new IntentFilter(HdmiReceiver.hdmiAction));
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        mainFragment = MainTvFragment.newInstance(isPlayerVisible());
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mainFragment).commit();

        ApplicationBase.getInstance().startWorks();
        // the checks of the start: free space, the network adapter and the connection (link) state
        ConnectionChecks.checkAll(this);
        // update prompts from now on are no longer the splash screen's
        Distribute.setListener(new UpdateDialogHelper(null));

        // the start-up is over once the channel store is read: the last channel may play, the menus load
        ChannelsLiveData channels = ChannelsLiveData.getInstance();
        channels.observe(this, list -> {
            if (!AppStartNotifier.isStarted()) {
                onChannelsReady();
            }
        });
        if (!AppStartNotifier.isStarted()) {
            channels.reload();
        }
        // the events of the events source (EventWork) show over the home screen
        StateLiveData.getInstance().observe(this, events -> ConnectionChecks.checkEvents(this, events));
        // each minute of the clock (as the power settings count their timers down): the power timers that are due
        SyncIntervalLiveData.getInstance().observe(this, minute -> runDuePowerTimers());
    }

    // A power timer of the power settings (10285 reload app ... 10289 exit TV) whose end has passed or whose exact time
    // is now: cleared, as the settings screen clears a passed one, then its action runs
    public void runDuePowerTimers() {
        long now = ApplicationBase.getCurrentTime();
        for (int id = 10285; id <= 10289; id++) {
            long end = PrefHelper.getTimerEnd(this, id);
            if (end != 0L && end <= now) {
                PrefHelper.setTimerEnd(this, id, 0L);
            } else if (TimeFormatter.formatTime(now).equals(PrefHelper.getTimerText(this, id))) {
                PrefHelper.setActionKeyByType(this, id, "");
            } else {
                continue;
            }
            PowerSettingsFragment.runPowerAction(this, id);
        }
    }

    public void onChannelsReady() {
        if (PrefHelper.isPlayLastChannel(this) && PrefHelper.isLastChannelSet(this)) {
            Channel3 last = ChannelsLiveData.getInstance().findChannelByName(PrefHelper.getLastChannelName(this));
            if (last != null && last.isEnabled(this)) {
                switchToPlayer(false, true);
                playChannel(last, false);
            }
        }
        AppStartNotifier.notifyStarted(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
        if (stoppedInBackground) {
            stoppedInBackground = false;
            resumeStream();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        ApplicationBase.resetState();
        DeviceInfo.hideSystemUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
        // the user left the app: the stream stops until the app comes back
        if (!ApplicationBase.internalNavigation && hasStream() && !paused) {
            stopPlayback();
            stoppedInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(commandReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(hdmiReceiver);
        unregisterReceiver(screenReceiver);
        volumeController.stopListening();
        releasePlayer();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_CHANNEL:
                if (data != null && data.getSerializableExtra("channel") instanceof Channel3) {
                    switchToPlayer(false, true);
                    playChannel(storeChannel((Channel3) data.getSerializableExtra("channel")), false);
                }
                break;
            case RESULT_PROGRAM:
                // the poster screen asked for the channel's PIN already
                if (data != null && data.getSerializableExtra("virtual_channel") instanceof Channel3) {
                    Channel3 channel = storeChannel((Channel3) data.getSerializableExtra("virtual_channel"));
                    unlockedChannels.add(channel.getId());
                    switchToPlayer(false, true);
                    if (data.getSerializableExtra("epg_program") instanceof EpgProgram) {
                        playProgram(channel, (EpgProgram) data.getSerializableExtra("epg_program"));
                    } else {
                        playChannel(channel, false);
                    }
                }
                break;
            case RESULT_PLAY_PAUSE:
                // the screen sends its play/pause command too (which restarts the stream with changed settings);
                // without one the stream goes on shortly
                handler.postDelayed(modalResumeRunnable, 500L);
                return;
            case RESULT_MENU:
                showHome();
                break;
            default:
                break;
        }
        resumeAfterModal();
    }

    public void resumeAfterModal() {
        if (pausedByModal) {
            pausedByModal = false;
            resumeStream();
        }
    }

    // The channel store's own copy of a channel that came back from another screen, so that the lists find it
    public Channel3 storeChannel(Channel3 channel) {
        Channel3 stored = ChannelsLiveData.getInstance().loadChannels(channel.getId(), channel.getNumber());
        return stored != null && Objects.equals(stored.getId(), channel.getId()) ? stored : channel;
    }

    // ---- keys

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && handleKey(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // Arrow keys that no view took: the home screen's channel grid moves between its banner, cards and EPG button,
    // and swaps channels in its sort mode
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment page = screenMode == SCREEN_MENU && mainFragment != null && mainFragment.isAdded() ? mainFragment.getMainFragment() : null;
        if (page instanceof ChannelGridFragment2) {
            ChannelGridFragment2 grid = (ChannelGridFragment2) page;
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP && grid.processDpadUp())
                    || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && grid.processDpadDown())
                    || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && grid.processDpadLeft())
                    || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && grid.processDpadRight())) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean handleKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (volumeController.isVolumeLocked()) return false;
                volumeController.increaseVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (volumeController.isVolumeLocked()) return false;
                volumeController.decreaseVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                if (volumeController.isVolumeLocked()) return false;
                volumeController.subs();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                runCommand("play_pause", null);
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (screenMode == SCREEN_PLAYER && !overlayShown) {
                    break; // the player's MENU does the action of the remote-key settings (below)
                } else if (screenMode == SCREEN_PLAYER) {
                    showHome();
                } else if (hasStream()) {
                    switchToPlayer(false, true);
                }
                return true;
            case KeyEvent.KEYCODE_LAST_CHANNEL:
                swapChannels();
                return true;
            case KeyEvent.KEYCODE_GUIDE:
                openGuide();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                showSearch();
                return true;
            default:
                break;
        }

        if (screenMode != SCREEN_PLAYER || overlayShown) {
            return false;
        }

        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            numberInput.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            aspectView.showMessage(numberInput.toString(), 2000);
            handler.removeCallbacks(numberRunnable);
            handler.postDelayed(numberRunnable, 2000L);
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                runCommand("next", null);
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                runCommand("previous", null);
                return true;
            case KeyEvent.KEYCODE_INFO:
                showControls();
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekBy(-SEEK_STEP_MS);
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekBy(SEEK_STEP_MS);
                return true;
            default:
                break;
        }

        // the keys of the remote-key settings (InterfaceSettingsFragment.RemoteNavigationFragment): the action stored for each
        String action = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ? PrefHelper.getNavigationOkMode(this).getKey()
                : keyCode == KeyEvent.KEYCODE_BACK ? PrefHelper.getNavigationBack(this).getKey()
                : keyCode == KeyEvent.KEYCODE_MENU ? PrefHelper.getMenuAction(this).getKey()
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? PrefHelper.getNavigationLeft(this).getKey()
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? PrefHelper.getNavigationRight(this).getKey()
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? PrefHelper.getNavigationUp(this).getKey()
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? PrefHelper.getNavigationDown(this).getKey() : "off";
        // each choice as the key that does it; "off" (and any other key) is left to the activity (BACK: the home screen)
        switch (action) {
            case "channelslist":
                openGroups();
                return true;
            case "playercontrols":
            case "channelrecent": // the controls' row below the buttons lists the last channels
                return handleKey(KeyEvent.KEYCODE_INFO);
            case "programslist":
            case "epglist":
                return handleKey(KeyEvent.KEYCODE_GUIDE);
            case "lastchannel":
                return handleKey(KeyEvent.KEYCODE_LAST_CHANNEL);
            case "channelnext":
                return handleKey(KeyEvent.KEYCODE_CHANNEL_UP);
            case "channelprev":
                return handleKey(KeyEvent.KEYCODE_CHANNEL_DOWN);
            case "volumeup":
                return handleKey(KeyEvent.KEYCODE_VOLUME_UP);
            case "volumedown":
                return handleKey(KeyEvent.KEYCODE_VOLUME_DOWN);
            case "catchupprev":
                return handleKey(KeyEvent.KEYCODE_MEDIA_REWIND);
            case "catchupnext":
                return handleKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (overlayShown) {
            hideControls();
        } else if (screenMode == SCREEN_PLAYER) {
            showHome();
        } else if (mainFragment == null || !mainFragment.isAdded()) {
            super.onBackPressed();
        } else if (!mainFragment.handleBackKey()) {
            if (!MainTvFragment.isHeadersShowing()) {
                mainFragment.showHeaderMenu();
            } else if (hasStream()) {
                switchToPlayer(false, true);
            } else {
                mainFragment.exit();
            }
        }
    }

    // ---- screens: the player and the home screen

    public static boolean isPlayerVisible() {
        return instance != null && instance.screenMode == SCREEN_PLAYER;
    }

    // The same, under the names of the screens and presenters that ask for it
    public static boolean isPlayerShowing() {
        return isPlayerVisible();
    }

    public static boolean isPlayerActive() {
        return isPlayerVisible();
    }

    public static boolean getViewMode() {
        return isPlayerVisible();
    }

    public static boolean getSharedState() {
        return isPlayerVisible();
    }

    public boolean getCardConfig() {
        return isPlayerVisible();
    }

    public boolean getPresenterConfig() {
        return isPlayerVisible();
    }

    // The stream is prepared and shows a picture
    public static boolean isMediaReady() {
        return instance != null && instance.playerHolder != null && instance.playerHolder.getPlayer() != null
                && instance.playerHolder.getPlayer().isReady();
    }

    public boolean hasStream() {
        return playerHolder != null && playerHolder.getPlayer() != null && playerHolder.getPlayer().url != null;
    }

    // The player covers the screen; the home screen hides when hideMenu, the player controls show when showControls
    public void switchToPlayer(boolean showControls, boolean hideMenu) {
        setScreenMode(SCREEN_PLAYER);
        if (hideMenu) {
            closeMenus();
        }
        aspectView.animateOverlayAlpha(0f, 300);
        if (PrefHelper.isClockEnabled(this)) {
            findViewById(R.id.time_main).setVisibility(View.VISIBLE);
        }
        if (showControls) {
            showControls();
        }
    }

    // The menus over the player go: the home screen hides and the player's screen comes back
    public void closeMenus() {
        setScreenMode(SCREEN_PLAYER);
        hideControls();
        if (mainFragment != null && !mainFragment.isHidden()) {
            if (mainFragment.isAdded()) {
                mainFragment.dismissInfo();
            }
            getSupportFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        }
    }

    public void openPlayer() {
        switchToPlayer(false, true);
    }

    public void hidePanels() {
        closeMenus();
    }

    public void dismissMenu() {
        closeMenus();
    }

    // The home screen with its menu, over the player dimmed by the black-screen setting
    public void showHome() {
        setScreenMode(SCREEN_MENU);
        hideControls();
        findViewById(R.id.time_main).setVisibility(View.GONE);
        if (hasStream()) {
            aspectView.animateOverlayAlpha(PrefHelper.getBlackScreen(this), 300);
        }
        if (mainFragment != null && mainFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(mainFragment).commitAllowingStateLoss();
        }
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.showHeaderMenu();
        }
    }

    // Nothing to play: the stream stops and the home screen shows
    public void showDefault() {
        stopPlayback();
        showHome();
    }

    public void clearBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // Opens a section of the home screen's menu (channels, apps, pages, movies, settings, collections)
    public void handleSettingInMain(int setting) {
        showHome();
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.loadMenu(setting);
        }
    }

    // The home screen with the hidden channels listed in its menu
    public void showMenu() {
        showHome();
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.addHiddenChannelsRow();
        }
    }

    // The home screen with the hidden sections listed in its menu
    public void openDebug() {
        showHome();
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.addHiddenPartitionsRow();
        }
    }

    public void showSearch() {
        ApplicationBase.setPosterPending(true);
        ActivitySearch.start(this);
    }

    // The search orb of the home screen asks for it so: the app's own search, as the search key opens it
    @Override
    public boolean onSearchRequested() {
        showSearch();
        return true;
    }

    // The channel lists of the menu changed (hidden, enabled, locked channels)
    public void refreshUi() {
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.refreshCurrent();
        }
    }

    // The list that the channel keys walk through changed (PrefHelper.setPlaylistFilter): the menu shows it
    public void reloadPlaylist() {
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.updateRows(false);
        }
    }

    // A poster screen opens over the main activity: the overlays go, the player stays
    public void beforeOpenPoster() {
        ApplicationBase.setPosterPending(true);
        hideControls();
        if (mainFragment != null && mainFragment.isAdded()) {
            mainFragment.dismissInfo();
        }
    }

    public void hidePlayer() {
        beforeOpenPoster();
    }

    public void onOpenPoster() {
        beforeOpenPoster();
    }

    public void openPoster(ChannelContent content) {
        beforeOpenPoster();
        ActivityPoster.start(this, content.getChannel(), isPlayerVisible(), 100, 2003);
    }

    public void showRightActions(ActionDialog fragment) {
        ApplicationBase.setPosterPending(true);
        ActivityRightMenu.start(this, fragment);
    }

    public void showActionDialog(ActionDialog fragment) {
        showRightActions(fragment);
    }

    public void showActions(ActionDialog fragment) {
        showRightActions(fragment);
    }

    // The channel groups of the channels menu
    public void openGroups() {
        handleSettingInMain(MENU_CHANNELS);
    }

    // The programme list of the current channel
    public void openGuide() {
        Channel3 channel = ChannelsLiveData.getInstance().getCurrentChannel();
        if (channel != null) {
            beforeOpenPoster();
            ActivityPoster.start(this, channel, isPlayerVisible(), 100, RESULT_PLAY_PAUSE);
        }
    }

    // The player controls over the picture (RowAdapter)
    public void showControls() {
        if (!hasStream() || controlsFragment != null) return;
        controlsFragment = new RowAdapter();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, controlsFragment).commitAllowingStateLoss();
    }

    public void hideControls() {
        if (controlsFragment != null && controlsFragment.isAdded()) {
            controlsFragment.hideControlsOverlay(true);
        } else {
            onControlsFadedOut();
        }
    }

    public void onControlsFadedOut() {
        if (controlsFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(controlsFragment).commitAllowingStateLoss();
            controlsFragment = null;
        }
        overlayShown = false;
    }

    public void onOverlayOpened() {
        overlayShown = true;
        findViewById(R.id.time_main).setVisibility(View.GONE);
    }

    public void onOverlayClosed() {
        overlayShown = false;
        if (screenMode == SCREEN_PLAYER && PrefHelper.isClockEnabled(this)) {
            findViewById(R.id.time_main).setVisibility(View.VISIBLE);
        }
    }

    // The main activity and the screens it opened close
    public static void exitApp() {
        if (instance != null) {
            instance.finishAffinity();
        }
    }

    // ---- profile PIN and ads

    // The current profile has a PIN that was not entered in this session
    public boolean isPasswordProtected() {
        return !passwordVerified && !TextUtils.isEmpty(getProfilePassword());
    }

    public String getProfilePassword() {
        if ("master".equals(PrefHelper.getProfileCurrent(this))) {
            return PrefHelper.isProfileMasterPassEnabled(this) ? PrefHelper.getMasterPin(this) : "";
        }
        return PrefHelper.isProfileRootPassEnabled(this) ? PrefHelper.getRootPin(this) : "";
    }

    public void promptPassword() {
        final String password = getProfilePassword();
        DialogHelper.showInputDialog(this, getString(R.string.password), getString(R.string.password_description), "",
                getString(R.string.ok), getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                    @Override
                    public boolean validate(String input) {
                        if (!password.equals(input)) {
                            ToastUtils.showToast(ActivityMain.this, R.string.toast_notvalid_pin);
                        }
                        return password.equals(input);
                    }

                    @Override
                    public void onInput(String input) {
                        passwordVerified = true;
                    }

                    @Override
                    public void onCancel() {
                        passwordVerified = false;
                    }
                });
    }

    // The video ad shown after a channel's lock changed; the stream pauses under it (a modal screen) and goes on after
    public void applovin() {
        if (AppConfig.isAdsEnabled() && AppConfig.isAdAllowed()) {
            ApplicationBase.setPosterPending(true);
            ActivityVideoAds.start(this, 2);
        }
    }

    // ---- the player host: apps and settings of other screens

    // Before an app is launched from the home screen: the app leaves the front on purpose
    public static void playDetail(AppDevice app) {
        ApplicationBase.setPosterPending(true);
    }

    public static void openAppSettings(Context context) {
        ApplicationBase.setPosterPending(true);
        AppUtils2.openOwnAppDetails(context);
    }

    // The app language, theme and screen settings for the screens shown over the player
    public static void applyLanguage(Activity activity) {
        LocaleUtils.applyAppLocale(activity);
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(ThemeColors.themeStyle());
    }

    public static void applySettings(Activity activity) {
        applyLanguage(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static AspectMode getChannelAspect(Context context, Channel3 channel) {
        return PrefHelper.hasChannelAspect(context, channel) ? AspectMode.getInstance(PrefHelper.getChannelAspect(context, channel))
                : PrefHelper.getDefaultAspect(context);
    }

    // ---- playing channels

    public void playChannel(Channel3 channel) {
        playChannel(channel, false);
    }

    // Plays a channel live once it is enabled and, when it has a PIN, the PIN was entered
    public void playChannel(final Channel3 channel, final boolean showControls) {
        if (channel == null) return;
        if (!channel.isEnabled(this)) {
            ToastUtils.showToast(this, R.string.toast_channel_notuse);
            return;
        }
        final String code = channel.getCode(this);
        if (!code.isEmpty() && !unlockedChannels.contains(channel.getId())) {
            DialogHelper.showInputDialog(this, getString(R.string.input_chcode), channel.getDisplayName(this), "",
                    getString(R.string.ok), getString(R.string.back), "", InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String input) {
                            if (!code.equals(input)) {
                                ToastUtils.showToast(ActivityMain.this, R.string.toast_notvalid_chcode);
                            }
                            return code.equals(input);
                        }

                        @Override
                        public void onInput(String input) {
                            unlockedChannels.add(channel.getId());
                            playChannel(channel, showControls);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            return;
        }
        Channel3 current = ChannelsLiveData.getInstance().getCurrentChannel();
        if (current != null && !Objects.equals(current.getId(), channel.getId())) {
            lastChannel = current;
        }
        PrefHelper.setLastChannel(this, channel, false);
        SubscriptionsLiveData.getInstance().addSubscription(channel);
        playLive(channel, showControls);
    }

    // The channel's live stream
    public void playLive(Channel3 channel, boolean showControls) {
        if (channel == null) return;
        ChannelsLiveData.getInstance().setCurrentChannel(channel);
        startStream(channel, channel.getMrl());
        if (showControls) {
            showControls();
        }
    }

    public void returnToLive(Channel3 channel, boolean showControls) {
        playLive(channel, showControls);
    }

    // A programme: from the archive when it is past and the channel keeps it, else the channel live
    public void playProgram(Channel3 channel, EpgProgram program) {
        long now = ApplicationBase.getCurrentTime();
        if (program != null && program.getStart() != null && program.getStart() < now && channel.isInArchive(program.getStart())) {
            playArchiveAt(channel, program.getStart(), false);
        } else {
            playLive(channel, false);
        }
    }

    // The channel's archive from the time on, by the catch-up URL of its catch-up type
    public void playArchiveAt(Channel3 channel, long time, boolean showControls) {
        if (channel == null) return;
        if (!channel.isInArchive(time)) {
            playLive(channel, showControls);
            return;
        }
        ChannelsLiveData.getInstance().setArchiveChannel(channel, time);
        ChannelsLiveData.getInstance().setPosition(time);
        startStream(channel, buildArchiveUrl(channel, time));
        if (showControls) {
            showControls();
        }
    }

    // The catch-up URL of the channel's stream at the time: its catch-up type fills the stream's templates (base.db)
    public String buildArchiveUrl(Channel3 channel, long time) {
        ChannelData data = new ChannelData(channel.getMrl());
        data.catchupTypeKey = channel.catchupType;
        Cursor cursor = BaseDbHelper.getInstance(this).getReadableDatabase().rawQuery(
                "SELECT catchup_template, catchup_template_u FROM streams WHERE uid_channel=" + channel.getId(), null);
        if (cursor.moveToFirst()) {
            data.setCatchupTemplate(cursor.getString(0));
            data.setCatchupParams(cursor.getString(1));
        }
        cursor.close();
        CatchupType type = data.getCatchupType();
        return type.buildUrl(data, time, ApplicationBase.getCurrentTime());
    }

    // Back to the channel played before
    public void swapChannels() {
        if (lastChannel != null) {
            playChannel(lastChannel, false);
        }
    }

    public void playChannelNumber(String number) {
        if (TextUtils.isEmpty(number)) return;
        Channel3 channel = ChannelsLiveData.getInstance().loadChannels(null, number);
        if (channel != null) {
            switchToPlayer(false, true);
            playChannel(channel, false);
        } else {
            aspectView.showMessage(number, 2000);
        }
    }

    public void seekBy(long offset) {
        ChannelsLiveData data = ChannelsLiveData.getInstance();
        Channel3 channel = data.getCurrentChannel();
        if (channel == null || !channel.isSeekable(0L)) return;
        long position = data.getCurrentPosition() + offset;
        if (position >= ApplicationBase.getCurrentTime()) {
            data.clearPosition();
            playLive(channel, false);
        } else {
            playArchiveAt(channel, position, false);
        }
    }

    // Opens the URL of the channel (its stream or a catch-up URL) with its engine (the channel's or the default one), decoder, aspect and borders
    public void startStream(Channel3 channel, String url) {
        handler.removeCallbacks(reconnectRunnable);
        PlayerEngine engine = channel.getPlayer(this);
        if (playerHolder == null) {
            playerHolder = new PlayerEngineHolder(this, engine, playerHost, channel.hasSubtitles());
        } else {
            playerHolder.switchEngine(engine);
        }
        BasePlayer2 player = playerHolder.getPlayer();
        if (player.getAspectView() == null) {
            player.setAspectView(aspectView);
        }
        player.setCrop(PrefHelper.getChannelBordersLeft(this, channel), PrefHelper.getChannelBordersTop(this, channel),
                PrefHelper.getChannelBordersRight(this, channel), PrefHelper.getChannelBordersBottom(this, channel));
        player.setAspectMode(getChannelAspect(this, channel));
        paused = false;
        pausedByModal = false;
        IconLiveData.getInstance().putIcon(2, "");
        // the engine opens the channel its own way; an archive plays as the channel at its catch-up URL
        Channel3 source = channel;
        if (!TextUtils.equals(url, channel.getMrl())) {
            source = new Channel3(channel);
            source.url = url;
        }
        player.load(source);
    }

    public void pauseStream() {
        if (!hasStream() || paused) return;
        playerHolder.getPlayer().stop();
        paused = true;
        IconLiveData.getInstance().putIcon(0, String.valueOf(R.drawable.ic_action_player_pause));
        IconLiveData.getInstance().putIcon(1, getString(R.string.player_paused));
    }

    // Plays again what was paused or stopped, with the channel's settings as they are now
    public void resumeStream() {
        if (!hasStream() || isPlaying()) return;
        IconLiveData.getInstance().putIcon(0, String.valueOf(R.drawable.ic_empty));
        IconLiveData.getInstance().putIcon(1, "");
        reconnectStream();
    }

    public void reconnectStream() {
        ChannelsLiveData data = ChannelsLiveData.getInstance();
        Channel3 channel = data.getCurrentChannel();
        if (channel == null) return;
        if (data.getMode() == ChannelsLiveData.PlaybackMode.archive) {
            playArchiveAt(channel, data.getCurrentPosition(), false);
        } else {
            startStream(channel, channel.getMrl());
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(reconnectRunnable);
        if (hasStream()) {
            playerHolder.getPlayer().stop();
        }
    }

    // ---- the player's state for the screens over it

    public VolumeController getPlayerHolder() {
        return volumeController;
    }

    public PlayerEngine getPlayerEngine() {
        return playerHolder != null ? playerHolder.getEngine() : null;
    }

    public StreamInfo getStreamInfo() {
        return hasStream() ? playerHolder.getPlayer().getStreamInfo() : null;
    }

    public ArrayList<Track> getAudioTrackList() {
        ArrayList<Track> tracks = new ArrayList<>();
        if (playerHolder != null && playerHolder.getPlayer() != null) {
            tracks.addAll(playerHolder.getPlayer().getAllTracksOfType(TRACK_AUDIO));
        }
        return tracks;
    }

    public ArrayList<String> getAudioTracks() {
        ArrayList<String> names = new ArrayList<>();
        for (Track track : getAudioTrackList()) {
            names.add(track.getName(this));
        }
        return names;
    }

    public int getSelectedAudioTrack() {
        Track selected = playerHolder != null && playerHolder.getPlayer() != null ? playerHolder.getPlayer().getSelectedTrack(TRACK_AUDIO) : null;
        ArrayList<Track> tracks = getAudioTrackList();
        for (int i = 0; selected != null && i < tracks.size(); i++) {
            if (tracks.get(i).getGroupIndex() == selected.getGroupIndex() && tracks.get(i).getTrackIndex() == selected.getTrackIndex()) {
                return i;
            }
        }
        return 0;
    }

    public boolean hasAudioTracks() {
        int count = 0;
        for (Track track : getAudioTrackList()) {
            if (track.getGroupIndex() >= 0) count++;
        }
        return count > 1;
    }

    public void selectAudioTrack(int index) {
        ArrayList<Track> tracks = getAudioTrackList();
        if (index >= 0 && index < tracks.size()) {
            // the stream that the track list paused plays again first: started over later, it would lose the track
            resumeAfterModal();
            playerHolder.getPlayer().selectTrack(tracks.get(index));
        }
    }

    public boolean isPlaying() {
        return playerHolder != null && playerHolder.getPlayer() != null && playerHolder.getPlayer().isPlaying();
    }

    public void releasePlayer() {
        if (playerHolder != null) {
            playerHolder.release();
            playerHolder = null;
        }
    }

    // The player that shows the engines' picture (ActivityMain is a Context, whose getDataDir it can't take on)
    public final Player playerHost = new PlayerHost();

    public class PlayerHost implements Player {

        // ---- Player: what the engines ask of the player that shows them

        @Override
        public void addSubtitleTrack(String path, Integer index) {
            if (hasStream()) {
                playerHolder.getPlayer().selectTrack(new Track(0, index, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE));
            }
        }

        @Override
        public void clearDisplay(SurfaceHolder holder) {
            if (hasStream()) {
                playerHolder.getPlayer().refreshSurface();
            }
        }

        @Override
        public String getCurrentUrl() {
            return hasStream() ? playerHolder.getPlayer().url : null;
        }

        @Override
        public String getDataDir() {
            return getFilesDir().getAbsolutePath();
        }

        @Override
        public String getDefaultUserAgent() {
            Channel3 channel = ChannelsLiveData.getInstance().getCurrentChannel();
            // the user agent set for the channel (its playback settings) comes before the playlist's
            if (channel != null && PrefHelper.hasChannelUserAgent(ActivityMain.this, channel)) {
                return PrefHelper.getChannelUserAgent(ActivityMain.this, channel);
            }
            if (channel != null && !TextUtils.isEmpty(channel.userAgent)) {
                return channel.userAgent;
            }
            return PrefHelper.getPlayerUserAgentOrDefault(ActivityMain.this);
        }

        @Override
        public ArrayList<Pair<String, String>> getInfoItems() {
            ArrayList<Pair<String, String>> items = new ArrayList<>();
            StreamInfo info = getStreamInfo();
            if (info != null) {
                for (Pair<StreamInfo.InfoKey, String> entry : info.getEntries(ActivityMain.this)) {
                    items.add(Pair.create(entry.first.name(), entry.second));
                }
            }
            return items;
        }

        @Override
        public String getMediaUrl() {
            Channel3 channel = ChannelsLiveData.getInstance().getCurrentChannel();
            return channel != null ? channel.getMrl() : null;
        }

        // Request headers of the stream: the user agent of the channel or the app
        @Override
        public ArrayList<Pair<String, String>> getMetadata() {
            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(Pair.create("User-Agent", getDefaultUserAgent()));
            return headers;
        }

        @Override
        public int getPlayerId() {
            return getPlayerEngine() != null ? getPlayerEngine().ordinal() : 0;
        }

        @Override
        public boolean isPlaying() {
            return ActivityMain.this.isPlaying();
        }

        @Override
        public void open(long start, long end, int type, String url, String title, String subtitle, String extra) {
            Channel3 channel = ChannelsLiveData.getInstance().getCurrentChannel();
            if (channel != null) {
                startStream(channel, url);
            }
        }

        @Override
        public void pause() {
            pauseStream();
        }

        // The engine opened the stream: it plays
        @Override
        public void play() {
            if (playerHolder != null && playerHolder.getPlayer() != null) {
                paused = false;
                playerHolder.getPlayer().play();
            }
        }

        @Override
        public void release() {
            releasePlayer();
        }

        @Override
        public void reset() {
            stopPlayback();
            if (hasStream()) {
                playerHolder.getPlayer().setUrl(null);
            }
        }

        @Override
        public void setDataSource(String source) {
            if (playerHolder != null && playerHolder.getPlayer() != null) {
                playerHolder.getPlayer().setUrl(source);
            }
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            if (hasStream()) {
                playerHolder.getPlayer().refreshSurface();
            }
        }

        @Override
        public void setSpeed(float speed) {
            if (speed == 0f) {
                pauseStream();
            } else {
                resumeStream();
            }
        }

        @Override
        public void setSurface(SurfaceHolder holder, int format, int width, int height) {
            if (hasStream()) {
                playerHolder.getPlayer().updateVideoSize(width, height, true);
            }
        }

        @Override
        public void setTrack(String type, Integer index) {
            if (hasStream()) {
                playerHolder.getPlayer().selectTrack(new Track(0, index, Integer.parseInt(type)));
            }
        }

        @Override
        public void setVideoSize(int width, int height) {
            if (hasStream()) {
                playerHolder.getPlayer().setVideoSize(width, height);
            }
        }

        @Override
        public void setVolume(float left, float right) {
            if (hasStream()) {
                playerHolder.getPlayer().setVolume(Math.max(left, right), 0);
            }
        }

        @Override
        public void stop() {
            stopPlayback();
        }

        // The mute toggle of the system volume
        @Override
        public void subs() {
            volumeController.subs();
        }

        // The engine's clock tick while it plays: the position of an archive moves on, the controls' timeline follows
        // (their buttons are rebuilt on a change of state: rebuilt each second, the focus fell out of their second row)
        @Override
        public void updateProgress() {
            if (controlsFragment != null && controlsFragment.isAdded()) {
                controlsFragment.updateTimeline();
            }
        }

        // ---- PlayerListener: what the engines report

        @Override
        public void onReady() {
            IconLiveData.getInstance().putIcon(0, String.valueOf(R.drawable.ic_empty));
            IconLiveData.getInstance().putIcon(1, "");
            IconLiveData.getInstance().putIcon(2, "");
        }

        @Override
        public void onIdle() {
            if (!paused) {
                IconLiveData.getInstance().putIcon(0, String.valueOf(R.drawable.ic_action_player_stop));
            }
        }

        // The stream ended: an archive goes on live, a live stream is opened again when the setting asks for it
        @Override
        public void onEnded() {
            ChannelsLiveData data = ChannelsLiveData.getInstance();
            if (data.getMode() == ChannelsLiveData.PlaybackMode.archive && data.getCurrentChannel() != null) {
                data.clearPosition();
                playLive(data.getCurrentChannel(), false);
            } else if (PrefHelper.isDefPlayerReconnect(ActivityMain.this)) {
                handler.postDelayed(reconnectRunnable, 1000L);
            }
        }

        @Override
        public void onBuffering(int percents) {
            IconLiveData.getInstance().putIcon(1, percents < 100 ? percents + "%" : "");
        }

        @Override
        public void onBufferingStart() {
            IconLiveData.getInstance().putIcon(1, "0%");
        }

        @Override
        public void onBufferUpdate(String info) {
            IconLiveData.getInstance().putIcon(1, info == null ? "" : info);
        }

        @Override
        public void onStateChanged() {
            if (controlsFragment != null && controlsFragment.isAdded()) {
                controlsFragment.refreshState();
            }
        }

        @Override
        public void onTracksChanged() {
            if (controlsFragment != null && controlsFragment.isAdded()) {
                controlsFragment.rebuildSecondaryActions();
            }
        }

        @Override
        public void onVideoSize(int width, int height) {
            setVideoSize(width, height);
        }

        @Override
        public void onFrameStats(int rendered, int skipped) {
            if (hasStream() && playerHolder.getPlayer().isLoggable()) {
                playerHolder.getPlayer().log("frames rendered:" + rendered + " skipped:" + skipped);
            }
        }

        // The picture's surface came (back): a stream stopped with it opens again, a stream waiting for it plays
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            if (surfaceLost) {
                surfaceLost = false;
                reconnectStream();
            } else if (hasStream() && playerHolder.getPlayer().shouldPlay()) {
                playerHolder.getPlayer().play();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            setSurface(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (hasStream() && !paused) {
                stopPlayback();
                surfaceLost = true;
            }
        }

        @Override
        public void onUnavailable() {
            IconLiveData.getInstance().putIcon(2, getString(R.string.toast_channel_notuse));
        }

        @Override
        public void onAudioDetected() {
            onTracksChanged();
        }

        @Override
        public void onEventInfo(int onid, int tsid, int sid, int pid, int type, int streamPid, long timestamp) {
            if (hasStream() && playerHolder.getPlayer().isLoggable()) {
                playerHolder.getPlayer().log("event onid:" + onid + " tsid:" + tsid + " sid:" + sid + " type:" + type + " at:" + timestamp);
            }
        }

        // An engine failed: the message shows over the player, the stream is opened again when the setting asks for it
        @Override
        public void reportError(String message, Integer code) {
            IconLiveData.getInstance().putIcon(2, code == null ? String.valueOf(message) : message + " (" + code + ")");
            if (PrefHelper.isDefPlayerReconnect(ActivityMain.this)) {
                handler.removeCallbacks(reconnectRunnable);
                handler.postDelayed(reconnectRunnable, 5000L);
            }
        }

        @Override
        public boolean isExtensionRenderersEnabled() {
            return AppConfig.isAc3Enabled() && PrefHelper.isEnableAc3(ActivityMain.this);
        }
    }
}

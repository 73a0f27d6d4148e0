/*
 * Runs the on-screen playback overlay of a TV player: a controls row whose primary actions switch
 * channel, jump between programs, seek, play or pause and return to live, plus secondary
 * per-channel settings actions, and rows of recent channels, favourites and program details below
 * it. Program data comes from ChannelsLiveData and an EpgBuilder into loadEntries, which picks the
 * current, previous and next programs for the playback position. updateAllButtons then switches
 * each primary action's id between its real value and -1, and populateRows rebuilds the lower rows
 * only when the current program changes. Seek key presses build up a target in seekPosition that a
 * posted runnable applies after a short delay, while a one-second tick redraws the timeline.
 * setupPlaybackPresenter needs a non-null channel, because buildControls reads it, and it creates
 * the rows adapter before buildControls adds the controls row to it.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Playback overlay fragment. The static get and set helpers below take the fragment as an
 * argument, and the inner runnables, presenters and orb listener reach its fields through them;
 * each setter returns the value it stored.
 */
public class RowAdapter extends PlaybackSupportFragment {

    /**
     * Long-press seek step is the current program's length divided by this value, so a 60-minute
     * program (3,600,000 ms) moves 36,000 ms per repeated key event; a short press always moves
     * 10,000 ms.
     */
    public static int seekDivisor = 100;
    /**
     * Delay in milliseconds between the last seek key press and the actual archive seek. Each
     * press removes and re-posts seekApplyRunnable, so five quick presses end in a single seek 700
     * ms after the fifth one.
     */
    public static int seekApplyDelayMs = 700;
    public PlaybackControlsRowPresenter playbackPresenter;
    public PlaybackControlsRow.MultiAction bookmarkAction, infoAction, switchDecoderAction, swapChannelAction, muteAction, aspectAction, audioTrackAction, cropAction, userAgentAction, liveAction;
    public ArrayObjectAdapter rows;
    public PosterLoader logoLoader;
    /**
     * Set to false by the play/pause action and back to true in onCreate and onPlaybackChanged;
     * while it is false the key interceptor does not turn select on fast-forward or rewind into
     * seek steps.
     */
    public boolean seekKeysEnabled;
    /**
     * Pending seek target in epoch milliseconds, or null when no seek is in progress. While it is
     * set, getCurrentPosition returns it ahead of the player's own position, so the timeline shows
     * the target before playback moves.
     */
    public Long seekPosition;
    public Channel3 channel;
    public RowAdapter self;
    public LinearLayout nextBox, leftBox;
    public TextView currentTimeView, nextName, nextTime, nextLabel, earlierName, earlierTime, earlierLabel, totalTimeView;
    public ProgressBar progressBar;
    public EpgBuilder epgBuilder;
    /**
     * Program the lower rows were last built for; populateRows compares it with currentProgram and
     * skips the rebuild when both are the same program.
     */
    public EpgProgram lastProgram;
    public EpgProgram currentProgram;
    public CardPresenterSelector channelRowContext, recentRowContext;
    /**
     * Set by seekBy when a forward step ran past the current time; seekApplyRunnable then goes
     * back to live instead of seeking the archive, and resets it to false afterwards.
     */
    public boolean seekClamped;
    /**
     * True when the channel reports it is not seekable from position 0. Such channels take their
     * position from the wall clock, keep the EPG builder updating even while paused, and get a
     * stop icon in place of the pause icon.
     */
    public boolean noArchive;
    public ArrayObjectAdapter primaryActions, secondaryActions, favoritesAdapter, recentAdapter;
    public int backgroundColor;
    public int controlBarColor;
    public int infoTextSize;
    public Drawable futureIcon, catchupIcon, liveIcon;
    public Context appContext;
    public View titleView;
    public Handler seekHandler, tickHandler, mainHandler;
    public ViewGroup rootView;
    public ViewGroup orbContainer;
    // whether focus is on the playback actions
    public boolean playbackActionFocused = true, controlsPinned = false;
    public Action focusedAction;
    /**
     * Set just before any sub-activity is started from an action or dialog; onDestroyView then
     * skips the host's onOverlayClosed call for that teardown.
     */
    public boolean returningFromSubActivity = false;
    public PrimaryButtonPresenter primaryPresenter;
    /**
     * Redraws the timeline once per second. It first removes its own pending posts, so repeated
     * scheduleTick calls never leave several loops running, and it reposts itself only while the
     * EPG builder reports a schedule.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) return;
            getTickHandler(RowAdapter.this).removeCallbacks(this);
            updateTimelineOf(RowAdapter.this);
            if (epgBuilder.isScheduled())
                getTickHandler(RowAdapter.this).postDelayed(this, 1000L);
        }
    };
    /**
     * Moves the selection in the primary actions row onto the play/pause action. It does nothing
     * when the adapter, the action or the presenter is missing, and any exception from the
     * presenter is printed rather than thrown.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) return;
            try {

                if (getPrimaryActions(RowAdapter.this) != null) {

                    int index = getPrimaryActions(RowAdapter.this).indexOf(getPlayPauseAction(RowAdapter.this));
                    if (index > -1) {

                        if (getPrimaryPresenter(RowAdapter.this) != null) {
                            getPrimaryPresenter(RowAdapter.this).selectPosition(index);
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Rebuilds the lower rows; posted with a delay from onViewCreated and again from the EPG build
     * callback, and skipped if the fragment has been detached by the time it runs.
     */
    public Runnable populateRunnable = () -> {

        if (isAdded()) {
            populateRows();
        }

    };
    /**
     * Applies the debounced seek, and only when the host is ActivityMain. A clamped target means
     * the user stepped forward into the present, so the stored position is cleared, playback
     * returns to live and play/pause is reselected; otherwise the target is stored in
     * ChannelsLiveData and archive playback starts there. seekPosition itself stays set here;
     * onPlaybackChanged clears it.
     */
    public Runnable seekApplyRunnable = new Runnable() {

        @Override
        public void run() {
            if (isAdded() && getSeekPosition(RowAdapter.this) != null) {

                if (getActivity() instanceof ActivityMain) {
                    ActivityMain activity = (ActivityMain) getActivity();

                    ChannelsLiveData data = ChannelsLiveData.getInstance();
                    if (isSeekClamped(RowAdapter.this)) {
                        data.clearPosition();
                        activity.returnToLive(data.getCurrentChannel(), false);
                        getMainHandler(RowAdapter.this).post(getRefreshRunnable(RowAdapter.this));
                    } else {
                        data.setPosition(getSeekPosition(RowAdapter.this).longValue());
                        activity.playArchiveAt(data.getCurrentChannel(), getSeekPosition(RowAdapter.this).longValue(), false);
                    }

                    setSeekClamped(RowAdapter.this, false);
                }

            }
        }

    };
    /**
     * Posted by scheduleHideControls and removed by cancelHideControls; hides the overlay with
     * animation if the fragment is still attached.
     */
    public Runnable hideControlsRunnable = () -> {
        if (isAdded()) hideControlsOverlay(true);
    };
    public DetailsDescriptionPresenter detailsPresenter;
    public DescriptionPresenter descriptionPresenter;
    public PlaybackControlsRow controlsRow;
    public PlaybackControlsRow.RewindAction rewindAction;
    public PlaybackControlsRow.PlayPauseAction playPauseAction;
    public PlaybackControlsRow.FastForwardAction fastForwardAction;
    public PlaybackControlsRow.SkipNextAction skipNextAction;
    public PlaybackControlsRow.SkipPreviousAction skipPreviousAction;
    /**
     * previousProgram and upcomingProgram are the neighbours shown in the earlier and next boxes;
     * previousTarget and nextProgram are the ones the skip actions may jump to, which loadEntries
     * fills only when that neighbour lies within the channel's archive.
     */
    public EpgProgram previousTarget, previousProgram, nextProgram, upcomingProgram;

    /**
     * Accessor group used by the anonymous classes: each getter returns the field as it is now, so
     * values such as progressBar or currentTimeView are null until the playback presenter has
     * created its row view.
     */
    public static ViewGroup getRootView2(RowAdapter fragment) {
        return fragment.rootView;
    }

    public static PrimaryButtonPresenter getPrimaryPresenter(RowAdapter fragment) {
        return fragment.primaryPresenter;
    }

    public static int getBackgroundColor(RowAdapter fragment) {
        return fragment.backgroundColor;
    }

    public static TextView getCurrentTimeView(RowAdapter fragment) {
        return fragment.currentTimeView;
    }

    public static Handler getTickHandler(RowAdapter fragment) {
        return fragment.tickHandler;
    }

    public static int getInfoTextSize(RowAdapter fragment) {
        return fragment.infoTextSize;
    }

    public static Context getAppContext(RowAdapter fragment) {
        return fragment.appContext;
    }

    public static ArrayObjectAdapter getPrimaryActions(RowAdapter fragment) {
        return fragment.primaryActions;
    }

    public static boolean isSeekClamped(RowAdapter fragment) {
        return fragment.seekClamped;
    }

    public static Channel3 setChannel(RowAdapter fragment, Channel3 channel) {
        fragment.channel = channel;
        return channel;
    }

    public static TextView setCurrentTimeView(RowAdapter fragment, TextView textView) {
        fragment.currentTimeView = textView;
        return textView;
    }

    public static Handler getMainHandler(RowAdapter fragment) {
        return fragment.mainHandler;
    }

    public static int getControlBarColor(RowAdapter fragment) {
        return fragment.controlBarColor;
    }

    public static Channel3 getChannel(RowAdapter fragment) {
        return fragment.channel;
    }

    public static Long getSeekPosition(RowAdapter fragment) {
        return fragment.seekPosition;
    }

    public static PosterLoader getLogoLoader(RowAdapter fragment) {
        return fragment.logoLoader;
    }

    public static ViewGroup getOrbContainer(RowAdapter fragment) {
        return fragment.orbContainer;
    }

    public static PlaybackControlsRow.PlayPauseAction getPlayPauseAction(RowAdapter fragment) {
        return fragment.playPauseAction;
    }

    public static void scheduleHideControlsFor(RowAdapter fragment) {
        fragment.scheduleHideControls();
    }

    public static Runnable getRefreshRunnable(RowAdapter fragment) {
        return fragment.refreshRunnable;
    }

    public static void updateTimelineOf(RowAdapter fragment) {
        fragment.updateTimeline();
    }

    public static ActivityMain getMainActivityOf(RowAdapter fragment) {
        return fragment.getMainActivity();
    }

    public static EpgProgram getCurrentProgram(RowAdapter fragment) {
        return fragment.currentProgram;
    }

    public static ProgressBar getProgressBar(RowAdapter fragment) {
        return fragment.progressBar;
    }

    public static TextView getTotalTimeView(RowAdapter fragment) {
        return fragment.totalTimeView;
    }

    /**
     * Passes the list through without a type check, so callers must hand in EpgProgram items; the
     * EPG build callback passes the list stored under the channel id string, which may be null
     * when that key is absent.
     */
    public static void loadEntriesOf(RowAdapter fragment, long position, ArrayList list, boolean schedule) {
        fragment.loadEntries(position, list, schedule);
    }

    public static ProgressBar setProgressBar(RowAdapter fragment, ProgressBar progressBar) {
        fragment.progressBar = progressBar;
        return progressBar;
    }

    public static TextView setTotalTimeView(RowAdapter fragment, TextView textView) {
        fragment.totalTimeView = textView;
        return textView;
    }

    /**
     * Forwards to createTextView; the presenter builds the earlier and next labels through it.
     */
    public static TextView createLabel(RowAdapter fragment, Context context, String text, int font, int alignment) {
        return fragment.createTextView(context, text, font, alignment);
    }

    public static PosterLoader setLogoLoader(RowAdapter fragment, PosterLoader loader) {
        fragment.logoLoader = loader;
        return loader;
    }

    public static boolean setSeekClamped(RowAdapter fragment, boolean clamped) {
        fragment.seekClamped = clamped;
        return clamped;
    }

    /**
     * Registers the fade listener and chooses auto-hide from the play state at this moment, so an
     * overlay opened while paused stays on screen; a later play/pause press switches auto-hide off
     * through the action listener.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        setFadeCompleteListener(new OnFadeCompleteListener() {

            @Override
            public void onFadeOutComplete() {

                // Runs only while a host activity exists: it tells the activity the controls
                // faded, detaches the orb row that setupOrb attached to rootView, and reports the
                // overlay closed.
                ActivityMain main = getMainActivity();
                if (main != null) {

                    main.onControlsFadedOut();

                    getRootView2(RowAdapter.this).removeView(getOrbContainer(RowAdapter.this));

                    if (getMainActivity() != null) {
                        getMainActivity().onOverlayClosed();
                    }

                }

            }

            @Override
            public void onFadeInComplete() {
            }
        });

        if (isPlaying()) {
            setControlsOverlayAutoHideEnabled(true);
        } else {
            setControlsOverlayAutoHideEnabled(false);
        }

    }

    /**
     * Captures the application context and per-theme resources once, so later code (including the
     * anonymous classes) reads them from fields instead of requiring an attached context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = requireContext();
        self = this;

        // Paired with onOverlayClosed in the fade listener and onDestroyView; onResume reports the
        // overlay opened again.
        if (getMainActivity() != null) {
            getMainActivity().onOverlayOpened();
        }

        // BG_NONE keeps the fragment from drawing its own background behind the controls.
        setBackgroundType(PlaybackSupportFragment.BG_NONE);

        // All three handlers use the no-argument constructor, which binds them to the Looper of
        // the thread running onCreate, here the main thread, so every posted runnable runs on the
        // UI thread.
        seekHandler = new Handler();

        // tickHandler carries the one-second timeline loop; mainHandler carries the refresh,
        // populate and auto-hide runnables; seekHandler carries only the debounced seek.
        tickHandler = new Handler();
        mainHandler = new Handler();
        seekKeysEnabled = true;
        // No seek is pending when the overlay opens, so getCurrentPosition starts from the
        // player's real position.
        seekPosition = null;

        backgroundColor = ThemeColors.interfaceMain1(appContext);
        controlBarColor = ThemeColors.interfaceMain2(appContext);

        infoTextSize = appContext.getResources().getDimensionPixelSize(R.dimen.player_epg_info_text);
        futureIcon = AppCompatResources.getDrawable(appContext, R.drawable.ic_controls_epg_future);
        catchupIcon = AppCompatResources.getDrawable(appContext, R.drawable.ic_controls_epg_catchup);
        liveIcon = AppCompatResources.getDrawable(appContext, R.drawable.ic_controls_epg_live);

        // The channel is taken only when one is set, so a previously assigned channel is kept if
        // the live data has none.
        ChannelsLiveData data = ChannelsLiveData.getInstance();
        if (data.getCurrentChannel() != null) {
            channel = data.getCurrentChannel();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from the leanback fragment; it is kept so the fade listener can remove
        // the orb row from it later.
        rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // setupOrb adds the orb row and the title view to this root and sets orbContainer and
        // titleView, which updateOverlayAlpha and loadEntries use afterwards.
        setupOrb(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops the EPG builder so no further build callbacks arrive, and resets the logo loader
        // created during binding; both are null-checked because they exist only after a channel
        // was present.
        super.onDestroy();

        if (epgBuilder != null) {
            epgBuilder.stop();
        }

        if (logoLoader != null) {
            logoLoader.reset();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // loaders stop
        if (recentAdapter != null && recentRowContext != null) {
            // Calls notifySelect on every ChannelRequest left in the recent and favourites rows
            // before their presenter selectors are released; the loops run only when both the
            // adapter and its selector exist.
            for (int i = 0; i < recentAdapter.size(); i++) {

                Object o = recentAdapter.get(i);
                if (o instanceof ChannelRequest) {
                    ((ChannelRequest) o).notifySelect();
                }

            }
        }

        if (favoritesAdapter != null && channelRowContext != null) {
            for (int i = 0; i < favoritesAdapter.size(); i++) {

                Object o = favoritesAdapter.get(i);
                if (o instanceof ChannelRequest) {
                    ((ChannelRequest) o).notifySelect();
                }

            }
        }

        if (channelRowContext != null) {
            channelRowContext.release();
        }

        if (recentRowContext != null) {
            recentRowContext.release();
        }

        // When a sub-activity was launched the host is not told that the overlay closed; the flag
        // is also set when no host activity is attached.
        if (getMainActivity() != null && !returningFromSubActivity) {
            getMainActivity().onOverlayClosed();
        } else {
            returningFromSubActivity = true;
        }

    }

    /**
     * Stops the EPG builder's scheduled updates while paused; refreshState restarts them from
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();

        mainHandler.removeCallbacks(tickRunnable);

        if (epgBuilder != null) {
            epgBuilder.cancelScheduled();
        }

    }

    /**
     * Reopens the overlay with the host and recomputes builder state and buttons; any exception
     * during resume is printed instead of propagating.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            if (getMainActivity() != null) {
                getMainActivity().onOverlayOpened();
            }

            refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posted rather than run directly, so play/pause is selected on a later main-loop pass
        // after start completes.
        mainHandler.post(refreshRunnable);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Picks up the current channel again, because it may have changed since onCreate.
        ChannelsLiveData data = ChannelsLiveData.getInstance();
        if (data.getCurrentChannel() != null) {
            channel = data.getCurrentChannel();
        }

        if (mainHandler == null) {
            mainHandler = new Handler();
        }

        // All neighbour programs are cleared so nothing from a previous view survives; they are
        // recomputed below.
        previousProgram = null;
        currentProgram = null;
        previousTarget = null;
        nextProgram = null;
        upcomingProgram = null;

        ArrayList<EpgProgram> viewportData = new ArrayList<EpgProgram>();

        // Outside archive mode, when InfoFragment already holds a current program, that single
        // program is used at the current clock time with schedule false, letting loadEntries fall
        // back to live data for neighbours.
        if (InfoFragment.currentProgram != null && data.getMode() != ChannelsLiveData.PlaybackMode.archive) {

            viewportData.add(InfoFragment.currentProgram);
            loadEntries(ApplicationBase.getCurrentTime(), viewportData, false);

        } else {

            // Otherwise the EPG entries for the playback position are fetched in the stored EPG
            // language, and the program containing that position becomes the current one.
            viewportData = EpgListBuilder.getEntries(data.getCurrentPosition().longValue(), channel, PrefHelper.getLocalEpgLang(getActivity()));

            int programIdx = -1;
            for (int i = 0; i < viewportData.size(); i++) {

                if (viewportData.get(i).containsTime(data.getCurrentPosition().longValue())) {
                    programIdx = i;
                    currentProgram = viewportData.get(i);
                    break;
                }

            }

            // The previous program exists only when the current one is not first in the list; its
            // details are loaded and it also becomes the skip-back target.
            if (programIdx > 0) {

                previousProgram = viewportData.get(programIdx - 1);
                previousProgram.loadDetails(getActivity());
                previousTarget = previousProgram;

            }

            // The upcoming program needs a current program that is not first and an entry after
            // it; it also becomes the skip-forward target.
            if (programIdx > 0 && viewportData.size() > programIdx + 1) {

                upcomingProgram = viewportData.get(programIdx + 1);
                upcomingProgram.loadDetails(getActivity());
                nextProgram = upcomingProgram;
            }

            // schedule true stops loadEntries from consulting ChannelsLiveData for missing
            // programs and from adjusting neighbour boundaries.
            loadEntries(data.getCurrentPosition().longValue(), viewportData, true);

        }

        // init
        if (channel != null) {

            // Every later branch on noArchive reads this value, computed once per view from the
            // channel.
            noArchive = !channel.isSeekable(0L);
            setupPlaybackPresenter();
            // The first row population waits 950 ms; the EPG build callback removes and reposts it
            // with a 250 ms delay, so whichever comes first, only one population is pending.
            mainHandler.postDelayed(populateRunnable, 950L);

            // The builder tracks just this channel's id and delivers programs keyed by the id
            // string; the other arguments are passed as they stand.
            epgBuilder = new EpgBuilder(appContext, DefaultValues.sourceKey, new long[]{channel.getId()}, 1, 30000L, new EpgBuilder.EpgBuildListener() {
                @Override
                public void onBuildFinished(long position, HashMap<String, ArrayList<EpgProgram>> programs, long loadedAt) {

                    // The channel is re-read from live data on every build, so a channel switch
                    // while the overlay is open is reflected in the loaded entries.
                    setChannel(RowAdapter.this, data.getCurrentChannel());

                    // loaded
                    if (getChannel(RowAdapter.this) != null && isAdded()) {
                        loadEntriesOf(RowAdapter.this, position, programs.get(getChannel(RowAdapter.this).getId().toString()), false);
                        getMainHandler(RowAdapter.this).removeCallbacks(populateRunnable);
                        getMainHandler(RowAdapter.this).postDelayed(populateRunnable, 250L);
                    }

                }
            });

        }

    }

    /**
     * Chooses the dimmed audio-track icon: the player engine key defaults to the stored default
     * player and is replaced by the running engine's key when one exists; the icon is tinted with
     * the highlight colour when a track is stored for this channel and engine. Returns null
     * without a host activity.
     */
    public Drawable getAudioTrackIconHidden() {

        ActivityMain ma = getMainActivity();
        if (ma != null) {

            Drawable icon = AppCompatResources.getDrawable(ma, R.drawable.ic_player_audiotrack_hide_b);

            String e = PrefHelper.getDefaultPlayer(ma).getKey();

            PlayerEngine engine = ma.getPlayerEngine();
            if (engine != null) {
                e = engine.getKey();
            }

            if (icon != null && channel != null && PrefHelper.hasAudioTrack(ma, channel, e)) {
                return AppUtils.tint(icon, ma.getResources().getColor(R.color.base_highlight));
            }

            return icon;
        }

        return null;

    }

    /**
     * The XOR flips the flag into the action's index: with a stored user agent the index is 1 ^ 1
     * = 0, without one it is 0 ^ 1 = 1, selecting the first or second drawable set up in
     * buildControls.
     */
    public void updateUserAgentAction() {

        if (userAgentAction != null && getMainActivity() != null && channel != null) {
            boolean r = PrefHelper.hasChannelUserAgent(getActivity(), channel);
            int index = r ? 1 : 0;
            userAgentAction.setIndex(index ^ 1);
            notifySecondaryActionChanged(userAgentAction);
        }

    }

    /**
     * Enables the swap action (id 505) when the second entry of the stored last-channels list is
     * non-empty and differs from the current channel's type, or when more than one configured
     * channel exists; otherwise its id becomes -1. An empty or one-element list leaves the string
     * empty.
     */
    public final void updateSwapChannelAction() {

        String s = "";

        ArrayList<String> recent = PrefHelper.getLastChannels(appContext);
        if (recent.size() > 1) s = recent.get(1);

        ArrayList<Channel3> subscriptions = ChannelsLiveData.getInstance().getConfiguredChannels();
        if (swapChannelAction != null) {

            if (!TextUtils.isEmpty(s) && channel != null && !s.equals(channel.getType())) {
                swapChannelAction.setId(505L);
            } else if (subscriptions.size() > 1) {
                // using whole subscriptions here!
                swapChannelAction.setId(505L);
            } else {
                swapChannelAction.setId(-1L);
            }

            notifyPrimaryActionChanged(swapChannelAction);
        }

    }

    /**
     * Builds the presenters, listeners and rows adapter for the overlay. The custom row presenter
     * decorates leanback's controls view each time it creates a row view holder, and the final
     * buildControls call fills the rows adapter created just before it.
     */
    public final void setupPlaybackPresenter() {

        detailsPresenter = new DetailsDescriptionPresenter(getActivity());
        playbackPresenter = new PlaybackControlsRowPresenter(detailsPresenter) {
            @Override
            public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {

                Context context = parent.getContext();
                // The stock view holder is created first; the lookups below find leanback views by
                // id inside it and, for the progress bar and time labels, from the window's root
                // view.
                PlaybackControlsRowPresenter.ViewHolder vh = (PlaybackControlsRowPresenter.ViewHolder) super.createRowViewHolder(parent);

                View view = vh.view;

                // Keeps the progress bar so updateTimeline can set its max and progress in program
                // milliseconds; it is null-checked because the lookup may find nothing.
                RowAdapter.setProgressBar(RowAdapter.this, (ProgressBar) view.getRootView().findViewById(androidx.leanback.app.R.id.playback_progress));

                if (RowAdapter.getProgressBar(RowAdapter.this) != null) {
                    RowAdapter.getProgressBar(RowAdapter.this).setProgressDrawable(ThemeColors.getProgressDrawable(RowAdapter.getAppContext(RowAdapter.this)));
                }

                // The image slot of the controls row is hidden; the channel logo is shown by the
                // description presenter instead.
                ImageView im = (ImageView) view.findViewById(androidx.leanback.app.R.id.image);
                im.setVisibility(View.GONE);

                // The background colour is set on the parent of the controls dock, a LinearLayout
                // in this layout; the cast fails if the layout differs.
                FrameLayout fl = view.findViewById(androidx.leanback.app.R.id.controls_dock);
                LinearLayout layout = ((LinearLayout) fl.getParent());
                layout.setBackgroundColor(RowAdapter.getBackgroundColor(RowAdapter.this));

                RowAdapter.setTotalTimeView(RowAdapter.this, (TextView) view.getRootView().findViewById(androidx.leanback.app.R.id.total_time));

                RowAdapter.setCurrentTimeView(RowAdapter.this, (TextView) view.getRootView().findViewById(androidx.leanback.app.R.id.current_time));

                int quaternaryTextColor = context.getResources().getColor(R.color.base_brand_third_text);
                // last + next EPG
                ViewGroup containerAll = ((ViewGroup) view.findViewById(androidx.leanback.app.R.id.controls_container));

                containerAll.setBackgroundColor(ThemeColors.interfaceMain1(context));

                // Both info boxes are 102 dp wide with a 5 dp inner padding on their outer side,
                // anchored left and right and vertically centred inside the controls container.
                int width = AppUtils.dpToPx(context, 102.0F);
                int p = AppUtils.dpToPx(context, 5.0F);

                leftBox = new LinearLayout(context);
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                leftBox.setLayoutParams(layoutParams1);
                leftBox.setOrientation(LinearLayout.VERTICAL);
                leftBox.setPadding(p, 0, 0, 0);

                // Each box holds a coloured heading, a marquee-scrolling program name and a time
                // range; the earlier heading is end-aligned and the next heading start-aligned.
                earlierLabel = RowAdapter.createLabel(RowAdapter.this, context, context.getString(R.string.earlier), RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_END);
                earlierLabel.setTextColor(quaternaryTextColor);
                earlierName = RowAdapter.createLabel(RowAdapter.this, context, "", RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_START);
                earlierTime = RowAdapter.createLabel(RowAdapter.this, context, "", RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_END);

                new MarqueeController(earlierName).start();

                leftBox.addView(earlierLabel);
                leftBox.addView(earlierName);
                leftBox.addView(earlierTime);

                // The earlier box is shown from the start only for channels with archive depth;
                // updateEpgInfo makes it visible later whenever a previous program is known.
                if (RowAdapter.getChannel(RowAdapter.this) != null && RowAdapter.getChannel(RowAdapter.this).getArchiveDepth() > 0L) leftBox.setVisibility(View.VISIBLE);
                else leftBox.setVisibility(View.GONE);

                containerAll.addView(leftBox);

                nextBox = new LinearLayout(context);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                nextBox.setLayoutParams(layoutParams2);
                nextBox.setOrientation(LinearLayout.VERTICAL);
                nextBox.setPadding(0, 0, p, 0);

                nextLabel = RowAdapter.createLabel(RowAdapter.this, context, context.getString(R.string.next), RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_START);
                nextLabel.setTextColor(quaternaryTextColor);
                nextName = RowAdapter.createLabel(RowAdapter.this, context, "", RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_START);
                nextTime = RowAdapter.createLabel(RowAdapter.this, context, "", RowAdapter.getInfoTextSize(RowAdapter.this), View.TEXT_ALIGNMENT_TEXT_START);

                // Letter spacing is applied only where AppUtils reports transition support.
                if (AppUtils.supportsTransitions()) {
                    nextTime.setLetterSpacing(.1f);
                    earlierTime.setLetterSpacing(.1f);
                }

                new MarqueeController(nextName).start();

                nextBox.addView(nextLabel);
                nextBox.addView(nextName);
                nextBox.addView(nextTime);

                containerAll.addView(nextBox);

                // Light styling is applied to the whole row first, then the program names and
                // times are overridden with the regular style.
                ViewStyler.applyLightRecursive(view);
                ViewStyler.applyRegular(nextName);
                ViewStyler.applyRegular(earlierTime);

                ViewStyler.applyRegular(RowAdapter.getTotalTimeView(RowAdapter.this));
                ViewStyler.applyRegular(RowAdapter.getCurrentTimeView(RowAdapter.this));

                // Fills the boxes and description right away, since the view holder is created
                // after loadEntries may already have chosen programs.
                updateEpgInfo();

                return vh;
            }

        };
        // Dispatches primary and secondary actions by the ids assigned in buildControls; actions
        // whose id was switched to -1 match no branch. Nothing happens when the fragment is
        // detached.
        playbackPresenter.setOnActionClickedListener(action -> {

            ActivityMain mainActivity = getMainActivity();
            if (isAdded()) {
                Context context = requireContext();

                // Play/pause disables seek keys and auto-hide until playback state changes, then
                // asks the host through a broadcast to toggle.
                if (action.getId() == 500L) {

                    seekKeysEnabled = false;
                    ActivityMain.sendPlayPauseBroadcast(context);
                    setControlsOverlayAutoHideEnabled(false);

                } else if (action.getId() == 504L) {

                    // Returning to live discards the stored archive position before live playback
                    // starts, then closes the overlay and announces the position change.
                    ChannelsLiveData.getInstance().clearPosition();

                    mainActivity.playLive(channel, true);

                    ActivityMain.closeOverlay(context);
                    ActivityMain.notifyPositionChanged(context);

                } else if (action.getId() == 505L) {

                    mainActivity.swapChannels();
                    ActivityMain.closeOverlay(context);

                } else if (action.getId() == 501L) {

                    // Skipping back plays the previous target from the start; the EPG builder's
                    // time is moved one millisecond past that start before playback is requested.
                    if (previousTarget != null) {

                        epgBuilder.setTimeValue(previousTarget.getStart() + 1, true);

                        ChannelsLiveData.getInstance().clearPosition();
                        mainActivity.playProgram(channel, previousTarget);

                        ActivityMain.closeOverlay(context);
                        ActivityMain.notifyPositionChanged(context);

                    }

                } else if (action.getId() == 503L) {

                    // Skipping forward plays the next program when one is a valid target, and
                    // otherwise goes to live; the overlay closes either way.
                    if (nextProgram != null) {

                        epgBuilder.setTimeValue(nextProgram.getStart() + 1, true);

                        ChannelsLiveData.getInstance().clearPosition();
                        mainActivity.playProgram(channel, nextProgram);

                    } else {
                        mainActivity.playLive(channel, true);
                    }

                    ActivityMain.closeOverlay(context);
                    ActivityMain.notifyPositionChanged(context);

                } else if (action.getId() == 551L) {

                    // API level 26 and later use toggleMute, older levels use toggleMuteLegacy;
                    // the icon is updated afterwards from the player's reported mute state.
                    if (Build.VERSION.SDK_INT >= 26) {
                        mainActivity.getPlayerHolder().toggleMute();
                    } else {
                        mainActivity.getPlayerHolder().toggleMuteLegacy();
                    }

                    updateMuteAction();

                } else if (action.getId() == 554L) {

                    if (channel != null) {

                        FavoritesLiveData data = FavoritesLiveData.getInstance();

                        boolean isBookmark = data.contains(channel);
                        // Toggles favourite membership: a channel that was a favourite is removed
                        // and shows index 1, otherwise it is added and shows index 0, matching the
                        // initial index set in buildControls; the favourite badge in the
                        // description follows the new state.
                        if (isBookmark) {

                            data.remove(channel);
                            bookmarkAction.setIndex(1);

                        } else {

                            data.addChannel(channel);
                            bookmarkAction.setIndex(0);

                        }

                        detailsPresenter.hasFavor.setVisibility(isBookmark ? View.GONE : View.VISIBLE);

                        // The subscriptions value is written back to itself after the favourites
                        // change.
                        SubscriptionsLiveData.getInstance().setValue(SubscriptionsLiveData.getInstance().getValue());
                        notifySecondaryActionChanged(bookmarkAction);

                    }

                } else if (action.getId() == 556L) {

                    // The stream info screen opens only when the host has stream info for the
                    // current channel.
                    StreamInfo streamInfo = mainActivity.getStreamInfo();

                    if (channel != null && streamInfo != null) {

                        // Each settings screen below is started with request code 1006 and its own
                        // mode number after marking the sub-activity, so onDestroyView skips
                        // onOverlayClosed.
                        returningFromSubActivity = true;
                        ActivityGuidestepModes.start(getActivity(), 1, streamInfo, channel, 1006);

                    }

                } else if (action.getId() == 557L) {

                    if (channel != null) {

                        returningFromSubActivity = true;
                        ActivityGuidestepModes.start(getActivity(), 4, channel, 1006);

                    }

                } else if (action.getId() == 553L) {

                    if (channel != null) {

                        returningFromSubActivity = true;
                        ActivityGuidestepModes.start(getActivity(), 7, channel, 1006);

                    }

                } else if (action.getId() == 560L) {

                    if (channel != null) {

                        returningFromSubActivity = true;
                        ActivityGuidestepModes.start(getActivity(), 2, channel, 1006);

                    }

                } else if (action.getId() == 552L) {

                    // The audio track screen receives the host's track list and current selection;
                    // unlike the others it is started without a channel null check.
                    returningFromSubActivity = true;
                    ActivityGuidestepModes.start(getActivity(), mainActivity.getAudioTracks(), mainActivity.getSelectedAudioTrack(), channel, 1006);

                } else if (action.getId() == 507L) {

                    if (channel != null) {

                        returningFromSubActivity = true;
                        ActivityGuidestepModes.start(getActivity(), 6, channel, 1006);

                    }

                }

            }

        });

        // Tracks focus inside the overlay: only ids 500 to 506, the primary playback actions,
        // count as focus on the controls, which keeps the orb row and title visible through
        // updateOverlayAlpha.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {

            Log.e("wtf", "indexOf=" + rows.indexOf(row));

            playbackActionFocused = false;
            if (item instanceof Action) {
                long id = ((Action) item).getId();
                playbackActionFocused = id >= 500L && id <= 506L;

                focusedAction = (Action) item;
            } else {
                focusedAction = null;
            }

            updateOverlayAlpha();

            // Focusing a non-action item (a card or details row) stops auto-hide so browsing below
            // the controls is not interrupted; focusing an action restarts the hide countdown.
            if (!(item instanceof Action)) {
                cancelHideControls();
            } else {
                scheduleHideControls();
            }

            // For the details row, the info button takes focus and opens the program detail screen
            // when EPG details are enabled; otherwise it is hidden and focus goes to the
            // more-actions button.
            if (row instanceof DetailsOverviewRow) {

                Button infoButton = (Button) rowViewHolder.view.findViewById(R.id.more);
                if (infoButton != null) {

                    if (PrefHelper.isEpgDetails(getActivity())) {

                        infoButton.requestFocus();

                        infoButton.setOnClickListener(view -> {

                            ActivityMain ma = getMainActivity();

                            if (currentProgram != null) {

                                ma.beforeOpenPoster();
                                ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(appContext).intValue(), PrefHelper.getSearchQuery(appContext), PrefHelper.getFilterValue(appContext));
                                ActivityPoster.start(ma, channel, currentProgram, true, ActivityPoster.PosterType.EPGDETAIL, 1006);

                            }

                        });

                    } else {

                        infoButton.setVisibility(View.GONE);

                        Button moreButton = (Button) rowViewHolder.view.findViewById(R.id.moreActions);
                        if (moreButton != null) {
                            moreButton.requestFocus();
                        }

                    }

                }

                // The more-actions dialog lists search and translate only when available for the
                // current program, a heading entry first when either was added, then the common
                // actions.
                Button moreButton = (Button) rowViewHolder.view.findViewById(R.id.moreActions);
                if (moreButton != null) {

                    moreButton.setOnClickListener(view -> {

                        ActivityMain ma = getMainActivity();

                        ArrayList<GuidedAction> actions = new ArrayList<>();

                        if (AppConfig.isSearchEnabled() && !currentProgram.isNoData()) {
                            actions.add(new GuidedAction.Builder(ma).id(200002L).hasNext(false).icon(AppCompatResources.getDrawable(ma, R.drawable.ic_action_search)).title(getString(R.string.search)).build());
                        }

                        if (currentProgram.getLanguages().size() > 1 && !currentProgram.isNoData()) {
                            actions.add(new GuidedAction.Builder(ma).id(200000L).hasNext(false).icon(AppCompatResources.getDrawable(ma, R.drawable.ic_action_translate_round)).title(getString(R.string.translate)).build());
                        }

                        if (actions.size() > 0) {
                            actions.add(0, new GuidedAction.Builder(ma).id(-9223372036854775804L).title(getString(R.string.actions)).build());
                        }

                        actions.addAll(ApplicationBase.getCommonActions(ma));

                        ActionDialog wg1 = ActionDialog.newInstance(actions);
                        wg1.setOwner(self);
                        wg1.setTarget(Pair.create(AppCompatResources.getDrawable(ma, R.drawable.ic_epg_live), currentProgram.getTitle()));
                        wg1.setCallback(action -> {

                            // Translate cycles to the next language of the displayed program,
                            // wrapping at the end: with languages [en, de, fr], de moves to fr, fr
                            // (index 2, size 3) wraps to en, and an unknown language (index -1)
                            // also falls back to en.
                            if ((int) action.getId() == 200000) {
                                EpgProgram np = (EpgProgram) descriptionPresenter.getEpgEntry();

                                if (np == null) {
                                    np = currentProgram;
                                }

                                String prevLang = np.language;
                                int langi = np.getLanguages().indexOf(prevLang);

                                np.setLocale(np.getLanguages().size() > langi + 1 && langi != -1 ? np.getLanguages().get(langi + 1) : np.getLanguages().get(0));
                                descriptionPresenter.bindData(np);

                            }

                            // Every chosen id, handled above or not, is then passed to the common
                            // action handler.
                            ApplicationBase.handleAction(getActivity(), (int) action.getId());

                        });
                        ma.showRightActions(wg1);

                    });

                }

            }

        });

        // Clicks on the details row open the channel's poster list; clicks on cards open the
        // matching screen for their type.
        setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) -> {

            ActivityMain ma = getMainActivity();

            if (row instanceof DetailsOverviewRow) {

                ma.beforeOpenPoster();
                ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(appContext).intValue(), PrefHelper.getSearchQuery(appContext), PrefHelper.getFilterValue(appContext));

                ActivityPoster.start(ma, channel, true, 100, 1006);

            }

            // A channel clicked in the favourites row, matched by its header text ignoring case,
            // plays with playlist filter 10 set before reload and again afterwards; channels from
            // other rows use filter 0.
            if (item instanceof ChannelRequest && row instanceof ListRow && row.getHeaderItem().getName().equalsIgnoreCase(getString(R.string.channels_fav))) {

                // select playlist for this channel
                PrefHelper.setPlaylistFilter(ma, 10, "", "");
                ma.reloadPlaylist();

                // play
                ma.playChannel(((ChannelRequest) item).getChannel());
                ActivityMain.closeOverlay((Context) ma);

                PrefHelper.setPlaylistFilter(ma, 10, "", "");

            } else if (item instanceof ChannelRequest) {

                // select playlist
                PrefHelper.setPlaylistFilter(ma, 0, "", "");
                ma.reloadPlaylist();

                // play
                ma.playChannel(((ChannelRequest) item).getChannel());
                ActivityMain.closeOverlay((Context) ma);

                PrefHelper.setPlaylistFilter(ma, 0, "", "");

            } else if (item instanceof Screenshot) {

                // The screenshot index is its path's position in a copy of the program's
                // screenshot list, -1 if the path is not present; it is passed on unchanged.
                int idx = new ArrayList<>(currentProgram.getScreenshots()).indexOf(((Screenshot) item).getPath());

                ActivityPoster.start(getActivity(), currentProgram, idx, ActivityPoster.PosterType.SCREENSHOT, 1006);

            } else if (item instanceof LinkItem) {

                LinkItem k = (LinkItem) item;

                AppUtils2.openUrl(getActivity(), k.getUrl(), k.getTitle(), ApplicationBase.getAppName());

            } else if (item instanceof SeasonItem || item instanceof LogoItem || item instanceof PersonContact) {

                ActivityPoster.start(ma, new ObjectValue(item), true, ActivityPoster.PosterType.THOROUGH, 1006);

            } else if (item instanceof EpisodeItem) {

                ActivityPoster.start(ma, new ObjectValue(currentProgram), true, ActivityPoster.PosterType.EPISODE, 1006);

            } else if (item instanceof ReviewItem) {

                // The review offset is the first list position with the same id, or 0 when none
                // matches.
                ArrayList<ReviewItem> reviews = DetailRows.getReviews();

                int offset = 0;
                for (int i = 0; i < reviews.size(); i++) {

                    if (((ReviewItem) item).getId().equals(reviews.get(i).getId())) {
                        offset = i;
                        break;
                    }

                }

                ActivityPoster.start(getActivity(), currentProgram, offset, ActivityPoster.PosterType.REVIEW, 1006);

            }

        });

        // Intercepts keys while an action has focus: left on the first usable action and right on
        // the last are consumed, so focus does not wrap or leave the row.
        setOnKeyInterceptListener((v, keyCode, event) -> {

            if (focusedAction != null) {

                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && focusedAction.getId() == getFirstAction().getId()) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focusedAction.getId() == getLastAction().getId())) {

                    return true;

                }

                // Select or Enter on fast-forward (506) or rewind (502) seeks instead of
                // activating the action; a repeat count above 0 means the key is held, which uses
                // the long-press step.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (focusedAction.getId() == 506L && seekKeysEnabled) {

                        seekBy(event.getRepeatCount() > 0, 1);
                        return true;

                    } else if (focusedAction.getId() == 502L && seekKeysEnabled) {

                        seekBy(event.getRepeatCount() > 0, -1);
                        return true;

                    }

                }

            }

            return false;

        });

        // The description presenter feeds the details overview row that populateRows adds below
        // the controls.
        descriptionPresenter = new DescriptionPresenter(true);
        DetailsOverviewRowPresenter detailsPresenter = new DetailsOverviewRowPresenter(descriptionPresenter);
        detailsPresenter.setStyleLarge(true);
        detailsPresenter.setBackgroundColor(getResources().getColor(R.color.base_brand_transparent));

        // Row classes map to presenters by class: the controls row to the custom playback
        // presenter, list rows and adapter list rows to header row presenters with different
        // flags, and details rows to the details presenter.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(PlaybackControlsRow.class, playbackPresenter);
        presenterSelector.addClassPresenter(ListRow.class, new HeaderRowPresenter(false));
        presenterSelector.addClassPresenter(AdapterListRow.class, new HeaderRowPresenter(false, false, false));
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        rows = new ArrayObjectAdapter(presenterSelector);

        // Created here so buildControls and DetailRows can use it; populateRows also recreates it
        // if it is null.
        channelRowContext = new CardPresenterSelector(getActivity());

        // buildControls adds the controls row to the rows adapter, so it must follow the adapter's
        // creation and precede setAdapter.
        buildControls();
        setAdapter(rows);

    }

    /**
     * Shows progress within the current program. Example: a program from 20:00 to 21:00 with
     * position 20:20 gives 20 minutes elapsed and 40 minutes plus 1 second left; the extra second
     * keeps the display going until one second past the end.
     */
    public final void updateTimeline() {

        long pos = getCurrentPosition();

        if (currentProgram != null) {

            long duration = pos - currentProgram.getStart();
            long left = currentProgram.getEnd() - pos + 1000L;

            // Once the position is more than one second past the program end, the timeline resets,
            // the timers hide and the EPG builder is asked for an update, which in turn reloads
            // entries for the new program.
            if (left >= 0) {

                // The controls row and progress bar use the program duration in milliseconds as
                // the scale; the leanback time labels are hidden because the description presenter
                // shows its own timers.
                controlsRow.setTotalTime(currentProgram.getDuration().intValue());
                controlsRow.setCurrentTime((int) duration);

                if (progressBar != null) {

                    progressBar.setMax(currentProgram.getDuration().intValue());
                    progressBar.setProgress((int) duration);

                }

                if (totalTimeView != null) {
                    totalTimeView.setVisibility(View.GONE);
                }

                if (currentTimeView != null) {
                    currentTimeView.setVisibility(View.GONE);
                }

                detailsPresenter.setTimers(TimeFormatter.formatDuration(Long.valueOf(duration)), TimeFormatter.formatDuration(Long.valueOf(left)));

            } else {

                resetTimeline();
                clearTimers();

                if (epgBuilder != null) {
                    epgBuilder.requestUpdate(true);
                }

            }

        } else {
            clearTimers();
        }

    }

    /**
     * Refills the secondary actions from scratch in a fixed order: bookmark, stream info, mute,
     * decoder, aspect, crop, audio track, user agent, each gated by its app configuration flag.
     */
    public final void rebuildSecondaryActions() {

        ActivityMain ma = getMainActivity();

        if (!isAdded()) return;

        if (secondaryActions != null) {

            if (secondaryActions.size() > 0)
                secondaryActions.clear();

            // bookmark
            if (AppConfig.isBookmarksEnabled() && bookmarkAction != null) {
                secondaryActions.add(bookmarkAction);
            }

            // info
            if (AppConfig.isStreamInfoEnabled() && isPlaying()) {
                secondaryActions.add(infoAction);
            }

            if (AppConfig.isMuteEnabled() && muteAction != null) {
                secondaryActions.add(muteAction);
            }

            if (AppConfig.isDecoderEnabled()) {
                secondaryActions.add(switchDecoderAction);
            }

            if (AppConfig.isAspectEnabled()) {
                secondaryActions.add(aspectAction);
            }

            if (AppConfig.isCropEnabled()) {
                secondaryActions.add(cropAction);
            }

            if (AppConfig.isAudioTrackEnabled() && ma.hasAudioTracks()) {
                secondaryActions.add(audioTrackAction);
            }

            if (AppConfig.isUserAgentEnabled()) {
                secondaryActions.add(userAgentAction);
            }

            // The mute and user-agent indices are re-synced after the re-add, since their states
            // may have changed while they were not shown.
            updateMuteAction();
            updateUserAgentAction();

        }

    }

    /**
     * When the controls are pinned or a playback action has focus, the orb row and title fade in
     * and become focusable; otherwise they fade out and lose focusability, so D-pad navigation
     * cannot land on them while transparent.
     */
    public void updateOverlayAlpha() {

        if (controlsPinned || playbackActionFocused) {

            setControlsFocusable(true);

            orbContainer.animate().alpha(1f).start();
            titleView.animate().alpha(1f).start();

        } else {

            setControlsFocusable(false);

            orbContainer.animate().alpha(0f).start();
            titleView.animate().alpha(0f).start();

        }

    }

    /**
     * Posts the tick immediately; the tick itself removes duplicates and keeps repeating every
     * second.
     */
    public final void scheduleTick() {
        tickHandler.post(tickRunnable);
    }

    /**
     * Refreshes the description and the earlier and next boxes; boxes are filled only when their
     * program is known and the presenter has already created the views.
     */
    public void updateEpgInfo() {

        if (detailsPresenter != null) {
            detailsPresenter.bindInfo();
        }

        if (previousProgram != null && earlierName != null) {

            leftBox.setVisibility(View.VISIBLE);

            earlierName.setText(previousProgram.getTitle());
            // Program periods are shown with the hyphen replaced by a spaced em dash and centred.
            earlierTime.setText(previousProgram.getPeriod().replace("-", " — "));
            earlierTime.setGravity(Gravity.CENTER);
            earlierTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            // The status icon shows whether the program is future, live or past; it goes on the
            // left of the earlier heading and on the right of the next heading.
            earlierLabel.setCompoundDrawablesWithIntrinsicBounds(getStatusIcon(previousProgram), null, null, null);

            // The next program name carries a translate icon whenever the current program has more
            // than one language and real data.
            if (currentProgram.getLanguages().size() > 1 && !currentProgram.isNoData()) {
                nextName.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(appContext, R.drawable.ic_action_translate_control), null, null, null);
            } else {
                nextName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }

        if (upcomingProgram != null && nextName != null) {

            nextBox.setVisibility(View.VISIBLE);

            nextName.setText(upcomingProgram.getTitle());
            nextTime.setText(upcomingProgram.getPeriod().replace("-", " — "));
            nextTime.setGravity(Gravity.CENTER);
            nextTime.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            nextLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getStatusIcon(upcomingProgram), null);

            if (currentProgram.getLanguages().size() > 1 && !currentProgram.isNoData()) {
                nextName.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(appContext, R.drawable.ic_action_translate_control), null, null, null);
            } else {
                nextName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }

    }

    /**
     * Re-aligns the EPG builder with the current position, then either keeps it updating with the
     * one-second tick running (playing or no-archive channel) or stops scheduling and requests one
     * update; buttons and secondary actions are rebuilt after.
     */
    public final void refreshState() {

        if (epgBuilder != null) {

            epgBuilder.setTimeValue(getCurrentPosition());

            if (isPlaying() || noArchive) {

                epgBuilder.requestUpdate(true);
                scheduleTick();

            } else {

                epgBuilder.cancelScheduled();
                epgBuilder.requestUpdate(false);

            }

            updateAllButtons();

            rebuildSecondaryActions();

        }

    }

    /**
     * Mirrors the player's mute state: muted gives 1 ^ 1 = 0 (the volume-off drawable from
     * buildControls), unmuted gives index 1; with no player holder the channel is treated as
     * unmuted.
     */
    public void updateMuteAction() {

        if (muteAction != null && getMainActivity() != null) {

            boolean muted = false;

            if (getMainActivity().getPlayerHolder() != null) {
                muted = getMainActivity().getPlayerHolder().isMuted();
            }

            int index = muted ? 1 : 0;
            muteAction.setIndex(index ^ 1);
            notifySecondaryActionChanged(muteAction);

        }

    }

    /**
     * Returns the dimmed decoder icon: a channel-specific player is tinted with the highlight
     * colour, otherwise the default player's icon is used untinted.
     */
    public Drawable getDecoderIconHidden() {

        FragmentActivity ga = getActivity();

        if (PrefHelper.hasChannelPlayer(ga, channel)) {
            int is = PrefHelper.getChannelPlayer(ga, channel).getIconResHide();
            Drawable drawable = AppCompatResources.getDrawable(ga, is);
            return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
        }

        int is = PrefHelper.getDefaultPlayer(ga).getIconResHide();

        return AppCompatResources.getDrawable(ga, is);

    }

    /**
     * Recomputes every primary action: play/pause follows isPlaying, forward and next are allowed
     * when the next program has already started or playback is not live, and back actions depend
     * on whether a previous target exists.
     */
    public final void updateAllButtons() {

        if (!isAdded()) return;

        long now = ApplicationBase.getCurrentTime();

        if (playPauseAction != null) {

            playPauseAction.setIndex(isPlaying() ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);
            notifyPrimaryActionChanged(playPauseAction);

        }

        if (nextProgram != null && nextProgram.getStart() < now) {

            updateFastForwardAndNext(true);

        } else {

            updateFastForwardAndNext(!isLiveMode());

        }

        if (previousTarget != null) {

            updateRewindAndPrevious(true);

        } else {

            updateRewindAndPrevious(false);

        }

        updateLiveAction();

        updateSwapChannelAction();

    }

    /**
     * Position priority: a pending seek target first, then the wall clock for channels without
     * archive, and otherwise the position stored in ChannelsLiveData.
     */
    public final long getCurrentPosition() {

        if (seekPosition != null) {
            return seekPosition;
        }

        if (noArchive) {
            return ApplicationBase.getCurrentTime();
        }

        return ChannelsLiveData.getInstance().getCurrentPosition();

    }

    /**
     * Returns the first primary action whose id is not -1, or null when there is none; the key
     * interceptor compares focus against it.
     */
    public Action getFirstAction() {

        for (int i = 0; i < primaryActions.size() - 1; i++) {

            Action action = (Action) primaryActions.get(i);
            if (action.getId() != -1L) return action;

        }

        return null;

    }

    /**
     * Scans from the end for the last action whose id is not -1, or null if all are disabled.
     */
    public Action getLastAction() {

        for (int i = primaryActions.size() - 1; i >= 0; i--) {

            Action action = (Action) primaryActions.get(i);
            if (action.getId() != -1L) return action;

        }

        return null;

    }

    public final boolean isPlaying() {

        // False when no host activity is attached, so lifecycle callbacks after detach treat
        // playback as stopped.
        return getMainActivity() != null && getMainActivity().isPlaying();

    }

    public boolean isLiveMode() {
        return ChannelsLiveData.getInstance().getMode() == ChannelsLiveData.PlaybackMode.live;
    }

    /**
     * Rebinds only the changed slot; actions not in the adapter are ignored, and exceptions from
     * the adapter are printed rather than thrown.
     */
    public final void notifyPrimaryActionChanged(Action action) {

        if (primaryActions != null) {
            int index = primaryActions.indexOf(action);
            if (index >= 0) {
                try {
                    primaryActions.notifyArrayItemRangeChanged(index, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Same single-slot rebind for secondary actions; actions removed by rebuildSecondaryActions
     * are ignored.
     */
    public final void notifySecondaryActionChanged(Action action) {

        if (secondaryActions != null) {

            int index = secondaryActions.indexOf(action);
            if (index >= 0) {
                secondaryActions.notifyArrayItemRangeChanged(index, 1);
            }

        }

    }

    /**
     * Same engine-key choice as getAudioTrackIconHidden, but with the full audio-track icon.
     */
    public Drawable getAudioTrackIcon() {

        ActivityMain ma = getMainActivity();
        if (ma != null) {

            Drawable icon = AppCompatResources.getDrawable(ma, R.drawable.ic_player_audiotrack);

            String e = PrefHelper.getDefaultPlayer(ma).getKey();

            PlayerEngine engine = ma.getPlayerEngine();
            if (engine != null) {
                e = engine.getKey();
            }

            if (icon != null && channel != null && PrefHelper.hasAudioTrack(ma, channel, e)) {
                return AppUtils.tint(icon, ma.getResources().getColor(R.color.base_highlight));
            }

            return icon;
        }

        return null;

    }

    /**
     * Hides the elapsed and remaining timers shown by the description presenter.
     */
    public void clearTimers() {

        detailsPresenter.hideTimers();

    }

    /**
     * Picks the current, previous and upcoming programs for a position and sets the skip targets.
     * data may be null or unsorted; the first program containing the position wins, and the method
     * always ends with a non-null currentProgram.
     */
    public final void loadEntries(long currentPosition, ArrayList<EpgProgram> data, boolean schedule) {

        ChannelsLiveData liveData = ChannelsLiveData.getInstance();
        // The channel is refreshed from live data before the attachment check, so it updates even
        // when the fragment is detached.
        channel = liveData.getCurrentChannel();

        if (!isAdded()) return;

        // All neighbours and targets are reset on every call, so stale ones from an earlier
        // position cannot remain.
        previousTarget = null;
        nextProgram = null;
        previousProgram = null;
        upcomingProgram = null;

        // A position of 0 stands for no position: it is replaced by the EPG builder's timed value
        // when the builder exists, otherwise by the current clock time.
        long position = currentPosition;
        if (epgBuilder != null) {

            if (currentPosition == 0) {
                position = epgBuilder.getTimedValue().getValue();
            }

        } else {
            if (currentPosition == 0) {
                position = ApplicationBase.getCurrentTime();
            }
        }

        if (data == null) data = null;

        int programIdx = -1;

        if (data != null && !data.isEmpty()) {

            for (int i = 0; i < data.size(); i++) {

                if (data.get(i).containsTime(position)) {
                    programIdx = i;
                    currentProgram = data.get(i);
                    break;
                }

            }

        }

        // When no list entry contains the position, the live data program is tried (only when
        // schedule is false), and as a last resort a placeholder program for that time is created.
        if (currentProgram == null || !currentProgram.containsTime(position)) {

            if (!schedule) {
                currentProgram = liveData.getProgram(channel, position);
            }

            if (currentProgram == null || !currentProgram.containsTime(position)) {
                currentProgram = EpgProgram.forTime(position);
            }

        }

        currentProgram.loadDetails(getContext());

        // The fourth orb-row child is shown only when the current program has real data.
        if (orbContainer.getChildCount() > 3) {
            View v = orbContainer.getChildAt(3);
            if (v != null)
                v.setVisibility(currentProgram.isNoData() ? View.GONE : View.VISIBLE);
        }

        // detect
        if (programIdx != -1) {

            // The upcoming program is the entry after the current one; if it starts before the
            // current one ends, the one after that is used instead, or none at the end of the
            // list.
            if (programIdx + 1 < data.size()) {
                upcomingProgram = data.get(programIdx + 1);
                if (upcomingProgram != null) {
                    upcomingProgram.loadDetails(getContext());
                }
                if (upcomingProgram != null && upcomingProgram.getStart() < currentProgram.getEnd())
                    upcomingProgram = programIdx + 2 < data.size() ? data.get(programIdx + 2) : null;
            }

            if (programIdx - 1 > 0)
                previousProgram = data.get(programIdx - 1);

        }

        // detect
        if (upcomingProgram == null && !schedule) {

            // Without a list neighbour, the upcoming program is looked up one millisecond after
            // the current end, and if that result still overlaps, one millisecond after its own
            // end.
            upcomingProgram = liveData.getProgram(channel, currentProgram.getEnd().longValue() + 1L);
            if (upcomingProgram != null) {
                upcomingProgram.loadDetails(getContext());
            }
            if (upcomingProgram != null && upcomingProgram.getStart() < currentProgram.getEnd()) {
                upcomingProgram = liveData.getProgram(channel, upcomingProgram.getEnd().longValue() + 1L);
            }

        }

        // The previous program is looked up one millisecond before the current start when the list
        // did not supply one.
        if (previousProgram == null && !schedule) {

            previousProgram = liveData.getProgram(channel, currentProgram.getStart().longValue() - 1L);

        }

        if (upcomingProgram != null && !schedule) {

            upcomingProgram.loadDetails(getContext());

            // match durations
            if (upcomingProgram.getStart().intValue() != currentProgram.getEnd().intValue()) {
                // Moves the upcoming program's start to the current program's end when the two
                // differ, so the boxes show adjacent times.
                upcomingProgram.setStart(currentProgram.getEnd());
            } else if (upcomingProgram.getStart().intValue() != currentProgram.getEnd().intValue()) {
                currentProgram.setEnd(upcomingProgram.getStart());
            }

        }

        if (previousProgram != null && !schedule) {

            previousProgram.loadDetails(getContext());

            // match durations
            if (previousProgram.getEnd().intValue() != currentProgram.getStart().intValue()) {
                // Likewise moves the previous program's end to the current program's start.
                previousProgram.setEnd(currentProgram.getStart());
            } else if (previousProgram.getEnd().intValue() != currentProgram.getStart().intValue()) {
                currentProgram.setStart(previousProgram.getEnd());
            }

        }

        // check if next is target
        if (upcomingProgram != null && channel != null && channel.isInArchive(upcomingProgram.getStart().longValue())) {
            // The upcoming program is a skip target only when its start lies inside the channel's
            // archive.
            nextProgram = upcomingProgram;
        }

        // check if previous is target / archive only
        if (previousProgram != null && channel != null && channel.getDaysAgo(previousProgram.getEnd().longValue()) < channel.getArchiveDays()) {
            // The previous program is a skip-back target only when its end is fewer days ago than
            // the channel's archive days.
            previousTarget = previousProgram;
        }

        // no archive
        if (channel == null || channel.getArchiveDays() == 0) {

            // Channels without archive days never show an earlier program or offer skip back.
            previousProgram = null;
            previousTarget = null;

        }

        // Buttons are refreshed here, so every entry reload updates the actions.
        updateAllButtons();

    }

    /**
     * Removes any pending hide; safe to call before the handler is created.
     */
    public final void cancelHideControls() {
        if (mainHandler != null)
            mainHandler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Builds a single-line label with the text size in pixels as passed, not scaled sp.
     */
    public final TextView createTextView(Context context, String text, int font, int alignment) {

        TextView textView = new TextView(context);

        textView.setSingleLine();
        textView.setTextAlignment(alignment);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font);

        return textView;
    }

    /**
     * Updates rewind and skip previous: rewind needs catchup or timeshift on the channel, plus
     * either a previous target the caller allows or some archive depth; skip previous needs a
     * previous target.
     */
    public final void updateRewindAndPrevious(boolean availableCatchup) {

        if (rewindAction == null || skipPreviousAction == null) return;

        boolean isAllowed = channel != null && (channel.hasCatchup() || channel.hasTimeshift());

        if (isAllowed && ((previousTarget != null && availableCatchup) || channel.getArchiveDepth() > 0L)) {
            rewindAction.setId(502L);
        } else {
            rewindAction.setId(-1L);
        }

        skipPreviousAction.setId(previousTarget != null ? 501L : -1L);

        // A channel with neither catchup nor timeshift never offers skip previous, whatever the
        // target.
        if (channel != null && !channel.hasCatchup() && !channel.hasTimeshift()) {
            skipPreviousAction.setId(-1L);
        }

        notifyPrimaryActionChanged(rewindAction);
        notifyPrimaryActionChanged(skipPreviousAction);

    }

    /**
     * Moves the pending seek target by one step in the given direction within the archive window
     * and the current program, then debounces the real seek.
     */
    public void seekBy(boolean longPress, int direction) {

        Channel3 currentChannel = channel;
        // A position older than the archive days is snapped to the oldest reachable archive point
        // plus one second before stepping.
        if (currentChannel != null && !currentChannel.isInArchive(getCurrentPosition()) && currentChannel.getDaysAgo(getCurrentPosition()) > currentChannel.getArchiveDays()) {
            seekPosition = ApplicationBase.getCurrentTime() - currentChannel.getArchiveDepth() + 1000L;
        }

        if (currentChannel != null && currentChannel.isInArchive(getCurrentPosition())) {

            // The first step starts from the current position; later steps build on the pending
            // target.
            if (seekPosition == null) {
                seekPosition = getCurrentPosition();
            }

            boolean continueSeek = false;
            seekClamped = false;
            // Example: a short press moves 10,000 ms; a held key on a 30-minute program (1,800,000
            // ms) moves 18,000 ms per repeat with the divisor 100.
            long diff = 10000L;
            if (longPress && currentProgram != null) {
                diff = (currentProgram.getEnd() - currentProgram.getStart()) / seekDivisor;
            }

            // forward
            if (direction > 0) {
                long newPosition = seekPosition + diff;
                long now = ApplicationBase.getCurrentTime();

                // A step past the present clamps to now and marks the seek as clamped, so the
                // apply step returns to live; otherwise the target is capped at the current
                // program's end, e.g. 20:59:55 plus 10 s becomes 21:00:00.
                if (newPosition > now) {
                    seekClamped = true;
                    seekPosition = now;
                    continueSeek = true;
                } else if (currentProgram != null) {

                    seekPosition = newPosition > currentProgram.getEnd().longValue() ? currentProgram.getEnd().longValue() : newPosition;

                    continueSeek = true;

                }

                // index of the fast-forward action
                primaryPresenter.selectPosition(4);

                // backward
            } else {
                // Backward steps stop one millisecond inside the oldest archive point, or at the
                // current program's start; e.g. 20:00:05 minus 10 s becomes 20:00:00. Without a
                // current program the target is not moved.
                long newPosition = seekPosition - diff;

                if (currentProgram != null) {

                    if (channel != null && ApplicationBase.getCurrentTime() - channel.getArchiveDepth() > newPosition) {
                        newPosition = ApplicationBase.getCurrentTime() - channel.getArchiveDepth() + 1L;
                    } else if (newPosition < currentProgram.getStart()) {
                        newPosition = currentProgram.getStart();
                    }

                    seekPosition = newPosition;

                    continueSeek = true;

                }

                // index of the rewind action
                primaryPresenter.selectPosition(2);

            }

            // Each accepted step resets the delay and redraws the timeline and live action from
            // the pending target, so the overlay updates immediately while the seek itself waits.
            if (continueSeek) {

                seekHandler.removeCallbacks(seekApplyRunnable);
                seekHandler.postDelayed(seekApplyRunnable, seekApplyDelayMs);

                updateTimeline();

                updateLiveAction();

            }

            // Every key press restarts the hide countdown, even when no step was taken.
            scheduleHideControls();
        }

    }

    /**
     * Aspect icon for the channel's own aspect setting, tinted with the highlight colour; falls
     * back to the default aspect's icon when no channel setting or icon resource exists.
     */
    public Drawable getAspectIcon() {

        FragmentActivity ga = getActivity();

        if (PrefHelper.hasChannelAspect(ga, channel)) {

            Integer icon = AspectMode.getIconRes(ActivityMain.getChannelAspect(getActivity(), channel));
            if (icon != null) {
                Drawable drawable = AppCompatResources.getDrawable(ga, icon.intValue());
                return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
            }

        }

        return AppCompatResources.getDrawable(ga, AspectMode.getIconRes(PrefHelper.getDefaultAspect(ga)));
    }

    /**
     * Same choice as getAspectIcon, using the dimmed icon variants.
     */
    public Drawable getAspectIconHidden() {

        FragmentActivity ga = getActivity();

        if (PrefHelper.hasChannelAspect(ga, channel)) {

            Integer icon = AspectMode.getIconResHide(ActivityMain.getChannelAspect(getActivity(), channel));
            if (icon != null) {
                Drawable drawable = AppCompatResources.getDrawable(ga, icon.intValue());
                return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
            }

        }

        return AppCompatResources.getDrawable(ga, AspectMode.getIconResHide(PrefHelper.getDefaultAspect(ga)));
    }

    /**
     * Full decoder icon: tinted for a channel-specific player, untinted default otherwise.
     */
    public Drawable getDecoderIcon() {

        FragmentActivity ga = getActivity();

        if (PrefHelper.hasChannelPlayer(ga, channel)) {
            int is = PrefHelper.getChannelPlayer(ga, channel).getIconRes();
            Drawable drawable = AppCompatResources.getDrawable(ga, is);
            return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
        }

        int is = PrefHelper.getDefaultPlayer(ga).getIconRes();

        return AppCompatResources.getDrawable(ga, is);

    }

    /**
     * Dimmed crop icon, tinted with the highlight colour when PrefHelper reports the channel's
     * order as moved.
     */
    public Drawable getCropHideIcon() {

        FragmentActivity ga = getActivity();

        Drawable drawable = AppCompatResources.getDrawable(ga, R.drawable.ic_player_crop_hide_b);

        if (PrefHelper.isOrderChannelMoved(ga, channel)) {
            return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
        } else {
            return drawable;
        }

    }

    /**
     * Full crop icon with the same tint rule as getCropHideIcon.
     */
    public Drawable getCropIcon() {

        FragmentActivity ga = getActivity();

        Drawable drawable = AppCompatResources.getDrawable(ga, R.drawable.ic_player_crop);

        if (PrefHelper.isOrderChannelMoved(ga, channel)) {
            return AppUtils.tint(drawable, getResources().getColor(R.color.base_highlight));
        } else {
            return drawable;
        }

    }

    /**
     * Consumes back only when the controls are pinned, moving focus back with resetFocus, a
     * library-restricted method; otherwise the caller handles back.
     */
    @SuppressLint("RestrictedApi")
    public boolean handleBack() {

        if (controlsPinned) {

            resetFocus();

            return true;
        }

        return false;
    }

    /**
     * Moves focus to the orb row only while a playback action has focus and the row exists.
     */
    public boolean requestControlsFocus() {

        if (playbackActionFocused) {

            if (orbContainer != null) {
                orbContainer.requestFocus();
                return true;
            }

        }

        return false;

    }

    /**
     * Queues a play/pause reselection; ignored when detached or before the handler exists.
     */
    public void requestRefresh() {

        if (isAdded() && mainHandler != null) {
            mainHandler.post(refreshRunnable);
        }

    }

    /**
     * Creates both action adapters and the controls row, adds the row to rows, then builds every
     * action. Primary actions get fixed positions: swap 0, skip previous 1, rewind 2, play/pause
     * 3, fast-forward 4, skip next 5, live 6; seekBy selects positions 2 and 4.
     */
    public final void buildControls() {

        ActivityMain ma = getMainActivity();

        primaryPresenter = new PrimaryButtonPresenter(androidx.leanback.app.R.layout.lb_control_button_primary);
        primaryActions = new ArrayObjectAdapter(primaryPresenter);
        secondaryActions = new ArrayObjectAdapter(new ActionPresenter(R.layout.lb_control_button_secondary_custom));

        // The controls row holds a placeholder item; resetTimeline then gives it a total of 100
        // and current time 0 until a program is known.
        controlsRow = new PlaybackControlsRow(new Action(0L));

        controlsRow.setPrimaryActionsAdapter(primaryActions);
        controlsRow.setSecondaryActionsAdapter(secondaryActions);

        resetTimeline();

        rows.add(controlsRow);

        // control => play / pause
        playPauseAction = new PlaybackControlsRow.PlayPauseAction(ma);
        // The play/pause drawables follow leanback's index order, play then pause; channels
        // without archive show a stop icon in the pause slot.
        Drawable playDrawable = playPauseAction.getDrawable(PlaybackControlsRow.PlayPauseAction.PLAY);
        playPauseAction.setDrawables(new Drawable[]{playDrawable, AppCompatResources.getDrawable(appContext, noArchive ? R.drawable.ic_action_player_stop : R.drawable.ic_action_player_pause)});
        playPauseAction.setId(500L);
        playPauseAction.setIndex(isPlaying() ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);

        // control => prev / prev channel
        skipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(ma);
        skipPreviousAction.setIcon(AppCompatResources.getDrawable(appContext, R.drawable.ic_action_player_prev));

        // control => prev
        rewindAction = new PlaybackControlsRow.RewindAction(ma);

        // control => next
        fastForwardAction = new PlaybackControlsRow.FastForwardAction(ma);

        // control => next / next channel
        skipNextAction = new PlaybackControlsRow.SkipNextAction(ma);
        skipNextAction.setIcon(AppCompatResources.getDrawable(appContext, R.drawable.ic_action_player_next));

        // Swap and live are initially enabled with their own ids; updateAllButtons later switches
        // them to -1 when unavailable.
        swapChannelAction = new PlayerMultiAction(505);
        swapChannelAction.setIcon(AppCompatResources.getDrawable(appContext, R.drawable.ic_player_swap_channels));

        liveAction = new PlayerMultiAction(504);
        Drawable liveDrawable = AppCompatResources.getDrawable(appContext, R.drawable.ic_epg_live);
        // The live icon is recoloured with the theme's selection colour through SRC_IN.
        liveDrawable.setColorFilter(ThemeColors.selectMain(appContext), PorterDuff.Mode.SRC_IN);
        liveAction.setIcon(liveDrawable);

        // Ids are set after construction because the stock leanback actions carry their own ids;
        // the listeners and key interceptor match these values.
        skipPreviousAction.setId(501L);
        rewindAction.setId(502L);
        skipNextAction.setId(503L);
        fastForwardAction.setId(506L);

        primaryActions.add(swapChannelAction);
        primaryActions.add(skipPreviousAction);
        primaryActions.add(rewindAction);
        primaryActions.add(playPauseAction);
        primaryActions.add(fastForwardAction);
        primaryActions.add(skipNextAction);
        primaryActions.add(liveAction);
        // Starts with the archive-dependent actions judged as unavailable by the caller; the
        // posted refresh and later updateAllButtons correct them.
        updateButtonsFor(false);

        bookmarkAction = new PlayerMultiAction(554);
        // Temporary channels get no bookmark drawables or labels; rebuildSecondaryActions still
        // adds the action when bookmarks are enabled.
        if (bookmarkAction != null && !channel.isTemporary()) {

            bookmarkAction.setDrawables(new Drawable[]{
                    AppCompatResources.getDrawable(appContext, R.drawable.ic_favor_on), AppCompatResources.getDrawable(appContext, R.drawable.ic_favor_off)});
            bookmarkAction.setLabels(new String[]{appContext.getResources().getString(R.string.player_action_label_bookmarks_off), appContext.getResources().getString(R.string.player_action_label_bookmarks_on)});
            boolean isBookmark = FavoritesLiveData.getInstance().contains(channel);
            int index = isBookmark ? 1 : 0;
            // A favourite starts at index 0 (favour-on icon) and a non-favourite at index 1,
            // matching the toggle in the action listener.
            bookmarkAction.setIndex(index ^ 1);

        }

        infoAction = new PlayerMultiAction(556);
        if (infoAction != null) {

            // Entries not marked in preferences use the dimmed icon variant.
            int iconHidden = !PrefHelper.isEntryMarked(appContext, 556) ? R.drawable.ic_player_info_hide_b : R.drawable.ic_player_info;

            Drawable drawable = AppCompatResources.getDrawable(appContext, iconHidden);
            if (drawable != null) {
                // Alpha 255 is fully opaque and 51 is 20 % of 255, used for entries not set
                // visible.
                drawable.setAlpha(PrefHelper.isEntryVisible(appContext, 556L) ? 255 : 51);
            }

            infoAction.setIcon(drawable);
            infoAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_streaminfo));

        }

        switchDecoderAction = new PlayerMultiAction(557);
        if (switchDecoderAction != null) {

            Drawable drawable = getDecoderIcon();
            if (!PrefHelper.isEntryMarked(appContext, 557)) {
                drawable = getDecoderIconHidden();
            }

            if (drawable != null) {
                drawable.setAlpha(PrefHelper.isEntryVisible(appContext, 557L) ? 255 : 51);
            }

            switchDecoderAction.setIcon(drawable);
            switchDecoderAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_switchdecoder));

        }

        // Mute is offered only when the player holder exists and its volume is not fixed;
        // otherwise muteAction stays null and the secondary rebuild and mute update skip it.
        StreamInfoHolder h = getMainActivity().getPlayerHolder();
        if (h != null && !h.isVolumeFixed()) {

            muteAction = new PlayerMultiAction(551);

            int off = !PrefHelper.isEntryMarked(appContext, 551) ? R.drawable.ic_player_volume_off_hide_b : R.drawable.ic_player_volume_off;

            Drawable differentIcon1 = AppCompatResources.getDrawable(appContext, off);
            if (differentIcon1 != null) {
                differentIcon1.setAlpha(PrefHelper.isEntryVisible(appContext, 551L) ? 255 : 51);
            }

            int on = !PrefHelper.isEntryMarked(appContext, 551) ? R.drawable.ic_player_volume_on_hide_b : R.drawable.ic_player_volume_on;

            Drawable differentIcon2 = AppCompatResources.getDrawable(appContext, on);

            if (differentIcon2 != null) {
                differentIcon2.setAlpha(PrefHelper.isEntryVisible(appContext, 551L) ? 255 : 51);
            }

            muteAction.setDrawables(new Drawable[]{differentIcon1, differentIcon2});
            muteAction.setLabels(new String[]{
                    appContext.getResources().getString(R.string.player_action_label_mute_on), appContext.getResources().getString(R.string.player_action_label_mute_off)});
            // Starts at index 1, the unmuted state; updateMuteAction sets the real state on the
            // next rebuild.
            muteAction.setIndex(1);

        } else {
            muteAction = null;
        }

        // The aspect, crop, audio track and user agent actions are guarded by switchDecoderAction
        // rather than by themselves; their icons are skipped when null.
        aspectAction = new PlayerMultiAction(553);
        if (switchDecoderAction != null) {

            Drawable drawable = getAspectIcon();
            if (!PrefHelper.isEntryMarked(appContext, 553)) {
                drawable = getAspectIconHidden();
            }

            if (drawable != null) {
                drawable.setAlpha(PrefHelper.isEntryVisible(appContext, 553L) ? 255 : 51);
            }

            if (drawable != null)
                aspectAction.setIcon(drawable);
            aspectAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_aspect));

        }

        cropAction = new PlayerMultiAction(560);
        if (switchDecoderAction != null) {

            Drawable drawable = getCropIcon();
            if (!PrefHelper.isEntryMarked(appContext, 560)) {
                drawable = getCropHideIcon();
            }

            if (drawable != null) {
                drawable.setAlpha(PrefHelper.isEntryVisible(appContext, 560L) ? 255 : 51);
            }

            if (drawable != null)
                cropAction.setIcon(drawable);
            cropAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_crop));

        }

        audioTrackAction = new PlayerMultiAction(552);
        if (switchDecoderAction != null) {

            Drawable drawable = getAudioTrackIcon();
            if (!PrefHelper.isEntryMarked(appContext, 552)) {
                drawable = getAudioTrackIconHidden();
            }

            if (drawable != null) {
                drawable.setAlpha(PrefHelper.isEntryVisible(appContext, 552L) ? 255 : 51);
            }

            if (drawable != null)
                audioTrackAction.setIcon(drawable);
            audioTrackAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_audiotrack));

        }

        userAgentAction = new PlayerMultiAction(507);
        if (switchDecoderAction != null) {

            int on = !PrefHelper.isEntryMarked(appContext, 507) ? R.drawable.ic_player_useragent_stream_hide_b : R.drawable.ic_player_useragent_stream;
            Drawable differentIcon1 = AppCompatResources.getDrawable(appContext, on);
            if (differentIcon1 != null) {
                differentIcon1.setAlpha(PrefHelper.isEntryVisible(appContext, 507L) ? 255 : 51);
            }

            // The user-agent drawables are ordered stream variant first, plain variant second;
            // updateUserAgentAction's index picks between them.
            int off = !PrefHelper.isEntryMarked(appContext, 507) ? R.drawable.ic_player_useragent_hide_b : R.drawable.ic_player_useragent;
            Drawable differentIcon2 = AppCompatResources.getDrawable(appContext, off);
            if (differentIcon2 != null) {
                differentIcon2.setAlpha(!PrefHelper.isEntryVisible(appContext, 507L) ? 51 : 255);
            }

            userAgentAction.setDrawables(new Drawable[]{differentIcon1, differentIcon2});
            userAgentAction.setLabel1(appContext.getResources().getString(R.string.player_action_label_useragent));

        }

        // Reselects play/pause once the row is shown and fills the secondary actions right away.
        mainHandler.post(refreshRunnable);
        rebuildSecondaryActions();

    }

    /**
     * Restarts the hide countdown with leanback's standard controls-show time, and only while
     * playing, so a paused overlay never hides by itself.
     */
    public final void scheduleHideControls() {

        cancelHideControls();

        if (isPlaying() && mainHandler != null) {
            mainHandler.postDelayed(hideControlsRunnable,
                    getResources().getInteger(androidx.leanback.app.R.integer.lb_playback_controls_show_time_ms));
        }

    }

    /**
     * The live action is disabled (id -1) while playback is live and enabled with id 504
     * otherwise.
     */
    public final void updateLiveAction() {

        if (liveAction != null) {

            boolean isLive = isLiveMode();

            liveAction.setId(!isLive ? 504L : -1L);
            notifyPrimaryActionChanged(liveAction);

        }

    }

    /**
     * Fast-forward and skip next are enabled together only when the channel is seekable from
     * position 0 and the caller allows it; both are disabled otherwise.
     */
    public final void updateFastForwardAndNext(boolean availableCatchup) {

        if (fastForwardAction == null || skipNextAction == null) return;

        if (channel != null && availableCatchup && channel.isSeekable(0L)) {
            fastForwardAction.setId(506L);
            skipNextAction.setId(503L);
        } else {
            fastForwardAction.setId(-1L);
            skipNextAction.setId(-1L);
        }

        notifyPrimaryActionChanged(fastForwardAction);
        notifyPrimaryActionChanged(skipNextAction);

    }

    /**
     * Called when playback state changes: rebuilds state, re-enables seek keys disabled by
     * play/pause, drops the pending seek target so the player's position is shown again, and stops
     * auto-hide when paused.
     */
    public void onPlaybackChanged() {

        refreshState();

        seekKeysEnabled = true;
        seekPosition = null;

        if (!isPlaying()) {
            cancelHideControls();
        }

    }

    /**
     * Reselects play/pause on a refresh tick, unless the primary row already has focus, so the
     * user's current selection is not moved.
     */
    public void onRefreshTick() {

        if (primaryPresenter != null && !primaryPresenter.hasFocus()) {

            mainHandler.post(refreshRunnable);

        }

    }

    /**
     * Returns null when detached; the cast assumes the host is an ActivityMain.
     */
    public final ActivityMain getMainActivity() {
        return (ActivityMain) getActivity();
    }

    /**
     * Builds three orbs, search (type 1) in search colours and screens (2) and more (3) in circle
     * colours, then inflates the title view; both are added to parent.
     */
    public void setupOrb(ViewGroup parent) {

        int next = ThemeColors.circleButton(getActivity());
        int nextFocused = ThemeColors.circleButtonActive(getActivity());

        int previous = ThemeColors.searchButton(getActivity());
        int previousFocused = ThemeColors.searchButtonActive(getActivity());

        ArrayList<OrbRowBuilder.OrbItem> orbItems = new ArrayList<>();

        orbItems.add(new OrbRowBuilder.OrbItem(1, previous, previousFocused, AppCompatResources.getDrawable(appContext, R.drawable.orb_search)));
        orbItems.add(new OrbRowBuilder.OrbItem(2, next, nextFocused, AppCompatResources.getDrawable(appContext, R.drawable.orb_screens)));
        orbItems.add(new OrbRowBuilder.OrbItem(3, next, nextFocused, AppCompatResources.getDrawable(appContext, R.drawable.orb_more_horiz)));

        orbContainer = OrbRowBuilder.build(appContext, parent, orbItems.toArray(new OrbRowBuilder.OrbItem[0]), new OrbRowBuilder.OrbRowListener() {

            @Override
            public void onOrbClicked(int type) {

                ActivityMain ma = RowAdapter.getMainActivityOf(RowAdapter.this);

                if (type == 1) {

                    ActivitySearch.start(getActivity());

                } else if (type == 2) {

                    ArrayList<GuidedAction> actions = new ArrayList<>();

                    // The screens dialog offers the EPG list when enabled, and program details
                    // only when EPG details are enabled and the current program has data and a
                    // non-empty description after loading its details.
                    if (PrefHelper.isEpgList(RowAdapter.getAppContext(RowAdapter.this))) {
                        actions.add(new GuidedAction.Builder(RowAdapter.getAppContext(RowAdapter.this)).id(2L).title(RowAdapter.this.getString(R.string.screen_poster_card)).icon(AppCompatResources.getDrawable(RowAdapter.getAppContext(RowAdapter.this), R.drawable.orb_epg_list)).build());
                    }

                    if (PrefHelper.isEpgDetails(RowAdapter.getAppContext(RowAdapter.this)) && RowAdapter.getCurrentProgram(RowAdapter.this) != null) {

                        RowAdapter.getCurrentProgram(RowAdapter.this).loadDetails(RowAdapter.getAppContext(RowAdapter.this));
                        if (!RowAdapter.getCurrentProgram(RowAdapter.this).isNoData() && !RowAdapter.getCurrentProgram(RowAdapter.this).getDescription().isEmpty()) {
                            actions.add(new GuidedAction.Builder(RowAdapter.getAppContext(RowAdapter.this)).id(3L).title(RowAdapter.this.getString(R.string.screen_details)).icon(AppCompatResources.getDrawable(RowAdapter.getAppContext(RowAdapter.this), R.drawable.orb_details)).build());
                        }

                    }

                    // A heading entry is inserted at the top only when at least one screen entry
                    // was added, followed by the common actions.
                    if (actions.size() > 0) {
                        actions.add(0, new GuidedAction.Builder(ma).id(-9223372036854775804L).title(RowAdapter.this.getString(R.string.actions)).build());
                    }

                    actions.addAll(ApplicationBase.getCommonActions(ma));

                    ActionDialog wg1 = ActionDialog.newInstance(actions);
                    wg1.setOwner(self);
                    wg1.setTarget(Pair.create(AppCompatResources.getDrawable(ma, R.drawable.orb_screens), RowAdapter.this.getString(R.string.screens_select)));
                    wg1.setCallback(action -> {

                        // Ids 1, 2 and 3 are handled here; every other id goes to the common
                        // action handler, unlike the card dialogs, which pass every id on.
                        if (action.getId() == 1L) {

                            ma.openGroups();

                        } else if (action.getId() == 2L) {

                            ma.beforeOpenPoster();
                            ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(RowAdapter.getAppContext(RowAdapter.this)).intValue(), PrefHelper.getSearchQuery(RowAdapter.getAppContext(RowAdapter.this)), PrefHelper.getFilterValue(RowAdapter.getAppContext(RowAdapter.this)));
                            ActivityPoster.start(ma, RowAdapter.getChannel(RowAdapter.this), true, 100, 1006);

                        }
                        // details
                        else if (action.getId() == 3L) {

                            if (RowAdapter.getCurrentProgram(RowAdapter.this) != null) {

                                ma.beforeOpenPoster();
                                ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(RowAdapter.getAppContext(RowAdapter.this)).intValue(), PrefHelper.getSearchQuery(RowAdapter.getAppContext(RowAdapter.this)), PrefHelper.getFilterValue(RowAdapter.getAppContext(RowAdapter.this)));
                                ActivityPoster.start(ma, RowAdapter.getChannel(RowAdapter.this), RowAdapter.getCurrentProgram(RowAdapter.this), true, ActivityPoster.PosterType.EPGDETAIL, 1006);

                            }

                        } else {
                            ApplicationBase.handleAction(ma, (int) action.getId());
                        }

                    });
                    ma.showRightActions(wg1);

                } else if (type == 3) {

                    ArrayList<GuidedAction> actions = new ArrayList<>();
                    actions.addAll(ApplicationBase.getCommonActions(ma));

                    ActionDialog wg1 = ActionDialog.newInstance(actions);
                    wg1.setOwner(self);
                    wg1.setTarget(Pair.create(AppCompatResources.getDrawable(ma, R.drawable.orb_more_horiz), RowAdapter.this.getString(R.string.action_more)));
                    wg1.setCallback(action -> ApplicationBase.handleAction(ma, (int) action.getId()));
                    ma.showRightActions(wg1);

                }

            }

            @Override
            public void onUp() {
                Log.w("onOutUpFocus", "contols onOutUpFocus");
            }

            // Any focus change among the orbs restarts the hide countdown.
            @Override
            public void onOrbFocusChanged(int position, boolean active) {
                RowAdapter.scheduleHideControlsFor(RowAdapter.this);
            }

            // Moving down out of the orb row reselects play/pause, the same steps as
            // refreshRunnable.
            @Override
            public void onDown() {

                if (RowAdapter.getPrimaryActions(RowAdapter.this) != null) {

                    int index = RowAdapter.getPrimaryActions(RowAdapter.this).indexOf(RowAdapter.getPlayPauseAction(RowAdapter.this));
                    if (index > -1) {

                        if (RowAdapter.getPrimaryPresenter(RowAdapter.this) != null) {
                            RowAdapter.getPrimaryPresenter(RowAdapter.this).selectPosition(index);
                        }

                    }

                }

                Log.w("onOutUpFocus", "contols onOutDownFocus");
            }

            @Override
            public void onLeftEdge() {

            }

            @Override
            public void onRightEdge() {

            }
        });
        // Only the left and top padding come from dimensions; the right and bottom padding are
        // kept.
        orbContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.orb_complex_margin_left), getResources().getDimensionPixelSize(R.dimen.orb_complex_margin_top_poster), orbContainer.getPaddingRight(), orbContainer.getPaddingBottom());

        // The title view is inflated without a parent and added to the root last, so it sits above
        // the orb row in drawing order.
        titleView = getActivity().getLayoutInflater().inflate(R.layout.title_playercontorl, null);
        ViewStyler.applyStyle(titleView, ViewStyler.FontStyle.wide_light);

        parent.addView(titleView);

    }

    /**
     * Sets focusability on the orb container and each direct child; nothing happens before the
     * container exists.
     */
    public void setControlsFocusable(boolean focusable) {

        if (orbContainer != null) {

            orbContainer.setFocusable(focusable);

            for (int i = 0; i < orbContainer.getChildCount(); i++) {
                orbContainer.getChildAt(i).setFocusable(focusable);
            }

        }

    }

    /**
     * Picks the status icon by clock time: future before the start, live from the start up to and
     * including the end, catchup after the end; e.g. at 20:30 a 20:00–21:00 program is live.
     */
    public Drawable getStatusIcon(EpgProgram ep) {

        long now = ApplicationBase.getCurrentTime();

        Drawable statusIcon = futureIcon;

        if (now >= ep.getStart().longValue()) {

            statusIcon = liveIcon;

            if (now > ep.getEnd().longValue()) {
                statusIcon = catchupIcon;
            }

        }

        return statusIcon;

    }

    /**
     * Rebuilds the lower rows when the current program differs from the last one built, or on the
     * first call; the controls row is kept. The tick is scheduled on every call.
     */
    public final void populateRows() {

        if (rows == null) return;

        ChannelsLiveData liveData = ChannelsLiveData.getInstance();

        boolean programChanged;

        // On the first call lastProgram is taken from currentProgram and a rebuild is forced.
        if (lastProgram == null) {

            lastProgram = currentProgram;
            programChanged = true;

        } else if (currentProgram != null) {

            programChanged = !currentProgram.isSameProgram(lastProgram);

        } else {

            programChanged = true;

        }

        if (liveData != null && programChanged && isAdded()) {

            if (rows != null && rows.size() > 0) {

                // Removes every details and list row, including subclasses; the index advances
                // only when nothing was removed, so removals do not skip the following row.
                int i = 0;
                while (i < rows.size()) {
                    if (rows.size() > i) {

                        Object row = rows.get(i);
                        if (row instanceof DetailsOverviewRow || row instanceof ListRow) {
                            rows.removeItems(i, 1);
                        } else {
                            i++;
                        }

                    }
                }

            }

            if (channelRowContext == null) {
                channelRowContext = new CardPresenterSelector(getActivity());
            }

            // Long-pressing a favourites card opens a channel dialog with channel actions and
            // common actions.
            BaseCardPresenter.OnCardLongClickListener channelLongClick = (view, item) -> {

                if (item instanceof ChannelRequest) {

                    new ItemDiffCallback(RowAdapter.this);
                    ChannelRequest channelRequest = (ChannelRequest) item;
                    Channel3 ch = channelRequest.getChannel();

                    // add actions
                    ActivityMain activity = getMainActivity();

                    ArrayList<GuidedAction> actions = new ArrayList<>();
                    actions.addAll(ApplicationBase.getChannelActions(getActivity(), channelRequest.getChannel()));
                    actions.addAll(ApplicationBase.getCommonActions(appContext));

                    ActionDialog wg1 = ActionDialog.newInstance(actions);
                    wg1.setOwner(self);
                    wg1.setTarget(ch);
                    wg1.setCallback(action -> {

                        // play
                        if (action.getId() == 1L) {

                            // Playing a disabled channel shows a toast instead; otherwise playlist
                            // filter 0 is set and reloaded before playback.
                            if (ch != null && !ch.isEnabled(appContext)) {
                                ToastUtils.showToast(appContext, R.string.toast_channel_notuse);
                            } else {
                                PrefHelper.setPlaylistFilter(activity, 0, "", "");
                                activity.reloadPlaylist();
                                activity.playChannel(ch);
                            }

                        } else if (action.getId() == 2L) {

                            activity.beforeOpenPoster();
                            ActivityPoster.setFilter(0, "", "");
                            ActivityPoster.start(activity, ch, ActivityMain.isPlayerVisible(), 100, 1006);

                        } else if (action.getId() == 3L) {

                            // EPG order
                            activity.beforeOpenPoster();
                            ActivityPoster.setFilter(0, "", "");

                            ChannelRequest channelRequest2 = (ChannelRequest) item;
                            ActivityPoster.start(activity, channelRequest2.getChannel(), channelRequest2.getEpgProgram(), ActivityMain.isPlayerVisible(), ActivityPoster.PosterType.EPGDETAIL, 1006);

                        } else if (action.getId() == 69L) {

                            // Toggles the archive flag stored under the source id plus the
                            // lower-cased channel name, and marks that flag as changed.
                            boolean r = ch.isArchiveEnabled(appContext);
                            PrefHelper.setShowChFlag(appContext, ch.sourceId + ch.getName().toLowerCase(), !r);
                            PrefHelper.setChangeChFlag(appContext, ch.sourceId + ch.getName().toLowerCase(), true);
                            channelRequest.refresh();

                        } else if (action.getId() == 660L) {

                            boolean r = ch.isVisible(appContext);
                            PrefHelper.setShowChannelFlag(appContext, ch, !r);
                            channelRequest.refresh();

                        } else if (action.getId() == 640L) {

                            boolean r = ch.isEnabled(appContext);
                            PrefHelper.setEnableChannel(appContext, ch, !r);
                            channelRequest.refresh();

                        } else if (action.getId() == 670L) {

                            // The lock toggles directly when no code is stored or the channel is
                            // unlocked; otherwise a code input dialog is shown and its callback
                            // decides.
                            boolean a = ch.isLocked(appContext);
                            String c = ch.getCode(appContext);
                            // remove
                            if (c.isEmpty() || !a) {
                                PrefHelper.setEncrChannel(appContext, ch, !a);
                                channelRequest.refresh();
                            }
                            // ask for code
                            else {
                                DialogHelper.showInputDialog(requireContext(), requireContext().getString(!c.isEmpty() ? R.string.set_chcode : R.string.input_chcode), ch.getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), "", 2, new ChannelCodeCallback3(RowAdapter.this, ch, a, channelRequest, c));
                            }

                        } else if (action.getId() == 96L) {

                            if (FavoritesLiveData.getInstance().contains(ch)) {
                                FavoritesLiveData.getInstance().remove(ch);
                            } else {
                                FavoritesLiveData.getInstance().addChannel(ch);
                            }
                            channelRequest.refresh();

                        } else if (action.getId() == 650L) {

                            // Setting a code always goes through an input dialog; the title
                            // depends on whether a code already exists.
                            String c = ch.getCode(appContext);
                            DialogHelper.showInputDialog(requireContext(), requireContext().getString(!c.isEmpty() ? R.string.set_chcode : R.string.input_chcode), ch.getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), !c.isEmpty() ? "" : c, 2, new ChannelCodeCallback(RowAdapter.this, ch, c, channelRequest));

                        }

                        // Every chosen id, including those handled above, is also passed to the
                        // common action handler.
                        ApplicationBase.handleAction(activity, (int) action.getId());

                    });
                    activity.showRightActions(wg1);

                }
            };
            channelRowContext.setOnLongClickListener(channelLongClick);

            if (recentRowContext == null) {
                recentRowContext = new CardPresenterSelector(getActivity());
            }

            // The recent-card dialog matches the favourites one plus an entry that removes the
            // channel from the recent list.
            BaseCardPresenter.OnCardLongClickListener recentLongClick = (view, item) -> {

                if (item instanceof ChannelRequest) {

                    new ItemDiffCallback(RowAdapter.this);
                    ChannelRequest channelRequest = (ChannelRequest) item;
                    Channel3 ch = channelRequest.getChannel();

                    // add actions
                    ActivityMain activity = getMainActivity();

                    ArrayList<GuidedAction> actions = new ArrayList<>();
                    actions.addAll(ApplicationBase.getChannelActions(getActivity(), channelRequest.getChannel()));

                    // insert the remove entry before the favourites entry
                    int idx = actions.size();
                    // The remove entry goes before the first action with id 96 or 610, or at the
                    // end when neither is present.
                    for (GuidedAction ga : actions) {
                        if (ga.getId() == 96L || ga.getId() == 610L) {
                            idx = actions.indexOf(ga);
                            break;
                        }
                    }

                    actions.add(idx, new GuidedAction.Builder(getActivity())
                            .id(675L)
                            .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_last))
                            .title(getActivity().getString(R.string.last_remove))
                            .description(getActivity().getString(R.string.last_remove))
                            .build());

                    actions.addAll(ApplicationBase.getCommonActions(appContext));

                    ActionDialog wg1 = ActionDialog.newInstance(actions);
                    wg1.setOwner(self);
                    wg1.setTarget(ch);
                    wg1.setCallback(action -> {

                        // play
                        if (action.getId() == 1L) {

                            if (ch != null && !ch.isEnabled(appContext)) {
                                ToastUtils.showToast(appContext, R.string.toast_channel_notuse);
                            } else {
                                PrefHelper.setPlaylistFilter(activity, 0, "", "");
                                activity.reloadPlaylist();
                                activity.playChannel(ch);
                            }

                        } else if (action.getId() == 2L) {

                            activity.beforeOpenPoster();
                            ActivityPoster.setFilter(0, "", "");
                            ActivityPoster.start(activity, ch, ActivityMain.isPlayerVisible(), 100, 1006);

                        } else if (action.getId() == 3L) {

                            // EPG order
                            activity.beforeOpenPoster();
                            ActivityPoster.setFilter(0, "", "");

                            ChannelRequest channelRequest2 = (ChannelRequest) item;
                            ActivityPoster.start(activity, channelRequest2.getChannel(), channelRequest2.getEpgProgram(), ActivityMain.isPlayerVisible(), ActivityPoster.PosterType.EPGDETAIL, 1006);

                        } else if (action.getId() == 69L) {

                            boolean r = ch.isArchiveEnabled(appContext);
                            PrefHelper.setShowChFlag(appContext, ch.sourceId + ch.getName().toLowerCase(), !r);
                            PrefHelper.setChangeChFlag(appContext, ch.sourceId + ch.getName().toLowerCase(), true);
                            channelRequest.refresh();

                        } else if (action.getId() == 675L) {

                            // Removes the channel from subscriptions and removes its card from the
                            // recent row directly.
                            SubscriptionsLiveData.getInstance().removeSubscription(ch);
                            recentAdapter.remove(channelRequest);

                        } else if (action.getId() == 660L) {

                            boolean r = ch.isVisible(appContext);
                            PrefHelper.setShowChannelFlag(appContext, ch, !r);
                            channelRequest.refresh();

                        } else if (action.getId() == 640L) {

                            boolean r = ch.isEnabled(appContext);
                            PrefHelper.setEnableChannel(appContext, ch, !r);
                            channelRequest.refresh();

                        } else if (action.getId() == 670L) {

                            boolean a = ch.isLocked(appContext);
                            String c = ch.getCode(appContext);
                            // remove
                            if (c.isEmpty() || !a) {
                                PrefHelper.setEncrChannel(appContext, ch, !a);
                                channelRequest.refresh();
                            }
                            // ask for code
                            else {
                                DialogHelper.showInputDialog(requireContext(), requireContext().getString(!c.isEmpty() ? R.string.set_chcode : R.string.input_chcode), ch.getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), "", 2, new ChannelCodeCallback3(RowAdapter.this, ch, a, channelRequest, c));
                            }

                        } else if (action.getId() == 96L) {

                            if (FavoritesLiveData.getInstance().contains(ch)) {
                                FavoritesLiveData.getInstance().remove(ch);
                            } else {
                                FavoritesLiveData.getInstance().addChannel(ch);
                            }
                            channelRequest.refresh();

                        } else if (action.getId() == 650L) {

                            String c = ch.getCode(appContext);
                            DialogHelper.showInputDialog(requireContext(), requireContext().getString(!c.isEmpty() ? R.string.set_chcode : R.string.input_chcode), ch.getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel), !c.isEmpty() ? "" : c, 2, new ChannelCodeCallback(RowAdapter.this, ch, c, channelRequest));

                        }

                        ApplicationBase.handleAction(activity, (int) action.getId());

                    });
                    activity.showRightActions(wg1);

                }
            };
            recentRowContext.setOnLongClickListener(recentLongClick);

            // The recent row appears only when stored last channels exist and the row is enabled,
            // and only with a non-empty subscriptions list.
            if (!PrefHelper.getLastChannels(appContext).isEmpty() && PrefHelper.isShowGroupLast(appContext)) {

                ArrayList<Channel3> list = SubscriptionsLiveData.getInstance().getValue();
                recentAdapter = new ArrayObjectAdapter(recentRowContext);

                if (list != null && !list.isEmpty()) {

                    for (Channel3 ci : list) {
                        // Each recent entry is replaced by the matching live channel found by
                        // type, source id and number, so cards reflect current channel data;
                        // unmatched entries are used as stored.
                        Channel3 cis = liveData.findChannel(ci.getType(), ci.getSourceId(), ci.getNumber());
                        if (cis != null) {
                            recentAdapter.add(new ChannelRequest(cis));
                        } else {
                            recentAdapter.add(new ChannelRequest(ci));
                        }
                    }

                    HeaderItem header = new HeaderItem(TextFormatter.formatHeaderRes(appContext, R.string.channels_last));
                    rows.add(new ListRow(0L, header, recentAdapter));

                }

            }

            // favorites
            if (!PrefHelper.getFavChannels(appContext).isEmpty() && PrefHelper.isFavoritesEnabled(appContext)) {

                // The favourites row appears only when favourites are stored and enabled and the
                // live list is non-empty.
                ArrayList<Channel3> iis = FavoritesLiveData.getInstance().getValue();
                favoritesAdapter = new ArrayObjectAdapter(channelRowContext);
                if (iis != null && !iis.isEmpty()) {

                    for (Channel3 ci : iis) {
                        favoritesAdapter.add(new ChannelRequest(ci));
                    }

                    HeaderItem header2 = new HeaderItem(TextFormatter.formatHeaderRes(appContext, R.string.channels_fav));
                    rows.add(new ListRow(0L, header2, favoritesAdapter));

                }

            }

            // Program rows follow the channel rows: a description row only when the description is
            // non-empty, then the detail rows built for the program.
            if (currentProgram != null) {

                // description
                if (!TextUtils.isEmpty(currentProgram.getDescription())) {

                    HeaderItem header1 = new HeaderItem(TextFormatter.formatHeaderRes(appContext, R.string.description));
                    rows.add(new HeaderedOverviewRow(header1, currentProgram));

                }

                ArrayList<ListRow> lastRows = DetailRows.buildRows(getActivity(), currentProgram, channelRowContext);
                if (lastRows != null) {
                    rows.addAll(rows.size(), lastRows);
                }

            }

            // bottom
            rows.addAll(rows.size(), DetailRows.buildBottomRows(getActivity(), currentProgram, channelRowContext));
            // re-bind EPG info
            updateEpgInfo();

        }

        // lastProgram is updated only when a program exists, so a null program leaves the last one
        // in place for the next comparison.
        if (currentProgram != null) {
            lastProgram = currentProgram;
        }

        scheduleTick();

    }

    /**
     * Updates back and forward actions with the same flag.
     */
    public final void updateButtonsFor(boolean controlsActive) {

        updateRewindAndPrevious(controlsActive);
        updateFastForwardAndNext(controlsActive);

    }

    /**
     * Placeholder scale of 100 with position 0; updateTimeline replaces it with the program
     * duration.
     */
    public void resetTimeline() {

        controlsRow.setTotalTime(100);
        controlsRow.setCurrentTime(0);

    }

    /**
     * MultiAction with the given id; the state drawables and labels are set by the caller.
     */
    public class PlayerMultiAction extends PlaybackControlsRow.MultiAction {
        public PlayerMultiAction(int id) {
            super(id);
        }
    }

    /**
     * Binds the description area of the controls row (channel logo, name, current program, flags
     * and timers) and keeps the view references so bindInfo and the timers can update them later.
     */
    public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
        public Context context;
        public AbstractDetailsDescriptionPresenter.ViewHolder viewHolder;
        public ImageView logoChannel;
        public TextView subtitle, titleText, playerName, day, passText, leftText, subtitleSpacing;
        public ImageView hasCatchup, hasAudiotrack, hasParentControl, hasSubtitle, hasTeletext, hasAction, hasAds, hasFavor, hasEnable, hasArchive, hasVisible, hasCode, hasTranslate;
        public View timers;
        public FrameLayout ageLimitContainer;

        /**
         * The context comes from getActivity when setupPlaybackPresenter runs and is used for
         * resources, preferences and logo loading.
         */
        public DetailsDescriptionPresenter(Context context) {
            this.context = context;
        }

        /**
         * Shows elapsed and remaining time; does nothing before onBindDescription has found the
         * timers view.
         */
        public void setTimers(String pass, String left) {

            if (timers != null) {

                timers.setVisibility(View.VISIBLE);

                this.passText.setText(pass);
                this.leftText.setText(left);

            }

        }

        @Override
        public void onBindDescription(AbstractDetailsDescriptionPresenter.ViewHolder vh, Object item) {

            viewHolder = vh;

            // Lookups go through the window's root view, so this presenter also styles the
            // controls container, progress bar and control bar, which lie outside the description.
            ViewGroup rootView = (ViewGroup) vh.getTitle().getRootView();

            logoChannel = (ImageView) rootView.findViewById(R.id.logo_channel);
            titleText = (TextView) rootView.findViewById(androidx.work.R.id.title);
            subtitle = (TextView) rootView.findViewById(R.id.subtitle);
            subtitleSpacing = (TextView) rootView.findViewById(R.id.subtitle_spacing);
            day = (TextView) rootView.findViewById(R.id.day);
            leftText = (TextView) rootView.findViewById(androidx.core.R.id.left);
            passText = (TextView) rootView.findViewById(R.id.pass);
            timers = rootView.findViewById(R.id.timers);

            rootView.findViewById(androidx.leanback.app.R.id.controls_container)
                    .setBackgroundColor(RowAdapter.getBackgroundColor(RowAdapter.this));

            rootView.findViewById(androidx.leanback.app.R.id.playback_progress)
                    .setBackgroundColor(RowAdapter.getBackgroundColor(RowAdapter.this));

            leftText.setTextColor(ThemeColors.selectText(leftText.getContext()));

            LinearLayout t = (LinearLayout) rootView.findViewById(androidx.leanback.app.R.id.control_bar);
            t.setBackgroundColor(RowAdapter.getControlBarColor(RowAdapter.this));

            ageLimitContainer = (FrameLayout) rootView.findViewById(R.id.agelimit_container);
            playerName = (TextView) rootView.findViewById(R.id.player_name);
            playerName.setBackground(RoundedBackground.create(ContextCompat.getColor(RowAdapter.this.getContext(), R.color.inverseinfo_background), 2));

            hasTranslate = (ImageView) rootView.findViewById(R.id.icon_translate);
            hasCatchup = (ImageView) rootView.findViewById(R.id.has_catchup);
            hasAudiotrack = (ImageView) rootView.findViewById(R.id.has_audiotrack);
            hasParentControl = (ImageView) rootView.findViewById(R.id.has_parentcontrol);
            hasSubtitle = (ImageView) rootView.findViewById(R.id.has_subtitle);
            hasTeletext = (ImageView) rootView.findViewById(R.id.has_teletext);
            hasAction = (ImageView) rootView.findViewById(R.id.has_action);
            hasAds = (ImageView) rootView.findViewById(R.id.has_ads);
            hasFavor = (ImageView) rootView.findViewById(R.id.has_favor);
            hasEnable = (ImageView) rootView.findViewById(R.id.has_enable);
            hasArchive = (ImageView) rootView.findViewById(R.id.has_archive);
            hasVisible = (ImageView) rootView.findViewById(R.id.has_visible);
            hasCode = (ImageView) rootView.findViewById(R.id.has_code);

            // Fills in the channel and program data right after the views are found.
            bindInfo();

            new MarqueeController(titleText).start();
            new MarqueeController(subtitle).start();
            new MarqueeController(subtitleSpacing).start();

            ViewStyler.applyRegular(titleText);

            ViewStyler.applyRegular(subtitleSpacing);
            ViewStyler.applyRegular(subtitle);

            // A generated logo from the channel's text, badge and colour is shown first;
            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
            logoChannel.setImageBitmap(LogoLoader.roundCorners(LogoLoader.createLogoView(context, LogoLoader.LogoTemplate.logo_complex_icon_channel,
                    context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width), null,
                    channel.getLogoText(), channel.getBadge(), Color.parseColor(channel.getColor()))));

            // A new poster loader replaces the fragment's loader and loads the channel's real logo
            // into the same view; onDestroy resets the latest one.
            RowAdapter.setLogoLoader(RowAdapter.this, new PosterLoader(context, new Handler(), logoChannel, LogoLoader.LogoTemplate.logo_complex_icon_channel, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width)));
            RowAdapter.getLogoLoader(RowAdapter.this).load(RowAdapter.getChannel(RowAdapter.this));

            // Padding and margins of the description dock are zeroed so the custom description
            // fills it.
            ViewGroup descriptionContainer = (ViewGroup) rootView.findViewById(androidx.leanback.app.R.id.description_dock);
            descriptionContainer.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descriptionContainer.getLayoutParams();
            params.setMarginEnd(0);
            params.setMarginStart(0);
            params.setMargins(0, 0, 0, 0);
            descriptionContainer.setLayoutParams(params);

        }

        /**
         * Refreshes channel and program data; skipped until a view holder has been bound, so calls
         * from updateEpgInfo before binding do nothing. It needs a non-null channel.
         */
        public void bindInfo() {

            if (viewHolder != null) {

                // title
                titleText.setText(channel.getDisplayName(context));

                // player
                if (PrefHelper.isShowPlayer(context)) {
                    // The player name uses 60 % of the card title dimension in pixels.
                    playerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, RowAdapter.this.getResources().getDimensionPixelSize(R.dimen.card_inc_title) * 0.6f);
                    playerName.setText(channel.getPlayer(context).getShortNameMediaPlayer(context));
                    ViewStyler.applyRegular(playerName);
                    playerName.setVisibility(View.VISIBLE);
                } else {
                    playerName.setVisibility(View.GONE);
                }

                // has catchup
                hasCatchup.setVisibility(PrefHelper.hasCatchup(context, channel) ? View.VISIBLE : View.GONE);

                // has audiotrack
                hasAudiotrack.setVisibility(PrefHelper.isChannelAudioTrackIconVisible(context, channel) ? View.VISIBLE : View.GONE);

                // has parent control
                hasParentControl.setVisibility(PrefHelper.hasParentControl(context, channel) ? View.VISIBLE : View.GONE);

                // has subtitles
                hasSubtitle.setVisibility(PrefHelper.hasSubtitle(context, channel) ? View.VISIBLE : View.GONE);

                // has teletext
                hasTeletext.setVisibility(PrefHelper.hasTeletext(context, channel) ? View.VISIBLE : View.GONE);

                // has actions
                hasAction.setVisibility(PrefHelper.hasAction(context, channel) ? View.VISIBLE : View.GONE);

                // is AD
                hasAds.setVisibility(PrefHelper.hasAds(context, channel) ? View.VISIBLE : View.GONE);

                // is favor
                boolean isBookmark = FavoritesLiveData.getInstance().contains(channel);
                hasFavor.setVisibility(isBookmark ? View.VISIBLE : View.GONE);

                // checkboxes
                hasEnable.setVisibility(!channel.isEnabled(context) ? View.VISIBLE : View.GONE);
                hasArchive.setVisibility(!channel.isArchiveEnabled(context) ? View.VISIBLE : View.GONE);
                hasVisible.setVisibility(!channel.isVisible(context) ? View.VISIBLE : View.GONE);
                hasCode.setVisibility(channel.hasCode(context) ? View.VISIBLE : View.GONE);

                // current program
                if (currentProgram != null) {

                    subtitle.setText(currentProgram.getTitle());

                    if (currentProgram.getLanguages().size() > 1 && !currentProgram.isNoData()) {
                        hasTranslate.setVisibility(View.VISIBLE);
                    } else {
                        hasTranslate.setVisibility(View.GONE);
                    }

                    // The day is followed by a bullet separator and the period is shown next to
                    // it.
                    day.setText(TimeFormatter.formatDayDate(currentProgram.getStart().longValue()) + " •");
                    subtitleSpacing.setText(currentProgram.getPeriod());

                    ViewStyler.applyRegular(subtitle);
                    ViewStyler.applyRegular(day);
                    ViewStyler.applyRegular(subtitleSpacing);

                    // age
                    if (ageLimitContainer != null) {

                        // The age view is built first and the container cleared after; the
                        // container is hidden when the program yields no age view.
                        View ageLimit = currentProgram.buildAgeRatingView(getActivity(), ageLimitContainer, RowAdapter.this.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
                        ageLimitContainer.removeAllViews();
                        if (ageLimit != null) {
                            ageLimitContainer.addView(ageLimit);
                            ageLimitContainer.setVisibility(View.VISIBLE);
                        } else {
                            ageLimitContainer.setVisibility(View.GONE);
                        }

                    }

                }

            }

        }

        /**
         * Hides the elapsed and remaining timers; does nothing before the timers view exists.
         */
        public void hideTimers() {

            if (timers != null) {
                timers.setVisibility(View.GONE);
            }

        }

    }

}

/*
 * Drives the leanback browse screen, which has three parts: a side column of header rows held in
 * rowsAdapter, a custom title bar with three orbs and a profile caption, and a content pane whose
 * fragment the inner Converter builds from the selected PageRow. The AppStartNotifier listener
 * calls startLoadMenu while menuStarted is false. startLoadMenu installs the adapter and calls
 * loadMenu, which stores the global ActivityMain.menuState and lets buildMenu fill rows and pick a
 * start index. It then wires LiveData observers that add or drop channel group rows. Key and focus
 * helpers fetch the current content fragment from Converter.getMainAdapter and forward to it by
 * type. One Handler sequences delayed selection, header transitions and info popups.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.BrowseRowsFrameLayout;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.anterra.player.ui.widgets.TimezoneDigitalClock;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MainTvFragment extends BrowseSupportFragmentCustom {
    /**
     * Mirrors focus on the title orb row. onOrbFocusChanged writes it for whichever orb gains or
     * loses focus. getCurrentItem returns null while it is true, so content is not reported as
     * current while an orb holds focus.
     */
    public boolean headersFocused;
    /**
     * Orb with id 1 in the row that setupTitleView builds. The browse frame focus search sends
     * FOCUS_UP here, and the orb's own key listener routes DPAD_RIGHT and DPAD_UP away from it.
     */
    public SearchOrbView mainOrb;
    /**
     * Orb inside the caption container that initInterface inflates. onResume checks it for null
     * before styling. The header selection listener, handleHeadersFocus and the focus search
     * lambda use it directly, so they depend on initInterface having built the caption first.
     */
    public SearchOrbView profileOrb;
    /**
     * Created in onCreate and bound to the looper of the thread that runs onCreate. The delayed
     * steps of this class go through it: selection, header transitions, info popups and
     * start-position requests. That shared queue is what lets removeCallbacks cancel an earlier
     * pending step before a new one is posted.
     */
    public Handler handler;
    public TextView captionText;
    /**
     * Row returned by OrbRowBuilder.build in setupTitleView. showTitleGroup and hideTitleGroup
     * switch its visibility and do nothing while it is still null.
     */
    public ViewGroup orbContainer;
    public SearchOrbView screensOrb;
    /**
     * Caption text and more-icon tint used when a header other than id 60 is selected or the
     * profile orb loses focus. updateColors reads it from the colorMenuTextNoactive theme
     * attribute, with white_soft as the fallback.
     */
    public int inactiveColor;
    public LinearLayout captionLayout;
    /**
     * When non-null, several methods take a settings path instead of forwarding to the content
     * fragment. handleHeadersFocus focuses the profile orb, moveFocusToContent asks it for the
     * start position, and isRowSelectable, showHeaders and getCurrentItem skip their
     * content-fragment branches.
     */
    public HomeSettingsFragment settingsFragment;
    /**
     * Grid of the headers fragment, looked up in initInterface. onDown in the orb row focuses it
     * and selects index 0. The focus search sends FOCUS_UP from the profile orb to it while
     * hasRows is true.
     */
    public VerticalGridView headersGrid;
    /**
     * Profile orb colour used when the system caption is active. It is the stored master colour
     * when ProfileSettingsFragment.profileType is master and the stored root colour otherwise, and
     * updateColors and onResume both recompute it.
     */
    public int activeColor;
    /**
     * Row index waiting to be applied to the content fragment. transitionListener reschedules
     * selectRunnable only while this is non-null, and selectRunnable clears it after use.
     */
    public Integer pendingPosition;
    /**
     * Text and icon tint for the active system caption, taken from ThemeColors.selectMain in
     * updateColors.
     */
    public int colorActiveText;
    public ImageView infoIcon;
    /**
     * Header rows shown in the side column. startLoadMenu, loadMenu (on a state change with no
     * rows) and exitOnMain replace it through setAdapter. The ChannelOrderManager observer may
     * create one without passing it to setAdapter when it is still null.
     */
    public ArrayObjectAdapter rowsAdapter;
    public LinearLayout captionContainer;
    /**
     * Background colour for the browse fragment, chosen in updateColors from the menu transparency
     * setting and pushed with setBrandColor in updateColors, onActivityCreated and setupHeaders.
     */
    public int brandColor;
    public TimezoneDigitalClock clock;
    /**
     * Converter registered in onCreate as the fragment factory for PageRow. Almost every
     * forwarding method reads the current content fragment through its getMainAdapter().
     */
    public Converter factory;
    /**
     * Popup created in onCreate but not attached there. showInfoFragment puts it into
     * top_frame_container on demand, and hide is called through refreshInfo and dismissInfo.
     */
    public ChannelInfoFragment infoFragment;
    public TextView marqueeText;
    /**
     * Profile orb colour when the system caption is not active: badge_text_black for the master
     * profile, otherwise the colorOrbAccountNoactive theme attribute.
     */
    public int inactiveTextColorOrb;
    /**
     * Inflated by setupTransition only when AppUtils.supportsTransitions() is true. Converter sets
     * it as the enter and reenter transition of each content fragment it builds, so it stays null
     * on devices without transition support.
     */
    public Transition transition;
    public TextView categoryText;
    /**
     * Becomes true when playingRunnable finishes its checks without throwing. isExitRequested
     * reports it, so it stays false during the first 800 ms after onActivityCreated.
     */
    public boolean started;
    public SearchOrbView moreOrb;
    public ImageView moreIcon;
    /**
     * Single-thread pool for background updateRows calls. buildMenu and the ChannelOrderManager
     * observer shut it down and install a fresh pool before each reload. A queued older reload is
     * therefore dropped, a running one receives an interrupt, and each task shuts its own pool
     * down when it ends.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Posted 800 ms after onActivityCreated. It hides the headers when the player shows or the
     * fragment was created with id_playing set, unless ActivityMain reports that it is in the
     * background. This repeats onCreate's early check once the view and the activity state have
     * settled.
     */
    public Runnable playingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (isAdded() && (isPlayerActive() || getArguments().getBoolean("id_playing"))
                        && !((ActivityMain) getActivity()).inBackground) {
                    hideHeaderMenu();
                }
                // Reached only when the checks above complete. An exception, for example from a
                // null arguments bundle, skips it and leaves isExitRequested false.
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Size of the favourite channel list seen by the last onResume. A different count sets
     * needsRefresh and feeds the settings-row rebuild in onResume, where zero also triggers a
     * delayed start-position request.
     */
    public int lastRowCount = 0;
    /**
     * Set by onResume when the favourite count changed and consumed there, but only while
     * ActivityMain.menuState is 100027 and no profile change is pending.
     */
    public boolean needsRefresh = false;
    /**
     * Written by navigateRows when the selection jumps to the previous section index. The delayed
     * collapse reads it 300 ms later to choose collapseRowsKeepParams over collapseRows.
     */
    public boolean startHeaders = false;
    /**
     * Guards the AppStartNotifier listener so that startLoadMenu, which sets this flag, builds the
     * menu and registers its observers once per fragment instance.
     */
    public boolean menuStarted = false;
    /**
     * Matches rows only when both are PageRows. A PageRow pair counts as the same item with the
     * same contents when the header names are equal ignoring case, so "Movies" and "movies" are
     * kept and not rebound. Any pair involving another row type never matches, so setItems
     * replaces it.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areContentsTheSame(@NonNull Object item1, @NonNull Object item2) {
            if (item1 instanceof PageRow && item2 instanceof PageRow) {
                PageRow page1 = ((PageRow) item1);
                PageRow page2 = ((PageRow) item2);
                return page1.getHeaderItem().getName().equalsIgnoreCase(page2.getHeaderItem().getName());
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(@NonNull Object item1, @NonNull Object item2) {
            if (item1 instanceof PageRow && item2 instanceof PageRow) {
                PageRow page1 = ((PageRow) item1);
                PageRow page2 = ((PageRow) item2);
                return page1.getHeaderItem().getName().equalsIgnoreCase(page2.getHeaderItem().getName());
            }
            return false;
        }
    };
    /**
     * Index selected after a menu build; -1 means not yet computed. updateRows treats -1 as a
     * first start, and buildMenu returns this value when the adapter ended up empty.
     */
    public int startPosition = -1;
    /**
     * Last list pushed into rowsAdapter for state 100021. buildMenu reuses it when it is non-empty
     * instead of rebuilding channel rows, and updateRows compares its size with a fresh build to
     * decide whether to swap.
     */
    public ArrayList<Object> cachedItems = new ArrayList<>();
    /**
     * Set at the start of updateRows and cleared at its end or in its posted UI step. buildMenu
     * and the ChannelOrderManager observer skip starting another background reload while it is
     * true.
     */
    public boolean loadingRows = false;
    /**
     * Ties the header slide to content selection. On start it cancels any queued selection and
     * tells a CenteredRowsFragment whether headers are visible. On stop it requeues the pending
     * position 400 ms later, when the flag is true.
     */
    public BrowseSupportFragmentCustom.BrowseTransitionListener transitionListener = new BrowseSupportFragmentCustom.BrowseTransitionListener() {

        @Override
        public void onHeadersTransitionStart(boolean startOrCanceled) {
            super.onHeadersTransitionStart(startOrCanceled);
            // Removed so a selection queued before the slide cannot land in the middle of it.
            handler.removeCallbacks(selectRunnable);
            updateCenteredFragment();
        }

        @Override
        public void onHeadersTransitionStop(boolean startOrCanceled) {
            super.onHeadersTransitionStop(startOrCanceled);
            handler.removeCallbacks(selectRunnable);

            // Requires both a true flag and a stored position. Without a pending position there is
            // nothing to apply, and selectRunnable would only clear the field.
            if (startOrCanceled && pendingPosition != null) {
                handler.postDelayed(selectRunnable, 400L);
            }
        }
    };
    /**
     * Applies pendingPosition to the content fragment through setSelectedPositionInFragment,
     * provided the fragment is still added.
     */
    public Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                Integer position = pendingPosition;
                if (position != null) {
                    setSelectedPositionInFragment(position);
                }
            }
            // Cleared even when the fragment was detached, so a later transition stop cannot
            // replay a stale position.
            pendingPosition = null;
        }
    };
    /**
     * Posted 400 ms after exitOnMain and selectPosition, and cancelled before each new post. It
     * opens the headers through showHeaderMenu, then postHeaderMenu fixes the orb visibility once
     * the transition has begun.
     */
    public Runnable mRunableStartHeadersTransition = new Runnable() {
        @Override
        public void run() {
            try {
                if (isAdded()) {
                    Log.e("ANT:FragmentMainTv", "mRunableStartHeadersTransition");
                    showHeaderMenu();
                    postHeaderMenu();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Name of the header last described by setHeaderInfo. handleBackPressed compares it with the
     * hidden-channels and hidden-partitions strings, refreshTitle and getCurrentHeaderName read
     * it, and getSubtitle falls back to it before the title view exists.
     */
    public String headerName = "";
    /**
     * Runs 200 ms after showInfoAt. It hides the info popup when the headers are closed or the
     * selection sits on the first or last row. With eight rows, selections 0 and 7 dismiss it and
     * 1 to 6 keep it.
     */
    public Runnable mRunableHeaderMenu = new Runnable() {
        @Override
        public void run() {
            int size = getAdapter().size();
            int selectedPosition = getSelectedPosition();
            if (!isShowingHeaders() || selectedPosition == 0 || selectedPosition == size - 1) {
                dismissInfo();
            }
        }
    };

    /**
     * Stores isPlaying under id_playing. onCreate, onActivityCreated, setupHeaders and
     * playingRunnable read it to start with the headers hidden while playback runs.
     */
    public static MainTvFragment newInstance(boolean isPlaying) {
        MainTvFragment fragment = new MainTvFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("id_playing", isPlaying);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static accessor used by the LiveData observers and the channel grid RowRemover, which run
     * inside anonymous classes.
     */
    public static ArrayObjectAdapter getRowsAdapter(MainTvFragment m) {
        return m.rowsAdapter;
    }

    /**
     * Reads the base fragment's static mShowingHeaders, which loadMenu resets to false before each
     * menu build.
     */
    public static boolean isHeadersShowing() {
        return BrowseSupportFragmentCustom.mShowingHeaders;
    }

    /**
     * Reapplies the stored headerName, which also refreshes the marquee text through
     * setHeaderText.
     */
    public void refreshTitle() {
        setHeaderText(headerName);
    }

    /**
     * Builds the custom title once, guarded by categoryText, although onStart calls it on every
     * start. It inflates the title layout, fills the brand images and fonts, and replaces the
     * leanback orb slot with a three-orb row. It pads the rows dock down by the title height, adds
     * the title to the browse frame, and redirects FOCUS_UP in that frame to the search orb.
     */
    public void setupTitleView() {
        if (categoryText != null) return;

        final Context context = getActivity();
        RelativeLayout titleRoot = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.title_browsefragment, null);

        categoryText = titleRoot.findViewById(R.id.category);
        marqueeText = titleRoot.findViewById(R.id.marque_text);
        infoIcon = titleRoot.findViewById(R.id.info_text);
        clock = titleRoot.findViewById(androidx.work.R.id.time);

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Brand images load only when branding is on and the cached URL is non-empty, and each
        // image is independent of the other.
        if (AppConfig.isBrandingEnabled()) {
            String url = BrandingSource.getCachedLogoBadge(context);
            if (!TextUtils.isEmpty(url)) {
                imageLoader.load(url, (ImageView) titleRoot.findViewById(R.id.badge));
            }
            url = BrandingSource.getCachedLogoText(context);
            if (!TextUtils.isEmpty(url)) {
                imageLoader.load(url, (ImageView) titleRoot.findViewById(R.id.badge_text));
            }
        }

        ViewStyler.applyStyle(titleRoot.findViewById(androidx.work.R.id.time), ViewStyler.FontStyle.wide_light);
        ViewStyler.applyStyle(categoryText, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(marqueeText, ViewStyler.FontStyle.light);

        // The same custom_title_height is used as the dock's top padding below, so the rows start
        // exactly under this title.
        titleRoot.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.custom_title_height)));
        ViewGroup orb = (ViewGroup) getTitleView().findViewById(androidx.leanback.app.R.id.title_orb);
        // Clears the default leanback orb contents so the row that OrbRowBuilder builds inside the
        // title view is the only orb set.
        orb.removeAllViews();
        // FOCUS_AFTER_DESCENDANTS lets the child orbs take focus before the container itself.
        orb.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        int orbActive = ThemeColors.circleButtonActive(context);
        int orbInactive = ThemeColors.circleButton(context);
        int searchActive = ThemeColors.searchButtonActive(context);
        int searchInactive = ThemeColors.searchButton(context);

        RelativeLayout frame = new RelativeLayout(context);
        frame.setLayoutParams(orb.getLayoutParams());
        titleRoot.addView(frame);

        // Ids 1, 2 and 3 identify the search, screens and more orbs. getOrb looks them up by the
        // same ids below, and onOrbClicked switches on them.
        orbContainer = OrbRowBuilder.build(context, (ViewGroup) getTitleView(), new OrbRowBuilder.OrbItem[]{
                new OrbRowBuilder.OrbItem(1, searchActive, searchInactive, AppCompatResources.getDrawable(context, R.drawable.orb_search)),
                new OrbRowBuilder.OrbItem(2, orbActive, orbInactive, AppCompatResources.getDrawable(context, R.drawable.orb_screens)),
                new OrbRowBuilder.OrbItem(3, orbActive, orbInactive, AppCompatResources.getDrawable(context, R.drawable.orb_more_horiz))
        }, new OrbRowBuilder.OrbRowListener() {
            @Override
            public void onOrbClicked(int id) {
                final ActivityMain activity = (ActivityMain) getActivity();
                switch (id) {
                    // Search orb: sends the play/pause broadcast first, then opens the activity's
                    // search.
                    case 1:
                        ActivityMain.sendPlayPauseBroadcast(getContext());
                        activity.onSearchRequested();
                        break;
                    // Screens orb: lists the player screen and, when enabled, the EPG list and EPG
                    // details. The channel and EPG entry are read at click time and captured for
                    // the callback, so a later channel change does not alter what the chosen
                    // action opens.
                    case 2:
                        final Channel3 tmp = ChannelsLiveData.getInstance().getCurrentChannel();
                        final EpgProgram tmpEpg = EpgListBuilder.getCurrentEntry(tmp, PrefHelper.getLocalEpgLang(context));

                        ArrayList<GuidedAction> actions = new ArrayList<>();
                        actions.add(new GuidedAction.Builder(getActivity()).id(-9223372036854775804L).title(getString(R.string.actions)).build());
                        actions.add(new GuidedAction.Builder(getActivity()).id(1L).title(getString(R.string.screen_player)).icon(AppCompatResources.getDrawable(getActivity(), R.drawable.orb_playercontrols)).build());

                        if (PrefHelper.isEpgList(context)) {
                            actions.add(new GuidedAction.Builder(getActivity()).id(2L).title(getString(R.string.screen_poster_card)).icon(AppCompatResources.getDrawable(getActivity(), R.drawable.orb_epg_list)).build());
                        }

                        // Details are offered only when the preference is on and the current entry
                        // loads details that are marked as having data and have at least one
                        // entry.
                        if (PrefHelper.isEpgDetails(context) && tmpEpg != null) {
                            tmpEpg.loadDetails(context);
                            if (!tmpEpg.isNoData() && !tmpEpg.getEntries().isEmpty()) {
                                actions.add(new GuidedAction.Builder(getActivity()).id(3L).title(getString(R.string.screen_details)).icon(AppCompatResources.getDrawable(getActivity(), R.drawable.orb_details)).build());
                            }
                        }

                        actions.addAll(ApplicationBase.getExtraActions(activity));

                        ActionDialog fragment2 = ActionDialog.newInstance(actions);
                        fragment2.setTarget(Pair.create(AppCompatResources.getDrawable(activity, R.drawable.orb_screens), getString(R.string.screens_select)));
                        // Every chosen action, including ids 1 to 3 handled here, is also passed
                        // to ApplicationBase.runAction, which is how the extra actions from
                        // getExtraActions take effect.
                        fragment2.setCallback(action -> {
                            if (action.getId() == 1L) {
                                activity.openPlayer();
                                activity.hidePanels();
                            } else if (action.getId() == 2L) {
                                activity.hidePlayer();
                                ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(context), PrefHelper.getSearchQuery(context), PrefHelper.getFilterValue(context));
                                ActivityPoster.start(activity, tmp, true, 100, 1006);
                            } else if (action.getId() == 3L && tmpEpg != null) {
                                activity.hidePlayer();
                                ActivityPoster.setFilter(PrefHelper.getTypeIdLastChannels(context), PrefHelper.getSearchQuery(context), PrefHelper.getFilterValue(context));
                                ActivityPoster.start(activity, tmp, true, ActivityPoster.PosterType.EPGDETAIL);
                            }
                            ApplicationBase.runAction(activity, (int) action.getId());
                        });
                        activity.showActionDialog(fragment2);
                        break;
                    // More orb: shows only the extra actions and opens no dialog when that list is
                    // empty.
                    case 3:
                        ArrayList<GuidedAction> actionList = new ArrayList<>();
                        actionList.addAll(ApplicationBase.getExtraActions(getActivity()));

                        if (actionList.size() > 0) {
                            ActionDialog fragment = ActionDialog.newInstance(actionList);
                            fragment.setTarget(Pair.create(AppCompatResources.getDrawable(activity, R.drawable.orb_more_horiz), getString(R.string.action_more)));
                            fragment.setCallback(action -> ApplicationBase.runAction(activity, (int) action.getId()));
                            activity.showActionDialog(fragment);
                        }
                        break;
                }
            }

            @Override
            public void onUp() {
                final View view = getFocusedView();
                if (view != null) {
                    view.requestFocus();
                }
            }

            @Override
            public void onOrbFocusChanged(int id, boolean hasFocus) {
                headersFocused = hasFocus;
            }

            @Override
            public void onDown() {
                Log.w("ANT:FragmentMainTv", "onOutDownFocus");
                if (headersGrid != null) {
                    headersGrid.requestFocus();
                    headersGrid.setSelectedPosition(0);
                }
            }

            @Override
            public void onLeftEdge() {
            }

            @Override
            public void onRightEdge() {
            }
        });

        mainOrb = OrbRowBuilder.getOrb(orbContainer, 1);
        screensOrb = OrbRowBuilder.getOrb(orbContainer, 2);
        moreOrb = OrbRowBuilder.getOrb(orbContainer, 3);

        // DPAD_RIGHT on the search orb skips a GONE screens orb. Without an active player,
        // updateVisibility hides the screens orb, so right goes straight to the more orb.
        // Consuming both keys stops the default focus search, and ACTION_UP and other keys return
        // false to keep normal handling.
        mainOrb.setOnKeyListener((v, i1, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (screensOrb.getVisibility() == View.GONE)
                        moreOrb.requestFocus();
                    else screensOrb.requestFocus();
                    return true;
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    final View view = getFocusedView();
                    if (view != null) {
                        view.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });

        // Mirror of the search orb handler: DPAD_LEFT goes to the screens orb, or to the search
        // orb when the screens orb is GONE.
        moreOrb.setOnKeyListener((v, i1, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (screensOrb.getVisibility() == View.GONE)
                        mainOrb.requestFocus();
                    else screensOrb.requestFocus();
                    return true;
                } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    final View view = getFocusedView();
                    if (view != null) {
                        view.requestFocus();
                    }
                    return true;
                }
            }
            return false;
        });

        BrowseFrameLayout installedBrowseFrame = (BrowseFrameLayout) getView().findViewById(androidx.leanback.app.R.id.browse_frame);
        ((BrowseRowsFrameLayout) getView().findViewById(androidx.leanback.app.R.id.browse_container_dock)).setPadding(0, getResources().getDimensionPixelOffset(R.dimen.custom_title_height), 0, 0);
        installedBrowseFrame.addView(titleRoot);

        // The previous focus search listener is kept so every direction except FOCUS_UP keeps its
        // earlier routing. initInterface later wraps this listener in the same way.
        BrowseFrameLayout.OnFocusSearchListener dockListener = installedBrowseFrame.getOnFocusSearchListener();
        installedBrowseFrame.setOnFocusSearchListener((v, i) -> {
            if (i == View.FOCUS_UP) {
                return mainOrb;
            } else {
                return dockListener.onFocusSearch(v, i);
            }
        });

        // Shows the screens orb only while the player is active.
        updateVisibility();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isPlayerActive() || (getArguments() != null && getArguments().getBoolean("id_playing"))) {
            setHeadersState(2);
        } else {
            setHeadersState(1);
        }

        setBrandColor(brandColor);
        handler.postDelayed(playingRunnable, 800L);
        setupTransition();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.w("ANT:FragmentMainTv", "onCreate");
        instance = this;

        final Context context = getActivity();
        handler = new Handler();

        updateColors();

        started = false;

        pendingPosition = null;
        // Hides the headers as early as possible when playback is running, so the menu does not
        // flash before playingRunnable repeats the check.
        if ((isPlayerActive() || (getArguments() != null && getArguments().getBoolean("id_playing"))) && !((ActivityMain) getActivity()).inBackground) {
            hideHeaderMenu();
        }

        // The menu is built from this listener and not directly in onCreate; menuStarted keeps
        // repeated notifications from rebuilding it.
        AppStartNotifier.addListener(fragment -> {
            if (!menuStarted) {
                startLoadMenu();
            }
        });

        Converter adapter = new Converter(this);
        factory = adapter;

        getMainFragmentRegistry().registerFragment(PageRow.class, adapter);

        // Content fragments are not scaled down while the headers show.
        enableMainFragmentScaling(false);
        // Long-press on a header row: builds a dialog with a visibility toggle for app and channel
        // rows plus the extra actions. It writes the new visibility to preferences and refreshes a
        // HomeRowsFragment3 content pane.
        HeaderPresenter.OnCardLongClickListener listener = (card, content) -> {
            if (content instanceof PageRow) {
                final ActivityMain activity = (ActivityMain) getActivity();
                PageRow item = (PageRow) content;
                long id = item.getHeaderItem().getId();
                String name = item.getHeaderItem().getName().toLowerCase();

                String idString = String.valueOf(id);
                boolean isChannel = true;
                // Header ids -3, -2, -1, 22, 23 and 24 count as app rows and id 10 as a channel
                // row. Their visibility keys are "app_<id>" and "ch_<id>_<lower-case name>", and
                // any other id has no stored visibility.
                boolean isApp = id == -3L || id == -2L || id == -1L || id == 22L || id == 24L || id == 23L;
                boolean isChannelId = id == 10L;

                boolean hasCachce;
                if (isApp) {
                    hasCachce = PrefHelper.isItemEnabled(context, "app_" + idString);
                } else if (isChannelId) {
                    hasCachce = PrefHelper.isItemEnabled(context, "ch_" + idString + "_" + name);
                } else {
                    hasCachce = false;
                }

                // With Pair data the key id comes from the pair. App rows use pair.second. Channel
                // rows use pair.first and stay toggleable only when first is 2, 3 or 4. For a
                // header with id 10, name "News" and data (4, ""), the key becomes "ch_4_news".
                // The same header with data (11, "") is not treated as a channel, so it gets no
                // toggle.
                if (item.getHeaderItem() instanceof ExtendedHeaderItem) {
                    Object extra = ((ExtendedHeaderItem) item.getHeaderItem()).getData();
                    if (extra instanceof Pair) {
                        if (isApp) {
                            idString = String.valueOf(((Pair<?, ?>) extra).second);
                            hasCachce = PrefHelper.isItemEnabled(context, "app_" + idString);
                            isChannel = isChannelId;
                        } else if (isChannelId) {
                            Pair<?, ?> pair = (Pair<?, ?>) extra;
                            int type = (Integer) pair.first;
                            if (type != 4 && type != 2 && type != 3) {
                                isChannel = false;
                            }
                            idString = String.valueOf(pair.first);
                            hasCachce = PrefHelper.isItemEnabled(card.getContext(), "ch_" + idString + "_" + name);
                        } else {
                            isChannel = isChannelId;
                        }
                    } else {
                        isChannel = isChannelId;
                    }
                } else {
                    isChannel = isChannelId;
                }

                int icon;

                // Dialog icon: the header's type drawable, or its expand icon when the type is one
                // of the more, less or empty menu icons.
                if (item.getHeaderItem() instanceof ExtendedHeaderItem) {
                    icon = ((ExtendedHeaderItem) item.getHeaderItem()).getType();
                    if (icon == R.drawable.ic_more_menu || icon == R.drawable.ic_less_menu || icon == R.drawable.ic_menu_empty) {
                        icon = ((ExtendedHeaderItem) item.getHeaderItem()).getExpandIcon();
                    }

                    // A header with an empty name opens account settings with request code 100007
                    // and skips the dialog entirely.
                    if (item.getHeaderItem().getName().isEmpty()) {
                        ActivitySettingsAccount.open(getActivity(), 100007);
                        return;
                    }
                } else {
                    icon = R.drawable.ic_menu_empty;
                }

                ArrayList<GuidedAction> actions = new ArrayList<>();

                // The toggle entry appears only when DeviceInfo.isUnlocked() is true and the row
                // is an app or channel row. Its title and description swap depending on whether
                // the item is currently enabled.
                if (DeviceInfo.isUnlocked() && (isApp || isChannel)) {
                    actions.add(new GuidedAction.Builder(context).id(-9223372036854775804L).title(getString(R.string.actions)).build());
                    Drawable hideRow = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);
                    actions.add(new GuidedAction.Builder(context).id(69L).icon(hideRow)
                            .title(hasCachce ? context.getString(R.string.unvisible) : context.getString(R.string.visible))
                            .description(hasCachce ? context.getString(R.string.visible) : context.getString(R.string.unvisible)).build());
                }

                actions.addAll(ApplicationBase.getExtraActions(getActivity()));

                // Nothing is shown when neither the toggle nor any extra action applies.
                if (actions.size() > 0) {
                    Drawable icn = null;
                    try {
                        if (icon == R.drawable.ic_menu_empty) {
                            // fall back to the default background of the current menu
                            switch (ActivityMain.menuState) {
                                case 100021:
                                    icon = R.drawable.background_default_channel;
                                    break;
                                case 100024:
                                    icon = R.drawable.background_default_app;
                                    break;
                                case 100025:
                                    icon = R.drawable.background_default_page;
                                    break;
                                case 100026:
                                    icon = R.drawable.background_default_movie;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // A failing drawable lookup is caught and leaves the dialog icon null.
                        icn = AppCompatResources.getDrawable(getActivity(), icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ActionDialog fragment = ActionDialog.newInstance(actions);
                    fragment.setTarget(Pair.create(icn, item.getHeaderItem().getName()));

                    // Final copies so the callback lambda can capture the values computed above.
                    final boolean fIsApp = isApp;
                    final String fidString = idString;
                    final boolean fHasCachce = hasCachce;
                    final boolean fIsChannel = isChannel;
                    fragment.setCallback(action -> {
                        // Action id 69 stores the opposite of the enabled value read when the
                        // dialog opened and then refreshes the rows of a HomeRowsFragment3 content
                        // pane.
                        if (action.getId() == 69L) {
                            if (fIsApp)
                                PrefHelper.setShowRowValue(context, "app_" + fidString, !fHasCachce);
                            else if (fIsChannel)
                                PrefHelper.setShowRowValue(context, "ch_" + fidString + "_" + name, !fHasCachce);
                            refreshRowsContent();
                        }
                        ApplicationBase.runAction(activity, (int) action.getId());
                    });
                    activity.showActionDialog(fragment);
                }
            }
        };

        // A new IconHeaderPresenter2 is returned for every lookup, each one carrying the
        // long-press listener.
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return new IconHeaderPresenter2(context, listener);
            }
        });

        infoFragment = ChannelInfoFragment.newInstance();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        MainFragmentAdapter main = factory.getMainAdapter();
        if (main != null) {
            Fragment fragment = main.getFragment();
            if (fragment instanceof ChannelGridFragment2) {
                if (hidden) {
                    ((ChannelGridFragment2) fragment).fadeInGrid();
                } else {
                    ((ChannelGridFragment2) fragment).refreshAdapter(true);
                }
            }
        }

        if (!hidden && clock != null) {
            clock.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("ANT:FragmentMainTv", "onResume " + isHidden());

        if (DeviceInfo.isUnlocked()) {
            marqueeText.setText(getString(R.string.setting_profile_master_enabled));
        } else marqueeText.setText("");

        // The count is compared with lastRowCount; a change marks the settings menu for rebuilding
        // below.
        int count = PrefHelper.getFavChannels(requireContext()).size();
        if (count != lastRowCount) {
            lastRowCount = count;
            needsRefresh = true;
        }

        FragmentActivity context = getActivity();
        if (context != null) {
            updateColors();

            // Icon choice: an empty or local-path root icon keeps ic_empty or, for a local path,
            // uses the cached ic_profile_root.png bitmap. When no bitmap is cached yet, saveImage
            // is called with the orb's icon view. Any other value is parsed as a drawable resource
            // id, and a parse or lookup failure keeps ic_empty.
            Drawable profIcon = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (TextUtils.isEmpty(PrefHelper.getRootIcon(context)) || AppUtils.isLocalPath(PrefHelper.getRootIcon(context))) {
                if (AppUtils.isLocalPath(PrefHelper.getRootIcon(context))) {
                    Bitmap bitmap = BitmapUtils.loadBitmap("ic_profile_root.png");
                    if (bitmap != null) {
                        profIcon = new BitmapDrawable(getResources(), bitmap);
                    } else
                        BitmapUtils.saveImage("ic_profile_root.png", PrefHelper.getRootIcon(context), (ImageView) profileOrb.findViewById(androidx.work.R.id.icon));
                }
            } else {
                try {
                    profIcon = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context)));
                } catch (Exception ignored) {
                }
            }

            // For the master profile the master icon, resolved by the same rules, replaces the
            // root icon, and the colours switch to the master pair.
            if (ProfileSettingsFragment.profileType.equals("master")) {
                ContextCompat.getColor(context, R.color.badge_text_black);
                activeColor = PrefHelper.getMasterColor(context);
                inactiveTextColorOrb = ContextCompat.getColor(context, R.color.badge_text_black);

                if (TextUtils.isEmpty(PrefHelper.getMasterIcon(context)) || AppUtils.isLocalPath(PrefHelper.getMasterIcon(context))) {
                    if (AppUtils.isLocalPath(PrefHelper.getMasterIcon(context))) {
                        Bitmap bitmap = BitmapUtils.loadBitmap("ic_profile_master.png");
                        if (bitmap != null) {
                            profIcon = new BitmapDrawable(getResources(), bitmap);
                        } else
                            BitmapUtils.saveImage("ic_profile_master.png", PrefHelper.getMasterIcon(context), (ImageView) profileOrb.findViewById(androidx.work.R.id.icon));
                    }
                } else {
                    try {
                        profIcon = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getMasterIcon(context)));
                    } catch (Exception ignored) {
                    }
                }
            } else {
                ThemeColors.resolveColorAttr(context, R.attr.colorOrb, R.color.base_brand_secondary);
                activeColor = PrefHelper.getRootColor(context);
                inactiveTextColorOrb = ThemeColors.resolveColorAttr(context, R.attr.colorOrbAccountNoactive, R.color.base_brand_secondary);
            }

            FrameLayout orbLayout = profileOrb;
            // Both checks are needed because profileOrb is made in initInterface and categoryText
            // in setupTitleView. Before both exist the orb styling is skipped.
            if (orbLayout != null && categoryText != null) {
                try {
                    ImageView icon = (ImageView) orbLayout.findViewById(androidx.work.R.id.icon);
                    // Forces a square icon whose side is leanback's one-line action height. A
                    // failed lookup is ignored and keeps the layout's own size.
                    icon.getLayoutParams().width = icon.getContext().getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_1_line_height);
                    icon.getLayoutParams().height = icon.getLayoutParams().width;
                } catch (Exception ignored) {
                }

                profileOrb.setOrbIcon(profIcon);
                // The orb takes the active colour only while the category text equals the system
                // string, which is the text shown for header id 60.
                profileOrb.setOrbColor(categoryText.getText().toString().equalsIgnoreCase(getString(R.string.system)) ? activeColor : inactiveTextColorOrb);

                if (categoryText.getText().toString().equalsIgnoreCase(getString(R.string.system))) {
                    profileOrb.setAlpha(1.0f);
                    captionLayout.setAlpha(1.0f);
                }
            }

            // The profile-change flag is reset before rebuilding, so the rebuild runs once per
            // change. It proceeds when DeviceInfo.isUnlocked() is true or the current menu state
            // is an enabled menu entry.
            if (rowsAdapter != null && ProfileSettingsFragment.profileChanged) {
                ProfileSettingsFragment.profileChanged = false;
                MainFragmentAdapter main = factory.getMainAdapter();
                if (main != null && main.getFragment() instanceof HomeSettingsFragment) {
                    ((HomeSettingsFragment) main.getFragment()).reloadItems();
                }

                if (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(requireContext(), (long) ActivityMain.menuState)) {
                    Log.d("ANT:FragmentMainTv", "onResume Profile.changed");

                    switch (ActivityMain.menuState) {
                        case 200:
                        case 100020:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).buildMain();
                            break;
                        case 100021:
                            if (PrefHelper.isFilterEnabled(getContext()) && isPlayerActive()) {
                                int type = PrefHelper.getTypeIdLastChannels(getContext());
                                boolean withDefault = type == 1 || type == 0 || type == 10 || type == 11 || type == 9;

                                rowsAdapter.setItems(new MenuListBuilder(getContext(), rowsAdapter).buildChannelRows(withDefault), null);
                            } else {
                                new MenuListBuilder(getContext(), rowsAdapter).rebuildPagesMenu();
                            }
                            break;
                        case 100022:
                            new MenuListBuilder(getContext(), rowsAdapter).rebuildPagesMenu();
                            break;
                        case 100024:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).rebuildAppsMenu();
                            break;
                        case 100025:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).rebuildPagesMenu();
                            break;
                        case 100026:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).rebuildMoviesMenu();
                            break;
                        case 100027:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).rebuildSettingsMenu();
                            break;
                        case 100032:
                            rowsAdapter.clear();
                            new MenuListBuilder(getContext(), rowsAdapter).refreshCollectionsMenu();
                            break;
                        default:
                            break;
                    }
                }

                // Selects the last row now and again 50 ms later, after the rebuilt adapter has
                // been laid out. The second pass also restores full caption alpha.
                setSelectedPosition(rowsAdapter.size() - 1);
                new Handler().postDelayed(() -> {
                    setSelectedPosition(rowsAdapter.size() - 1);
                    if (captionContainer != null) captionContainer.setAlpha(1.0f);
                }, 50L);
            } else if (rowsAdapter != null && needsRefresh && ActivityMain.menuState == 100027) {
                needsRefresh = false;
                rowsAdapter.setItems(new MenuListBuilder(getContext(), rowsAdapter).buildSettingsRows(), diffCallback);
                setSelectedPosition(1);

                // With no favourites left, the start position is requested 500 ms later so the
                // content fragment can settle first.
                if (lastRowCount == 0) {
                    handler.postDelayed(() -> requestStartPosition(), 500L);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (isAdded()) {
            super.onStart();
            setupTitleView();
            initInterface();
        }
    }

    /**
     * The title orbs stay visible only when header row 0 or 1 is selected and are hidden below
     * that. The info popup is then hidden and the headers slide in.
     */
    public void showHeaderMenu() {
        Log.d("ANT:FragmentMainTv", "showHeaderMenu");

        if (getSelectedPosition() < 2) {
            showTitleGroup();
        } else {
            hideTitleGroup();
        }

        if ((getActivity() instanceof ActivityMain)) refreshInfo();
        startHeadersTransition(true);
    }

    public void showTitleGroup() {
        if (orbContainer != null) orbContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the start-position request to the content fragment, checked in the order written.
     * Only the first matching type is called, and RowsSupportFragmentCustom comes last as the most
     * general case.
     */
    public void requestStartPosition() {
        if (factory != null && isAdded()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();
            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof SettingsRowsFragment) {
                    ((SettingsRowsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof HomeRowsFragment3) {
                    ((HomeRowsFragment3) fragment).requestStartPosition();
                } else if (fragment instanceof HomeSettingsFragment) {
                    ((HomeSettingsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof ChannelRowsFragment) {
                    ((ChannelRowsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof PosterRowsFragment) {
                    ((PosterRowsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof BrowseRowsFragment) {
                    ((BrowseRowsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof ChannelGridFragment2) {
                    ((ChannelGridFragment2) fragment).requestStartPosition();
                } else if (fragment instanceof HomeRowsFragment2) {
                    ((HomeRowsFragment2) fragment).requestStartPosition();
                } else if (fragment instanceof MainBrowseFragment) {
                    ((MainBrowseFragment) fragment).requestStartPosition();
                } else if (fragment instanceof HomeRowsFragment) {
                    ((HomeRowsFragment) fragment).requestStartPosition();
                } else if (fragment instanceof RowsSupportFragmentCustom) {
                    ((RowsSupportFragmentCustom) fragment).requestStartPosition();
                }
            }
        }
    }

    /**
     * Empties the Converter's fragment map; a null factory is ignored.
     */
    public void clearFactoryCache() {
        Converter converter = factory;
        if (converter != null) {
            converter.clearCache();
        }
    }

    public String getCurrentHeaderName() {
        return headerName;
    }

    /**
     * Runs after the current message so it sees the state after a transition has begun. With
     * headers showing, orbs are visible for rows 0 and 1 only; with headers hidden, they are
     * always shown.
     */
    public void postHeaderMenu() {
        handler.postDelayed(() -> {
            if (isShowingHeaders()) {
                if (getSelectedPosition() < 2) {
                    showTitleGroup();
                } else {
                    hideTitleGroup();
                }
            } else {
                showTitleGroup();
            }
        }, 0L);
    }

    /**
     * Picks brandColor from the transparency setting: the theme colour when off, transparent when
     * full, and the theme colour at 0.8 alpha when half. Any other value leaves brandColor
     * unchanged. It also recolours the three title orbs and recomputes the caption and profile
     * colours.
     */
    public final void updateColors() {
        Context mContext = getActivity();
        switch (PrefHelper.getMenuTransparency(mContext)) {
            case off:
                brandColor = ThemeColors.interfaceMain1(getActivity());
                break;
            case full:
                brandColor = mContext.getResources().getColor(android.R.color.transparent);
                break;
            case half:
                brandColor = ThemeColors.withAlpha(ThemeColors.interfaceMain1(getActivity()), 0.8f);
                break;
            default:
                break;
        }
        setBrandColor(brandColor);

        // Orb checks are needed because onCreate calls this before setupTitleView has built the
        // orbs.
        if (mainOrb != null)
            mainOrb.setOrbColors(new SearchOrbView.Colors(ThemeColors.searchButtonActive(mContext), ThemeColors.searchButton(mContext), 0));
        if (screensOrb != null)
            screensOrb.setOrbColors(new SearchOrbView.Colors(ThemeColors.circleButtonActive(mContext), ThemeColors.circleButton(mContext), 0));
        if (moreOrb != null)
            moreOrb.setOrbColors(new SearchOrbView.Colors(ThemeColors.circleButtonActive(mContext), ThemeColors.circleButton(mContext), 0));

        colorActiveText = ThemeColors.selectMain(mContext);
        inactiveColor = ThemeColors.resolveColorAttr(mContext, R.attr.colorMenuTextNoactive, R.color.white_soft);

        // Same master and root colour rules as onResume, repeated so the colours are valid before
        // the first resume.
        if (ProfileSettingsFragment.profileType.equals("master")) {
            ContextCompat.getColor(mContext, R.color.badge_text_black);
            activeColor = PrefHelper.getMasterColor(mContext);
            inactiveTextColorOrb = ContextCompat.getColor(mContext, R.color.badge_text_black);
        } else {
            ThemeColors.resolveColorAttr(mContext, R.attr.colorOrb, R.color.base_brand_secondary);
            activeColor = PrefHelper.getRootColor(mContext);
            inactiveTextColorOrb = ThemeColors.resolveColorAttr(mContext, R.attr.colorOrbAccountNoactive, R.color.base_brand_secondary);
        }
    }

    public boolean isOrbFocused() {
        // Requires setupTitleView to have run, because all three orbs are read without null
        // checks.
        return mainOrb.isFocused() || screensOrb.isFocused() || moreOrb.isFocused();
    }

    /**
     * Returns the menu to its first row. If the fragment is not added yet, it only sets
     * ActivityMain.pendingExit, which the delayed step in loadMenu and the UI step in updateRows
     * consume later by selecting row 0.
     */
    public void exitOnMain() {
        Log.w("ANT:FragmentMainTv", "exitOnMain isAdded " + isAdded() + " SelectedPosition " + getSelectedPosition() + " mRowsAdapter " + (rowsAdapter != null));
        if (isAdded()) {
            ActivityMain.pendingExit = false;
            handleBackPressed();
            // Skipped only when row 0 is already selected in a non-empty adapter. Otherwise it
            // selects row 0, or rebuilds the main menu in state 100020 when there are no rows.
            if (getSelectedPosition() != 0 || rowsAdapter == null || rowsAdapter.size() <= 0) {
                if (rowsAdapter != null && rowsAdapter.size() > 0) {
                    setSelectedPosition(0);
                } else {
                    ActivityMain.setMenuState(100020);
                    setAdapter(rowsAdapter = new ArrayObjectAdapter(new IconHeaderPresenter(0, true)));
                    new MenuListBuilder(getContext(), rowsAdapter).buildMain();
                }
            }
            // Any earlier header-open request is cancelled so only one transition starts, 400 ms
            // after this call.
            handler.removeCallbacks(mRunableStartHeadersTransition);
            handler.postDelayed(mRunableStartHeadersTransition, 400L);
        } else {
            ActivityMain.pendingExit = true;
        }
    }

    /**
     * True only while the content shows and a HomeRowsFragment3 has a focused row; every other
     * case returns false.
     */
    public boolean handleDpadDown() {
        if (!isShowingHeaders()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();

            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof HomeRowsFragment3) {
                    return ((HomeRowsFragment3) fragment).hasFocusedRow();
                }
            }
        }

        return false;
    }

    /**
     * With a settings fragment, focuses the profile orb when its selected index is 0 and returns
     * false. Otherwise it sets firstFocusHeader and asks the content fragment, by type, to take
     * focus, returning its answer.
     */
    public boolean handleHeadersFocus() {
        MainFragmentAdapter main = factory.getMainAdapter();

        if (settingsFragment != null) {
            if (settingsFragment.getSelectedIndex() == 0) {
                profileOrb.requestFocus();
                profileOrb.setAlpha(1.0f);
                captionLayout.setAlpha(1.0f);
            }
        } else if (main != null) {
            firstFocusHeader = true;

            Fragment fragment = main.getFragment();
            if (fragment instanceof ChannelGridFragment2) {
                return ((ChannelGridFragment2) fragment).processDpadRight();
            }
            if (fragment instanceof MainBrowseFragment) {
                return ((MainBrowseFragment) fragment).focusFirst2();
            }
            if (fragment instanceof BannerFragment) {
                return ((BannerFragment) fragment).focusBanner();
            }
            if (fragment instanceof BrowseRowsFragment) {
                return ((BrowseRowsFragment) fragment).focusRows();
            }
            if (fragment instanceof HomeRowsFragment3) {
                return ((HomeRowsFragment3) fragment).focusRow();
            }
            if (fragment instanceof ChannelRowsFragment) {
                return ((ChannelRowsFragment) fragment).focusItem();
            }
        }

        return false;
    }

    /**
     * With content showing, a ChannelGridFragment2 or HomeRowsFragment3 decides whether the back
     * key was consumed. With headers showing, handleBackPressed runs and the result is false.
     */
    public boolean handleBackKey() {
        if (!isShowingHeaders()) {
            MainFragmentAdapter main = factory.getMainAdapter();
            if (main != null) {
                Fragment fragment = main.getFragment();
                if (fragment instanceof ChannelGridFragment2) {
                    return ((ChannelGridFragment2) fragment).processDpadLeft();
                }
                if (fragment instanceof HomeRowsFragment3) {
                    return ((HomeRowsFragment3) fragment).handleBack();
                }
            }
        } else {
            handleBackPressed();
        }

        return false;
    }

    public final void setupHeaders() {
        // Header state 1 normally, or 2 while the player is active or id_playing was set, the same
        // rule as onActivityCreated.
        if (!isPlayerActive() && (getArguments() == null || !getArguments().getBoolean("id_playing"))) {
            setHeadersState(1);
        } else {
            setHeadersState(2);
        }

        setHeadersTransitionOnBackEnabled(true);
        setBrandColor(brandColor);

        setOnSearchClickedListener(view -> {
        });

        // Connects the transition listener that applies pendingPosition after the headers slide.
        setBrowseTransitionListener(transitionListener);
    }

    public boolean isExitRequested() {
        // Reports the started flag that playingRunnable sets.
        return started;
    }

    /**
     * Builds the first menu and subscribes to the channel, favourite, subscription and
     * channel-order sources, all bound to this fragment's lifecycle. The start state is 100021
     * while the player is active. Otherwise it is the saved start partition, used when the
     * first-partition flag is off and a profile exists. The remaining case clears that flag and
     * uses state 100020.
     */
    public void startLoadMenu() {
        Log.w("ANT:FragmentMainTv", "startLoadMenu isAdded=" + isAdded());

        setupHeaders();

        menuStarted = true;

        setAdapter(rowsAdapter = new ArrayObjectAdapter(new IconHeaderPresenter(0, true)));

        if (isPlayerActive()) {
            if (!((ActivityMain) getActivity()).inBackground) {
                hideHeaderMenu();
            }
            loadMenu(100021);
        } else if (!PrefHelper.isStartPartitionFirst(getActivity()) && ProfileUtils.hasProfile(getActivity())) {
            loadMenu(PrefHelper.getStartPartitions(getActivity()));
        } else {
            PrefHelper.clearStartPartitionFirst(getActivity());
            loadMenu(100020);
        }

        // In state 100021 with rows present and a non-empty channel list, it removes the first row
        // whose header type is the hidden-channels icon, unless the channel list is being sorted.
        // The cast assumes every PageRow carries an ExtendedHeaderItem.
        ChannelsLiveData.getInstance().observe(this, new Observer<ArrayList<Channel3>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Channel3> channel3s) {
                if (getRowsAdapter(MainTvFragment.this) != null && getRowsAdapter(MainTvFragment.this).size() > 0
                        && channel3s != null && ActivityMain.menuState == 100021) {
                    boolean isRefreshing = ChannelsLiveData.getInstance().isSorting();
                    if (!channel3s.isEmpty()) {
                        int pos = -1;
                        for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                            Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                            if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_hide) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1 && !isRefreshing) {
                            Object item = null;
                            for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                                Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                                if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_hide) {
                                    item = entry;
                                    break;
                                }
                            }
                            if (item != null) {
                                getRowsAdapter(MainTvFragment.this).remove(item);
                            }
                        }
                    }
                }
            }
        });

        // In state 100021, a non-empty favourite list adds the favourites row if it is missing and
        // favourites are enabled, and an empty list removes it. The row goes to
        // computePosition(10). With the last-channels group shown and the device unlocked, that is
        // 1 + 1 = 2.
        FavoritesLiveData.getInstance().observe(this, new Observer<ArrayList<Channel3>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Channel3> channel3s) {
                if (getRowsAdapter(MainTvFragment.this) != null && getRowsAdapter(MainTvFragment.this).size() > 0
                        && channel3s != null && ActivityMain.menuState == 100021) {
                    if (!channel3s.isEmpty()) {
                        int pos = -1;
                        for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                            Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                            if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_fav) {
                                pos = i;
                                break;
                            }
                        }

                        if (pos == -1 && PrefHelper.isFavoritesEnabled(requireContext())) {
                            getRowsAdapter(MainTvFragment.this).add(getFirstPosition(MainTvFragment.this, 10), new PageRow(new ExtendedHeaderItem(10L, Pair.create(10, ""), TextFormatter.formatHeaderRes(getActivity(), R.string.channels_fav), R.drawable.ic_menu_channels_fav, 1)));
                        }
                    } else {
                        Object item = null;
                        for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                            Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                            if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_fav) {
                                item = entry;
                                break;
                            }
                        }

                        if (item != null) {
                            getRowsAdapter(MainTvFragment.this).remove(item);
                        }
                    }
                }
            }
        });

        SubscriptionsLiveData.getInstance().observe(this, new Observer<ArrayList<Channel3>>() {
            @Override
            public void onChanged(@Nullable ArrayList<Channel3> channel3s) {
                // Reads the stored value, not the callback argument, so a null argument does not
                // skip the update.
                ArrayList<Channel3> subsList = SubscriptionsLiveData.getInstance().getValue();
                if (getRowsAdapter(MainTvFragment.this) != null && getRowsAdapter(MainTvFragment.this).size() > 0
                        && ActivityMain.menuState == 100021) {
                    if (!subsList.isEmpty()) {
                        int pos = -1;
                        for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                            Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                            if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_last) {
                                pos = i;
                                break;
                            }
                        }

                        // A missing last-channels row is inserted at computePosition(0), which is
                        // 0, or 1 when the device is unlocked or the main browse has visible
                        // content.
                        if (pos == -1 && PrefHelper.isShowGroupLast(requireContext()) && !subsList.isEmpty()) {
                            getRowsAdapter(MainTvFragment.this).add(getFirstPosition(MainTvFragment.this, 0), new PageRow(new ExtendedHeaderItem(10L, Pair.create(0, ""), TextFormatter.formatHeaderRes(getActivity(), R.string.channels_last), R.drawable.ic_menu_channels_last, 1)));
                        }
                    } else {
                        Object item = null;
                        for (int i = 0; i < getRowsAdapter(MainTvFragment.this).size(); i++) {
                            Object entry = getRowsAdapter(MainTvFragment.this).get(i);
                            if (entry instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) entry).getHeaderItem()).getType() == R.drawable.ic_menu_channels_last) {
                                item = entry;
                                break;
                            }
                        }

                        if (item != null) {
                            getRowsAdapter(MainTvFragment.this).remove(item);
                        }
                    }
                }
            }
        });

        // The channel order drives the channel menu. An empty adapter in state 100021 is filled
        // with createChannelsRows right away and row 1 is selected. A background updateRows(false)
        // then follows unless a reload is already running.
        ChannelOrderManager.getInstance().observe(this, channels -> {
            // A new adapter made here is not passed to setAdapter, so it is not shown until a
            // later setAdapter call.
            if (rowsAdapter == null) {
                rowsAdapter = new ArrayObjectAdapter(new IconHeaderPresenter(0, true));
            }

            if (ActivityMain.menuState == 100021 && getActivity() != null) {
                if (rowsAdapter.size() == 0) {
                    rowsAdapter.setItems(new MenuListBuilder(getContext(), rowsAdapter).createChannelsRows(), null);
                    startPosition = 1;
                    setSelectedPosition(startPosition, false);
                }

                if (!loadingRows) {
                    // The previous pool is shut down and replaced so that only the newest reload
                    // remains queued.
                    executor.shutdownNow();
                    ExecutorService current = Executors.newFixedThreadPool(1);
                    executor = current;
                    current.execute(() -> {
                        try {
                            updateRows(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            current.shutdownNow();
                        }
                    });
                }
            }
        });
    }

    public void refreshInfo() {
        if (infoFragment != null) infoFragment.hide();
    }

    /**
     * Without a settings fragment, the content fragment decides by type: a ChannelGridFragment2 is
     * selectable when not sorting, and the others answer through onContentShown. Any other case is
     * false.
     */
    public boolean isRowSelectable() {
        MainFragmentAdapter adapter = factory.getMainAdapter();

        if (adapter != null && settingsFragment == null) {
            Fragment fragment = adapter.getFragment();
            if (fragment instanceof ChannelGridFragment2) {
                return !((ChannelGridFragment2) fragment).isSorting();
            }

            if (fragment instanceof MainBrowseFragment) {
                return ((MainBrowseFragment) fragment).onContentShown();
            }

            if (fragment instanceof BrowseRowsFragment) {
                return ((BrowseRowsFragment) fragment).onContentShown();
            }

            if (fragment instanceof HomeRowsFragment3) {
                return ((HomeRowsFragment3) fragment).onContentShown();
            }

            if (fragment instanceof ChannelRowsFragment) {
                return ((ChannelRowsFragment) fragment).onContentShown();
            }
        }

        return false;
    }

    /**
     * Only a HomeRowsFragment3 content pane is refreshed; other fragment types are left as they
     * are.
     */
    public void refreshRowsContent() {
        if (factory != null && isAdded()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();
            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof HomeRowsFragment3) {
                    ((HomeRowsFragment3) fragment).refreshRows();
                }
            }
        }
    }

    public final boolean hasRows() {
        // False for both a missing and an empty adapter, which the focus search uses to send focus
        // between the orbs when no header rows exist.
        return rowsAdapter != null && rowsAdapter.size() > 0;
    }

    /**
     * Finds the hidden-channels row by its localised name, ignoring case. The loop stops before
     * the last row, so with five rows indices 0 to 3 are checked.
     */
    public int findHiddenRowIndex() {
        if (rowsAdapter != null && rowsAdapter.size() != 0) {
            for (int i = 0; i < rowsAdapter.size() - 1; i++) {
                if (rowsAdapter.get(i) instanceof PageRow && ((PageRow) rowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.channels_hide))) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * With content showing, a HomeRowsFragment3 reports whether it can exit and a
     * ChannelGridFragment2 handles it as DPAD left. Everything else returns false.
     */
    public boolean handleBackInContent() {
        if (!isShowingHeaders()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();
            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof HomeRowsFragment3) {
                    return ((HomeRowsFragment3) fragment).isExitable();
                }
                if (fragment instanceof ChannelGridFragment2) {
                    return ((ChannelGridFragment2) fragment).processDpadLeft();
                }
            }
        }

        return false;
    }

    public boolean isPlayerActive() {
        // Any exception from the activity check is printed and treated as no player.
        try {
            return ActivityMain.isPlayerShowing();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * First drops a temporary hidden-channels or hidden-partitions row when it is the current
     * header, searching all rows but the last. In state 100021 it also refreshes cachedItems from
     * the adapter. Then, if the current channel is no longer available, it plays the first channel
     * or shows the default screen when none exist.
     */
    public void handleBackPressed() {
        if (rowsAdapter != null && rowsAdapter.size() != 0 && (headerName.equalsIgnoreCase(getString(R.string.channels_hide)) || headerName.equalsIgnoreCase(getString(R.string.hidden_partitions)))) {
            Object item = null;

            for (int i = 0; i < rowsAdapter.size() - 1; i++) {
                if (rowsAdapter.get(i) instanceof PageRow && (((PageRow) rowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.channels_hide)) || ((PageRow) rowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.hidden_partitions)))) {
                    item = rowsAdapter.get(i);
                    break;
                }
            }

            if (item != null) {
                rowsAdapter.remove(item);

                if (ActivityMain.menuState == 100021) {
                    cachedItems = new MenuListBuilder(requireContext(), rowsAdapter).buildMainList();
                }
            }
        }

        if (ChannelsLiveData.getInstance() != null && ChannelsLiveData.getInstance().getCurrentChannel() != null
                && !ChannelsLiveData.getInstance().getCurrentChannel().isAvailable(requireContext())
                && getActivity() != null && getActivity() instanceof ActivityMain) {
            if (ChannelsLiveData.getInstance().getChannels() != null && !ChannelsLiveData.getInstance().getChannels().isEmpty()) {
                ((ActivityMain) getActivity()).playChannel(ChannelsLiveData.getInstance().getChannels().get(0), false);
                // The playlist filter is stored as 1 when filtering is off and 0 when it is on,
                // with empty id and genre.
                PrefHelper.setPlaylistFilter(getActivity(), !PrefHelper.isFilterEnabled(requireContext()) ? 1 : 0, "", "");
            } else {
                ((ActivityMain) getActivity()).showDefault();
            }
        }
    }

    public boolean isInfoRowSelected(int pos) {
        boolean selected = false;
        // The result comes from the current selection: true when it is in range, not row 0, and a
        // PageRow with an ExtendedHeaderItem.
        if (rowsAdapter != null && getSelectedPosition() >= 0 && rowsAdapter.size() > getSelectedPosition()
                && rowsAdapter.get(getSelectedPosition()) instanceof PageRow
                && ((PageRow) rowsAdapter.get(getSelectedPosition())).getHeaderItem() instanceof ExtendedHeaderItem) {
            new MenuListBuilder(getContext(), rowsAdapter);
            if (getSelectedPosition() != 0) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Wires the headers fragment. The header click listener expands or toggles builder-driven
     * groups, the selection listener drives the info popup, caption and profile orb, and on first
     * use the caption container and its focus rules are built. onStart calls this after
     * setupTitleView, which the focus search chaining below relies on.
     */
    public final void initInterface() {
        RelativeLayout titleRoot = (RelativeLayout) getHeadersSupportFragment().getView();
        headersGrid = (VerticalGridView) titleRoot.findViewById(androidx.leanback.app.R.id.browse_headers);

        Log.w("ANT:FragmentMainTv", "initInterface");

        // Only the start padding is zeroed; top, end and bottom keep their current values.
        headersGrid.setPaddingRelative(0, headersGrid.getPaddingTop(), headersGrid.getPaddingEnd(), headersGrid.getPaddingBottom());

        HeadersSupportFragment headersSupportFragment = getHeadersSupportFragment();
        // Takes the click listener already stored in the headers fragment, read by field name
        // through ReflectionUtils, before replacing it. Clicks not handled here can then be passed
        // on to it.
        HeadersSupportFragment.OnHeaderClickedListener listener = (HeadersSupportFragment.OnHeaderClickedListener) ReflectionUtils.getField(headersSupportFragment, "mOnHeaderClickedListener");
        MenuListBuilder builder = new MenuListBuilder(getContext(), rowsAdapter);

        headersSupportFragment.setOnHeaderClickedListener((vh, row) -> {
            dismissInfo();
            final Fragment mainFragment = getMainFragment();

            if (row.getHeaderItem() instanceof ExtendedHeaderItem) {
                // A header whose type is the empty-menu icon only closes the headers.
                if (((ExtendedHeaderItem) row.getHeaderItem()).getType() == R.drawable.ic_menu_empty) {
                    hideHeaderMenu();
                    return;
                }

                Pair<?, ?> pair = null;
                if (row.getHeaderItem() instanceof ExtendedHeaderItem && (((ExtendedHeaderItem) row.getHeaderItem()).getData() instanceof Pair)) {
                    pair = (Pair<?, ?>) ((ExtendedHeaderItem) row.getHeaderItem()).getData();
                }

                if (pair != null) {

                    // rowsAdapter may have been replaced since initInterface ran, so the builder
                    // is pointed at the current one on each click.
                    builder.setAdapter(rowsAdapter);

                    // The group type is parsed from the text of pair.first. A non-numeric value
                    // leaves -1, which matches no branch and falls through to the default click
                    // handling.
                    int type = -1;
                    try {
                        type = Integer.parseInt(pair.first.toString());
                    } catch (Exception ignored) {
                    }

                    // Types 1 and 5 expand channel groups for the id in pair.second, types 6, 7
                    // and 8 build genres with 2, 3 and 4, and the other listed types expand or
                    // toggle app, page, movie, collection and label groups. Each of these returns
                    // without opening content.
                    if (type == 1) {
                        builder.expandChannelsAt(getSelectedPosition(), pair.second.toString());
                        return;
                    }

                    if (type == 20) {
                        builder.expandAppsAt(getSelectedPosition());
                        return;
                    }

                    if (type == 30) {
                        builder.expandPagesList(getSelectedPosition());
                        return;
                    }

                    if (type == 40) {
                        builder.expandMoviesAt(getSelectedPosition());
                        return;
                    }

                    if (type == 80) {
                        builder.expandCollectionsAt(getSelectedPosition());
                        return;
                    }

                    if (type == 149) {
                        builder.expandLabelsAt(getSelectedPosition());
                        return;
                    }

                    if (type == 5) {
                        builder.expandChannelsAt(getSelectedPosition(), pair.second.toString());
                        return;
                    }

                    if (type == 6) {
                        builder.buildGenre(2, getSelectedPosition(), pair.second.toString());
                        return;
                    }

                    if (type == 7) {
                        builder.buildGenre(3, getSelectedPosition(), pair.second.toString());
                        return;
                    }

                    if (type == 8) {
                        builder.buildGenre(4, getSelectedPosition(), pair.second.toString());
                        return;
                    }

                    if (type == 32 || type == 33) {
                        builder.togglePagesAt(getSelectedPosition());
                        return;
                    }

                    if (type == 43 || type == 44) {
                        builder.toggleMoviesAt(getSelectedPosition());
                        return;
                    }

                    if (type == 141 || type == 142) {
                        builder.expandUserLabels(getSelectedPosition());
                        return;
                    }

                    switch (type) {
                        case 22:
                            builder.toggleDeviceAppsAt(getSelectedPosition());
                            return;
                        case 23:
                        case 24:
                            builder.toggleAppsAt(getSelectedPosition());
                            return;
                        default:
                            break;
                    }
                }
            }

            // Content opens through the original listener only when the main fragment has a view
            // and that listener was found; otherwise the headers close.
            if (mainFragment != null && mainFragment.getView() != null && listener != null) {
                listener.onHeaderClicked(vh, row);
            } else {
                hideHeaderMenu();
            }
        });

        headersGrid.setOnChildSelectedListener((parent, view, position, id) -> {

            // Runs before the bounds checks so a CenteredRowsFragment learns the header visibility
            // on every selection change.
            updateCenteredFragment();

            if (getAdapter() == null) {
                return;
            }

            int count = getAdapter().size();
            if (position < 0 || position >= count) {
                return;
            }

            if (rowsAdapter.get(position) instanceof PageRow) {
                Row row = ((PageRow) rowsAdapter.get(position));
                if (row.getHeaderItem() instanceof ExtendedHeaderItem) {
                    ExtendedHeaderItem item = (ExtendedHeaderItem) row.getHeaderItem();

                    // Info popup: an empty expand icon shows it with arrow padding. A row with
                    // extra 0 that is neither first nor last and not a more or less row shows it
                    // without padding. Anything else dismisses it.
                    if (item.getExpandIcon() == R.drawable.ic_menu_empty) {
                        showInfoAt(getSelectedPosition(), getResources().getDimensionPixelOffset(R.dimen.arrow_padding_horizontal));
                    } else if (item.getExtra() == 0 && position != 0 && position != count - 1 && item.getType() != R.drawable.ic_more_menu && item.getType() != R.drawable.ic_less_menu) {
                        showInfoAt(getSelectedPosition(), 0);
                    } else {
                        dismissInfo();
                    }
                }

                // Header id 60 gives the caption the system look: active colours, a 1.2 scale on
                // orb and caption, and raised elevation on API 21 and above. Every other header
                // gets the inactive look and has its name written to the title by setHeaderInfo.
                if (row.getHeaderItem().getId() == 60L) {
                    setHeaderText(getString(R.string.system));
                    profileOrb.setOrbColor(activeColor);
                    captionContainer.setAlpha(1.0f);
                    captionText.setTextColor(colorActiveText);
                    moreIcon.setColorFilter(colorActiveText, PorterDuff.Mode.SRC_IN);

                    profileOrb.animate().alpha(1.0f).scaleX(1.2f).scaleY(1.2f).setDuration(200L).start();
                    captionLayout.animate().alpha(1.0f).scaleX(1.2f).scaleY(1.2f).setDuration(200L).start();
                    profileOrb.setClipChildren(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ElevationUtil.elevate(profileOrb, getResources().getInteger(R.integer.rounded_corner_focused), getResources().getInteger(R.integer.rounded_corner_unfocused), getResources().getInteger(R.integer.rounded_corner_radius));
                    }
                } else {
                    profileOrb.setOrbColor(inactiveTextColorOrb);
                    captionContainer.setAlpha(0.6f);
                    captionText.setTextColor(inactiveColor);
                    moreIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    profileOrb.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
                    captionLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ElevationUtil.setZ(profileOrb, getResources().getInteger(R.integer.rounded_corner_unfocused));
                    }

                    setHeaderInfo(row.getHeaderItem());
                }
            }

            if (isCaptionEnabled()) {
                // With ten rows, positions 0 to 4 fade the caption fully out, positions 5 to 8 dim
                // it to 0.6, and position 9, the last, leaves it as it is.
                if (count - position > 5 && position != count - 1) {
                    captionContainer.animate().alpha(0.0f).setDuration(200L).setListener(new HideAnimatorListener(this)).start();
                } else if (position != count - 1) {
                    captionContainer.animate().alpha(0.6f).setDuration(200L).setListener(new FadeAnimatorListener(this)).start();
                }
            }
        });

        // Built once, since captionContainer stays set afterwards. isCaptionEnabled returns true
        // here, so the caption exists whenever this runs.
        if (captionContainer == null && isCaptionEnabled()) {
            captionContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_system, null);
            // Both container fields point at the same caption view.
            headersContainer = headerContainer = captionContainer;
            captionLayout = captionContainer.findViewById(R.id.captionView);
            captionLayout.setPivotX(0);
            // Pivot at the left edge and vertical middle of the caption text, so the 1.2 scale
            // grows rightward from the orb.
            captionLayout.setPivotY(getResources().getDimensionPixelOffset(R.dimen.account_caption_text) / 2);
            captionLayout.setFocusable(true);

            captionText = captionContainer.findViewById(R.id.caption);
            captionText.setText(getString(R.string.system));
            ViewStyler.applyStyle(captionText, ViewStyler.FontStyle.condenced_bold);

            moreIcon = captionContainer.findViewById(R.id.more);
            profileOrb = captionContainer.findViewById(R.id.orb);
            profileOrb.setClipToPadding(false);
            profileOrb.setOrbColor(inactiveTextColorOrb);

            // Same icon rules as onResume: root icon first, then the master icon for the master
            // profile, with ic_empty when nothing resolves.
            Drawable profIcon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty);
            if (TextUtils.isEmpty(PrefHelper.getRootIcon(getActivity())) || AppUtils.isLocalPath(PrefHelper.getRootIcon(getActivity()))) {
                if (AppUtils.isLocalPath(PrefHelper.getRootIcon(getActivity()))) {
                    Bitmap bitmap = BitmapUtils.loadBitmap("ic_profile_root.png");
                    if (bitmap != null) {
                        profIcon = new BitmapDrawable(getResources(), bitmap);
                    } else
                        BitmapUtils.saveImage("ic_profile_root.png", PrefHelper.getRootIcon(getActivity()), (ImageView) profileOrb.findViewById(androidx.work.R.id.icon));
                }
            } else {
                try {
                    profIcon = AppCompatResources.getDrawable(getActivity(), Integer.parseInt(PrefHelper.getRootIcon(getActivity())));
                } catch (Exception ignored) {
                }
            }

            if (ProfileSettingsFragment.profileType.equals("master")) {
                if (TextUtils.isEmpty(PrefHelper.getMasterIcon(getActivity())) || AppUtils.isLocalPath(PrefHelper.getMasterIcon(getActivity()))) {
                    if (AppUtils.isLocalPath(PrefHelper.getMasterIcon(getActivity()))) {
                        Bitmap bitmap = BitmapUtils.loadBitmap("ic_profile_master.png");
                        if (bitmap != null) {
                            profIcon = new BitmapDrawable(getResources(), bitmap);
                        } else
                            BitmapUtils.saveImage("ic_profile_master.png", PrefHelper.getMasterIcon(getActivity()), (ImageView) profileOrb.findViewById(androidx.work.R.id.icon));
                    }
                } else {
                    try {
                        profIcon = AppCompatResources.getDrawable(getActivity(), Integer.parseInt(PrefHelper.getMasterIcon(getActivity())));
                    } catch (Exception ignored) {
                    }
                }
            }

            try {
                ImageView icon = (ImageView) profileOrb.findViewById(androidx.work.R.id.icon);
                icon.getLayoutParams().width = icon.getContext().getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_1_line_height);
                icon.getLayoutParams().height = icon.getLayoutParams().width;
            } catch (Exception ignored) {
            }

            profileOrb.setOrbIcon(profIcon);
            // Clicking the orb closes the headers. Because it is set non-focusable here, it takes
            // focus only when handleHeadersFocus or the focus search explicitly request it.
            profileOrb.setOnOrbClickedListener(view -> hideHeaderMenu());
            profileOrb.setFocusable(false);

            // Focus switches the caption between the active look (full alpha, 1.2 scale) and the
            // inactive look (0.6 alpha, normal scale).
            profileOrb.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    profileOrb.setOrbColor(activeColor);
                    captionContainer.setAlpha(1.0f);
                    captionText.setTextColor(colorActiveText);
                    moreIcon.setColorFilter(colorActiveText, PorterDuff.Mode.SRC_IN);
                    captionLayout.animate().alpha(1.0f).scaleX(1.2f).scaleY(1.2f).setDuration(200L).start();
                } else {
                    profileOrb.setOrbColor(inactiveTextColorOrb);
                    captionContainer.setAlpha(0.6f);
                    captionText.setTextColor(inactiveColor);
                    moreIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    captionLayout.animate().alpha(0.6f).scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
                }
            });

            RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Left and bottom margins are applied only above API 16; on older devices the caption
            // sits at the bottom edge without margins.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                captionParams.setMargins(getResources().getDimensionPixelSize(R.dimen.account_margin_left), 0, 0, getResources().getDimensionPixelSize(androidx.leanback.R.dimen.lb_browse_padding_top));
            // When the header is configured invisible the caption is still built and styled but
            // never added to the layout.
            if (AppConfig.isHeaderVisible()) {
                titleRoot.addView(captionContainer, captionParams);
            }

            BrowseFrameLayout installedBrowseFrame = (BrowseFrameLayout) titleRoot.getRootView().findViewById(androidx.leanback.app.R.id.browse_frame);
            // The listener read here is the one installed by setupTitleView, so FOCUS_UP to the
            // search orb still applies for cases not handled below.
            BrowseFrameLayout.OnFocusSearchListener dockListener = installedBrowseFrame.getOnFocusSearchListener();

            installedBrowseFrame.setOnFocusSearchListener((v, i) -> {
                Log.w("onFocusSearch", v.toString() + " - " + i);

                // DPAD down from the settings root keeps focus in place. Up from the profile orb
                // goes to the headers, or to the search orb without rows. Down from a header root
                // goes to the profile orb, as does down from the search orb when no rows exist.
                if (v.getId() == R.id.root_setting && i == View.FOCUS_DOWN) {
                    return v;
                }

                if (v.getId() == profileOrb.getId() && i == View.FOCUS_UP) {
                    return !hasRows() ? mainOrb : headersGrid;
                }

                if (v.getId() == R.id.header_root && i == View.FOCUS_DOWN) {
                    return profileOrb;
                }

                if (!hasRows() && v.getId() == mainOrb.getId() && i == View.FOCUS_DOWN) {
                    return profileOrb;
                }

                return dockListener.onFocusSearch(v, i);
            });
        }
    }

    /**
     * Handles moving out of an expanded group. If a plain header follows the previous row, it
     * selects the previous visible header or, when already on it, the previous section. It then
     * collapses 300 ms later, keeping parameters when the section jump was taken. After an empty
     * header it jumps to the previous section and collapses. Otherwise it runs handleBackPressed,
     * selects row 0 and collapses from the old position.
     */
    public void navigateRows() {
        MenuListBuilder builder = new MenuListBuilder(getContext(), rowsAdapter);
        if (builder.isPlainHeaderAfter(getSelectedPosition() - 1)) {
            startHeaders = false;

            if (getSelectedPosition() == builder.previousVisibleHeaderIndex(getSelectedPosition())) {
                startHeaders = true;
                setSelectedPosition(builder.previousSectionIndex(getSelectedPosition()), true);
            } else {
                setSelectedPosition(builder.previousVisibleHeaderIndex(getSelectedPosition()), true);
            }

            handler.postDelayed(() -> {
                if (startHeaders) {
                    builder.collapseRowsKeepParams(getSelectedPosition(), false);
                } else {
                    builder.collapseRows(getSelectedPosition(), false);
                }
            }, 300L);
        } else if (builder.hasEmptyHeaderAfter(getSelectedPosition() - 1)) {
            setSelectedPosition(builder.previousSectionIndex(getSelectedPosition()), true);
            handler.postDelayed(() -> builder.collapseRowsNoEmpty(getSelectedPosition(), false), 300L);
        } else {
            int selectedPosition = getSelectedPosition();
            handleBackPressed();
            setSelectedPosition(0);

            // The old position is captured first because setSelectedPosition(0) changes what
            // getSelectedPosition returns before the delayed collapse runs.
            handler.postDelayed(() -> builder.collapseRowsNoEmpty(selectedPosition, false), 300L);
        }
    }

    /**
     * Fills rowsAdapter for ActivityMain.menuState and returns the row to select. With refresh
     * true, existing rows are kept and only the position is computed, except that an empty channel
     * adapter is still filled. When the adapter ends up empty, startPosition is returned instead.
     */
    public final int buildMenu(boolean refresh) {
        int position = 0;
        // 0 when the device is locked and the main browse has no visible content, 1 otherwise.
        int defaultPosition = !DeviceInfo.isUnlocked() && !MainBrowseFragment.hasVisibleContent(getActivity()) ? 0 : 1;

        switch (ActivityMain.menuState) {
            case 100020:
                // A fresh build in state 100020 breaks before assigning a position, so it returns
                // 0; only a refresh uses defaultPosition.
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).buildMain();
                    break;
                }
                position = defaultPosition;
                break;

            case 100021:
                // With filtering on and the player active, the channel list is built with default
                // groups only for last-channel types 0, 1, 9, 10 and 11. The position then comes
                // from computeFirstPosition.
                if (PrefHelper.isFilterEnabled(getContext()) && isPlayerActive()) {
                    if (!refresh || rowsAdapter.size() == 0) {
                        if (cachedItems == null || cachedItems.isEmpty()) {
                            int type = PrefHelper.getTypeIdLastChannels(getContext());
                            MenuListBuilder builder = new MenuListBuilder(getContext(), rowsAdapter);
                            boolean withDefault = type == 1 || type == 0 || type == 10 || type == 11 || type == 9;

                            cachedItems = builder.buildChannels(withDefault);
                        }
                        rowsAdapter.setItems(cachedItems, diffCallback);
                    }

                    position = computeFirstPosition(cachedItems);
                } else {
                    if (!refresh || rowsAdapter.size() == 0) {
                        if (cachedItems == null || cachedItems.isEmpty()) {
                            cachedItems = new MenuListBuilder(getContext(), rowsAdapter).buildChannelRows(true);
                        }
                        rowsAdapter.setItems(cachedItems, diffCallback);
                    }

                    // Without the player filter, the position counts the leading rows. For
                    // example, an unlocked device with last-channels and favourites both shown
                    // gives 1 + 1 + 1 = 3.
                    if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(getActivity())) {
                        position = 1;
                    }

                    if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                        position++;
                    }

                    if (!FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext())) {
                        position++;
                    }
                }

                // a hidden current channel selects the hidden channels row
                position = findHiddenRowIndex() != -1 && ChannelsLiveData.getInstance() != null
                        && ChannelsLiveData.getInstance().getCurrentChannel() != null
                        && !ChannelsLiveData.getInstance().getCurrentChannel().isAvailable(getContext()) ? findHiddenRowIndex() : position;

                // The channel rows are also rebuilt on the executor; with refresh true that call
                // adds no rows, so it only settles startPosition.
                if (!loadingRows) {
                    executor.shutdownNow();
                    ExecutorService current = Executors.newFixedThreadPool(1);
                    executor = current;

                    current.execute(() -> {
                        try {
                            updateRows(refresh);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            current.shutdownNow();
                        }
                    });
                }
                break;

            case 100022:
                if (!refresh) {
                    new MenuListBuilder(getContext(), rowsAdapter).rebuildPagesMenu();
                }
                // A locked device without visible content keeps position 0; otherwise row 1 is
                // chosen.
                if (!DeviceInfo.isUnlocked() && !MainBrowseFragment.hasVisibleContent(getActivity())) {
                    break;
                }
                position = 1;
                break;

            case 100024:
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).rebuildAppsMenu();
                }
                position = defaultPosition;
                break;

            case 100025:
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).rebuildPagesMenu();
                }
                position = defaultPosition;
                break;

            case 100026:
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).rebuildMoviesMenu();
                }
                position = defaultPosition;
                break;

            case 100027:
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).rebuildSettingsMenu();
                }
                position = defaultPosition;
                break;

            case 100032:
                if (!refresh) {
                    rowsAdapter.clear();
                    new MenuListBuilder(getContext(), rowsAdapter).refreshCollectionsMenu();
                }
                position = defaultPosition;
                break;

            default:
                position = defaultPosition;
                break;
        }

        return rowsAdapter.size() == 0 ? startPosition : position;
    }

    public void hideTitleGroup() {
        // INVISIBLE keeps the orb row's space in the title, so the layout does not shift when it
        // reappears.
        if (orbContainer != null) orbContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Only reports a view while the content shows: the focus view of an ItemFragment or the
     * selected view of a ChannelGridFragment2.
     */
    public View getFocusedView() {
        if (!isShowingHeaders()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();

            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof ItemFragment) {
                    return ((ItemFragment) fragment).getFocusView();
                }

                if (fragment instanceof ChannelGridFragment2) {
                    return ((ChannelGridFragment2) fragment).selectedView;
                }
            }
        }
        return null;
    }

    public void hideHeaderMenu() {
        Log.d("ANT:FragmentMainTv", "hideHeaderMenu");
        try {
            // Closes the headers only when they are open; any error from the transition is printed
            // and ignored.
            if (isShowingHeaders()) startHeadersTransition(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRowSelectableAt() {
        return isInfoRowSelected(getSelectedPosition());
    }

    /**
     * Switches the global menu state, builds the menu, and schedules two steps. After 100 ms it
     * selects the start row, or row 0 after handling a pending exit. After 500 ms it asks the
     * content for its start position, but only while the activity is in the foreground. Any state
     * other than 100021 also sets firstFocusHeader.
     */
    public void loadMenu(int state) {
        if (state != 100021) firstFocusHeader = true;

        boolean sameMenu = ActivityMain.menuState == state;
        ActivityMain.setMenuState(state);
        Log.d("ANT:FragmentMainTv", "loadMenu STATE_MENU=" + ActivityMain.menuState);

        // A new adapter is installed only for a different state with no rows; otherwise buildMenu
        // reuses the existing adapter.
        if (!sameMenu && !hasRows()) {
            setAdapter(rowsAdapter = new ArrayObjectAdapter(new IconHeaderPresenter(0, true)));
        }

        startPosition = buildMenu(false);
        // The static showing flag is reset before the delayed selection so isHeadersShowing reads
        // false until a transition changes it.
        BrowseSupportFragmentCustom.mShowingHeaders = false;

        handler.postDelayed(() -> {
            if (ActivityMain.pendingExit) {
                firstFocusHeader = true;
                showHeaderMenu();
                handleBackPressed();
                ActivityMain.pendingExit = false;
                startPosition = 0;
            }
            setSelectedPosition(startPosition);
        }, 100L);

        handler.postDelayed(() -> {
            if (getActivity() instanceof ActivityMain && !((ActivityMain) getActivity()).inBackground) {
                requestStartPosition();
            }
        }, 500L);
    }

    /**
     * Reapplies the title, then, with content showing, lets a HomeRowsFragment3 leave its content
     * or a ChannelGridFragment2 stop sorting.
     */
    public void refreshCurrent() {
        refreshTitle();
        if (!isShowingHeaders()) {
            MainFragmentAdapter adapter = factory.getMainAdapter();
            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof HomeRowsFragment3) {
                    ((HomeRowsFragment3) fragment).exitContent();
                } else if (fragment instanceof ChannelGridFragment2) {
                    ((ChannelGridFragment2) fragment).stopSorting();
                }
            }
        }
    }

    public void dismissInfo() {
        if (infoFragment != null) infoFragment.hide();
    }

    /**
     * A HomeRowsFragment3 that can exit leaves its content and nothing else happens. Otherwise,
     * with headers showing, the main grid goes to row 0 and the app exits; with content showing,
     * the current header is reselected and the headers reopen.
     */
    public synchronized void exit() {
        Log.w("ANT:FragmentMainTv", "exit");

        if (!isShowingHeaders()) {
            MainFragmentAdapter main = factory.getMainAdapter();
            if (main != null) {
                Fragment fragment = main.getFragment();
                if (fragment instanceof HomeRowsFragment3) {
                    HomeRowsFragment3 bf = (HomeRowsFragment3) fragment;
                    if (bf.isExitable()) {
                        bf.exitContent();
                        return;
                    }
                }
            }
        }

        if (rowsAdapter != null) {
            if (isShowingHeaders()) {
                setSelectedInGrid(0);
                ((ActivityMain) getActivity()).exitApp();
            } else {
                selectPosition(getSelectedPosition());
            }
        }
    }

    @Override
    public void showHeaders(boolean show) {
        // Hiding the headers notifies the content fragment by type that it is now shown; showing
        // them forwards nothing.
        super.showHeaders(show);

        if (!show) {
            MainFragmentAdapter adapter = factory.getMainAdapter();
            if (adapter != null && settingsFragment == null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof MainBrowseFragment) {
                    ((MainBrowseFragment) fragment).onContentShown();
                }
                if (fragment instanceof BannerFragment) {
                    ((BannerFragment) fragment).onHideHeaders();
                }
                if (fragment instanceof BrowseRowsFragment) {
                    ((BrowseRowsFragment) fragment).onContentShown();
                }
                if (fragment instanceof ChannelRowsFragment) {
                    ((ChannelRowsFragment) fragment).onContentShown();
                }
                if (fragment instanceof HomeRowsFragment3) {
                    ((HomeRowsFragment3) fragment).onContentShown();
                }
            }
        }
    }

    /**
     * Returns the content item only while content has focus: headers hidden, no orb focused and no
     * settings fragment.
     */
    public ContentItem2 getCurrentItem() {
        if (!isShowingHeaders() && !headersFocused && settingsFragment == null) {
            MainFragmentAdapter adapter = factory.getMainAdapter();

            if (adapter != null) {
                Fragment fragment = adapter.getFragment();

                if (fragment instanceof ItemFragment) {
                    return ((ItemFragment) fragment).getCurrentItem();
                }

                if (fragment instanceof ChannelGridFragment2) {
                    return ((ChannelGridFragment2) fragment).getSelectedItem();
                }
            }
        }

        return null;
    }

    /**
     * Only a ChannelGridFragment2 returns to its start position; other content is left unchanged.
     */
    public void resetGridFocus() {
        MainFragmentAdapter adapter = factory.getMainAdapter();
        if (adapter != null) {
            Fragment fragment = adapter.getFragment();
            if (fragment instanceof ChannelGridFragment2) {
                ((ChannelGridFragment2) fragment).requestStartPosition();
            }
        }
    }

    /**
     * Returns true when focus sits at the edge of the content that leaves it. For a
     * MainBrowseFragment with three rows, true only when row 2 is selected. A single-row pane
     * first takes focus on its grid. With headers showing, it only runs handleBackPressed and
     * returns false.
     */
    public boolean moveFocusToContent() {
        if (!isShowingHeaders()) {
            if (settingsFragment != null && isOrbFocused()) {
                settingsFragment.requestStartPosition();
                return true;
            }

            MainFragmentAdapter adapter = factory.getMainAdapter();

            if (adapter != null) {
                Fragment fragment = adapter.getFragment();
                if (fragment instanceof ItemFragment) {
                    return ((ItemFragment) fragment).moveFocus();
                }

                if (fragment instanceof ChannelGridFragment2) {
                    return ((ChannelGridFragment2) fragment).processDpadRight();
                }

                if (fragment instanceof MainBrowseFragment) {
                    MainBrowseFragment bf = ((MainBrowseFragment) fragment);
                    if (bf.rootAdapter == null) return false;

                    if (bf.rootAdapter.size() == 1 && bf.getVerticalGridView() != null)
                        bf.getVerticalGridView().requestFocus();

                    return !(bf.getSelectedPosition() != bf.rootAdapter.size() - 1);
                }

                if (fragment instanceof HomeRowsFragment3) {
                    HomeRowsFragment3 bf = ((HomeRowsFragment3) fragment);
                    if (bf.rowsAdapter == null) return false;

                    if (bf.rowsAdapter.size() == 1 && bf.getVerticalGridView() != null)
                        bf.getVerticalGridView().requestFocus();

                    return bf.isFirstRowActive();
                }

                if (fragment instanceof ChannelRowsFragment) {
                    ChannelRowsFragment bf = ((ChannelRowsFragment) fragment);
                    if (bf.rowsAdapter == null) return false;

                    if (bf.rowsAdapter.size() == 1 && bf.getVerticalGridView() != null)
                        bf.getVerticalGridView().requestFocus();

                    return !(bf.getSelectedPosition() != bf.rowsAdapter.size() - 1);
                }

                if (fragment instanceof PosterRowsFragment) {
                    PosterRowsFragment bf = ((PosterRowsFragment) fragment);
                    if (bf.rowsAdapter == null) return false;

                    if (bf.rowsAdapter.size() == 1 && bf.getVerticalGridView() != null)
                        bf.getVerticalGridView().requestFocus();

                    return !(bf.getSelectedPosition() != bf.rowsAdapter.size() - 1);
                }

                if (fragment instanceof BrowseRowsFragment) {
                    BrowseRowsFragment bf = ((BrowseRowsFragment) fragment);
                    if (bf.rowsAdapter == null) return false;

                    if (bf.rowsAdapter.size() == 1 && bf.getVerticalGridView() != null)
                        bf.getVerticalGridView().requestFocus();
                    return bf.isFirstPage();
                }
            }
        } else {
            handleBackPressed();
        }

        return false;
    }

    /**
     * Static form of computePosition, used by the LiveData observers.
     */
    public static int getFirstPosition(MainTvFragment mainTvFragment, int type) {
        return mainTvFragment.computePosition(type);
    }

    public void setupTransition() {
        // Does nothing when transitions are unsupported, which leaves transition null; an
        // inflation failure is printed and also leaves it null.
        if (!AppUtils.supportsTransitions()) return;
        try {
            transition = TransitionInflater.from(getActivity()).inflateTransition(R.transition.fragment_rigth2left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a row index to the content fragment using the first matching type. A
     * CenteredRowsFragment selects it with the smooth flag set, and the others use their own
     * select or set methods.
     */
    public void setSelectedPositionInFragment(int position) {
        MainFragmentAdapter adapter = factory.getMainAdapter();
        if (adapter != null) {
            Fragment fragment = adapter.getFragment();

            if (fragment instanceof CenteredRowsFragment) {
                ((CenteredRowsFragment) fragment).setSelectedPosition(position, true);
                return;
            }

            if (fragment instanceof SettingsRowsFragment) {
                ((SettingsRowsFragment) fragment).selectRow(position);
                return;
            }

            if (fragment instanceof HomeRowsFragment3) {
                ((HomeRowsFragment3) fragment).setRow(position);
                return;
            }

            if (fragment instanceof HomeSettingsFragment) {
                ((HomeSettingsFragment) fragment).setSelected(position);
                return;
            }

            if (fragment instanceof ChannelRowsFragment) {
                ((ChannelRowsFragment) fragment).setRow(position);
                return;
            }

            if (fragment instanceof PosterRowsFragment) {
                ((PosterRowsFragment) fragment).setRow(position);
                return;
            }

            if (fragment instanceof BrowseRowsFragment) {
                ((BrowseRowsFragment) fragment).setRow(position);
            }
        }
    }

    /**
     * Keeps a CenteredRowsFragment told whether headers are hidden; any error is logged and not
     * rethrown.
     */
    public void updateCenteredFragment() {
        try {
            if (factory != null) {
                MainFragmentAdapter main = factory.getMainAdapter();
                if (main != null) {
                    Fragment fragment = main.getFragment();
                    if (fragment instanceof CenteredRowsFragment) {
                        ((CenteredRowsFragment) fragment).setHeadersVisible(!isShowingHeaders());
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError("centeredFragmentHost", e);
        }
    }

    /**
     * Rebuilds channel rows for state 100021. It runs on the executor thread and posts the adapter
     * swap to the UI thread. A first start also computes startPosition. With forceReload true no
     * rows are built, so nothing is posted.
     */
    public final void updateRows(boolean forceReload) {
        loadingRows = true;
        if (ActivityMain.menuState == 100021 && getActivity() != null) {
            final ArrayList<Object> rows = new ArrayList<>();

            // A first start is an unset startPosition or an empty adapter; only then is
            // startPosition recomputed and applied.
            final boolean firstStart = startPosition == -1 || rowsAdapter.size() == 0;
            if (firstStart) {
                startPosition = !DeviceInfo.isUnlocked() && !MainBrowseFragment.hasVisibleContent(getActivity()) ? 0 : 1;
            }

            if (PrefHelper.isFilterEnabled(getContext()) && isPlayerActive()) {
                int type = PrefHelper.getTypeIdLastChannels(getContext());
                boolean withDefault = type == 1 || type == 0 || type == 10 || type == 11 || type == 9;

                if (!forceReload) {
                    rows.addAll(new MenuListBuilder(getContext(), rowsAdapter).buildChannelRows(withDefault));
                }

                if (firstStart) {
                    startPosition = computeFirstPosition(rows);
                }
            } else {
                if (!forceReload)
                    rows.addAll(new MenuListBuilder(getContext(), rowsAdapter).buildChannelRows(true));

                if (firstStart) {
                    startPosition = !DeviceInfo.isUnlocked() && !MainBrowseFragment.hasVisibleContent(getActivity()) ? 0 : 1;

                    if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                        startPosition++;
                    }

                    if (!FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext())) {
                        startPosition++;
                    }
                }
            }

            boolean force = firstStart;
            force = force ? force : rowsAdapter.size() == 0;

            // A fresh list replaces the cached one when its length differs or on a first start.
            // With 12 cached rows, 12 fresh rows and no first start, the adapter is left
            // unchanged.
            if (!rows.isEmpty() && (cachedItems.size() != rows.size() || force)) {
                cachedItems = rows;
                boolean finalForce = force;
                requireActivity().runOnUiThread(() -> {
                    rowsAdapter.setItems(cachedItems, diffCallback);

                    if (finalForce) {
                        // A pending exit from exitOnMain wins here and selects row 0 instead of
                        // the computed start.
                        if (ActivityMain.pendingExit) {
                            ActivityMain.pendingExit = false;
                            startPosition = 0;
                        }

                        setSelectedPosition(startPosition, false);
                        // Selecting below row 0 hides the title orbs, as showHeaderMenu does.
                        if (startPosition > 0) hideTitleGroup();
                    }
                    loadingRows = false;
                });
            }
        }
        loadingRows = false;
    }

    /**
     * Only a MainBrowseFragment content pane is moved.
     */
    public void setSelectedInGrid(int position) {
        MainFragmentAdapter adapter = factory.getMainAdapter();

        if (adapter != null) {
            Fragment fragment = adapter.getFragment();
            if (fragment instanceof MainBrowseFragment) {
                ((MainBrowseFragment) fragment).setSelectedPosition(position);
            }
        }
    }

    /**
     * Inserts a header with id 85 and data (100020, "") directly after the row named by the main
     * string, or at index 0 when that row is not found among all rows but the last. Converter
     * turns id 85 into HomeRowsFragment.create with 100020. In state 100021, cachedItems is
     * refreshed, and the content is asked for its start position 500 ms later.
     */
    public void addHiddenPartitionsRow() {
        if (rowsAdapter == null || rowsAdapter.size() == 0) return;
        int pos = 0;

        for (int i = 0; i < rowsAdapter.size() - 1; i++) {
            if (rowsAdapter.get(i) instanceof PageRow && ((PageRow) rowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.main))) {
                pos = (i + 1);
                break;
            }
        }

        rowsAdapter.add(pos, new PageRow(new ExtendedHeaderItem(85L, Pair.create(100020, ""), TextFormatter.formatHeaderRes(getActivity(), R.string.hidden_partitions), R.drawable.ic_visibility_off, 1)));

        if (ActivityMain.menuState == 100021) {
            cachedItems = new MenuListBuilder(requireContext(), rowsAdapter).buildMainList();
        }

        new Handler().postDelayed(this::requestStartPosition, 500L);
    }

    /**
     * Attaches the info popup to top_frame_container with a back-stack entry when that container
     * does not already hold a ChannelInfoFragment. commitAllowingStateLoss lets this run after
     * state has been saved.
     */
    public final void showInfoFragment() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager == null) return;

        if (infoFragment == null) {
            infoFragment = ChannelInfoFragment.newInstance();
            if (!infoFragment.isAdded()) {
                manager.beginTransaction().replace(R.id.top_frame_container, infoFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        } else if (!(manager.findFragmentById(R.id.top_frame_container) instanceof ChannelInfoFragment)) {
            if (infoFragment != null && !infoFragment.isAdded()) {
                manager.beginTransaction().replace(R.id.top_frame_container, infoFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Lets the content take focus, fixes the orb visibility, selects the row and reopens the
     * headers 400 ms later, cancelling any earlier reopen.
     */
    public void selectPosition(int position) {
        handleHeadersFocus();
        postHeaderMenu();
        setSelectedPosition(position);
        handler.removeCallbacks(mRunableStartHeadersTransition);
        handler.postDelayed(mRunableStartHeadersTransition, 400L);
    }

    /**
     * Index at which a channel group row is inserted, counting the optional last-channels and
     * favourites rows before it. Types 1, 0, 10 and 11 are known and get one extra step when the
     * device is unlocked or the main browse has visible content; other types return 0. Type 11
     * with both groups shown on an unlocked device gives 1 + 1 + 1 = 3.
     */
    public final int computePosition(int type) {
        int position = 0;
        boolean known;

        if (type == 1) {
            if (!FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext())) {
                position = 1;
            }
            if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                position++;
            }
            known = true;
        } else if (type == 0) {
            position = 0;
            known = true;
        } else if (type == 10) {
            if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                position = 1;
            }
            known = true;
        } else if (type == 11) {
            if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                position = 1;
            }
            if (!FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext())) {
                position++;
            }
            known = true;
        } else {
            position = 0;
            known = false;
        }

        return known && (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(getActivity())) ? position + 1 : position;
    }

    public void updateVisibility() {
        // The screens orb is VISIBLE only while the player is active and GONE otherwise, which the
        // orb key listeners rely on.
        if (screensOrb != null) {
            if (isPlayerActive())
                screensOrb.setVisibility(View.VISIBLE);
            else screensOrb.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the popup arrow on the next message only if the headers are still open on the same
     * row; otherwise it hides the popup. mRunableHeaderMenu repeats the edge-row check 200 ms
     * later, replacing any earlier run.
     */
    public void showInfoAt(int position, int padding) {
        showInfoFragment();
        if (infoFragment != null) {
            handler.post(() -> {
                if (isShowingHeaders() && getSelectedPosition() == position) {
                    infoFragment.showArrow(getActivity(), padding);
                } else {
                    dismissInfo();
                }
            });

            handler.removeCallbacks(mRunableHeaderMenu);
            handler.postDelayed(mRunableHeaderMenu, 200L);
        }
    }

    /**
     * Inserts the hidden-channels header (id 10, data (11, "")) before the row named channels_all,
     * or at 0 when it is missing, and titles it. The ChannelsLiveData observer removes this row
     * again when the channel list changes to a non-empty list and is not sorting.
     */
    public void addHiddenChannelsRow() {
        if (rowsAdapter == null || rowsAdapter.size() == 0) return;
        int pos = 0;

        for (int i = 0; i < rowsAdapter.size() - 1; i++) {
            if (rowsAdapter.get(i) instanceof PageRow && ((PageRow) rowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.channels_all))) {
                pos = i;
                break;
            }
        }

        setHeaderText(getString(R.string.channels_hide));
        rowsAdapter.add(pos, new PageRow(new ExtendedHeaderItem(10L, Pair.create(11, ""), TextFormatter.formatHeaderRes(getActivity(), R.string.channels_hide), R.drawable.ic_menu_channels_hide, 1)));

        if (ActivityMain.menuState == 100021) {
            cachedItems = new MenuListBuilder(requireContext(), rowsAdapter).buildMainList();
        }

        // The start position is requested right away and again 500 ms later, after the new content
        // fragment exists.
        setSelectedPosition(pos);
        requestStartPosition();
        new Handler().postDelayed(this::requestStartPosition, 500L);
    }

    /**
     * Picks the row for the stored last-channel type, id and genre. Types 1, 0, 10 and 11 use the
     * same counting as computePosition. Other types search the list for a PageRow whose pair
     * matches. If none matches, the fallback is 0 or 1 on a locked device without visible content
     * and 1 or 2 otherwise, the higher value when the last-channels group is shown.
     */
    public final int computeFirstPosition(ArrayList<Object> list) {
        int type = PrefHelper.getTypeIdLastChannels(getContext());
        String id = PrefHelper.getSearchQuery(getContext());
        String ganre = PrefHelper.getFilterValue(getContext());

        Log.w("ANT:FragmentMainTv", "getPosFromChannel mCurrentType : " + type + " mCurrentId: " + id + " mCurrentGanre: " + ganre);

        int position;
        boolean show;

        if (type == 1) {
            position = !FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext()) ? 1 : 0;
            if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext())) {
                position++;
            }
            show = true;
        } else if (type == 0) {
            position = 0;
            show = true;
        } else if (type == 10) {
            position = !SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext()) ? 1 : 0;
            show = true;
        } else if (type == 11) {
            position = !SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext()) ? 1 : 0;
            if (!FavoritesLiveData.getInstance().getValue().isEmpty() && PrefHelper.isFavoritesEnabled(getContext())) {
                position++;
            }
            show = true;
        } else {
            position = 0;
            show = false;
        }

        if (show) {
            return DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(getActivity()) ? position + 1 : position;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof PageRow && ((PageRow) list.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                ExtendedHeaderItem item = (ExtendedHeaderItem) ((PageRow) list.get(i)).getHeaderItem();

                if (item.getData() != null) {
                    Pair<?, ?> pair = (Pair<?, ?>) item.getData();
                    boolean typeTrue = String.valueOf(type).equals(pair.first.toString());
                    // An empty stored id matches any row. For type 5 with id "42" and no genre,
                    // the first row with first equal to 5 and second equal to "42" is returned.
                    boolean idTrue = id.isEmpty() || (!pair.second.toString().isEmpty() && id.equals(pair.second.toString()));
                    boolean ganreTrue = ganre.isEmpty() || ganre.equals(id) || (!item.getSubtitle().isEmpty() && item.getSubtitle().equalsIgnoreCase(ganre));

                    if (typeTrue && idTrue && ganreTrue) {
                        return i;
                    }
                }
            }
        }

        if (!DeviceInfo.isUnlocked() && !MainBrowseFragment.hasVisibleContent(getActivity())) {
            return !SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext()) ? 1 : 0;
        }
        return !SubscriptionsLiveData.getInstance().getValue().isEmpty() && PrefHelper.isShowGroupLast(getContext()) ? 2 : 1;
    }

    /**
     * With activatePlayer set, it reloads the channel menu. Otherwise it selects row 0 in the main
     * grid when headers show, or reselects the current header and reopens the headers.
     */
    public synchronized void initPositionInList(boolean activatePlayer) {
        Log.w("ANT:FragmentMainTv", "initPositionInList isActivatePlayer: " + activatePlayer);

        if (rowsAdapter != null && isAdded()) {
            if (activatePlayer) {
                loadMenu(100021);
            } else if (isShowingHeaders()) {
                setSelectedInGrid(0);
            } else {
                selectPosition(getSelectedPosition());
            }
        }
    }

    /**
     * Writes the header's name to the title and shows a visibility-off icon beside it when the
     * stored value for the row is false. It uses the same app and channel key rules as the
     * long-press dialog, and any header that is neither an app nor a channel row counts as
     * visible.
     */
    public void setHeaderInfo(HeaderItem headerItem) {
        long state = headerItem.getId();

        String name = headerItem.getName().toLowerCase();

        String idString = String.valueOf(state);
        boolean hasCache = true;
        boolean isApp = state == -3L || state == -2L || state == -1L || state == 22L || state == 24L || state == 23L;
        boolean isChannel = state == 10L;

        if (isApp) {
            hasCache = PrefHelper.isItemEnabled(requireActivity(), "app_" + idString);
        } else if (isChannel) {
            hasCache = PrefHelper.isItemEnabled(requireActivity(), "ch_" + idString + "_" + name);
        }

        if (headerItem instanceof ExtendedHeaderItem) {
            Object extra = ((ExtendedHeaderItem) headerItem).getData();
            if (extra instanceof Pair) {
                if (isApp) {
                    String extraId = String.valueOf(((Pair<?, ?>) extra).second);
                    hasCache = PrefHelper.isItemEnabled(requireActivity(), "app_" + extraId);
                } else if (isChannel) {
                    String extraId = String.valueOf(((Pair<?, ?>) extra).first);
                    // Here a channel row always takes pair.first as its id, whatever its group
                    // type.
                    hasCache = PrefHelper.isItemEnabled(requireActivity(), "ch_" + extraId + "_" + name);
                }
            }
        }
        categoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasCache ? 0 : R.drawable.ic_visibility_off_32, 0);

        headerName = headerItem.getName();
        setHeaderText(headerItem.getName());
    }

    /**
     * The marquee shows the master-profile text only while DeviceInfo.isUnlocked() is true;
     * otherwise it is cleared.
     */
    public void setHeaderText(String headerText) {
        categoryText.setText(headerText);
        if (DeviceInfo.isUnlocked()) {
            marqueeText.setText(getString(R.string.setting_profile_master_enabled));
        } else marqueeText.setText("");
    }

    /**
     * Returns early when the popup already shows this index. A different index hides the old popup
     * first, and channel details appear only when the current item is a ChannelContent with a
     * channel.
     */
    public void showInfoForRow(int position) {
        if (infoFragment != null && position == infoFragment.selectedIndex && infoFragment.isInfoShowing()) {
            return;
        }

        showInfoFragment();

        if (infoFragment != null) {
            if (infoFragment.selectedIndex != position) {
                infoFragment.hide();
            }

            if (getCurrentItem() != null && getCurrentItem() instanceof ChannelContent) {
                ChannelContent channelContent = (ChannelContent) getCurrentItem();
                if (channelContent != null) {
                    Channel3 channel = channelContent.getChannel();

                    if (channel != null) {
                        infoFragment.show(getActivity(), channel, position);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public final boolean isCaptionEnabled() {
        return true;
    }

    /**
     * Builds the content fragment for a selected header row by its header id and records the
     * MainFragmentAdapter that the forwarding methods of the outer class read. pendingId is passed
     * to a CenteredRowsFragment and cleared after each build.
     */
    public class Converter extends BrowseSupportFragmentCustom.FragmentFactory {
        public MainFragmentAdapter mainAdapter;
        public BrowseSupportFragmentCustom browse;
        public Map<Long, Fragment> fragmentCache;
        public Integer pendingId;

        public Converter(BrowseSupportFragmentCustom previous) {
            browse = previous;
            fragmentCache = new HashMap<>();
            pendingId = null;
        }

        @Override
        public Fragment createFragment(Object row) {

            Log.d("PageRowFragmentFactory", "createFragment start");

            Row pageRow = (Row) row;
            mainAdapter = null;

            // Rows 2 and below hide the title orbs while headers show; any other case shows them.
            if (MainTvFragment.this.getSelectedPosition() >= 2 && MainTvFragment.this.isShowingHeaders()) {
                hideTitleGroup();
            } else {
                showTitleGroup();
            }

            int state = (int) pageRow.getHeaderItem().getId();
            Object extra = ((ExtendedHeaderItem) pageRow.getHeaderItem()).getData();
            // The sum is computed in int before widening to long. For state 10 with null data,
            // Integer.MAX_VALUE + 10 wraps to -2147483639.
            long key = Integer.MAX_VALUE + state + (extra != null ? extra.hashCode() : 0);

            Fragment fragment;
            // Header ids pick the fragment type. Ids not listed give null, which is still stored
            // in the map and returned.
            switch (state) {
                case 0:
                case 200:
                    fragment = new MainBrowseFragment();
                    break;
                case 10:
                    Pair att = (Pair) extra;
                    ChannelGridFragment2 fx;
                    if (((ExtendedHeaderItem) pageRow.getHeaderItem()).getSubtitle().isEmpty()) {
                        fx = ChannelGridFragment2.newInstance((Integer) att.first, (String) att.second, 0);
                    } else {
                        fx = ChannelGridFragment2.newInstance((Integer) att.first, (String) att.second, ((ExtendedHeaderItem) pageRow.getHeaderItem()).getSubtitle(), 0);
                    }
                    fragment = fx;

                    // Lets the channel grid delete the currently selected header row, provided
                    // that index exists in the adapter.
                    fx.rowRemover = new ChannelGridFragment2.RowRemover() {
                        @Override
                        public void remove() {
                            if (getRowsAdapter(MainTvFragment.this) != null && getRowsAdapter(MainTvFragment.this).size() > MainTvFragment.this.getSelectedPosition()) {
                                getRowsAdapter(MainTvFragment.this).removeItems(MainTvFragment.this.getSelectedPosition(), 1);
                            }
                        }
                    };
                    break;
                case 20:
                case 22:
                case 23:
                case 24:
                    fragment = HomeRowsFragment3.create(pageRow.getHeaderItem());
                    break;
                case 30:
                case 31:
                case 32:
                case 33:
                    fragment = BrowseRowsFragment.newInstance(pageRow.getHeaderItem());
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                    fragment = ChannelRowsFragment.create(isPlayerActive(), pageRow.getHeaderItem());
                    break;
                case 50:
                    fragment = new SettingsRowsFragment();
                    break;
                case 60:
                    fragment = new HomeSettingsFragment();
                    break;
                case 70:
                case 71:
                    fragment = new HomeRowsFragment2();
                    break;
                case 80:
                case 81:
                    fragment = PosterRowsFragment.create(isPlayerActive(), pageRow.getHeaderItem());
                    break;
                case 85:
                    fragment = HomeRowsFragment.create((Integer) ((Pair) extra).first);
                    break;
                case 99:
                    fragment = new BannerFragment();
                    break;
                case 140:
                case 141:
                case 142:
                case 149:
                    fragment = FavoriteUtils.create((ExtendedHeaderItem) pageRow.getHeaderItem());
                    break;
                default:
                    fragment = null;
                    break;
            }

            // A new fragment is built on every call; the map keeps only the first one stored under
            // each key until clearCache empties it.
            if (!fragmentCache.containsKey(key)) {
                fragmentCache.put(key, fragment);
            }

            // Every content fragment enters and re-enters with the shared transition and has no
            // exit or return transition.
            if (AppUtils.supportsTransitions() && fragment != null) {
                fragment.setEnterTransition(MainTvFragment.this.transition);
                fragment.setExitTransition(null);
                fragment.setReenterTransition(MainTvFragment.this.transition);
                fragment.setReturnTransition(null);
            }

            if (fragment != null) {
                if (fragment instanceof CenteredRowsFragment) {
                    CenteredRowsFragment um = ((CenteredRowsFragment) fragment);
                    if (pendingId != null) {
                        um.setPendingId(pendingId);
                    }

                    // A CenteredRowsFragment also learns header visibility through a supplier
                    // backed by the outer fragment.
                    mainAdapter = um.getMainFragmentAdapter();
                    um.setHeadersSupplier(() -> browse.isShowingHeaders());
                } else if (fragment instanceof SettingsRowsFragment) {
                    mainAdapter = ((SettingsRowsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof HomeRowsFragment3) {
                    mainAdapter = ((HomeRowsFragment3) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof ChannelRowsFragment) {
                    mainAdapter = ((ChannelRowsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof PosterRowsFragment) {
                    mainAdapter = ((PosterRowsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof HomeSettingsFragment) {
                    mainAdapter = ((HomeSettingsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof BrowseRowsFragment) {
                    mainAdapter = ((BrowseRowsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof HomeRowsFragment2) {
                    mainAdapter = ((HomeRowsFragment2) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof HomeRowsFragment) {
                    mainAdapter = ((HomeRowsFragment) fragment).getMainFragmentAdapter();
                } else if (fragment instanceof MainBrowseFragment) {
                    MainBrowseFragment bf = ((MainBrowseFragment) fragment);
                    // A new main browse always opens at row 0.
                    bf.setSelectedPosition(0);
                    mainAdapter = bf.getMainFragmentAdapter();
                }
            }

            // Cleared after every build, so a pending id applies to the next fragment only.
            pendingId = null;

            Log.d("PageRowFragmentFactory", "createFragment done");
            return fragment;
        }

        /**
         * Empties the map without touching the current mainAdapter.
         */
        public void clearCache() {
            if (fragmentCache != null) {
                fragmentCache.clear();
            }
        }

        /**
         * Null after a build with an unlisted header id, which the forwarding methods check.
         */
        public MainFragmentAdapter getMainAdapter() {
            return mainAdapter;
        }
    }

    /** The home screen that was created last (isMainFragmentShown). */
    public static MainTvFragment instance;
    /** The title's caption (profile orb and system text) that the header animations fade and hide. */
    public View headersContainer;
    /**
     * Receives the same caption view as headersContainer in initInterface.
     */
    public View headerContainer;
    /** Set when the focus went back to the headers from the content. */
    public boolean firstFocusHeader;

    /**
     * True only while the last created instance is resumed and not hidden.
     */
    public static boolean isMainFragmentShown() {
        return instance != null && instance.isResumed() && !instance.isHidden();
    }

    /** A position waits to be selected in the page once the headers transition ends. */
    public boolean hasPendingSelection() {
        return pendingPosition != null;
    }

    /** The category shown under the title (the selected header's name, or the hidden channels). */
    public String getSubtitle() {
        // Falls back to headerName until setupTitleView has created the category view.
        return categoryText != null ? categoryText.getText().toString() : headerName;
    }

    /**
     * Same as setHeaderText: writes the category and refreshes the marquee.
     */
    public void setHeaderTitle(String title) {
        setHeaderText(title);
    }

    /**
     * Another alias of setHeaderText.
     */
    public void setSectionTitle(String title) {
        setHeaderText(title);
    }

    /** The headers are still sliding: the channel grid's down key goes back to its top (banner or first card). */
    public boolean canMoveToHeaders() {
        // False when the base header state is HEADERS_DISABLED, even during a transition.
        return getHeadersState() != HEADERS_DISABLED && isInHeadersTransition();
    }

    /**
     * Opens the headers through showHeaderMenu only when they are closed.
     */
    public void openHeaders() {
        if (!isShowingHeaders()) {
            showHeaderMenu();
        }
    }

    /** A banner row slid back from the margin: the header menu opens. */
    public void onBannerAnimationEnd() {
        openHeaders();
    }

    /**
     * Delegates to onBannerAnimationEnd, so it opens the headers when they are closed.
     */
    public void premium() {
        onBannerAnimationEnd();
    }
}

/*
 * Shows one channel list as a single-column leanback grid inside MainTvFragment, with an optional
 * banner above it for list type 1. setupGrid builds the adapter, and onCreate subscribes to the
 * subscriptions, favourites or channels LiveData according to the list type. Each change goes
 * through refreshDataInBackground to refreshData, which builds ChannelContent cards and posts
 * setItems to the handler; for subscriptions and favourites it hands this work to
 * refreshLastChannels. Selection changes store the row, view and item in fields, slide the grid
 * container under the banner and post a delayed focus report to the parent. The D-pad handlers
 * move focus among grid, banner and headers, and in sort mode swap a channel's order with its
 * neighbour in the database or preferences, while long presses open an action dialog that toggles
 * channel flags, favourites and sort mode.
 */
package app.settings;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Keeps one channel list in a leanback ArrayObjectAdapter and moves focus between the grid, an
 * optional banner and the parent's headers. Several entry points return early unless the host is
 * ActivityMain in screenMode 2 or the parent is MainTvFragment.
 */
public class ChannelGridFragment2 extends BaseGridFragment {
    /**
     * Created once by setupGrid and shared by every refresh path. It is null only before onCreate
     * has run setupGrid, which is why refreshData, refreshLastChannels and refreshItems check it
     * first. The refresh code that may run on the executor thread reaches it only through lambdas
     * posted to handler.
     */
    public ArrayObjectAdapter adapter;
    /**
     * Chooses both the LiveData observed in onCreate and the source read in refreshData. 0 uses
     * subscriptions, 10 favourites, 1 all channels, 5 the channels of the source named by
     * listName, 9 base channels and 11 filtered channels. Types 2 to 4 and 6 to 8 query
     * ChannelsLiveData with listName and subList, and any other value leaves the list empty.
     */
    public int listType;
    public String listName;
    /**
     * Initial row to select. It is read from the "init_channel" argument (-1 when that key is
     * absent) and later replaced from ChannelsLiveData when the parent has a pending selection.
     * Values below 0 mean there is no start row, and the posted selection is skipped.
     */
    public int startPosition = 0;
    /**
     * Last grid row reported by itemSelectedListener, or the start row set while positioning.
     * onResume restores it, and the animation listeners in animateGridContainer read it through
     * currentPositionOf to settle the container on the newest row.
     */
    public int selectedPosition = 0;
    /**
     * View of the focused card. While it is non-null, focusRunnable reports even when the grid
     * itself is not focused. requestBanner and a click that starts playback set it back to null.
     * processDpadLeft, processDpadRight and the click listener read the card's epg_more button
     * through it.
     */
    public View selectedView = null;
    public Context appContext = null;
    /**
     * Bound to the looper of the thread that constructs the fragment. Every adapter update is
     * posted through it, and the focus runnables and empty-text runnables are cancelled and
     * re-posted on it, so removeCallbacks can drop a report that is still waiting.
     */
    public Handler handler = new Handler();
    public VerticalGridPresenter gridPresenter;
    /**
     * Sort mode, switched on by dialog action 630 and off by stopSorting. While it is true, up and
     * down swap the selected channel with its neighbour instead of moving focus, and left and
     * right only show a toast and consume the key.
     */
    public boolean sorting = false;
    /** The empty playlist list has asked its source to load: once, as the load's own refresh would ask again without end. */
    public boolean sourceLoadAsked = false;
    /**
     * Last ChannelContent passed to itemSelectedListener. Sorting finds its row with
     * adapter.indexOf, and openPosterDetail and processDpadRight cast it to ChannelContent.
     */
    public ContentItem2 selectedItem;
    /**
     * Extra filter passed together with listType and listName to ChannelsLiveData, ActivityPoster
     * and the saved playlist filter. It is an empty string when the factory without a sublist was
     * used.
     */
    public String subList;

    /**
     * Replaced with a new instance in each onViewCreated but attached to the banners container
     * only for list type 1 with banners enabled. In other lists it exists without being attached.
     */
    public BannerFragment bannerFragment = null;
    /**
     * Reports the grid's selected row to MainTvFragment. It requires a host that is not in
     * screenMode 1, an added fragment, and either a focused grid or a stored selectedView, and it
     * skips an empty adapter. Selection and focus changes remove both runnables and post this one
     * 600 ms later, so during fast scrolling only the row reached after the last pause is
     * reported.
     */
    public Runnable focusRunnable = () -> {

        if (getActivity() != null
                && getActivity() instanceof ActivityMain
                && ((ActivityMain) getActivity()).screenMode != 1
                && isAdded() && getGridView() != null
                && (getGridView().isFocused() || selectedView != null
        )
                && getParentFragment() instanceof MainTvFragment
        ) {

            if (adapter != null && adapter.size() != 0)
                ((MainTvFragment) getParentFragment()).setSelectedPositionInFragment(getGridView().getSelectedPosition());

        }
    };
    /**
     * Same report as focusRunnable but without the focus test. It is used after a dialog action
     * has redrawn a card, and when focus has just been moved from the banner into the grid.
     */
    public Runnable focusRunnableLoose = () -> {

        if (getActivity() != null
                && getActivity() instanceof ActivityMain
                && ((ActivityMain) getActivity()).screenMode != 1
                && isAdded() && getGridView() != null
                && getParentFragment() instanceof MainTvFragment
        ) {

            if (adapter != null && adapter.size() != 0)
                ((MainTvFragment) getParentFragment()).setSelectedPositionInFragment(getGridView().getSelectedPosition());

        }
    };
    /**
     * Runs on every selection change in the grid. For channel cards it stores the item and row,
     * restarts the 600 ms report timer when a view holder is given, and moves the banner container
     * to match the row.
     */
    public OnItemViewSelectedListener itemSelectedListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof ChannelContent) {
                selectedItem = (ChannelContent) item;
                selectedPosition = getGridView().getSelectedPosition();

                // A null view holder leaves selectedView and the pending focus report as they
                // were; the container animation below still runs.
                if (itemViewHolder != null) {
                    selectedView = itemViewHolder.view;
                    handler.removeCallbacks(focusRunnable);
                    handler.removeCallbacks(focusRunnableLoose);
                    handler.postDelayed(focusRunnable, 600);
                }

                // Row 0 passes -1 while the parent shows headers or the banner holds focus, and 0
                // otherwise. animateGridContainer maps both values to a translation of 0, so the
                // banner is fully shown either way, while rows 1 and 2 move it partly or fully out
                // of view.
                if (selectedPosition == 0 && ((getParentFragment() instanceof MainTvFragment
                        && ((MainTvFragment) getParentFragment()).isShowingHeaders())
                        || bannerFragment.isBannerFocused())) {
                    animateGridContainer(-1);
                } else {
                    animateGridContainer(selectedPosition);
                }

            }
        }
    };
    /**
     * Set once the grid has been given a start row by one of the posted positioning lambdas or by
     * processDpadRight. While it is false, or no card view is stored, processDpadRight sends focus
     * to a visible banner instead of the grid.
     */
    public boolean positioned = false;
    /**
     * Released on pause, on destroy and at the start of each refreshData. It is created only in
     * setupGrid, with the activity's view mode.
     */
    public CardPresenterSelector presenterSelector;
    /**
     * Called when hiding a channel through action 660 leaves the adapter empty; nothing happens
     * while it is null.
     */
    public ChannelGridFragment2.RowRemover rowRemover;

    public interface RowRemover {
        void remove();
    }

    /**
     * Shows the no-source message in the activity's text_empty view. refreshData's search observer
     * posts it with a 1000 ms delay and removes it on the next update, so the message appears only
     * when the no-source state lasts for a second.
     */
    public Runnable noSourceRunnable = () -> {

        if (getActivity() != null) {

            TextView emptyText = getActivity().findViewById(R.id.text_empty);

            if (emptyText != null) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.no_channel_source));
            }
        }

    };
    /**
     * Same as noSourceRunnable but with the plain empty message, posted when sources exist and the
     * list still has no channels.
     */
    public Runnable emptyRunnable = () -> {

        if (getActivity() != null) {

            TextView emptyText = getActivity().findViewById(R.id.text_empty);

            if (emptyText != null) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.empty));
            }
        }

    };
    /**
     * Single-thread pool for background refreshes. refreshDataInBackground replaces it on each
     * background call, and onDestroy shuts it down and sets it to null.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Lets fadeInGrid slide the grid in and call requestStartPosition only once per instance,
     * although fadeInGrid runs after every adapter update.
     */
    public boolean firstLayout = true;

    /**
     * Stores the list type, list name and start row as arguments, which onCreate reads back. No
     * "sublist" key is written, so subList becomes an empty string.
     */
    public static ChannelGridFragment2 newInstance(int listType, String list, int selectedChannel) {

        ChannelGridFragment2 channelGrid = new ChannelGridFragment2();

        Bundle args = new Bundle();
        args.putInt("TYPElist", listType);
        args.putString("list", list);
        args.putInt("init_channel", selectedChannel);
        channelGrid.setArguments(args);

        return channelGrid;
    }

    /**
     * Variant that also stores the sublist, which refreshData uses for list types 2 to 4 and 6 to
     * 8.
     */
    public static ChannelGridFragment2 newInstance(int listType, String list, String subList, int selectedChannel) {

        ChannelGridFragment2 channelGrid = new ChannelGridFragment2();

        Bundle args = new Bundle();
        args.putInt("TYPElist", listType);
        args.putString("list", list);
        args.putString("sublist", subList);
        args.putInt("init_channel", selectedChannel);
        channelGrid.setArguments(args);

        return channelGrid;
    }

    /**
     * Leaves sort mode. It posts focusRunnable so the parent receives the grid's current row, and
     * it sets the stored card's epg_list icon back from the sort icon that action 630 put there.
     * It does nothing when sort mode is off.
     */
    public void stopSorting() {

        if (sorting) {
            sorting = false;
            handler.post(focusRunnable);

            if (selectedView != null)
                ((ImageView) selectedView.findViewById(R.id.epg_list)).setImageResource(R.drawable.ic_rigth_channel);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FragmentGridListChannel", "onCreate");

        appContext = getActivity();


        // The arguments must have been set by newInstance, because getArguments() is dereferenced
        // without a null check.
        listType = getArguments().getInt("TYPElist");
        listName = getArguments().getString("list");
        if (getArguments().containsKey("sublist"))
            subList = getArguments().getString("sublist");
        else
            subList = "";
        // The grid and adapter are built only while no adapter exists, so the presenter and
        // listeners are set up once per instance.
        if (adapter == null) {
            setupGrid();
            // -1 when the fragment was created without "init_channel". A row is selected only if
            // this value indexes an existing card.
            startPosition = getArguments().getInt("init_channel", -1);
            setTranslationForPosition(startPosition);

            if (startPosition > -1 && startPosition < getAdapter().size()) {
                setSelectedPosition(startPosition, false);

            }
        }

        // Subscribes to the source matching listType, tied to this fragment's lifecycle. LiveData
        // delivers changes only while the fragment is started, drops the observer on destroy, and
        // delivers the current value, if one is set, when the observer becomes active, which
        // triggers the first refresh. Every change goes through refreshDataInBackground.
        if (listType == 0)
            SubscriptionsLiveData.getInstance().observe(this, objects -> refreshDataInBackground());
        else if (listType == 10)
            FavoritesLiveData.getInstance().observe(this, objects -> refreshDataInBackground());
        else
            ChannelsLiveData.getInstance().observe(this, objects -> refreshDataInBackground());

        // Tells the hosting container, through the main-fragment adapter, that this page is ready,
        // but only when both the adapter and its host exist.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null)
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());

    }

    /**
     * Releases the card presenters, calls notifySelect on every channel card still in the adapter
     * and stops the refresh pool. executor is set to null so that later code finds no pool to shut
     * down.
     */
    @Override
    public void onDestroy() {

        if (presenterSelector != null)
            presenterSelector.release();

        for (int i = 0; i < adapter.size(); i++) {
            Object content = adapter.get(i);
            if (content instanceof ChannelContent)
                ((ChannelContent) content).notifySelect();
        }

        if (executor != null)
            executor.shutdownNow();

        executor = null;

        super.onDestroy();
    }

    /**
     * Releases presenter resources and hides the activity's shared text_empty view, so an empty or
     * loading message from this list does not stay visible while it is paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        releasePresenter();

        if (getActivity() != null)
            getActivity().findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);

        if (presenterSelector != null)
            presenterSelector.release();


    }

    /**
     * Restores focus only when the host is in screenMode 2 and the parent's headers are hidden. A
     * focused banner gets focus back. Otherwise a stored card view means the grid had focus, so
     * the stored row is selected again and the 600 ms report is restarted.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2)
            return;

        if (getParentFragment() instanceof MainTvFragment && !((MainTvFragment) getParentFragment()).isShowingHeaders()) {

            if (isBannerVisible() && bannerFragment.isBannerFocused()) {

                if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode == 2)
                    bannerFragment.requestBannerFocus();

            } else if (selectedView != null) {
                getGridView().requestFocus();
                setSelectedPosition(selectedPosition, true);

                handler.removeCallbacks(focusRunnable);
                handler.removeCallbacks(focusRunnableLoose);
                handler.postDelayed(focusRunnable, 600);

            }
        }

        refreshAdapter(false);
    }

    /**
     * Sets up the banner, grid padding and alignment, then positions the grid. The selections are
     * made in handler posts that run after this method returns, when the grid can already have
     * children for getChildAt(0).
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("FragmentGridListChannel", "onViewCreated");

        bannerFragment = new BannerFragment();

        // The banner is used only for list type 1 with banners enabled. The activity's text_empty
        // view is pushed down by two thirds of the banner height in integer arithmetic, so a 300
        // px banner gives a 200 px shift.
        if (listType == 1 && PrefHelper.isBannerEnabled(getContext())) {
            getView().findViewById(R.id.banners).setVisibility(View.VISIBLE);
            getFragmentManager().beginTransaction().add(R.id.banners, bannerFragment).commit();
            getActivity().findViewById(R.id.text_empty).setTranslationY(getView().findViewById(R.id.banners).getLayoutParams().height * 2 / 3);
        } else {
            getView().findViewById(R.id.banners).setVisibility(View.GONE);
            getActivity().findViewById(R.id.text_empty).setTranslationY(0);
        }

        // The alignment offset is two card pitches: the logo height plus the vertical item margin,
        // doubled. With a 100 px logo and a 20 px margin, the value passed is 240.
        int spacing = getResources().getDimensionPixelOffset(R.dimen.card_base_logo_height) + getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin);


        setTopPadding(getResources().getDimensionPixelOffset(R.dimen.abstract_grid_top_padding));
        setSidePadding(getResources().getDimensionPixelOffset(R.dimen.correct_grid_channel_wide_padding));
        setItemAlignment(spacing * 2, 2);

        VerticalGridView gridView = getGridView();
        if (gridView != null) {
            gridView.setVerticalMargin(getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin));

            if (getParentFragment() instanceof MainTvFragment) {
                // Three cases follow. Hidden headers with a pending selection restore the
                // remembered row. Hidden headers without one start at the banner or at row 0.
                // Shown headers get row 0 selected without the grid taking focus.
                if (!((MainTvFragment) getParentFragment()).isShowingHeaders() && ((MainTvFragment) getParentFragment()).hasPendingSelection()) {

                    // The start row comes from ChannelsLiveData, which keeps a separate remembered
                    // row for hidden channels. That row is used when the parent's subtitle equals
                    // the hidden-channels title, compared ignoring case.
                    if (((MainTvFragment) getParentFragment()).getSubtitle().equalsIgnoreCase(getString(R.string.channels_hide)))
                        startPosition = ChannelsLiveData.getInstance().getHiddenStartPosition();
                    else
                        startPosition = ChannelsLiveData.getInstance().getStartPosition();

                    selectedPosition = startPosition;
                    // The container is moved for this row now, and again after the posted
                    // selection lands.
                    setTranslationForPosition(selectedPosition);

                    handler.post(() -> {
                        if (startPosition > -1) {
                            positioned = true;
                            // A non-null selectedView lets focusRunnable report without grid
                            // focus. It takes the first attached child, whichever card that is.
                            selectedView = gridView.getChildAt(0);
                            gridView.setSelectedPosition(startPosition);

                            // Focus is taken only in screenMode 2; in other modes the row is
                            // selected without moving focus.
                            if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode == 2)
                                gridView.requestFocus();

                            setTranslationForPosition(startPosition);
                        }
                    });
                } else {

                    if (!((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                        handler.post(() -> {

                            if (gridView != null) {

                                // With a visible banner, focus goes to the banner and the
                                // container is reset to show it fully (-1 translates to 0).
                                // Otherwise row 0 is selected and focused.
                                if (isBannerVisible()) {

                                    requestBanner();
                                    setTranslationForPosition(-1);

                                } else {
                                    positioned = true;
                                    selectedView = gridView.getChildAt(0);
                                    gridView.setSelectedPosition(0);

                                    if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode == 2)
                                        gridView.requestFocus();

                                    setTranslationForPosition(0);
                                }

                            }

                        });
                    } else {

                        handler.post(() -> {
                            if (gridView != null) {
                                selectedView = gridView.getChildAt(0);
                                gridView.setSelectedPosition(0);
                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * Slides the grid container vertically over 300 ms while the banner is visible. -1 and 0 move
     * it to 0, row 1 to minus twice card_inc_logo_height, and row 2 to minus the banner height.
     * Any other value jumps straight to minus the banner height without animation. With a 40 px
     * increment and a 300 px banner, rows 0, 1, 2 and 5 give 0, -80, -300 and -300. The parameter
     * shadows the field of the same name.
     */
    public final void animateGridContainer(int selectedPosition) {

        if (isAdded() && getView() != null && isBannerVisible()) {

            View container = getView().findViewById(R.id.container_grid);
            container.clearAnimation();
            int decreaseSpacing = getActivity().getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_height);

            if (selectedPosition == -1)
                container.animate().translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the slide ends, the translation is applied again for the field
                        // selectedPosition, so the container ends at the offset of the latest
                        // stored row even if it changed during the slide.
                        applyTranslationOf(ChannelGridFragment2.this, currentPositionOf(ChannelGridFragment2.this));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            else if (selectedPosition == 0)
                container.animate().translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyTranslationOf(ChannelGridFragment2.this, currentPositionOf(ChannelGridFragment2.this));

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            else if (selectedPosition == 1)
                container.animate().translationY(-1 * decreaseSpacing * 2).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyTranslationOf(ChannelGridFragment2.this, currentPositionOf(ChannelGridFragment2.this));

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            else if (selectedPosition == 2)
                container.animate().translationY(-1 * getView().findViewById(R.id.banners).getLayoutParams().height).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        applyTranslationOf(ChannelGridFragment2.this, currentPositionOf(ChannelGridFragment2.this));

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            else
                container.setTranslationY(-1 * getView().findViewById(R.id.banners).getLayoutParams().height);

        }

    }

    /**
     * Applies the same row-to-offset mapping as animateGridContainer at once, without animation.
     * It likewise does nothing unless the fragment is added, has a view and shows the banner. Any
     * value other than -1, 0 and 1 uses minus the banner height.
     */
    public final void setTranslationForPosition(int position) {

        if (isAdded() && getView() != null && isBannerVisible()) {
            View container = getView().findViewById(R.id.container_grid);
            container.clearAnimation();

            int decreaseSpacing = getActivity().getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_height);

            if (position == -1) {
                container.setTranslationY(0);
            } else if (position == 0)
                container.setTranslationY(0);
            else if (position == 1)
                container.setTranslationY(-1 * decreaseSpacing * 2);
            else if (position == 2)
                container.setTranslationY(-1 * getView().findViewById(R.id.banners).getLayoutParams().height);
            else
                container.setTranslationY(-1 * getView().findViewById(R.id.banners).getLayoutParams().height);

        }
    }

    /**
     * Repeats the positioning done in onViewCreated once data has arrived; fadeInGrid calls it.
     * Unlike onViewCreated, it deactivates the banner, requests focus for the grid or the banner
     * when headers are hidden, and restarts the 600 ms report. It returns at once outside
     * screenMode 2.
     */
    public void requestStartPosition() {

        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2)
            return;

        VerticalGridView gridView = getGridView();
        if (gridView != null) {
            gridView.setVerticalMargin(getResources().getDimensionPixelOffset(R.dimen.card_base_vertical_item_margin));

            if (getParentFragment() instanceof MainTvFragment) {
                if (!((MainTvFragment) getParentFragment()).isShowingHeaders() && ((MainTvFragment) getParentFragment()).hasPendingSelection()) {

                    if (((MainTvFragment) getParentFragment()).getSubtitle().equalsIgnoreCase(getString(R.string.channels_hide)))
                        startPosition = ChannelsLiveData.getInstance().getHiddenStartPosition();
                    else
                        startPosition = ChannelsLiveData.getInstance().getStartPosition();

                    selectedPosition = startPosition;
                    setTranslationForPosition(selectedPosition);

                    if (bannerFragment != null)
                        bannerFragment.setActive(false);

                    handler.post(() -> {
                        if (startPosition > -1) {
                            positioned = true;

                            gridView.setSelectedPosition(startPosition);
                            gridView.requestFocus();
                            setTranslationForPosition(startPosition);

                            handler.removeCallbacks(focusRunnable);
                            handler.removeCallbacks(focusRunnableLoose);
                            handler.postDelayed(focusRunnable, 600);
                        }

                    });
                } else if (!((MainTvFragment) getParentFragment()).isShowingHeaders()) {

                    if (bannerFragment != null)
                        bannerFragment.setActive(false);

                    handler.post(() -> {

                        if (gridView != null) {

                            if (isBannerVisible()) {

                                requestBanner();
                                setTranslationForPosition(-1);

                            } else {
                                positioned = true;

                                selectedView = gridView.getChildAt(0);
                                gridView.setSelectedPosition(0);
                                gridView.requestFocus();

                                setTranslationForPosition(0);

                                handler.removeCallbacks(focusRunnable);
                                handler.removeCallbacks(focusRunnableLoose);
                                handler.postDelayed(focusRunnable, 600);
                            }
                        }

                    });
                } else {

                    handler.post(() -> {

                        if (gridView != null) {
                            positioned = true;

                            // With headers shown, row 0 is selected and positioned is set, but
                            // focus is left with the headers.
                            selectedView = gridView.getChildAt(0);
                            gridView.setSelectedPosition(0);
                        }

                    });
                }
            }
        }

    }

    /**
     * Synchronized so that two callers cannot interleave while replacing executor. While the
     * parent shows headers, each call stops the previous pool and runs refreshData on a new
     * single-thread pool, which shuts itself down in finally, so each pool runs one task.
     * Otherwise refreshData runs on the caller's thread, which for the LiveData observers in
     * onCreate is the main thread. Nothing happens before setupGrid has created the adapter.
     */
    synchronized public void refreshDataInBackground() {

        if (adapter != null) {

            if (getParentFragment() instanceof MainTvFragment
                    && isAdded() && getContext() != null && ((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                if (executor != null) {
                    executor.shutdownNow();
                }

                ExecutorService current = Executors.newFixedThreadPool(1);
                executor = current;
                current.execute(() -> {
                    try {
                        refreshData();

                    } catch (Exception e) {
                        // Exceptions are only printed, so a refresh that fails before posting
                        // leaves the previous cards in place.
                        e.printStackTrace();
                    } finally {
                        current.shutdownNow();
                    }
                });
            } else {
                refreshData();
            }

        }

    }

    /**
     * Returns true when the key is consumed. In sort mode every up press is consumed, whether a
     * channel moves or not. Outside sort mode only the top row of a focused grid with a visible
     * banner consumes the key, handing focus to the banner.
     */
    public boolean processDpadUp() {
        Log.d("FragmentGridListChannel", "processDpadUp");

        VerticalGridView verticalGridView = getGridView();
        if (verticalGridView != null) {

            if (sorting) {

                // while sorting, swap the selected channel with the one above it
                if (verticalGridView.getSelectedPosition() != 0 && selectedItem != null && selectedItem instanceof ChannelContent) {

                    // The row is found from the stored item rather than from the grid selection,
                    // so the swap uses the adapter index of the selected channel.
                    int position = adapter.indexOf(selectedItem);
                    if (position != -1) {

                        Channel3 itemToMove = ((ChannelContent) selectedItem).getChannel();
                        boolean isFirstTopChannel = ChannelOrderManager.getInstance().usesDbOrder(itemToMove);

                        SQLiteDatabase db = BaseDbHelper.getInstance(requireContext()).getReadableDatabase();

                        // A channel whose order position is 0 or less does not move. Example: the
                        // channel at index 3 with position 5 gives the channel at index 2 position
                        // 5, takes position 4 itself, and adapter.move(3, 2) swaps the cards.
                        if (itemToMove.getOrderPosition().intValue() > 0) {
                            int pos = itemToMove.getOrderPosition().intValue();

                            if (position - 1 >= 0) {
                                Channel3 otherItem = ((ChannelContent) adapter.get(position - 1)).getChannel();
                                otherItem.setOrderPosition(pos);

                                // Lists ordered in the database write order_pos to the channels
                                // table by row id. Other lists keep their order in preferences,
                                // where the neighbour is written only if it already had a custom
                                // order.
                                if (isFirstTopChannel) {
                                    ContentValues values = new ContentValues();
                                    values.put("order_pos", pos);
                                    db.update("channels", values, "_id=" + otherItem.getId(), null);
                                } else if (PrefHelper.hasCustomOrder(appContext, otherItem)) {
                                    PrefHelper.setCustomOrder(appContext, otherItem, pos);
                                }
                            }

                            itemToMove.setOrderPosition(pos - 1);

                            if (isFirstTopChannel) {
                                ContentValues values = new ContentValues();
                                values.put("order_pos", pos - 1);
                                db.update("channels", values, "_id=" + itemToMove.getId(), null);
                                // In database-ordered lists, the playlist of the moved channel's
                                // source is also saved through FileStore.
                                FileStore.savePlaylist(itemToMove.sourceId);
                            } else {
                                PrefHelper.setCustomOrder(appContext, itemToMove, pos - 1);
                            }

                            adapter.move(position, position - 1);
                        }

                    }

                }

                return true;
            } else {

                if (verticalGridView.getSelectedPosition() == 0 && verticalGridView.hasFocus() && isBannerVisible()) {
                    requestBanner();
                    animateGridContainer(-1);
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * Mirrors processDpadUp for sort mode and adds a wrap-around at the end of the list. Down on
     * the last row goes to the banner or back to row 0, depending on canMoveToHeaders, banner
     * visibility and where focus is.
     */
    public boolean processDpadDown() {
        Log.d("FragmentGridListChannel", "processDpadDown");

        VerticalGridView verticalGridView = getGridView();
        if (verticalGridView != null) {

            if (sorting) {

                // while sorting, swap the selected channel with the one below it
                if (verticalGridView.getSelectedPosition() != adapter.size() - 1 && selectedItem != null && selectedItem instanceof ChannelContent) {
                    int position = adapter.indexOf(selectedItem);

                    if (position != -1) {
                        Channel3 itemToMove = ((ChannelContent) selectedItem).getChannel();
                        boolean isFirstTopChannel = ChannelOrderManager.getInstance().usesDbOrder(itemToMove);

                        SQLiteDatabase db = BaseDbHelper.getInstance(requireContext()).getReadableDatabase();

                        // No lower bound is checked here. Example: index 3 with position 5 gives
                        // the channel at index 4 position 5, takes position 6, and adapter.move(3,
                        // 4) swaps the cards.
                        int pos = itemToMove.getOrderPosition().intValue();

                        if (adapter.size() > position + 1) {
                            Channel3 otherItem = ((ChannelContent) adapter.get(position + 1)).getChannel();
                            otherItem.setOrderPosition(pos);

                            if (isFirstTopChannel) {
                                ContentValues values = new ContentValues();
                                values.put("order_pos", pos);
                                db.update("channels", values, "_id=" + otherItem.getId(), null);
                            } else if (PrefHelper.hasCustomOrder(appContext, otherItem)) {
                                PrefHelper.setCustomOrder(appContext, otherItem, pos);
                            }
                        }

                        itemToMove.setOrderPosition(pos + 1);

                        if (isFirstTopChannel) {
                            ContentValues values = new ContentValues();
                            values.put("order_pos", pos + 1);
                            db.update("channels", values, "_id=" + itemToMove.getId(), null);
                            FileStore.savePlaylist(itemToMove.sourceId);
                        } else {
                            PrefHelper.setCustomOrder(appContext, itemToMove, pos + 1);
                        }

                        adapter.move(position, position + 1);
                    }

                }

                return true;
            } else {

                // Last row. When the parent allows moving to headers, a visible banner takes focus
                // and the container is reset. Otherwise the grid wraps to row 0, and takes focus
                // only while headers are hidden.
                if (verticalGridView.getSelectedPosition() == adapter.size() - 1) {

                    if (getParentFragment() instanceof MainTvFragment
                            && ((MainTvFragment) getParentFragment()).canMoveToHeaders()) {

                        if (isBannerVisible()) {
                            requestBanner();
                            animateGridContainer(-1);
                        } else {
                            verticalGridView.setSelectedPosition(0);

                            if (!((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                                verticalGridView.requestFocus();
                                animateGridContainer(0);

                                handler.removeCallbacks(focusRunnable);
                                handler.removeCallbacks(focusRunnableLoose);
                                handler.postDelayed(focusRunnable, 600);

                            }
                        }

                        return true;
                    } else {

                        // Without header movement, a focused banner, or a visible banner while the
                        // grid is unfocused, gets requestBannerFocus and row 0 preselected; if
                        // headers are hidden, the grid is then focused at row 0 and the report
                        // restarted. A visible banner with a focused grid receives focus, and with
                        // no banner the grid wraps to row 0. Each case consumes the key.
                        if (bannerFragment.isBannerFocused() || (isBannerVisible() && !getGridView().hasFocus())) {
                            bannerFragment.requestBannerFocus();
                            verticalGridView.setSelectedPosition(0);

                            if (getParentFragment() instanceof MainTvFragment
                                    && !((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                                verticalGridView.requestFocus();
                                animateGridContainer(0);

                                handler.removeCallbacks(focusRunnable);
                                handler.removeCallbacks(focusRunnableLoose);
                                handler.postDelayed(focusRunnable, 600);
                            }

                            return true;
                        } else if (isBannerVisible() && getGridView().hasFocus()) {
                            requestBanner();
                            return true;
                        } else {

                            verticalGridView.requestFocus();
                            verticalGridView.setSelectedPosition(0);
                            return true;

                        }

                    }

                } else {

                    // Other rows. With header movement allowed, this repeats the last-row handling
                    // above; otherwise a focused banner hands focus to the first grid child at row
                    // 0. Any other case returns false, so the grid moves down by itself.
                    if (getParentFragment() instanceof MainTvFragment
                            && ((MainTvFragment) getParentFragment()).canMoveToHeaders()) {

                        if (isBannerVisible()) {
                            requestBanner();
                            animateGridContainer(-1);
                        } else {
                            verticalGridView.setSelectedPosition(0);

                            if (!((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                                verticalGridView.requestFocus();
                                animateGridContainer(0);

                                handler.removeCallbacks(focusRunnable);
                                handler.removeCallbacks(focusRunnableLoose);
                                handler.postDelayed(focusRunnable, 600);

                            }
                        }

                        return true;

                    } else if (isBannerVisible() && bannerFragment.isBannerFocused()) {

                        verticalGridView.requestFocus();
                        verticalGridView.setSelectedPosition(0);
                        View gridChild = verticalGridView.getChildAt(0);
                        selectedView = gridChild;
                        if (gridChild != null)
                            gridChild.requestFocus();
                        handler.removeCallbacks(focusRunnable);
                        handler.removeCallbacks(focusRunnableLoose);
                        // The loose runnable is used because gridChild, and so selectedView, can
                        // be null here, which would stop focusRunnable while the grid is not yet
                        // focused.
                        handler.postDelayed(focusRunnableLoose, 600);

                        return true;
                    }

                }

            }

        }

        return false;
    }

    /**
     * Rebuilds the cards from the source chosen by listType. It may run on the executor thread, so
     * all adapter and view work is posted to handler. It returns early before setupGrid has run,
     * or once the fragment is not added, is detached or is being removed.
     */
    public final void refreshData() {

        if (adapter == null || !isAdded() || isDetached() || isRemoving())
            return;

        // Presenter resources are released before the new cards are bound.
        presenterSelector.release();

        Log.w("FragmentGridListChannel", "refreshData " + listType);
        ArrayList<ContentItem2> abstractCards = new ArrayList<>();
        ArrayList<Channel3> virtualChannelsList = new ArrayList<>();

        switch (listType) {

            // Types 0 and 10 post their own cards through refreshLastChannels and leave
            // virtualChannelsList empty, so these lists always continue into the empty-list branch
            // below.
            case 0:
                refreshLastChannels(SubscriptionsLiveData.getInstance().getValue());
                break;

            case 1:
                virtualChannelsList = ChannelsLiveData.getInstance().getAllChannels();
                break;

            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                virtualChannelsList = ChannelsLiveData.getInstance().getChannels(listType, listName, subList);
                break;

            case 5:
                virtualChannelsList = ChannelsLiveData.getInstance().getSourceChannels(listName);
                break;

            case 9:
                virtualChannelsList = ChannelsLiveData.getInstance().getBaseChannels();
                break;

            case 10:
                refreshLastChannels(FavoritesLiveData.getInstance().getValue());
                break;

            case 11:
                virtualChannelsList = ChannelsLiveData.getInstance().getFilteredChannels();
                break;

            default:
                break;

        }

        Log.w("FragmentGridListChannel", "refreshData virtualChannelsList=" + virtualChannelsList.size());
        if (!virtualChannelsList.isEmpty()) {
            handler.post(() -> {
                if (getActivity() != null)
                    getActivity().findViewById(R.id.text_empty).setVisibility(View.INVISIBLE);
            });

            // The loop reads a copy rather than the list that ChannelsLiveData returned.
            ArrayList<Channel3> finalVirtualChannelsList = new ArrayList<>(virtualChannelsList);
            for (int i = 0; i < finalVirtualChannelsList.size(); i++) {

                Channel3 item = finalVirtualChannelsList.get(i);
                abstractCards.add(new ChannelContent(item));

            }
            final ArrayList<ContentItem2> finalAbstractCards = abstractCards;

            // Items match when their channel keys are equal, and any pair that includes a
            // non-channel object counts as the same item. areContentsTheSame always returns false,
            // so every matched card is rebound, and the range notification that follows rebinds
            // all rows again.
            DiffCallback diffCallback = new DiffCallback<Object>() {
                @Override
                public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

                    if (oldItem instanceof ChannelContent && newItem instanceof ChannelContent) {
                        return ((ChannelContent) oldItem).getChannel().getKey().equals(((ChannelContent) newItem).getChannel().getKey());
                    } else {
                        return true;
                    }
                }

                @Override
                public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                    return false;
                }

            };

            Log.w("FragmentGridListChannel", "refreshData done size=" + abstractCards.size());
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(() -> {
                adapter.setItems(finalAbstractCards, diffCallback);
                adapter.notifyArrayItemRangeChanged(0, adapter.size());

                fadeInGrid();
            });
        } else {
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(() -> {

                // an emptied list drops its cards (the last channels and favourites: refreshLastChannels set them)
                if (listType != 0 && listType != 10) {
                    adapter.clear();
                }

                if (getActivity() != null) {
                    TextView emptyText = getActivity().findViewById(R.id.text_empty);
                    emptyText.setVisibility(View.VISIBLE);

                    // Type 5 asks ChannelsLiveData to load its source at most once per fragment,
                    // and only when RecentSearchLiveData has no match for the channel work prefix,
                    // "LoaderWork" or "SourceCheckerWork".
                    if (listType == 5 && !sourceLoadAsked && !RecentSearchLiveData.getInstance().hasMatch(ChannelWork.CHANNEL_TAG_PREFIX) &&
                            !RecentSearchLiveData.getInstance().hasMatch("LoaderWork") &&
                            !RecentSearchLiveData.getInstance().hasMatch("SourceCheckerWork")) {
                        sourceLoadAsked = true;
                        ChannelsLiveData.getInstance().loadSource(listName);
                    }

                    // Chooses the empty-state text from the RecentSearchLiveData value. A
                    // non-empty value with no cards shows the loading text. An empty value with no
                    // cards schedules, after 1000 ms, the no-source or the empty message,
                    // depending on whether any source exists. With cards, the text is hidden. A
                    // null value schedules only the no-source message, and only when no sources
                    // exist. Pending messages are cancelled first on every update.
                    RecentSearchLiveData.getInstance().observe(this, search -> {
                        handler.removeCallbacks(noSourceRunnable);
                        handler.removeCallbacks(emptyRunnable);

                        if (search != null) {

                            if (!search.isEmpty() && adapter.size() < 1) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.loading));
                            } else if (search.isEmpty() && adapter.size() < 1) {
                                emptyText.setVisibility(View.VISIBLE);

                                if (!BaseDbHelper.hasSources(getActivity())) {
                                    handler.postDelayed(noSourceRunnable, 1000);
                                } else {
                                    handler.postDelayed(emptyRunnable, 1000);
                                }
                            } else
                                emptyText.setVisibility(View.INVISIBLE);
                        } else {
                            if (adapter.size() < 1 && !BaseDbHelper.hasSources(getActivity())) {
                                emptyText.setVisibility(View.VISIBLE);
                                handler.postDelayed(noSourceRunnable, 1000);
                            } else {
                                emptyText.setVisibility(View.INVISIBLE);
                            }
                        }

                    });

                }

            });
        }
    }

    /**
     * Selects the last card when there is one and returns the grid view, which is null before the
     * grid exists. An empty adapter leaves the selection alone.
     */
    public View selectLastItem() {

        View view = getGridView();
        if (view != null && adapter != null) {
            if (adapter.size() > 0) {
                ((BaseGridView) view).setSelectedPosition(adapter.size() - 1);
            }
        }

        return view;
    }

    /**
     * Resubmits the current cards unchanged. Because areContentsTheSame always returns false,
     * every card is rebound; the favourites actions use this to redraw the whole list when the
     * favourites count crosses between 0 and 1.
     */
    public final void refreshItems() {

        if (adapter != null) {
            ArrayList<Object> abstractCards = new ArrayList<>();

            DiffCallback diffCallback = new DiffCallback<Object>() {
                @Override
                public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

                    if (oldItem instanceof ChannelContent && newItem instanceof ChannelContent) {
                        return ((ChannelContent) oldItem).getChannel().getKey().equals(((ChannelContent) newItem).getChannel().getKey());
                    } else {
                        return true;
                    }
                }

                @Override
                public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                    return false;
                }

            };

            // The snapshot is taken now on the caller's thread, and the posted setItems applies it
            // later.
            for (int i = 0; i < adapter.size(); i++) {

                Object item = adapter.get(i);
                abstractCards.add(item);

            }
            final ArrayList<Object> finalAbstractCards = abstractCards;

            if (handler == null) {
                handler = new Handler();
            }
            handler.post(() -> {
                adapter.setItems(finalAbstractCards, diffCallback);
                adapter.notifyArrayItemRangeChanged(0, adapter.size());

                fadeInGrid();
            });

        }

    }

    /**
     * On the first adapter update while the parent shows headers, the grid is moved 800 px to the
     * right and made transparent. After 300 ms it slides back and fades in over another 300 ms,
     * and requestStartPosition then positions it for the new data. Later calls do nothing because
     * firstLayout has been cleared.
     */
    public final void fadeInGrid() {

        if (getParentFragment() instanceof MainTvFragment
                && isAdded() && getContext() != null && ((MainTvFragment) getParentFragment()).isShowingHeaders()
                && firstLayout && getGridView() != null) {
            firstLayout = false;

            getGridView().setTranslationX(800);
            getGridView().setAlpha(0);
            handler.postDelayed(() -> {

                if (getGridView() != null)
                    getGridView().animate().alpha(1).translationX(0).setDuration(300).start();

            }, 300);

            requestStartPosition();
        }

    }

    /**
     * Left steps back through the card's inner controls before leaving the grid. An enlarged
     * epg_more button is shrunk first, a focused banner past its first page goes back one page,
     * and otherwise the parent's headers are opened. In sort mode the key is consumed with a toast
     * and nothing moves.
     */
    public boolean processDpadLeft() {
        Log.d("FragmentGridListChannel", "processDpadLeft");

        if (sorting && getContext() != null) {
            ToastUtils.showLong(getContext(), R.string.toast_sort);
            return true;
        }

        // Outside sort mode the banner is told about every left press, before the grid cases are
        // checked.
        if (bannerFragment != null)
            bannerFragment.onLeftPressed();

        if (isAdded() && getContext() != null && getGridView() != null && selectedView != null && getParentFragment() instanceof MainTvFragment) {

            // epg_more counts as active when it is focused or scaled to 1.1, the size
            // processDpadRight gives it. Shrinking it to 0.9 with the unfocused background returns
            // control to the card itself.
            if (selectedView.findViewById(R.id.epg_more).isFocused() || selectedView.findViewById(R.id.epg_more).getScaleY() == 1.1f) {

                View favouriteImg = selectedView.findViewById(R.id.epg_more);
                favouriteImg.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).start();
                favouriteImg.setBackground(RoundedBackground.create(ThemeColors.actionButton(appContext), 0));
                // ElevationUtil is called only on Lollipop (API 21) and newer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ElevationUtil.setZ(favouriteImg, getResources().getInteger(R.integer.rounded_corner_unfocused));

                return true;
            } else if (isBannerVisible() && bannerFragment.isBannerFocused() && bannerFragment.getCurrentIndex() > 0) {

                // Moves the banner back one page and cancels the pending focus reports.
                bannerFragment.setCurrentIndex(bannerFragment.getCurrentIndex() - 1);

                handler.removeCallbacks(focusRunnable);
                handler.removeCallbacks(focusRunnableLoose);

            } else {

                // In EPG-list mode the key is consumed after either shrinking the button or
                // opening the headers. Outside that mode the headers are opened and false is
                // returned.
                if (PrefHelper.isEpgList(getContext())) {

                    if (selectedView != null) {

                        View favouriteImg = selectedView.findViewById(R.id.epg_more);
                        if (favouriteImg.getScaleY() == 1.1f) {
                            favouriteImg.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).start();
                            favouriteImg.setBackground(RoundedBackground.create(ThemeColors.actionButton(appContext), 0));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                ElevationUtil.setZ(favouriteImg, getResources().getInteger(R.integer.rounded_corner_unfocused));
                        } else {

                            if (getActivity() != null && getActivity() instanceof ActivityMain)
                                ((ActivityMain) getActivity()).refreshUi();

                            ((MainTvFragment) getParentFragment()).openHeaders();
                        }

                        return true;
                    }

                }

                if (getActivity() != null && getActivity() instanceof ActivityMain)
                    ((ActivityMain) getActivity()).refreshUi();

                ((MainTvFragment) getParentFragment()).openHeaders();

            }
        }

        return false;
    }

    /**
     * Right moves further into the current item: from the banner's first page to its second, from
     * the headers into the grid or banner, onto a card's epg_more button in EPG-list mode, and
     * from there into the poster. In sort mode the key is consumed with a toast, and outside
     * screenMode 2 the method returns false at once.
     */
    public boolean processDpadRight() {

        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2)
            return false;

        Log.d("FragmentGridListChannel", "processDpadRight");

        if (sorting && getContext() != null) {

            ToastUtils.showLong(getContext(), R.string.toast_sort);
            return true;
        }

        if (getParentFragment() instanceof MainTvFragment && isAdded() && getContext() != null) {

            if (getGridView() != null) {

                // The banner pages forward only from index 0; this key does not advance later
                // pages.
                if (isBannerVisible() && bannerFragment.isBannerFocused() && bannerFragment.getCurrentIndex() == 0) {
                    bannerFragment.setCurrentIndex(bannerFragment.getCurrentIndex() + 1);

                    handler.removeCallbacks(focusRunnable);
                    handler.removeCallbacks(focusRunnableLoose);

                } else if (((MainTvFragment) getParentFragment()).isShowingHeaders()) {

                    bannerFragment.leaveBanner();
                    // Coming from the headers, a visible banner takes focus when no card has been
                    // positioned or stored yet. Otherwise focus returns to the stored card, or the
                    // grid selects its current row again.
                    if (isBannerVisible() && (selectedView == null || !positioned)) {
                        positioned = true;
                        requestBanner();
                    } else {
                        getGridView().requestFocus();

                        if (selectedView != null)
                            selectedView.requestFocus();
                        else
                            setSelectedPosition(getGridView().getSelectedPosition(), true);

                        handler.removeCallbacks(focusRunnable);
                        handler.removeCallbacks(focusRunnableLoose);
                        handler.postDelayed(focusRunnable, 600);
                    }

                } else {

                    if (PrefHelper.isEpgList(getContext())) {

                        getGridView().requestFocus();

                        if (selectedView != null) {
                            View favouriteImg = selectedView.findViewById(R.id.epg_more);

                            // A second right press while epg_more is already at 1.1 opens the
                            // poster for an accessible channel; the enlarge step below still runs.
                            if (selectedItem != null && favouriteImg.getScaleY() == 1.1f && ((ChannelContent) selectedItem).isAccessible()) {
                                openPosterDetail();
                            }

                            favouriteImg.animate().scaleY(1.1f).scaleX(1.1f).setDuration(100).start();
                            favouriteImg.setBackground(RoundedBackground.create(ThemeColors.actionButtonActive(appContext), 0));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                ElevationUtil.elevate(favouriteImg, getResources().getInteger(R.integer.rounded_corner_focused),
                                        getResources().getInteger(R.integer.rounded_corner_unfocused),
                                        getResources().getInteger(R.integer.rounded_corner_radius_small));
                        }

                        return true;
                    }

                    // Outside EPG-list mode, right opens the poster directly for an accessible
                    // channel.
                    if (selectedItem != null && ((ChannelContent) selectedItem).isAccessible()) {
                        openPosterDetail();
                    }

                }
                return true;

            } else {

                if (isBannerVisible() && bannerFragment.isBannerFocused() && bannerFragment.getCurrentIndex() == 0) {
                    bannerFragment.setCurrentIndex(bannerFragment.getCurrentIndex() + 1);
                    return true;
                } else if (((MainTvFragment) getParentFragment()).isShowingHeaders() && isBannerVisible()) {
                    bannerFragment.leaveBanner();
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Opens the poster only while the grid has focus. ActivityPoster.setFilter receives the list
     * type, name and sublist before the activity opens the poster.
     */
    public void openPosterDetail() {

        if (selectedItem != null && getGridView().hasFocus()) {
            ActivityPoster.setFilter(listType, listName, subList);

            if (getActivity() instanceof ActivityMain)
                ((ActivityMain) getActivity()).openPoster((ChannelContent) selectedItem);
        }
    }

    public boolean isSorting() {
        return sorting;
    }

    public ContentItem2 getSelectedItem() {
        return selectedItem;
    }

    /**
     * These static accessors let code that holds only a fragment reference read or set the
     * selected row and move the container; setSelectedPositionOf returns the value it stored.
     */
    public static int currentPositionOf(ChannelGridFragment2 fragment) {
        return fragment.selectedPosition;
    }

    public static int setSelectedPositionOf(ChannelGridFragment2 fragment, int position) {
        fragment.selectedPosition = position;
        return position;
    }

    public static void applyTranslationOf(ChannelGridFragment2 fragment, int selectedPosition) {
        fragment.setTranslationForPosition(selectedPosition);
    }

    public static void animateGridContainerOf(ChannelGridFragment2 fragment, int selectedPosition) {
        fragment.animateGridContainer(selectedPosition);
    }

    /**
     * True only while the banners container is visible, which onViewCreated sets for list type 1
     * with banners enabled. It is false before the view exists.
     */
    public final boolean isBannerVisible() {
        return isAdded() && getView() != null && getView().findViewById(R.id.banners).getVisibility() == View.VISIBLE;
    }

    public static Handler getHandler(ChannelGridFragment2 fragment) {
        return fragment.handler;
    }

    /**
     * Moves focus to the banner. It clears selectedView so that focusRunnable needs real grid
     * focus again, scrolls the grid back to row 0 and cancels pending reports. It proceeds only in
     * screenMode 2.
     */
    public void requestBanner() {

        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2) {
            return;
        }

        Log.d("FragmentGridListChannel", "requestBanner");

        selectedView = null;

        getGridView().scrollToPosition(0);

        handler.removeCallbacks(focusRunnable);
        handler.removeCallbacks(focusRunnableLoose);
        bannerFragment.requestBannerFocus();

    }

    /**
     * Builds a one-column grid with focus zoom factor 2, the card presenter selector and the
     * adapter, then installs the long-click, click and selection listeners. The host must be
     * ActivityMain, because getActivity() is cast without a check.
     */
    public final void setupGrid() {
        gridPresenter = new VerticalGridPresenter(2);
        gridPresenter.setNumberOfColumns(1);
        setGridPresenter(gridPresenter);

        CardPresenter.OnCardLongClickListener cardLongClickListener = (cardView, cardObject) -> {

            if (cardObject instanceof ChannelContent) {
                showActionDialog((ChannelContent) cardObject);
            }
        };

        presenterSelector = new CardPresenterSelector(getActivity(), cardLongClickListener);

        ActivityMain rootView = (ActivityMain) getActivity();
        presenterSelector.viewMode = rootView.getViewMode();

        adapter = new ArrayObjectAdapter(presenterSelector);

        setAdapter(adapter);

        // A click acts only when a card view is stored. With epg_more enlarged, it opens the
        // action dialog. Otherwise a disabled channel gets a toast, and an enabled one becomes
        // current: the player is shown and started, the list filter is saved, and selectedView and
        // the card's focus are cleared.
        setOnItemViewClickedListener((itemViewHolder, itemObj, rowViewHolder, row) -> {

            if (itemObj instanceof ChannelContent) {

                if (selectedView != null) {

                    if (selectedView.findViewById(R.id.epg_more).getScaleY() == 1.1f) {
                        showActionDialog((ChannelContent) itemObj);
                    } else {

                        ChannelContent item = (ChannelContent) itemObj;

                        if (!item.getChannel().isEnabled(appContext)) {
                            ToastUtils.showToast(requireContext(), R.string.toast_channel_notuse);
                            return;
                        }

                        ChannelsLiveData.getInstance().setCurrentChannel(item.getChannel());
                        ActivityMain activity = (ActivityMain) getActivity();
                        activity.switchToPlayer(false, true);
                        activity.closeMenus();
                        activity.playChannel(item.getChannel());

                        PrefHelper.setPlaylistFilter(getActivity(), listType, listName, subList);

                        if (PrefHelper.isClockEnabled(getActivity())) {
                            getActivity().findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                        }

                        selectedView = null;
                        itemViewHolder.view.clearFocus();

                    }
                }

            }
        });

        setOnItemViewSelectedListener(itemSelectedListener);

    }

    public void releasePresenter() {
        if (presenterSelector != null)
            presenterSelector.release();
    }

    /**
     * Builds cards for the subscription list (type 0) and the favourites (type 10) from the
     * LiveData value passed in. Favourites are wrapped as they are. Each subscription is looked up
     * again by type, source id and number so that the card holds the current channel object, and
     * entries with no match are skipped, as are null entries in both lists. The input must be
     * non-null, since its size is logged before any check.
     */
    public final void refreshLastChannels(ArrayList<Channel3> channels) {
        Log.w("FragmentGridListChannel", "refreshLastChannels virtualChannels=" + channels.size());

        if (!(listType == 0 || listType == 10) || adapter == null || !isAdded() || isDetached() || isRemoving() || getContext() == null)
            return;

        if (handler == null) {
            handler = new Handler();
        }
        // The activity UI refresh is posted before the card update, so it runs first on the
        // handler.
        handler.post(() -> {

            if (getActivity() != null && getActivity() instanceof ActivityMain)
                ((ActivityMain) getActivity()).refreshUi();

        });

        ArrayList<ContentItem2> abstractCards = new ArrayList<>();
        final ArrayList<Channel3> virtualChannelsList = new ArrayList<>(channels);
        ArrayList<Long> uniqueIds = new ArrayList<>();

        for (int i = 0; i < virtualChannelsList.size(); i++) {

            Channel3 channel = virtualChannelsList.get(i);
            if (channel != null) {

                if (listType == 10) {
                    abstractCards.add(new ChannelContent(channel));
                    uniqueIds.add(channel.getId());
                } else {

                    Channel3 realChannel = ChannelsLiveData.getInstance().findChannel(channel.getType(),
                            channel.getSourceId(), channel.getNumber());

                    if (realChannel != null) {
                        abstractCards.add(new ChannelContent(realChannel));
                        uniqueIds.add(realChannel.getId());
                    }
                }

            } else if (channel != null) {
                abstractCards.add(new ChannelContent(channel));
                uniqueIds.add(channel.getId());
            }
        }
        final ArrayList<ContentItem2> finalAbstractCards = abstractCards;

        DiffCallback diffCallback = new DiffCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof ChannelContent && newItem instanceof ChannelContent) {
                    return ((ChannelContent) oldItem).getChannel().getKey().equals(((ChannelContent) newItem).getChannel().getKey());
                } else {
                    return true;
                }
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return false;
            }

        };

        Log.w("FragmentGridListChannel", "refreshLastChannels abstractCards=" + abstractCards.size());
        if (handler == null) {
            handler = new Handler();
        }

        handler.post(() -> {
            adapter.setItems(finalAbstractCards, diffCallback);
            adapter.notifyArrayItemRangeChanged(0, adapter.size());

            fadeInGrid();
        });
    }

    /**
     * Rebinds every row only when plus is true. With false, or before the adapter exists, it does
     * nothing.
     */
    public void refreshAdapter(boolean plus) {

        if (plus && adapter != null)
            adapter.notifyArrayItemRangeChanged(0, adapter.size());
    }

    /**
     * Assembles the long-press menu: the channel actions from ApplicationBase, set-number and sort
     * for favourites or database-ordered lists, remove-from-last for list type 0, and then the
     * common actions. The callback handles the channel-specific ids here and afterwards always
     * forwards the id to ApplicationBase.onActionSelected.
     */
    public final void showActionDialog(ChannelContent itemObj) {

        ActivityMain activity = (ActivityMain) getActivity();
        ArrayList<GuidedAction> actions = new ArrayList<>();

        actions.addAll(ApplicationBase.getChannelActions(getActivity(), itemObj.getChannel()));

        boolean isFirstTopChannel = ChannelOrderManager.getInstance().isDbOrderedList(listName);

        if (listType == 10 || isFirstTopChannel) {

            // insert the number and sort actions right after action 600 or 610
            int catchUp = actions.size();
            // Example: ids 1, 2, 600, 96 give insertion index 3 and produce 1, 2, 600, 620, 630,
            // 96. Without 600 or 610, both actions go to the end.
            for (GuidedAction action : actions) {
                if (action.getId() == 600L || action.getId() == 610L) {
                    catchUp = actions.indexOf(action) + 1;
                    break;
                }
            }

            Drawable icon = AppCompatResources.getDrawable(appContext, R.drawable.ic_set_num);
            actions.add(catchUp, new GuidedAction.Builder(appContext)
                    .id(620L)
                    .icon(icon)
                    .title(appContext.getString(R.string.set_number))
                    .description(appContext.getString(R.string.set_number)).build());
            catchUp = catchUp + 1;
            actions.add(catchUp, new GuidedAction.Builder(appContext)
                    .id(630L)
                    .icon(AppCompatResources.getDrawable(appContext, R.drawable.orb_sort))
                    .title(appContext.getString(R.string.sort))
                    .description(appContext.getString(R.string.sort)).build());
        }

        if (listType == 0) {

            // insert the "remove from last" action before action 96 or 610
            int remove = actions.size();
            // Example: ids 1, 600, 96 give index 2 and produce 1, 600, 675, 96. Without 96 or 610,
            // the action goes last.
            for (GuidedAction action : actions) {
                if (action.getId() == 96L || action.getId() == 610L) {
                    remove = actions.indexOf(action);
                    break;
                }
            }
            actions.add(remove, new GuidedAction.Builder(appContext)
                    .id(675L)
                    .icon(AppCompatResources.getDrawable(appContext, R.drawable.ic_last))
                    .title(appContext.getString(R.string.last_remove))
                    .description(appContext.getString(R.string.last_remove)).build());

        }

        actions.addAll(ApplicationBase.getCommonActions(getActivity()));

        final ActionDialog actionDialog = ActionDialog.newInstance(actions);
        actionDialog.setTarget(itemObj.getChannel());

        actionDialog.setCallback(action -> {

            // Action 1 plays the channel like a click, but it closes the menus before switching
            // and passes true as the first argument of switchToPlayer.
            if (action.getId() == 1) {

                if (!itemObj.getChannel().isEnabled(activity)) {
                    ToastUtils.showToast(requireContext(), R.string.toast_channel_notuse);
                } else {

                    ChannelsLiveData.getInstance().setCurrentChannel(itemObj.getChannel());
                    PrefHelper.setPlaylistFilter(activity, listType, listName, subList);
                    activity.closeMenus();

                    if (PrefHelper.isClockEnabled(getActivity())) {
                        getActivity().findViewById(R.id.time_main).setVisibility(View.VISIBLE);
                    }

                    activity.switchToPlayer(true, true);
                    activity.playChannel(itemObj.getChannel());
                }

            } else if (action.getId() == 2 && itemObj.getChannel() != null) {

                // Actions 2 and 3 store the list filter and then open the poster screen, as a
                // channel poster with request 2003 or as EPG detail with request 1001.
                activity.onOpenPoster();
                ActivityPoster.setFilter(listType, listName, subList);
                ActivityPoster.start(activity, itemObj.getChannel(), ActivityMain.getViewMode(), 100, 2003);

            } else if (action.getId() == 3) {
                activity.onOpenPoster();
                ActivityPoster.setFilter(listType, listName, subList);
                ActivityPoster.start(activity, itemObj.getChannel(), itemObj.getEpg(), ActivityMain.getViewMode(),
                        ActivityPoster.PosterType.EPGDETAIL, 1001);
            } else if (action.getId() == 69) {

                // The archive flag is keyed by the source id followed by the lower-cased channel
                // name. It is set to the opposite of the current state and marked as changed.
                boolean hide = itemObj.getChannel().isArchiveEnabled(appContext);
                PrefHelper.setShowChFlag(appContext,
                        "" + itemObj.getChannel().sourceId + itemObj.getChannel().getName().toLowerCase(), !hide);

                PrefHelper.setChangeChFlag(appContext, "" + itemObj.getChannel().sourceId + itemObj.getChannel().getName().toLowerCase(), true);

                itemObj.refresh();

            } else if (action.getId() == 660) {
                // Toggles visibility, with hide holding the state before the toggle. The card is
                // removed when a channel in the filtered list (type 11) becomes visible, or when a
                // visible channel is hidden on a locked device. In all other cases the card is
                // redrawn and its focus reported.
                boolean hide = itemObj.getChannel().isVisible(appContext);
                PrefHelper.setShowChannelFlag(appContext, itemObj.getChannel(), !hide);

                if (getActivity() != null && getActivity() instanceof ActivityMain)
                    ((ActivityMain) getActivity()).refreshUi();

                handler.removeCallbacks(focusRunnable);
                handler.removeCallbacks(focusRunnableLoose);

                if ((listType == 11 && !hide) || (!DeviceInfo.isUnlocked() && hide)) {
                    adapter.remove(itemObj);

                    if (adapter.size() == 0 && rowRemover != null) {
                        rowRemover.remove();
                    }
                } else {
                    itemObj.refresh();
                    handler.post(focusRunnableLoose);
                }

            } else if (action.getId() == 640) {
                // Toggles the enabled state; the card stays in place and is redrawn.
                boolean hide = itemObj.getChannel().isEnabled(appContext);
                PrefHelper.setEnableChannel(appContext, itemObj.getChannel(), !hide);

                itemObj.refresh();

                if (getActivity() != null && getActivity() instanceof ActivityMain)
                    ((ActivityMain) getActivity()).refreshUi();

                handler.removeCallbacks(focusRunnable);
                handler.removeCallbacks(focusRunnableLoose);
                handler.post(focusRunnableLoose);

            } else if (action.getId() == 670) {

                // The lock toggles at once when the channel has no code or is currently unlocked.
                // Unlocking a locked channel that has a code goes through a PIN dialog handled by
                // PinUnlockCallback.
                boolean hide = itemObj.getChannel().isLocked(appContext);

                String code = itemObj.getChannel().getCode(appContext);
                if (code.isEmpty() || !hide) {

                    PrefHelper.setEncrChannel(appContext, itemObj.getChannel(), !hide);

                    itemObj.refresh();

                    if (getActivity() != null && getActivity() instanceof ActivityMain)
                        ((ActivityMain) getActivity()).refreshUi();

                    handler.removeCallbacks(focusRunnable);
                    handler.removeCallbacks(focusRunnableLoose);
                    handler.post(focusRunnableLoose);
                } else {
                    DialogHelper.showInputDialog(requireContext(), !code.isEmpty() ?
                            requireContext().getString(R.string.set_chcode) : requireContext().getString(R.string.input_chcode),
                            itemObj.getChannel().getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok),
                            requireContext().getResources().getString(R.string.cancel), "", 2,
                            new PinUnlockCallback(this, itemObj, hide, code));
                }

            } else if (action.getId() == 96) {

                // Toggles the favourite. When the count becomes 0 after a removal, or 1 after an
                // addition, the whole list is rebound through refreshItems; otherwise only this
                // card is redrawn.
                if (FavoritesLiveData.getInstance().contains(itemObj.getChannel())) {
                    FavoritesLiveData.getInstance().remove(itemObj.getChannel());

                    if (FavoritesLiveData.getInstance().getValue().size() == 0)
                        refreshItems();
                    else
                        itemObj.refresh();

                } else {
                    FavoritesLiveData.getInstance().addChannel(itemObj.getChannel());

                    if (FavoritesLiveData.getInstance().getValue().size() == 1)
                        refreshItems();
                    else
                        itemObj.refresh();

                }

            } else if (action.getId() == 675) {
                // Removing a subscription changes SubscriptionsLiveData, and in list type 0 its
                // observer then rebuilds the cards.
                SubscriptionsLiveData.getInstance().removeSubscription(itemObj.getChannel());
            } else if (action.getId() == 630) {
                // Starts sort mode. The parent's section title shows the sort label, the stored
                // card shows the sort icon, and a toast is shown; the mode lasts until stopSorting
                // ends it.
                sorting = true;

                if (getParentFragment() instanceof MainTvFragment)
                    ((MainTvFragment) getParentFragment()).setSectionTitle(requireContext().getString(R.string.sort));

                if (selectedView != null) {
                    ImageView imgView = ((ImageView) selectedView.findViewById(R.id.epg_list));
                    imgView.setImageResource(R.drawable.ic_rigth_channel);
                    imgView.setImageResource(R.drawable.orb_sort);
                }

                ToastUtils.showLong(getContext(), R.string.toast_sort);
            } else if (action.getId() == 620) {
                // The prefilled number is the custom number if one is set, and otherwise the part
                // of the channel number after the first hyphen, so "3-105" offers "105".
                String currentDisplayCh = itemObj.getChannel().getNumber();

                if (PrefHelper.hasCustomNumber(appContext, itemObj.getChannel())) {

                    currentDisplayCh = PrefHelper.getCustomNumber(appContext, itemObj.getChannel());

                } else if (currentDisplayCh.contains("-")) {
                    currentDisplayCh = currentDisplayCh.split("-")[1];
                }

                DialogHelper.showInputDialog(requireContext(), requireContext().getString(R.string.set_number_channel),
                        itemObj.getChannel().getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok),
                        requireContext().getResources().getString(R.string.cancel), currentDisplayCh, 2,
                        new ChannelNumberListener(this, itemObj));
            } else if (action.getId() == 650) {

                // The dialog title asks the user to set a code when the channel has none, and to
                // input the code otherwise.
                String code = itemObj.getChannel().getCode(appContext);
                DialogHelper.showInputDialog(requireContext(), code.isEmpty() ?
                                requireContext().getString(R.string.set_thechcode) : requireContext().getString(R.string.input_chcode),
                        itemObj.getChannel().getDisplayName(appContext), "", requireContext().getResources().getString(R.string.ok),
                        requireContext().getResources().getString(R.string.cancel), !code.isEmpty() ? "" : code, 2,
                        new ChannelCodeCallback2(this, itemObj, code));

            }

            // Runs for every action id, including the ones handled above.
            ApplicationBase.onActionSelected(getActivity(), (int) action.getId());

        });

        // The finished dialog is handed to the activity to show.
        activity.showActions(actionDialog);
    }

}

/*
 * Builds and keeps current the rows of a leanback browse screen. The rows are an optional banner
 * row, action rows for partitions, extras and params, and channel rows fed from SubscriptionStore.
 * onCreate wires the presenters and the root adapter, then rebuildRows adds the banner,
 * partitions, extras and params rows. An observer on the store removes and reinserts the rows with
 * header ids 140 to 143, and 149 in developer mode, ahead of the params row. The per-row adapter
 * fields are shared by rebuildRows, onResume, the observers and the presenter selector's change
 * listener. A Handler loop advances the banner every five seconds and is stopped in onDestroy.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Serves as the main fragment of a BrowseSupportFragmentCustom host through
 * getMainFragmentAdapter, and inherits row selection, alignment and adapter handling from
 * RowsSupportFragmentCustom; the anonymous listeners reach its fields through the static accessors
 * below.
 */
public class MainBrowseFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {


    /**
     * Created once in the constructor around this fragment; onCreate uses its fragment host to
     * report that the rows are ready.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter;
    /**
     * Holds the visible rows in display order; it stays null until onCreate, so rebuildRows,
     * removeRowByAdapter and findRowIndexById do nothing or return -1 before then.
     */
    public ArrayObjectAdapter rootAdapter;
    /**
     * The constructor gives each row adapter an empty instance without a presenter so the fields
     * are not null early; onCreate replaces all of them except bannerAdapter with adapters bound
     * to presenterSelector, and rebuildRows and onResume replace bannerAdapter.
     */
    public ArrayObjectAdapter partitionAdapter;
    public ArrayObjectAdapter extraAdapter;
    public ArrayObjectAdapter settingsAdapter;
    public ArrayObjectAdapter buildAdapter;
    public ArrayObjectAdapter cloudAdapter;
    public ArrayObjectAdapter userAdapter;
    public ArrayObjectAdapter manualAdapter;
    public ArrayObjectAdapter bannerAdapter;
    /**
     * Read from the player_activate argument in onCreate and handed to the click listener; it
     * stays false when there are no arguments.
     */
    public boolean playerActivate;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; it runs autoScrollTask and the delayed slide in onFocusReturned.
     */
    public Handler handler;
    public Runnable autoScrollTask;

    /**
     * Presenter for IndexedListRow rows; the change listener refreshes its header when the
     * selection is in the partitions, extras or params rows (ids 100, 101, 102).
     */
    public HeaderRowPresenter partitionPresenter;
    /**
     * Presenter for plain ListRow rows; the change listener refreshes its header when the
     * selection is in the rows with ids 140 to 143.
     */
    public HeaderRowPresenter rowPresenter;
    /**
     * Grid of the banner row, captured each time that row is bound; it stays null until the first
     * bind, and autoScrollTask, requestStartPosition, animateBannerOffset and onFocusReturned
     * check it for null first.
     */
    public HorizontalGridView rowsGrid;
    /**
     * Last item reported by the selection listener; the change listener looks it up in each row
     * adapter to pick the header to refresh, and onFocusReturned tests whether it is a BannerItem.
     */
    public Object selectedItem;
    /**
     * Shared by every row adapter except the root one; its changeListener, set in onCreate,
     * refreshes all rows at once.
     */
    public CardPresenterSelector presenterSelector;
    public int selectedRowIndex;
    /**
     * Set to the activity in onCreate and null before that; the item builders and banner code read
     * it, which is safe from onAttach only because rebuildRows returns early while rootAdapter is
     * null.
     */
    public Context context;
    /**
     * Passed to setItems so row adapters keep items whose ids match and report the rest as inserts
     * or removals.
     */
    public DiffCallback diffCallback;

    /**
     * Only allocates placeholders and builds the callbacks; nothing here touches resources or
     * views, since context is still null.
     */
    public MainBrowseFragment() {

        playerActivate = false;
        context = null;
        partitionAdapter = new ArrayObjectAdapter();
        extraAdapter = new ArrayObjectAdapter();
        settingsAdapter = new ArrayObjectAdapter();
        buildAdapter = new ArrayObjectAdapter();
        cloudAdapter = new ArrayObjectAdapter();
        userAdapter = new ArrayObjectAdapter();
        manualAdapter = new ArrayObjectAdapter();
        bannerAdapter = new ArrayObjectAdapter();
        handler = new Handler();
        // Moves the banner row to its next item every five seconds while the headers are shown.
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Skips the step but keeps the loop alive when the grid is not bound yet, the
                // banner is empty, or the parent is not a MainTvFragment.
                if (getRowsGrid(MainBrowseFragment.this) != null && bannerAdapter.size() > 0 && getParentFragment() instanceof MainTvFragment
                        && ((MainTvFragment)getParentFragment()).isShowingHeaders()) {
                    // Wraps to the first banner item after the last: with three items and position
                    // 2 selected, next becomes 3, which is reset to 0.
                    int next = getRowsGrid(MainBrowseFragment.this).getSelectedPosition() + 1;
                    if (next >= bannerAdapter.size()) {
                        next = 0;
                    }
                    getRowsGrid(MainBrowseFragment.this).setSelectedPositionSmooth(next);
                }
                // Reposts itself on every run, so the loop goes on until removeCallbacks is
                // called; every caller that posts it removes it first so only one loop runs.
                getHandler(MainBrowseFragment.this).postDelayed(this, 5000);
            }
        };
        diffCallback = new DiffCallback() {
            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

                // Returns false for every pair, whatever the types, so setItems treats each item
                // kept by areItemsTheSame as changed and rebinds its card.
                if (oldItem instanceof ActionItem && newItem instanceof ActionItem) {

                    return false;
                }
                if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {

                    return false;
                }

                return false;
            }

            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {

                // Action items match by their Action id and channel items by their own id; items
                // of different types never match, so a swap between types becomes an insert plus a
                // removal.
                if (oldItem instanceof ActionItem && newItem instanceof ActionItem) {

                    return ((ActionItem)oldItem).getAction().getId() == ((ActionItem)newItem).getAction().getId();
                }
                if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {

                    return ((ChannelItem)oldItem).getId() == ((ChannelItem)newItem).getId();
                }

                return false;
            }
        };

        mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<MainBrowseFragment>(this);
    }

    /**
     * Static accessors let the anonymous listeners and animator callbacks reach fields through the
     * outer instance.
     */
    public static Context getFragmentContext(MainBrowseFragment mainBrowseFragment) {
        return mainBrowseFragment.context;
    }

    /**
     * Convenience forms that read the store's current value; a null value makes the two-argument
     * checks return false.
     */
    public static boolean hasSourceItems(Context context) {
        return hasSourceItems(context, (HashMap) SubscriptionStore.getInstance(context).getValue());
    }

    public static boolean hasOptionalItems(Context context) {
        return hasOptionalItems(context, (HashMap) SubscriptionStore.getInstance(context).getValue());
    }

    /**
     * True only when info is enabled, the settings row may show, and entry 100018, the same id as
     * the first main-menu action, is both visible and marked.
     */
    public static boolean hasInfoEntry(Context context) {

        if (AppConfig2.isInfoEnabled() && AppConfig.isSettingsVisible() && PrefHelper.isEntryVisible(context, 100018L)) {
            return PrefHelper.isEntryMarked(context, 100018);
        }
        return false;
    }

    public static Handler getHandler(MainBrowseFragment mainBrowseFragment) {
        return mainBrowseFragment.handler;
    }

    public static HorizontalGridView getRowsGrid(MainBrowseFragment mainBrowseFragment) {
        return mainBrowseFragment.rowsGrid;
    }

    /**
     * Returns the grid it stored so the call can be used as an expression.
     */
    public static HorizontalGridView setRowsGrid(MainBrowseFragment mainBrowseFragment, HorizontalGridView horizontalGridView) {
        mainBrowseFragment.rowsGrid = horizontalGridView;
        return horizontalGridView;
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }


    /**
     * Runs rebuildRows on every attach; on the first attach rootAdapter is still null so it
     * returns at once, and only a re-attach of an instance that already ran onCreate rebuilds the
     * rows.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        rebuildRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The selector needs the activity, so it is built here rather than in the constructor.
        presenterSelector = new CardPresenterSelector(getActivity());
        // Runs whenever the selector reports a change. It first refreshes the header of the row
        // holding the selected item, then rebuilds the contents of every row and removes rows
        // whose list came out empty.
        presenterSelector.changeListener = changed -> {

            // Checks the adapters in a fixed order and refreshes only the first match. For
            // example, a selected channel held in userAdapter fails the partitions and extras
            // checks and updates header 142 with an empty title and 0.
            if (partitionAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        100L,
                        "",
                        0);
                partitionPresenter.updateHeader(context, headerItems);
            } else if (extraAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        101L,
                        "",
                        0);
                partitionPresenter.updateHeader(context, headerItems);
            } else if (userAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        142L,
                        "",
                        0);
                rowPresenter.updateHeader(context, headerItems);
            } else if (manualAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        143L,
                        "",
                        0);
                rowPresenter.updateHeader(context, headerItems);
            } else if (buildAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        140L,
                        "",
                        0);
                rowPresenter.updateHeader(context, headerItems);
            } else if (cloudAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        141L,
                        "",
                        0);
                rowPresenter.updateHeader(context, headerItems);
            } else if (settingsAdapter.indexOf(selectedItem) != -1) {
                SortedHeaderItem headerItems = new SortedHeaderItem(
                        102L,
                        "",
                        0);
                partitionPresenter.updateHeader(context, headerItems);
            }

            // Unlocked devices pass a null section list, so buildSectionItems falls back to its
            // built-in five sections; otherwise the current ItemListLiveData list limits them.
            if (DeviceInfo.isUnlocked()) {

                final ArrayList<ActionItem> partitionEntries = buildSectionItems(false, context, null);
                if (partitionEntries.isEmpty()) {
                    // Rows emptied here are removed from the root adapter; apart from the manual
                    // row below, this listener does not put them back, which is left to
                    // rebuildRows and the store observer.
                    removeRowByAdapter(partitionAdapter);
                } else {
                    partitionAdapter.setItems(partitionEntries, diffCallback);
                }
            } else {
                final ArrayList<ActionItem> partitionEntries = buildSectionItems(false, context, (ArrayList) ItemListLiveData.getLiveData().getValue());
                if (partitionEntries.isEmpty()) {
                    removeRowByAdapter(partitionAdapter);
                } else {
                    partitionAdapter.setItems(partitionEntries, diffCallback);
                }
            }
            final ArrayList<ActionItem> extraEntries = buildSettingsItems(false, context);
            if (extraEntries.isEmpty()) {
                removeRowByAdapter(extraAdapter);
            } else {
                extraAdapter.setItems(extraEntries, diffCallback);
            }
            final ArrayList<ChannelItem> manualItems = buildChannelItems();
            if (manualItems.isEmpty()) {

                removeRowByAdapter(manualAdapter);
            } else {

                manualAdapter.setItems(manualItems, diffCallback);
                // Re-adds the manual row only if it is missing, the build row (140) is present to
                // anchor it, and setup is complete. It goes right after the build row, so a build
                // row at index 3 puts the manual row at 4.
                if (findRowIndexById(143) < 0 && findRowIndexById(140) >= 0 && manualAdapter.size() > 0 && AppConfig.isSetupComplete()) {

                    rootAdapter.add(findRowIndexById(140) + 1, new ListRow(new SortedHeaderItem(
                            143L,
                            getResources().getString(R.string.main_labels_manual),
                            R.drawable.ic_menu_header_label
                    ), manualAdapter));
                }
            }

            // The store value is cast to a raw HashMap; a null value gives an empty list and the
            // row is dropped.
            final ArrayList<ChannelItem> sourceItems = buildSourceItems((HashMap) SubscriptionStore.getInstance(requireActivity()).getValue());
            if (sourceItems.isEmpty()) {

                removeRowByAdapter(userAdapter);
            } else {

                userAdapter.setItems(sourceItems, diffCallback);
            }

            final ArrayList<ChannelItem> favoriteItems = FavoriteUtils.buildFavoriteItems(
                    context,
                    (HashMap) SubscriptionStore.getInstance(requireActivity()).getValue());
            if (favoriteItems.isEmpty()) {

                removeRowByAdapter(buildAdapter);
            } else {

                buildAdapter.setItems(favoriteItems, diffCallback);
            }

            final ArrayList<ChannelItem> optionalItems = buildOptionalItems((HashMap) SubscriptionStore.getInstance(requireActivity()).getValue());
            if (optionalItems.isEmpty()) {

                removeRowByAdapter(cloudAdapter);
            } else {

                cloudAdapter.setItems(optionalItems, diffCallback);
            }

            final ArrayList<ActionItem> mainEntries = buildMainMenuItems(false, context);
            if (mainEntries.isEmpty()) {
                removeRowByAdapter(settingsAdapter);
            } else {
                settingsAdapter.setItems(mainEntries, diffCallback);
            }
        };
        ActivityMain activity = (ActivityMain) getActivity();
        // Copies the activity's view mode into the selector before any card is bound.
        presenterSelector.viewMode = ActivityMain.getViewMode();
        // Replaces the constructor's placeholders, dropping anything they held, so every row
        // shares presenterSelector; bannerAdapter is left for rebuildRows and onResume to replace.
        partitionAdapter = new ArrayObjectAdapter(presenterSelector);
        extraAdapter = new ArrayObjectAdapter(presenterSelector);
        settingsAdapter = new ArrayObjectAdapter(presenterSelector);
        buildAdapter = new ArrayObjectAdapter(presenterSelector);
        cloudAdapter = new ArrayObjectAdapter(presenterSelector);
        userAdapter = new ArrayObjectAdapter(presenterSelector);
        manualAdapter = new ArrayObjectAdapter(presenterSelector);
        // Must be set before rebuildRows below, since the builders and banner code read it.
        context = getActivity();
        // Picks a row presenter by row class: IndexedListRow for partitions, extras and params,
        // ListRow for the channel rows, and AdapterListRow2 for the banner.
        ClassPresenterSelector newPresenterSelector = new ClassPresenterSelector();
        partitionPresenter = new HeaderRowPresenter(false, false, false);
        newPresenterSelector.addClassPresenter(IndexedListRow.class, partitionPresenter);
        rowPresenter = new HeaderRowPresenter(true, false, false);
        newPresenterSelector.addClassPresenter(ListRow.class, rowPresenter);
        // Banner row presenter; binding it is the only place that sets rowsGrid, which the
        // auto-scroll, offset and focus code then drive.
        newPresenterSelector.addClassPresenter(AdapterListRow2.class, new HeaderRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                setRowsGrid(MainBrowseFragment.this, ((ListRowPresenter.ViewHolder) holder).getGridView());
            }
        });

        if (getArguments() != null) {
            playerActivate = getArguments().getBoolean("player_activate");
        }
        // Top alignment for non-banner rows, applied later by the selection listener.
        int dpTopPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        selectedRowIndex = 0;
        // Starts with no offset since the first row shown may be the banner.
        setAlignment(0);

        // Builds the root adapter once per instance; this is where rebuildRows first does real
        // work, since it returned early in onAttach.
        if (rootAdapter == null) {
            rootAdapter = new ArrayObjectAdapter(newPresenterSelector);
            setAdapter(rootAdapter);
            rebuildRows();
        }
        // Tells the browse host the rows are ready, but only when a host is already attached.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
        setOnItemViewClickedListener(new ActionClickListener(getActivity(), playerActivate));
        // Records the selection for the change listener and onFocusReturned, aligns banner rows
        // with no offset and gives every other row the top padding.
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {

            selectedItem = item;
            if (item instanceof BannerItem) {

                // On the first banner item with headers hidden the grid shifts right by the start
                // margin; in any other case it sits at 0. The parent is cast to MainTvFragment
                // here without a type check.
                if (rowsGrid.getSelectedPosition() == 0 &&
                        !((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                    rowsGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                } else {
                    rowsGrid.setTranslationX(0);
                }
                setAlignment(0);

            } else {
                setAlignment(dpTopPadding);
            }
        });

        // Refills the current bannerAdapter in place whenever the banner source changes, and a
        // null source keeps the old items. Since it reads the field on each call, it also fills
        // adapters that rebuildRows or onResume create later.
        InstanceLiveData.getInstance().observe(this, new Observer<BannerSource>() {
            @Override
            public void onChanged(@Nullable BannerSource bannerSource) {

                if (bannerSource != null) {

                    bannerAdapter.clear();
                    final List<ContentItem2> bannerEntries = new ArrayList<>();
                    for (BannerConfig banner : bannerSource.items) {
                        // Entries whose getItem returns null are skipped, so the banner may hold
                        // fewer items than the source.
                        if (banner.getItem("") != null) {
                            bannerEntries.add(banner.getItem(""));
                        }
                    }
                    for (ContentItem2 bannerEntry : bannerEntries) {

                        bannerAdapter.add(bannerEntry);
                    }
                }
            }
        });


        // Runs on each store change. It drops and reinserts the developer row (149) and the build,
        // cloud, user and manual rows (140 to 143), so no row appears twice and each shows current
        // data.
        SubscriptionStore.getInstance(requireActivity()).observe(this, labelSourceSparseArray -> {
            int index = findRowIndexById(149);
            if (index >= 0) {
                rootAdapter.remove(rootAdapter.get(index));
            }

            // Without store data or before setup completes, rows 140 to 143 are left as they are
            // and only developer mode adds a placeholder row.
            if (labelSourceSparseArray == null || !AppConfig.isSetupComplete()) {
                if (DeviceInfo.isDeveloperMode()) {

                    ArrayObjectAdapter devAdapter = new ArrayObjectAdapter(presenterSelector);
                    devAdapter.add(new ChannelItem(
                            "(DEV) " + context.getString(R.string.label),
                            context.getString(R.string.label),
                            499,
                            R.drawable.ic_donate,
                            PrefHelper.isEntryVisible(context, 499L),
                            16));
                    // The insertion index defaults to the end, but when the params row is shown,
                    // the last row rebuildRows appends, new rows go one before it. With banner,
                    // partitions, extras and params rows (size 4) the new row lands at index 3.
                    int indexInsertBuild = rootAdapter.size();
                    // settingsAdapter is refreshed first so its size reflects the current state
                    // before it decides the index.
                    settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
                    if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                        indexInsertBuild = rootAdapter.size() - 1;
                    }
                    rootAdapter.add(indexInsertBuild, new ListRow(new SortedHeaderItem(
                            149L,
                            "(DEV) " + context.getString(R.string.main_labels),
                            R.drawable.ic_menu_header_label
                    ), devAdapter));
                }
                return;
            }

            String buildTitle = StringUtils.buildTitle(
                    AppConfig.getBuildTitle(),
                    AppConfig2.getBuildPrefix(),
                    AppConfig2.getBuildSuffix(),
                    getResources().getString(R.string.main_labels_build)
            );

            // Removal happens before the index is computed, so the old row is not counted in
            // rootAdapter.size().
            index = findRowIndexById(140);
            if (index >= 0) {
                rootAdapter.remove(rootAdapter.get(index));
            }

            int indexInsertBuild = rootAdapter.size();
            settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
            if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                indexInsertBuild = rootAdapter.size() - 1;
            }
            // A null DiffCallback makes setItems clear and re-add all items instead of diffing
            // them.
            buildAdapter.setItems(FavoriteUtils.buildFavoriteItems(
                    context,
                    labelSourceSparseArray
                    ), null);
            // A row is inserted only when its adapter is non-empty; the cloud, user and manual
            // rows follow the same rule.
            if (buildAdapter.size() > 0) {
                rootAdapter.add(indexInsertBuild, new ListRow(new SortedHeaderItem(
                        140L,
                        buildTitle,
                        R.drawable.ic_menu_header_label_build
                ), buildAdapter));
            }
            String cloudTitle = StringUtils.buildTitle(
                    AppConfig.isCloudEnabled(),
                    AppConfig2.getCloudPrefix(),
                    AppConfig2.getCloudSuffix(),
                    getResources().getString(R.string.main_labels_cloud)
            );

            index = findRowIndexById(141);
            if (index >= 0) {
                rootAdapter.remove(rootAdapter.get(index));
            }

            // Each row is inserted before the params row and after the row added before it, so the
            // final order is build, cloud, user, manual, then params; without params they are
            // appended in the same order.
            int indexInsertCloud = rootAdapter.size();
            settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
            if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                indexInsertCloud = rootAdapter.size() - 1;
            }
            cloudAdapter.setItems(buildOptionalItems(
                    labelSourceSparseArray
                    ), null);
            if (cloudAdapter.size() > 0) {
                rootAdapter.add(indexInsertCloud, new ListRow(new SortedHeaderItem(
                        141L,
                        cloudTitle,
                        R.drawable.ic_menu_header_label_cloud
                ), cloudAdapter));
            }
            String userTitle = StringUtils.buildTitle(
                    AppConfig.isUserEnabled(),
                    AppConfig2.getUserPrefix(),
                    AppConfig2.getUserSuffix(),
                    getResources().getString(R.string.main_labels_user)
            );

            index = findRowIndexById(142);
            if (index >= 0) {
                rootAdapter.remove(rootAdapter.get(index));
            }

            int indexInsertMainMenu = rootAdapter.size();
            settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
            if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                indexInsertMainMenu = rootAdapter.size() - 1;
            }
            userAdapter.setItems(buildSourceItems(
                    labelSourceSparseArray
            ), null);
            if (userAdapter.size() > 0) {
                rootAdapter.add(indexInsertMainMenu, new ListRow(new SortedHeaderItem(
                        142L,
                        userTitle,
                        R.drawable.ic_menu_header_label_manual
                ), userAdapter));
            }
            // The manual title is the plain string, with no prefix or suffix from the config.
            String manualTitle = getResources().getString(R.string.main_labels_manual);

            index = findRowIndexById(143);
            if (index >= 0) {
                rootAdapter.remove(rootAdapter.get(index));
            }

            int indexInsertManual = rootAdapter.size();
            settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
            if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                indexInsertManual = rootAdapter.size() - 1;
            }
            manualAdapter.setItems(buildChannelItems(), null);
            if (manualAdapter.size() > 0) {
                rootAdapter.add(indexInsertManual, new ListRow(new SortedHeaderItem(
                        143L,
                        manualTitle,
                        R.drawable.ic_menu_header_label
                ), manualAdapter));
            }
        });
    }


    /**
     * Brings the first row in line with the banner preference, then refreshes the partition and
     * extras items; nothing changes when rootAdapter is null or empty.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (rootAdapter != null && rootAdapter.size() > 0) {

            // A banner row at index 0 is removed when banners are off and developer mode is off.
            if (rootAdapter.get(0) instanceof AdapterListRow2
                    && !PrefHelper.isBannerEnabled(context) && !DeviceInfo.isDeveloperMode()) {

                rootAdapter.remove(rootAdapter.get(0));
            } else if (!(rootAdapter.get(0) instanceof AdapterListRow2)
                    && PrefHelper.isBannerEnabled(context)) {

                // A fresh adapter is filled from the current banner source; the row is inserted at
                // index 0 only if it has items, while the timer is restarted either way.
                bannerAdapter = new ArrayObjectAdapter(presenterSelector);
                final BannerSource bannerSource = InstanceLiveData.getInstance().getValue();
                final List<ContentItem2> bannerEntries = new ArrayList<>();
                if (bannerSource != null) {
                    for (BannerConfig banner : bannerSource.items) {
                        if (banner.getItem("") != null) {
                            bannerEntries.add(banner.getItem(""));
                        }
                    }
                }
                for (ContentItem2 bannerEntry : bannerEntries) {

                    bannerAdapter.add(bannerEntry);
                }
                if (bannerAdapter.size() > 0) {
                    rootAdapter.add(0, new AdapterListRow2(bannerAdapter));
                }
                // Removing before posting keeps a single timer when onResume runs again.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            } else if (!(rootAdapter.get(0) instanceof AdapterListRow2)
                    && DeviceInfo.isDeveloperMode()) {

                // In developer mode with no banner row, a one-item placeholder banner is shown.
                bannerAdapter = new ArrayObjectAdapter(presenterSelector);
                final List<ContentItem2> bannerEntries = new ArrayList<>();
                bannerEntries.add(new BannerItem(
                        "(DEV) " + context.getString(R.string.banner),
                        context.getString(R.string.banner),
                        "",
                        getString(R.string.toast_build_module_disable),
                        R.drawable.main_banner_donate,
                        false,
                        16));
                for (ContentItem2 bannerEntry : bannerEntries) {

                    bannerAdapter.add(bannerEntry);
                }
                rootAdapter.add(new AdapterListRow2(bannerAdapter));
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            }

            // Only the items of these two rows are updated here; a row absent from the root
            // adapter is not added back by onResume.
            if (partitionAdapter != null) {
                final ArrayList<ActionItem> partitionEntries = buildSectionItems(
                        false,
                        context,
                        DeviceInfo.isUnlocked() ? null : (ArrayList) ItemListLiveData.getLiveData().getValue());
                partitionAdapter.setItems(partitionEntries, diffCallback);
            }
            if (extraAdapter != null) {
                final ArrayList<ActionItem> extraEntries = buildSettingsItems(false, context);
                extraAdapter.setItems(extraEntries, diffCallback);
            }
        }


    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll loop before teardown so the posted runnable does not outlive the
        // fragment.
        handler.removeCallbacks(autoScrollTask);
        super.onDestroy();
    }

    @Override
    public void requestStartPosition() {

        // Nothing to do before the banner grid is bound or while the fragment is not added.
        if (rowsGrid == null || !isAdded()) {
            return;
        }
        // Selects the first row, then focuses the grid's first child if one has been laid out.
        setSelectedPosition(0);

        if (rowsGrid.getChildAt(0) != null) {
            rowsGrid.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void setAlignment(int i) {
        super.setAlignment(i);
    }

    /**
     * Slides the banner grid from 0 to the start margin over 200 ms when its first item is
     * selected and it is not shifted yet. The listener sets 0 at start and the margin on end or
     * cancel, so the grid ends at a known offset. Returns false on both paths.
     */
    public boolean animateBannerOffset() {
        if (rowsGrid != null
                && rowsGrid.getSelectedPosition() == 0
                && rowsGrid.getSelectedPosition() == 0
                && rowsGrid.getTranslationX() == 0) {
            rowsGrid.animate()
                    .translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                            getRowsGrid(MainBrowseFragment.this).setTranslationX(0);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            getRowsGrid(MainBrowseFragment.this).setTranslationX(getFragmentContext(MainBrowseFragment.this).getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                            getRowsGrid(MainBrowseFragment.this).setTranslationX(getFragmentContext(MainBrowseFragment.this).getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
            return false;
        }
        return false;
    }

    /**
     * Clears every row and re-adds, in order, the banner row, the partitions row (100), the extras
     * row (101) and the params row (102). Clearing also drops rows 140 to 143 and 149, which only
     * the store observer and the change listener insert.
     */
    public final void rebuildRows() {
        if (rootAdapter != null) {
            rootAdapter.clear();
            // With banners on, the row is added only if it has items but the timer starts anyway;
            // in developer mode without banners a one-item placeholder row is added.
            if (PrefHelper.isBannerEnabled(context)) {
                bannerAdapter = new ArrayObjectAdapter(presenterSelector);
                final BannerSource bannerSource = InstanceLiveData.getInstance().getValue();
                final List<ContentItem2> bannerEntries = new ArrayList<>();
                if (bannerSource != null) {
                    for (BannerConfig banner : bannerSource.items) {
                        if (banner.getItem("") != null) {
                            bannerEntries.add(banner.getItem(""));
                        }
                    }
                }
                for (ContentItem2 bannerEntry : bannerEntries) {

                    bannerAdapter.add(bannerEntry);
                }
                if (bannerAdapter.size() > 0) {
                    rootAdapter.add(new AdapterListRow2(bannerAdapter));
                }
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            } else if (DeviceInfo.isDeveloperMode()) {
                bannerAdapter = new ArrayObjectAdapter(presenterSelector);
                final List<ContentItem2> bannerEntries = new ArrayList<>();
                bannerEntries.add(new BannerItem(
                        "(DEV) " + context.getString(R.string.banner),
                        context.getString(R.string.banner),
                        "",
                        getString(R.string.toast_build_module_disable),
                        R.drawable.main_banner_donate,
                        false,
                        16));
                for (ContentItem2 bannerEntry : bannerEntries) {

                    bannerAdapter.add(bannerEntry);
                }
                rootAdapter.add(new AdapterListRow2(bannerAdapter));
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            }
            partitionAdapter.clear();
            if (DeviceInfo.isUnlocked()) {

                partitionAdapter.setItems(buildSectionItems(false, context, null), diffCallback);
            } else {
                partitionAdapter.setItems(buildSectionItems(false, context, (ArrayList) ItemListLiveData.getLiveData().getValue()), diffCallback);
                // Registers an observer, owned by this fragment's lifecycle, that rebuilds the
                // partition items whenever the section list changes.
                ItemListLiveData.getLiveData().observe(this, items -> {

                    partitionAdapter.setItems(buildSectionItems(false, context, items), diffCallback);
                });
            }
            // The partitions row appears only when some partition is visible, its adapter is
            // non-empty and partitions are enabled; the extras and params rows use matching gates.
            if (PrefHelper.isAnyPartitionVisible(context) && partitionAdapter.size() > 0 && AppConfig.isPartitionsEnabled()) {
                String partitionsTitle = StringUtils.buildTitle(
                        AppConfig2.getPartitionsPrefix(),
                        AppConfig2.getPartitionsSuffix(),
                        getResources().getString(R.string.main_partitions));
                rootAdapter.add(new IndexedListRow(
                        new SortedHeaderItem(
                                100L,
                                partitionsTitle,
                                R.drawable.ic_menu_header_partition
                        ),
                        partitionAdapter,
                        2,
                        Integer.MAX_VALUE
                ));
            }
            // Extras items are rebuilt whether or not the row ends up added, so the change
            // listener and onResume find the adapter current.
            extraAdapter.clear();
            extraAdapter.setItems(buildSettingsItems(false, context), diffCallback);
            if (PrefHelper.isAnyToolPartitionVisible(context) && extraAdapter.size() > 0 && AppConfig.isExtrasEnabled()) {
                String extraTitle = StringUtils.buildTitle(
                        AppConfig2.getExtraPrefix(),
                        AppConfig2.getExtraSuffix(),
                        getResources().getString(R.string.main_extra));
                rootAdapter.add(new IndexedListRow(new SortedHeaderItem(
                        101L,
                        extraTitle,
                        R.drawable.ic_menu_header_partition
                ), extraAdapter, 2, Integer.MAX_VALUE));
            }
            settingsAdapter.setItems(buildMainMenuItems(false, context), diffCallback);
            if (settingsAdapter.size() > 0 && AppConfig.isSettingsVisible()) {
                String paramsTitle = StringUtils.buildTitle(
                        AppConfig2.getParamsPrefix(),
                        AppConfig2.getParamsSuffix(),
                        getResources().getString(R.string.params));
                rootAdapter.add(new IndexedListRow(new SortedHeaderItem(
                        102L,
                        paramsTitle,
                        R.drawable.ic_params_main), settingsAdapter, 2, Integer.MAX_VALUE));
            }
        }
    }

    /**
     * When the banner row is selected, restarts the five-second auto-scroll. If a banner item is
     * selected and the grid is still at the start margin, it slides back to 0 over 400 ms after
     * 200 ms. Returns false on every path.
     */
    public boolean onFocusReturned() {
        if (rowsGrid != null && rowsGrid.getSelectedPosition() == 0) {

            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000);
            if (selectedItem instanceof BannerItem
                    && rowsGrid.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)) {
                handler.postDelayed(() -> rowsGrid.animate()
                        .translationX(0)
                        .setDuration(400)
                        .setListener(new TransitionListener(this))
                        .start(), 200);
            }
        }
        return false;
    }

    /**
     * Builds up to two actions, entry 100018 and the hidden-partitions entry 100039; the button
     * flag only loosens the menu-enabled check of the first.
     */
    public ArrayList<ActionItem> buildMainMenuItems(boolean button, Context context) {

        ArrayList<ActionItem> items = new ArrayList<>();

        // Shown when enabled as a menu entry, or forced by button or an unlocked device, with main
        // enabled in the config and the entry visible unless the device is unlocked.
        if ((button || DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100018L))
                && AppConfig.isMainEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100018L))) {

            int icon = R.drawable.ic_label_screens_main;
            int alpha = 255;
            // Unmarked or visible entries keep the normal icon at full alpha; a marked but
            // invisible entry gets the hidden icon at alpha 51, 20% of 255. A locked device needs
            // visibility to get here, so only unlocked devices show the dimmed form.
            if (!PrefHelper.isEntryMarked(context, 100018)) {
                alpha = 255;
            } else if (!PrefHelper.isEntryVisible(context, 100018L)) {
                icon = R.drawable.ic_label_screens_main_hide_m;
                alpha = 51;
            }
            Drawable drawable2 = AppCompatResources.getDrawable(context, icon);
            if (drawable2 != null) {
                drawable2.setAlpha(alpha);
            }
            items.add(new ActionItem(
                    new Action(
                            100018,
                            context.getResources().getString(R.string.setting_interface_main_title),
                            null,
                            drawable2
                    )));
        }

        // Listed when the device is unlocked or the set from getShowActIds is non-empty.
        if (DeviceInfo.isUnlocked() || !PrefHelper.getShowActIds(context).isEmpty()) {
            items.add(new ActionItem(
                    new Action(
                            100039,
                            context.getResources().getString(R.string.hidden_partitions),
                            null,
                            AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_hidden_inverse)
                    )
            ));
        }

        return items;

    }

    /**
     * Removes only the first ListRow whose adapter equals the given one; the search finishes
     * before the removal, and nothing happens when no row uses it or the root is null or empty.
     */
    public final void removeRowByAdapter(ArrayObjectAdapter adapter) {
        if (rootAdapter == null || rootAdapter.size() == 0) {

            return;
        }
        Object obj = null;
        for (int i = 0; i < rootAdapter.size(); i++) {
            if (rootAdapter.get(i) instanceof ListRow && ((ListRow) rootAdapter.get(i)).getAdapter().equals(adapter)) {

                obj = rootAdapter.get(i);
                break;
            }
        }
        if (obj != null) {
            rootAdapter.remove(obj);
        }
    }

    /**
     * Returns the index of the first ListRow whose header is a SortedHeaderItem with this id, or
     * -1 when none matches or the root is null or empty; callers treat -1 as the row being absent.
     */
    public final int findRowIndexById(int id) {

        if (rootAdapter != null && rootAdapter.size() > 0) {

            for (int i = 0; i < rootAdapter.size(); i++) {

                if (rootAdapter.get(i) instanceof ListRow &&
                        (ListRow) rootAdapter.get(i) != null &&
                        ((ListRow) rootAdapter.get(i)).getHeaderItem() instanceof SortedHeaderItem &&
                        ((SortedHeaderItem) ((ListRow) rootAdapter.get(i)).getHeaderItem()).getId() == id) {

                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Collects the user row from sources tagged "BS". Each source's pair is looked up in the map
     * by its first element, and every entry whose createItem is non-null is added, in source order
     * then entry order. The result is empty when the map is null, there is no channel data or user
     * is off.
     */
    public final ArrayList<ChannelItem> buildSourceItems(HashMap<Long, LabelSource> labelSources) {

        final ArrayList<ChannelItem> sourceChoice = new ArrayList<>();
        if (labelSources != null &&
                PrefHelper.hasChannelData(context) &&
                AppConfig.isUserEnabled()) {

            for (Pair key : BaseDbHelper.getSourceIds(context, "BS")) {

                if (labelSources.containsKey(key.first) && labelSources.get(key.first) != null) {

                    List<GuidedActionEntry> entries = labelSources.get(key.first).items;

                    for (GuidedActionEntry entry : entries) {
                        if (entry.createItem(context) != null) {
                            sourceChoice.add(entry.createItem(context));
                        }
                    }
                }
            }
        }
        return sourceChoice;
    }

    /**
     * Checks banner, partitions, extras, build, cloud, user and info in that order and returns
     * true at the first that would show, each paired with its config flag.
     */
    public static boolean hasVisibleContent(Context context) {

        if (PrefHelper.isBannerEnabled(context) && AppConfig2.isBannerReady()) {
            return true;
        }
        if (hasSectionEntries(context, DeviceInfo.isUnlocked() ? null : (ArrayList) ItemListLiveData.getLiveData().getValue())
                && AppConfig.isPartitionsEnabled()) {
            return true;
        }
        if (hasVisibleSettings(context) && AppConfig.isExtrasEnabled()) {
            return true;
        }
        if (hasFavoriteEntries(context) && AppConfig.isBuildShown()) {
            return true;
        }
        if (hasOptionalItems(context, (HashMap) SubscriptionStore.getInstance(context).getValue()) && AppConfig.isCloudShown()) {
            return true;
        }
        if (hasSourceItems(context, (HashMap) SubscriptionStore.getInstance(context).getValue()) && AppConfig.isUserShown()) {
            return true;
        }
        return hasInfoEntry(context) && AppConfig.isSettingsVisible();
    }

    public static boolean hasFavoriteEntries(Context context) {
        return FavoriteUtils.hasFavoriteItems(context, (HashMap) SubscriptionStore.getInstance(context).getValue());
    }

    /**
     * Walks the same "BS" sources as buildSourceItems but returns true at the first entry whose
     * item is both visible and marked.
     */
    public static boolean hasSourceItems(Context context, HashMap<Long, LabelSource> labelSources) {

        if (labelSources != null &&
                PrefHelper.hasChannelData(context) &&
                AppConfig.isUserEnabled()) {

            for (Pair key : BaseDbHelper.getSourceIds(context, "BS")) {

                if (labelSources.containsKey(key.first) && labelSources.get(key.first) != null) {

                    List<GuidedActionEntry> entries = labelSources.get(key.first).items;

                    for (GuidedActionEntry entry : entries) {

                        ChannelItem contentItem2 = entry.createItem(context);
                        if (PrefHelper.isEntryVisible(context, contentItem2.getId()) &&
                                PrefHelper.isEntryMarked(context, contentItem2.getId())) {

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the manual row from the stored channel ids. Each id needs an action, permission and
     * visibility, except in developer mode, where the or-branch passes every id. An id whose
     * createAction returns null is skipped.
     */
    public final ArrayList<ChannelItem> buildChannelItems() {

        final ArrayList<ChannelItem> channelChoice = new ArrayList<>();
        if (PrefHelper.hasChannelData(context) &&
                !PrefHelper.getChannelIds(context).isEmpty() &&
                AppConfig.isUserEnabled()) {

            for (Integer channelIdValue : PrefHelper.getChannelIds(context)) {
                int channelId = channelIdValue;
                final ActionFactory actionFactory = new ActionFactory(context);
                if ((actionFactory.hasAction(channelId) &&
                        PrefHelper.isAllowed(context, (long) channelId) &&
                        PrefHelper.isEntryVisible(context, (long) channelId)) ||
                        DeviceInfo.isDeveloperMode()) {

                    final GuidedAction action = actionFactory.createAction(channelId);
                    if (action != null) {
                        // The subtitle hands the breadcrumb and description to StringUtils.join
                        // with a bullet separator.
                        final ActionFactory.ActionInfo actionTexts = actionFactory.getActionInfo(channelId);
                        channelChoice.add(new ChannelItem(
                                action.getTitle().toString(),
                                StringUtils.join(" \u2022 ", new String[]{
                                        actionTexts.breadcrumb(),
                                        actionTexts.description()
                                }),
                                "",
                                "",
                                channelId,
                                action.getIcon()
                        ));
                    }
                }
            }
        }
        return channelChoice;
    }

    /**
     * True at the first stored channel id that is allowed, has an action and is visible, or at the
     * first id in developer mode; false when there is no channel data or no ids.
     */
    public static boolean hasVisibleEntries(Context context) {

        if (PrefHelper.hasChannelData(context) &&
                !PrefHelper.getChannelIds(context).isEmpty()) {

            for (Integer channelIdValue : PrefHelper.getChannelIds(context)) {
                int channelId = channelIdValue;
                final ActionFactory actionFactory = new ActionFactory(context);
                if ((PrefHelper.isAllowed(context, (long) channelId) &&
                        actionFactory.hasAction(channelId) &&
                        PrefHelper.isEntryVisible(context, (long) channelId)) ||
                        DeviceInfo.isDeveloperMode()) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Covers wizard, browser, help and settings like buildSettingsItems, but counts an entry only
     * when it is both marked and visible, and only when a tool partition is visible and extras are
     * enabled.
     */
    public static boolean hasVisibleSettings(Context context) {

        if (PrefHelper.isAnyToolPartitionVisible(context) && AppConfig.isExtrasEnabled()) {

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100030L)) &&
                    AppConfig2.getWizardPrefix() &&
                    PrefHelper.isShowPartitionWizard(context) &&
                    PrefHelper.isEntryMarked(context, 100030) &&
                    PrefHelper.isEntryVisible(context, 100030L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100029L)) &&
                    AppConfig2.isReady() && AppConfig2.getBrowserPrefix() &&
                    PrefHelper.isShowPartitionBrowser(context) &&
                    PrefHelper.isEntryMarked(context, 100029) &&
                    PrefHelper.isEntryVisible(context, 100029L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100031L)) &&
                    AppConfig2.isReady() && AppConfig2.getHelpPrefix() &&
                    PrefHelper.isShowPartitionHelperFlag(context) &&
                    PrefHelper.isEntryMarked(context, 100031) &&
                    PrefHelper.isEntryVisible(context, 100031L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100027L)) &&
                    AppConfig2.isSettingsAvailable() &&
                    PrefHelper.isShowPartitionSettings(context) &&
                    PrefHelper.isEntryMarked(context, 100027) &&
                    PrefHelper.isEntryVisible(context, 100027L)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Builds the cloud row the same way as buildSourceItems, from sources tagged "BSO" and gated
     * on cloud instead of user.
     */
    public final ArrayList<ChannelItem> buildOptionalItems(HashMap<Long, LabelSource> labelSources) {

        final ArrayList<ChannelItem> optionalChoice = new ArrayList<>();
        if (labelSources != null &&
                PrefHelper.hasChannelData(context) &&
                AppConfig.isCloudEnabled()) {

            for (Pair key : BaseDbHelper.getSourceIds(context, "BSO")) {

                if (labelSources.containsKey(key.first) && labelSources.get(key.first) != null) {

                    List<GuidedActionEntry> entries = labelSources.get(key.first).items;

                    for (GuidedActionEntry entry : entries) {
                        if (entry.createItem(context) != null) {
                            optionalChoice.add(entry.createItem(context));
                        }
                    }
                }
            }
        }
        return optionalChoice;
    }

    /**
     * Early-return check over the "BSO" sources, true at the first visible and marked item.
     */
    public static boolean hasOptionalItems(Context context, HashMap<Long, LabelSource> labelSources) {

        if (labelSources != null &&
                PrefHelper.hasChannelData(context) &&
                AppConfig.isCloudEnabled()) {

            for (Pair key : BaseDbHelper.getSourceIds(context, "BSO")) {

                if (labelSources.containsKey(key.first) && labelSources.get(key.first) != null) {

                    List<GuidedActionEntry> entries = labelSources.get(key.first).items;

                    for (GuidedActionEntry entry : entries) {

                        ChannelItem contentItem2 = entry.createItem(context);
                        if (PrefHelper.isEntryVisible(context, contentItem2.getId()) &&
                                PrefHelper.isEntryMarked(context, contentItem2.getId())) {

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds partition actions for channels, movies, collections, apps and pages, in that order.
     * An entry passes by button, an unlocked device or its menu flag. It then becomes a normal
     * item, a dimmed developer placeholder when the config hides it, or, for channels only, a
     * dimmed item on an unlocked device without sources.
     */
    public ArrayList<ActionItem> buildSectionItems(boolean button, Context context, ArrayList<Section> sectionList) {

        ArrayList<Section> sections;
        // A null list means no restriction; only the movies, apps and pages checks consult the
        // list.
        if (sectionList == null) {
            sections = new ArrayList<>(Arrays.asList(Section.channels, Section.movies, Section.collections, Section.app, Section.pages));
        } else {
            sections = sectionList;
        }

        final ArrayList<ActionItem> items = new ArrayList<>();
        int icon;
        int alpha;

        // button skips only the menu-enabled flag; the config, source and visibility conditions
        // inside still apply.
        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100021L)) {

            if (PrefHelper.isShowPartitionChannels(context) &&
                    AppConfig.isChannelsVisible() &&
                    BaseDbHelper.hasSources(context) &&
                    (DeviceInfo.isUnlocked() ||
                            PrefHelper.isEntryVisible(context, 100021L))) {

                icon = R.drawable.ic_menu_dots_channels;
                alpha = 255;
                // Marked but invisible gets the _hide_m icon at alpha 51; every other case keeps
                // the normal icon at full alpha.
                if (!PrefHelper.isEntryMarked(context, 100021)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100021L)) {
                    icon = R.drawable.ic_menu_dots_channels_hide_m;
                    alpha = 51;
                }
                String channelTitle = StringUtils.buildTitle(
                        AppConfig2.getChannelsPrefix(),
                        AppConfig2.getChannelsSuffix(),
                        context.getString(R.string.channels));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100021,
                        channelTitle,
                        Section.channels.name(),
                        drawable
                )));

            } else if (!AppConfig.isChannelsVisible() &&
                    DeviceInfo.isDeveloperMode()) {

                // Developer placeholder: dimmed icon, a title built with both prefix and suffix
                // flags false, and the extra constructor arguments false and 16.
                icon = R.drawable.ic_menu_dots_channels_hide_donate;
                alpha = 51;

                String channelTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.channels));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100021,
                        channelTitle,
                        Section.channels.name(),
                        drawable
                ), false, 16));
            } else if (AppConfig.isChannelsVisible() &&
                    !BaseDbHelper.hasSources(context) &&
                    DeviceInfo.isUnlocked()) {

                // Starts dimmed with the _hide_a icon; an unmarked entry goes to full alpha, while
                // a marked but invisible one keeps 51 and switches to _hide_m. Marked and visible
                // keeps _hide_a at 51.
                icon = R.drawable.ic_menu_dots_channels_hide_a;
                alpha = 51;
                if (!PrefHelper.isEntryMarked(context, 100021)) {

                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100021L)) {

                    icon = R.drawable.ic_menu_dots_channels_hide_m;
                }
                String channelTitle = StringUtils.buildTitle(
                        AppConfig2.getChannelsPrefix(),
                        AppConfig2.getChannelsSuffix(),
                        context.getString(R.string.channels));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100021,
                        channelTitle,
                        Section.channels.name(),
                        drawable
                )));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100026L)) {

            // On locked devices movies also need file sources, the movies section in the list, and
            // entry 100026 visible.
            if (AppConfig.isMoviesEnabled() &&
                    AppConfig.isMoviesVisible() &&
                    PrefHelper.isShowPartitionMovies(context) &&
                    (DeviceInfo.isUnlocked() || (BaseDbHelper.hasFileSources(context) && sections.contains(Section.movies))) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100026L))) {

                icon = R.drawable.ic_menu_dots_movie;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100026)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100026L)) {
                    icon = R.drawable.ic_menu_dots_movie_hide_m;
                    alpha = 51;
                }

                String moviesTitle = StringUtils.buildTitle(
                        AppConfig2.getMoviesPrefix(),
                        AppConfig2.getMoviesSuffix(),
                        context.getString(R.string.movies));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100026,
                        moviesTitle,
                        Section.movies.name(),
                        drawable
                )));

            } else if ((!AppConfig.isMoviesEnabled() || !AppConfig.isMoviesVisible()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_movie_hide_donate;
                alpha = 51;

                String moviesTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.movies));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100026,
                        moviesTitle,
                        Section.movies.name(),
                        drawable
                ), false, 16));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100032L)) {

            // Collections need sources on locked devices but do not consult the section list.
            if (AppConfig.isCollectionsEnabled() &&
                    AppConfig.isCollectionsVisible() &&
                    PrefHelper.isShowPartitionCollections(context) &&
                    (DeviceInfo.isUnlocked() || BaseDbHelper.hasSources(context)) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100032L))) {

                icon = R.drawable.ic_menu_dots_collection;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100032)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100032L)) {
                    icon = R.drawable.ic_menu_dots_collection_hide_m;
                    alpha = 51;
                }

                String collectionsTitle = StringUtils.buildTitle(
                        AppConfig2.getCollectionsPrefix(),
                        AppConfig2.getCollectionsSuffix(),
                        context.getString(R.string.collections));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100032,
                        collectionsTitle,
                        Section.collections.name(),
                        drawable
                )));

            } else if ((!AppConfig.isCollectionsEnabled() || !AppConfig.isCollectionsVisible()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_collection_hide_donate;
                alpha = 51;

                String collectionsTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.collections));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100032,
                        collectionsTitle,
                        Section.collections.name(),
                        drawable
                ), false, 16));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100024L)) {

            // Apps need only the app section in the list on locked devices, with no source check.
            if (AppConfig.isAppsEnabled() &&
                    AppConfig.isAppsVisible() &&
                    PrefHelper.isShowPartitionApps(context) &&
                    (DeviceInfo.isUnlocked() || sections.contains(Section.app)) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100024L))) {

                icon = R.drawable.ic_menu_dots_apps;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100024)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100024L)) {
                    icon = R.drawable.ic_menu_dots_apps_hide_m;
                    alpha = 51;
                }

                String appsTitle = StringUtils.buildTitle(
                        AppConfig2.getAppsPrefix(),
                        AppConfig2.getAppsSuffix(),
                        context.getString(R.string.apps));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100024,
                        appsTitle,
                        Section.app.name(),
                        drawable
                )));

            } else if ((!AppConfig.isAppsEnabled() || !AppConfig.isAppsVisible()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_apps_hide_donate;
                alpha = 51;

                String appsTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.apps));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100024,
                        appsTitle,
                        Section.app.name(),
                        drawable
                ), false, 16));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100025L)) {

            // Pages on locked devices need DSources and the pages section in the list.
            if (AppConfig.isPagesEnabled() &&
                    AppConfig.isPagesVisible() &&
                    PrefHelper.isShowPartitionPages(context) &&
                    (DeviceInfo.isUnlocked() || (BaseDbHelper.hasDSources(context) && sections.contains(Section.pages))) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100025L))) {

                icon = R.drawable.ic_menu_dots_page;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100025)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100025L)) {
                    icon = R.drawable.ic_menu_dots_page_hide_m;
                    alpha = 51;
                }

                String pagesTitle = StringUtils.buildTitle(
                        AppConfig2.getPagesPrefix(),
                        AppConfig2.getPagesSuffix(),
                        context.getString(R.string.pages));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100025,
                        pagesTitle,
                        Section.pages.name(),
                        drawable
                )));

            } else if ((!AppConfig.isPagesEnabled() || !AppConfig.isPagesVisible()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_page_hide_donate;
                alpha = 51;

                String pagesTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.pages));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100025,
                        pagesTitle,
                        Section.pages.name(),
                        drawable
                ), false, 16));
            }
        }

        return items;

    }

    /**
     * Static counterpart of buildSectionItems in which every case needs its entry marked and
     * visible. The default list adds webbrowser and settings, which only affects the contains
     * checks for movies, apps and pages.
     */
    public static boolean hasSectionEntries(Context context, ArrayList<Section> sectionList) {

        if (PrefHelper.isAnyPartitionVisible(context) && AppConfig.isPartitionsEnabled()) {

            ArrayList<Section> sections;
            if (sectionList == null) {
                sections = new ArrayList<>(Arrays.asList(Section.channels, Section.movies, Section.collections, Section.app, Section.pages, Section.webbrowser, Section.settings));
            } else {
                sections = sectionList;
            }

            if (DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100021L)) {

                if (PrefHelper.isShowPartitionChannels(context) &&
                        AppConfig2.getChannelsPrefix() &&
                        BaseDbHelper.hasSources(context) &&
                        PrefHelper.isEntryMarked(context, 100021) &&
                        PrefHelper.isEntryVisible(context, 100021L)) {

                    return true;

                }

                if (AppConfig.isChannelsVisible() &&
                        !BaseDbHelper.hasSources(context) &&
                        DeviceInfo.isUnlocked() &&
                        PrefHelper.isEntryMarked(context, 100021) &&
                        PrefHelper.isEntryVisible(context, 100021L)) {

                    return true;

                }
            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100026L)) &&
                    AppConfig2.isMoviesReady() &&
                    AppConfig2.getMoviesPrefix() &&
                    PrefHelper.isShowPartitionMovies(context) &&
                    BaseDbHelper.hasFileSources(context) && sections.contains(Section.movies) &&
                    PrefHelper.isEntryMarked(context, 100026) &&
                    PrefHelper.isEntryVisible(context, 100026L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100032L)) &&
                    AppConfig2.isCollectionsReady() &&
                    AppConfig2.getCollectionsPrefix() &&
                    PrefHelper.isShowPartitionCollections(context) &&
                    BaseDbHelper.hasSources(context) &&
                    PrefHelper.isEntryMarked(context, 100032) &&
                    PrefHelper.isEntryVisible(context, 100032L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100024L)) &&
                    AppConfig2.isAppsReady() &&
                    AppConfig2.getAppsPrefix() &&
                    PrefHelper.isShowPartitionApps(context) && sections.contains(Section.app) &&
                    PrefHelper.isEntryMarked(context, 100024) &&
                    PrefHelper.isEntryVisible(context, 100024L)) {

                return true;

            }

            if ((DeviceInfo.isUnlocked() ||
                    PrefHelper.isMenuEntryEnabled(context, 100025L)) &&
                    AppConfig2.isPagesReady() &&
                    AppConfig2.getPagesPrefix() &&
                    PrefHelper.isShowPartitionPages(context) &&
                    BaseDbHelper.hasDSources(context) && sections.contains(Section.pages) &&
                    PrefHelper.isEntryMarked(context, 100025) &&
                    PrefHelper.isEntryVisible(context, 100025L)) {

                return true;

            }
        }

        return false;
    }

    /**
     * Builds the extras actions for wizard, browser, help and settings, each tagged
     * SETTING_EXTENDED, with the same gating, icon rule and developer placeholders as
     * buildSectionItems.
     */
    public ArrayList<ActionItem> buildSettingsItems(boolean button, Context context) {

        final ArrayList<ActionItem> items = new ArrayList<>();
        int icon;
        int alpha;

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100030L)) {

            if (AppConfig.isWizardEnabled() &&
                    PrefHelper.isShowPartitionWizard(context) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100030L))) {

                icon = R.drawable.ic_menu_dots_wizard;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100030)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100030L)) {
                    icon = R.drawable.ic_menu_dots_wizard_hide_m;
                    alpha = 51;
                }

                String wizardTitle = StringUtils.buildTitle(
                        AppConfig2.getWizardPrefix(),
                        AppConfig2.getWizardSuffix(),
                        context.getString(R.string.wizard));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100030,
                        wizardTitle,
                        "",
                        drawable
                ), ContentItem2.ContentType.SETTING_EXTENDED));

            } else if (!AppConfig.isWizardEnabled() && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_wizard_hide_donate;
                alpha = 51;

                String wizardTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.wizard));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100030,
                        wizardTitle,
                        "",
                        drawable
                ), false, 16, ContentItem2.ContentType.SETTING_EXTENDED));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100029L)) {

            if (AppConfig.isBrowserEnabled() &&
                    AppConfig.isBrowserVisible() &&
                    PrefHelper.isShowPartitionBrowser(context) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100029L))) {

                icon = R.drawable.ic_menu_dots_browser;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100029)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100029L)) {
                    icon = R.drawable.ic_menu_dots_browser_hide_m;
                    alpha = 51;
                }

                String browserTitle = StringUtils.buildTitle(
                        AppConfig2.getBrowserPrefix(),
                        AppConfig2.getBrowserSuffix(),
                        context.getString(R.string.setting_base_webbrowser_title));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100029,
                        browserTitle,
                        "",
                        drawable
                ), ContentItem2.ContentType.SETTING_EXTENDED));

            } else if ((!AppConfig.isBrowserEnabled() || !AppConfig.isBrowserVisible()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_browser_hide_donate;
                alpha = 51;

                String browserTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.setting_base_webbrowser_title));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100029,
                        browserTitle,
                        "",
                        drawable
                ), false, 16, ContentItem2.ContentType.SETTING_EXTENDED));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100031L)) {

            // Help needs both browser and help enabled, and the placeholder shows when either is
            // off in developer mode.
            if (AppConfig.isBrowserEnabled() &&
                    AppConfig.isHelpEnabled() &&
                    PrefHelper.isShowPartitionHelperFlag(context) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100031L))) {

                icon = R.drawable.ic_menu_dots_browserhelp;
                alpha = 255;
                // The icon also depends on the helper page: empty gives full alpha, a set page
                // gives _hide_a at 51. Unmarked with a page set gives _hide_a at 51, and marked
                // but invisible gives _hide_m at 51 whatever the page.
                if (!PrefHelper.isEntryMarked(context, 100031)) {
                    if (TextUtils.isEmpty(PrefHelper.getWebBrowserHelperPage(context))) {
                        alpha = 255;
                    } else {
                        icon = R.drawable.ic_menu_dots_browserhelp_hide_a;
                        alpha = 51;
                    }
                } else if (!PrefHelper.isEntryVisible(context, 100031L)) {
                    icon = R.drawable.ic_menu_dots_browserhelp_hide_m;
                    alpha = 51;
                } else if (TextUtils.isEmpty(PrefHelper.getWebBrowserHelperPage(context))) {
                    alpha = 255;
                } else {
                    icon = R.drawable.ic_menu_dots_browserhelp_hide_a;
                    alpha = 51;
                }

                String helpTitle = StringUtils.buildTitle(
                        AppConfig2.getHelpPrefix(),
                        AppConfig2.getHelpSuffix(),
                        context.getString(R.string.setting_base_webbrowserhelperpage_title));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100031,
                        helpTitle,
                        "",
                        drawable
                ), ContentItem2.ContentType.SETTING_EXTENDED));

            } else if ((!AppConfig.isBrowserEnabled() || !AppConfig.isHelpEnabled()) && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_browserhelp_hide_donate;
                alpha = 51;

                String helpTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.setting_base_webbrowserhelperpage_title));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100031,
                        helpTitle,
                        "",
                        drawable
                ), false, 16, ContentItem2.ContentType.SETTING_EXTENDED));
            }
        }

        if (button ||
                DeviceInfo.isUnlocked() ||
                PrefHelper.isMenuEntryEnabled(context, 100027L)) {

            if (AppConfig.isSettingsEnabled() &&
                    PrefHelper.isShowPartitionSettings(context) &&
                    (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L))) {

                icon = R.drawable.ic_menu_dots_settings_inverse;
                alpha = 255;
                if (!PrefHelper.isEntryMarked(context, 100027)) {
                    alpha = 255;
                } else if (!PrefHelper.isEntryVisible(context, 100027L)) {
                    icon = R.drawable.ic_menu_dots_settings_inverse_hide_m;
                    alpha = 51;
                }

                String settingsTitle = StringUtils.buildTitle(
                        AppConfig2.isSettingsAvailable(),
                        AppConfig2.getSettingsSuffix(),
                        context.getString(R.string.setting_title));
                Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100027,
                        settingsTitle,
                        Section.settings.name(),
                        drawable
                ), ContentItem2.ContentType.SETTING_EXTENDED));

            } else if (!AppConfig.isSettingsEnabled() && DeviceInfo.isDeveloperMode()) {

                icon = R.drawable.ic_menu_dots_settings_inverse_hide_donate;
                alpha = 51;

                String settingsTitle = StringUtils.buildTitle(
                        false, false,
                        context.getString(R.string.setting_title));
                final Drawable drawable = AppCompatResources.getDrawable(context, icon);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100027,
                        settingsTitle,
                        Section.settings.name(),
                        drawable
                ), false, 16, ContentItem2.ContentType.SETTING_EXTENDED));
            }
        }

        return items;

    }

    // The home screen slides the banner row to the margin and back under these names
    public boolean onContentShown() {
        // Returns false on every path, as animateBannerOffset does.
        return animateBannerOffset();
    }

    /**
     * Delegates to onFocusReturned and so returns false.
     */
    public boolean focusFirst2() {
        return onFocusReturned();
    }
}

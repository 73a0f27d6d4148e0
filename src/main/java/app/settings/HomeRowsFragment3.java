/*
 * Builds and keeps up to date the vertical list of app rows for one home-screen section: an
 * optional rotating banner row, then rows of operator, user and device apps, each filtered by
 * subscription, developer mode and unlock state. Rows are first built from the header id passed in
 * the arguments. Two app LiveData sources then keep them in step through observers, which add,
 * refill or remove rows and move the banner row back to the top. The item-selection listener
 * records the focused row, adapter and item in fields that the key handlers read. In sort mode
 * those handlers move the focused app and save every item's 1-based position in preferences;
 * outside it they slide the banner row and restart its five-second auto-scroll.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Acts as a browse host's main fragment through the adapter returned below, so the host can show
 * these rows next to its headers.
 */
public class HomeRowsFragment3 extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Handed to the browse host; onCreate uses it to tell the host that the rows are ready.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    /**
     * Top-level rows, built once in onCreate. Its class presenter selector draws AdapterListRow2
     * (the banner) with rowPresenter and IndexedListRow (app rows) with indexedPresenter. Any
     * other row type added here would have no presenter.
     */
    public ArrayObjectAdapter rowsAdapter;

    /**
     * Grid of the banner row, captured each time rowPresenter binds it. autoScroll and the banner
     * slide animations read it, and both null-check it.
     */
    public HorizontalGridView firstRowGrid;
    /**
     * Grid of whichever app row was bound last, since every bind by indexedPresenter overwrites
     * it; setIndexedSelectedPosition scrolls this grid.
     */
    public HorizontalGridView indexedRowGrid;

    public HeaderRowPresenter rowPresenter;
    public RowHeaderPresenter2 indexedPresenter;

    /**
     * Argument keys written by newInstance and read in onCreate.
     */
    public static String ARG_HEADER_ID = "header_id";
    public static String ARG_HEADER_TITLE = "header_title";
    /**
     * Stays -1 when no arguments are given. Only 20 builds the banner and source rows in onCreate
     * and refreshAll; 22 skips the source-block observer, and 23 or 24 skip the device-app
     * observer and pick operator or user blocks in applySourceBlocks.
     */
    public int headerId = -1;
    /**
     * Empty means no filtering. Otherwise a block is shown only when its name or id matches this
     * text, ignoring case, or when its id equals headerId.
     */
    public String filter = "";

    public PresenterSelector presenterSelector;

    /**
     * Static, so every instance of this fragment shares one sort state. enterSortMode sets it and
     * exitSortMode clears it; the four move handlers only reorder apps while it is true.
     */
    public static boolean sortMode;
    /** The app cards dim while the apps are sorted (set with sortMode). */
    public static boolean isLockDisabled;
    /**
     * Always set and cleared together with isLockDisabled, in enterSortMode and exitSortMode.
     */
    public static boolean dimInactive;

    /**
     * The hosting activity, set in onCreate. The app-list getters and buildRows return empty lists
     * while it is null.
     */
    public Context context = null;
    /**
     * These three adapters start without a presenter and are replaced in onCreate by adapters that
     * use presenterSelector. onResume and refreshRows refill them with a diff, so rows built on
     * them update in place.
     */
    public ArrayObjectAdapter userAppsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter operatorAppsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter deviceAppsAdapter = new ArrayObjectAdapter();

    /**
     * Selection state written by the item-selected listener. Choosing a banner item clears the
     * row, adapter and grid fields but still records the item, so every sort handler sees a null
     * adapter and skips sorting.
     */
    public IndexedListRow selectedRow = null;
    public ArrayObjectAdapter selectedRowAdapter = null;
    public Object selectedItem = null;
    public HorizontalGridView selectedRowGrid = null;

    /**
     * True when the focused item sits in a large last row, as worked out in the selection
     * listener; moveSelectedNext then reports the down key as used.
     */
    public boolean atLastRow = false;

    /**
     * Items of the banner row; buildRows fills it with one item in developer mode.
     */
    public ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();
    public Handler handler = new Handler();
    /**
     * Moves the banner one step every five seconds and wraps past the end: with 3 items and item 2
     * selected, n becomes 3 and is reset to 0. It only moves while the banner grid exists, has
     * items and the parent MainTvFragment shows its headers.
     */
    public Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (firstRowGrid != null && bannerAdapter.size() > 0 && getParentFragment() instanceof MainTvFragment && ((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                int n = firstRowGrid.getSelectedPosition() + 1;
                if (n >= bannerAdapter.size()) {
                    n = 0;
                }
                firstRowGrid.setSelectedPositionSmooth(n);
            }
            // Reposts itself whether or not it moved, so it keeps running until removeCallbacks is
            // called (onDestroy, or before each restart).
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Long clicks open the action dialog only for app cards; banner and other items are
        // ignored.
        CardPresenter.OnCardLongClickListener cardLongClickListener = (view, obj) -> {
            if (obj instanceof RecommendedApp || obj instanceof AppDevice) {
                showActions(obj);
            }
        };
        presenterSelector = new CardPresenterSelector(getActivity(), cardLongClickListener);

        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();

        // Subclassed only to capture the grid of each bound app row into indexedRowGrid.
        indexedPresenter = new RowHeaderPresenter2() {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                super.onBindRowViewHolder(vh, item);
                indexedRowGrid = ((ListRowPresenter.ViewHolder) vh).getGridView();
            }
        };

        // Subclassed only to capture the banner row's grid into firstRowGrid when it binds.
        rowPresenter = new HeaderRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder rowViewHolder, Object item) {
                super.onBindRowViewHolder(rowViewHolder, item);
                firstRowGrid = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView();
            }
        };

        classPresenterSelector.addClassPresenter(AdapterListRow2.class, rowPresenter);
        classPresenterSelector.addClassPresenter(IndexedListRow.class, indexedPresenter);
        this.context = getActivity();

        // Without arguments, headerId stays -1 and filter stays empty. A header title argument
        // that is missing would make filter null.
        if (getArguments() != null && getArguments().containsKey(ARG_HEADER_ID)) {
            headerId = getArguments().getInt(ARG_HEADER_ID);
            filter = getArguments().getString(ARG_HEADER_TITLE);
        }

        // Top alignment used while an app row has focus; banner focus uses 0 instead.
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // Rows and observers are set up only once per instance. A second onCreate on the same
        // object keeps the existing rows and does not register the observers again.
        if (rowsAdapter == null) {
            operatorAppsAdapter = new ArrayObjectAdapter(presenterSelector);
            userAppsAdapter = new ArrayObjectAdapter(presenterSelector);
            deviceAppsAdapter = new ArrayObjectAdapter(presenterSelector);
            bannerAdapter = new ArrayObjectAdapter(presenterSelector);

            rowsAdapter = new ArrayObjectAdapter(classPresenterSelector);

            setAdapter(rowsAdapter);

            // Only header 20 fills the rows here. Other headers start empty and get their rows
            // from the observers registered below.
            if (headerId == 20) {
                rowsAdapter.setItems(buildRows(), null);
                // The same condition under which buildRows adds the banner row, so auto-scroll
                // runs only when there is a banner. Removing first prevents a second copy of the
                // runnable.
                if (DeviceInfo.isDeveloperMode() && filter.isEmpty()) {
                    handler.removeCallbacks(autoScroll);
                    handler.postDelayed(autoScroll, 5000);
                }
            }

            // observeForever is not tied to the fragment lifecycle, so onDestroy must remove both
            // observers. If the LiveData already holds a value, it is delivered at once, which
            // adds the matching rows.
            if (AppConfig.isAppsEnabled() && headerId != 22) {
                InstalledAppsLiveData2.getInstance(context).observeForever(sourceBlocksObserver);
            }
            if (AppConfig.isDeviceAppsEnabled() && PrefHelper.isShowApp(context) && headerId != 24 && headerId != 23) {
                InstalledAppsLiveData.getInstance(context).observeForever(deviceAppsObserver);
            }

        }

        // Lets the browse host know the rows can be shown; skipped when this fragment is not
        // attached to a host.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        // The banner row is first, so alignment starts at 0; the selection listener switches it
        // per row.
        setAlignment(0);

        setOnItemViewClickedListener(new RowClickListener(getActivity()));

        final int finalPaddingTop1 = paddingTop;
        // Records the focused item in every case. For banner items it also clears the row state
        // and sets the banner offset; for app rows it records the row, adapter and grid used by
        // sorting.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            selectedItem = item;
            if (item instanceof BannerItem) {
                selectedRow = null;
                selectedRowAdapter = null;
                selectedRowGrid = null;
                // The first banner card is shifted by the start margin only while the parent hides
                // its headers. Any other position, or visible headers, resets the offset to 0.
                if (firstRowGrid.getSelectedPosition() == 0) {
                    if (!((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                        firstRowGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    } else {
                        firstRowGrid.setTranslationX(0);
                    }
                } else {
                    firstRowGrid.setTranslationX(0);
                }
                setAlignment(0);
            } else if (row instanceof IndexedListRow) {
                selectedRow = (IndexedListRow) row;
                if (selectedRow.getAdapter() instanceof ArrayObjectAdapter) {
                    selectedRowAdapter = (ArrayObjectAdapter) selectedRow.getAdapter();
                }
                selectedRowGrid = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView();
                setAlignment(finalPaddingTop1);
                // atLastRow is set only when all of these hold: the last row is focused, it has
                // more than 15 items, its row type is 2, and indexOfItem does not find the item in
                // that row's adapter.
                if (getVerticalGridView() != null && rowsAdapter != null && getSelectedPosition() == rowsAdapter.size() - 1 && selectedRow.getAdapter().size() > 15 && selectedRow.getRowType() == 2 && !AppUtils.isValidIndex(indexOfItem(selectedRow.getAdapter(), item))) {
                    atLastRow = true;
                } else {
                    atLastRow = false;
                }
            }

        });

    }

    /**
     * Reloads every app row with a diff so changes made elsewhere (visibility, order) show on
     * return. The row's header icon decides which getter supplies its items, and the row's header
     * id chooses the block. The cast assumes every IndexedListRow carries a SortedHeaderItem,
     * which holds for all rows built in this class.
     */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (rowsAdapter.get(i) instanceof IndexedListRow) {
                IndexedListRow row = (IndexedListRow) rowsAdapter.get(i);
                SortedHeaderItem header = (SortedHeaderItem) row.getHeaderItem();
                if (header.iconRes == R.drawable.ic_menu_apps_device) {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getDeviceAppsById(header.getId()), diffCallback);
                } else if (header.iconRes == R.drawable.ic_menu_apps_operator) {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getOperatorSourceApps(header.getId()), diffCallback);
                } else {
                    ((ArrayObjectAdapter) row.getAdapter()).setItems(getUserSourceApps(header.getId()), diffCallback);
                }
            }
        }
        // Also refreshes the three shared adapters, which getOperatorApps, getUserApps and
        // getDeviceApps fill.
        refreshRows();

    }

    /**
     * Stops the banner loop and detaches both observers added with observeForever; without this
     * they would keep updating this fragment after it is gone.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoScroll);
        InstalledAppsLiveData2.getInstance(context).removeObserver(sourceBlocksObserver);
        InstalledAppsLiveData.getInstance(context).removeObserver(deviceAppsObserver);
        super.onDestroy();
    }

    /**
     * Does nothing unless the host is an ActivityMain in screen mode 2 or a different activity.
     * Otherwise it selects the first row and posts requestStartPosition on the handler, creating
     * the handler if it is missing.
     */
    @Override
    public void requestStartPosition() {
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2) {
            return;
        }
        setSelectedPosition(0);
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(requestStartPosition);

    }


    /**
     * The right key. In sort mode it moves the focused app toward the end: one place in type-1
     * rows, two places in type-2 rows. For example, an app at index 3 in a type-2 row of 6 moves
     * to 5, and at index 4 it stays. The result is then true. Outside sort mode it ends sorting,
     * may slide the banner row to its margin, and returns false.
     */
    public boolean moveSelectedRight() {

        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppDevice || (selectedItem instanceof RecommendedApp))) {
            int index = selectedRowAdapter.indexOf(selectedItem);

            if (selectedItem instanceof RecommendedApp) {
                // An app already at the last index stays where it is, and no positions are saved.
                if (index < selectedRowAdapter.size() - 1) {
                    selectedRowAdapter.move(index, index + 1);
                    // After the move, every item in the row gets its 1-based index saved, so a
                    // stored 0 can still mean "no position". Operator apps use a key made of the
                    // "(c_" prefix and the package name; other apps also include the row's header
                    // id.
                    for (int i = 0; i < selectedRowAdapter.size(); i++) {
                        RecommendedApp recApp = (RecommendedApp) selectedRowAdapter.get(i);
                        String key;
                        if (recApp.app.isOperator) {
                            key = "(c_" + recApp.getPackageName();
                        } else {
                            String prefix = "(m_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                            prefix += "_";
                            key = prefix + recApp.getPackageName();
                        }
                        PrefHelper.savePosition(context, key, i + 1);
                    }
                }
            } else if (selectedItem instanceof AppDevice) {
                if (index < selectedRowAdapter.size() - 1) {
                    if (selectedRow.getRowType() == 1) {
                        selectedRowAdapter.move(index, index + 1);
                    }
                    // Type-2 rows move by two places, so the step is taken only when index + 2 is
                    // still inside the row.
                    if (selectedRow.getRowType() == 2 && (index < selectedRowAdapter.size() - 2)) {
                        selectedRowAdapter.move(index, index + 2);
                    }
                    for (int i = 0; i < selectedRowAdapter.size(); i++) {
                        AppDevice recApp = (AppDevice) selectedRowAdapter.get(i);
                        String prefix = "(d_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                        prefix += "_";
                        String key = prefix + recApp.getPackageName();
                        PrefHelper.savePosition(context, key, i + 1);
                    }
                }
            }
            // Applies the dimming again around the moved card in the row's current child views.
            enterSortMode();
            return true;

        }
        // Any right press outside sort mode, or one with no app focused, also clears sort mode and
        // restores normal card opacity.
        exitSortMode();


        // Slides the banner row out to the start margin over 200 ms, but only when its first card
        // is focused and it is not already offset.
        if (firstRowGrid != null && firstRowGrid.getSelectedPosition() == 0) {
            if (firstRowGrid.getSelectedPosition() == 0 && firstRowGrid.getTranslationX() == 0) {

                firstRowGrid.animate().translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Starts the animation from an offset of 0.
                        firstRowGrid.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Sets the margin offset on end or cancel, so the grid settles at the
                        // margin even if the animation is cut short.
                        firstRowGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        firstRowGrid.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();

            }
        }
        return false;
    }

    /**
     * Turns on the shared sort flags, shows the sort title in the parent, and dims every card in
     * the focused row's grid except the one whose title equals the focused app's name, ignoring
     * case. Cards without a title view are left as they are. The result is true.
     */
    public boolean enterSortMode() {

        sortMode = true;
        isLockDisabled = dimInactive = true;
        if (getParentFragment() instanceof MainTvFragment) {
            ((MainTvFragment) getParentFragment()).setHeaderTitle(requireContext().getString(R.string.sort));

        }
        if (selectedRowGrid != null) {
            // The placeholder stays in use when the focused item is neither app type.
            String itemTitle = "null";
            if (selectedItem instanceof RecommendedApp) {
                itemTitle = ((RecommendedApp) selectedItem).getTitle();
            }
            if (selectedItem instanceof AppDevice) {
                itemTitle = ((AppDevice) selectedItem).getLabel(requireContext());
            }
            // Only the child views the grid currently holds are dimmed; cards bound later are not
            // changed here.
            for (int i = 0; i < selectedRowGrid.getChildCount(); i++) {
                View gridView = selectedRowGrid.getChildAt(i);
                TextView titleView = gridView.findViewById(androidx.work.R.id.title);
                View appInfoBlock = gridView.findViewById(R.id.root);
                boolean selected = titleView != null && (titleView.getText().toString().equalsIgnoreCase(itemTitle));
                if (titleView != null) {
                    titleView.setAlpha(selected ? 1f : 0.3f);
                    appInfoBlock.setAlpha(selected ? 1f : 0.3f);
                }
            }
        }
        return true;
    }

    /**
     * Matches items by package name for apps and by id for channels, so setItems can keep and move
     * existing cards. areContentsTheSame returns false, so every matched card is rebound with its
     * current data.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object obj1, @NonNull Object obj2) {
            if (obj1 instanceof RecommendedApp && obj2 instanceof RecommendedApp) {
                return ((RecommendedApp) obj1).getPackageName().equals(((RecommendedApp) obj2).getPackageName());
            } else if (obj1 instanceof AppDevice && obj2 instanceof AppDevice) {
                return ((AppDevice) obj1).getPackageName().equals(((AppDevice) obj2).getPackageName());
            } else if (obj1 instanceof ChannelItem && obj2 instanceof ChannelItem) {
                return ((ChannelItem) obj1).getId() == (((ChannelItem) obj2).getId());
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object o, @NonNull Object t1) {
            return false;
        }
    };

    /**
     * Refills the three shared adapters from the current LiveData values with a diff. Each adapter
     * is skipped when null.
     */
    public final void refreshRows() {
        if (operatorAppsAdapter != null) {
            operatorAppsAdapter.setItems(getOperatorApps(), diffCallback);
        }
        if (userAppsAdapter != null) {
            userAppsAdapter.setItems(getUserApps(), diffCallback);
        }
        if (deviceAppsAdapter != null) {
            deviceAppsAdapter.setItems(getDeviceApps(), diffCallback);
        }

    }


    /**
     * The left key, the mirror of moveSelectedRight: one place back in type-1 rows, two in type-2
     * rows. For example, index 3 goes to 1, while index 1 stays. Positions are saved in the same
     * 1-based form. Outside sort mode it restarts the banner auto-scroll and may slide the banner
     * back.
     */
    public boolean moveSelectedLeft() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppDevice || (selectedItem instanceof RecommendedApp))) {
            int index = selectedRowAdapter.indexOf(selectedItem);
            if (selectedItem instanceof RecommendedApp) {
                // The first app cannot move further left, so nothing is saved.
                if (index != 0) {
                    selectedRowAdapter.move(index, index - 1);
                    for (int i = 0; i < selectedRowAdapter.size(); i++) {
                        RecommendedApp recApp = (RecommendedApp) selectedRowAdapter.get(i);
                        String key;
                        if (recApp.app.isOperator) {
                            key = "(c_" + recApp.getPackageName();
                        } else {
                            String prefix = "(m_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                            prefix += "_";
                            key = prefix + recApp.getPackageName();
                        }
                        PrefHelper.savePosition(context, key, i + 1);
                    }
                }
            } else if (selectedItem instanceof AppDevice) {
                if (index != 0) {
                    if (selectedRow.getRowType() == 1) {
                        selectedRowAdapter.move(index, index - 1);
                    }
                    // A type-2 move of two places needs index 2 or higher.
                    if (selectedRow.getRowType() == 2 && index > 1) {
                        selectedRowAdapter.move(index, index - 2);
                    }
                    for (int i = 0; i < selectedRowAdapter.size(); i++) {
                        AppDevice recApp = (AppDevice) selectedRowAdapter.get(i);
                        String prefix = "(d_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                        prefix += "_";
                        String key = prefix + recApp.getPackageName();
                        PrefHelper.savePosition(context, key, i + 1);
                    }
                }
            }
            enterSortMode();
            return true;
        }
        exitSortMode();
        // When the banner grid is on its first card, a left press restarts the five-second
        // auto-scroll from now.
        if (firstRowGrid != null && firstRowGrid.getSelectedPosition() == 0) {
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, 5000);
            // If the banner is still at the margin offset, it is slid back to 0 after 200 ms over
            // 400 ms, and ScrollEndListener is told when the animation finishes.
            if (selectedItem instanceof BannerItem && firstRowGrid.getTranslationX() == context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first)) {
                handler.postDelayed(() -> {
                    firstRowGrid.animate().translationX(0).setDuration(400).setListener(new ScrollEndListener(HomeRowsFragment3.this)).start();
                }, 200);

            }
        }
        return false;
    }

    /**
     * Clears the shared sort flags and resets the focused row's visible cards. A card returns to
     * full opacity only when both its hide_m and hide_b markers are GONE; otherwise it stays at
     * 0.3. Row and selection fields are kept.
     */
    public void exitSortMode() {
        sortMode = false;
        isLockDisabled = dimInactive = false;
        if (selectedRowGrid != null) {
            for (int i = 0; i < selectedRowGrid.getChildCount(); i++) {
                View gridView = selectedRowGrid.getChildAt(i);
                View appInfoBlock = gridView.findViewById(R.id.root);
                TextView titleView = gridView.findViewById(androidx.work.R.id.title);
                View hide = gridView.findViewById(R.id.hide_m);
                View hideB = gridView.findViewById(R.id.hide_b);
                boolean selected = hide.getVisibility() == View.GONE && hideB.getVisibility() == View.GONE;
                if (titleView != null) {
                    titleView.setAlpha(selected ? 1f : 0.3f);
                    appInfoBlock.setAlpha(selected ? 1f : 0.3f);
                }
            }
        }
    }

    public boolean isSortMode() {
        return sortMode;
    }

    /**
     * Stores the header's id. For an ExtendedHeaderItem, that id is overwritten by the Integer in
     * its Pair data, and the Pair's second value, as text, becomes the filter title.
     */
    public static HomeRowsFragment3 newInstance(HeaderItem headerItem) {
        HomeRowsFragment3 rowsFragment = new HomeRowsFragment3();
        Bundle args = new Bundle();
        args.putInt(HomeRowsFragment3.ARG_HEADER_ID, (int) headerItem.getId());

        if (headerItem instanceof ExtendedHeaderItem) {
            args.putInt(HomeRowsFragment3.ARG_HEADER_ID, (Integer) ((Pair) ((ExtendedHeaderItem) headerItem).getData()).first);
            args.putString(HomeRowsFragment3.ARG_HEADER_TITLE, ((Pair) ((ExtendedHeaderItem) headerItem).getData()).second.toString());
        }
        rowsFragment.setArguments(args);
        return rowsFragment;
    }

    /**
     * Applies each new device-app map to the rows, then moves the first banner row to index 0.
     * With no banner row the index stays 0 and the move does nothing.
     */
    public Observer<LongSparseArray<Pair<String, ArrayList<AppDevice>>>> deviceAppsObserver = new Observer<LongSparseArray<Pair<String, ArrayList<AppDevice>>>>() {
        @Override
        public void onChanged(@Nullable LongSparseArray<Pair<String, ArrayList<AppDevice>>> data) {
            applyDeviceApps(data);

            int operatorIndex = 0;
            for (int n = 0; n < rowsAdapter.size(); n++) {
                if (rowsAdapter.get(n) instanceof AdapterListRow2) {
                    operatorIndex = n;
                    break;
                }
            }
            rowsAdapter.move(operatorIndex, 0);

        }
    };

    /**
     * The same update for the source-block map, followed by the same banner move.
     */
    public Observer<HashMap<Long, SourceBlock>> sourceBlocksObserver = new Observer<HashMap<Long, SourceBlock>>() {
        @Override
        public void onChanged(@Nullable HashMap<Long, SourceBlock> data) {
            applySourceBlocks(data);

            int operatorIndex = 0;
            for (int n = 0; n < rowsAdapter.size(); n++) {
                if (rowsAdapter.get(n) instanceof AdapterListRow2) {
                    operatorIndex = n;
                    break;
                }
            }
            rowsAdapter.move(operatorIndex, 0);
        }
    };


    /**
     * Linear search using equals. Returns -1 when the adapter or item is null or no item matches.
     */
    public final int indexOfItem(ObjectAdapter adapter, Object item) {
        if (adapter != null && item != null) {
            for (int i = 0; i < adapter.size(); i++) {
                if (adapter.get(i).equals(item)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the rows at once from the LiveData values already held, without waiting for an
     * observer. It uses the same header-id rules as onCreate but leaves the observers as they are.
     */
    public void refreshAll() {
        rowsAdapter.clear();
        if (headerId == 20) {
            rowsAdapter.setItems(buildRows(), null);
            if (DeviceInfo.isDeveloperMode() && filter.isEmpty()) {
                handler.removeCallbacks(autoScroll);
                handler.postDelayed(autoScroll, 5000);
            }
        }

        if (AppConfig.isAppsEnabled() && headerId != 22) {
            applySourceBlocks(InstalledAppsLiveData2.getInstance(context).getValue());

            // Move the banner row to the top
            int operatorIndex = 0;
            for (int n = 0; n < rowsAdapter.size(); n++) {
                if (rowsAdapter.get(n) instanceof AdapterListRow2) {
                    operatorIndex = n;
                    break;
                }
            }
            rowsAdapter.move(operatorIndex, 0);
        }

        if (AppConfig.isDeviceAppsEnabled() && PrefHelper.isShowApp(context)
                && headerId != 24 && headerId != 23) {
            applyDeviceApps(InstalledAppsLiveData.getInstance(context).getValue());

            // Move the banner row to the top
            int operatorIndex = 0;
            for (int n = 0; n < rowsAdapter.size(); n++) {
                if (rowsAdapter.get(n) instanceof AdapterListRow2) {
                    operatorIndex = n;
                    break;
                }
            }
            rowsAdapter.move(operatorIndex, 0);
        }
    }

    /**
     * The down key. In sort mode it swaps an app at an even index with the next one in a type-2
     * row; for example, index 2 in a row of 5 moves to 3. Source apps, type-1 rows and odd indexes
     * make no change, but the key still counts as used. Outside sort mode the result is atLastRow.
     */
    public boolean moveSelectedNext() {
        if (sortMode && selectedRowAdapter != null && selectedRowAdapter != null && (selectedItem instanceof AppDevice || (selectedItem instanceof RecommendedApp))) {
            if (selectedItem instanceof RecommendedApp) {
                return true;
            }
            int index = selectedRowAdapter.indexOf(selectedItem);
            if (selectedRow.getRowType() == 1) {
                return true;
            }
            if (selectedRow.getRowType() == 2 && index % 2 != 0) {
                return true;
            }
            // The last app has no next item, so it stays, but the key is still used.
            if (index < selectedRowAdapter.size() - 1) {
                selectedRowAdapter.move(index, index + 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppDevice recApp = (AppDevice) selectedRowAdapter.get(i);
                    String prefix = "(d_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                    prefix += "_";
                    String key = prefix + recApp.getPackageName();
                    PrefHelper.savePosition(context, key, i + 1);
                }
            }
            return true;
        }

        if (atLastRow) {
            return true;
        }
        return false;
    }

    @Override
    public void setAlignment(int paddingTop) {
        super.setAlignment(paddingTop);
    }

    /**
     * The up key, the mirror of moveSelectedNext: in a type-2 row an app at an odd index moves one
     * place back, for example index 3 to 2, and the new positions are saved. Source apps, type-1
     * rows and even indexes return true without moving. After a move, or outside sort mode, the
     * result is false.
     */
    public boolean moveSelectedPrevious() {
        if (sortMode && selectedRowAdapter != null && (selectedItem instanceof AppDevice || (selectedItem instanceof RecommendedApp))) {
            if (selectedItem instanceof RecommendedApp) {
                return true;
            }
            int index = selectedRowAdapter.indexOf(selectedItem);
            if (selectedRow.getRowType() == 1) {
                return true;
            }
            if (selectedRow.getRowType() == 2 && index % 2 == 0) {
                return true;
            }
            if (index > 0) {
                selectedRowAdapter.move(index, index - 1);
                for (int i = 0; i < selectedRowAdapter.size(); i++) {
                    AppDevice recApp = (AppDevice) selectedRowAdapter.get(i);
                    String prefix = "(d_" + ((SortedHeaderItem) selectedRow.getHeaderItem()).getId() + ")";
                    prefix += "_";
                    String key = prefix + recApp.getPackageName();
                    PrefHelper.savePosition(context, key, i + 1);
                }
            }
        }
        return false;
    }

    /**
     * Passing 1005 returns operator apps only from blocks whose own id is 1005, because the block
     * test compares against that value.
     */
    public final ArrayList<RecommendedApp> getOperatorApps() {
        return getOperatorSourceApps(1005);
    }


    /**
     * Unlike the source getters, 1005 here selects apps from every device block; see
     * getDeviceAppsById.
     */
    public final ArrayList<AppDevice> getDeviceApps() {
        return getDeviceAppsById(1005);
    }


    public final ArrayList<RecommendedApp> getUserApps() {
        return getUserSourceApps(1005);
    }

    /**
     * Collects the visible device apps of the block with this key, or of every block when id is
     * 1005, then sorts them by saved position.
     */
    public final ArrayList<AppDevice> getDeviceAppsById(long id) {
        ArrayList<AppDevice> transfer = new ArrayList<>();
        if (context == null) {
            return transfer;
        }
        LongSparseArray<Pair<String, ArrayList<AppDevice>>> data = InstalledAppsLiveData.getInstance(context).getValue();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                long k = data.keyAt(i);
                if (k == id || id == 1005) {
                    ArrayList<AppDevice> values = data.get(k).second;

                    for (AppDevice av : values) {
                        // An app is visible when it can be hidden and the user subscribed to it,
                        // in developer mode, or when the device is unlocked and the app can be
                        // hidden.
                        if ((av.canHide() && PrefHelper.isSubscribed(context, av.getPackageName())) || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && av.canHide())) {
                            transfer.add(av);
                        }
                    }

                }
            }
        }
        if (!transfer.isEmpty()) {
            // A saved position of 0 means none was saved; fall back to the default order
            Collections.sort(transfer, (o1, o2) -> {
                String key1;

                int apos1 = o1.order;
                int apos2 = o2.order;

                // Positions are read from the application context's preferences under the key
                // "(d_<id>)_<package>". With id 1005 this is a different key from the one each
                // block's own row writes.
                if (ApplicationBase.getAppContext() != null) {
                    key1 = "(d_" + id + ")" + "_" + o1.getPackageName();
                    apos1 = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), key1);

                    String key2;
                    key2 = "(d_" + id + ")" + "_" + o2.getPackageName();
                    apos2 = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), key2);

                }

                if (apos1 == 0) {
                    apos1 = o1.order;
                }
                if (apos2 == 0) {
                    apos2 = o2.order;
                }
                // Ascending: an app saved at 2 sorts before an unsaved app whose order is 5, since
                // 2 - 5 is negative.
                return apos1 - apos2;
            });

        }

        return transfer;
    }

    /**
     * Gathers visible apps of non-operator blocks whose id equals id or 1005, in the block order
     * given by getSortedBlocks. Empty when there is no context, no data or no blocks.
     */
    public final ArrayList<RecommendedApp> getUserSourceApps(long id) {
        ArrayList<RecommendedApp> transfer = new ArrayList<>();
        if (context == null) {
            return transfer;
        }
        HashMap<Long, SourceBlock> sourceApps = InstalledAppsLiveData2.getInstance(context).getValue();
        if (sourceApps != null) {
            boolean available;
            ArrayList<SourceBlock> blocks = InstalledAppsLiveData2.getSortedBlocks(getActivity(), sourceApps);
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i).id == id || blocks.get(i).id == 1005) {

                        ArrayList<RecommendedApp> values = blocks.get(i).getApps();
                        // Operator blocks and blocks with no app list are skipped here;
                        // getOperatorSourceApps takes the opposite set.
                        if (values == null || blocks.get(i).isOperator) {
                            continue;
                        }
                        for (RecommendedApp rv : values) {
                            available = false;
                            if (rv.canHide() && PrefHelper.isSubscribed(context, rv.app.packageName)) {
                                available = true;
                            }
                            if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && rv.canHide())) {
                                transfer.add(rv);
                            }
                        }

                    }
                }
            }
        }
        return transfer;
    }

    /**
     * Same as getUserSourceApps but keeps only blocks marked as operator.
     */
    public final ArrayList<RecommendedApp> getOperatorSourceApps(long id) {
        ArrayList<RecommendedApp> transfer = new ArrayList<>();
        if (context == null) {
            return transfer;
        }
        HashMap<Long, SourceBlock> sourceApps = InstalledAppsLiveData2.getInstance(context).getValue();
        if (sourceApps != null) {
            boolean available;
            ArrayList<SourceBlock> blocks = InstalledAppsLiveData2.getSortedBlocks(getActivity(), sourceApps);
            if (blocks != null) {
                for (int i = 0; i < blocks.size(); i++) {
                    if (blocks.get(i).id == id || blocks.get(i).id == 1005) {

                        ArrayList<RecommendedApp> values = blocks.get(i).getApps();
                        if (values == null || !blocks.get(i).isOperator) {
                            continue;
                        }
                        for (RecommendedApp rv : values) {
                            available = false;
                            if (rv.canHide() && PrefHelper.isSubscribed(context, rv.app.packageName)) {
                                available = true;
                            }
                            if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && rv.canHide())) {
                                transfer.add(rv);
                            }
                        }

                    }
                }
            }
        }
        return transfer;
    }

    /**
     * Builds the action list for a long-pressed app and shows it in the activity's right panel.
     * The actions are a title, then open, settings and uninstall (ids 1 to 3, device apps only), a
     * visibility toggle (4), sort (5), and any extra actions from the application. The callback
     * runs the matching step and then reports the id to trackAction.
     */
    public final void showActions(Object obj) {
        ActivityMain activity = (ActivityMain) getActivity();
        ArrayList<GuidedAction> actions = new ArrayList<>();
        String packageName = "";
        boolean canHide = false;

        GuidedAction title = new GuidedAction.Builder(activity)
                .id(-9223372036854775804L)
                .title(getString(R.string.actions))
                .build();
        actions.add(title);

        if (obj instanceof AppDevice) {
            AppDevice ai = (AppDevice) obj;
            packageName = ai.getPackageName();
            canHide = ai.canHide();
            GuidedAction open = new GuidedAction.Builder(context)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch))
                    .title(R.string.app_option_open)
                    .description(R.string.app_option_open_description)
                    .build();
            actions.add(open);

            GuidedAction settings = new GuidedAction.Builder(context)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_setting))
                    .title(R.string.app_option_settings)
                    .description(R.string.app_option_settings_description)
                    .build();
            actions.add(settings);

            try {
                GuidedAction uninstall = new GuidedAction.Builder(context)
                        .id(3)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_uninstall))
                        .title(R.string.app_option_uninstall)
                        .description(R.string.app_option_uninstall_description)
                        .build();
                actions.add(uninstall);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (obj instanceof RecommendedApp) {
            RecommendedApp rvi = (RecommendedApp) obj;
            packageName = rvi.getPackageName();
            // For source apps only the package and hide flag are read; they get no open, settings
            // or uninstall actions.
            canHide = rvi.app.canHide;

        }

        {

            // visible means the app is subscribed and can be hidden; the toggle's label offers the
            // opposite state.
            boolean visible = false;
            if (PrefHelper.isSubscribed(context, packageName) && canHide) {
                visible = true;
            }

            Drawable img = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);
            // The toggle is offered only on an unlocked device and for apps that can be hidden.
            if (canHide && DeviceInfo.isUnlocked()) {
                GuidedAction visibilityToggle =
                        new GuidedAction.Builder(context)
                                .id(4)
                                .icon(img)
                                .title(visible ? context.getString(R.string.unvisible) : context.getString(R.string.visible))
                                .description(visible ? context.getString(R.string.unvisible) : context.getString(R.string.visible))
                                .build();
                actions.add(visibilityToggle);
            }
        }


        GuidedAction sp = new GuidedAction.Builder(context)
                .id(5)
                .icon(R.drawable.orb_sort)
                .title(context.getString(R.string.sort))
                .description(context.getString(R.string.sort))
                .build();
        actions.add(sp);


        actions.addAll(ApplicationBase.getExtraActions(getActivity()));

        ActionDialog rightActionsFragment = ActionDialog.newInstance(actions);
        rightActionsFragment.setTarget(obj);
        String finalPackageName = packageName;
        // Ids outside 1 to 5, such as the title and extra actions, skip the switch but are still
        // passed to trackAction.
        rightActionsFragment.setCallback(action -> {

            switch ((int) action.getId()) {
                case 1:
                    // The play-pause broadcast is sent before the app is launched.
                    ActivityMain.sendPlayPauseBroadcast(getActivity());
                    AppUtils2.launchApp(context, finalPackageName);
                    break;
                case 2:
                    AppUtils2.openAppDetails(context, finalPackageName);
                    break;
                case 3:
                    // An activity for the uninstall intent may be missing, so a failed start is
                    // caught and logged.
                    try {
                        Uri packageURI = Uri.parse("package:" + finalPackageName);
                        Intent uninstapp = new Intent(Intent.ACTION_DELETE, packageURI);
                        startActivity(uninstapp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                {
                    // Flips the app's subscription, marks it as changed, then calls onResume so
                    // every row reloads with the new visibility.
                    PrefHelper.putValue(context, finalPackageName, !PrefHelper.isSubscribed(context, finalPackageName));
                    PrefHelper.setChangeAppFlag(context, finalPackageName, true);
                    onResume();
                }
                break;
                case 5: {
                    enterSortMode();
                    break;
                }

            }

            ApplicationBase.trackAction(activity, (int) action.getId());

        });
        activity.showRightActions(rightActionsFragment);
    }

    /**
     * Builds the initial rows in this order: the banner (developer mode with no filter), operator
     * apps (header 24), user apps (header 23), then device apps (header 22). Each app row is added
     * only when its adapter is non-empty. Its adapters are the shared ones, so later refreshes
     * update these rows in place.
     */
    public final ArrayList<Object> buildRows() {
        ArrayList<Object> rows = new ArrayList<>();
        if (context == null) {
            return rows;
        }

        if (DeviceInfo.isDeveloperMode() && filter.isEmpty()) {
            List<BannerItem> items = new ArrayList<>();
            items.add(new BannerItem("(DEV) " + context.getString(R.string.banner), context.getString(R.string.banner), "", context.getString(R.string.toast_build_module_disable), R.drawable.main_banner_donate, false, 16));
            bannerAdapter.setItems(items, null);
            rows.add(new AdapterListRow2(bannerAdapter));
        }

        if (AppConfig.isAppsEnabled()) {
            if (AppConfig.isAppCloudEnabled()) {
                String title = StringUtils.buildTitle(AppConfig.isAppCloudEnabled(), true, true, context.getResources().getString(R.string.main_apps_cloud));
                operatorAppsAdapter.setItems(getOperatorApps(), null);
                if (operatorAppsAdapter.size() > 0) {
                    rows.add(new IndexedListRow(new SortedHeaderItem(24L, title, R.drawable.ic_menu_apps_operator), operatorAppsAdapter, 2, 15));
                }
            }

            if (AppConfig.isAppUserEnabled()) {
                String title = StringUtils.buildTitle(AppConfig.isAppUserEnabled(), true, true, context.getResources().getString(R.string.main_apps_user));
                userAppsAdapter.setItems(getUserApps(), null);
                if (userAppsAdapter.size() > 0) {
                    rows.add(new IndexedListRow(new SortedHeaderItem(23L, title, R.drawable.ic_menu_apps_user), userAppsAdapter, 2, 15));
                }
            }
        }
        if (AppConfig.isDeviceAppsEnabled() && PrefHelper.isShowApp(context)) {
            String title = StringUtils.buildTitle(AppConfig.isDeviceAppsEnabled(), true, true, context.getResources().getString(R.string.applications_device));
            deviceAppsAdapter.setItems(getDeviceApps(), null);
            if (deviceAppsAdapter.size() > 0) {
                rows.add(new IndexedListRow(new SortedHeaderItem(22L, title, R.drawable.ic_menu_apps_device), deviceAppsAdapter, 2, 15));
            }
        }

        return rows;
    }


    /**
     * Matches the rows to a source-block map. First it drops rows whose non-negative id is missing
     * from the map, or whose block id differs from the header id and whose apps differ. Then it
     * inserts rows for new blocks in sorted order and asks every row to rebind its items. Rows
     * with negative ids belong to applyDeviceApps and are kept.
     */
    public final void applySourceBlocks(HashMap<Long, SourceBlock> data) {
        if (data == null || rowsAdapter == null) {
            return;
        }

        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (rowsAdapter.get(i) instanceof IndexedListRow) {
                long key = ((IndexedListRow) rowsAdapter.get(i)).getId();
                if (key >= 0 && !data.containsKey(key)) {
                    rowsAdapter.removeItems(i, 1);
                    i--;
                } else {
                    SourceBlock block = data.get(key);
                    if (block != null && block.id != ((IndexedListRow) rowsAdapter.get(i)).getHeaderItem().getId() && !sameApps(block.getApps(), (ArrayObjectAdapter) ((IndexedListRow) rowsAdapter.get(i)).getAdapter())) {
                        rowsAdapter.removeItems(i, 1);
                        i--;
                    }
                }
            }
        }

        // Maps each remaining app row's id to its current index, so existing rows can be located
        // in sorted-block order.
        HashMap<Long, Integer> existingRowIds = new HashMap<>();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            try {
                if (rowsAdapter.get(i) instanceof IndexedListRow) {
                    existingRowIds.put(((IndexedListRow) rowsAdapter.get(i)).getId(), i);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ArrayList<SourceBlock> sortedBlocks = InstalledAppsLiveData2.getSortedBlocks(getActivity(), data);

        if (sortedBlocks != null) {
            // For each sorted block, the index of its row, or -1 when it has no row yet.
            int[] existingRows = new int[sortedBlocks.size()];

            for (int i = 0; i < sortedBlocks.size(); i++) {
                SourceBlock block = sortedBlocks.get(i);
                if (existingRowIds.containsKey(block.id)) {
                    int rowIndex = existingRowIds.get(block.id);
                    existingRows[i] = rowIndex;
                } else {
                    existingRows[i] = -1;
                }
            }

            // lastRow is the index where the next new row goes: just after the previous existing
            // row. For example, with existingRows [1, -1, 2], block 0 gives lastRow 2, block 1 is
            // inserted at 2 and block 2's index becomes 3, and lastRow ends at 4.
            int lastRow = 0;
            for (int i = 0; i < sortedBlocks.size(); i++) {
                if (existingRows[i] == -1) {


                    SourceBlock block = sortedBlocks.get(i);
                    ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenterSelector);

                    ArrayList<RecommendedApp> apps = block.getApps();
                    if (apps != null) {
                        for (RecommendedApp av : apps) {
                            boolean available = false;
                            if (av.canHide() && PrefHelper.isSubscribed(context, av.app.packageName)) {
                                available = true;
                            }
                            if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && av.canHide())) {
                                objectAdapter.add(av);
                            }
                        }
                    }
                    // Filter by the selected header
                    boolean properRow = true;
                    if (headerId == 23) {
                        properRow = !block.isOperator;
                    } else if (headerId == 24) {
                        properRow = block.isOperator;
                    }

                    // Beyond the operator/user split, a block is shown when there is no filter,
                    // its name or id matches the filter, its id equals headerId, or headerId is
                    // 20.
                    if (properRow && (filter.isEmpty() || filter.equalsIgnoreCase(block.name) || filter.equalsIgnoreCase(String.valueOf(block.id)) || headerId == block.id || headerId == 20)) {
                        boolean appEnabled = PrefHelper.isItemEnabled(context, "app_" + block.id);
                        // A locked device shows the block only when its "app_<id>" item is
                        // enabled.
                        if (DeviceInfo.isUnlocked() || appEnabled) {

                            if (objectAdapter.size() > 0) {

                                IndexedListRow newRow = new IndexedListRow(new SortedHeaderItem(block.id, block.name, block.iconUrl, block.isOperator ? R.drawable.ic_menu_apps_operator : R.drawable.ic_menu_apps_user), objectAdapter, 2, 15);
                                if (rowsAdapter.size() > lastRow) {
                                    rowsAdapter.add(lastRow, newRow);
                                } else {
                                    rowsAdapter.add(newRow);
                                }
                            }

                        }

                    }

                    // Later existing rows are shifted by the inserted row
                    for (int j = i + 1; j < sortedBlocks.size(); j++) {
                        if (existingRows[j] > -1) {
                            existingRows[j] = existingRows[j] + 1;
                        }
                    }
                    lastRow = lastRow + 1;
                } else {
                    lastRow = existingRows[i];
                    lastRow = lastRow + 1;
                }

            }
        }

        // Every row's full item range is marked changed, so visible cards rebind with current
        // state. Every row is cast to ListRow.
        for (int i = 0; i < rowsAdapter.size(); i++) {
            ListRow row = (ListRow) rowsAdapter.get(i);
            if (row != null) {
                row.getAdapter().notifyItemRangeChanged(0, row.getAdapter().size());
            }
        }
    }

    /**
     * Order-sensitive: the lists match only when they have the same size and equal items at every
     * index.
     */
    public final boolean sameApps(ArrayList<RecommendedApp> newSet, ArrayObjectAdapter oldSet) {
        if (newSet.size() == oldSet.size()) {
            for (int i = 0; i < newSet.size(); i++) {
                if (!newSet.get(i).equals(oldSet.get(i))) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Matches the device-app rows, which use negative ids, to the device map. Existing rows are
     * cleared and refilled in place, and rows whose block is gone are removed at the end. Blocks
     * with no row are inserted in ascending key order, subject to the filter, section flags and
     * enable state.
     */
    public final void applyDeviceApps(LongSparseArray<Pair<String, ArrayList<AppDevice>>> data) {
        if (rowsAdapter == null || data == null) {
            return;
        }
        HashSet<Long> removeItems = new HashSet<>();
        HashSet<Long> appliedData = new HashSet<>();

        for (int i = 0; i < rowsAdapter.size(); i++) {
            if (rowsAdapter.get(i) instanceof IndexedListRow) {
                IndexedListRow indexedListRow = (IndexedListRow) rowsAdapter.get(i);
                long rowId = indexedListRow.getId();

                boolean appEnabled = PrefHelper.isItemEnabled(context, "app_" + rowId);
                // Only enabled rows (or all rows on an unlocked device) are refilled and counted
                // as applied. Other negative rows are neither refilled nor marked for removal.
                if (rowId < 0 && (DeviceInfo.isUnlocked() || appEnabled)) {

                    Pair<String, ArrayList<AppDevice>> block = data.get(rowId);
                    if (block == null || block.second == null) {
                        // Marked now and removed after the insert pass, so indexes stay valid
                        // while rows are added.
                        removeItems.add(rowId);
                        continue;
                    }
                    ArrayObjectAdapter adapter = (ArrayObjectAdapter) indexedListRow.getAdapter();
                    adapter.clear();
                    for (AppDevice av : block.second) {
                        boolean available = false;
                        if (av.canHide() && PrefHelper.isSubscribed(context, av.getPackageName())) {
                            available = true;
                        }
                        if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && av.canHide())) {
                            adapter.add(av);
                        }
                    }

                    appliedData.add(rowId);
                }
            }
        }

        for (int i = 0; i < data.size(); i++) {
            long dataKey = data.keyAt(i);
            if (!appliedData.contains(dataKey)) {
                Pair<String, ArrayList<AppDevice>> block = data.get(dataKey);
                ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenterSelector);
                if (block.second != null) {
                    for (AppDevice av : block.second) {
                        boolean available = false;
                        if (av.canHide() && PrefHelper.isSubscribed(context, av.getPackageName())) {
                            available = true;
                        }
                        if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && av.canHide())) {
                            objectAdapter.add(av);
                        }
                    }
                }

                // A new row goes after the last negative-id row whose key is smaller. For example,
                // with rows -3 and -1 at 0 and 1, key -2 is inserted at 1. When no such row
                // exists, it is appended.
                int rowIndex = rowsAdapter.size();

                for (int j = 0; j < rowsAdapter.size(); j++) {
                    long key = ((ListRow) rowsAdapter.get(j)).getId();
                    if (key < 0 && dataKey > key) {
                        rowIndex = j + 1;
                    }
                }

                if (filter.isEmpty() || filter.equalsIgnoreCase(block.first) || filter.equalsIgnoreCase(context.getString(R.string.applications_device)) || filter.equalsIgnoreCase(String.valueOf(dataKey)) || headerId == dataKey) {

                    boolean showBlock = true;
                    // Keys -3, -2 and -1 each have their own AppConfig switch; other keys are
                    // shown unless filtered.
                    if (dataKey == -3) {
                        showBlock = AppConfig.isSectionA();
                    }
                    if (dataKey == -2) {
                        showBlock = AppConfig.isSectionB();
                    }
                    if (dataKey == -1) {
                        showBlock = AppConfig.isSectionC();
                    }
                    if (showBlock) {
                        boolean appEnabled = PrefHelper.isItemEnabled(context, "app_" + dataKey);

                        if (DeviceInfo.isUnlocked() || appEnabled) {

                            if (objectAdapter.size() > 0) {
                                SortedHeaderItem hi = new SortedHeaderItem(dataKey, block.first, R.drawable.ic_menu_apps_device);
                                rowsAdapter.add(rowIndex, new IndexedListRow(hi, objectAdapter, 2, 15));
                            }
                        }
                    }


                }

            }
        }


        for (int i = 0; i < rowsAdapter.size(); i++) {
            long rowId = ((ListRow) rowsAdapter.get(i)).getId();
            if (removeItems.contains(rowId)) {
                rowsAdapter.removeItems(i, 1);
                i--;
            }
        }


    }

    /**
     * True when the block under id has at least one app passing the visibility filter and its
     * "app_<id>" item is enabled or the device is unlocked. It uses the application context, so it
     * needs no fragment. It returns false for null data.
     */
    public static boolean hasVisibleApps(LongSparseArray<Pair<String, ArrayList<AppDevice>>> data, long id) {
        if (data != null) {
            Pair<String, ArrayList<AppDevice>> block = data.get(id);
            ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter();
            if (block.second != null) {
                for (AppDevice av : block.second) {
                    boolean available = false;

                    if (av.canHide() && PrefHelper.isSubscribed(ApplicationBase.getAppContext(), av.getPackageName())) {
                        available = true;
                    }
                    if (available || DeviceInfo.isDeveloperMode() || (DeviceInfo.isUnlocked() && av.canHide())) {
                        objectAdapter.add(av);
                    }
                }
            }

            boolean appEnabled = PrefHelper.isItemEnabled(ApplicationBase.getAppContext(), "app_" + id);

            if (DeviceInfo.isUnlocked() || appEnabled) {

                if (objectAdapter.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrolls the most recently bound app row, and only when the position actually changes.
     */
    public void setIndexedSelectedPosition(int num) {
        if (indexedRowGrid != null && indexedRowGrid.getSelectedPosition() != num) {
            indexedRowGrid.setSelectedPosition(num);
        }
    }

    /**
     * Same as newInstance.
     */
    public static HomeRowsFragment3 create(HeaderItem headerItem) {
        return newInstance(headerItem);
    }

    // The home screen hands the remote's keys on to the page: right, left, down and up move the sorted app, or slide
    // the banner row to and from the margin
    public boolean onContentShown() {
        return moveSelectedRight();
    }

    public boolean focusRow() {
        return moveSelectedLeft();
    }

    public boolean hasFocusedRow() {
        return moveSelectedNext();
    }

    public boolean isFirstRowActive() {
        return moveSelectedPrevious();
    }

    /** Back while the apps are sorted ends the sorting. */
    public boolean handleBack() {
        if (isExitable()) {
            exitContent();
            return true;
        }
        return false;
    }

    /**
     * Back is taken here only while sort mode is on.
     */
    public boolean isExitable() {
        return isSortMode();
    }

    /**
     * Ends sorting and asks the parent MainTvFragment to refresh its title, replacing the sort
     * title set in enterSortMode.
     */
    public void exitContent() {
        exitSortMode();
        if (getParentFragment() instanceof MainTvFragment) {
            ((MainTvFragment) getParentFragment()).refreshTitle();
        }
    }

    /**
     * Forwards to setIndexedSelectedPosition, so it moves within the last bound app row rather
     * than choosing a row.
     */
    public void setRow(int position) {
        setIndexedSelectedPosition(position);
    }
}

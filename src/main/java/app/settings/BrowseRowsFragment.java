/*
 * Builds the Leanback rows screen for one home-screen header: an optional banner row, then one row
 * per page taken from the shared PagesLiveData store. onCreate reads the header id and title that
 * newInstance stored and sets up presenters that capture the banner grid and the page grid as they
 * bind. It also registers pagesObserver, whose every update runs rebuildRows and then moves the
 * banner row back to the top. A handler task, autoScrollTask, reposts itself every five seconds
 * and advances the banner while headers are showing, and onDestroy cancels it and unregisters the
 * observer. The banner-shift animations and the selection flag are reached through small public
 * wrappers.
 */
package app.settings;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BrowseRowsFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them, so all
     * per-header input travels through the arguments bundle built in newInstance.
     */
    public BrowseRowsFragment() {
    }

    /**
     * Handed to the host browse fragment through getMainFragmentAdapter, and onCreate uses its
     * fragment host to report that data is ready.
     */
    private BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter =
            new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    /**
     * Created only once, in onCreate, and only while still null. It holds the AdapterListRow2
     * banner row and the IndexedListRow page rows, and rebuildRows edits it in place.
     */
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Starts empty so that autoScrollTask's size check fails when no banner row was built.
     * onCreate replaces it only when it adds the banner.
     */
    private ArrayObjectAdapter bannerAdapter = new ArrayObjectAdapter();

    private PresenterSelector presenterSelector;

    /**
     * Grid of the banner row, captured each time that row binds. It stays null until then, and
     * every banner method checks for that before using it.
     */
    private HorizontalGridView subs;
    /**
     * Overwritten by each IndexedListRow bind, so with several page rows it holds whichever row
     * bound most recently.
     */
    private HorizontalGridView gridView;

    /**
     * Runs both autoScrollTask and the delayed banner animation on the looper of the thread that
     * created the fragment.
     */
    private Handler handler = new Handler();
    private Object selectedItem;

    /**
     * Set by the selection listener when a selection in the last row cannot be matched to an index
     * in that row's adapter. Read through getSelectionFlag and isFirstPage.
     */
    private boolean selectionFlag = false;
    private int topPadding;
    /**
     * newInstance writes the arguments and onCreate reads them, so both use this key and
     * headerTitleKey.
     */
    private static String headerIdKey = "header_id";
    private static String headerTitleKey = "header_title";
    /**
     * Stays -1 when there are no arguments, and requestedTitle stays empty. With an empty title,
     * rebuildRows applies no title filter.
     */
    private int requestedType = -1;
    private String requestedTitle = "";

    private Context context = null;

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A single selector is shared by the banner adapter and by every page-row adapter that
        // rebuildRows creates.
        presenterSelector = new CardPresenterSelector(getActivity());
        this.context = getActivity();

        // Picks the row presenter by the row's class: the banner row gets HeaderRowPresenter and
        // page rows get RowHeaderPresenter2.
        ClassPresenterSelector presenters = new ClassPresenterSelector();
        presenters.addClassPresenter(AdapterListRow2.class, new HeaderRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                // Kept so autoScrollTask, the selection listener and the shift animations can move
                // and scroll the banner grid.
                subs = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });
        presenters.addClassPresenter(IndexedListRow.class, new RowHeaderPresenter2() {
            @Override
            public void onBindRowViewHolder(final RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                // Kept so that setGridPosition can move the selection inside this row
                gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });


        // Arguments exist only when the fragment was built through newInstance. Otherwise the
        // defaults of no type filter and no title filter remain.
        if (getArguments() != null && getArguments().containsKey(headerIdKey)) {
            requestedType = getArguments().getInt(headerIdKey);
            requestedTitle = getArguments().getString(headerTitleKey, "");
        }

        topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // The guard keeps the adapter setup, the banner row and the forever-observer registration
        // from happening twice on one instance.
        if (rowsAdapter == null) {

            ArrayObjectAdapter bannerItemsAdapter = new ArrayObjectAdapter(presenterSelector);
            ArrayObjectAdapter rowsItemsAdapter = new ArrayObjectAdapter(presenterSelector);

            rowsAdapter = new ArrayObjectAdapter(presenters);
            setAdapter(rowsAdapter);


            // Add the banner row
            if (DeviceInfo.isDeveloperMode() && requestedType == 30) {
                // Replaces the empty placeholder so that autoScrollTask sees the banner items.
                bannerAdapter = new ArrayObjectAdapter(presenterSelector);

                List<ContentItem2> bannerItems = new ArrayList<>();
                bannerItems.add(
                        new BannerItem(
                                "(DEV) " + context.getString(R.string.banner),
                                context.getString(R.string.banner),
                                "",
                                getString(R.string.toast_build_module_disable),
                                R.drawable.main_banner_donate,
                                false,
                                16
                        )
                );

                for (ContentItem2 item : bannerItems) {
                    bannerAdapter.add(item);
                }
                AdapterListRow2 bannerListRow
                        = new AdapterListRow2(bannerAdapter);
                rowsAdapter.add(bannerListRow);

                // Removing before posting leaves at most one pending auto-scroll, with the first
                // advance five seconds later.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 5000);
            }
            // observeForever is not tied to the fragment lifecycle, so onDestroy has to remove the
            // observer. LiveData delivers its current value at once if it holds one, which builds
            // the page rows here.
            PagesLiveData.getInstance(context).observeForever(pagesObserver);
        }

        // Tells the host browse fragment that this page's rows are in place, so it can show them.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        // Starts with no top offset. The listener switches to topPadding when a page row is
        // selected and back to 0 for the banner.
        setAlignment(0);
        setOnItemViewClickedListener(new ActionClickListener(getActivity()));
        // A banner selection shifts the banner grid right by banner_margin_start_first only when
        // its first item is selected and headers are hidden; otherwise the shift is reset to 0. A
        // page-row selection recomputes selectionFlag, and a banner selection leaves the flag as
        // it was.
        setOnItemViewSelectedListener(new BaseOnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {

                selectedItem = item;
                if (item instanceof BannerItem) {
                    if (subs.getSelectedPosition() == 0 && !((MainTvFragment) getParentFragment()).isShowingHeaders()) {
                        subs.setTranslationX(
                                context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                    } else {
                        subs.setTranslationX(0);
                    }
                    setAlignment(0);
                } else if (row instanceof IndexedListRow) {
                    setAlignment(topPadding);
                    // The check applies only to the last row. For example, with a banner and three
                    // page rows, size is 4 and only position 3 qualifies.
                    if (getVerticalGridView() != null && rowsAdapter != null && getSelectedPosition() == rowsAdapter.size() - 1) {
                        // Start position correction
                        IndexedListRow rowItem = (IndexedListRow) row;
                        if (rowItem.getAdapter().size() > 15 && rowItem.getLayoutType() == 2) {
                            ObjectAdapter arrayAdapter = rowItem.getAdapter();

                            // Compares by equals and returns -1 when the item is missing. When
                            // AppUtils does not accept the index, the flag is set and the method
                            // returns before the reset below.
                            int j = indexOf(arrayAdapter, item);

                            if (!AppUtils.isValidIndex(j)) {
                                selectionFlag = true;
                                return;
                            }
                        }
                    }
                    // Any other page-row selection clears the flag.
                    selectionFlag = false;
                }
            }
        });
    }

    @Override
    public void requestStartPosition() {
        // Resets to the first row unless the activity is an ActivityMain whose mode is not 2.
        if (!(getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).mode != 2)) {
            setSelectedPosition(0);
            if (handler == null) handler = new Handler();
            handler.post(requestStartPosition);
        }
    }


    /**
     * Advances the banner by one item and wraps at the end: with 3 items and position 2 selected,
     * 3 is not below 3, so it goes to 0. It moves only while headers are showing but always
     * reposts itself. It stops only through removeCallbacks.
     */
    final private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (subs != null && bannerAdapter.size() > 0 && getParentFragment() instanceof MainTvFragment && ((MainTvFragment) getParentFragment()).isShowingHeaders()) {

                int position = subs.getSelectedPosition() + 1;
                if (position >= bannerAdapter.size()) {
                    position = 0;
                }
                subs.setSelectedPositionSmooth(position);
            }
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void setAlignment(int windowAlignOffsetFromTop) {
        super.setAlignment(windowAlignOffsetFromTop);
    }

    /**
     * Without the removal, the self-reposting task and the forever observer would keep running
     * after destroy. The context check covers a fragment whose onCreate never ran.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoScrollTask);
        if (context != null) {
            PagesLiveData.getInstance(context).removeObserver(pagesObserver);
        }
        super.onDestroy();
    }

    /**
     * When the banner is on its first item, restarts the five-second auto-scroll countdown. If the
     * last selection was a banner item and the grid sits exactly at the margin offset, it animates
     * back to 0 after 200 ms over 400 ms. It always returns false.
     */
    public boolean restoreBannerPosition() {

        if (subs != null && subs.getSelectedPosition() == 0) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 5000);

            if (selectedItem instanceof BannerItem &&
                    subs.getTranslationX() == context.getResources()
                            .getDimensionPixelOffset(R.dimen.banner_margin_start_first)) {
                handler.postDelayed(() ->
                        subs.animate().translationX(0).setDuration(400)
                                .setListener(new BannerAnimatorListener(this))
                                .start()
                        , 200);
            }
        }
        return false;
    }

    /**
     * Reverse of restoreBannerPosition: with the first banner item selected and no shift, it
     * animates to the margin over 200 ms. The end and cancel callbacks snap to the exact offset,
     * so the equality checks in restoreBannerPosition and the listener still match. It always
     * returns false.
     */
    public boolean moveBannerToMargin() {

        if (subs != null && subs.getSelectedPosition() == 0 && subs.getSelectedPosition() == 0 &&
                subs.getTranslationX() == 0) {
            subs
                    .animate()
                    .translationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first))
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            subs.setTranslationX(0);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            subs.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            subs.setTranslationX(context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();
        }
        return false;
    }

    /**
     * After the rebuild, finds the first AdapterListRow2 and moves it to index 0, because
     * rebuildRows may have inserted page rows before it. With no banner row, indexOld stays 0 and
     * the move is from 0 to 0.
     */
    private Observer<HashMap<Long, PageSource>> pagesObserver = new Observer<HashMap<Long, PageSource>>() {
        @Override
        public void onChanged(@Nullable HashMap<Long, PageSource> pages) {

            rebuildRows(pages);

            int indexOld = 0;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof AdapterListRow2) {
                    indexOld = i;
                    break;
                }
            }

            // Keep the banner row at the top
            rowsAdapter.move(indexOld, 0);
        }
    };

    public boolean getSelectionFlag() {
        return selectionFlag;
    }

    /**
     * Linear search using equals on each stored item, returning -1 when nothing matches.
     */
    private int indexOf(ObjectAdapter arrayObjectAdapter, Object item) {
        for (int i = 0; i < arrayObjectAdapter.size(); i++) {
            if (arrayObjectAdapter.get(i).equals(item)) return i;
        }
        return -1;
    }

    /**
     * Static accessors that let code outside the fragment reach its banner grid and stored
     * context.
     */
    public static HorizontalGridView getBannerView(BrowseRowsFragment fragment) {
        return fragment.subs;
    }

    public static Context getFragmentContext(BrowseRowsFragment fragment) {
        return fragment.context;
    }

    /**
     * Stores the header id first. For an ExtendedHeaderItem, it overwrites the id with the first
     * value of its Pair data and stores the second as the title. For example, Pair (5, "Movies")
     * gives header_id 5 and header_title "Movies".
     */
    public static BrowseRowsFragment newInstance(HeaderItem header) {

        BrowseRowsFragment fragment = new BrowseRowsFragment();
        Bundle args = new Bundle();
        args.putInt(headerIdKey, (int) header.getId());
        if (header instanceof ExtendedHeaderItem) {
            args.putInt(headerIdKey, (int) ((Pair) ((ExtendedHeaderItem) header).getData()).first);
            args.putString(headerTitleKey, ((Pair) ((ExtendedHeaderItem) header).getData()).second.toString());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works in three phases: drop rows for vanished pages, map the remaining row ids to positions,
     * then merge in rows for new pages in sorted order.
     */
    private void rebuildRows(HashMap<Long, PageSource> pages) {

        if (pages == null || rowsAdapter == null) {
            return;
        }

        // Removes page rows whose non-negative id is no longer a key, so negative ids are kept.
        // The index does not advance after a removal, so the row that shifts into position i is
        // checked next.
        for (int i = 0; i < rowsAdapter.size(); ) {
            if (rowsAdapter.get(i) instanceof IndexedListRow && rowsAdapter.get(i) instanceof IndexedListRow) {
                long id = ((IndexedListRow) rowsAdapter.get(i)).getId();
                if (id >= 0 && !pages.containsKey(id)) {
                    rowsAdapter.removeItems(i, 1);
                    continue;
                }
            }
            i++;
        }
        // Maps each page-row id to its position after the removals above.
        HashMap<Long, Integer> keyIndices = new HashMap<>();
        for (int i = 0; i < rowsAdapter.size(); i++) {
            try {
                if (rowsAdapter.get(i) instanceof IndexedListRow) {
                    keyIndices.put(((IndexedListRow) rowsAdapter.get(i)).getId(), i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Insert rows for pages that are not shown yet, keeping the existing order
        ArrayList<PageSource> toInsert = PagesLiveData.sortPages(getActivity(), pages);
        if (toInsert != null) {
            // Holds, for each sorted page, the position of its existing row, or -1 when the row
            // must be created.
            int toInsertIndices[] = new int[toInsert.size()];
            for (int i = 0; i < toInsert.size(); i++) {
                long cardId = toInsert.get(i).config.id;
                if (keyIndices.containsKey(cardId)) {
                    int index = keyIndices.get(cardId);
                    toInsertIndices[i] = index;
                } else {
                    toInsertIndices[i] = -1;
                }
            }

            // Merge walk: a new page goes in at insertTo, and an existing page moves insertTo to
            // just after itself. For example, with sorted A, B, C and only B present at 1 (banner
            // at 0), A goes in at 0 and B's index bumps to 2. insertTo becomes 3, and C is
            // appended because size is 3.
            int insertTo = 0;
            for (int pageSource = 0; pageSource < toInsert.size(); pageSource++) {
                boolean show = true;
                if (toInsertIndices[pageSource] == -1) {
                    PageSource row = toInsert.get(pageSource);
                    ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(presenterSelector);
                    if (row.cards != null) {
                        List<DealRequest> items = new ArrayList<>();
                        for (PageCard item : row.cards) {
                            items.add(new DealRequest(item));
                        }
                        arrayObjectAdapter.addAll(0, items);
                    }
                    // A non-empty requested title keeps only pages whose title or id matches it,
                    // ignoring case. The type checks below then override that result: header ids
                    // 33 and 32 without a title select by config type, and 30 shows everything.
                    if (!requestedTitle.isEmpty() && !(requestedTitle.equalsIgnoreCase(row.title) || requestedTitle.equalsIgnoreCase(String.valueOf(row.id)))) {
                        show = false;
                    }
                    if (requestedType == 33 && requestedTitle.isEmpty()) {
                        show = row.config.type.equalsIgnoreCase("DO");
                    } else if (requestedType == 32 && requestedTitle.isEmpty()) {
                        show = row.config.type.equalsIgnoreCase("D");
                    } else if (requestedType == 30) {
                        show = true;
                    }

                    if (show) {
                        // Inserts at insertTo while that is inside the list, and appends once
                        // insertTo reaches the end.
                        if (rowsAdapter.size() > insertTo) {
                            rowsAdapter.add(insertTo
                                    , new IndexedListRow(new SortedHeaderItem(
                                    row.config.id,
                                    row.title,
                                    row.subtitle,
                                    row.config.type.equals("DO") ? R.drawable.ic_menu_page_cloud : R.drawable.ic_menu_page_manual)
                                    , arrayObjectAdapter
                                    , 2
                                    , 15));
                        } else {
                            rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(
                                    row.config.id,
                                    row.title,
                                    row.subtitle,
                                    row.config.type.equals("DO") ? R.drawable.ic_menu_page_cloud : R.drawable.ic_menu_page_manual)
                                    , arrayObjectAdapter
                                    , 2
                                    , 15));
                        }
                    }

                    // Every recorded position after the insertion shifts by one, so later merge
                    // steps still point at the right existing rows.
                    for (int j = pageSource; j < toInsert.size(); j++) {
                        if (toInsertIndices[j] > -1) toInsertIndices[j]++;
                    }

                    insertTo++;
                } else {
                    insertTo = toInsertIndices[pageSource] + 1;
                }
            }

        }

        // Marks every card in every row as changed so they rebind with the current data.
        for (int i = 0; i < rowsAdapter.size(); i++) {
            ListRow lr = ((ListRow) rowsAdapter.get(i));
            if (lr != null)
                lr.getAdapter().notifyItemRangeChanged(0, lr.getAdapter().size());
        }

        Log.w("~~~", "End build");
    }

    /**
     * Moves the selection only when it differs, in the most recently bound page-row grid. It does
     * nothing before any page row has bound.
     */
    public void setGridPosition(int i) {
        if (gridView != null && gridView.getSelectedPosition() != i) {
            gridView.setSelectedPosition(i);
        }
    }

    // The home screen hands the remote's keys on to the page under these names
    public boolean focusRows() {
        return restoreBannerPosition();
    }

    public boolean onContentShown() {
        return moveBannerToMargin();
    }

    /**
     * Reports selectionFlag, as set by the selection listener.
     */
    public boolean isFirstPage() {
        return getSelectionFlag();
    }

    public void setRow(int position) {
        setGridPosition(position);
    }
}

/*
 * Builds the rows of one page of a leanback browse screen by turning a saved list of item ids into
 * rows of cards, one row for each source that supplies matching items. onCreate reads the page id
 * and player flag from the arguments, sets up the card and row presenters, creates the rows
 * adapter and fills it through populateRows, then wires up click and selection handling.
 * populateRows is the only place rows are added, and it runs again whenever the card presenter
 * reports a change. requestStartPosition moves selection and focus back to the first row when the
 * host activity allows it.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.OnItemViewSelectedListener;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Acts as the rows fragment and also as the provider of the adapter that the browse screen uses to
 * talk to it; each instance shows the page chosen by its id.
 */
public class HomeRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Every row adapter built in populateRows uses this selector, so a change in view mode changes
     * how all the cards are drawn.
     */
    public CardPresenterSelector cardSelector;
    /**
     * Read from the "id" argument in onCreate; populateRows builds rows only when it equals
     * 100020, so any other id leaves the page empty.
     */
    public int fragmentId = 0;
    /**
     * Taken from the "player_activate" argument and handed to the click listener; newInstance
     * never sets that key, so Bundle.getBoolean returns its default of false.
     */
    public boolean playerActivate = false;
    /**
     * Must be set before populateRows runs, because the saved channel ids are read through this
     * context.
     */
    public Context hostContext = null;

    /**
     * The id is kept in the arguments Bundle rather than a field, so it survives when the
     * framework recreates the fragment through the no-argument constructor.
     */
    public static HomeRowsFragment newInstance(int id) {
        HomeRowsFragment fragment = new HomeRowsFragment();

        Bundle args = new Bundle();
        args.putInt("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created once in onCreate; until then populateRows sees null and does nothing.
     */
    public ArrayObjectAdapter rowsAdapter;
    public HeaderRowPresenter rowPresenter;
    public int startPosition;
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter;

    {
        // the browse screen asks for the page's adapter as soon as the page is created
        mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    /**
     * Android calls onAttach before onCreate, so on first attach rowsAdapter is still null here
     * and this populateRows call returns at once.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        populateRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This value decides in populateRows whether any rows are built at all.
        fragmentId = getArguments().getInt("id", 0);

        cardSelector = new CardPresenterSelector(getActivity());
        cardSelector.viewMode = ActivityMain.getViewMode();
        // Any change reported by the card presenter clears and rebuilds every row, so cards are
        // redrawn with the new presentation.
        cardSelector.changeListener = changed -> populateRows();
        new ArrayObjectAdapter(cardSelector);
        // This is assigned before the populateRows call further down, which needs it to read the
        // saved ids.
        hostContext = getActivity();

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        rowPresenter = new HeaderRowPresenter(false, false, false);

        // IndexedListRow is the only class mapped here, and it is the only row type populateRows
        // adds.
        presenterSelector.addClassPresenter(IndexedListRow.class, rowPresenter);

        if (getArguments() != null) {
            playerActivate = getArguments().getBoolean("player_activate");
        }

        // Read once here and captured by the selection listener below, so the resource is not
        // looked up on each selection change.
        final int STABLE_OFFSET_POPUP = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        startPosition = 0;
        setAlignment(0);

        // The adapter is created and attached only once, and populateRows then fills it, because
        // the earlier call from onAttach found no adapter.
        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(presenterSelector);
            setAdapter(rowsAdapter);
            populateRows();
        }

        // The browse host is told the page's data is ready only when a host is attached; with no
        // host the notification is skipped.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null)
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());

        setOnItemViewClickedListener(new ActionClickListener(getActivity(), playerActivate));
        // Banner items align at offset 0, and every other item is offset by the top padding
        // dimension; for example, with a 48px dimension, selecting an ordinary card moves the list
        // so its row sits 48px from the top.
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof BannerItem) {
                setAlignment(0);
            } else {
                setAlignment(STABLE_OFFSET_POPUP);
            }
        });
    }

    /**
     * This returns without doing anything when the activity is an ActivityMain whose screenMode is
     * not 2; otherwise it selects row 0 and focuses the grid and its first child.
     */
    @Override
    public void requestStartPosition() {

        if ((getActivity() instanceof ActivityMain)
                && (((ActivityMain) getActivity()).screenMode != 2))
            return;

        setSelectedPosition(0);
        if (getVerticalGridView() != null) {
            getVerticalGridView().setSelectedPosition(0);
            getVerticalGridView().requestFocus();
            if (getVerticalGridView().getChildAt(0) != null) {
                getVerticalGridView().getChildAt(0).requestFocus();
            }
        }

        // The handler is created on first use and bound to the calling thread's looper, so the
        // posted runnable runs after this call returns.
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(requestStartPosition);
    }

    @Override
    public void setAlignment(int windowAlignOffsetTop) {
        super.setAlignment(windowAlignOffsetTop);
    }

    /**
     * Rebuilds all rows from the saved id list and works through up to eight item sources in a
     * fixed order. Each item whose id is still in the list is removed from the list and added to
     * that source's row, so an id matched by an earlier source is never shown again by a later
     * one. For example, with saved ids [7, 3] and 3 supplied by the first source, the first row
     * gets item 3, the list becomes [7], and only the later sources can match 7.
     */
    public final void populateRows() {
        if (rowsAdapter != null) {

            // Rows are cleared first so that repeated calls, for example from the change listener,
            // replace the rows instead of stacking duplicates.
            rowsAdapter.clear();

            getResources().getString(R.string.hidden_partitions);

            // Home
            if (fragmentId == 100020) {

                // The ids are copied into a new ArrayList because the loops below remove each id
                // as it is matched.
                List<Integer> list = new ArrayList<>(PrefHelper.getChannelIds(hostContext));

                // Main Partitions
                if (!list.isEmpty()) {

                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    MainBrowseFragment mainFragment = new MainBrowseFragment();
                    // Section items are the first source, so they take priority over every later
                    // row for any shared id.
                    final List<ActionItem> mainList = mainFragment.buildSectionItems(true, requireContext(), null);

                    for (ActionItem c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            // Removing an Integer object removes by value, not by index: with list
                            // [5, 12] and item id 12, this leaves [5], while remove(12) as an int
                            // would address index 12 and throw.
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    // A row is added only when it has at least one card; header id 100 marks this
                    // first row, 101 the second, and every later row uses 102.
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(100, getResources().getString(R.string.params) + " • " + getResources().getString(R.string.main_partitions), R.drawable.ic_menu_header_partition ), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // Extra Partitions
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    MainBrowseFragment mainFragment = new MainBrowseFragment();
                    // The second source is the settings items, and it only sees ids the section
                    // items did not take.
                    List<ActionItem> mainList = mainFragment.buildSettingsItems(true, requireContext());
                    for (ActionItem c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(101, getResources().getString(R.string.params) + " • " + getResources().getString(R.string.main_extra), R.drawable.ic_menu_header_partition), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // Params
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    MainBrowseFragment mainFragment = new MainBrowseFragment();
                    // The third source is the main menu items.
                    List<ActionItem> mainList = mainFragment.buildMainMenuItems(true, requireContext());
                    for (ActionItem c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.params) + " • " + getResources().getString(R.string.params), R.drawable.ic_params_main), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // Setting Partitions
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    SettingsRowsFragment mainFragment = new SettingsRowsFragment();
                    // Settings items come as ContentItem2 objects, and these are matched by item
                    // id exactly as the ActionItem sources are.
                    List<ContentItem2> mainList = mainFragment.getAppSettingItems(true, requireContext());
                    for (ContentItem2 c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.setting_title) + " • " + getResources().getString(R.string.setting_title_row1), R.drawable.ic_menu_header_settingapp), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // Once the list is empty, this check and every later one skip their source
                // completely, so those items are never built.
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    SettingsRowsFragment mainFragment = new SettingsRowsFragment();
                    List<ContentItem2> mainList = mainFragment.getContentSettingItems(true, requireContext());
                    for (ContentItem2 c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.setting_title) + " • " + getResources().getString(R.string.setting_title_row2), R.drawable.ic_menu_header_settingcontent ), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // The service items come from a throwaway HomeSettingsFragment, which is used only
                // as a builder of item lists.
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    HomeSettingsFragment mainFragment = new HomeSettingsFragment();
                    List<ContentItem2> mainList = mainFragment.getServiceItems(true, requireContext());
                    for (ContentItem2 c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.system) + " • " + getResources().getString(R.string.service), R.drawable.ic_profile_service ), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // The Android items row uses the same icon as the information row that follows.
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    HomeSettingsFragment mainFragment = new HomeSettingsFragment();
                    List<ContentItem2> mainList = mainFragment.getAndroidItems(true, requireContext());
                    for (ContentItem2 c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.system) + " • " + getResources().getString(R.string.android), R.drawable.ic_profile_info ), menuAdapter, 2, Integer.MAX_VALUE));
                }

                // This is the last source; any ids still left in the list after it match no item
                // and are dropped without showing a card.
                if (!list.isEmpty()) {
                    ArrayObjectAdapter menuAdapter = new ArrayObjectAdapter(cardSelector);
                    HomeSettingsFragment mainFragment = new HomeSettingsFragment();
                    List<ContentItem2> mainList = mainFragment.getInfoItems(true, requireContext());
                    for (ContentItem2 c : mainList) {
                        if (list.indexOf((int)c.getItemId()) != -1) {
                            list.remove(Integer.valueOf((int)c.getItemId()));
                            menuAdapter.add(c);
                        }
                    }
                    if (menuAdapter.size() != 0)
                        rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(102, getResources().getString(R.string.system) + " • " + getResources().getString(R.string.information), R.drawable.ic_profile_info ), menuAdapter, 2, Integer.MAX_VALUE));
                }
            }
        }
    }

    /**
     * The fragment framework needs a public constructor with no arguments to recreate the
     * fragment, and the page id then comes back from the saved arguments.
     */
    public HomeRowsFragment() {
        new ArrayObjectAdapter();
        mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);
    }

    /**
     * The boxed id is unboxed when it is passed on, so a null id throws a NullPointerException.
     */
    public static HomeRowsFragment create(Integer id) {
        return newInstance(id);
    }
}

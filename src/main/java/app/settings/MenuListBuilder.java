/*
 * Builds and edits the header rows of a Leanback side menu held in one shared ArrayObjectAdapter,
 * one section at a time, chosen by the static ActivityMain.currentPage. Rebuild methods and the
 * LiveData observers replace the whole adapter contents. Expand, toggle and collapse methods copy
 * the current rows, insert or drop child rows around a selected index, then publish with setItems.
 * Each ExtendedHeaderItem's expand icon marks its role: ic_more_menu and ic_less_menu for closed
 * and open group headers, ic_menu_empty for leaf rows, anything else for plain headers. The shared
 * needsExpand flag lets at most one group open by itself per build.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.PageRow;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MenuListBuilder {
    /**
     * Every read and every setItems call goes to this adapter. Indices passed into the expand,
     * toggle and collapse methods must come from its current contents, because those methods call
     * get on it directly with the index they were given.
     */
    public ArrayObjectAdapter mRowsAdapter;

    /**
     * Supplies strings, preferences and LiveData singletons. Only createChannelsRows,
     * buildChannelRows and buildMain test it for null; the other builders dereference it directly,
     * so it must be set before they run.
     */
    public Context context;

    /**
     * Stores both references as given. Nothing is built here, so the adapter stays as the caller
     * left it until a rebuild, build or start method runs.
     */
    public MenuListBuilder(Context context, ArrayObjectAdapter rowsAdapter) {
        this.mRowsAdapter = rowsAdapter;
        this.context = context;
    }

    /**
     * Replaces the adapter contents with the pages section, but only while
     * ActivityMain.currentPage is 100025; on any other value it returns without touching the
     * adapter. Order: optional Main header, the all-pages header, the group rows from
     * buildPagesRows, then an optional divider with the params entry, then the optional ads entry.
     */
    public final void rebuildPagesMenu() {
        if (ActivityMain.currentPage == 100025) {
            ArrayList<Object> rows = new ArrayList<>();

            // Main appears when the device is unlocked or MainBrowseFragment reports visible
            // content. Every section builder here opens with the same test, so when Main is
            // present it sits at index 0.
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            String title = StringUtils.buildTitle(AppConfig2.showAllPagesPrefix(), AppConfig2.showAllPagesSuffix(), context.getString(R.string.all_pages));

            // buildPagesRows reads and may clear needsExpand. The first non-empty group it reaches
            // while the flag is true comes back with its page rows already placed under it; the
            // other groups come back as bare headers.
            ArrayList<PageRow> rowsExtra = buildPagesRows(PagesLiveData.getInstance(context).getValue());
            // The header gets ic_menu_empty instead of ic_less_menu when rowsExtra is empty, for
            // example when neither cloud nor user pages exist. nextExpandableIndex and
            // nextVisibleIndex then pass over it as they pass over leaf rows.
            ExtendedHeaderItem header = new ExtendedHeaderItem(30L, Pair.create(30, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_page, rowsExtra.isEmpty() ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1);
            rows.add(new PageRow(header));
            rows.addAll(rowsExtra);
            // Params needs the config flag and either an unlocked device or menu entry 100027
            // enabled in preferences. The DividerRow goes in first. The collapse methods copy
            // non-PageRow items unchanged, so the divider survives collapsing.
            if (AppConfig.showPagesParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String titleParams = StringUtils.buildTitle(AppConfig2.showPagesParamsPrefix(), AppConfig2.showPagesParamsSuffix(), context.getString(R.string.params));
                ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_pages, 1);
                rows.add(new PageRow(headerParams));
            }
            if (AppConfig.showAdsRow()) {
                // Ads entry with id 60 and an empty name. collapseRowsKeepParams keeps any
                // nameless row inside its range, so that collapse does not remove this entry.
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }
            // setItems with a null DiffCallback swaps in the whole new list at once instead of
            // diffing it against the old rows.
            mRowsAdapter.setItems(rows, null);

        }
    }

    /**
     * Builds a short channels list and returns it without touching the adapter: Main, the
     * all-channels header, optional params and ads. Unlike buildChannelRows it adds no category,
     * favourite or per-category rows. In the non-null branch the all-channels header gets
     * ic_less_menu whatever the content.
     */
    public ArrayList<Object> createChannelsRows() {
        // String resources cannot be read without a context, so the null branch uses a hard-coded
        // "Main" title and returns at most that one row.
        if (context == null) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, "Main", R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            return rows;
        } else {
            ArrayList<Object> rows = new ArrayList<>();

            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {

                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            String title = TextFormatter.formatHeaderRes(context, R.string.channels_all);
            // Id 10 with Pair first 1 is the same tag that buildChannelRows gives its all-channels
            // header.
            ExtendedHeaderItem header = new ExtendedHeaderItem(10L, Pair.create(1, ""), title, R.drawable.ic_menu_channels, R.drawable.ic_less_menu, 1);
            rows.add(new PageRow(header));
            if (AppConfig.showChannelsParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String titleParams = StringUtils.buildTitle(AppConfig2.showChannelsParamsPrefix(), AppConfig2.showChannelsParamsSuffix(), context.getString(R.string.params));
                ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_channels, 1);
                rows.add(new PageRow(headerParams));
            }
            if (AppConfig.showAdsRow()) {
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }

            return rows;
        }
    }

    /**
     * True only when a PageRow follows pos and its expand icon is none of ic_more_menu,
     * ic_less_menu and ic_menu_empty. It is false at the end of the list or when a DividerRow
     * follows. The expand methods collapse instead of inserting when this is true. It performs the
     * same test as isSeparatorAfter.
     */
    public boolean isPlainHeaderAfter(int pos) {
        boolean collapse = false;
        // The size check keeps pos + 1 in range. The casts below assume any PageRow found there
        // carries an ExtendedHeaderItem.
        if (mRowsAdapter.size() > pos + 1 && mRowsAdapter.get(pos + 1) instanceof PageRow) {
            collapse = ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_more_menu &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_less_menu &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_menu_empty;
        }
        return collapse;
    }

    /**
     * Finds the end of a block for collapseRows and collapseRowsSimple: the first index at or
     * after startIndex whose ExtendedHeaderItem has an expand icon outside ic_less_menu,
     * ic_more_menu and ic_menu_empty, or size() when there is none. Example: starting at 2 over
     * rows with ic_less_menu, ic_menu_empty, ic_menu_empty, a DividerRow, then a header with any
     * other icon at 6, indices 2 to 5 are passed over and 6 is returned.
     */
    public final int nextExpandableIndex(int startIndex) {
        for (int i = startIndex; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow && ((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                if (headerItem.getExpandIcon() != R.drawable.ic_less_menu && headerItem.getExpandIcon() != R.drawable.ic_more_menu && headerItem.getExpandIcon() != R.drawable.ic_menu_empty) {
                    return i;
                }
            }
        }
        // Returning size() rather than -1 lets callers use the result directly as an upper bound
        // that covers the rest of the list.
        return mRowsAdapter.size();
    }

    /**
     * Walks backwards from pos to the nearest ExtendedHeaderItem row whose expand icon is not
     * ic_menu_empty. Row 0 is never inspected: reaching it ends the loop and returns 0, which also
     * covers lists with no match. For pos above zero it must be a valid index, since get runs
     * before any check.
     */
    public int previousVisibleHeaderIndex(int pos) {
        while (pos != 0) {
            if (mRowsAdapter.get(pos) instanceof PageRow
                    && ((PageRow) mRowsAdapter.get(pos)).getHeaderItem() instanceof ExtendedHeaderItem
                    && ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos)).getHeaderItem()).getExpandIcon() != R.drawable.ic_menu_empty) {
                return pos;
            }
            pos--;
        }
        return 0;
    }

    /**
     * Like previousVisibleHeaderIndex, but an expand icon of 0 is skipped as well. Only a row with
     * a set expand icon other than ic_menu_empty stops the walk; 0 is returned when none is found
     * above index 0.
     */
    public int previousSectionIndex(int pos) {
        while (pos != 0) {
            if (mRowsAdapter.get(pos) instanceof PageRow
                    && ((PageRow) mRowsAdapter.get(pos)).getHeaderItem() instanceof ExtendedHeaderItem) {
                ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos)).getHeaderItem();
                if (headerItem.getExpandIcon() != 0 && headerItem.getExpandIcon() !=
                        R.drawable.ic_menu_empty) {
                    return pos;
                }
            }
            pos--;
        }
        return 0;
    }


    /**
     * Forward search used by collapseRowsKeepParams. Returns the first index from startIndex whose
     * ExtendedHeaderItem has a non-zero expand icon other than ic_menu_empty and a name that is
     * not the params string, compared ignoring case. Returns size() when no row qualifies.
     */
    public final int nextVisibleNonParamsIndex(int startIndex) {
        for (int i = startIndex; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow && ((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                // getName() is dereferenced here, so every ExtendedHeaderItem that reaches this
                // test needs a non-null name.
                if (headerItem.getExpandIcon() != 0 && headerItem.getExpandIcon() != R.drawable.ic_menu_empty && !headerItem.getName().equalsIgnoreCase(context.getString(R.string.params))) {
                    return i;
                }
            }
        }
        return mRowsAdapter.size();
    }

    /**
     * Rebuilds the list, trimming leaf-like rows between firstRowIndex and an end index while
     * keeping params, ads and per-category rows. Inside the range, rows with expand icon 0 or
     * ic_menu_empty are dropped unless one of these holds: the name is the params string or "(DEV)
     * " plus it, the name is empty, or the data is a Pair with first 5. Rows outside the range and
     * non-PageRow items are copied as they are.
     */
    public void collapseRowsKeepParams(int firstRowIndex, boolean lastRow) {
        ArrayList<Object> rowsCopy = new ArrayList<>();
        int last;
        // With lastRow the range runs to the end of the list. Otherwise it ends at the next row
        // after firstRowIndex that nextVisibleNonParamsIndex accepts.
        if (lastRow) {
            last = mRowsAdapter.size();
        } else {
            last = nextVisibleNonParamsIndex(firstRowIndex + 1);
        }
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow) {
                // A PageRow whose header is not an ExtendedHeaderItem fails this check and is
                // never copied, so it disappears from the rebuilt list.
                if (((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                    ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                    // The icon change mutates the shared header object before the row is copied,
                    // so the kept row carries ic_more_menu. Example: with firstRowIndex 2 and last
                    // 7, an ic_less_menu header at 5 is switched, but one at 6 (last - 1) is not.
                    if (headerItem.getExpandIcon() == R.drawable.ic_less_menu && i < last - 1 && i >= firstRowIndex) {
                        headerItem.setExpandIcon(R.drawable.ic_more_menu);
                    }
                    // The upper bound is inclusive (only i > last escapes), so the row at index
                    // last is itself subject to the drop rules. Rows whose expand icon is set and
                    // is not ic_menu_empty are kept at any position.
                    if ((headerItem.getExpandIcon() != 0 && headerItem.getExpandIcon() != R.drawable.ic_menu_empty) || i < firstRowIndex || i > last) {
                        rowsCopy.add(mRowsAdapter.get(i));
                    } else {
                        // Inside the range, params entries with or without the "(DEV) " prefix
                        // survive, and so do nameless rows such as the ads entry. The name
                        // comparisons ignore case.
                        if (headerItem.getName().equalsIgnoreCase(context.getString(R.string.params)) || headerItem.getName().equalsIgnoreCase("(DEV) " + context.getString(R.string.params)) || headerItem.getName().isEmpty()) {
                            rowsCopy.add(mRowsAdapter.get(i));
                        } else if (headerItem.getData() instanceof Pair && ((Pair) headerItem.getData()).first instanceof Integer && ((Integer) ((Pair) headerItem.getData()).first) == 5) {
                            rowsCopy.add(mRowsAdapter.get(i));
                        }
                    }
                }
            } else {
                // Non-PageRow items such as DividerRow are copied unconditionally, which keeps
                // separators in place.
                rowsCopy.add(mRowsAdapter.get(i));
            }
        }
        // The adapter is not modified until the loop ends, so every index-based read above sees
        // the original list.
        mRowsAdapter.setItems(rowsCopy, null);
    }

    /**
     * Builds the movies menu first so the adapter has rows before any change arrives, then
     * registers moviesObserver with observeForever. A LiveData that already holds a value delivers
     * it to a new observer straight away, which can trigger a second rebuild with needsExpand
     * reset to true. The registration has no lifecycle owner, so it lasts until removeObserver is
     * called.
     */
    public void startMoviesObserving() {
        rebuildMoviesMenu();
        MovieStore.getInstance(context).observeForever(moviesObserver);
    }

    /**
     * Same pattern as startMoviesObserving for pages: one immediate rebuildPagesMenu, then
     * pagesObserver registered on PagesLiveData for later changes.
     */
    public void startPagesObserving() {
        rebuildPagesMenu();
        PagesLiveData.getInstance(context).observeForever(pagesObserver);
    }

    /**
     * Appends to the adapter instead of replacing it. It adds the Main header, registers
     * labelsObserver, then adds params and ads only if the adapter holds exactly two items at that
     * point. When the adapter or context is missing it only logs which of them is null.
     */
    public void buildMain() {
        if ((mRowsAdapter == null || context == null)) {
            Log.e("UtilsMenuList", "mRowsAdapter is null:" + (mRowsAdapter == null) + " context is null:" + (context == null));
        } else {
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                mRowsAdapter.add(new PageRow(header));
            }
            // Registering here can run labelsObserver at once when SubscriptionStore already holds
            // a value. If ActivityMain.currentPage is 100020, that replaces the whole adapter, and
            // the size test below then sees the replaced list rather than the appended Main row.
            SubscriptionStore.getInstance(context).observeForever(labelsObserver);
            // The test counts everything already in the adapter. Example: one row present before
            // the call plus Main gives size 2, so params and ads are appended. With Main hidden
            // and one earlier row the size is 1, and nothing more is added.
            if (mRowsAdapter.size() == 2) {
                if (AppConfig.showMainParams()) {
                    String subMenuTitle = StringUtils.buildTitle(AppConfig2.showMainParamsPrefix(), AppConfig2.showMainParamsSuffix(), context.getString(R.string.params));
                    mRowsAdapter.add(new PageRow(new ExtendedHeaderItem(71L, subMenuTitle, R.drawable.ic_params_main, 1)));
                }
                if (AppConfig.showAdsRow()) {
                    mRowsAdapter.add(new PageRow(new ExtendedHeaderItem(60L, "", 0)));
                }
            }
        }
    }

    /**
     * Appends the settings section to the adapter without clearing it first, so the adapter should
     * be empty beforehand; each call adds another copy of the rows. buildSettingsRows returns the
     * same rows as a list instead.
     */
    public void rebuildSettingsMenu() {
        if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
            String title = context.getString(R.string.main);
            ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
            mRowsAdapter.add(new PageRow(header));
        }
        String title = StringUtils.buildTitle(AppConfig2.showSettingsTitlePrefix(), AppConfig2.showSettingsTitleSuffix(), context.getString(R.string.setting_title_all));
        ExtendedHeaderItem headerApps = new ExtendedHeaderItem(50L, title, R.drawable.ic_menu_settings_inverse, 1);
        mRowsAdapter.add(new PageRow(headerApps));
        // The divider and params entry depend on PrefHelper.getChannelIds returning a non-empty
        // collection, not on a config flag as in the other sections. The title reuses the
        // main-section prefix and suffix flags.
        if (!PrefHelper.getChannelIds(context).isEmpty()) {
            mRowsAdapter.add(new DividerRow());
            String titleParams = StringUtils.buildTitle(AppConfig2.showMainParamsPrefix(), AppConfig2.showMainParamsSuffix(), context.getString(R.string.params));
            ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_settings, 1);
            mRowsAdapter.add(new PageRow(headerParams));
        }
        if (AppConfig.showAdsRow()) {
            mRowsAdapter.add(new PageRow(new ExtendedHeaderItem(60L, "", 0)));
        }
    }


    /**
     * Returns a snapshot of the adapter's current items in order, or an empty list when the
     * adapter is null or empty. The list is new, but the row objects are the ones the adapter
     * holds, so changing a header taken from it also changes the displayed row.
     */
    public ArrayList<Object> buildMainList() {
        ArrayList<Object> rowsCopy = new ArrayList<>();
        if (mRowsAdapter != null && mRowsAdapter.size() != 0) {
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rowsCopy.add(mRowsAdapter.get(i));
            }
        }
        return rowsCopy;
    }

    /**
     * Returns the index of the first row whose ExtendedHeaderItem data is a Pair with first
     * element 11, or -1. The Integer cast needs the Pair's first element to be an Integer, which
     * is true of every Pair this class creates. It scans the adapter as it stands, so when
     * buildChannelRows calls it, it sees the list from before that rebuild.
     */
    public int findHiddenChannelsIndex() {
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow
                    && ((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem
                    && ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem()).getData() instanceof Pair
                    && ((Integer) ((Pair) ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem()).getData()).first)
                    == 11) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Points every later read and write at the new adapter. Indices taken from the previous
     * adapter no longer apply.
     */
    public void setAdapter(ArrayObjectAdapter adapter) {
        this.mRowsAdapter = adapter;
    }

    /**
     * Collapses a list opened by buildGenre. The block ends at the next row nextVisibleIndex
     * accepts, the first non-ic_menu_empty header after firstRowIndex, and within [firstRowIndex,
     * last] only ic_menu_empty rows are dropped. Example: a header at 4 with ic_less_menu, leaves
     * at 5 to 7 and a header at 8 give last 8; the header at 4 becomes ic_more_menu, rows 5 to 7
     * go, and 8 stays.
     */
    public void collapseRowsNoEmpty(int firstRowIndex, boolean lastRow) {
        ArrayList<Object> rowsCopy = new ArrayList<>();
        int last;
        if (lastRow) {
            last = mRowsAdapter.size();
        } else {
            last = nextVisibleIndex(firstRowIndex + 1);
        }
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow) {
                if (((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                    ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                    // Only ic_less_menu headers from firstRowIndex up to, but not including, last
                    // - 1 are switched. A header at last - 1 or at last keeps its icon.
                    if (headerItem.getExpandIcon() == R.drawable.ic_less_menu && i < last - 1 && i >= firstRowIndex) {
                        headerItem.setExpandIcon(R.drawable.ic_more_menu);
                    }
                    // ic_menu_empty rows inside the inclusive range are skipped. Every other
                    // ExtendedHeaderItem row, nested group headers included, is kept.
                    if (headerItem.getExpandIcon() == R.drawable.ic_menu_empty && i >= firstRowIndex && i <= last) {
                        continue;
                    }
                    rowsCopy.add(mRowsAdapter.get(i));
                }
            } else {
                rowsCopy.add(mRowsAdapter.get(i));
            }
        }
        mRowsAdapter.setItems(rowsCopy, null);
    }

    /**
     * Stronger collapse used by the expand methods. The block ends at
     * nextExpandableIndex(firstRowIndex + 1). Inside [firstRowIndex, last], every row whose icon
     * is ic_more_menu, ic_less_menu or ic_menu_empty is dropped, including the row at
     * firstRowIndex when it carries one of them; rows with any other icon stay. Example: first 2,
     * rows 2 to 4 with ic_less_menu, ic_menu_empty, ic_menu_empty, and a plain header at 5 give
     * last 5; rows 2 to 4 are removed and row 5 stays.
     */
    public void collapseRows(int firstRowIndex, boolean lastRow) {
        ArrayList<Object> rowsCopy = new ArrayList<>();
        int last;
        if (lastRow) {
            last = mRowsAdapter.size();
        } else {
            last = nextExpandableIndex(firstRowIndex + 1);
        }
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow) {
                if (((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                    ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                    if (headerItem.getExpandIcon() == R.drawable.ic_less_menu && i < last - 1 && i >= firstRowIndex) {
                        headerItem.setExpandIcon(R.drawable.ic_more_menu);
                    }
                    if (headerItem.getExpandIcon() == R.drawable.ic_more_menu ||
                            headerItem.getExpandIcon() == R.drawable.ic_less_menu ||
                            headerItem.getExpandIcon() == R.drawable.ic_menu_empty) {
                        if (i >= firstRowIndex && i <= last) {
                            continue;
                        }
                    }
                    rowsCopy.add(mRowsAdapter.get(i));
                }
            } else {
                rowsCopy.add(mRowsAdapter.get(i));
            }
        }
        mRowsAdapter.setItems(rowsCopy, null);
    }

    /**
     * Shared one-shot flag. While it is true, the next group builder (buildPagesRows, buildAppRows
     * or movieGroupRows) that finds a non-empty group gives that header ic_less_menu, adds the
     * group's rows and clears the flag, so at most one group opens per build. The observers set it
     * back to true before rebuilding. The expand methods clear it so the builders return bare
     * ic_more_menu headers.
     */
    public boolean needsExpand = true;
    /**
     * Rebuilds the labels section when SubscriptionStore changes, but only while
     * ActivityMain.currentPage is 100020. The replacement list is Main, an optional overall labels
     * header, the group headers from labelRows, then an optional divider with params and optional
     * ads.
     */
    public Observer<HashMap<Long, LabelSource>> labelsObserver = labelSources -> {
        if (ActivityMain.currentPage == 100020) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem headerUser = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(headerUser));
            }
            // The overall header needs a non-null map, the labels menu enabled and channel data
            // present. labelRows applies the same gates itself and returns nothing when they fail.
            if (labelSources != null && AppConfig.isLabelsMenuEnabled() && PrefHelper.hasChannelData(context)) {
                // Header LABELS
                boolean hideEpg = AppConfig2.showBuildLabelsPrefix() || AppConfig2.showCloudLabelsPrefix() || AppConfig2.showUserLabelsPrefix();
                // hideEpg is true when any of the three label prefix flags is set, and hideParen
                // when any of the suffix flags is set. Both go to buildTitle together with the
                // labels-menu flag.
                boolean hideParen = AppConfig2.showBuildLabelsSuffix() || AppConfig2.showCloudLabelsSuffix() || AppConfig2.showUserLabelsSuffix();
                String title = StringUtils.buildTitle(AppConfig.isLabelsMenuEnabled(), hideEpg, hideParen, context.getResources().getString(R.string.main_labels_all));
                // Header 149 is added only for a non-empty map and gets ic_less_menu. labelRows
                // below runs whether or not this header was added.
                if (!labelSources.isEmpty()) {
                    rows.add(new PageRow(new ExtendedHeaderItem(149L, Pair.create(149, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_header_label, R.drawable.ic_less_menu, 1)));
                }
            }
            rows.addAll(labelRows(labelSources));

            if (AppConfig.showMainParams()) {
                rows.add(new DividerRow());
                String subMenuTitle = StringUtils.buildTitle(AppConfig2.showMainParamsPrefix(), AppConfig2.showMainParamsSuffix(), context.getString(R.string.params));
                rows.add(new PageRow(new ExtendedHeaderItem(71L, subMenuTitle, R.drawable.ic_params_main, 1)));
            }
            if (AppConfig.showAdsRow()) {
                rows.add(new PageRow(new ExtendedHeaderItem(60L, "", 0)));
            }
            mRowsAdapter.setItems(rows, null);
        }
    };

    /**
     * Builds the page group rows while ActivityMain.currentPage is 100025 and pages is not null;
     * otherwise it returns an empty list. Cloud pages are source ids of type "DO" and user pages
     * type "D". A group header is added when any id of that type is a key of pages and its flag
     * allows it. Example with needsExpand true, two cloud pages and three user pages: cloud header
     * (ic_less_menu), c1, c2, user header (ic_more_menu), and needsExpand ends false.
     */
    public final ArrayList<PageRow> buildPagesRows(HashMap<Long, PageSource> pages) {
        ArrayList<PageRow> pageRows = new ArrayList<>();
        if (ActivityMain.currentPage == 100025 && pages != null) {

            String cloudPagesTitle = StringUtils.buildTitle(AppConfig.isPagesMenuEnabled(), true, true, context.getResources().getString(R.string.main_pages_cloud));
            ArrayList<Pair<Long, String>> typeCloudData = BaseDbHelper.getSourceIds(context, "DO");
            boolean hasCloudPages = false;
            // Only presence matters, so the loop stops at the first id found among the keys.
            for (Pair<Long, String> item : typeCloudData) {
                if (pages.containsKey(item.first)) {
                    hasCloudPages = true;
                    break;
                }
            }
            // The cloud header's icon and the added rows depend on the same condition, needsExpand
            // with a non-empty rowsCloud. The header therefore gets ic_less_menu exactly when its
            // rows follow it.
            if (hasCloudPages && AppConfig.showCloudPages()) {
                ArrayList<PageRow> rowsCloud = pageRows(pages, true);
                pageRows.add(new PageRow(new ExtendedHeaderItem(33L, Pair.create(33, ""), TextFormatter.formatHeader(context, cloudPagesTitle), R.drawable.ic_menu_page_cloud, (needsExpand && !rowsCloud.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                if (needsExpand && !rowsCloud.isEmpty()) {
                    needsExpand = false;
                    pageRows.addAll(rowsCloud);
                }
            }


            String userPagesTitle = StringUtils.buildTitle(AppConfig.isPagesMenuEnabled(), true, true, context.getResources().getString(R.string.main_pages_user));
            ArrayList<Pair<Long, String>> typeUserData = BaseDbHelper.getSourceIds(context, "D");
            boolean hasUserPages = false;
            for (Pair<Long, String> item : typeUserData) {
                if (pages.containsKey(item.first)) {
                    hasUserPages = true;
                    break;
                }
            }
            // The user header is gated by showUserPagesHeader, while pageRows gates its children
            // by showUserPages. When only the first holds, rowsUser is empty and the header gets
            // ic_more_menu with nothing under it.
            if (hasUserPages && AppConfig2.showUserPagesHeader()) {
                ArrayList<PageRow> rowsUser = pageRows(pages, false);
                pageRows.add(new PageRow(new ExtendedHeaderItem(32L, Pair.create(32, ""), TextFormatter.formatHeader(context, userPagesTitle), R.drawable.ic_menu_page_manual, (needsExpand && !rowsUser.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));

                if (needsExpand && !rowsUser.isEmpty()) {
                    needsExpand = false;
                    pageRows.addAll(rowsUser);
                }
            }
        }
        return pageRows;
    }

    /**
     * Delegates to refreshCollectionsMenu, which only acts while ActivityMain.currentPage is
     * 100032.
     */
    public void updateCollectionsMenu() {
        refreshCollectionsMenu();
    }

    /**
     * Collapse used by the toggle methods and expandUserLabels, which pass the first row after the
     * header. The block ends at nextExpandableIndex(firstRowIndex + 1), and only ic_menu_empty
     * rows in [firstRowIndex, last] are dropped, so following group headers with ic_more_menu or
     * ic_less_menu stay. Example: leaves at 4 to 7, a group header at 8 and a plain header at 9,
     * with first 4, give last 9; rows 4 to 7 go, and 8 and 9 stay.
     */
    public void collapseRowsSimple(int firstRowIndex, boolean lastRow) {
        ArrayList<Object> rowsCopy = new ArrayList<>();
        int last;
        if (lastRow) {
            last = mRowsAdapter.size();
        } else {
            last = nextExpandableIndex(firstRowIndex + 1);
        }
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow) {
                if (((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem) {
                    ExtendedHeaderItem headerItem = (ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem();
                    if (headerItem.getExpandIcon() == R.drawable.ic_less_menu && i < last - 1 && i >= firstRowIndex) {
                        headerItem.setExpandIcon(R.drawable.ic_more_menu);
                    }
                    if (headerItem.getExpandIcon() == R.drawable.ic_menu_empty && i >= firstRowIndex && i <= last) {
                        continue;
                    }
                    rowsCopy.add(mRowsAdapter.get(i));
                }
            } else {
                rowsCopy.add(mRowsAdapter.get(i));
            }
        }
        mRowsAdapter.setItems(rowsCopy, null);
    }

    /**
     * Returns the first index from startIndex holding an ExtendedHeaderItem whose expand icon is
     * not ic_menu_empty, or size() when there is none. Unlike nextVisibleNonParamsIndex, an icon
     * of 0 and the params entry both count as a match here.
     */
    public final int nextVisibleIndex(int startIndex) {
        for (int i = startIndex; i < mRowsAdapter.size(); i++) {
            if (mRowsAdapter.get(i) instanceof PageRow && ((PageRow) mRowsAdapter.get(i)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(i)).getHeaderItem()).getExpandIcon() != R.drawable.ic_menu_empty) {
                return i;
            }
        }
        return mRowsAdapter.size();
    }

    /**
     * Device-app changes rebuild the apps section only while ActivityMain.currentPage is 100024.
     * The emitted map is not used, because rebuildAppsMenu reads both app LiveData instances
     * itself. needsExpand is reset first so the rebuild opens one group again.
     */
    public Observer<LongSparseArray<Pair<String, ArrayList<AppDevice>>>> deviceAppsObserver = map -> {
        if (ActivityMain.currentPage == 100024) {
            needsExpand = true;
            rebuildAppsMenu();
        }
    };

    /**
     * Movie changes rebuild only while ActivityMain.currentPage is 100026 and the emitted map is
     * not null. A null value leaves the current menu as it is.
     */
    public Observer<HashMap<Long, MovieSource>> moviesObserver = map -> {
        if (ActivityMain.currentPage == 100026 && map != null) {
            needsExpand = true;
            rebuildMoviesMenu();
        }
    };

    /**
     * Same as deviceAppsObserver but registered on InstalledAppsLiveData2; the emitted map is
     * likewise ignored.
     */
    public Observer<HashMap<Long, SourceBlock>> appsObserver = map -> {
        if (ActivityMain.currentPage == 100024) {
            needsExpand = true;
            rebuildAppsMenu();
        }
    };

    /**
     * Page changes rebuild only while ActivityMain.currentPage is 100025. Unlike moviesObserver, a
     * null value still triggers rebuildPagesMenu, which then builds no group rows.
     */
    public Observer<HashMap<Long, PageSource>> pagesObserver = pagesMap -> {
        if (ActivityMain.currentPage == 100025) {
            needsExpand = true;
            rebuildPagesMenu();
        }
    };


    /**
     * Builds the apps menu once, then registers each observer only when its source is enabled; the
     * device-apps observer also needs PrefHelper.isShowApp. As in the other start methods,
     * registration goes through observeForever.
     */
    public void startObserving() {
        rebuildAppsMenu();
        if (AppConfig.isAppsSourceEnabled()) {
            InstalledAppsLiveData2.getInstance(context).observeForever(appsObserver);
        }
        if (AppConfig.isDeviceAppsSourceEnabled() && PrefHelper.isShowApp(context)) {
            InstalledAppsLiveData.getInstance(context).observeForever(deviceAppsObserver);
        }
    }

    /**
     * Clears needsExpand first so buildPagesRows returns only group headers with ic_more_menu and
     * none of their pages. If a plain header directly follows the selected row, collapseRows runs
     * from the selected row instead. Otherwise the headers are inserted after the selected row;
     * when there are none, the adapter is left unchanged.
     */
    public void expandPagesList(int selectedItemIndex) {
        needsExpand = false;
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        // PagesLiveData may hold no value yet; buildPagesRows turns a null map into an empty list,
        // so nothing is inserted.
        ArrayList<PageRow> pageRows = new ArrayList<>(buildPagesRows(PagesLiveData.getInstance(context).getValue()));

        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        // addAll at selectedItemIndex + 1 needs selectedItemIndex to be a valid index. An empty
        // list inserts nothing.
        rowsCopy.addAll(selectedItemIndex + 1, pageRows);
        if (!pageRows.isEmpty()) {

            // The selected header switches from ic_more_menu to ic_less_menu only when something
            // was inserted under it. The cast assumes its header is an ExtendedHeaderItem.
            if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    /**
     * Same flow as expandPagesList using collectionRows, which yields one entry only while
     * ActivityMain.currentPage is 100032 and nothing otherwise.
     */
    public void expandCollectionsAt(int selectedItemIndex) {
        needsExpand = false;
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        ArrayList<PageRow> collectionRows = new ArrayList<>(collectionRows());

        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        rowsCopy.addAll(selectedItemIndex + 1, collectionRows);
        if (!collectionRows.isEmpty()) {

            if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    /**
     * Same flow as expandPagesList using buildAppRows. With needsExpand cleared, buildAppRows
     * returns the operator, user and device group headers with ic_more_menu and no apps under
     * them.
     */
    public void expandAppsAt(int selectedItemIndex) {
        needsExpand = false;
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        ArrayList<PageRow> appRows = new ArrayList<>(buildAppRows(InstalledAppsLiveData2.getInstance(context).getValue()));

        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        rowsCopy.addAll(selectedItemIndex + 1, appRows);
        if (!appRows.isEmpty()) {

            if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    /**
     * Opens a channels header. When a plain header directly follows selectedItemIndex, it runs
     * collapseRows from there instead. Otherwise it builds child rows scoped by groupName, which
     * is passed through to the category lookups: an optional merged row, then either one
     * sub-header per non-empty category kind or a flat filtered list. The rows are inserted after
     * the selected row. needsExpand is not used.
     */
    public void expandChannelsAt(int selectedItemIndex, String groupName) {
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        // Keeps the selected row object so it can be found again by identity if the index below
        // ends up past the end of the list.
        Object oldMarker = mRowsAdapter.get(selectedItemIndex);
        ChannelsLiveData channelsLD = ChannelsLiveData.getInstance();
        ArrayList<PageRow> channelRows = new ArrayList<>();

        // merged group
        if (groupName.isEmpty() && !channelsLD.getBaseChannels().isEmpty() &&
                PrefHelper.isSplitPlaylist(context)) {
            // The merged row appears only when groupName is empty, base channels exist and the
            // playlist is split. Pair first 9 tags it, and it gets ic_menu_empty, which makes it a
            // leaf.
            channelRows.add(new PageRow(new ExtendedHeaderItem(10L,
                    Pair.create(9, groupName),
                    TextFormatter.formatHeaderRes(context, R.string.merged),
                    "", R.drawable.ic_menu_channels_merged,
                    R.drawable.ic_menu_empty, 0, 1)));
        }
        // end merged group
        if (PrefHelper.isChannelGroupsVisible(context)) {
            int sortedBy = 2;
            // Kinds 2, 4 and 3 are fetched within groupName; they match the by_group (6), by_grp
            // (8) and by_class (7) sub-headers below.
            ArrayList<String> groups = channelsLD.getCategories(2, groupName);
            ArrayList<String> grp = channelsLD.getCategories(4, groupName);
            ArrayList<String> cls = channelsLD.getCategories(3, groupName);

            // categoriesCount is the number of non-empty kinds, from 0 to 3. Example: groups [A,
            // B], grp empty and cls [X] give 2, so a by_group and a by_class sub-header are added.
            // With only cls non-empty the count is 1, and the flat list below is used.
            int categoriesCount = 0;
            if (!groups.isEmpty()) {
                categoriesCount++;
            }
            if (!grp.isEmpty()) {
                categoriesCount++;
            }
            if (!cls.isEmpty()) {
                categoriesCount++;
            }
            if (categoriesCount > 1) {

                //by group
                if (!groups.isEmpty()) {
                    // Each sub-header is added closed, with ic_more_menu and no category rows
                    // under it.
                    channelRows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(6, groupName), TextFormatter.formatHeaderRes(context, R.string.by_group), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));
                }
                //by grp
                if (!grp.isEmpty()) {
                    channelRows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(8, groupName), TextFormatter.formatHeaderRes(context, R.string.by_grp), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));

                }
                //by class
                if (!cls.isEmpty()) {
                    channelRows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(7, groupName), TextFormatter.formatHeaderRes(context, R.string.by_class), "", R.drawable.ic_menu_channels_group, R.drawable.ic_more_menu, 0, 1)));

                }
            } else {
                // At most one kind is non-empty, so sortedBy picks the kind whose preference keys
                // are checked: 4 when grp has entries, else 3 when cls does, else it stays 2.
                if (!grp.isEmpty()) {
                    sortedBy = 4;
                } else if (!cls.isEmpty()) {
                    sortedBy = 3;
                }
                // getAllCategories supplies the names to list. sortedBy is used only for the
                // preference key and the Pair tag.
                ArrayList<String> channels = channelsLD.getAllCategories(groupName);
                for (int j = 0; j < channels.size(); j++) {
                    // Example: sortedBy 4 and category "News" give the key "ch_4_news". The
                    // category is listed when that item is enabled or the device is unlocked.
                    String optionsKey = "ch_" + sortedBy + "_" + channels.get(j).toLowerCase();
                    if ((PrefHelper.isItemEnabled(context, optionsKey) ||
                            DeviceInfo.isUnlocked())) {
                        channelRows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(sortedBy, groupName), TextFormatter.formatHeader(context, channels.get(j)), channels.get(j), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                    }
                }
            }
        }
        // The insertion point starts right after the selected row.
        int index = selectedItemIndex + 1;
        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        // the selected header may no longer be at its original position
        if (index >= rowsCopy.size()) {
            // The lookup compares references, so only the exact object captured in oldMarker
            // matches. If it is not found, index stays at selectedItemIndex + 1.
            for (int i = 0; i < rowsCopy.size(); i++) {
                if (oldMarker == rowsCopy.get(i)) {
                    index = i + 1;
                    break;
                }
            }

        }
        // Clamping to the list size keeps addAll from throwing when index still lies past the end.
        rowsCopy.addAll(index > rowsCopy.size() ? rowsCopy.size() : index, channelRows);
        if (!channelRows.isEmpty()) {
            // index - 1 is the row the new rows went under, either the selected row or the
            // relocated oldMarker. It switches to ic_less_menu only when rows were inserted.
            if ((rowsCopy.get(index - 1) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(index - 1)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(index - 1)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);

        }
    }

    /**
     * Builds leaf rows for device apps while ActivityMain.currentPage is 100024 and the map is not
     * null. Each key is a source id. Its row is added when three things hold: the source's own
     * "app_" + id item is enabled or the device is unlocked, the "app_22" item is enabled or the
     * device is unlocked, and HomeRowsFragment3 reports visible apps for it. Rows follow the map's
     * order, which for LongSparseArray is ascending by key.
     */
    public final ArrayList<PageRow> deviceAppRows(LongSparseArray<Pair<String, ArrayList<AppDevice>>> appsCategories) {
        ArrayList<PageRow> rows = new ArrayList<>();
        if (ActivityMain.currentPage == 100024 && appsCategories != null) {
            for (int i = 0; i < appsCategories.size(); i++) {
                long cloudSource = appsCategories.keyAt(i);

                // Preferences here are read through ApplicationBase.getAppContext() rather than
                // the context field.
                boolean dataStatus = PrefHelper.isItemEnabled(ApplicationBase.getAppContext(), "app_" + cloudSource);
                if (DeviceInfo.isUnlocked() || dataStatus) {

                    Pair<String, ArrayList<AppDevice>> packages = appsCategories.get(cloudSource);
                    if (ActivityMain.currentPage == 100024) {
                        boolean menuStatus = PrefHelper.isItemEnabled(ApplicationBase.getAppContext(), "app_22");

                        if ((DeviceInfo.isUnlocked() || menuStatus) && HomeRowsFragment3.hasVisibleApps(appsCategories, cloudSource)) {
                            // Each row gets id 22 and Pair(22, source id), with packages.first as
                            // its title and ic_menu_empty in all three icon slots, so it acts as a
                            // leaf.
                            rows.add(new PageRow(new ExtendedHeaderItem(22L, Pair.create(22, cloudSource), TextFormatter.formatHeader(context, packages.first), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                    }


                }
            }
        }

        return rows;
    }

    /**
     * Builds movie leaf rows for one side. isCloud selects sources typed "FO", otherwise all other
     * types; the matching config flag must allow that side or the list stays empty. Example:
     * isCloud false and a source of another type with id 7 give a row with id 44 and Pair(44,
     * "7").
     */
    public final ArrayList<PageRow> movieRows(HashMap<Long, MovieSource> allMovies, boolean isCloud) {
        ArrayList<PageRow> movieRows = new ArrayList<>();
        if (allMovies != null && ((isCloud && AppConfig.showCloudMovies()) || (!isCloud && AppConfig.showUserMovies()))) {
            ArrayList<MovieSource> typeData = MovieStore.getSorted(context, allMovies);
            for (int i = 0; i < typeData.size(); i++) {
                MovieSource movieSource = typeData.get(i);
                // config.type is compared with equals, so every MovieSource reached here needs a
                // non-null config and type.
                boolean movieStatus = movieSource.config.type.equals("FO");
                // The page check sits inside the loop, so outside page 100026 the sorted list is
                // still built but no rows are added.
                if (ActivityMain.currentPage == 100026) {
                    if ((isCloud && movieStatus) ||
                            (!isCloud && !movieStatus)) {
                        boolean movieIsCloud = movieStatus;
                        long itemId = movieIsCloud ? 43L : 44L;
                        int blockType = movieIsCloud ? 43 : 44;
                        movieRows.add(new PageRow(new ExtendedHeaderItem(itemId, Pair.create(blockType, String.valueOf(movieSource.id)), TextFormatter.formatHeader(context, movieSource.title), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                    }
                }
            }
        }
        return movieRows;
    }

    /**
     * Builds app leaf rows for one side. isCloudData keeps operator blocks, otherwise non-operator
     * ones. A block needs its own "app_" + id item enabled and its side's item, "app_24" for
     * operator or "app_23" otherwise; an unlocked device bypasses each check. Row id and Pair
     * first are 24 or 23, and the Pair's second is the block id as a string.
     */
    public final ArrayList<PageRow> appRows(HashMap<Long, SourceBlock> allApps, boolean isCloudData) {
        ArrayList<PageRow> appRows = new ArrayList<>();
        if (allApps != null && ((isCloudData && AppConfig.showOperatorApps()) || (!isCloudData && AppConfig.showUserApps()))) {
            ArrayList<SourceBlock> typeData = InstalledAppsLiveData2.getSortedBlocks(context, allApps);
            for (int i = 0; i < typeData.size(); i++) {
                SourceBlock pageSource = typeData.get(i);
                if (ActivityMain.currentPage == 100024) {
                    if ((isCloudData && pageSource.isOperator) ||
                            (!isCloudData && !pageSource.isOperator)) {
                        boolean dataStatus = PrefHelper.isItemEnabled(ApplicationBase.getAppContext(), "app_" + pageSource.id);
                        if (DeviceInfo.isUnlocked() || dataStatus) {
                            int appType = pageSource.isOperator ? 24 : 23;
                            boolean menuStatus = PrefHelper.isItemEnabled(ApplicationBase.getAppContext(), "app_" + appType);
                            if (DeviceInfo.isUnlocked() || menuStatus) {
                                long itemId = appType;
                                appRows.add(new PageRow(new ExtendedHeaderItem(itemId, Pair.create(appType, String.valueOf(pageSource.id)), TextFormatter.formatHeader(context, pageSource.name), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                            }
                        }
                    }
                }
            }

        }
        return appRows;
    }

    /**
     * Builds page leaf rows for one side. isCloud keeps pages typed "DO", otherwise the rest. Id
     * and Pair first are 33 or 32, with the page id as a string. The list is empty when allPages
     * is null or the side's config flag is off.
     */
    public final ArrayList<PageRow> pageRows(HashMap<Long, PageSource> allPages, boolean isCloud) {
        ArrayList<PageRow> pageRows = new ArrayList<>();
        if (allPages != null && ((isCloud && AppConfig.showCloudPages()) || (!isCloud && AppConfig.showUserPages()))) {
            ArrayList<PageSource> typeData = PagesLiveData.sortPages(context, allPages);
            for (int i = 0; i < typeData.size(); i++) {
                PageSource pageSource = typeData.get(i);
                boolean pageIsCloud = pageSource.config.type.equals("DO");
                if (ActivityMain.currentPage == 100025) {
                    if ((isCloud && pageIsCloud) || (!isCloud && !pageIsCloud)) {
                        long itemId = pageIsCloud ? 33L : 32L;
                        int blockType = pageIsCloud ? 33 : 32;
                        pageRows.add(new PageRow(new ExtendedHeaderItem(itemId, Pair.create(blockType, String.valueOf(pageSource.id)), TextFormatter.formatHeader(context, pageSource.title), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                    }
                }
            }
        }
        return pageRows;
    }

    /**
     * Replaces the adapter with the apps section while ActivityMain.currentPage is 100024: Main,
     * the all-apps header (id 20), the groups from buildAppRows, then an optional divider with
     * params and ads. The header gets ic_menu_empty when no groups came back and ic_less_menu
     * otherwise.
     */
    public final void rebuildAppsMenu() {
        if (ActivityMain.currentPage == 100024) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            String title = StringUtils.buildTitle(AppConfig2.showAllAppsPrefix(), AppConfig2.showAllAppsSuffix(), context.getString(R.string.all_apps));
            // buildAppRows consumes needsExpand, so the first non-empty group in operator, user,
            // device order comes back opened.
            ArrayList<PageRow> appsRows = buildAppRows(InstalledAppsLiveData2.getInstance(context).getValue());
            ExtendedHeaderItem header = new ExtendedHeaderItem(20L, Pair.create(20, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_apps, (appsRows.isEmpty()) ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1);
            rows.add(new PageRow(header));
            rows.addAll(appsRows);
            if (AppConfig.showAppsParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String titleParams = StringUtils.buildTitle(AppConfig2.showAppsParamsPrefix(), AppConfig2.showAppsParamsSuffix(), context.getString(R.string.params));
                ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_apps, 1);
                rows.add(new PageRow(headerParams));
            }
            if (AppConfig.showAdsRow()) {
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }
            mRowsAdapter.setItems(rows, null);
        }
    }

    /**
     * Movies counterpart of rebuildAppsMenu, active while ActivityMain.currentPage is 100026, with
     * header id 40 and groups from movieGroupRows.
     */
    public final void rebuildMoviesMenu() {
        if (ActivityMain.currentPage == 100026) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            String title = StringUtils.buildTitle(AppConfig2.showAllMoviesPrefix(), AppConfig2.showAllMoviesSuffix(), context.getString(R.string.all_movies));
            ArrayList<PageRow> movieRows = movieGroupRows(MovieStore.getInstance(context).getValue());
            ExtendedHeaderItem header = new ExtendedHeaderItem(40L, Pair.create(40, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_movie, (movieRows.isEmpty()) ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1);
            rows.add(new PageRow(header));
            rows.addAll(movieRows);
            if (AppConfig.showMoviesParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String titleParams = StringUtils.buildTitle(AppConfig2.showMoviesParamsPrefix(), AppConfig2.showMoviesParamsSuffix(), context.getString(R.string.params));
                ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_movies, 1);
                rows.add(new PageRow(headerParams));
            }
            if (AppConfig.showAdsRow()) {
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }
            mRowsAdapter.setItems(rows, null);
        }
    }

    /**
     * Builds the cloud ("FO") and user ("F") movie group headers, ids 43 and 44, while
     * ActivityMain.currentPage is 100026 and the map is not null. A header appears when any source
     * id of its type is a key in the map and its flag allows it. It gets ic_less_menu and is
     * followed by its rows only while needsExpand is true and movieRows found some, which also
     * clears the flag.
     */
    public final ArrayList<PageRow> movieGroupRows(HashMap<Long, MovieSource> movieStore) {
        ArrayList<PageRow> movieRowsCloud = new ArrayList<>();

        if (ActivityMain.currentPage == 100026 && movieStore != null) {
            String cloudTitle = StringUtils.buildTitle(AppConfig.isMoviesMenuEnabled(), true, true, context.getResources().getString(R.string.main_movies_cloud));
            ArrayList<Pair<Long, String>> typeCloudData = BaseDbHelper.getSourceIds(context, "FO");
            boolean hasCloudMovies = false;
            for (Pair<Long, String> item : typeCloudData) {
                if (movieStore.containsKey(item.first)) {
                    hasCloudMovies = true;
                    break;
                }
            }
            if (hasCloudMovies && AppConfig.showCloudMovies()) {
                ArrayList<PageRow> rowsCloud = movieRows(movieStore, true);
                movieRowsCloud.add(new PageRow(new ExtendedHeaderItem(43L, Pair.create(43, ""), TextFormatter.formatHeader(context, cloudTitle), R.drawable.ic_menu_movie_cloud, (needsExpand && !rowsCloud.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                if (needsExpand && !rowsCloud.isEmpty()) {
                    needsExpand = false;
                    movieRowsCloud.addAll(rowsCloud);
                }
            }


            String userTitle = StringUtils.buildTitle(AppConfig.isMoviesMenuEnabled(), true, true, context.getResources().getString(R.string.main_movies_user));
            ArrayList<Pair<Long, String>> typeUserData = BaseDbHelper.getSourceIds(context, "F");
            boolean hasUserChannels = false;
            for (Pair<Long, String> item : typeUserData) {
                if (movieStore.containsKey(item.first)) {
                    hasUserChannels = true;
                    break;
                }
            }
            if (hasUserChannels && AppConfig2.showUserMoviesHeader()) {
                ArrayList<PageRow> rowsUser = movieRows(movieStore, false);
                movieRowsCloud.add(new PageRow(new ExtendedHeaderItem(44L, Pair.create(44, ""), TextFormatter.formatHeader(context, userTitle), R.drawable.ic_menu_movie_manual, (needsExpand && !rowsUser.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));

                if (needsExpand && !rowsUser.isEmpty()) {
                    needsExpand = false;
                    movieRowsCloud.addAll(rowsUser);
                }
            }
        }
        return movieRowsCloud;
    }

    /**
     * Builds the three label group headers but never their children. Id 140 is added when key 0
     * maps to a source with items, and gets ic_menu_empty. Id 141 is added when any "BSO" source
     * id is a key, and 142 when any "BS" id is; both get ic_more_menu, and expandUserLabels adds
     * their rows. Each header also needs its config flag. needsExpand is not consulted.
     */
    public final ArrayList<PageRow> labelRows(HashMap<Long, LabelSource> labels) {
        ArrayList<PageRow> labelRows = new ArrayList<>();
        if (labels != null && (AppConfig.isLabelsMenuEnabled())) {
            if (PrefHelper.hasChannelData(context)) {
                String cloudTitle = StringUtils.buildTitle(AppConfig.isLabelsMenuEnabled(),
                        AppConfig2.showBuildLabelsPrefix(), AppConfig2.showBuildLabelsSuffix(), context.getResources().getString(R.string.main_labels_build));
                // Key 0 must be present, map to a non-null value and have a non-empty items list.
                boolean hasCloudChannels = labels.containsKey(0L) &&
                        (labels.get(0L) != null) && !labels.get(0L).items.isEmpty();
                if (hasCloudChannels && AppConfig2.showBuildLabelsHeader()) {
                    labelRows.add(new PageRow(new ExtendedHeaderItem(140L,
                            Pair.create(140, ""), TextFormatter.formatHeader(context, cloudTitle), R.drawable.ic_menu_header_label_build, R.drawable.ic_menu_empty, 0, 1)));
                }
                String cloudTitle2 = StringUtils.buildTitle(AppConfig.isLabelsMenuEnabled(), AppConfig2.showCloudLabelsPrefix(), AppConfig2.showCloudLabelsSuffix(), context.getResources().getString(R.string.main_labels_cloud));
                ArrayList<Pair<Long, String>> typeCloudData = BaseDbHelper.getSourceIds(context, "BSO");
                boolean hasInternetLabels = false;
                for (Pair<Long, String> item : typeCloudData) {
                    if (labels.containsKey(item.first)) {
                        hasInternetLabels = true;
                        break;
                    }
                }
                if (hasInternetLabels && AppConfig2.showCloudLabelsHeader()) {
                    labelRows.add(new PageRow(new ExtendedHeaderItem(141L,
                            Pair.create(141, ""), TextFormatter.formatHeader(context, cloudTitle2), R.drawable.ic_menu_header_label_cloud, R.drawable.ic_more_menu, 0, 1)));
                }
                String cloudTitle3 = StringUtils.buildTitle(AppConfig.isLabelsMenuEnabled(), AppConfig2.showUserLabelsPrefix(), AppConfig2.showUserLabelsSuffix(), context.getResources().getString(R.string.main_labels_user));
                ArrayList<Pair<Long, String>> typeUserData = BaseDbHelper.getSourceIds(context, "BS");
                boolean hasUserChannels = false;
                for (Pair<Long, String> item : typeUserData) {
                    if (labels.containsKey(item.first)) {
                        hasUserChannels = true;
                        break;
                    }
                }
                if (hasUserChannels && AppConfig2.showUserLabelsHeader()) {
                    labelRows.add(new PageRow(new ExtendedHeaderItem(142L, Pair.create(142, ""), TextFormatter.formatHeader(context, cloudTitle3), R.drawable.ic_menu_header_label_manual, R.drawable.ic_more_menu, 0, 1)));
                }
            }
        }
        return labelRows;
    }

    /**
     * Passing true makes buildChannelRows set expanded to true, so the top-level categories are
     * built open; see the rules there.
     */
    public void refreshChannelsMenu() {
        mRowsAdapter.setItems(buildChannelRows(true), null);
    }

    /**
     * Builds the whole channels section as a list. The only read of the adapter is through
     * findHiddenChannelsIndex. Order: Main, optional last, favourites and hidden headers, the
     * all-channels header, the optional merged row, the top-level category rows, the per-category
     * sections, then params and ads. alwaysCollapsed true makes expanded true regardless of the
     * current channel; false lets the saved filter decide.
     */
    public ArrayList<Object> buildChannelRows(boolean
                                                      alwaysCollapsed) {
        // Without a context only the Main row can be built, using a hard-coded title.
        if (context == null) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, "Main", R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            return rows;
        } else {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            // The last-channels header (Pair first 0) needs a non-empty SubscriptionsLiveData
            // value and the preference. getValue() is dereferenced, so that LiveData must already
            // hold a value.
            if (!SubscriptionsLiveData.getInstance().getValue().isEmpty() &&
                    PrefHelper.isShowGroupLast(context)) {
                ExtendedHeaderItem headerList = new ExtendedHeaderItem(10L, Pair.create(0, ""), TextFormatter.formatHeaderRes(context, R.string.channels_last), R.drawable.ic_menu_channels_last, 1);
                rows.add(new PageRow(headerList));
            }

            // Favourites header, Pair first 10, built the same way from FavoritesLiveData and its
            // preference.
            if (!FavoritesLiveData.getInstance().getValue().isEmpty() &&
                    PrefHelper.isFavoritesEnabled(context)) {
                ExtendedHeaderItem headerList = new ExtendedHeaderItem(10L, Pair.create(10, ""), TextFormatter.formatHeaderRes(context, R.string.channels_fav), R.drawable.ic_menu_channels_fav, 1);
                rows.add(new PageRow(headerList));
            }
            // findHiddenChannelsIndex scans the adapter as it is before this list replaces it. The
            // hidden-channels header (Pair first 11) is therefore rebuilt only when one is already
            // shown.
            if (findHiddenChannelsIndex() != -1) {
                ExtendedHeaderItem headerList = new ExtendedHeaderItem(10L, Pair.create(11, ""), TextFormatter.formatHeaderRes(context, R.string.channels_hide), R.drawable.ic_menu_channels_hide, 1);
                rows.add(new PageRow(headerList));
            }

            //Channels main menu
            int menuIcon = 0;
            // The three lists start empty, so the category blocks below see no entries when they
            // were never fetched because the channel list is empty or groups are hidden.
            ArrayList<String> groups = new ArrayList<>();
            ArrayList<String> cls = new ArrayList<>();
            ArrayList<String> grp = new ArrayList<>();
            boolean expanded;
            ChannelsLiveData channelsLD = ChannelsLiveData.getInstance();
            // sortBy and group come from preferences and decide which sections below open and
            // which list their categories.
            int sortBy = PrefHelper.getTypeIdLastChannels(context);
            PrefHelper.getSearchQuery(context);
            String group = PrefHelper.getFilterValue(context);
            // hasFilter is true for sortBy 2, 3, 4, 6, 7 or 8. Any other value, such as 0 or 1,
            // leaves it false.
            boolean hasFilter = sortBy == 6 || sortBy == 2 || sortBy == 7 ||
                    sortBy == 3 || sortBy == 8 || sortBy == 4;

            if (!channelsLD.getValue().isEmpty() && PrefHelper.isChannelGroupsVisible(context)) {
                // With a current channel and alwaysCollapsed false, expanded needs hasFilter and
                // an empty group value: sortBy 2 with group "" gives true, and sortBy 2 with a
                // group id gives false. Without a current channel, or with alwaysCollapsed true,
                // expanded simply equals alwaysCollapsed.
                if (channelsLD.getCurrentChannel() != null && !alwaysCollapsed) {
                    expanded = hasFilter && TextUtils.isEmpty(group);
                } else {
                    expanded = alwaysCollapsed;
                }

                groups = channelsLD.getCategories(2, "");
                cls = channelsLD.getCategories(3, "");
                grp = channelsLD.getCategories(4, "");
                // menuIcon stays 0 unless some category kind has entries or the merged row will be
                // shown, so an all-channels header with nothing under it gets icon 0.
                if ((!groups.isEmpty() || !cls.isEmpty() || !grp.isEmpty()) || (!channelsLD.getBaseChannels().isEmpty() && expanded && PrefHelper.isSplitPlaylist(context))) {
                    menuIcon = (expanded) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu;
                }
            } else if (!channelsLD.getValue().isEmpty() && !channelsLD.getBaseChannels().isEmpty() && PrefHelper.isSplitPlaylist(context)) {
                // When groups are hidden but split base channels exist, the header gets an expand
                // icon for the merged row alone. The expanded rule is the same as above.
                if (channelsLD.getCurrentChannel() != null && !alwaysCollapsed) {
                    expanded = hasFilter && TextUtils.isEmpty(group);
                } else {
                    expanded = alwaysCollapsed;
                }
                menuIcon = expanded ? R.drawable.ic_less_menu : R.drawable.ic_more_menu;
            } else {
                // With no channels, expanded equals alwaysCollapsed and menuIcon stays 0.
                expanded = alwaysCollapsed;
            }

            rows.add(
                    new PageRow(
                            new ExtendedHeaderItem(10L,
                                    Pair.create(1, ""),
                                    TextFormatter.formatHeaderRes(context, R.string.channels_all),
                                    R.drawable.ic_menu_channels,
                                    menuIcon, 1)
                    )
            );
            //end main menu


            //merged group
            if (!channelsLD.getBaseChannels().isEmpty() && expanded && PrefHelper.isSplitPlaylist(context)) {
                // Shown only while expanded, with base channels present and the playlist split. It
                // gets ic_menu_empty, which makes it a leaf tagged with Pair first 9.
                rows.add(new PageRow(new ExtendedHeaderItem(10L,
                        Pair.create(9, ""),
                        TextFormatter.formatHeaderRes(context, R.string.merged),
                        "", R.drawable.ic_menu_channels_merged,
                        R.drawable.ic_menu_empty, 0, 1)));
            }
            // end merged group
            if (PrefHelper.isChannelGroupsVisible(context)) {
                // categoriesCount counts the non-empty top-level kinds. With more than one, each
                // kind gets its own sub-header; otherwise a single flat list may follow.
                int categoriesCount = 0;
                if (!groups.isEmpty()) {
                    categoriesCount++;
                }
                if (!grp.isEmpty()) {
                    categoriesCount++;
                }
                if (!cls.isEmpty()) {
                    categoriesCount++;
                }
                if (categoriesCount > 1) {
                    //by group
                    if (!groups.isEmpty() && (expanded || !PrefHelper.isGroupsCollapsed(context))) {
                        // expandGroups is true for sortBy 2 or 6. The by_group header shows while
                        // expanded or when the groups-collapsed preference is off, whereas the
                        // by_grp and by_class headers need expanded.
                        boolean expandGroups = sortBy == 2 || sortBy == 6;
                        // The header gets ic_more_menu only when all of these hold:
                        // alwaysCollapsed is false, sortBy is not 2 or 6, the groups-collapsed
                        // preference is on, and a current channel exists. The condition at the
                        // child loop below is its exact negation, so the header shows ic_less_menu
                        // precisely when its categories are listed under it.
                        int iconFg = !alwaysCollapsed && !expandGroups && PrefHelper.isGroupsCollapsed(context)
                                && (!PrefHelper.isGroupsCollapsed(context) || channelsLD.getCurrentChannel() != null)
                                ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;

                        rows.add(new PageRow(
                                new ExtendedHeaderItem(10L, Pair.create(6, ""),
                                        TextFormatter.formatHeaderRes(context, R.string.by_group),
                                        R.drawable.ic_menu_channels_group, iconFg, 0, 1)
                        ));

                        if (alwaysCollapsed || expandGroups || !PrefHelper.isGroupsCollapsed(context)
                                || PrefHelper.isGroupsCollapsed(context) && channelsLD.getCurrentChannel() == null) {
                            for (int j = 0; j < groups.size(); j++) {
                                // Each group is listed when its "ch_2_" plus lowercased name item
                                // is enabled or the device is unlocked. The rows are leaves tagged
                                // Pair(2, "").
                                if ((PrefHelper.isItemEnabled(context, "ch_2_" + groups.get(j).toLowerCase()) ||
                                        DeviceInfo.isUnlocked())) {
                                    rows.add(new PageRow(new ExtendedHeaderItem(10L,
                                            Pair.create(2, ""),
                                            TextFormatter.formatHeader(context, groups.get(j)),
                                            groups.get(j),
                                            R.drawable.ic_menu_empty,
                                            R.drawable.ic_menu_empty,
                                            R.drawable.ic_menu_empty, 1)));
                                }
                            }
                            // Resetting alwaysCollapsed once groups are listed makes by_grp and
                            // by_class open only for their own sortBy values. Example:
                            // alwaysCollapsed true, sortBy 0, and groups and grp both non-empty.
                            // The groups are listed, then the by_grp header gets ic_more_menu with
                            // no rows under it.
                            alwaysCollapsed = false;
                        }
                    }
                    //by grp
                    if (!grp.isEmpty() && expanded) {
                        // by_grp needs expanded. Its header gets ic_less_menu exactly when
                        // alwaysCollapsed is still true or sortBy is 4 or 8, the same test that
                        // lists its "ch_4_" categories below.
                        boolean expandGrp = sortBy == 4 || sortBy == 8;
                        int iconFg = !alwaysCollapsed && !expandGrp ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;

                        rows.add(new PageRow(
                                new ExtendedHeaderItem(10L, Pair.create(8, ""),
                                        TextFormatter.formatHeaderRes(context, R.string.by_grp),
                                        R.drawable.ic_menu_channels_group, iconFg, 0, 1)
                        ));

                        if (alwaysCollapsed || expandGrp) {
                            for (int j = 0; j < grp.size(); j++) {
                                if ((PrefHelper.isItemEnabled(context, "ch_4_" + grp.get(j).toLowerCase()) ||
                                        DeviceInfo.isUnlocked())) {
                                    rows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(4, ""), TextFormatter.formatHeader(context, grp.get(j)), grp.get(j), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                            alwaysCollapsed = false;
                        }
                    }
                    //by class
                    if (!cls.isEmpty() && expanded) {
                        // by_class follows the same pattern with sortBy 3 or 7 and "ch_3_" keys,
                        // but alwaysCollapsed is not reset after its categories are listed.
                        boolean expandClass = sortBy == 3 || sortBy == 7;
                        int iconFg = !alwaysCollapsed && !expandClass ? R.drawable.ic_more_menu : R.drawable.ic_less_menu;

                        rows.add(new PageRow(
                                new ExtendedHeaderItem(10L, Pair.create(7, ""),
                                        TextFormatter.formatHeaderRes(context, R.string.by_class),
                                        R.drawable.ic_menu_channels_group, iconFg, 0, 1)
                        ));

                        if (alwaysCollapsed || expandClass) {
                            for (int j = 0; j < cls.size(); j++) {
                                if ((PrefHelper.isItemEnabled(context, "ch_3_" + cls.get(j).toLowerCase()) ||
                                        DeviceInfo.isUnlocked())) {
                                    rows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(3, ""), TextFormatter.formatHeader(context, cls.get(j)), cls.get(j), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                        }
                    }
                } else if (expanded || !PrefHelper.isGroupsCollapsed(context)) {
                    int sortedBy;
                    if (!grp.isEmpty()) {
                        sortedBy = 4;
                    } else if (!cls.isEmpty()) {
                        sortedBy = 3;
                    } else {
                        sortedBy = 2;
                    }

                    ArrayList<String> channels = channelsLD.getAllCategories("");
                    for (int j = 0; j < channels.size(); j++) {
                        String optionsKey = "ch_" + sortedBy + "_" + channels.get(j).toLowerCase();
                        if ((PrefHelper.isItemEnabled(context, optionsKey) ||
                                DeviceInfo.isUnlocked())) {
                            rows.add(new PageRow(new ExtendedHeaderItem(10L, Pair.create(sortedBy, ""), TextFormatter.formatHeader(context, channels.get(j)), channels.get(j), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                        }
                    }
                }
            }


            //BOUQUETS MENU
            if (PrefHelper.isShowGroupByChannelsFlag(context) && ChannelOrderManager.getInstance().getValue().size() > 1) {

                // Adds one section per ChannelOrderManager entry, and only when the preference is
                // on and there is more than one entry. Each section has a header tagged Pair(5,
                // category id). When that category is the active filter, its own category rows
                // follow, scoped by the id.
                for (Channel2 channelCategory : ChannelOrderManager.getInstance().getValue()) {
                    // A category opens only when hasFilter holds and the saved group value equals
                    // its id as a string, ignoring case. Example: sortBy 2 and group "12" open the
                    // category with id 12 and leave the others closed.
                    boolean expand = hasFilter && !group.isEmpty() && channelCategory.getId().toString().equalsIgnoreCase(group);

                    groups = channelsLD.getCategories(2, channelCategory.getId().toString());
                    cls = channelsLD.getCategories(3, channelCategory.getId().toString());
                    grp = channelsLD.getCategories(4, channelCategory.getId().toString());

                    int groupCount = 0;
                    if (!groups.isEmpty()) {
                        groupCount++;
                    }
                    if (!grp.isEmpty()) {
                        groupCount++;
                    }
                    if (!cls.isEmpty()) {
                        groupCount++;
                    }

                    // fgIcon is ic_less_menu for an open category with entries and ic_more_menu
                    // for a closed one with entries. It stays 0 when groups are hidden or the
                    // category has none, and the header then falls back to the category's own
                    // sub-icon.
                    int fgIcon = 0;
                    if (PrefHelper.isChannelGroupsVisible(context)) {
                        if ((!groups.isEmpty() || !cls.isEmpty() || !grp.isEmpty()) && expand) {
                            fgIcon = R.drawable.ic_less_menu;
                        } else if (!groups.isEmpty() || !cls.isEmpty() || !grp.isEmpty()) {
                            fgIcon = R.drawable.ic_more_menu;
                        }
                    }
                    // Pair first 5 with the id lets collapseRowsKeepParams keep this header when
                    // it collapses a range.
                    rows.add(new PageRow(
                            new ExtendedHeaderItem(10L,
                                    Pair.create(5, String.valueOf(channelCategory.getId())),
                                    TextFormatter.formatHeader(context, channelCategory.getName()),
                                    "", channelCategory.getIcon(), fgIcon == 0 ? channelCategory.getSubIcon() : fgIcon, 1)));
                    if (PrefHelper.isChannelGroupsVisible(context)) {
                        if (groupCount > 1) {
                            if (!groups.isEmpty() && expand) {
                                // Inside an open category with several kinds, each sub-header
                                // lists its categories only when sortBy matches its kind (2 or 6,
                                // 4 or 8, 3 or 7); otherwise fgIcon is set to ic_more_menu for it.
                                // On entry fgIcon holds ic_less_menu, the value set for an open
                                // category with entries.
                                boolean expandGroup = (sortBy == 2 ||
                                        sortBy == 6);
                                if (!expandGroup) {
                                    fgIcon = R.drawable.ic_more_menu;
                                }
                                rows.add(new PageRow(new ExtendedHeaderItem(10L,
                                        Pair.create(6, channelCategory.getId().toString()),
                                        TextFormatter.formatHeaderRes(context, R.string.by_group),
                                        "", R.drawable.ic_menu_channels_group, fgIcon, 0, 1)
                                ));

                                if (expandGroup) {
                                    for (int j = 0; j < groups.size(); j++) {
                                        if ((PrefHelper.isItemEnabled(context, "ch_2_" + groups.get(j).toLowerCase()) ||
                                                DeviceInfo.isUnlocked())) {
                                            // Child rows carry the category id as the Pair's
                                            // second element, as their sub-headers do.
                                            rows.add(new PageRow(
                                                    new ExtendedHeaderItem(10L,
                                                            Pair.create(2, channelCategory.getId().toString()),
                                                            TextFormatter.formatHeader(context, groups.get(j)),
                                                            groups.get(j), R.drawable.ic_menu_empty,
                                                            R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                        }
                                    }
                                }
                            }
                            //by grp
                            if (!grp.isEmpty() && expand) {
                                boolean expandGrp = (sortBy == 4 ||
                                        sortBy == 8);
                                if (!expandGrp) {
                                    fgIcon = R.drawable.ic_more_menu;
                                }

                                rows.add(new PageRow(
                                        new ExtendedHeaderItem(10L,
                                                Pair.create(8, channelCategory.getId().toString()),
                                                TextFormatter.formatHeaderRes(context, R.string.by_grp),
                                                "", R.drawable.ic_menu_channels_group, fgIcon, 0, 1)
                                ));
                                if (expandGrp) {
                                    for (int j = 0; j < grp.size(); j++) {
                                        if ((PrefHelper.isItemEnabled(context, "ch_4_" + grp.get(j).toLowerCase()) ||
                                                DeviceInfo.isUnlocked())) {
                                            rows.add(new PageRow(
                                                    new ExtendedHeaderItem(10L,
                                                            Pair.create(4, channelCategory.getId().toString()),
                                                            TextFormatter.formatHeader(context, grp.get(j)),
                                                            grp.get(j), R.drawable.ic_menu_empty,
                                                            R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                        }
                                    }
                                }
                            }
                            //by cls
                            if (!cls.isEmpty() && expand) {
                                boolean expandCls = (sortBy == 3 ||
                                        sortBy == 7);
                                // clsIcon is computed separately, so fgIcon itself is left as it
                                // was.
                                int clsIcon = !expandCls ? R.drawable.ic_more_menu : fgIcon;

                                rows.add(new PageRow(
                                        new ExtendedHeaderItem(10L,
                                                Pair.create(7, channelCategory.getId().toString()),
                                                TextFormatter.formatHeaderRes(context, R.string.by_class),
                                                "", R.drawable.ic_menu_channels_group, clsIcon, 0, 1)
                                ));
                                if (expandCls) {
                                    for (int j = 0; j < cls.size(); j++) {
                                        if ((PrefHelper.isItemEnabled(context, "ch_3_" + cls.get(j).toLowerCase()) ||
                                                DeviceInfo.isUnlocked())) {
                                            rows.add(new PageRow(
                                                    new ExtendedHeaderItem(10L,
                                                            Pair.create(3, channelCategory.getId().toString()),
                                                            TextFormatter.formatHeader(context, cls.get(j)),
                                                            cls.get(j), R.drawable.ic_menu_empty,
                                                            R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                        }
                                    }
                                }
                            }

                        } else if (expand) {
                            // An open category with a single kind gets a flat list from
                            // getAllCategories for its id. As at the top level, it picks kind 4,
                            // then 3, then 2 for keys and tags.
                            int sortedBy;
                            if (!grp.isEmpty()) {
                                sortedBy = 4;
                            } else if (!cls.isEmpty()) {
                                sortedBy = 3;
                            } else {
                                sortedBy = 2;
                            }

                            ArrayList<String> channels = channelsLD.getAllCategories(channelCategory.getId().toString());
                            for (int j = 0; j < channels.size(); j++) {
                                String optionsKey = "ch_" + sortedBy + "_" + channels.get(j).toLowerCase();
                                if ((PrefHelper.isItemEnabled(context, optionsKey) ||
                                        DeviceInfo.isUnlocked())) {
                                    rows.add(new PageRow(
                                            new ExtendedHeaderItem(10L,
                                                    Pair.create(sortedBy, channelCategory.getId().toString()),
                                                    TextFormatter.formatHeader(context, channels.get(j)),
                                                    channels.get(j), R.drawable.ic_menu_empty,
                                                    R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1)));
                                }
                            }
                        }
                    }
                }

            }


            // Params and ads close the list, after all per-category sections, under the same gates
            // as in the other sections.
            if (AppConfig.showChannelsParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String subMenuTitle = StringUtils.buildTitle(AppConfig2.showChannelsParamsPrefix(), AppConfig2.showChannelsParamsSuffix(), context.getString(R.string.params));
                rows.add(new PageRow(new ExtendedHeaderItem(70L, subMenuTitle, R.drawable.ic_params_channels, 1)));
            }

            if (AppConfig.showAdsRow()) {
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }
            return rows;
        }
    }

    /**
     * Replaces the adapter with the collections section while ActivityMain.currentPage is 100032:
     * Main, the all-collections header (id 80), the single entry from collectionRows, then an
     * optional divider with params and ads. The header gets ic_less_menu because collectionRows is
     * not empty on that page.
     */
    public final void refreshCollectionsMenu() {
        if (ActivityMain.currentPage == 100032) {
            ArrayList<Object> rows = new ArrayList<>();
            if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
                String title = context.getString(R.string.main);
                ExtendedHeaderItem header = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
                rows.add(new PageRow(header));
            }
            String title = StringUtils.buildTitle(AppConfig2.showAllCollectionsPrefix(), AppConfig2.showAllCollectionsSuffix(), context.getString(R.string.all_collections));
            ArrayList<PageRow> collectionRows = collectionRows();
            ExtendedHeaderItem header = new ExtendedHeaderItem(80L, Pair.create(80, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_collections, (collectionRows.isEmpty()) ? R.drawable.ic_menu_empty : R.drawable.ic_less_menu, 1);
            rows.add(new PageRow(header));
            rows.addAll(collectionRows);
            if (AppConfig.showCollectionsParams() && (DeviceInfo.isUnlocked() || PrefHelper.isMenuEntryEnabled(context, 100027L))) {
                rows.add(new DividerRow());
                String titleParams = StringUtils.buildTitle(AppConfig2.showCollectionsParamsPrefix(), AppConfig2.showCollectionsParamsSuffix(), context.getString(R.string.params));
                ExtendedHeaderItem headerParams = new ExtendedHeaderItem(70L, titleParams, R.drawable.ic_params_collections, 1);
                rows.add(new PageRow(headerParams));
            }
            if (AppConfig.showAdsRow()) {
                ExtendedHeaderItem headerAds = new ExtendedHeaderItem(60L, "", 0);
                rows.add(new PageRow(headerAds));
            }
            mRowsAdapter.setItems(rows, null);
        }
    }

    /**
     * True when a PageRow follows pos and its expand icon is ic_menu_empty, so the row at pos is
     * directly followed by a leaf; buildGenre collapses in that case. The cast assumes an
     * ExtendedHeaderItem header.
     */
    public boolean hasEmptyHeaderAfter(int pos) {
        boolean collapse = false;
        if (mRowsAdapter.size() > pos + 1 && mRowsAdapter.get(pos + 1) instanceof PageRow) {
            ExtendedHeaderItem headerItem = ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem());
            if (headerItem.getExpandIcon() == R.drawable.ic_menu_empty || (headerItem.getExpandIcon() == 0 && headerItem.getExpandIcon() == R.drawable.ic_menu_empty)) {
                return true;
            }
        }
        return collapse;
    }

    /**
     * Closes or opens the device apps under headerIndex. When isSeparatorAfter finds a plain
     * header right after it, an ic_less_menu header becomes ic_more_menu and collapseRowsSimple
     * runs from the next row. Otherwise deviceAppRows are inserted right after the header, and an
     * ic_more_menu header switches to ic_less_menu.
     */
    public void toggleDeviceAppsAt(int headerIndex) {
        if (isSeparatorAfter(headerIndex)) {
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_less_menu) {
                ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_more_menu);
            }

            // The range starts at headerIndex + 1, so the header itself lies outside it and stays.
            collapseRowsSimple(headerIndex + 1, false);
            return;

        } else {
            ArrayList<PageRow> appsRows = deviceAppRows(InstalledAppsLiveData.getInstance(context).getValue());

            ArrayList<Object> rows = new ArrayList<>();
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rows.add(mRowsAdapter.get(i));
            }
            rows.addAll(headerIndex + 1, appsRows);
            if (!appsRows.isEmpty()) {

                // The instanceof check reads the adapter while the cast reads the copy. Both hold
                // the same object at headerIndex, because rows were inserted only after it.
                if ((rows.get(headerIndex) instanceof PageRow && ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                    ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
                }
                mRowsAdapter.setItems(rows, null);
            }
        }
    }

    /**
     * Apps counterpart of toggleDeviceAppsAt. A header with id 24, the id buildAppRows gives the
     * operator group, selects the isCloudData branch of appRows and so operator blocks. Any other
     * id selects non-operator blocks.
     */
    public void toggleAppsAt(int headerIndex) {
        if (isSeparatorAfter(headerIndex)) {
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_less_menu) {
                ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_more_menu);
            }

            collapseRowsSimple(headerIndex + 1, false);
            return;

        } else {
            boolean isDevice = false;
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem().getId() == 24L) {
                isDevice = true;
            }
            ArrayList<PageRow> appsRows = appRows(InstalledAppsLiveData2.getInstance(context).getValue(), isDevice);

            ArrayList<Object> rows = new ArrayList<>();
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rows.add(mRowsAdapter.get(i));
            }
            rows.addAll(headerIndex + 1, appsRows);
            if (!appsRows.isEmpty()) {

                if ((rows.get(headerIndex) instanceof PageRow && ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                    ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
                }
                mRowsAdapter.setItems(rows, null);
            }
        }
    }

    /**
     * Movies counterpart. A header with id 43, the cloud group id from movieGroupRows, selects
     * cloud sources in movieRows; any other id selects the rest.
     */
    public void toggleMoviesAt(int headerIndex) {
        if (isSeparatorAfter(headerIndex)) {
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_less_menu) {
                ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_more_menu);
            }

            collapseRowsSimple(headerIndex + 1, false);
            return;
        } else {
            boolean isCloud = false;
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem().getId() == 43L) {
                isCloud = true;
            }
            ArrayList<PageRow> movieRows = movieRows(MovieStore.getInstance(context).getValue(), isCloud);
            ArrayList<Object> rows = new ArrayList<>();
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rows.add(mRowsAdapter.get(i));
            }
            rows.addAll(headerIndex + 1, movieRows);
            if (!movieRows.isEmpty()) {

                if ((rows.get(headerIndex) instanceof PageRow && ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                    ((ExtendedHeaderItem) ((PageRow) rows.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
                }
                mRowsAdapter.setItems(rows, null);
            }
        }
    }

    /**
     * Pages counterpart. Header id 33, the cloud group id from buildPagesRows, selects "DO" pages;
     * any other id selects the rest.
     */
    public void togglePagesAt(int headerIndex) {
        if (isSeparatorAfter(headerIndex)) {
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_less_menu) {
                ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_more_menu);
            }

            collapseRowsSimple(headerIndex + 1, false);
            return;
        } else {
            boolean isCloud = false;
            if (mRowsAdapter.get(headerIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem().getId() == 33L) {
                isCloud = true;
            }
            ArrayList<PageRow> pageRows = pageRows(PagesLiveData.getInstance(context).getValue(), isCloud);

            ArrayList<Object> rowsCopy = new ArrayList<>();
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rowsCopy.add(mRowsAdapter.get(i));
            }
            rowsCopy.addAll(headerIndex + 1, pageRows);
            if (!pageRows.isEmpty()) {

                if ((rowsCopy.get(headerIndex) instanceof PageRow && ((PageRow) mRowsAdapter.get(headerIndex)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                    ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
                }
                mRowsAdapter.setItems(rowsCopy, null);
            }
        }
    }

    /**
     * Same test as isPlainHeaderAfter: true only when a PageRow follows pos with an expand icon
     * outside ic_more_menu, ic_less_menu and ic_menu_empty. The toggle methods and
     * expandUserLabels collapse in that case.
     */
    public boolean isSeparatorAfter(int pos) {
        boolean collapse = false;
        if (mRowsAdapter.size() > pos + 1 && mRowsAdapter.get(pos + 1) instanceof PageRow) {
            collapse = ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_more_menu &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_less_menu &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(pos + 1)).getHeaderItem()).getExpandIcon() != R.drawable.ic_menu_empty;
        }
        return collapse;
    }

    /**
     * Opens one category kind under a sub-header. If an ic_menu_empty row already follows
     * headerIndex, collapseRowsNoEmpty runs from headerIndex instead. Otherwise the groupType
     * categories within groupName are listed as leaves; each is kept when "ch_" + groupType + "_"
     * + lowercased name is enabled or the device is unlocked. The leaves are inserted after the
     * header, which switches to ic_less_menu.
     */
    public void buildGenre(int groupType, int headerIndex, String groupName) {
        if (hasEmptyHeaderAfter(headerIndex)) {
            collapseRowsNoEmpty(headerIndex, false);
            return;
        }
        ArrayList<PageRow> channelRows = new ArrayList<>();
        ArrayList<String> channels = ChannelsLiveData.getInstance().getCategories(groupType, groupName);
        for (int j = 0; j < channels.size(); j++) {
            String optionsKey = "ch_" + groupType + "_" + channels.get(j).toLowerCase();
            if ((PrefHelper.isItemEnabled(context, optionsKey) ||
                    DeviceInfo.isUnlocked())) {
                channelRows.add(new PageRow(new ExtendedHeaderItem(10L,
                        Pair.create(groupType, groupName),
                        TextFormatter.formatHeader(context, channels.get(j)),
                        channels.get(j), R.drawable.ic_menu_empty,
                        R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1
                )));
            }
        }
        int index = headerIndex + 1;
        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        rowsCopy.addAll(index, channelRows);
        if (!channelRows.isEmpty()) {

            // The header row is cast without an instanceof check, so headerIndex must point at a
            // PageRow with an ExtendedHeaderItem.
            if ((((ExtendedHeaderItem) ((PageRow) rowsCopy.get(headerIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(headerIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    // builds the operator, user and device app headers with their rows
    public final ArrayList<PageRow> buildAppRows(HashMap<Long, SourceBlock> allApps) {

        // Each group needs a source id of its type among the map keys ("AO" for operator, "AU" for
        // user) and its config flag. Its header is added only when it has rows and its "app_24" or
        // "app_23" item is enabled or the device is unlocked. The header gets ic_less_menu when
        // needsExpand makes it the opened group. A null map skips both groups, but the device
        // group below still runs.
        ArrayList<PageRow> appRows = new ArrayList<>();
        if (allApps != null) {

            String cloudAppsTitle = StringUtils.buildTitle(AppConfig.isAppsMenuEnabled(), AppConfig2.showAppsBlockPrefix(), AppConfig2.showAppsBlockSuffix(), context.getResources().getString(R.string.main_apps_cloud));
            boolean hasCloudApps = false;
            ArrayList<Pair<Long, String>> appsCloudExist = BaseDbHelper.getSourceIds(context, "AO");
            for (int i = 0; i < appsCloudExist.size(); i++) {
                Pair<Long, String> blockIds = appsCloudExist.get(i);
                if (allApps.containsKey(blockIds.first)) {
                    hasCloudApps = true;
                    break;
                }
            }
            if (hasCloudApps && (AppConfig.showOperatorApps())) {

                ArrayList<PageRow> rows = appRows(allApps, true);
                boolean menuStatusCloud = PrefHelper.isItemEnabled(context, "app_24");
                if ((DeviceInfo.isUnlocked() || menuStatusCloud) && !rows.isEmpty()) {

                    appRows.add(new PageRow(new ExtendedHeaderItem(24L, Pair.create(24, ""), TextFormatter.formatHeader(context, cloudAppsTitle), R.drawable.ic_menu_apps_operator, (needsExpand && !rows.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                }
                // The rows are added under the same needsExpand test that chose the header's icon.
                // The flag is then cleared so later groups stay closed.
                if (needsExpand && !rows.isEmpty()) {
                    needsExpand = false;
                    appRows.addAll(rows);
                }
            }


            String userAppsTitle = StringUtils.buildTitle(AppConfig.isAppsMenuEnabled(), AppConfig2.showAppsBlockPrefix(), AppConfig2.showAppsBlockSuffix(), context.getResources().getString(R.string.main_apps_user));
            boolean hasUserApps = false;
            ArrayList<Pair<Long, String>> appsUserExist = BaseDbHelper.getSourceIds(context, "AU");
            for (int i = 0; i < appsUserExist.size(); i++) {
                Pair<Long, String> blockIds = appsUserExist.get(i);
                if (allApps.containsKey(blockIds.first)) {
                    hasUserApps = true;
                    break;
                }
            }
            if (hasUserApps && AppConfig2.showUserAppsHeader()) {

                ArrayList<PageRow> rows = appRows(allApps, false);
                boolean menuStatusUser = PrefHelper.isItemEnabled(context, "app_23");
                if ((DeviceInfo.isUnlocked() || menuStatusUser) && !rows.isEmpty()) {

                    appRows.add(new PageRow(new ExtendedHeaderItem(23L, Pair.create(23, ""), TextFormatter.formatHeader(context, userAppsTitle), R.drawable.ic_menu_apps_user, (needsExpand && !rows.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
                }
                if (needsExpand && !rows.isEmpty()) {
                    needsExpand = false;
                    appRows.addAll(rows);
                }
            }
        }
        // The device group depends on the device-apps source, the show-app preference and a
        // non-null InstalledAppsLiveData value. It gets id 22 and can still take the opening if
        // neither earlier group did.
        if (AppConfig.isDeviceAppsSourceEnabled() && PrefHelper.isShowApp(context) && InstalledAppsLiveData.getInstance(context).getValue() != null) {

            ArrayList<PageRow> deviceRows = deviceAppRows(InstalledAppsLiveData.getInstance(context).getValue());
            boolean deviceMenuStatus = PrefHelper.isItemEnabled(context, "app_22");
            if ((DeviceInfo.isUnlocked() || deviceMenuStatus) && !deviceRows.isEmpty()) {
                appRows.add(new PageRow(new ExtendedHeaderItem(22L, Pair.create(22, ""), TextFormatter.formatHeader(context, context.getString(R.string.applications_device)), R.drawable.ic_menu_apps_device, (needsExpand && !deviceRows.isEmpty()) ? R.drawable.ic_less_menu : R.drawable.ic_more_menu, 0, 1)));
            }
            if (needsExpand && !deviceRows.isEmpty()) {
                needsExpand = false;
                appRows.addAll(deviceRows);
            }
        }
        return appRows;
    }

    /**
     * Returns the settings section as a new list with the same rows and gates as
     * rebuildSettingsMenu, leaving the adapter untouched.
     */
    public ArrayList<Object> buildSettingsRows() {

        ArrayList<Object> rows = new ArrayList<>();
        if (DeviceInfo.isUnlocked() || MainBrowseFragment.hasVisibleContent(context)) {
            String title = context.getString(R.string.main);
            ExtendedHeaderItem headerUser = new ExtendedHeaderItem(0, title, R.drawable.ic_menu_main, true, 1);
            rows.add(new PageRow(headerUser));
        }

        String title = StringUtils.buildTitle(AppConfig2.showSettingsTitlePrefix(), AppConfig2.showSettingsTitleSuffix(), context.getString(R.string.setting_title_all));
        ExtendedHeaderItem header = new ExtendedHeaderItem(50L, title, R.drawable.ic_menu_settings_inverse, 1);
        rows.add(new PageRow(header));
        if (!PrefHelper.getChannelIds(context).isEmpty()) {
            rows.add(new DividerRow());
            String subMenuTitle = StringUtils.buildTitle(AppConfig2.showMainParamsPrefix(), AppConfig2.showMainParamsSuffix(), context.getString(R.string.params));
            rows.add(new PageRow(new ExtendedHeaderItem(70L, subMenuTitle, R.drawable.ic_params_settings, 1)));
        }
        if (AppConfig.showAdsRow()) {
            rows.add(new PageRow(new ExtendedHeaderItem(60L, "", 0)));
        }

        return rows;
    }

    /**
     * Movies counterpart of expandPagesList. With needsExpand cleared, movieGroupRows returns the
     * cloud and user headers with ic_more_menu and no movies under them.
     */
    public void expandMoviesAt(int selectedItemIndex) {
        needsExpand = false;
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        ArrayList<PageRow> movieRows = new ArrayList<>(movieGroupRows(MovieStore.getInstance(context).getValue()));

        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        rowsCopy.addAll(selectedItemIndex + 1, movieRows);
        if (!movieRows.isEmpty()) {
            if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    /**
     * Closes or opens user-label rows under selectedItemIndex, using the same collapse path as the
     * toggle methods. When opening, a header with id 142 selects label sources typed "BS"
     * (ignoring case), and any other id selects the remaining types. Leaves get id and Pair first
     * 142 for "BS" and 141 otherwise, with the label title as the Pair's second element.
     */
    public void expandUserLabels(int selectedItemIndex) {
        if (isSeparatorAfter(selectedItemIndex)) {
            if (mRowsAdapter.get(selectedItemIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_less_menu) {
                ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_more_menu);
            }

            collapseRowsSimple(selectedItemIndex + 1, false);
            return;
        } else {
            boolean isCloud = false;
            if (mRowsAdapter.get(selectedItemIndex) instanceof PageRow &&
                    ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem() instanceof ExtendedHeaderItem &&
                    ((ExtendedHeaderItem) ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem()).getId() == 142L) {
                isCloud = true;
            }

            int index = selectedItemIndex + 1;
            ArrayList<PageRow> channelRows = new ArrayList<>();
            HashMap<Long, LabelSource> labelsUser = SubscriptionStore.getInstance(context).getValue();
            if (ActivityMain.currentPage == 100020 && labelsUser != null) {
                // Each pass copies the key set and takes its i-th key. A HashMap's order is
                // unspecified but stays the same while the map is not modified, so each key is
                // visited once.
                for (int i = 0; i < labelsUser.size(); i++) {
                    LabelSource labelSource = labelsUser.get(new ArrayList<>(labelsUser.keySet()).get(i));
                    boolean labelUserIsCloud = labelSource.type.equalsIgnoreCase("BS");
                    if (ActivityMain.currentPage == 100020 && (
                            (isCloud && labelUserIsCloud) ||
                                    (!isCloud && !labelUserIsCloud))) {
                        long itemId = labelUserIsCloud ? 142L : 141L;
                        int blockType = labelUserIsCloud ? 142 : 141;

                        // An empty or null title gives an empty name instead of a formatted one.
                        ExtendedHeaderItem item = new ExtendedHeaderItem(itemId, Pair.create(blockType, labelSource.title), TextUtils.isEmpty(labelSource.title) ? "" : TextFormatter.formatHeader(context, labelSource.title), R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, R.drawable.ic_menu_empty, 1);
                        channelRows.add(new PageRow(item));
                    }
                }
            }

            ArrayList<Object> rowsCopy = new ArrayList<>();
            for (int i = 0; i < mRowsAdapter.size(); i++) {
                rowsCopy.add(mRowsAdapter.get(i));
            }
            rowsCopy.addAll(index, channelRows);
            if (!channelRows.isEmpty()) {

                if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((PageRow) mRowsAdapter.get(selectedItemIndex)).getHeaderItem() instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                    ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
                }
                mRowsAdapter.setItems(rowsCopy, null);
            }
        }
    }

    /**
     * Inserts the label group headers from labelRows after the selected row. Unlike most expand
     * methods it leaves needsExpand as it is; labelRows does not read it.
     */
    public void expandLabelsAt(int selectedItemIndex) {
        if (isPlainHeaderAfter(selectedItemIndex)) {
            collapseRows(selectedItemIndex, false);
            return;
        }
        ArrayList<PageRow> channelRows = new ArrayList<>();
        channelRows.addAll(labelRows(SubscriptionStore.getInstance(context).getValue()));

        ArrayList<Object> rowsCopy = new ArrayList<>();
        for (int i = 0; i < mRowsAdapter.size(); i++) {
            rowsCopy.add(mRowsAdapter.get(i));
        }
        rowsCopy.addAll(selectedItemIndex + 1, channelRows);
        if (!channelRows.isEmpty()) {

            if ((rowsCopy.get(selectedItemIndex) instanceof PageRow && ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).getExpandIcon() == R.drawable.ic_more_menu)) {
                ((ExtendedHeaderItem) ((PageRow) rowsCopy.get(selectedItemIndex)).getHeaderItem()).setExpandIcon(R.drawable.ic_less_menu);
            }
            mRowsAdapter.setItems(rowsCopy, null);
        }
    }

    /**
     * Returns one row while ActivityMain.currentPage is 100032: id 81, Pair first 81 and
     * ic_menu_empty, so it acts as a leaf. On any other page the list is empty.
     */
    public final ArrayList<PageRow> collectionRows() {
        ArrayList<PageRow> rows = new ArrayList<>();
        if (ActivityMain.currentPage == 100032) {
            String title = StringUtils.buildTitle(AppConfig.isCollectionsMenuEnabled(), true, true, context.getString(R.string.collections) + " - " + context.getString(R.string.by_channel));
            rows.add(new PageRow(new ExtendedHeaderItem(81L, Pair.create(81, ""), TextFormatter.formatHeader(context, title), R.drawable.ic_menu_collections_bychannel, R.drawable.ic_menu_empty, 0, 1)));
        }
        return rows;
    }

    /**
     * Passes withDefault straight through as the alwaysCollapsed argument of buildChannelRows.
     */
    public ArrayList<Object> buildChannels(boolean withDefault) {
        return buildChannelRows(withDefault);
    }
}

/*
 * Fills a single-row browse page with setting cards for whichever screen
 * ActivityMain.currentScreen names. refreshRows picks the row id, title, icon and on/off flag for
 * that screen. It asks buildItems for the cards and adds the row only when the flag is on and
 * there are cards. onResume and the presenter selector's change listener re-run buildItems into
 * the same itemsAdapter with diffCallback, so the shown row updates in place. Each card needs a
 * screen-specific VisibilityPrefs flag plus an unlocked device or the entry's visible flag, and
 * createItem dims entries that are marked but not visible.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DiffCallback;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class HomeRowsFragment2 extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    public HeaderRowPresenter presenter;
    public ArrayObjectAdapter rowsAdapter;
    /**
     * Stays 0 after onCreate; the live alignment is changed through setAlignment by the selection
     * listener, not through this field.
     */
    public int alignment;
    /**
     * Set from the "player_activate" argument in onCreate and handed to the ActionClickListener;
     * it stays false when the fragment has no arguments.
     */
    public boolean playerActivate = false;

    public CardPresenterSelector rowContext;
    public Context context = null;
    /**
     * The initial adapter has no presenter and is replaced in onCreate by one built on rowContext;
     * the row made in refreshRows shares this adapter, so setItems on it updates the visible cards
     * in place.
     */
    public ArrayObjectAdapter itemsAdapter = new ArrayObjectAdapter();
    /**
     * Handed to the browse host; onCreate uses its fragment host to report that data is ready.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On a fresh instance rowsAdapter is still null here, so this rebuild only does work when
        // an instance that already ran onCreate is attached again.
        refreshRows();
    }

    /**
     * Lets setItems match old and new cards: action cards by Action id, channel cards by their id,
     * and mixed or other types never match. Every path of areContentsTheSame returns false, so a
     * matched card is still rebound on each setItems.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionItem && newItem instanceof ActionItem) {
                return ((ActionItem) oldItem).getAction().getId() ==
                        ((ActionItem) newItem).getAction().getId();
            }
            if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
                return ((ChannelItem) oldItem).getId() ==
                        ((ChannelItem) newItem).getId();
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if (oldItem instanceof ActionItem && newItem instanceof ActionItem) {
                return false;
            }
            if (oldItem instanceof ChannelItem && newItem instanceof ChannelItem) {
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rowContext must exist before itemsAdapter is rebuilt on it; its view mode is read from
        // ActivityMain only at creation.
        rowContext = new CardPresenterSelector(getActivity());
        rowContext.viewMode = ActivityMain.getViewMode();
        // The lambda reads the itemsAdapter field when it fires, so it targets the adapter
        // assigned on the next line, not the field's initial one.
        rowContext.changeListener = changed -> itemsAdapter.setItems(buildItems(), diffCallback);
        itemsAdapter = new ArrayObjectAdapter(rowContext);
        context = getActivity();

        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        presenter = new HeaderRowPresenter(false, false, false);
        classPresenterSelector.addClassPresenter(IndexedListRow.class, presenter);

        // getArguments is null when the fragment was created without a bundle; then playerActivate
        // stays false.
        if (getArguments() != null && getArguments().getBoolean("player_activate")) {
            playerActivate = true;
        }

        // Read once here and captured by the selection listener below.
        final int topPadding = getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        alignment = 0;
        setAlignment(0);

        // Keeps a second adapter from being built if onCreate runs again on the same instance;
        // refreshRows needs rowsAdapter set, which is why it is called after setAdapter.
        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(classPresenterSelector);
            setAdapter(rowsAdapter);
            refreshRows();
        }

        // Both the adapter and its host are checked because the host may not be attached yet;
        // without this call the browse host is not told the rows are ready.
        if (getMainFragmentAdapter() != null
                && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setOnItemViewClickedListener(new ActionClickListener(getActivity(), playerActivate));
        // Banner cards align to the top edge (0 px); any other selection shifts the row down by
        // topPadding pixels.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof BannerItem) {
                setAlignment(0);
            } else {
                setAlignment(topPadding);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the cards on every resume so the current screen and preferences are read again;
        // the null check keeps this harmless if onCreate has not run.
        if (itemsAdapter != null) {
            itemsAdapter.setItems(buildItems(), diffCallback);
        }
    }

    @Override
    public void requestStartPosition() {
        // Only an ActivityMain host is checked: there, focus moves only when focusedSection is 2,
        // while any other activity always falls through.
        if (getActivity() instanceof ActivityMain && (((ActivityMain) getActivity()).focusedSection != 2)) {
            return;
        }

        // Selection is reset on both the fragment and its grid, then focus is requested on the
        // grid and on its first child if that is laid out.
        setSelectedPosition(0);
        if (getVerticalGridView() != null) {
            getVerticalGridView().setSelectedPosition(0);
            getVerticalGridView().requestFocus();
            if (getVerticalGridView().getChildAt(0) != null) {
                getVerticalGridView().getChildAt(0).requestFocus();
            }
        }
        // The handler is created lazily on the calling thread, and the inherited
        // requestStartPosition runnable is posted so it runs after the current pass.
        if (mHandler == null) mHandler = new Handler();
        mHandler.post(requestStartPosition);
    }

    /**
     * Returns a fresh list on each call, in a fixed order per screen; a screen id matching none of
     * the branches yields an empty list, and refreshRows then adds no row. A marked entry that is
     * not visible passes its gate only on an unlocked device, and then shows with the _hide_m icon
     * and, through createItem, alpha 51.
     */
    public final ArrayList<Object> buildItems() {

        ArrayList<Object> list = new ArrayList<>();

        final int screen = ActivityMain.currentScreen;

        // -1, 0, 200 and 100020 all show the main screen
        if (screen == -1 || screen == 0 || screen == 200 || screen == 100020) {

            if (VisibilityPrefs.isMainScreenShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100018L)) {
                    int iconId = R.drawable.ic_label_screens_main;
                    if (PrefHelper.isEntryMarked(context, 100018)) {
                        if (!PrefHelper.isEntryVisible(context, 100018L)) {
                            iconId = R.drawable.ic_label_screens_main_hide_m;
                        }
                    }
                    // pick receives the label-set flag, the custom main-screen label and the
                    // default title string.
                    list.add(createItem(100018, StringUtils.pick(LabelPrefs.isMainScreenLabelSet(), LabelPrefs.getMainScreenLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }

            // The hidden-partitions action is built directly, not through createItem, so its icon
            // is never dimmed; locked devices see it only while getShowActIds has ids.
            if (DeviceInfo.isUnlocked() || PrefHelper.getShowActIds(context).isEmpty() == false) {
                list.add(new ActionItem(new Action(
                        100039,
                        context.getResources().getString(R.string.hidden_partitions),
                        null,
                        AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_hidden_inverse)
                )));
            }

        } else if (screen == 100021) {

            if (VisibilityPrefs.isChannelsSettingsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L)) {
                    int iconId = R.drawable.ic_label_settings;
                    if (PrefHelper.isEntryMarked(context, 100027)) {
                        if (!PrefHelper.isEntryVisible(context, 100027L)) {
                            iconId = R.drawable.ic_label_settings_hide_m;
                        }
                    }
                    list.add(createItem(100027, StringUtils.pick(LabelPrefs.isChannelsSettingsLabelSet(), LabelPrefs.getChannelsSettingsLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }

            if (VisibilityPrefs.isTvChannelsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 10310L)) {
                    int iconId = R.drawable.ic_label_sources_tvchannels;
                    if (PrefHelper.isEntryMarked(context, 10310)) {
                        if (!PrefHelper.isEntryVisible(context, 10310L)) {
                            iconId = R.drawable.ic_label_sources_tvchannels_hide_m;
                        }
                    }
                    list.add(createItem(10310, StringUtils.pick(LabelPrefs.isTvChannelsLabelSet(), LabelPrefs.getTvChannelsLabel(), context.getString(R.string.setting_sources_tvchannel_title)), iconId));
                }
            }

            // This card has no VisibilityPrefs gate; on a locked device it needs a current channel
            // and at least one filtered channel, and its title is never relabelled.
            if (DeviceInfo.isUnlocked() || (ChannelsLiveData.getInstance().getCurrentChannel() != null && !ChannelsLiveData.getInstance().getFilteredChannels().isEmpty())) {
                int iconId = R.drawable.ic_card_channels_hide;
                if (PrefHelper.isEntryMarked(context, 100023)) {
                    if (!PrefHelper.isEntryVisible(context, 100023L)) {
                        iconId = R.drawable.ic_card_channels_hide_m;
                    }
                }
                list.add(createItem(100023, context.getString(R.string.channels_hide), iconId));
            }

        } else if (screen == 100025) {

            // Screens 100025, 100026, 100024 and 100032 each offer the same entry 100027 card,
            // gated by their own section flag and labelled from their own label pair.
            if (VisibilityPrefs.isPagesSettingsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L)) {
                    int iconId = R.drawable.ic_label_settings;
                    if (PrefHelper.isEntryMarked(context, 100027)) {
                        if (!PrefHelper.isEntryVisible(context, 100027L)) {
                            iconId = R.drawable.ic_label_settings_hide_m;
                        }
                    }
                    list.add(createItem(100027, StringUtils.pick(LabelPrefs.isPagesSettingsLabelSet(), LabelPrefs.getPagesSettingsLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }

        } else if (screen == 100026) {

            if (VisibilityPrefs.isMoviesSettingsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L)) {
                    int iconId = R.drawable.ic_label_settings;
                    if (PrefHelper.isEntryMarked(context, 100027)) {
                        if (!PrefHelper.isEntryVisible(context, 100027L)) {
                            iconId = R.drawable.ic_label_settings_hide_m;
                        }
                    }
                    list.add(createItem(100027, StringUtils.pick(LabelPrefs.isMoviesSettingsLabelSet(), LabelPrefs.getMoviesSettingsLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }

        } else if (screen == 100024) {

            if (VisibilityPrefs.isAppsSettingsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L)) {
                    int iconId = R.drawable.ic_label_settings;
                    if (PrefHelper.isEntryMarked(context, 100027)) {
                        if (!PrefHelper.isEntryVisible(context, 100027L)) {
                            iconId = R.drawable.ic_label_settings_hide_m;
                        }
                    }
                    list.add(createItem(100027, StringUtils.pick(LabelPrefs.isAppsSettingsLabelSet(), LabelPrefs.getAppsSettingsLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }

        } else if (screen == 100027) {

            // Locked devices see the hidden-settings action only while getShowSettingActIds is
            // non-empty; like 100039 it bypasses createItem and is never dimmed.
            if (DeviceInfo.isUnlocked() || PrefHelper.getShowSettingActIds(context).isEmpty() == false) {
                list.add(new ActionItem(new Action(
                        100040,
                        context.getResources().getString(R.string.hidden_settings),
                        null,
                        AppCompatResources.getDrawable(context, R.drawable.ic_menu_visibility_off)
                )));
            }

        } else if (screen == 100032) {

            if (VisibilityPrefs.isCollectionsSettingsShown()) {
                if (DeviceInfo.isUnlocked() || PrefHelper.isEntryVisible(context, 100027L)) {
                    int iconId = R.drawable.ic_label_settings;
                    if (PrefHelper.isEntryMarked(context, 100027)) {
                        if (!PrefHelper.isEntryVisible(context, 100027L)) {
                            iconId = R.drawable.ic_label_settings_hide_m;
                        }
                    }
                    list.add(createItem(100027, StringUtils.pick(LabelPrefs.isCollectionsSettingsLabelSet(), LabelPrefs.getCollectionsSettingsLabel(), context.getString(R.string.setting_title)), iconId));
                }
            }
        }

        return list;
    }

    @Override
    public void setAlignment(int px) {
        super.setAlignment(px);
    }

    /**
     * Clears and rebuilds the single row for the current screen; it does nothing until onCreate
     * has set rowsAdapter.
     */
    public final void refreshRows() {
        if (rowsAdapter != null) {

            rowsAdapter.clear();

            // Defaults for screens outside the main group: row id 131 and the generic params
            // title. enabled stays false for any screen outside the switch, so no row is shown
            // there.
            int row = 131;
            String title = getResources().getString(R.string.params);
            int iconId = 0;
            boolean enabled = false;

            final int screen = ActivityMain.currentScreen;

            switch (screen) {
                case -1:
                case 0:
                case 200:
                case 100020:
                    // Only the main-screen group uses row id 130.
                    row = 130;
                    title = StringUtils.pick(LabelPrefs.isMainRowTitleSet(), LabelPrefs.getMainRowTitle(), title);
                    enabled = VisibilityPrefs.isMainParamsShown();
                    iconId = R.drawable.ic_params_main;
                    break;
                case 100025:
                    title = StringUtils.pick(LabelPrefs.isPagesRowTitleSet(), LabelPrefs.getPagesRowTitle(), title);
                    enabled = VisibilityPrefs.isPagesParamsShown();
                    iconId = R.drawable.ic_params_pages;
                    break;
                case 100026:
                    title = StringUtils.pick(LabelPrefs.isMoviesRowTitleSet(), LabelPrefs.getMoviesRowTitle(), title);
                    enabled = VisibilityPrefs.isMoviesParamsShown();
                    iconId = R.drawable.ic_params_movies;
                    break;
                case 100024:
                    title = StringUtils.pick(LabelPrefs.isAppsRowTitleSet(), LabelPrefs.getAppsRowTitle(), title);
                    enabled = VisibilityPrefs.isAppsParamsShown();
                    iconId = R.drawable.ic_params_apps;
                    break;
                case 100021:
                    title = StringUtils.pick(LabelPrefs.isChannelsRowTitleSet(), LabelPrefs.getChannelsRowTitle(), title);
                    enabled = VisibilityPrefs.isChannelsParamsShown();
                    iconId = R.drawable.ic_params_channels;
                    break;
                case 100032:
                    title = StringUtils.pick(LabelPrefs.isCollectionsRowTitleSet(), LabelPrefs.getCollectionsRowTitle(), title);
                    enabled = VisibilityPrefs.isCollectionsParamsShown();
                    iconId = R.drawable.ic_params_collections;
                    break;
                // Screen 100027 keeps the default row id and title and is always enabled, so its
                // row appears whenever buildItems returns a card.
                case 100027:
                    iconId = R.drawable.ic_params_settings;
                    enabled = true;
                    break;
            }

            // Cards are refreshed before the size check, so the check sees the current screen's
            // list; for example, screen 100025 with its section flag off gives size 0 and no row.
            itemsAdapter.setItems(buildItems(), diffCallback);

            if (itemsAdapter.size() > 0 && enabled) {
                // The header carries the row id, title and icon; the row reuses itemsAdapter
                // itself, so later setItems calls reach it.
                rowsAdapter.add(new IndexedListRow(new SortedHeaderItem(row, title, iconId),
                        itemsAdapter,
                        2,
                        Integer.MAX_VALUE));
            }

        }
    }

    /**
     * True only when the main-screen label is set and entry 100018 is both visible and marked.
     */
    public static boolean isMainScreenEnabled(Context context) {
        return LabelPrefs.isMainScreenLabelSet() &&
                PrefHelper.isEntryVisible(context, 100018L) &&
                PrefHelper.isEntryMarked(context, 100018);
    }

    /**
     * Uses the apps label flag together with entry 100027's visible and marked flags; the other
     * screens' label flags play no part here.
     */
    public static boolean isSettingsEnabled(Context context) {
        return LabelPrefs.isAppsSettingsLabelSet() &&
                PrefHelper.isEntryVisible(context, 100027L) &&
                PrefHelper.isEntryMarked(context, 100027);
    }

    /**
     * Builds an action card; hidden items get a dimmed icon.
     */
    public final ActionItem createItem(int action, String text, int iconId) {
        // Full opacity is 255; a marked entry that is not visible gets 255 / 5 = 51 in integer
        // division, about a fifth.
        int alpha = 0xFF;
        if (PrefHelper.isEntryMarked(context, action) && !PrefHelper.isEntryVisible(context, action)) {
            alpha = 0xFF / 5;
        }
        // A null drawable is passed on as is, and the card then has no icon.
        Drawable drawable = AppCompatResources.getDrawable(context, iconId);
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
        return new ActionItem(new Action(
                action,
                text,
                null,
                drawable
        ));
    }

    // The header presenters ask for the params page under these names: header 71 and row 130 are the main screen's
    // params, header 70 and row 131 those of the other screens (with the settings card)
    public static boolean isEnabled(Context context) {
        return isMainScreenEnabled(context);
    }

    public static boolean hasHomeRow(Context context) {
        return isMainScreenEnabled(context);
    }

    public static boolean hasRowsA(Context context) {
        return isMainScreenEnabled(context);
    }

    /**
     * These three delegate to isSettingsEnabled, just as the three above delegate to
     * isMainScreenEnabled.
     */
    public static boolean isEnabledA(Context context) {
        return isSettingsEnabled(context);
    }

    public static boolean hasExtraRow(Context context) {
        return isSettingsEnabled(context);
    }

    public static boolean hasRowsB(Context context) {
        return isSettingsEnabled(context);
    }
}

/*
 * Shows up to two leanback rows of setting cards: an app-settings row with header id 110 and a
 * content-settings row with header id 111, each backed by its own ArrayObjectAdapter. onCreate
 * wires the presenter selector, builds the rows adapter and calls setupRows, which adds a row only
 * when its item list is non-empty and its section flag is on. When a card's focus changes, the
 * callback set on the presenter selector picks the header from whichever adapter holds
 * selectedItem, rebuilds both lists, and either diffs them into the adapters or drops a row whose
 * list came back empty. The static has* methods answer the same visibility question from
 * configuration and preferences alone, without building cards.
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
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsRowsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    /**
     * Pixel offset read in onCreate; setAlignment passes this value to the superclass in place of
     * whatever alignment it is given.
     */
    public int rowTopPadding;
    public CardPresenterSelector presenterSelector;
    public ArrayObjectAdapter rowsAdapter;
    /**
     * These presenter-less initial adapters are replaced in onCreate by adapters that use
     * presenterSelector.
     */
    public ArrayObjectAdapter settingsAdapter = new ArrayObjectAdapter();
    public ArrayObjectAdapter contentAdapter = new ArrayObjectAdapter();
    public HeaderRowPresenter rowPresenter;
    /**
     * Overwritten each time any row is bound, so with two rows it holds the grid of whichever row
     * was bound last.
     */
    public HorizontalGridView gridView;
    /**
     * Written by the selection listener; the focus callback uses it to decide which header to
     * show.
     */
    public Object selectedItem;

    /**
     * Two items count as the same only when both are ActionItems with equal action ids. Because
     * areContentsTheSame always returns false, every matched item is rebound, so changed icons and
     * alpha still show. Any non-ActionItem never matches and is handled as a removal plus an
     * insertion.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return oldItem instanceof ActionItem
                    && newItem instanceof ActionItem
                    && ((ActionItem) oldItem).getAction().getId() == ((ActionItem) newItem).getAction().getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return false;
        }
    };

    /**
     * Returned by getMainFragmentAdapter so the browse host can reach this fragment.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter subs = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return subs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the inherited handler that requestStartPosition posts to.
        mHandler = new Handler();

        presenterSelector = new CardPresenterSelector(getActivity());
        // The header id is chosen before the lists are rebuilt, because the rebuilt lists hold new
        // ActionItem objects that selectedItem would not be found in. If selectedItem is in
        // neither adapter, for example null, the header is left unchanged.
        presenterSelector.onFocusListener = hasFocus -> {
            if (settingsAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(),
                        new SortedHeaderItem(
                                110L,
                                "",
                                0
                        ));
            } else if (contentAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(),
                        new SortedHeaderItem(
                                111L,
                                "",
                                0
                        ));
            }

            // With force false, a card appears only when the device is unlocked or that entry's
            // act setting is enabled.
            ArrayList<ContentItem2> items = buildSettingsItems(false, requireContext());
            // An empty list removes the row that holds settingsAdapter; otherwise diffCallback
            // updates the cards in place.
            if (items.isEmpty())
                removeRow(settingsAdapter);
            else {
                settingsAdapter.setItems(items, diffCallback);
            }

            items = buildContentItems(false, requireContext());
            if (items.isEmpty())
                removeRow(contentAdapter);
            else {
                contentAdapter.setItems(items, diffCallback);
            }
        };

        // These fields are assigned after the focus lambda is created, which works because the
        // lambda reads the fields when it runs, not when it is built.
        settingsAdapter = new ArrayObjectAdapter(presenterSelector);
        contentAdapter = new ArrayObjectAdapter(presenterSelector);
        rowTopPadding = requireContext().getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);

        // Rows are created only when no rows adapter exists yet; rowPresenter is assigned only
        // inside this branch.
        if (rowsAdapter == null) {
            rowPresenter = new HeaderRowPresenter(false, false, false) {

                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                    super.onBindRowViewHolder(holder, item);
                    // Captures the row's grid so setGridPosition can move the selection inside it.
                    gridView = ((ListRowPresenter.ViewHolder) holder).getGridView();
                }

            };
            rowsAdapter = new ArrayObjectAdapter(rowPresenter);
            setAdapter(rowsAdapter);

            setupRows();
        }

        // The host is told that data is ready only when a host is attached; without a host the
        // call is skipped.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setOnItemViewClickedListener(new ActionClickListener(getActivity()));
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) ->
                SettingsRowsFragment.this.selectedItem = item);
    }

    @Override
    public void requestStartPosition() {
        // Inside ActivityMain, the selection is reset only when playerState is 2; any other
        // activity always resets it.
        if (getActivity() instanceof ActivityMain) {
            int playerState = ((ActivityMain)getActivity()).playerState;
            if (playerState != 2) return;
        }
        // The handler is created lazily in case this runs before onCreate, then the inherited
        // requestStartPosition runnable is posted after the selection moves to 0.
        setSelectedPosition(0);
        if (mHandler == null)
            mHandler = new Handler();
        mHandler.post(requestStartPosition);
    }

    @Override
    public void setAlignment(int alignment) {
        // The alignment argument is ignored on purpose; rowTopPadding is always used instead.
        super.setAlignment(rowTopPadding);
    }

    /**
     * The base row is added before the content row, so when both exist the app settings sit at
     * index 0 of rowsAdapter.
     */
    public final void setupRows() {
        ArrayList<ContentItem2> items = buildSettingsItems(false, requireContext());
        if (!items.isEmpty() && AppConfig.isBaseSectionEnabled()) {

            // The row title joins a configured prefix and suffix with the row's string resource
            // through StringUtils.buildTitle.
            String baseTitle = StringUtils.buildTitle(AppConfig2.getTitlePrefix(), AppConfig2.getTitleSuffix(),
                    requireContext().getResources().getString(R.string.setting_title_row1));

            ListItem listItem = new ListItem(
                    ListItem.ItemType.TYPE_DEFAULT,
                    baseTitle,
                    false,
                    items);

            // A null DiffCallback replaces the whole contents instead of diffing, which is enough
            // while the row is first being filled.
            settingsAdapter.setItems(items, null);

            // Only the title and the ListItem itself are passed on; the header's drawable marks
            // the app-settings row.
            rowsAdapter.add(new CustomListRow(
                    new SortedHeaderItem(
                            110L,
                            listItem.getTitle(),
                            R.drawable.ic_menu_header_settingapp
                    ),
                    settingsAdapter,
                    listItem));
        }

        // Same steps as the base row, but for content items under header id 111.
        items = buildContentItems(false, requireContext());
        if (!items.isEmpty() && AppConfig.isContentSectionEnabled()) {

            String contentTitle = StringUtils.buildTitle(AppConfig2.getContentTitlePrefix(), AppConfig2.getContentTitleSuffix(),
                    requireContext().getResources().getString(R.string.setting_title_row2));

            ListItem listItem = new ListItem(
                    ListItem.ItemType.TYPE_DEFAULT,
                    contentTitle,
                    false,
                    items);

            contentAdapter.setItems(items, null);

            rowsAdapter.add(new CustomListRow(
                    new SortedHeaderItem(
                            111L,
                            listItem.getTitle(),
                            R.drawable.ic_menu_header_settingcontent
                    ),
                    contentAdapter,
                    listItem));

        }

    }

    /**
     * True when either row would have at least one entry passing every check.
     */
    public static boolean hasAnySettings(Context context) {
        if (hasBaseSettings(context))
            return true;
        return hasContentSettings(context);
    }

    /**
     * Because && binds tighter than ||, this is five OR-ed clauses, one for each of the entries
     * 100000, 100013, 100010, 100011 and 100012. Unlike buildSettingsItems, each clause reads the
     * AppConfig2 availability flags and also requires the setting to be active and the entry
     * marked even when unlocked, so this can return false while buildSettingsItems returns cards.
     */
    public static boolean hasBaseSettings(Context context) {
        return  AppConfig.isBaseSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100000L))
                && AppConfig2.isBaseAvailable() && PrefHelper.isSettingActive(context, 100000L)
                && PrefHelper.isEntryMarked(context, 100000)
                ||  AppConfig.isBaseSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100013L))
                && AppConfig2.isLocaleAvailable() && PrefHelper.isSettingActive(context, 100013L)
                && PrefHelper.isEntryMarked(context, 100013)
                ||  AppConfig.isBaseSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100010L))
                && AppConfig2.isInterfaceAvailable() && PrefHelper.isSettingActive(context, 100010L)
                && PrefHelper.isEntryMarked(context, 100010)
                ||  AppConfig.isBaseSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100011L))
                && AppConfig2.isPlayerAvailable() && PrefHelper.isSettingActive(context, 100011L)
                && PrefHelper.isEntryMarked(context, 100011)
                ||  AppConfig.isBaseSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100012L))
                && AppConfig2.isNavigationAvailable() && PrefHelper.isSettingActive(context, 100012L)
                && PrefHelper.isEntryMarked(context, 100012);
    }

    /**
     * Two OR-ed clauses, for entries 100005 and 100016, each built the same way as those in
     * hasBaseSettings.
     */
    public static boolean hasContentSettings(Context context) {
        return  AppConfig.isContentSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100005L))
                && AppConfig2.isSourcesAvailable() && PrefHelper.isSettingActive(context, 100005L)
                && PrefHelper.isEntryMarked(context, 100005)
                || AppConfig.isContentSectionEnabled()
                && (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100016L))
                && AppConfig2.isDataAvailable() && PrefHelper.isSettingActive(context, 100016L)
                && PrefHelper.isEntryMarked(context, 100016);
    }

    /**
     * Builds up to five cards in a fixed order: base, locale, interface, player, navigation. Each
     * block applies the same two gates. The outer gate is force, unlocked, or the act setting.
     * Inside it, a card is shown when the feature is enabled and the device is either unlocked or
     * the setting is active; a card is also shown in developer mode when the feature is disabled.
     * An enabled feature that is neither unlocked nor active adds no card.
     */
    public ArrayList<ContentItem2> buildSettingsItems(boolean force, Context context) {

        ArrayList<ContentItem2> items = new ArrayList<>();

        /* BASE */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100000L)) {
            if (AppConfig.isBaseEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100000L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_base;
                int alpha = 255;
                // Reachable only when unlocked, since the inner check needs unlocked or active.
                // For example, an unlocked, marked but inactive entry gets the hide_m icon at
                // alpha 51, which is 20% of the 255 maximum.
                if (PrefHelper.isEntryMarked(context, 100000) && !PrefHelper.isSettingActive(context, 100000L)) {
                    iconContent = R.drawable.ic_card_setting_base_hide_m;
                    alpha = 51;
                }
                // getDrawable can return null, so alpha is applied only to a drawable that was
                // found.
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100000,
                        context.getResources().getString(R.string.setting_base_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isBaseEnabled()  && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_base_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100000,
                        context.getString(R.string.setting_base_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        /* LOCALE */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100013L)) {
            // Same two-branch pattern as base, for the locale entry 100013.
            if (AppConfig.isLocaleEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100013L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_locale;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100013) && !PrefHelper.isSettingActive(context, 100013L)) {
                    iconContent = R.drawable.ic_card_setting_locale_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100013,
                        context.getResources().getString(R.string.setting_region_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isLocaleEnabled()  && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_locale_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100013,
                        context.getString(R.string.setting_region_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        /* INTERFACE */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100010L)) {
            // Same pattern for the interface entry 100010.
            if (AppConfig.isInterfaceEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100010L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_interface;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100010) && !PrefHelper.isSettingActive(context, 100010L)) {
                    iconContent = R.drawable.ic_card_setting_interface_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100010,
                        context.getResources().getString(R.string.setting_interface_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isInterfaceEnabled()  && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_interface_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100010,
                        context.getString(R.string.setting_interface_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        /* PLAYER */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100011L)) {
            // Same pattern for the player entry 100011.
            if (AppConfig.isPlayerEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100011L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_player;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100011) && !PrefHelper.isSettingActive(context, 100011L)) {
                    iconContent = R.drawable.ic_card_setting_player_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100011,
                        context.getResources().getString(R.string.setting_player_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isPlayerEnabled()  && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_player_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100011,
                        context.getString(R.string.setting_player_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        /* NAVIGATION */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100012L)) {
            // Same pattern for the navigation entry 100012.
            if (AppConfig.isNavigationEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100012L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_navigation;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100012) && !PrefHelper.isSettingActive(context, 100012L)) {
                    iconContent = R.drawable.ic_card_setting_navigation_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100012,
                        context.getResources().getString(R.string.setting_navigation_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isNavigationEnabled() && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_navigation_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100012,
                        context.getString(R.string.setting_navigation_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        // May be empty; the focus callback then removes the row, and setupRows skips adding it.
        return items;
    }

    /**
     * Builds at most two cards, sources (100005) and then data (100016), using the same gates,
     * icons and alpha rules as buildSettingsItems.
     */
    public ArrayList<ContentItem2> buildContentItems(boolean force, Context context) {

        ArrayList<ContentItem2> items = new ArrayList<>();

        /* SOURCES */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100005L)) {
            if (AppConfig.isSourcesEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100005L))) {
                int icon = R.drawable.ic_card_setting_sources;
                int alpha = 255;
                // Example: an unlocked, marked, inactive sources entry gets the hide_m icon at
                // alpha 51, while an active one keeps the normal icon at 255.
                if (PrefHelper.isEntryMarked(context, 100005) && !PrefHelper.isSettingActive(context, 100005L)) {
                    icon = R.drawable.ic_card_setting_sources_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, icon);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100005,
                        context.getResources().getString(R.string.setting_sources_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isSourcesEnabled() && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_sources_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100005,
                        context.getString(R.string.setting_sources_title),
                        null,
                        iconDrawable
                ), false));
            }
        }


        /* DATA */
        if (force || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100016L)) {
            // Same pattern for the data entry 100016.
            if (AppConfig.isDataEnabled() && (DeviceInfo.isUnlocked() || PrefHelper.isSettingActive(context, 100016L))) {

                // Hiden, has priority for content icon
                int iconContent = R.drawable.ic_card_setting_data;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100016) && !PrefHelper.isSettingActive(context, 100016L)) {
                    iconContent = R.drawable.ic_card_setting_data_hide_m;
                    alpha = 51;
                }
                Drawable iconDrawable = AppCompatResources.getDrawable(context, iconContent);
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }

                items.add(new ActionItem(new Action(
                        100016,
                        context.getResources().getString(R.string.setting_data_title),
                        null,
                        iconDrawable
                )));
            } else if (!AppConfig.isDataEnabled() && DeviceInfo.isDeveloperMode()) {
                Drawable iconDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_data_hide_a);
                int alpha = 51;
                if (iconDrawable != null) {
                    iconDrawable.setAlpha(alpha);
                }
                items.add(new ActionItem(new Action(
                        100016,
                        context.getString(R.string.setting_data_title),
                        null,
                        iconDrawable
                ), false));
            }
        }

        // An empty result here removes the content row in the focus callback.
        return items;
    }

    /**
     * Does nothing before any row has been bound or when the grid is already at that position,
     * avoiding a redundant selection change.
     */
    public void setGridPosition(int position) {
        if (gridView != null && gridView.getSelectedPosition() != position)
            gridView.setSelectedPosition(position);
    }

    /**
     * Scans for the first ListRow whose adapter equals the given one and removes that row after
     * the loop. If the rows adapter is empty or has no match, nothing changes.
     */
    public final void removeRow(ArrayObjectAdapter adapter) {
        if (rowsAdapter != null && rowsAdapter.size() > 0) {
            Object adapterToRemove = null;
            for (int i = 0; i < rowsAdapter.size(); i++) {
                if (rowsAdapter.get(i) instanceof ListRow
                        && ((ListRow) rowsAdapter.get(i)).getAdapter().equals(adapter)) {
                    adapterToRemove = rowsAdapter.get(i);
                    break;
                }
            }

            if (adapterToRemove != null)
                rowsAdapter.remove(adapterToRemove);
        }
    }

    // The header presenters, the home rows and the home screen ask for the rows under these names: 110 base
    // settings, 111 content settings
    public static boolean hasPlayerSettings(Context context) {
        return hasBaseSettings(context);
    }

    public static boolean hasSettingsA(Context context) {
        return hasBaseSettings(context);
    }

    public static boolean hasDisplaySettings(Context context) {
        return hasContentSettings(context);
    }

    public static boolean hasSettingsB(Context context) {
        return hasContentSettings(context);
    }

    /**
     * Same answer as hasAnySettings.
     */
    public static boolean isEnabled(Context context) {
        return hasAnySettings(context);
    }

    /**
     * Passing force true skips only the outer gate of each entry. For example, on a locked device
     * with the act setting off but the setting active and the feature enabled, the card appears
     * only when force is true.
     */
    public ArrayList<ContentItem2> getAppSettingItems(boolean force, Context context) {
        return buildSettingsItems(force, context);
    }

    public ArrayList<ContentItem2> getContentSettingItems(boolean force, Context context) {
        return buildContentItems(force, context);
    }

    /**
     * Moves the selection within whichever row grid was bound most recently.
     */
    public void selectRow(int position) {
        setGridPosition(position);
    }
}

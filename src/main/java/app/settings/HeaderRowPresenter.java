/*
 * A Leanback list-row presenter for a browse screen. On each bind it optionally hides the row
 * header, applies the light styling, and sets the grid's window alignment. It also fades, strikes
 * through or marks the header label and icon, based on the row's header id, feature switches,
 * hidden flags and a per-item preference. The title, description and header views live in fields
 * shared by every row this presenter binds. They are filled during binding and select-level
 * changes, so setTitle, setDescription and updateHeader act on whichever row set them last.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The layout ids row_title and row_desc are looked up inside each row view, so the row layout must
 * contain them for the title and description features to work.
 */
public class HeaderRowPresenter extends ListRowPresenter {

    /**
     * Title and description are cached once from the first bound row and refreshed on each
     * select-level change, so they point at one row at a time, not one per row.
     */
    public TextView titleView;
    public TextView descView;
    /**
     * Replaced on every bind and select-level change, and read by updateHeader to find the label,
     * description and icons.
     */
    public View headerView;

    /**
     * Does nothing until a row has been bound, and does nothing for null or empty text, so passing
     * "" neither clears nor hides an earlier title.
     */
    public void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setHeaderText(String text) {
        setTitle(text);
    }

    /**
     * Same rules as setTitle: a null view or empty text leaves the current description untouched.
     */
    public void setDescription(String desc) {
        if (descView != null && !TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    public boolean hideHeader;
    public boolean useDefaultOffset;
    /**
     * A positive windowOffset takes precedence over useDefaultOffset in onBindRowViewHolder, and 0
     * or a negative value leaves the choice to useDefaultOffset.
     */
    public int windowOffset = 0;

    /**
     * The convenience constructors keep shadow and select effect on, and use 2 and offset 0 where
     * not given.
     */
    public HeaderRowPresenter(boolean hideHeader, int windowOffset, int columnCount) {
        this(true, true, hideHeader, windowOffset, columnCount, false);
    }

    public HeaderRowPresenter(boolean hideHeader, int columnCount) {
        this(true, true, hideHeader, 0, columnCount, false);
    }

    /**
     * Only the order of the int and boolean arguments separates this overload from the
     * (hideHeader, columnCount) one.
     */
    public HeaderRowPresenter(int windowOffset, boolean hideHeader) {
        this(true, true, hideHeader, windowOffset, 2, false);
    }

    public HeaderRowPresenter(boolean hideHeader) {
        this(true, true, hideHeader, 0, 2, false);
    }

    /**
     * The two-boolean overload means hideHeader plus useDefaultOffset, while the three-boolean one
     * below means shadow, select effect and hideHeader.
     */
    public HeaderRowPresenter(boolean hideHeader, boolean useDefaultOffset) {
        this(true, true, hideHeader, 0, 2, useDefaultOffset);
    }

    public HeaderRowPresenter(boolean shadowEnabled, boolean selectEffectEnabled, boolean hideHeader) {
        this(shadowEnabled, selectEffectEnabled, hideHeader, 0, 2, false);
    }

    /**
     * columnCount goes to super(int), which is ListRowPresenter's focus zoom factor constructor.
     * Every instance gets an IconHeaderPresenter for its headers.
     */
    public HeaderRowPresenter(boolean shadowEnabled, boolean selectEffectEnabled, boolean hideHeader, int windowOffset, int columnCount, boolean useDefaultOffset) {
        super(columnCount);
        this.setShadowEnabled(shadowEnabled);
        this.setSelectEffectEnabled(selectEffectEnabled);
        this.hideHeader = hideHeader;
        this.windowOffset = windowOffset;
        this.useDefaultOffset = useDefaultOffset;
        setHeaderPresenter(new IconHeaderPresenter());
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        // Leanback binds the header and the grid first, so the header view and grid view read
        // below already hold this row's data.
        super.onBindRowViewHolder(vh, item);
        Context context = vh.view.getContext();
        // Only GONE is set here, so when hideHeader is false the header keeps whatever visibility
        // the holder already has.
        if (hideHeader) {
            vh.getHeaderViewHolder().view.setVisibility(View.GONE);
        }
        // These lookups fill the fields only while they are null, so later binds keep the first
        // row's views.
        if (titleView == null) {
            titleView = vh.view.findViewById(R.id.row_title);
        }
        if (descView == null) {
            descView = vh.view.findViewById(R.id.row_desc);
        }
        headerView = vh.getHeaderViewHolder().view;
        ViewStyler.applyLightRecursive(vh.getHeaderViewHolder().view);
        ViewStyler.applyLightView(titleView);
        ViewStyler.applyLightView(descView);
        // The cast holds because this presenter creates ListRowPresenter view holders.
        BaseGridView gv = ((ListRowPresenter.ViewHolder) vh).getGridView();
        // updateHeader only runs when the header item is a SortedHeaderItem, since it needs that
        // item's id.
        if (item instanceof IndexedListRow) {
            IndexedListRow row = (IndexedListRow) item;
            if (row.getHeaderItem() instanceof SortedHeaderItem) {
                updateHeader(context, (SortedHeaderItem) row.getHeaderItem());
            }
        }
        if (item instanceof ListRow) {
            ListRow row = (ListRow) item;
            if (row.getHeaderItem() instanceof SortedHeaderItem) {
                updateHeader(context, (SortedHeaderItem) row.getHeaderItem());
            }
        }
        // With percent 0 the offset is absolute. For example, windowOffset 48 keeps the focused
        // item 48 px from the grid's start edge, and WINDOW_ALIGN_NO_EDGE applies that even at the
        // first and last items. When neither branch runs, the grid keeps Leanback's default
        // alignment.
        if (windowOffset > 0) {
            gv.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
            gv.setWindowAlignmentOffsetPercent(0);
            gv.setWindowAlignmentOffset(windowOffset);
            gv.setItemAlignmentOffsetPercent(0);
        } else if (useDefaultOffset) {
            gv.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
            gv.setWindowAlignmentOffsetPercent(0);
            gv.setWindowAlignmentOffset(context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_browse_padding_start));
            gv.setItemAlignmentOffsetPercent(0);
        }
    }

    /**
     * Builds three values for the header (alpha, paint flags and icon visibility) in two stages,
     * "unavailable" then "hidden". The later stage overwrites the earlier one, and a disabled-item
     * preference finally overrides the alpha. It does nothing until headerView has been set by a
     * bind.
     */
    public void updateHeader(Context context, SortedHeaderItem headerItem) {
        if (headerView != null) {
            TextView headerText = headerView.findViewById(androidx.leanback.app.R.id.row_header);
            ImageView iconView = headerView.findViewById(R.id.icon_header_unvis);
            float alpha;
            int strikezise;
            // In the unavailable stage, ids 140 to 142 count as unavailable when their feature
            // switch is off or their content check is false. The other listed ids depend only on
            // their content check.
            int visibility;
            //unavailable
            if ((headerItem.getId() == 100 && !MainBrowseFragment.hasSectionEntries(context, null))
                    || (headerItem.getId() == 101 && !MainBrowseFragment.hasVisibleSettings(context))
                    || (!AppConfig.isProgramsEnabled() && headerItem.getId() == 140)
                    || (!AppConfig.isScheduleEnabled() && headerItem.getId() == 141)
                    || (!AppConfig.isRecordingsEnabled() && headerItem.getId() == 142)
                    || (headerItem.getId() == 140 && !MainBrowseFragment.hasFavoriteEntries(context))
                    || (headerItem.getId() == 141 && !MainBrowseFragment.hasOptionalItems(context))
                    || (headerItem.getId() == 142 && !MainBrowseFragment.hasSourceItems(context))
                    || (headerItem.getId() == 143 && !MainBrowseFragment.hasVisibleEntries(context))
                    || (headerItem.getId() == 102 && !MainBrowseFragment.hasInfoEntry(context))
                    || (headerItem.getId() == 110 && !SettingsRowsFragment.hasPlayerSettings(context))
                    || (headerItem.getId() == 111 && !SettingsRowsFragment.hasDisplaySettings(context))
                    || (headerItem.getId() == 121 && !HomeSettingsFragment.hasAccountSettings(context))
                    || (headerItem.getId() == 122 && !HomeSettingsFragment.hasNetworkSettings(context))
                    || (headerItem.getId() == 123 && !HomeSettingsFragment.hasAboutSettings(context))
                    || (headerItem.getId() == 130 && !HomeRowsFragment2.hasHomeRow(context))
                    || (headerItem.getId() == 131 && !HomeRowsFragment2.hasExtraRow(context))) {
                //add donate to headers.
                if ((!AppConfig.isProgramsEnabled() && headerItem.getId() == 140)
                        || (!AppConfig.isScheduleEnabled() && headerItem.getId() == 141)
                        || (!AppConfig.isRecordingsEnabled() && headerItem.getId() == 142)) {
                    // A switched-off feature gets the donate icon and a strike-through added to
                    // the label's current flags.
                    iconView.setImageResource(R.drawable.ic_donate);
                    strikezise = headerText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                } else {
                    // The value 0 later replaces the label's whole paint-flag set, not just the
                    // strike bit.
                    strikezise = 0;
                }
                // An unavailable header is dimmed to 0.2 with its icon shown. An available one, in
                // the else branch, ends at 0.5 with the icon gone and no paint flags.
                alpha = 0.2f;
                visibility = View.VISIBLE;
            } else {
                // The checks run here, their result is not used.
                if ((headerItem.getId() != 100 || !MainBrowseFragment.hasSectionEntries(context, null))
                        && (headerItem.getId() != 101 || !MainBrowseFragment.hasVisibleSettings(context))
                        && (headerItem.getId() != 140 || !MainBrowseFragment.hasFavoriteEntries(context))
                        && (headerItem.getId() != 141 || !MainBrowseFragment.hasOptionalItems(context))
                        && (headerItem.getId() != 142 || !MainBrowseFragment.hasSourceItems(context))
                        && (headerItem.getId() != 143 || !MainBrowseFragment.hasVisibleEntries(context))
                        && (headerItem.getId() != 102 || !MainBrowseFragment.hasInfoEntry(context))
                        && (headerItem.getId() != 110 || !SettingsRowsFragment.hasPlayerSettings(context))
                        && (headerItem.getId() != 111 || !SettingsRowsFragment.hasDisplaySettings(context))
                        && (headerItem.getId() != 121 || !HomeSettingsFragment.hasAccountSettings(context))
                        && (headerItem.getId() != 122 || !HomeSettingsFragment.hasNetworkSettings(context))
                        && (headerItem.getId() != 123 || !HomeSettingsFragment.hasAboutSettings(context))
                        && (headerItem.getId() != 130 || !HomeRowsFragment2.hasHomeRow(context))
                        && headerItem.getId() == 131) {
                    HomeRowsFragment2.hasExtraRow(context);
                }
                strikezise = 0;
                alpha = 0.5f;
                visibility = View.GONE;
            }
            //Hidden
            if ((headerItem.getId() == 100 && AppConfig2.isRecentHidden())
                    || (headerItem.getId() == 140 && AppConfig2.isProgramsHidden() && AppConfig.isProgramsEnabled())
                    || (headerItem.getId() == 141 && AppConfig2.isScheduleHidden() && AppConfig.isScheduleEnabled())
                    || (headerItem.getId() == 142 && AppConfig2.isRecordingsHidden() && AppConfig.isRecordingsEnabled())
                    || (headerItem.getId() == 102 && AppConfig2.isSearchHidden())
                    || (headerItem.getId() == 110 && AppConfig2.isPlayerSettingsHidden())
                    || (headerItem.getId() == 111 && AppConfig2.isDisplaySettingsHidden())
                    || (headerItem.getId() == 121 && AppConfig2.isAccountHidden())
                    || (headerItem.getId() == 122 && AppConfig2.isNetworkHidden())
                    || (headerItem.getId() == 123 && AppConfig2.isAboutHidden())
                    || (headerItem.getId() == -3 && AppConfig2.isTvAppsHidden())
                    || (headerItem.getId() == -2 && AppConfig2.isNonTvAppsHidden())
                    || (headerItem.getId() == -1 && AppConfig2.isGamesHidden())
                    || (headerItem.getId() == 130 && AppConfig2.isHomeRowHidden())
                    || 131 == headerItem.getId() && ((ActivityMain.productCode == 100021 && AppConfig2.isExtraRowHidden21())
                    || (ActivityMain.productCode == 100026 && AppConfig2.isExtraRowHidden26())
                    || (ActivityMain.productCode == 100032 && AppConfig2.isExtraRowHidden32())
                    || (ActivityMain.productCode == 100024 && AppConfig2.isExtraRowHidden24())
                    || (ActivityMain.productCode == 100025 && AppConfig2.isExtraRowHidden25()))
            ) {
                // The hidden stage overwrites the first stage completely. For example, id 110 with
                // player settings hidden ends at 0.5 with a strike-through and no icon, even if it
                // was unavailable. For 140 to 142 it only applies while the feature is enabled, so
                // a switched-off feature keeps its donate look. For 131 it depends on which
                // product code is set, and any other code never hides it.
                alpha = 0.5f;
                strikezise = headerText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                visibility = View.GONE;
            }
            // The paint flags and icon visibility are applied here, before the preference check,
            // so a disabled item keeps its strike-through state.
            headerText.setPaintFlags(strikezise);
            iconView.setVisibility(visibility);
            // The key is "app_" plus the id, for example "app_-3" for id -3. A disabled item
            // always shows the profile icon and dims everything to 0.2, ignoring the alpha
            // computed above.
            if (!PrefHelper.isItemEnabled(context, "app_" + headerItem.getId())) {
                iconView.setImageResource(R.drawable.ic_settings_profile);
                iconView.setVisibility(View.VISIBLE);
                iconView.setAlpha(0.2f);
                headerView.findViewById(androidx.leanback.app.R.id.row_header).setAlpha(0.2f);
                headerView.findViewById(androidx.leanback.app.R.id.row_header_description).setAlpha(0.2f);
                headerView.findViewById(R.id.icon_header).setAlpha(0.2f);
            } else {
                // Otherwise the computed alpha applies equally to the icon, the label, the
                // description and the header icon.
                iconView.setAlpha(alpha);
                headerView.findViewById(androidx.leanback.app.R.id.row_header).setAlpha(alpha);
                headerView.findViewById(androidx.leanback.app.R.id.row_header_description).setAlpha(alpha);
                headerView.findViewById(R.id.icon_header).setAlpha(alpha);
            }
        }

    }


    /**
     * Works on the shared fields, so it affects the views of the row that last bound or changed
     * select level, not necessarily vh.
     */
    @Override
    public void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        super.onRowViewSelected(vh, selected);
        if (selected) {
            // On selection, only views that already hold text are shown, so an empty title never
            // takes up space.
            if (titleView != null && !titleView.getText().toString().isEmpty()) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (descView != null && !descView.getText().toString().isEmpty()) {
                descView.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (descView != null) {
                descView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelectLevelChanged(RowPresenter.ViewHolder vh) {
        super.onSelectLevelChanged(vh);
        // Each select-level change points the shared fields at this holder's views. After that,
        // setTitle, setDescription and updateHeader act on this row. If the layout lacks an id,
        // the field becomes null, and the null checks elsewhere then skip that view.
        titleView = vh.view.findViewById(R.id.row_title);
        descView = vh.view.findViewById(R.id.row_desc);
        headerView = vh.getHeaderViewHolder().view;
    }

}

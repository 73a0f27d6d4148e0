/*
 * Shows leanback list rows whose header text and icons are dimmed, struck through or marked
 * depending on each header item's id, app configuration flags, content checks in other fragments
 * and per-item preferences. Binding a row sets the grid's row count, stores the header view in the
 * shared headerView field and then restyles it through updateHeader. updateHeader works only on
 * whatever header view was stored last, so a bind or select-level change must come before it.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import androidx.leanback.app.R;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;

@SuppressWarnings("unused")
public class RowHeaderPresenter2 extends ListRowPresenter {
    public RowHeaderPresenter2() {
        super();
        // Replaces the default header presenter so headers use the IconHeaderPresenter layout,
        // which supplies the icon views that updateHeader looks up.
        setHeaderPresenter(new IconHeaderPresenter());
    }

    /**
     * Last header view touched by onBindRowViewHolder or onSelectLevelChanged. updateHeader reads
     * it rather than taking a view argument, so it stays null until one of those runs.
     */
    public View headerView;

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        Context context = holder.view.getContext();
        IndexedListRow listRow = (IndexedListRow) item;
        // Multi-row layout applies only when a positive minimum is set and met. For example,
        // minItems 4 with 3 adapter items falls back to a single row, and minItems 0 always gives
        // one row.
        if (listRow.getMinItems() > 0 && listRow.getAdapter().size() >= listRow.getMinItems()) {
            ((ListRowPresenter.ViewHolder) holder).getGridView().setNumRows(listRow.getNumRows());
        } else ((ListRowPresenter.ViewHolder) holder).getGridView().setNumRows(1);
        // Stored before updateHeader runs below, because updateHeader styles whichever view this
        // field holds.
        headerView = holder.getHeaderViewHolder().view;

        if (item instanceof IndexedListRow && listRow.getHeaderItem() instanceof SortedHeaderItem)
            updateHeader(context, (SortedHeaderItem) listRow.getHeaderItem());
        if (item instanceof ListRow) {
            ListRow row = (ListRow) item;
            if (row.getHeaderItem() instanceof SortedHeaderItem)
                updateHeader(context, (SortedHeaderItem) row.getHeaderItem());
        }
        // The superclass bind runs after the header has been styled.
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    public void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);
        // Keeps headerView on the holder whose selection level just changed, so a later
        // updateHeader call targets that header.
        headerView = holder.getHeaderViewHolder().view;
    }

    public void updateHeader(Context context, SortedHeaderItem item) {
        // Does nothing until a header view has been captured.
        if (headerView != null) {
            int visibility;
            int paintFlag;
            float alpha;
            TextView textView = headerView.findViewById(R.id.row_header);
            // The icon_header_unvis image is the marker icon, separate from the icon_header view
            // dimmed further down.
            ImageView imageView = headerView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.icon_header_unvis);
            // Each clause pairs an id with a condition that hides or empties its section. A match
            // makes the marker VISIBLE (0) with alpha 0.2. For example, id 140 while section one
            // is disabled takes this branch.
            if ((item.getId() == 100 && !MainBrowseFragment.hasSectionEntries(context, (ArrayList) null))
                    || (item.getId() == 101 && !MainBrowseFragment.hasVisibleEntries(context))
                    || (!AppConfig.isSectionOneEnabled() && item.getId() == 140)
                    || (!AppConfig.isSectionTwoEnabled() && item.getId() == 141)
                    || (!AppConfig.isSectionThreeEnabled() && item.getId() == 142)
                    || (item.getId() == 140 && !MainBrowseFragment.hasFavoriteEntries(context))
                    || (item.getId() == 141 && !MainBrowseFragment.hasOptionalItems(context))
                    || (item.getId() == 142 && !MainBrowseFragment.hasFavoriteEntries(context))
                    || (item.getId() == 102 && !MainBrowseFragment.hasInfoEntry(context))
                    || (item.getId() == 110 && !SettingsRowsFragment.hasSettingsA(context))
                    || (item.getId() == 111 && !SettingsRowsFragment.hasSettingsB(context))
                    || (item.getId() == 121 && !HomeSettingsFragment.hasDeviceA(context))
                    || (item.getId() == 122 && !HomeSettingsFragment.hasDeviceB(context))
                    || (item.getId() == 123 && !HomeSettingsFragment.hasDeviceC(context))
                    || (item.getId() == 130 && !HomeRowsFragment2.hasRowsA(context))
                    || (item.getId() == 131 && !HomeRowsFragment2.hasRowsB(context))) {
                // Only id 142 with donations disabled swaps the marker to the donate drawable and
                // adds strike-through. For example, id 142 with both section three and donations
                // disabled ends up shown, struck and at 0.2 alpha.
                if (!AppConfig.isDonateEnabled() && item.getId() == 142) {
                    imageView.setImageResource(team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_donate);
                    paintFlag = textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                } else {
                    paintFlag = 0;
                }
                visibility = 0;
                alpha = 0.2f;
            } else {
                // The result is unused; only the calls made by the checks take effect.
                if ((item.getId() != 100 || !MainBrowseFragment.hasSectionEntries(context, (ArrayList) null))
                        && (item.getId() != 101 || !MainBrowseFragment.hasVisibleEntries(context))
                        && (item.getId() != 140 || !MainBrowseFragment.hasFavoriteEntries(context))
                        && (item.getId() != 141 || !MainBrowseFragment.hasOptionalItems(context))
                        && (item.getId() != 142 || !MainBrowseFragment.hasFavoriteEntries(context))
                        && (item.getId() != 102 || !MainBrowseFragment.hasInfoEntry(context))
                        && (item.getId() != 110 || !SettingsRowsFragment.hasSettingsA(context))
                        && (item.getId() != 111 || !SettingsRowsFragment.hasSettingsB(context))
                        && (item.getId() != 121 || !HomeSettingsFragment.hasDeviceA(context))
                        && (item.getId() != 122 || !HomeSettingsFragment.hasDeviceB(context))
                        && (item.getId() != 123 || !HomeSettingsFragment.hasDeviceC(context))
                        && (item.getId() != 130 || !HomeRowsFragment2.hasRowsA(context))
                        && item.getId() == 131) {
                    HomeRowsFragment2.hasRowsB(context);
                }
                // Default styling when no condition above matched: no strike-through, marker GONE
                // (8), alpha 0.5.
                paintFlag = 0;
                alpha = 0.5f;
                visibility = 8;
            }
            // Overrides the result above whenever the matching AppConfig2 setting is off. For ids
            // 140 to 142 this applies only while their section is enabled, so it never clashes
            // with the disabled-section case above. For id 131 it depends on
            // ActivityMain.playerMode matching one of the listed modes.
            if ((item.getId() == 100 && !AppConfig2.isCase2Enabled())
                    || ((item.getId() == 140 && !AppConfig2.isSettingOneEnabled()) && AppConfig.isSectionOneEnabled())
                    || ((item.getId() == 141 && !AppConfig2.isSettingTwoEnabled()) && AppConfig.isSectionTwoEnabled())
                    || ((item.getId() == 142 && !AppConfig2.isSettingThreeEnabled()) && AppConfig.isSectionThreeEnabled())
                    || (item.getId() == 102 && !AppConfig2.isSettingFourEnabled())
                    || (item.getId() == 110 && !AppConfig2.isSettingFiveEnabled())
                    || (item.getId() == 111 && !AppConfig2.isSettingSixEnabled())
                    || (item.getId() == 121 && !AppConfig2.isSettingSeven())
                    || (item.getId() == 122 && !AppConfig2.isSettingEight())
                    || (item.getId() == 123 && !AppConfig2.isSettingNine())
                    || (item.getId() == -3 && !AppConfig2.isSettingTen())
                    || (item.getId() == -2 && !AppConfig2.isSettingEleven())
                    || (item.getId() == -1 && !AppConfig2.isSettingTwelve())
                    || (item.getId() == 130 && !AppConfig2.isSettingThirteen())
                    || (item.getId() == 131 && ((ActivityMain.playerMode == 100021 && !AppConfig2.isModeOneEnabled())
                    || (ActivityMain.playerMode == 100026 && !AppConfig2.isModeTwoEnabled())
                    || (ActivityMain.playerMode == 100032 && !AppConfig2.isModeThreeEnabled())
                    || (ActivityMain.playerMode == 100024 && !AppConfig2.isModeFourEnabled())
                    || (ActivityMain.playerMode == 100025 && !AppConfig2.isModeFiveEnabled())))) {
                // Replaces the whole flag set rather than adding to the earlier value, and forces
                // the marker GONE even if the first branch made it visible.
                paintFlag = textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG;
                visibility = 8;
                alpha = 0.5f;
            }
            // paintFlag is either 0 or the current flags plus strike-through, so setting it also
            // clears strike-through on headers that were struck at an earlier bind.
            textView.setPaintFlags(paintFlag);
            imageView.setVisibility(visibility);
            // The preference key is "app_" plus the id, for example "app_140". A disabled item
            // overrides everything chosen above: the marker becomes the profile icon, is forced
            // visible, and every header view drops to 0.2 alpha.
            if (!PrefHelper.isItemEnabled(context, "app_" + item.getId())) {
                imageView.setImageResource(team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_settings_profile);
                imageView.setVisibility(View.VISIBLE);
                imageView.setAlpha(0.2f);
                headerView.findViewById(R.id.row_header).setAlpha(0.2f);
                headerView.findViewById(R.id.row_header_description).setAlpha(0.2f);
                headerView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.icon_header).setAlpha(0.2f);
            } else {
                // Otherwise the alpha chosen above, 0.2 or 0.5, is applied to the marker, the
                // title, the description and the main icon alike.
                imageView.setAlpha(alpha);
                headerView.findViewById(R.id.row_header).setAlpha(alpha);
                headerView.findViewById(R.id.row_header_description).setAlpha(alpha);
                headerView.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.icon_header).setAlpha(alpha);
            }
        }
    }
}

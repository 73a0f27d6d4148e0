package app.settings;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Builds the guided actions for the sources settings.
 * <p>
 * The drawable resource of each action is kept in its input type.
 */
public class SourceSettingsFragment3 extends BaseGuidedFragment2 {

    public List<GuidedAction> buildSourceActions(final Context context) {
        // get guided stylist
        GuidedActionStylist guideStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // set list
        List<GuidedAction> items = new ArrayList<GuidedAction>();
        items.add(ApplicationBase.createHeaderAction(context));
        items.add(ApplicationBase.createDividerAction(context));
        // open readable database
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (AppConfig.isSourcesEnabled() && AppConfig.isUsersEnabled()) {
            // set action: add source list
            items.add(new GuidedAction.Builder(context)
                                      .id(2147483644L)
                                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                                      .inputType(R.drawable.ic_guideaction_source_list_add)
                                      .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                                      .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                                      .editable(false)
                                      .hasNext(true)
                                      .build());
            guideStylist.setActionEnabled(2147483644, AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
            // set action: add source
            items.add(new GuidedAction.Builder(context)
                                      .id(2147483646L)
                                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                                      .inputType(R.drawable.ic_guideaction_source_add)
                                      .title(context.getResources().getString(R.string.setting_sources_playlist_add_title))
                                      .description(context.getResources().getString(R.string.setting_sources_playlist_add_title_description))
                                      .editable(false)
                                      .hasNext(true)
                                      .build());
            guideStylist.setActionEnabled(2147483646, AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
        }
        // set action: group sort
        if (BaseDbHelper.hasMultipleSourcesExt(db, AppConfig.isBuildEnabled(), AppConfig.isOperatorsEnabled(), AppConfig.isSourcesEnabled(), AppConfig.isBuildAllowed(),
                                        AppConfig.isOperatorsAllowed(), AppConfig.isUsersAllowed(),
                                        "PB", "PO", "P")) {
            items.add(new GuidedAction.Builder(context)
                                      .id(2147483645L)
                                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                                      .inputType(R.drawable.ic_guideaction_source_sort)
                                      .title(context.getResources().getString(R.string.setting_sources_playlist_sort_title))
                                      .description(
                                              context.getResources().getString(R.string.setting_sources_playlist_sort_title_description))
                                      .editable(false)
                                      .hasNext(true)
                                      .build());
            guideStylist.setActionEnabled(2147483645,
                                          BaseDbHelper.hasMultipleSourcesExt(db, AppConfig2.isBuildSortAllowed(), AppConfig2.isOperatorSortAllowed(), AppConfig2.isSourceEditAllowed(),
                                                                      AppConfig2.isBuildSortByType(), AppConfig2.isOperatorSortByType(), AppConfig2.isUserSortByType(),
                                                                      "PB", "PO", "P"));
        }
        // set sources for build
        if (AppConfig.isBuildEnabled() && AppConfig.hasBuildSources()) {
            Cursor cursor = null;
            // set build channel lists
            boolean channelListAdded = false;
            try {
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PBL"});
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
                                              .editable(false)
                                              .build());
                    channelListAdded = true;
                    // set if channels list sort enabled
                    boolean sortEnabled = AppConfig.isBuildSortEnabled();
                    // add channel lists
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = BitmapUtils
                                .getTintedDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_build_1),
                                                   enabled);
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isBuildUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_list_build_1)
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (!enabled) {
                            guideStylist.addChecked(new Long[]{-cursor.getLong(0)});
                        }
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isBuildSortAllowed() && AppConfig2.isAdAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // set build channel
            try {
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PB"});
                if (cursor.moveToFirst()) {
                    if (!channelListAdded) {
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-9223372036854775807L)
                                                  .title(context.getResources()
                                                                 .getString(R.string.setting_sources_playlists_build_group) + ":")
                                                  .editable(false)
                                                  .build());
                    }
                }
                // check if has first row
                if (cursor.moveToFirst()) {
                    // set if channels sort enabled
                    boolean sortEnabled = AppConfig.isBuildSortEnabled();
                    // add sources
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = BitmapUtils.getTintedDrawable(context,
                                                                            AppCompatResources.getDrawable(context,
                                                                                                           R.drawable.ic_guideaction_source_channels_build_1),
                                                                            enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isBuildUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_build_1)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (!enabled) {
                            guideStylist.addChecked(new Long[]{-cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isBuildSortAllowed() && AppConfig2.isAdAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // set operator types if enabled and has one or more sources
        if (AppConfig.isOperatorsEnabled() && AppConfig.hasOperatorSources()) {
            Cursor cursor = null;
            // set operator lists
            boolean channelListAdded = false;
            try {
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"POL"});
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources()
                                                             .getString(R.string.setting_sources_playlists_operators_group) + ":")
                                              .editable(false)
                                              .build());
                    channelListAdded = true;
                    // set if channels list sort enabled
                    boolean sortEnabled = AppConfig.isOperatorSortEnabled();
                    // add channel lists
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = BitmapUtils
                                .getTintedDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                                   enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isOperatorUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.addChecked(new Long[]{-cursor.getLong(0)});
                        }
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isOperatorSortAllowed() && AppConfig2.isOperatorListAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // set operator channel
            try {
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PO"});
                if (cursor.moveToFirst()) {
                    if (!channelListAdded) {
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-9223372036854775807L)
                                                  .title(context.getResources()
                                                                 .getString(R.string.setting_sources_playlists_operators_group) + ":")
                                                  .editable(false)
                                                  .build());
                    }
                }
                // check if has first row
                if (cursor.moveToFirst()) {
                    // set if channels sort enabled
                    boolean sortEnabled = AppConfig.isOperatorSortEnabled();
                    // add sources
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = BitmapUtils.getTintedDrawable(context,
                                                                            AppCompatResources.getDrawable(context,
                                                                                                           R.drawable.ic_guideaction_source_channels_cloud_1),
                                                                            enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isOperatorUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_cloud_1)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.addChecked(new Long[]{-cursor.getLong(0)});
                        }
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isOperatorSortAllowed() && AppConfig2.isOperatorListAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // set sources for user if enabled and has one or more sources
        if (AppConfig.isSourcesEnabled() && AppConfig.isUsersEnabled()) {
            Cursor cursor = null;
            List<Long> channelListIds = new ArrayList<>();
            // set user channel lists
            boolean channelListAdded = false;
            try {
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PL"});
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources()
                                                             .getString(R.string.setting_sources_playlists_users_group) + ":")
                                              .editable(false)
                                              .build());
                    channelListAdded = true;
                }
                // check if has first row
                if (cursor.moveToFirst()) {
                    // set if channels sort enabled
                    boolean sortEnabled = AppConfig.isUserSortEnabled();
                    // set drawables for channel list numbering
                    Integer[] drawables = {R.drawable.ic_guideaction_source_list_manual_1, R.drawable.ic_guideaction_source_list_manual_2,
                                           R.drawable.ic_guideaction_source_list_manual_3, R.drawable.ic_guideaction_source_list_manual_4,
                                           R.drawable.ic_guideaction_source_list_manual_5, R.drawable.ic_guideaction_source_list_manual_6,
                                           R.drawable.ic_guideaction_source_list_manual_7, R.drawable.ic_guideaction_source_list_manual_8,
                                           R.drawable.ic_guideaction_source_list_manual_9};
                    // add channel lists
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = BitmapUtils
                                .getTintedDrawable(context, AppCompatResources.getDrawable(context, drawables[channelListIds.size()]), enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(drawables[channelListIds.size()])
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // add list id
                        channelListIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.addChecked(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        guideStylist.setActionEnabled(cursor.getLong(cursor.getColumnIndex("id_source")),
                                                            AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // set user channels
            try {
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"P"});
                if (cursor.moveToFirst()) {
                    if (!channelListAdded) {
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-9223372036854775807L)
                                                  .title(context.getResources()
                                                                 .getString(R.string.setting_sources_playlists_users_group) + ":")
                                                  .editable(false)
                                                  .build());
                    }
                }
                // check if has first row
                if (cursor.moveToFirst()) {
                    // set if channels sort enabled
                    boolean sortEnabled = AppConfig.isUserSortEnabled();
                    // set drawables for channel numbering
                    Integer[] drawables = {R.drawable.ic_guideaction_source_channels_manual_1, R.drawable.ic_guideaction_source_channels_manual_2,
                                           R.drawable.ic_guideaction_source_channels_manual_3, R.drawable.ic_guideaction_source_channels_manual_4,
                                           R.drawable.ic_guideaction_source_channels_manual_5, R.drawable.ic_guideaction_source_channels_manual_6,
                                           R.drawable.ic_guideaction_source_channels_manual_7, R.drawable.ic_guideaction_source_channels_manual_8,
                                           R.drawable.ic_guideaction_source_channels_manual_9};
                    // add sources
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = getTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), enabled);
                        int iconDrawable = getTypeIconRes(cursor.getString(cursor.getColumnIndex("type")));
                        // check if user source belongs to a list
                        int listNumber = channelListIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        if (listNumber != -1) {
                            tintedIcon = BitmapUtils
                                    .getTintedDrawable(context, AppCompatResources.getDrawable(context, drawables[listNumber]), enabled);
                            iconDrawable = drawables[listNumber];
                        }
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(iconDrawable)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.addChecked(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        guideStylist.setActionEnabled(cursor.getLong(cursor.getColumnIndex("id_source")),
                                                            AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // set channels/playlist sources
            try {
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PC"});
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources()
                                                             .getString(R.string.setting_sources_playlists_saved_group) + ":")
                                              .editable(false)
                                              .build());
                }
                // check if has first row
                if (cursor.moveToFirst()) {
                    // set if channels sort enabled
                    boolean sortEnabled = AppConfig.isUserSortEnabled();
                    // add sources
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable tintedIcon = getTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(formatTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_manual)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.addChecked(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        guideStylist.setActionEnabled(cursor.getLong(cursor.getColumnIndex("id_source")),
                                                            AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return items;
    }

}

/*
 * Builds a set of leanback guided-step settings screens for channel sources stored in the local
 * source database. The outer step reads the sources table in groups and turns each row into a
 * GuidedAction. Each row's id, icon resource, input types and enabled state carry the routing data
 * its click needs. Clicks open nested steps: a sort step, a list editor for user lists (CHQL), an
 * editor for single user sources (CHQ), and two quick editors for other rows. The editors write
 * changes back to the databases in background threads and ask ProgramListLiveData to reload, and
 * the outer step observes that reload to rebuild its list. Action ids are the shared contract:
 * header rows all use the same large negative id, user rows keep their positive id_source, and
 * build and cloud rows use the negated id_source.
 */
package app.settings;

import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channelsbase.BaseChannelWork;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level step that lists every visible source group and dispatches clicks to the nested editor
 * steps. Its list is built in buildActions and rebuilt each time ProgramListLiveData publishes.
 * Header and back actions always take positions 0 and 1.
 */
public class BaseChannelSourcesStep extends BaseGuidedFragment2 {
    /**
     * Process-wide flag that PlaylistQuickEditStep and EpgSourceStep set to true after they change
     * a source's enable column. Because it is static, it outlives any single fragment instance.
     */
    public static boolean needsReload;

    /**
     * Maps a source type code to the drawable resource used as its icon and as its inputType.
     * getTypeForIcon reverses this mapping. The typeAlias must not be null, because equals is
     * called on it.
     */
    public static int
    getIconForType(
            final String typeAlias
    ) {
        // The manual icon is the fallback for every code except the two tested below, so "CHQ",
        // "CHQL" and unknown codes all get it.
        int type = R.drawable.ic_guideaction_source_basechannel_manual;

        // The comparison is exact and case-sensitive, so "CHQBL" does not match here and falls
        // back to the manual icon.
        if (typeAlias.equals("CHQB")) {
            type = R.drawable.ic_guideaction_source_basechannel_build;
        } else if (typeAlias.equals("CHQO")) {
            type = R.drawable.ic_guideaction_source_basechannel_cloud;
        }

        return type;
    }

    /**
     * Reports whether any channel source can be shown. It answers true at once when user sources
     * are both enabled and allowed. Otherwise it checks the EPG database for a row in use whose
     * type belongs to an enabled group.
     */
    public static boolean
    hasBaseChannels(final Context context) {
        // With user sources on, no database lookup is needed, because the outer screen then also
        // offers the add actions.
        if (AppSettings.isUserSourcesEnabled() && AppSettings.isUserSourcesAllowed()) {
            return true;
        }
        // A disabled group contributes an empty string, which the query compares against type.
        // With build on and cloud off, the clause reads type='CHQB' OR type=''.
        String guid1 = AppSettings.isBuildSourcesEnabled() ? "CHQB" : "";
        String guid2 = AppSettings.isCloudSourcesEnabled() ? "CHQO" : "";

        final SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        // The filter uses isuse=1 and the two codes built above. ORDER BY has no effect on the
        // result, because only the presence of a row matters.
        Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='"+guid1+"' OR type='"+guid2+"') ORDER BY priority", null);
        // moveToFirst is true exactly when the query returned at least one row. The cursor is then
        // closed before the answer is returned.
        boolean hasBaseChannels = cursor.moveToFirst();
        cursor.close();

        return hasBaseChannels;
    }

    /**
     * Requests a fresh source list and then subscribes for the fragment's lifetime, so each later
     * publish rebuilds this step's actions.
     */
    @Override
    public void
    onCreate(
            final Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);

        // The reload is requested before the observer is attached, so the first publish after it
        // reaches the new observer.
        ProgramListLiveData.getInstance().reload();

        ProgramListLiveData.getInstance().observe(this, new Observer<List<SourceConfig>>() {
            // Each publish first clears the stylist's per-id state through resetActions. Then it
            // builds a new list, so hidden and enabled marks from the previous build do not linger
            // on the new rows.
            @Override
            public void onChanged(final List<SourceConfig> liveSources) {
                ((GuidedActionStylist) getGuidedActionsStylist()).resetActions();
                // setActions replaces the whole list, and refreshActions lets the base class
                // redraw it with the marks that buildActions just registered.
                setActions(buildActions(getActivity()));
                refreshActions();
            }
        });
    }

    /**
     * Supplies the initial list once, when the step is created. Later changes arrive through the
     * observer set up in onCreate.
     */
    @Override
    public void
    onCreateActions(
            @NonNull final List<GuidedAction> actions,
            final Bundle savedInstanceState
    ) {
        // The list is added before super runs, so the base class sees the complete list.
        actions.addAll(buildActions(getActivity()));

        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance
    onCreateGuidance(
            final Bundle savedInstanceState
    ) {
        // The title, description and breadcrumb come from string resources. Unlike the nested
        // editors, this step never depends on its arguments.
        final String title = getResources().getString(R.string.setting_sources_basechannel_title);
        final String description = getResources().getString(R.string.setting_sources_basechannel_title_description);
        final String breadcrumb = getResources().getString(R.string.setting_sources_title);

        // The guidance icon is fixed for this screen and does not depend on which groups are
        // visible.
        final Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_basechannel);

        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    /**
     * Routes a click by action id. Fixed ids open the add and sort steps. Every other id is a
     * source row, and its sign and descriptionInputType choose the editor.
     */
    @Override
    public void
    onGuidedActionClicked(
            final GuidedAction action
    ) {
        // The base class gets the first chance, for example for the header and back rows. When it
        // reports the click as handled, nothing else runs.
        if (super.handleCommonAction(action)) {
            return;
        }

        // The id is narrowed to int for the switch. Negative row ids stay negative as long as the
        // id_source values fit in an int.
        final int actionId = (int) action.getId();

        switch (actionId) {
            // The add-list action built in buildActions. It opens PlaylistSourceStep with id 0,
            // which that step treats as a new list. The action's inputType, set to the list-add
            // drawable, is passed on as the logo resource.
            case 2147483644:
                ActionIconFragment.add(
                        getFragmentManager(),
                        PlaylistSourceStep
                                .newInstance(
                                        0L,
                                        action.getInputType(),
                                        "",
                                        "",
                                        null));
                break;

            // Opens the sort step that reorders user sources and stores their new id_visual values
            // when it is destroyed.
            case 2147483645:
                ActionIconFragment.add(getFragmentManager(), new SourceSortStep());
                break;

            // The add-base-channel action. It opens BaseChannelSourceStep with id 0 and empty url
            // and name, which makes that step create a new CHQ row. The manual drawable passed as
            // logoRes later decides the guidance icon and, through getTypeForIcon, which URL
            // visibility setting applies.
            case 2147483646:
                ActionIconFragment.add(
                        getFragmentManager(),
                        BaseChannelSourceStep
                                .newInstance(
                                        0L,
                                        "",
                                        "",
                                        null,
                                        R.drawable.ic_guideaction_source_basechannel_manual));
                break;

            // Every remaining id belongs to a source row built by buildActions. The title and
            // description feed the next editor.
            default:
                // handle item events here.
                String title = "";
                // When a group hides its URLs the description is null, so url stays the empty
                // string passed on below.
                String url = "";

                // get Title
                if (action.getTitle() != null) {
                    title = action.getTitle().toString();
                }

                // get description (aka url)
                if (action.getDescription() != null) {
                    url = action.getDescription().toString();
                }

                // User rows (CHQL and CHQ) carry their positive id_source. Build and cloud rows
                // carry the negated id_source, so the sign alone separates the two families.
                if (actionId >= 0) {
                    // playlist style items open the list editor, the others the base channel editor
                    if (action.getDescriptionInputType() == 55) {
                        // Rows marked with descriptionInputType 55 come from list queries. A
                        // positive marked row is a user list, edited in PlaylistSourceStep under
                        // its own id with its icon resource as logoRes. getLogoUrl receives the
                        // signed action id.
                        ActionIconFragment.add(
                                getFragmentManager(),
                                PlaylistSourceStep
                                        .newInstance(
                                                action.getId(),
                                                action.getInputType(),
                                                title,
                                                url,
                                                getLogoUrl(Long.valueOf(actionId))));
                    } else {
                        // A positive unmarked row is a single user source. Its url and title are
                        // passed in the order that BaseChannelSourceStep.newInstance expects. Its
                        // inputType, either a type icon or one of the per-list manual icons,
                        // becomes logo_res.
                        ActionIconFragment.add(
                                getFragmentManager(),
                                BaseChannelSourceStep
                                        .newInstance(
                                                action.getId(),
                                                url,
                                                title,
                                                getLogoUrl(Long.valueOf(actionId)),
                                                action.getInputType()));
                    }
                } else {
                    // playlist style items open the quick list editor, the others the source editor
                    if (action.getDescriptionInputType() == 55) {
                        // A negative marked row is a build or cloud list. Negating the id restores
                        // the database key; for example action id -12 opens PlaylistQuickEditStep
                        // for id_source 12.
                        ActionIconFragment.add(
                                getFragmentManager(),
                                PlaylistQuickEditStep
                                        .newInstance(
                                                -action.getId(),
                                                title,
                                                url,
                                                getLogoUrl(Long.valueOf(actionId)),
                                                action.getInputType()));
                    } else {
                        // A negative unmarked row is a single build or cloud source. It opens
                        // EpgSourceStep under the restored positive id, which that step uses for
                        // both the sources and epgsources tables.
                        ActionIconFragment.add(
                                getFragmentManager(),
                                EpgSourceStep
                                        .newInstance(
                                                -action.getId(),
                                                title,
                                                url,
                                                getLogoUrl(Long.valueOf(actionId)),
                                                action.getInputType()));
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void
    onResume() {
        // refreshActions runs on every return to this step, so the list redraws after a nested
        // editor closes.
        super.onResume();

        refreshActions();
    }

    @Override
    public void
    onStart() {
        super.onStart();

        // Sets the accessibility description for the screen. It is applied on every start, not
        // only on creation.
        setContentDescription(R.string.setting_sources_basechannel_content_description);

        // add help link
        if (!TextUtils.isEmpty(AppSettings.getHelpUrl())) {
            // The help header is added only when a help URL is configured, and the screen title is
            // reused as its label.
            setHeader(AppSettings.getHelpUrl(), getResources().getString(R.string.setting_sources_basechannel_title));
        }
    }

    //
    // Form Builder Functions
    //
    public List<GuidedAction>
    buildActions(final Context context) {
        // Builds the full list in a fixed order: header and back, the add actions, then the build,
        // cloud and user groups. Each group puts its list rows before its single rows. While it
        // builds, it registers per-id hidden and enabled state on the stylist, so callers must
        // reset the stylist before rebuilding.
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        final List<GuidedAction> actions = new ArrayList<GuidedAction>();

        // Header and back always occupy positions 0 and 1, and every step in this class repeats
        // that layout.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // User added Lists
        if (AppSettings.isUserSourcesEnabled() && AppSettings.isUserSourcesAllowed()) {
            // The add-list entry appears only when user sources are enabled and allowed. Its
            // inputType stores the drawable resource, so the click handler can pass it on as a
            // logo.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2147483644L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                            .inputType(R.drawable.ic_guideaction_source_list_add)
                            .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                            .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                            .editable(false)
                            .hasNext(true).build());
            // The entry is shown in every case, but the stylist enables it only when the user may
            // both edit and sort lists.
            stylist.setActionEnabled(2147483644, AccessRights.canEditLists() && AccessRights.canSortLists());

            // The add-base-channel entry uses the same condition and rights check as the add-list
            // entry above.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2147483646L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                            .title(context.getResources().getString(R.string.setting_sources_basechannel_add_title))
                            .description(context.getResources().getString(R.string.setting_sources_basechannel_add_title_description))
                            .editable(false)
                            .hasNext(true).build());
            stylist.setActionEnabled(2147483646, AccessRights.canEditLists() && AccessRights.canSortLists());
        }

        // Every group below reads from the source database through one reused cursor variable.
        // Each query runs in its own try block whose finally closes whatever cursor is still open.
        final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;

        // The build group appears only when it is both visible and enabled. Its list rows (CHQBL)
        // are listed before its single rows (CHQB).
        if (AppSettings.isBuildGroupVisible() && AppSettings.isBuildSourcesEnabled()) {
            // Records whether the list query already added the build header, so the second query
            // does not add a duplicate.
            boolean hasAutoBuild = false;
            // Build Settings

            try {
                // The column order of this SELECT matters: getLong(0) reads id_source and
                // getString(2) reads url by position.
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQBL" });
                // Only a non-empty result adds the group header and rows.
                if (cursor.moveToFirst()) {
                    // All group headers share this one large negative id. No row id can collide
                    // with it, because row ids are either positive or the negated id_source.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_build_group)+":")
                                    .editable(false).build()
                    );
                    // The default-enabled setting is read once and applied to every row of the
                    // group, as both enabled and hasNext.
                    final boolean settingsEnabled = AppSettings.isBuildDefaultEnabled();

                    // The loop starts again from the first row, so it repeats the move that the
                    // check above made.
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        // id_visual only feeds the debug title prefix added by formatTitle.
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Build actions
                        Drawable tmp;
                        // Every build list row uses the same list icon, and its enabled look comes
                        // from the state drawable below.
                        tmp = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1);
                        // The state drawable gives a disabled row a different appearance from an
                        // enabled one, based on the row's enable column.
                        Drawable selected = BitmapUtils.getStateDrawable(context, tmp, isEnabled);

                        // The id is the negated id_source, so a row with id_source 7 becomes
                        // action -7. The click handler relies on that sign.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isBuildUrlVisible() ? cursor.getString(2) : null)
                                        .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                        .descriptionInputType(55)
                                        .icon(selected)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        // An enable value other than 1 hides the row, and its id is handed to the
                        // stylist one row at a time.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { Long.valueOf(-cursor.getLong(0)) });
                        }
                        // Row interaction needs both edit and sort rights for base channels,
                        // whatever the row's own enable state.
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)), AccessRights.canEditBaseChannels() && AccessRights.canSortBaseChannels());
                    }
                    // Set only after a non-empty list query, which suppresses the second header
                    // below.
                    hasAutoBuild = true;
                }
                // Closing inside try releases the cursor before it is replaced. The finally block
                // then finds it closed and skips a second close.
                cursor.close();
            } finally {
                // Reached on the normal path and also when a cursor call throws mid-loop, so the
                // cursor is released in both cases.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                // Single build sources (CHQB), queried with the same column order as above.
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQB" });
                // Adds the header only when rows exist and the list query found none. With no
                // CHQBL rows and two CHQB rows, the header is added here once.
                if (cursor.moveToFirst() && hasAutoBuild == false) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_build_group)+":")
                                    .editable(false).build()
                    );
                }

                // The rows are read only when the query is non-empty, so an empty CHQB result adds
                // nothing.
                if (cursor.moveToFirst()) {
                    final boolean settingsEnabled = AppSettings.isBuildDefaultEnabled();

                    for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Build actions
                        Drawable tmp;
                        // Single rows use the apps icon and set no descriptionInputType marker.
                        // This makes the click handler open EpgSourceStep rather than the list
                        // quick-editor.
                        tmp = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_apps_cloud_1);
                        Drawable selected = BitmapUtils.getStateDrawable(context, tmp, isEnabled);

                        // As with list rows, the id is negated so the click handler routes it to
                        // the negative-id branch.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isBuildUrlVisible() ? cursor.getString(2) : null)
                                        .inputType(R.drawable.ic_guideaction_source_apps_cloud_1)
                                        .icon(selected)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        // Hides rows whose enable column is not 1, as for list rows.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { Long.valueOf(-cursor.getLong(0)) });
                        }

                        // Single build rows use the same base-channel rights pair as the list rows
                        // above.
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)), AccessRights.canEditBaseChannels() && AccessRights.canSortBaseChannels());
                    }
                }
                // Same close pattern as above, so the next query can reuse the cursor variable.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // The cloud group mirrors the build group. It shows list rows (CHQOL) then single rows
        // (CHQO) and uses cloud settings for visibility, default enabled state and rights.
        if (AppSettings.isCloudGroupVisible() && AppSettings.isCloudSourcesEnabled()) {
            // Plays the same role for the cloud header that hasAutoBuild plays for the build
            // header.
            boolean hasAutoCloud = false;
            // Cloud Settings
            try {
                // The positional reads getLong(0) and getString(2) again depend on this column
                // order.
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQOL" });
                // Only a non-empty result adds the cloud header and list rows.
                if (cursor.moveToFirst()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_cloud_group)+":")
                                    .editable(false).build()
                    );
                    // Cloud rows take their enabled and hasNext state from the cloud default
                    // setting instead of the build one.
                    final boolean settingsEnabled = AppSettings.isCloudDefaultEnabled();

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Build actions
                        Drawable tmp;
                        tmp = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1);
                        // The state drawable reflects each row's own enable column, independent of
                        // settingsEnabled.
                        Drawable selected = BitmapUtils.getStateDrawable(context, tmp, isEnabled);

                        // Cloud list rows carry the marker 55 and a negated id, like build list
                        // rows. They therefore also open PlaylistQuickEditStep.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isCloudUrlVisible() ? cursor.getString(2) : null)
                                        .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                        .descriptionInputType(55)
                                        .icon(selected)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        // Rows whose enable column is not 1 are hidden.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { Long.valueOf(-cursor.getLong(0)) });
                        }
                        // Cloud rows require both cloud edit and cloud sort rights.
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)), AccessRights.canEditCloud() && AccessRights.canSortCloud());
                    }
                    // Stops the CHQO query from adding a second cloud header.
                    hasAutoCloud = true;
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                // Single cloud sources (CHQO).
                cursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQO" });
                // Adds the cloud header only when the list query did not already add it.
                if (cursor.moveToFirst() && hasAutoCloud == false) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_cloud_group)+":")
                                    .editable(false).build()
                    );
                }

                // The rows are read only when the CHQO query returned at least one row.
                if(cursor.moveToFirst()) {
                    final boolean settingsEnabled = AppSettings.isCloudDefaultEnabled();
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Build actions
                        Drawable tmp;
                        // Single cloud rows use the apps icon and no marker, so they open
                        // EpgSourceStep.
                        tmp = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_apps_cloud_1);
                        Drawable selected = BitmapUtils.getStateDrawable(context, tmp, isEnabled);

                        // Built the same way as single build rows, but with cloud URL visibility.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isCloudUrlVisible() ? cursor.getString(2) : null)
                                        .inputType(R.drawable.ic_guideaction_source_apps_cloud_1)
                                        .icon(selected)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { Long.valueOf(-cursor.getLong(0)) });
                        }

                        // Single cloud rows use the same cloud rights pair as cloud list rows.
                        stylist.setActionEnabled(Long.valueOf(-cursor.getLong(0)), AccessRights.canEditCloud() && AccessRights.canSortCloud());
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // device
        if (AppSettings.isUserSourcesEnabled() && AppSettings.isUserSourcesAllowed() )
        {
            // ids of the user lists, in display order
            ArrayList<Long> used2 = new ArrayList<Long>();
            // Whether the user header was already added by the list query, so the CHQ query below
            // adds it only when there are no user lists.
            boolean hasUser = false;

            // User lists (CHQL) come first. Their order fixes each list's icon index, which the
            // CHQ rows then reuse.
            try {
                // SELECT * is used here, so columns are looked up by name rather than by position.
                cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQL" });
                // Adds the user header only when user lists exist.
                if (cursor.moveToFirst())
                {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_user_group)+":")
                                    .editable(false).build()
                    );
                    // Stops the CHQ query from adding a second user header.
                    hasUser = true;
                }

                // The rows are read only when the CHQL query returned at least one row.
                if (cursor.moveToFirst()) {
                    // User rows take their enabled state from the user default setting.
                    final boolean settingsEnabled = AppSettings.isUserDefaultEnabled();

                    // custom icons
                    final Integer[] IDS = {
                            R.drawable.ic_guideaction_source_list_manual_1,
                            R.drawable.ic_guideaction_source_list_manual_2,
                            R.drawable.ic_guideaction_source_list_manual_3,
                            R.drawable.ic_guideaction_source_list_manual_4,
                            R.drawable.ic_guideaction_source_list_manual_5,
                            R.drawable.ic_guideaction_source_list_manual_6,
                            R.drawable.ic_guideaction_source_list_manual_7,
                            R.drawable.ic_guideaction_source_list_manual_8,
                            R.drawable.ic_guideaction_source_list_manual_9
                    };

                    // Each pass uses used2.size(), the number of lists seen so far, as the current
                    // list's index into the nine icons.
                    for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext())
                    {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        // Only used for the debug prefix in formatTitle.
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Build actions
                        Drawable tmp = AppCompatResources.getDrawable(context, IDS[used2.size() % IDS.length]);
                        // The icon cycles through the nine manual list icons: the first list gets
                        // IDS[0], and the tenth wraps back to IDS[0].
                        Drawable selected = BitmapUtils.getStateDrawable(context, tmp, isEnabled);

                        // User rows keep the positive id_source, which sends their clicks to the
                        // positive branch of the handler.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                        .inputType(IDS[used2.size() % IDS.length])
                                        .descriptionInputType(55)
                                        .icon(selected)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        // The id is appended after the action is built, so the list's index in
                        // used2 equals the icon index it was just given.
                        used2.add(cursor.getLong(cursor.getColumnIndex("id_source")));

                        // Hides lists whose enable column is not 1.
                        if(cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { cursor.getLong(cursor.getColumnIndex("id_source")) });
                        }

                        // User list rows require both list edit and list sort rights.
                        stylist.setActionEnabled(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))), AccessRights.canEditLists() && AccessRights.canSortLists());
                    }
                }
                // Same close pattern as the groups above.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                // Single user sources (CHQ), read by column name.
                cursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[] { "CHQ" });
                // Adds the user header only when no user list exists but CHQ rows do.
                if (cursor.moveToFirst() && hasUser == false) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-9223372036854775807L)
                                    .title(context.getResources().getString(R.string.setting_sources_basechannel_user_group)+":")
                                    .editable(false).build()
                    );
                }

                // The rows are read only when the CHQ query returned at least one row.
                if(cursor.moveToFirst()) {
                    // Single user rows also use the user default setting.
                    final boolean settingsEnabled = AppSettings.isUserDefaultEnabled();

                    // custom icons
                    final Integer[] IDS = {
                            R.drawable.ic_guideaction_source_basechannel_manual_1,
                            R.drawable.ic_guideaction_source_basechannel_manual_2,
                            R.drawable.ic_guideaction_source_basechannel_manual_3,
                            R.drawable.ic_guideaction_source_basechannel_manual_4,
                            R.drawable.ic_guideaction_source_basechannel_manual_5,
                            R.drawable.ic_guideaction_source_basechannel_manual_6,
                            R.drawable.ic_guideaction_source_basechannel_manual_7,
                            R.drawable.ic_guideaction_source_basechannel_manual_8,
                            R.drawable.ic_guideaction_source_basechannel_manual_9
                    };

                    // Each row starts from its type icon and switches to its list's icon when it
                    // belongs to a listed user list.
                    for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext())
                    {
                        // get values
                        final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
                        final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // build actions
                        Drawable tmp;
                        // The default icon comes from the row's type. For CHQ this is the manual
                        // drawable.
                        tmp = getDrawableForType(context, cursor.getString(cursor.getColumnIndex("type")), isEnabled);

                        // inputType defaults to the type icon resource. The click handler later
                        // passes it as logoRes to BaseChannelSourceStep.
                        int inputType = getIconForType(cursor.getString(cursor.getColumnIndex("type")));
                        // Looks up the row's id_list among the user list ids collected above, and
                        // gets -1 when the row belongs to none. For example, with used2 = [40,
                        // 41], a source with id_list 41 gets index 1.
                        final int dict = used2.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));

                        // sources of a user list take the icon of their list
                        if (dict != -1) {
                            // The source takes its list's icon position from the basechannel icon
                            // set. In the example, index 1 selects basechannel_manual_2.
                            tmp = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, IDS[dict % IDS.length]), isEnabled);
                            // inputType follows the icon, so a per-list icon also becomes the
                            // logo_res of the editor.
                            inputType = IDS[dict % IDS.length];
                        }

                        // No marker 55 is set here, so clicking a positive CHQ row opens
                        // BaseChannelSourceStep.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                        .title(formatTitle(String.valueOf(visualid), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppSettings.isUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                        .inputType(inputType)
                                        .icon(tmp)
                                        .enabled(settingsEnabled)
                                        .hasNext(settingsEnabled)
                                        .build()
                        );

                        if(cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[] { cursor.getLong(cursor.getColumnIndex("id_source")) });
                        }

                        // Single user rows use the same list rights pair as user lists.
                        stylist.setActionEnabled(Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source"))), AccessRights.canEditLists() && AccessRights.canSortLists());
                    }
                    // The cursor is closed only inside the non-empty branch. When the query has no
                    // rows, the finally block below releases it.
                    cursor.close();
                }
            } finally {
                // Releases the cursor when the query was empty or a read threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // The caller owns the returned list. The stylist already holds the hidden and enabled
        // marks registered during the build.
        return actions;
    }

    public static String
    formatTitle(final String dict, final String title) {
        // The prefix is added only in debug mode and when a value is given. For example, dict "3"
        // and title "News" give "[3] News".
        if (PrefHelper.isDebugEnabled(ApplicationBase.getInstance()) && !TextUtils.isEmpty(dict)) {
            return "[".concat(dict).concat("] ").concat(title);
        }
        // Outside debug mode the title is returned unchanged.
        return title;
    }

    public static Drawable
    getDrawableForType(
            final Context context,
            final String typeName,
            final boolean isEnabled
    ) {
        // Resolves the type icon through getIconForType, so an unknown type gets the manual
        // drawable.
        Drawable tmp;
        tmp = AppCompatResources.getDrawable(context, getIconForType(typeName));

        // Wraps the icon so that a disabled source shows the disabled state.
        return BitmapUtils.getStateDrawable(context, tmp, isEnabled);
    }

    /**
     * Reverses getIconForType for the three type icons. Any other resource, including the per-list
     * manual icons, maps to "CHQ".
     */
    public static String
    getTypeForIcon(
            final int typeIcon
    ) {
        String type;

        // Round trip example: getIconForType("CHQB") returns the build drawable, and this method
        // turns that drawable back into "CHQB".
        if (typeIcon == R.drawable.ic_guideaction_source_basechannel_build) {
            type = "CHQB";
        } else if (typeIcon == R.drawable.ic_guideaction_source_basechannel_cloud) {
            type = "CHQO";
        } else {
            // Every icon other than the build and cloud ones, including the nine per-list icons,
            // is treated as a plain user source.
            type = "CHQ";
        }

        return type;
    }

    /**
     * Sorts single user sources by hand. A click picks up the focused row, moving focus carries
     * that row along by swapping it, and a second click drops it. When the step is destroyed after
     * any drop, each row's list index is written back as its id_visual.
     */
    public static class SourceSortStep extends BaseGuidedFragment2 {
        /**
         * Set by the first drop and never cleared. It decides whether onDestroy writes the new
         * order.
         */
        public boolean orderChanged;
        /**
         * The id of the row being carried. The value -1 means no row is held.
         */
        public long movingId = -1L;
        /**
         * The list position that focus last rested on. It is both the source of the next swap and
         * the position restored after a rebuild.
         */
        public int focusPosition = 0;
        /**
         * Posts the delayed reselection used by scheduleUpdate.
         */
        public Handler handler;

        public SourceSortStep() {
            new DiffCallback<GuidedAction>() {
                @Override
                public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }

                @Override
                public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }
            };
            new Handler();
            // Any message on this handler moves the selection back to focusPosition. The handler
            // runs on the looper of the thread that built the fragment.
            handler = new Handler(msg -> {
                setSelectedActionPosition(focusPosition);
                return true;
            });
        }

        @Override
        public void onCreateActions(final List<GuidedAction> actions, Bundle savedInstanceState) {
            // The rows come from buildActions, which also sets the stylist layout mode.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance uses the sort icon and names the base-channel screen as its breadcrumb.
            final Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort);

            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_basechannel_sort_title),
                    getString(R.string.setting_sources_basechannel_sort_title_description),
                    getString(R.string.setting_sources_basechannel_title),
                    icon);
        }

        @Override
        public void onDestroy() {
            // The order is saved after super.onDestroy returns, while getActions still holds the
            // final arrangement.
            super.onDestroy();
            // Nothing is written unless at least one drop happened during this visit.
            if (orderChanged) {
                final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                // Each position index becomes id_visual for the source whose id_source equals the
                // action id. With [header, back, A(id 5), B(id 9)], A gets 2 and B gets 3.
                for (Integer id = 0; id < getActions().size(); id ++) {
                    db.execSQL("UPDATE sources SET id_visual=? WHERE id_source=?", new String[] {id.toString(), String.valueOf(getActions().get(id).getId())});
                }

                // Once every row is written, the channel data is told to re-sort.
                ChannelsLiveData.getInstance().refreshSorting();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The base class handles the header and back rows first.
            if (super.handleCommonAction(action)) {
                return;
            }

            // The first click picks up the row at the current selection and marks it checked. The
            // second click releases it.
            if (movingId == -1L) {
                // The held id is taken from the selected position, which is the row that was
                // clicked.
                movingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                movingId = -1L;
                action.setChecked(false);
                // A drop marks the order as changed even if the row ends where it started.
                orderChanged = true;
            }
            // Redraws the clicked row so its checked state matches the held or released state.
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            // The new selection position, compared below against the previous one.
            int newPos = getSelectedActionPosition();

            // don't allow moving up to headers
            if (focusPosition < 2) {
                focusPosition = 2;
            }

            // Rows are swapped only while one is held and focus actually moved. For example,
            // moving from 3 to 4 swaps items 3 and 4, so the held row follows focus.
            if (movingId != -1L && focusPosition != newPos) {
                List<GuidedAction> actions = getActions();
                // The swap acts on the list returned by getActions, which is then set again as a
                // whole.
                Collections.swap(actions, focusPosition, newPos);
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // With no diff callback, setActions below replaces the list without item
                    // matching. This is only done once the grid view exists.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // The reselection is posted after the rebuild, so focus lands on focusPosition,
                // which by then holds newPos.
                scheduleUpdate();
            }

            // Recorded on every focus change, including when no row is held, so the next swap
            // starts from the right place.
            focusPosition = newPos;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Redraws the rows whenever the step comes back into view.
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();

            // The sort screen has its own accessibility description.
            setContentDescription(R.string.setting_sources_basechannel_sort_content_description);
        }

        public void scheduleUpdate() {
            // Drops any pending reselection first, so several quick moves lead to a single
            // reselection 200 ms after the last one.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200L);
        }

        /**
         * Builds header and back, then the single user rows (CHQ) ordered by their stored
         * id_visual. In debug mode each title gets a 1-based position prefix.
         */
        public List<GuidedAction>
        buildActions() {
            ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(9);

            // getActivity is used as the context, so this must run while the fragment is attached.
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // The source rows are collected apart from header and back, so only they are sorted.
            List<GuidedAction> tempActions = new ArrayList<GuidedAction>();
            // When user sources are off or not allowed, buildSourceItems returns an empty list and
            // only header and back remain.
            boolean hasPlaylists = AppSettings.isUserSourcesEnabled() && AppSettings.isUserSourcesAllowed();
            // The last argument is passed as guid. Rows are filtered by the "CHQ" type code.
            tempActions.addAll(buildSourceItems(
                    context,
                    hasPlaylists,
                    AccessRights.canEditLists() && AccessRights.canSortLists(),
                    AppSettings.isUserDefaultEnabled(),
                    AppSettings.isUrlVisible(),
                    "CHQ",
                    context.getResources().getString(R.string.setting_sources_basechannel_user_group)));
            // Orders rows by descriptionInputType, which buildSourceItems fills with id_visual.
            // The difference keeps its sign as long as id_visual values stay far from int limits.
            Collections.sort(tempActions, (action1, action2) -> {
                if (action1 != null && action2 != null) {
                    return action1.getDescriptionInputType() - action2.getDescriptionInputType();
                }
                // A null on either side compares as equal.
                return 0;
            });
            for (int i = 0; i < tempActions.size(); i++) {
                GuidedAction action = tempActions.get(i);
                // In debug mode the 1-based position is prefixed: the third row titled "News"
                // becomes "[3] News". Rows with the shared header id keep their title.
                if (action.getId() != -9223372036854775807L && PrefHelper.isDebugEnabled(ApplicationBase.getInstance())) {
                    action.setTitle("[" + (i + 1) + "] " + action.getTitle());
                }
            }
            // The sorted rows follow header and back, so their list indexes start at 2. onDestroy
            // writes those indexes back.
            actions.addAll(tempActions);

            return actions;
        }

        public final ArrayList<GuidedAction>
        buildSourceItems(
                final Context context,
                final boolean hasPlaylists,
                final boolean editable,
                final boolean enabled,
                final boolean showUrls,
                final String typeValue,
                final String guid
        ) {
            // Returns an empty list when hasPlaylists is false, without touching the database.
            final ArrayList<GuidedAction> actions = new ArrayList<GuidedAction>();
            if (hasPlaylists) {
                // Per-id enabled and hidden marks are registered on this step's own stylist.
                final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
                final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
                Cursor cursor = null;

                try {
                    // Only rows with isuse=1 and the given type are listed, in priority order. The
                    // type code is placed into the SQL text as given.
                    cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND (type='" + typeValue + "') ORDER BY priority", null);

                    // Guards the loop so that an empty result adds nothing.
                    if(cursor.moveToFirst()) {
                        for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
                            // get values
                            final boolean isEnabled = (cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1 ? true : false);

                            // The visible state here comes from isuse_logo, not from the enable
                            // column used on the outer screen.
                            final long id = cursor.getLong(cursor.getColumnIndex("id_source"));
                            // The logo URL is passed to loadPicon below for each row.
                            final String imageUrl = cursor.getString(cursor.getColumnIndex("logo"));
                            final String type = cursor.getString(cursor.getColumnIndex("type"));
                            final int visualid = cursor.getInt(cursor.getColumnIndex("id_visual"));

                            // The checkSetId lets the row show the checked mark used while it is
                            // held. descriptionInputType carries id_visual for sorting.
                            actions.add(
                                    new GuidedAction.Builder(context)
                                            .id(id)
                                            .title(cursor.getString(cursor.getColumnIndex("name")))
                                            .description(showUrls ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                            .inputType(getIconForType(type))
                                            .icon(getDrawableForType(context, type, isEnabled))
                                            .descriptionInputType(visualid)
                                            .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                                            .build()
                            );

                            // The editable flag controls every row equally.
                            stylist.setActionEnabled(Long.valueOf(id), editable);

                            // Rows whose isuse_logo is not 1 are hidden.
                            if (!isEnabled) {
                                stylist.setHiddenIds(new Long[] { id });
                            }

                            // Requests the row's picon with the same enabled state that drives its
                            // visibility.
                            loadPicon(Long.valueOf(id), imageUrl, isEnabled);
                        }
                        // Closed inside the non-empty branch. The finally block covers the empty
                        // and failing cases.
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Any database or cursor error is printed and swallowed, and the rows built so
                    // far are still returned.
                    e.printStackTrace();
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            // Returns the rows built before any failure.
            return actions;
        }
    }

    /**
     * Editor for a user list (CHQL row), opened with id 0 to create one or with an id_source to
     * edit one. Field values are loaded by buildActions and edited through dialogs. Apply writes
     * them in a background transaction, and on updates it also copies the shared settings to the
     * list's sources.
     */
    public static class PlaylistSourceStep extends BaseGuidedFragment2 {
        /**
         * The raw URL or path. The action 3 description shows it through getUrlDisplay.
         */
        public String      url;
        /**
         * Hours between refreshes. The database stores this value times 3600, in seconds.
         */
        public Integer     refreshHours;
        public String      password;
        /**
         * Whether the list is on. It drives the toggle label and the enabled state of the edit
         * actions.
         */
        public boolean enabled;
        /**
         * True while one of the apply, delete or paste buttons has focus.
         */
        public boolean buttonsFocused;
        /**
         * The list id. For a new list it is drawn in buildActions and drawn again when the list is
         * saved.
         */
        public Long        sourceId;
        public String      login;
        /**
         * Action ids passed to refreshActions on resume. Action 1 is the enable toggle.
         */
        public int[]
                dependentIds = {
                1
        };

        /**
         * Static entry point that the dialog callbacks use to recheck the credentials embedded in
         * the URL.
         */
        public static void updateAuthState(final PlaylistSourceStep step) {
            step.scheduleUpdateAuth();
        }

        /**
         * Shows the stored password as is, or the "not defined" label when it is empty.
         */
        public String
        displayPassword() {
            return
                    (!TextUtils.isEmpty(password))
                            ? password
                            : getActivity().getResources().getString(R.string.not_define);
        }

        @Override
        public void
        onCreateActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            // The layout mode and the action groups below are stylist settings. Group 8 holds the
            // toggle and group 5 holds the file actions 7 and 8.
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[] { 1 });
            stylist.setActionGroup(5, new int[] { 7, 8 });

            // buildActions also loads all fields from the database, so it must run before any
            // dialog reads them.
            actions.addAll(buildActions());

            // defaults
            buttonsFocused = false;

            // The list is complete before super sees it.
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Leanback calls this after onCreateActions, so url already holds the loaded value when it
         * is read below.
         */
        @Override
        public void
        onCreateButtonActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            // Apply (id 10) is always offered.
            actions
                    .add(
                            new GuidedAction.Builder(getActivity())
                                    .id(10L)
                                    .title(getString(R.string.apply))
                                    .build()
                    );

            // An existing list gets Delete (11). A new list gets Paste (12) instead, and only when
            // the clipboard has text.
            if (!isNewSource()) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(11L)
                                .title(getString(R.string.del))
                                .build()
                );
            } else if (AppUtils.hasClipboardText(getActivity())) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(12L)
                                .title(getString(R.string.paste))
                                .build()
                );
            }

            // Reload (9) appears only for an existing list whose url is a network URL and when
            // saving is enabled.
            if (!isNewSource() && AppSettings.isSaveEnabled() && AppUtils.isUrl(url)) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(9L)
                                .title(getString(R.string.reload))
                                .build()
                );
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Button rows use the app's own stylist.
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance
        onCreateGuidance(
                final Bundle savedInstanceState
        ) {
            // An id_source argument of 0 marks a new list, which changes the title and
            // description.
            final boolean newSource = (getArguments().getLong("id_source") == 0L);
            final String title, description, breadcrumb;

            // An existing list shows its name from the arguments as the title.
            title = newSource
                    ? getString(R.string.setting_sources_addlist_title)
                    : getArguments().getString("source_name");
            description = newSource
                    ? getString(R.string.setting_sources_addlist_title_description)
                    : getString(R.string.setting_sources_editlist_title_description);
            breadcrumb = getString(R.string.setting_sources_basechannel_title);

            // The guidance icon is fixed. onResume may replace it with a logo loaded from a URL.
            final Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_basechannel_manual);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(
                final GuidedAction action
        ) {
            if (super.handleCommonAction(action)) {
                return;
            }

            // The name is read from the guidance title view, which is what the enable dialog
            // shows.
            final Context context = getActivity();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            final String name = getGuidanceStylist().getTitleView().getText().toString();
            // Button ids and field ids share one switch, so ids must not be reused between rows
            // and buttons.
            final int actionId = (int) action.getId();

            switch (actionId) {
                case 1: {
                    // The dialog starts at the current enabled value. Its result is kept in the
                    // field and only written on apply.
                    final ToggleDialog dialog2 = ToggleDialog.newInstance(
                            name,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                            null,
                            Boolean.valueOf(enabled),
                            null);

                    dialog2.setListener(new ToggleDialog.ToggleListener() {

                        @Override
                        public void onToggle(
                                final int toggle,
                                final Bundle b
                        ) {
                            // Choice 0 means on. Every edit action follows the new state.
                            enabled = (toggle == 0);

                            // Actions 2, 3, 4, 7 and 8 are always built, so these lookups find
                            // them.
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            // The login and password rows exist only when auth settings are shown,
                            // hence the null checks.
                            GuidedAction loginAction = findActionById(5L);
                            if (loginAction != null) {
                                loginAction.setEnabled(enabled);
                            }
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            GuidedAction passwordAction = findActionById(6L);
                            if (passwordAction != null) {
                                passwordAction.setEnabled(enabled);
                            }
                        }
                    });

                    ActionIconFragment.add(
                            getFragmentManager(),
                            dialog2);
                    break;
                }

                case 2:
                    // The name lives only as the description of action 2 until apply reads it back
                    // with getActionDescription.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(2L),
                            new DialogHelper.SingleInputCallback() {
                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(String inputText) {
                                    // Any text is accepted, including empty text, which apply
                                    // later rejects.
                                    setActionDescription(2L, inputText);
                                }

                                @Override
                                public void onCancel() { }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 3:
                    // The URL dialog opens with the current url and a URI keyboard.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                // Toast error message if the input text is invalid
                                @Override
                                public boolean validate(String inputText) {
                                    // Input is accepted only when it passes both the local-path
                                    // and the supported-source checks. Otherwise a toast is shown
                                    // and the dialog stays open.
                                    if (AppUtils.isLocalPath(inputText) && AppUtils.isSupportedSource(inputText)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }

                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(final String inputText) {
                                    if (AppUtils.isUrl(inputText)) {
                                        ConnectionChecks.isOnline();
                                    }

                                    // Stores the url and refreshes action 3 before the credential
                                    // check, which reads getUrl.
                                    setUrl(inputText);

                                    // put the credentials of the url into the login and password.
                                    updateAuthState(PlaylistSourceStep.this);

                                    // Offers to save the source under the current name, if saving
                                    // is enabled.
                                    savePrompt(inputText);
                                }

                                @Override
                                public void onCancel() { }
                            });
                    break;

                case 4:
                    // The dialog shows the current hours with a numeric keyboard.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_basechannel_refresh_title),
                            context.getString(R.string.setting_sources_basechannel_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    try {
                                        // Text that does not parse becomes 0. For example, "12"
                                        // gives 12, which is stored on apply as 43200 seconds.
                                        refreshHours = Integer.parseInt(inputText);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }

                                    // The shown value is the parsed number, so a bad entry
                                    // displays as "0".
                                    setActionDescription(4L, String.valueOf(refreshHours));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) { return true; }
                            });
                    break;

                case 5:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Only the field and the row change here. The database is
                                    // written on apply.
                                    PlaylistSourceStep.this.setLogin(inputText);
                                }

                                @Override
                                public void onCancel() { }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 6:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Updates the field and the row 6 description, which requires
                                    // the auth rows to exist.
                                    setPasswordValue(inputText);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 7: {
                    // Opens a file browser for text files, starting at the current url.
                    ToastUtils.showLong(context, R.string.toast_load_from_file);
                    final FileBrowserFragment browser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_content_description),
                            "txt",
                            url
                    );
                    browser.setListener(
                            new FileBrowserFragment.FileActionListener() {
                                @Override
                                public void onFileSelected(File curDir, FileBrowser.FileItem item) {
                                    // The path is joined from the directory and the item name with
                                    // a slash.
                                    final String filePath = curDir.toString() + "/" + item.getName();
                                    if (!AppUtils.isLocalPath(filePath)) {
                                        // A path that fails the local-path check leaves the
                                        // browser open and shows a toast.
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return;
                                    }
                                    // Closes the browser before updating the url, so the row
                                    // change lands on this step.
                                    PlaylistSourceStep.this.getFragmentManager().popBackStack();
                                    setUrl(filePath);
                                }

                                @Override
                                public void onFolderChosen(File curDir, FileBrowser.FileItem item) {
                                }
                            });
                    ActionIconFragment.add(getFragmentManager(), browser);
                    break;
                }

                case 8: {
                    // The clone action copies a chosen text file into app storage and uses the
                    // copy as the url.
                    final FileBrowserFragment browser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_content_description),
                            "txt",
                            ""
                    );
                    browser.setListener(
                            new FileBrowserFragment.FileActionListener() {
                                @Override
                                public void onFileSelected(File curDir, FileBrowser.FileItem item) {
                                    if (!AppUtils.isLocalPath(curDir.toString() + "/" + item.getName())) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return;
                                    }
                                    // The browser is closed before the copy starts.
                                    PlaylistSourceStep.this.getFragmentManager().popBackStack();

                                    final String originName = item.getName();
                                    File destinFile = null;
                                    final File originFile = new File(curDir, originName);
                                    final String fileExt = StringUtils.getExtension(originName);
                                    // Inserts a numbered suffix before the extension. For example,
                                    // "list.txt" becomes "list-copy{s}.txt".
                                    final String destinName = originName.replace(".".concat(fileExt), "-copy{s}.".concat(fileExt));

                                    // find the first free copy name
                                    Integer i = 1;
                                    boolean s = true;
                                    // Tries list-copy1.txt, list-copy2.txt and so on, and copies
                                    // into the first name that does not exist yet.
                                    while (s) {
                                        destinFile = FileStore.savedAppFile(destinName.replace("{s}", i.toString()));
                                        if (!destinFile.exists()) {
                                            s = false;
                                            // The copy runs on this thread, once, for the free
                                            // name.
                                            AppUtils.copyFile(originFile, destinFile);
                                        }
                                        i++;
                                    }

                                    // After the loop, destinFile is the copy target, and the url
                                    // points to the copy.
                                    if (destinFile != null) {
                                        setUrl(destinFile.getAbsolutePath());
                                    }
                                }

                                @Override
                                public void onFolderChosen(File curDir, FileBrowser.FileItem item) {
                                }
                            });
                    ActionIconFragment.add(getFragmentManager(), browser);
                    break;
                }

                case 9:
                    // Reload reuses the save prompt with the current url.
                    savePrompt(url);
                    break;

                case 10: {
                    // The checks run in order, and the first failure moves focus to the matching
                    // row and stops. A new list must not reuse a URL that already exists.
                    if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    // The name comes from the description of action 2, with null read as empty.
                    if (TextUtils.isEmpty(getActionDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    // A URL that is not accepted as a local path is rejected before the
                    // supported-source check.
                    if (!AppUtils.isLocalPath(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    // Only a URL that passes both checks is saved. Anything else falls through to
                    // the toast below.
                    if (AppUtils.isLocalPath(getUrl()) && AppUtils.isSupportedSource(getUrl())) {
                        // show Progress Dialog.
                        final ProgressDialog progressDialog = DialogHelper.showProgressDialog(
                                getActivity(),
                                getString(R.string.please_wait),
                                getString(R.string.execution),
                                true,
                                false);

                        // The database writes run off the UI thread, while the progress dialog
                        // blocks input.
                        new Thread(
                                () -> {
                                    // A non-exclusive transaction wraps the insert or the update
                                    // together with the cascade.
                                    db.beginTransactionNonExclusive();
                                    try {
                                        final ContentValues values = new ContentValues();
                                        values.put("name", getActionDescription(2L));
                                        values.put("url", getUrl());
                                        values.put("enable", enabled ? 1 : 0);
                                        // Hours are stored as seconds. For example, 6 hours
                                        // becomes 21600.
                                        values.put("refreshDescription", refreshHours * 3600);

                                        // auth
                                        GuidedAction loginAction = findActionById(5L);
                                        // Login and password are written only when their rows
                                        // exist, so a screen without auth rows leaves the stored
                                        // credentials unchanged.
                                        if (loginAction != null) {
                                            values.put("login", getLogin());
                                        }
                                        GuidedAction passwordAction = findActionById(6L);
                                        if (passwordAction != null) {
                                            values.put("password", getPassword());
                                        }

                                        if (isNewSource()) {
                                            // A fresh id is drawn at save time. The priority is
                                            // that id plus 1000; for example, id 17 gives 1017.
                                            sourceId = BaseDbHelper.nextSourceId(context);
                                            values.put("last_modifed", 0);
                                            // The new list gets the next visual id for CHQL,
                                            // last_modifed 0 and visible 1.
                                            values.put("id_visual", BaseDbHelper.getNextVisualId(context, "CHQL"));
                                            values.put("type", "CHQL");
                                            values.put("id_source", sourceId);
                                            values.put("visible", 1);
                                            values.put("priority", sourceId + 1000L);
                                            db.insert("sources", null, values);
                                        } else {
                                            // The update is limited to this id and the CHQL type.
                                            db.update("sources", values, "id_source=? AND type=?", new String[] { sourceId.toString(), "CHQL" });

                                            // apply the shared settings to the sources of this list
                                            final ContentValues _values = new ContentValues();
                                            // Enable, refresh and credentials are copied to every
                                            // source whose id_list is this list.
                                            _values.put("enable", enabled ? 1 : 0);
                                            _values.put("refreshDescription", refreshHours * 3600);

                                            if (loginAction != null) {
                                                _values.put("login", getLogin());
                                            }
                                            if (passwordAction != null) {
                                                _values.put("password", getPassword());
                                            }

                                            try {
                                                // A failure in this cascade is printed and
                                                // swallowed, so the list update can still commit.
                                                db.update("sources", _values, "id_list=?", new String[] { sourceId.toString() });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Marks the work for commit. An exception before this line
                                        // makes endTransaction roll back.
                                        db.setTransactionSuccessful();
                                    } finally {
                                        Log.w("PLAYER:FSourcesChBase", "New/update source BaseCH " + sourceId);

                                        // Commits or rolls back, and runs even when the body
                                        // throws.
                                        db.endTransaction();

                                        if (AppUtils.isUrl(getUrl())) {
                                            ConnectionChecks.isOnline();
                                        }
                                    }

                                    // The list job is scheduled with the final id, even when the
                                    // cascade failed.
                                    ListWork.schedule(sourceId);
                                    // Reloading the program list also makes the outer screen
                                    // rebuild through its observer.
                                    ProgramListLiveData.getInstance().reload();

                                    // UI work goes back to the main thread, and only while an
                                    // activity is still attached.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(
                                                () -> {
                                                    // The dialog is cancelled only if this fragment is
                                                    // still added and the dialog is showing.
                                                    if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                                        try {
                                                            progressDialog.cancel();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // Leaves the editor by popping the back stack, or by
                                                    // finishing the activity when nothing is stacked.
                                                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                                        getFragmentManager().popBackStack();
                                                    } else if (getActivity() != null) {
                                                        getActivity().finish();
                                                    }
                                                });
                                    }
                                }
                        ).start();
                        break;
                    }
                    // Reached when the url passed the local-path check but not the
                    // supported-source check.
                    ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }

                case 11:
                    Log.w("PLAYER:FSourcesChBase", "Delete Page: " + sourceId);
                    // Removes the list by url and id, then renumbers the remaining CHQ sources.
                    BaseDbHelper.deleteSource(context, url, sourceId);
                    BaseDbHelper.renumberSourcesOfType(context, "CHQ");

                    // The reload lets the outer list drop the deleted row.
                    ProgramListLiveData.getInstance().reload();

                    getFragmentManager().popBackStack();
                    break;

                case 12:
                    // Paste first moves focus to the URL row, then copies the clipboard text in
                    // unchecked.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context)) {
                        setUrl(AppUtils.getClipboardText(context));
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void
        onGuidedActionFocused(
                final GuidedAction action
        ) {
            // The base class sees the focus change first.
            super.onGuidedActionFocused(action);

            final long actionId = action.getId();

            // Tracks apply, delete and paste focus. Reload (9) is not counted.
            buttonsFocused = (actionId == 10L || actionId == 11L || actionId == 12L);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void
        onResume() {
            super.onResume();

            // The toggle row exists only for new lists or premium users, hence the null check.
            GuidedAction action = findActionById(1L);

            if (action != null) {
                // Index 0 of the on/off labels is used when enabled, index 1 when not.
                action.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(1L));
            }

            // Redraws the rows listed in dependentIds.
            refreshActions(dependentIds);

            // A logo URL argument, when present, replaces the guidance icon.
            final String iconUrl = getArguments().getString("logo_url");

            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader
                        .getInstance()
                        .load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void
        onStart() {
            super.onStart();

            // The content description depends on whether the step creates or edits a list.
            setContentDescription(
                    getArguments().getLong("id_source") == 0L
                            ?   R.string.setting_sources_addlist_title_description
                            :   R.string.setting_sources_editlist_title_description
            );

            // Rechecks the credentials embedded in the URL every time the step starts.
            scheduleUpdateAuth();

            // The URL argument is shown as a subtitle only when user URLs are visible.
            if (AppSettings.isUrlVisible()) {
                setSubtitle(getArguments().getString("source_url"));
            }

            // Also called in onViewCreated, so the guidance matches the current state in both
            // places.
            updateGuidanceView();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            updateGuidanceView();
        }

        public void savePrompt(final String url) {
            // The prompt needs an attached context and the save setting turned on. Otherwise it
            // does nothing.
            final Context context = getActivity();

            if (isAdded() && context != null && AppSettings.isSaveEnabled()) {
                // Action 2's description must be non-null here, because toString is called on it.
                final String name = findActionById(2L).getDescription().toString();

                DialogHelper.showConfirmDialog(
                        context,
                        context.getResources().getString(R.string.savesource_title),
                        context.getResources().getString(R.string.savesource_title_description),
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm, the url and name go to SourceSaverWork with the
                                // shared source key.
                                SourceSaverWork.save(url, name, DefaultValues.sourceKey);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        }

        public void setPasswordValue(final String password)
        {
            this.password = password;

            // Requires action 6, which exists only when auth settings are shown.
            findActionById(6L).setDescription(displayPassword());
            notifyActionChanged(findActionPositionById(6L));
        }

        public void setUrl(final String url)
        {
            this.url = url;

            // Action 3 always exists, so setUrl works in every layout.
            findActionById(3L).setDescription(getUrlDisplay());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getUrlDisplay() {
            // Returns null when user URLs are hidden, which leaves the row's description empty.
            if (!AppSettings.isUrlVisible()) {
                return null;
            }

            // An empty url shows the "not defined" label.
            return
                    (!TextUtils.isEmpty(url))
                            ? url
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        public void setActionDescription(
                final long actionId,
                final String message
        ) {
            // The action must exist, because there is no null check.
            findActionById(actionId).setDescription(message);
            notifyActionChanged(findActionPositionById(actionId));
        }

        public String getUrl() {
            return url;
        }

        public String
        displayLogin() {
            return
                    (!TextUtils.isEmpty(login))
                            ? login
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String
        getPassword() {
            return password;
        }

        /**
         * Runs only when both auth rows exist and both login and password are non-empty. A URL
         * with credentials then overwrites both fields and locks the rows.
         */
        public final void scheduleUpdateAuth() {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // parseCredentials returns a pair of user and password, or null when the URL
                // carries none.
                Pair result = HttpHelper.parseCredentials(getUrl());
                if (result != null) {
                    setLogin((String) result.first);
                    setPasswordValue((String) result.second);

                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    // Without embedded credentials, the rows stay editable.
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public final boolean isNewSource() {
            // Reads the argument set by newInstance. 0 marks a new list.
            return (getArguments().getLong("id_source") == 0L);
        }

        public String getActionDescription(final long actionId) {
            // Returns an empty string for a missing description, so callers can test with isEmpty.
            CharSequence value = findActionById(actionId).getDescription();

            return ((value != null) ? value.toString() : "");
        }

        /**
         * Loads the list's fields and builds the editor rows. The field loading is a side effect
         * that the dialogs and apply rely on.
         */
        public final List<GuidedAction> buildActions()
        {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            // Defaults for a new list, or for an id that has no row: enabled, 0 hours, empty
            // strings.
            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";

            boolean
                    hasEntry = false;

            if (isNewSource()) {
                // A new list gets a provisional id and a default name numbered by the current CHQL
                // count. With two lists, the name ends in " #2".
                sourceId = BaseDbHelper.nextSourceId(context);
                name =
                        getString(R.string.source_basechannel_list_user)
                                .concat(" #")
                                .concat("" + BaseDbHelper.countSources(context, "CHQL"));
            } else {
                // An existing list is loaded by id_source alone, without a type filter.
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[] { sourceId.toString() });

                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));

                    enabled =
                            (cursor.getInt(cursor.getColumnIndex("enable")) == 1
                                    ? true
                                    : false);
                    // Stored seconds become whole hours. For example, 5400 becomes 1.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;

                    // A positive last_modifed marks a list that has been loaded. Only such a list
                    // can be renamed.
                    hasEntry = (cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L);
                }

                cursor.close();
            }

            // The toggle row is shown unless the list already exists and the user is not premium.
            boolean isPremium = !isNewSource() && !AppSettings.isUserPremium() ? false : true;
            // The toggle opens only for a new list or when user lists are editable. The stylist
            // adds a rights check below.
            boolean canEnable = (isNewSource() || AppSettings.isUserEditable());

            if (isPremium) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_list_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(canEnable)
                                .build()
                );
                // The stylist also enables the toggle for new lists, or when the user may toggle
                // lists.
                stylist.setActionEnabled(1, isNewSource() || AccessRights.canToggleEnablePlaylist());
            }

            // The refresh row is shown in every case and follows the enabled state.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(4L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build());

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_datalist_group)+":")
                            .build()
            );

            // The name row needs both a loaded list and the enabled state, so it starts disabled
            // for a new list.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_list_name_title))
                            .description(name)
                            .enabled(hasEntry && enabled)
                            .build()
            );
            // The URL row shows getUrlDisplay, which may be null when URLs are hidden.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(3L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString(R.string.setting_sources_list_url_title))
                            .description(getUrlDisplay())
                            .enabled(enabled)
                            .build()
            );
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(7L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title))
                            .description(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title_description))
                            .enabled(enabled)
                            .build()
            );
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(8L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                            .title(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title))
                            .description(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description))
                            .enabled(enabled)
                            .build()
            );

            // The auth rows are added only when auth settings exist. setLogin and setPasswordValue
            // depend on rows 5 and 6.
            if (AppSettings.hasAuthSettings()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group)+":")
                                .build()
                );

                // The auth type row has no id and is display-only.
                actions.add(
                        new GuidedAction.Builder(context)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build());

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(5L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(displayLogin())
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(6L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(displayPassword())
                                .enabled(enabled)
                                .build()
                );

                // The key row has no id and is display-only.
                actions.add(
                        new GuidedAction.Builder(context)
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build());

                // The auth rows are enabled only when the user may set playlist auth.
                stylist.setActionsEnabled(AccessRights.canAuthPlaylist(), new Integer[] { 6, 5, 333, 222 });
            }

            return actions;
        }

        public void setLogin(final String login)
        {
            this.login = login;

            // Requires action 5, which exists only with auth settings.
            findActionById(5L).setDescription(displayLogin());
            notifyActionChanged(findActionPositionById(5L));
        }

        public static PlaylistSourceStep
        newInstance(
                final long sourceId,
                final int logoRes,
                final String sourceName,
                final String sourceUrl,
                final String logoUrl
        ) {
            final PlaylistSourceStep fragment = new PlaylistSourceStep();
            final Bundle arguments = new Bundle();

            // Arguments carry everything the step reads later. Id 0 marks a new list.
            arguments.putLong("id_source", sourceId);
            arguments.putString("source_name", sourceName);
            arguments.putString("source_url", sourceUrl);
            arguments.putString("logo_url", logoUrl);
            arguments.putInt("logo_res", logoRes);

            fragment.setArguments(arguments);

            return fragment;
        }
    }

    /**
     * Editor for one user source (a CHQ row), creating it when opened with id 0. Apply writes the
     * same values to the sources table and to epgsources, so both stores keep the same id. Delete
     * removes it from both.
     */
    public static class BaseChannelSourceStep extends BaseGuidedFragment2 {
        public Long        sourceId;
        public Integer     refreshHours;
        public boolean enabled;
        public String      login;
        /**
         * Either the default "xmltv", a loaded value, or the archive or template name chosen in
         * the type dialog. It decides the URL row title and which file rows appear.
         */
        public String      typeApi;
        public String      url;
        public boolean buttonsFocused;
        public String      password;
        public boolean isNew;
        /**
         * Set by the template dialog of action 17.
         */
        public String      nameTemplate;
        /**
         * Action 3, the enable toggle, is redrawn on resume.
         */
        public int[] dependentIds = {
                3
        };
        /**
         * True when the stored row has a positive last_modifed, which unlocks renaming.
         */
        public boolean hasLastModified = false;
        public String      sourceName = "";

        /**
         * Static entry point used by the URL dialog. It delegates to refreshAuthState.
         */
        public static void updateAuthState(final BaseChannelSourceStep step, final boolean saveToDb) {
            step.refreshAuthState(saveToDb);
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void
        onCreateActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            // Fields are loaded here, before buildActions reads them.
            final Context context = getActivity();
            buttonsFocused = false;
            typeApi = "xmltv";

            // check if the item is new or not.
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            // The id_source argument decides between create (0) and edit.
            sourceId = getArguments().getLong("id_source");
            isNew = (sourceId == 0L);
            url = "";
            login = "";
            password = "";
            enabled = true;
            refreshHours = 0;

            if (isNew) {
                // A new source gets an id and a name numbered one past the current CHQ count. With
                // 3 CHQ rows, it is named "#4".
                sourceId = BaseDbHelper.nextSourceId(context);
                sourceName =
                        context.getResources().getString(R.string.source_basechannel_user)
                                + " #"
                                + (countSourcesByType(context, "CHQ") + 1);
            } else {
                // The edit load is restricted to CHQ rows with this id. Without a match, the
                // defaults stay.
                final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE type=? AND id_source=?", new String[] { "CHQ", sourceId.toString() });
                if (cursor.moveToFirst()) {
                    sourceName = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));

                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));

                    // Here the enabled state is read from isuse_logo.
                    enabled = ((cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1) ? true : false);
                    try {
                        // Stored seconds become whole hours. If reading the column throws, the
                        // value falls back to 6.
                        refreshHours = (cursor.getInt(cursor.getColumnIndex("refreshDescription"))/3600);
                    }catch (Exception e) {
                        refreshHours = 6;
                    }
                    hasLastModified = (cursor.getLong(cursor.getColumnIndex("last_modifed"))) > 0L;
                }
                cursor.close();
            }

            // Builds the rows from the loaded fields.
            actions.addAll(buildActions());

            final FragmentActivity parentActivity = getActivity();
            // From API 23 on, storage write access is requested at runtime when not granted, so
            // the file and copy actions can write.
            if (Build.VERSION.SDK_INT > 22
                    && ContextCompat.checkSelfPermission(parentActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(parentActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            }

            // The list is complete before super runs.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void
        onCreateButtonActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            // Apply (8) is always present.
            actions
                    .add(
                            new GuidedAction.Builder(getActivity())
                                    .id(8L)
                                    .title(getString(R.string.apply))
                                    .build()
                    );

            // An existing source gets Delete (9). A new one gets Paste (14) when the clipboard has
            // text.
            if (!isNew) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(9L)
                                .title(getString(R.string.del))
                                .build()
                );
            } else if (AppUtils.hasClipboardText(getActivity())) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(14L)
                                .title(getString(R.string.paste))
                                .build()
                );
            }

            // Reload (15) appears only for an existing source with a network URL, when saving is
            // enabled.
            if (!isNew && AppSettings.isSaveEnabled() && AppUtils.isUrl(url)) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(15L)
                                .title(getString(R.string.reload))
                                .build()
                );
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance
        onCreateGuidance(
                final Bundle savedInstanceState
        ) {
            final boolean newSource = (getArguments().getLong("id_source") == 0L);
            final String title, description, breadcrumb;

            title = newSource ? (getString(R.string.setting_sources_basechannel_add_title)) : (getArguments().getString("source_name"));
            description = newSource ? (getString(R.string.setting_sources_basechannel_add_title_description)) : (getString(R.string.setting_sources_basechannel_edit_title_description));
            breadcrumb = getString(R.string.setting_sources_basechannel_title);
            // The guidance icon is the logo_res passed in, either a type icon or a per-list icon.
            final Drawable icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));

            return
                    new GuidanceStylist
                            .Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void
        onGuidedActionClicked(
                final GuidedAction action
        ) {
            // The name is read from action 1, which is always built and must have a description.
            final Context context = getActivity();
            final String name = findActionById(1L).getDescription().toString();
            // A snapshot of the url. The apply branch validates and saves this local copy.
            final String url = getUrl();
            final String title = getGuidanceStylist().getTitleView().getText().toString();
            final int actionId = (int) action.getId();
            // Both databases are opened for writing, because apply and delete touch both.
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            final SQLiteDatabase db2 = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();

            switch (actionId) {
                case 1:
                    // The name dialog starts from action 1's current description.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_basechannel_name_title),
                            context.getString(R.string.setting_sources_basechannel_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(1L).getDescription().toString(),
                            new DialogHelper.SingleInputCallback() {
                                // Toast error message if the input text is invalid
                                @Override
                                public boolean validate(String inputText) {
                                    // Input must pass AppUtils.isSupportedSource, otherwise a
                                    // toast is shown and the dialog stays open.
                                    if (!AppUtils.isSupportedSource(inputText)) {
                                        ToastUtils.showToast(context, R.string.invalid_source_name);
                                        return false;
                                    }
                                    return true;
                                }

                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(String inputText) {
                                    // The name lives in action 1's description until apply.
                                    BaseChannelSourceStep.this.findActionById(1L).setDescription(inputText);
                                    notifyActionChanged(findActionPositionById(1L));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;

                case 2:
                    // The archive type asks for a file URL. Every other type asks for a folder
                    // URL.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? R.string.setting_sources_basechannel_url_title : R.string.setting_sources_basechannel_urlfolder_title),
                            context.getString(typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? R.string.setting_sources_basechannel_url_title_description : R.string.setting_sources_basechannel_urlfolder_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String inputText) {
                                    // Both the local-path check and the supported-source check
                                    // must pass.
                                    if (AppUtils.isLocalPath(inputText) && AppUtils.isSupportedSource(inputText)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }

                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(final String inputText) {
                                    if (AppUtils.isUrl(inputText)) {
                                        ConnectionChecks.isOnline();
                                    }

                                    // setUrlValue validates once more and updates row 2.
                                    BaseChannelSourceStep.this.setUrlValue(inputText);

                                    // Rechecks the credentials embedded in the new URL.
                                    updateAuthState(BaseChannelSourceStep.this, true);

                                    // Offers to save the new URL, when saving is enabled.
                                    savePrompt(inputText);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;

                case 3: {
                    // The enable dialog starts from the current field value. The change is written
                    // only on apply.
                    final ToggleDialog dialog2 = ToggleDialog.newInstance(
                            title,
                            getResources().getString(R.string.setting_sources_basechannel_enable_title),
                            getResources().getString(R.string.setting_sources_basechannel_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                            null,
                            Boolean.valueOf(enabled),
                            null);

                    dialog2.setListener((toggle, b) -> {
                        // Choice 0 means on, and all dependent rows follow.
                        enabled = toggle == 0;

                        // Rows 1, 2 and 10 are always built.
                        findActionById(1L).setEnabled(enabled);
                        findActionById(2L).setEnabled(enabled);
                        findActionById(10L).setEnabled(enabled);

                        // The file, copy and folder rows exist only for new sources, and only one
                        // layout of them at a time, hence the null checks.
                        GuidedAction sourceFile = findActionById(12L);
                        if (sourceFile != null) {
                            sourceFile.setEnabled(enabled);
                        }

                        GuidedAction sourceCopy = findActionById(13L);
                        if (sourceCopy != null) {
                            sourceCopy.setEnabled(enabled);
                        }
                        GuidedAction sourceFolder = findActionById(16L);
                        if (sourceFolder != null) {
                            sourceFolder.setEnabled(enabled);
                        }

                        // The login and password rows exist only with auth settings.
                        GuidedAction loginAction = findActionById(6L);
                        if (loginAction != null) {
                            loginAction.setEnabled(enabled);
                        }
                        GuidedAction passwordAction = findActionById(7L);
                        if (passwordAction != null) {
                            passwordAction.setEnabled(enabled);
                        }
                    });

                    ActionIconFragment.add(
                            getFragmentManager(),
                            dialog2);
                    break;
                }

                case 5: {
                    // The labels and the type names are kept index-aligned, so the selected index
                    // maps straight to a type.
                    final String[] labels = {
                            typeLabel(SourceConfig.SourceType.archive.name().toLowerCase()),
                            typeLabel(SourceConfig.SourceType.template.name().toLowerCase())
                    };
                    final String[] types = {
                            SourceConfig.SourceType.archive.name().toLowerCase(),
                            SourceConfig.SourceType.template.name().toLowerCase()
                    };
                    // Index 1 is preselected for any type other than archive, including the
                    // default "xmltv".
                    final ToggleDialog typeDialog = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_archive_type_title),
                            getResources().getString(R.string.setting_sources_archive_type_title_description),
                            getResources().getString(R.string.setting_sources_archive_type_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_type_basechannel),
                            null,
                            labels,
                            Integer.valueOf(!typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? 1 : 0),
                            null);
                    typeDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(final int selected, final Bundle bundle) {
                            // Changing the type rebuilds every row, which switches between folder
                            // and file rows for a new source.
                            typeApi = types[selected];
                            setActions(buildActionsOf(BaseChannelSourceStep.this));
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), typeDialog);
                    break;
                }

                case 6:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Updates the field and action 6, which requires the auth
                                    // rows.
                                    setLogin(inputText);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 7:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Updates the field and action 7, which requires the auth
                                    // rows.
                                    setPasswordValue(inputText);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 8: {
                    // A template source needs a folder URL ending with "/". For example,
                    // "/sdcard/epg" is rejected and "/sdcard/epg/" passes.
                    if (typeApi.equalsIgnoreCase(SourceConfig.SourceType.template.name()) && !getUrl().endsWith("/")) {
                        ToastUtils.showToast(getActivity(), R.string.invalid_urlfolder);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    // An empty name moves focus to the name row.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_name);
                        setSelectedActionPosition(findActionPositionById(1L));
                        return;
                    }
                    // The url must be non-empty and pass the local-path check. Any other url falls
                    // through to the empty-url toast below.
                    if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("") && AppUtils.isLocalPath(url)) {
                        // A new source may not reuse a URL that the EPG database already holds.
                        if (isNew && EpgDatabaseHelper.hasSourceByUrl(getActivity(), url)) {
                            ToastUtils.showToast(getActivity(), R.string.empty_exist);
                            setSelectedActionPosition(findActionPositionById(2L));
                            return;
                        }
                        // Only a url that also passes the supported-source check is saved.
                        if (AppUtils.isLocalPath(url) && AppUtils.isSupportedSource(url)) {
                            // show Progress Dialog.
                            final ProgressDialog progressDialog2 = DialogHelper.showProgressDialog(
                                    getActivity(),
                                    getString(R.string.please_wait),
                                    getString(R.string.execution),
                                    true,
                                    false);

                            new Thread(
                                    () -> {
                                        // Both databases run their own non-exclusive transaction,
                                        // opened in a fixed order and ended in the same order.
                                        db.beginTransactionNonExclusive();
                                        db2.beginTransactionNonExclusive();
                                        try {
                                            final ContentValues values = new ContentValues();
                                            values.put("name", name);
                                            values.put("url", url);

                                            // Credentials are written only when their rows exist.
                                            if (findActionById(6L) != null) {
                                                values.put("login", getLogin());
                                            }

                                            if (findActionById(7L) != null) {
                                                values.put("password", getPassword());
                                            }

                                            values.put("typeapi", typeApi);
                                            values.put("enable", (enabled ? 1 : 0));
                                            // enable and isuse_logo both take the toggle state,
                                            // and need_parse follows it too.
                                            values.put("isuse_logo", (enabled ? 1 : 0));
                                            // Hours are stored as seconds. For example, 6 hours
                                            // becomes 21600.
                                            values.put("refreshDescription", (refreshHours * 3600));
                                            // last_modifed is reset to 0 on every save.
                                            values.put("last_modifed", 0);
                                            values.put("need_parse", (enabled ? 1 : 0));

                                            if (!isNew) {
                                                // The edit path updates the CHQ row by id_source.
                                                db.update(
                                                        "sources",
                                                        values,
                                                        "id_source=? AND type=?",
                                                        new String[] {
                                                                sourceId.toString(),
                                                                "CHQ"
                                                        }
                                                );

                                                // The same values update the epgsources row whose
                                                // id_epgsource equals this id.
                                                db2.update(
                                                        "epgsources",
                                                        values,
                                                        "id_epgsource=? AND type=?",
                                                        new String[]{
                                                                sourceId.toString(),
                                                                "CHQ"
                                                        }
                                                );
                                            } else {
                                                // A new id is drawn at save time. Priority is that
                                                // id plus 1000.
                                                sourceId = BaseDbHelper.nextSourceId(context);
                                                final int visualId = BaseDbHelper
                                                        .getNextVisualId(
                                                                context,
                                                                "CHQ");
                                                values.put("type", "CHQ");
                                                values.put("id_source", sourceId);
                                                values.put("id_visual", visualId);
                                                values.put("visible", 1);
                                                values.put("priority", sourceId + 1000L);

                                                // The base sources row is inserted first, then the
                                                // values are reused for epgsources.
                                                db.insert("sources", null, values);

                                                // The EpgSource is built with the CHQ code and
                                                // action 5's label2, which the builder set from
                                                // typeApi.
                                                final EpgSource epgSource =
                                                        new EpgSource(
                                                                "CHQ",
                                                                findActionById(5L).getLabel2().toString()
                                                        );

                                                epgSource.url = url;
                                                epgSource.name = name;

                                                // id_source is removed, because epgsources is keyed
                                                // by id_epgsource.
                                                values.remove("id_source");
                                                values.putAll(epgSource.toContentValues(context));

                                                // id_visual and id_epgsource are put after putAll,
                                                // so the EpgSource values cannot override them.
                                                values.put("id_visual", visualId);
                                                values.put("id_epgsource", sourceId);

                                                db2.insert("epgsources", null, values);
                                            }

                                            // Both transactions are marked only after both writes
                                            // succeed. A throw before this point rolls both back.
                                            db.setTransactionSuccessful();
                                            db2.setTransactionSuccessful();
                                        } finally {
                                            Log.w("PLAYER:FSourcesChBase", (isNew ? "New BASECH " : "Update BASECH ") + sourceId);

                                            // Each transaction ends on its own. The finally block
                                            // runs even when the body throws.
                                            db.endTransaction();
                                            db2.endTransaction();
                                        }

                                        // Starts the channel work for the saved id.
                                        BaseChannelWork.start(sourceId);

                                        // Refreshes channels and programs, which also rebuilds the
                                        // outer list.
                                        ChannelsLiveData.getInstance().refreshChannels();
                                        ProgramListLiveData.getInstance().reload();

                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(
                                                    () -> {
                                                        // The progress dialog is cancelled only while this
                                                        // fragment is added.
                                                        if (isAdded() && progressDialog2 != null && progressDialog2.isShowing()) {
                                                            try {
                                                                progressDialog2.cancel();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // Leaves by popping the back stack, or finishes the
                                                        // activity when nothing is stacked.
                                                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                                            getFragmentManager().popBackStack();
                                                        } else if (getActivity() != null) {
                                                            getActivity().finish();
                                                        }
                                                    });
                                        }
                                    }
                            ).start();
                            break;
                        }
                        // Reached when the url is local but not a supported source.
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    // Reached when the url is empty or fails the local-path check.
                    ToastUtils.showToast(getActivity(), R.string.empty_url);
                    setSelectedActionPosition(findActionPositionById(2L));
                    return;
                }

                case 9: {
                    // delete source
                    final ProgressDialog progressDialog = DialogHelper.showProgressDialog(
                            getActivity(),
                            getString(R.string.please_wait),
                            getString(R.string.execution),
                            true,
                            false);

                    // Deletion runs off the UI thread while the progress dialog is shown.
                    new Thread(
                            () -> {
                                // Removes by id from the source database, and by the url field
                                // from the EPG database.
                                BaseDbHelper.deleteSourcesById(context, sourceId);
                                EpgDatabaseHelper.deleteSourcesByUrl(context, this.url);

                                // Refreshes channels and programs after the deletion.
                                ChannelsLiveData.getInstance().refreshChannels();
                                ProgramListLiveData.getInstance().reload();

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(
                                            () -> {
                                                if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                                    try {
                                                        progressDialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                                    getFragmentManager().popBackStack();
                                                } else if (getActivity() != null) {
                                                    getActivity().finish();
                                                }
                                            });
                                }
                            }).start();
                    break;
                }

                case 10:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_basechannel_refresh_title),
                            context.getString(R.string.setting_sources_basechannel_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    try {
                                        // Non-numeric input becomes 0 hours.
                                        refreshHours = Integer.parseInt(inputText);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }

                                    // The shown value is the parsed number.
                                    findActionById(10L).setDescription(String.valueOf(refreshHours));
                                    notifyActionChanged(findActionPositionById(10L));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) { return true; }
                            });
                    break;

                case 12: {
                    ToastUtils.showLong(context, R.string.toast_load_from_file);
                    // The file browser allows the archive and XML-style extensions listed in its
                    // filter, starting at the current url.
                    final FileBrowserFragment browser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfile_content_description),
                            "zip|gz|xml|xmltv|tar|xz",
                            url
                    );
                    browser.setListener(
                            new FileBrowserFragment.FileActionListener() {
                                @Override
                                public void onFileSelected(File curDir, FileBrowser.FileItem item) {
                                    // The path is joined from the directory and the item name with
                                    // a slash.
                                    final String filePath = curDir.toString() + "/" + item.getName();
                                    if (!AppUtils.isLocalPath(filePath)) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return;
                                    }
                                    // Closes the browser before setting the url. setUrlValue still
                                    // validates the path.
                                    BaseChannelSourceStep.this.getFragmentManager().popBackStack();
                                    setUrlValue(filePath);
                                }

                                @Override
                                public void onFolderChosen(File curDir, FileBrowser.FileItem item) {
                                }
                            });
                    ActionIconFragment.add(getFragmentManager(), browser);
                    break;
                }

                case 13: {
                    final FileBrowserFragment browser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_basechannel_sourcecopyfile_content_description),
                            "zip|gz|xml|xmltv|tar|xz",
                            url
                    );
                    browser.setListener(
                            new FileBrowserFragment.FileActionListener() {
                                @Override
                                public void onFileSelected(File curDir, FileBrowser.FileItem item) {
                                    if (!AppUtils.isLocalPath(curDir.toString() + "/" + item.getName())) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return;
                                    }
                                    BaseChannelSourceStep.this.getFragmentManager().popBackStack();

                                    // Copies the chosen file into the store that FileStore.getFile
                                    // points at, under the first free "-copy{s}" name.
                                    final String originName = item.getName();
                                    File destinFile = null;
                                    final File originFile = new File(curDir, originName);
                                    final String fileExt = StringUtils.getExtension(originName);
                                    // "guide.xml" becomes "guide-copy{s}.xml", and the loop fills
                                    // in 1, 2, and so on.
                                    final String destinName = originName.replace(".".concat(fileExt), "-copy{s}.".concat(fileExt));

                                    // find the first free copy name
                                    Integer i = 1;
                                    boolean s = true;
                                    // Stops at the first name that does not exist and copies into
                                    // it.
                                    while (s) {
                                        destinFile = FileStore.getFile(destinName.replace("{s}", i.toString()));
                                        if (!destinFile.exists()) {
                                            s = false;
                                            AppUtils.copyFile(originFile, destinFile);
                                        }
                                        i++;
                                    }

                                    if (destinFile != null) {
                                        // The url points to the copy, after the usual validation.
                                        setUrlValue(destinFile.getAbsolutePath());
                                    }
                                }

                                @Override
                                public void onFolderChosen(File curDir, FileBrowser.FileItem item) {
                                }
                            });
                    ActionIconFragment.add(getFragmentManager(), browser);
                    break;
                }

                case 14:
                    // Paste moves focus to the URL row and accepts clipboard text only if it
                    // passes the local-path check.
                    setSelectedActionPosition(findActionPositionById(2L));
                    if (AppUtils.hasClipboardText(context)) {
                        String _url = AppUtils.getClipboardText(context);
                        if (AppUtils.isLocalPath(_url)) {
                            setUrlValue(_url);
                            break;
                        }
                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                    }
                    break;

                case 15:
                    // Reload prompts to save the stored url.
                    savePrompt(this.url);
                    break;

                case 16: {
                    ToastUtils.showLong(context, R.string.toast_load_from_file);
                    // Folder selection for template sources.
                    final FileBrowserFragment browser = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_title),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_title_description),
                            getString(R.string.setting_sources_basechannel_sourceselectfolder_content_description),
                            "folder",
                            url
                    );
                    browser.setListener(
                            new FileBrowserFragment.FileActionListener() {
                                @Override
                                public void onFileSelected(File curDir, FileBrowser.FileItem item) {
                                    // Only the directory is used, with a trailing slash so the
                                    // template check in apply passes.
                                    final String filePath = curDir.toString() + "/";
                                    BaseChannelSourceStep.this.getFragmentManager().popBackStack();
                                    setUrlValue(filePath);
                                }

                                @Override
                                public void onFolderChosen(File curDir, FileBrowser.FileItem item) {
                                }
                            });
                    ActionIconFragment.add(getFragmentManager(), browser);
                    break;
                }

                case 17:
                    // The dialog lists the placeholder forms that the template may contain.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_basechannel_template_title),
                            getString(R.string.variants_temlate) + " %name%, %tvg-id%, %tvg-name%, {name}, {tvg-id}, {tvg-name}",
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(17L).getDescription().toString(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Stores the template text in nameTemplate and in action 17's
                                    // description.
                                    nameTemplate = inputText;
                                    findActionById(17L).setDescription(inputText);
                                    notifyActionChanged(findActionPositionById(17L));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                default:
                    break;
            }
        }

        @Override
        public void
        onGuidedActionFocused(
                final GuidedAction action
        ) {
            super.onGuidedActionFocused(action);

            final long actionId = action.getId();

            // Tracks apply, delete and paste focus. Reload (15) is not counted.
            buttonsFocused = (actionId == 8L || actionId == 9L || actionId == 14L);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The toggle row exists only when isPremium held during the build.
            GuidedAction action = findActionById(3L);

            if (action != null) {
                // Index 0 of the on/off labels is used when enabled, index 1 when not.
                action.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);

                notifyActionChanged(findActionPositionById(3L));
            }

            // Redraws the rows listed in dependentIds.
            refreshActions(dependentIds);

            // A logo URL argument replaces the guidance icon.
            final String logo_url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logo_url)) {
                ImageLoader
                        .getInstance()
                        .load(logo_url, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            boolean showLogo = false;

            // Rechecks embedded credentials on each start, without a database write.
            refreshAuthState(false);

            setContentDescription(
                    getResources().getString(getArguments().getLong("id_source") == 0L
                            ? R.string.setting_sources_basechannel_add_content_description
                            : R.string.setting_sources_basechannel_edit_content_description)
            );

            // The family is derived from logo_res. Per-list manual icons map to "CHQ".
            String type = getTypeForIcon(getArguments().getInt("logo_res"));

            // Each family uses its own URL visibility setting for the subtitle.
            if (type.equals("CHQB")) {
                showLogo = AppSettings.isBuildUrlVisible();
            } else if (type.equals("CHQO")) {
                showLogo = AppSettings.isCloudUrlVisible();
            } else if (type.equals("CHQ")) {
                showLogo = AppSettings.isUrlVisible();
            }

            if (showLogo) {
                // The subtitle shows the url argument passed by the opener.
                setSubtitle(getArguments().getString("url"));
            }
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            updateGuidanceView();
        }

        public final String typeLabel(final String type) {
            // Maps a lowercase type name to its display label. Unknown names give "".
            if (type.equals(SourceConfig.SourceType.archive.name().toLowerCase())) {
                return requireActivity().getString(R.string.archive);
            }
            if (type.equals(SourceConfig.SourceType.template.name().toLowerCase())) {
                return requireActivity().getString(R.string.template);
            }
            return "";
        }

        public void setLogin(final String login)
        {
            this.login = login;

            findActionById(6L).setDescription(displayLogin());
            notifyActionChanged(findActionPositionById(6L));
        }

        public void setUrlValue(final String url) {
            // Accepts only a non-empty, local, supported url. Otherwise it shows a toast and keeps
            // the old value.
            if (!TextUtils.isEmpty(url) && AppUtils.isLocalPath(url) && AppUtils.isSupportedSource(url)) {
                this.url = url;

                // Row 2 always exists, so this lookup does not fail.
                findActionById(2L).setDescription(getUrlDisplay());
                notifyActionChanged(findActionPositionById(2L));
            } else {
                ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        public void setPasswordValue(final String password)
        {
            this.password = password;

            // Requires row 7, which exists only with auth settings.
            findActionById(7L).setDescription(displayPassword());
            notifyActionChanged(findActionPositionById(7L));
        }

        public String displayLogin() {
            return
                    (!TextUtils.isEmpty(login))
                            ? login
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUrlDisplay() {
            // Returns null when user URLs are hidden.
            if (!AppSettings.isUrlVisible()) {
                return null;
            }

            return
                    (!TextUtils.isEmpty(url))
                            ? url
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return this.password;
        }

        public String displayPassword() {
            return
                    (!TextUtils.isEmpty(this.password))
                            ? this.password
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        /**
         * The saveToDb flag is passed in but not read. Like scheduleUpdateAuth, this only acts
         * when both auth rows exist and both fields are non-empty.
         */
        public final void refreshAuthState(final boolean saveToDb) {
            GuidedAction loginAction = findActionById(6L);
            GuidedAction passwordAction = findActionById(7L);
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // A URL with embedded credentials overwrites both fields and locks the rows.
                Pair result = HttpHelper.parseCredentials(getUrl());
                if (result != null) {
                    setLogin((String) result.first);
                    setPasswordValue((String) result.second);

                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        public final List<GuidedAction>
        buildActions() {
            // The layout mode and the groups are stylist settings. Group 8 holds rows 3 and 5, and
            // group 5 holds the file rows 12, 16 and 13.
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[] { 3, 5 });
            stylist.setActionGroup(5, new int[] { 12, 16, 13 });

            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // The toggle is shown unless the source already exists and the user is not premium.
            boolean isPremium = !isNew && !AppSettings.isUserPremium() ? false : true;
            boolean toggleEnable = isNew || AccessRights.canToggleEnablePlaylist();
            // The toggle opens for new sources, or when user sources are editable.
            boolean canEdit = isNew || AppSettings.isUserEditable();

            if (isPremium) {
                // enable (necessary)
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_basechannel_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(canEdit)
                                .build()
                );
                // The stylist enables the toggle for new sources, or when the user may toggle
                // playlists.
                stylist.setActionEnabled(3, toggleEnable);
            }

            // The refresh row is shown in every case and follows the enabled state.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(10L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build());

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_datasource_group)+":")
                            .build()
            );

            // The type row shows typeApi as its description, which apply later reads back as
            // label2.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(5L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_type_picons))
                            .title(getResources().getString(R.string.setting_sources_basechannel_typeapi_title))
                            .description(typeApi)
                            .enabled(false)
                            .build()
            );

            // Renaming needs a loaded source and the enabled state.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(1L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_basechannel_name_title))
                            .description(sourceName)
                            .enabled(hasLastModified && enabled)
                            .build()
            );
            // The URL can be edited only while creating. Its title depends on whether the type is
            // archive.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString((typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? R.string.setting_sources_basechannel_url_title : R.string.setting_sources_basechannel_urlfolder_title)))
                            .description(getUrlDisplay())
                            .enabled(isNew)
                            .build()
            );

            // The file rows appear only for new sources: a folder row for templates, and file and
            // copy rows for the other types.
            if(isNew) {
                if (typeApi.equalsIgnoreCase(SourceConfig.SourceType.template.name()))  {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(16L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                                    .title(getResources().getString(R.string.setting_sources_basechannel_sourceselectfolder_title))
                                    .description(getResources().getString(R.string.setting_sources_basechannel_sourceselectfolder_title_description))
                                    .enabled(enabled)
                                    .build()
                    );
                } else {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(12L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                                    .title(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title))
                                    .description(getResources().getString(R.string.setting_sources_basechannel_sourceselectfile_title_description))
                                    .enabled(enabled)
                                    .build()
                    );
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(13L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                                    .title(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title))
                                    .description(getResources().getString(R.string.setting_sources_basechannel_sourcecopyfile_title_description))
                                    .enabled(enabled)
                                    .build()
                    );
                }
            }

            // The auth rows are added only when auth settings exist. setLogin and setPasswordValue
            // need rows 6 and 7.
            if (AppSettings.hasAuthSettings()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group)+":")
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build());

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(6L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(displayLogin())
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(7L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .enabled(enabled)
                                .description(displayPassword())
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build());

                // The auth rows are enabled only when the user may set playlist auth.
                stylist.setActionsEnabled(AccessRights.canAuthPlaylist(), new Integer[] { 7, 6, 333, 222 });
            }

            return actions;
        }

        public void savePrompt(final String url) {
            final Context context = getActivity();

            if (isAdded() && context != null && AppSettings.isSaveEnabled()) {
                // Action 1's description must be non-null here.
                final String name = findActionById(1L).getDescription().toString();

                DialogHelper.showConfirmDialog(
                        context,
                        context.getResources().getString(R.string.savesource_title),
                        context.getResources().getString(R.string.savesource_title_description),
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm, the url and name go to SourceSaverWork with the
                                // shared source key.
                                SourceSaverWork.save(url, name, DefaultValues.sourceKey);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        }

        public static List buildActionsOf(final BaseChannelSourceStep step) {
            // Lets the type dialog's listener rebuild this step's rows.
            return step.buildActions();
        }

        public static BaseChannelSourceStep
        newInstance(
                final long sourceId,
                final String url,
                final String sourceName,
                final String logoUrl,
                final int logoRes
        ) {
            final BaseChannelSourceStep fragment = new BaseChannelSourceStep();
            final Bundle arguments = new Bundle();

            // The url is stored under "url", which onStart reads for the subtitle.
            arguments.putLong("id_source", sourceId);
            arguments.putString("url", url);
            arguments.putString("source_name", sourceName);
            arguments.putString("logo_url", logoUrl);
            arguments.putInt("logo_res", logoRes);

            fragment.setArguments(arguments);

            return fragment;
        }

        public static int countSourcesByType(Context context, String type) {
            // Counts every row of the given type through the writable database. The type is placed
            // into the SQL text as given.
            final Cursor cursor = BaseDbHelper.getInstance(context).getWritableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE type='" + type + "' ", null);
            final int size = cursor.getCount();
            cursor.close();

            return size;
        }
    }

    /**
     * Quick editor for a build, cloud or user list row, opened under the positive id_source.
     * Enable, login and password changes are written to the database at once, for the list row and
     * for every source whose id_list points at it. onResume rebuilds the rows from the database
     * each time.
     */
    public static class PlaylistQuickEditStep extends BaseGuidedFragment2 {
        public Integer     refreshHours;
        public String      password;
        public String      login;
        public Long        sourceId;
        public boolean enabled;
        public int[]
                dependentIds = {
                1
        };
        /**
         * Loaded from the row and used by the URL-taken check when toggling.
         */
        public String      url = "";
        /**
         * The row's type code. It picks the rights and settings family in buildActions and the
         * subtitle setting in onStart.
         */
        public String      type = "";

        @Override
        public void
        onCreateActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Group 0 holds the toggle row 1.
            stylist.setActionGroup(0, new int[] { 1 });

            actions.addAll(buildActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance
        onCreateGuidance(
                final Bundle savedInstanceState
        ) {
            // A fallback icon is replaced by logo_res when that resource resolves. A failed lookup
            // is printed and the fallback stays.
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_basechannel);

            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    Drawable logo = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                    if (logo != null) {
                        icon = logo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The title is the name argument given by the opener.
            final String title = getArguments().getString("name");
            final String description = getString(R.string.setting_sources_editlist_title_description);
            final String breadcrumb = getResources().getString(R.string.setting_sources_basechannel_title);

            return
                    new
                            GuidanceStylist
                            .Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void
        onGuidedActionClicked(
                final GuidedAction action
        ) {
            if (super.handleCommonAction(action)) {
                return;
            }

            // Writes below go through the database handles obtained here.
            final Context context = getActivity();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            final SQLiteDatabase db2 = EpgDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
            final int actionId = (int) action.getId();

            switch (actionId) {
                case 1: {
                    // Captures the state at click time, so the thread can tell whether the choice
                    // changed anything.
                    final Boolean toggleValue = new Boolean(enabled);
                    final ToggleDialog dialog2 = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                            null,
                            Boolean.valueOf(enabled),
                            null);
                    dialog2.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(final int toggle, final Bundle bundle) {
                            final ProgressDialog progressDialog = DialogHelper.showProgressDialog(
                                    PlaylistQuickEditStep.this.getActivity(),
                                    PlaylistQuickEditStep.this.getString(R.string.please_wait),
                                    PlaylistQuickEditStep.this.getString(R.string.execution),
                                    true,
                                    false);

                            new Thread(
                                    () -> {
                                        // Choice 0 stores 1 (on), and any other choice stores 0.
                                        final int integerValue = ((toggle == 0) ? 1 : 0);
                                        // Checks whether another source already uses this url.
                                        final boolean urlFree = !BaseDbHelper.isUrlTaken(PlaylistQuickEditStep.this.requireActivity(), url);

                                        // Because && binds tighter than ||, this reads (disabled
                                        // and url taken) or unchanged. Turning on a disabled list
                                        // whose URL is taken is refused; choosing the current
                                        // state just closes the dialog.
                                        if (!enabled && !urlFree || (toggleValue.booleanValue() ? 1 : 0) == integerValue) {
                                            final FragmentActivity activity = PlaylistQuickEditStep.this.getActivity();
                                            if (activity != null) {
                                                activity.runOnUiThread(
                                                        () -> {
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                try {
                                                                    progressDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // The toast appears whenever the url is taken,
                                                            // including for unchanged choices.
                                                            if (!urlFree) {
                                                                ToastUtils.showToast(activity, R.string.list_url_exist);
                                                            }
                                                        });
                                            }
                                        } else {
                                            // The enable value goes to the list row (id_source)
                                            // and its member sources (id_list), in the sources
                                            // table of both databases.
                                            final ContentValues valueDisabled = new ContentValues();
                                            valueDisabled.put("enable", integerValue);
                                            db.update("sources", valueDisabled, "id_list=" + sourceId.toString(), null);
                                            db2.update("sources", valueDisabled, "id_list=" + sourceId.toString(), null);
                                            db.update("sources", valueDisabled, "id_source=" + sourceId.toString(), null);
                                            db2.update("sources", valueDisabled, "id_source=" + sourceId.toString(), null);

                                            // Set right after the writes and again on the UI
                                            // thread.
                                            needsReload = true;
                                            // Refreshes channels and programs after the change.
                                            ChannelsLiveData.getInstance().refreshChannels();
                                            ProgramListLiveData.getInstance().reload();

                                            if (PlaylistQuickEditStep.this.getActivity() != null) {
                                                PlaylistQuickEditStep.this.getActivity().runOnUiThread(
                                                        () -> {
                                                            if (PlaylistQuickEditStep.this.isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                                                try {
                                                                    progressDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // Updates the toggle label only while the fragment
                                                            // is still added.
                                                            if (PlaylistQuickEditStep.this.isAdded() && action != null) {
                                                                action.setDescription(PlaylistQuickEditStep.this.getString((toggle == 0) ? R.string.on : R.string.off));
                                                                PlaylistQuickEditStep.this.notifyActionChanged(PlaylistQuickEditStep.this.findActionPositionById(1L));
                                                            }

                                                            needsReload = true;

                                                            // Calling onResume directly rebuilds the rows from
                                                            // the database and reloads the logo.
                                                            PlaylistQuickEditStep.this.onResume();
                                                        });
                                            }
                                        }
                                    }).start();
                        }
                    });

                    ActionIconFragment.add(
                            getFragmentManager(),
                            dialog2);
                    break;
                }

                case 3:
                    DialogHelper.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLoginValue(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // Shows the new login at once, then writes it to the list and
                                    // its sources in both databases.
                                    setLogin(inputText);

                                    ContentValues filesValues = new ContentValues();
                                    filesValues.put("login", inputText);

                                    // The id is placed into the WHERE text directly, so the list
                                    // row and its member rows are matched by number.
                                    db.update("sources", filesValues, "id_list=" + sourceId.toString(), null);
                                    db2.update("sources", filesValues, "id_list=" + sourceId.toString(), null);
                                    db.update("sources", filesValues, "id_source=" + sourceId.toString(), null);
                                    db2.update("sources", filesValues, "id_source=" + sourceId.toString(), null);
                                }

                                @Override
                                public void onCancel() { }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                case 4:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String inputText) {
                                    // The password follows the same path as the login: the row is
                                    // updated first, then the four writes run.
                                    setPasswordValue(inputText);

                                    ContentValues filesValues = new ContentValues();
                                    filesValues.put("password", inputText);

                                    db.update("sources", filesValues, "id_list=" + sourceId.toString(), null);
                                    db2.update("sources", filesValues, "id_list=" + sourceId.toString(), null);
                                    db.update("sources", filesValues, "id_source=" + sourceId.toString(), null);
                                    db2.update("sources", filesValues, "id_source=" + sourceId.toString(), null);
                                }

                                @Override
                                public void onCancel() { }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                default:
                    break;
            }
        }

        @Override
        public void
        onResume() {
            super.onResume();

            // The rows are rebuilt from the database on every resume, so direct writes appear at
            // once.
            setActions(buildActions());

            // Redraws the rows listed in dependentIds.
            refreshActions(dependentIds);

            final String iconUrl = getArguments().getString("logo_url");

            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader
                        .getInstance()
                        .load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void
        onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_basechannel_edit_content_description);

            // Starts from the user URL setting. The three code groups below replace it with their
            // logo-loading settings. A type matching none of them keeps the start value.
            boolean showLogo = AppSettings.isUrlVisible();

            if (type.equals("EB") || type.equals("EBP")) {
                showLogo = AppSettings.isBuildLogoLoad();
            } else if (type.equals("EO") || type.equals("EOP")) {
                showLogo = AppSettings.isCloudLogoLoad();
            } else if (type.equals("E") || type.equals("EP")) {
                showLogo = AppSettings.isPlaylistLogoLoad();
            }

            if (showLogo) {
                // The subtitle shows the url argument.
                setSubtitle(getArguments().getString("url"));
            }
        }

        public void setLogin(final String login)
        {
            this.login = login;

            // Requires row 3, which exists only when authSettings held during the build.
            findActionById(3L).setDescription(displayLogin());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String displayLogin()
        {
            return
                    (!TextUtils.isEmpty(login))
                            ? login
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword()
        {
            return this.password;
        }

        public String displayPassword()
        {
            return
                    (!TextUtils.isEmpty(this.password))
                            ? this.password
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginValue()
        {
            return this.login;
        }

        public final List<GuidedAction> buildActions()
        {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // Fields are reset before each load, so a missing row leaves the defaults.
            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";

            // Credentials embedded in the URL argument take priority over the stored login and
            // password.
            Pair result = HttpHelper.parseCredentials(getArguments().getString("url"));

            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE id_source=?", new String[] { sourceId.toString() });
            // Only the first matching row is read. A missing row keeps the defaults, including the
            // empty type.
            if (cursor.moveToFirst()) {
                enabled =
                        (cursor.getInt(cursor.getColumnIndex("enable")) == 1
                                ? true
                                : false);
                // Stored seconds become whole hours.
                refreshHours = (cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600);
                login = (result == null ? cursor.getString(cursor.getColumnIndex("login")) : (String) result.first);
                password = (result == null ? cursor.getString(cursor.getColumnIndex("password")) : (String) result.second);
                url = cursor.getString(cursor.getColumnIndex("url"));
                type = cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();

            boolean isPremium;
            boolean editable;
            boolean canEdit;
            boolean authSettings;
            boolean authEditable;

            // Removing every "L" folds list codes into their family: "CHQOL" becomes "CHQO" and
            // "CHQBL" becomes "CHQB". "CHQL" becomes "CHQ" and falls to the user branch.
            if (type.replace("L", "").equals("CHQO")) {
                isPremium = AppSettings.isCloudPremium();
                editable = AccessRights.canToggleEnableCloud();
                canEdit = AppSettings.isCloudEditable();
                authSettings = AppSettings.hasCloudAuth();
                authEditable = AccessRights.canAuthCloud();
            } else if (type.replace("L", "").equals("CHQB")) {
                isPremium = AppSettings.isBuildPremium();
                editable = AccessRights.canToggleEnableBuild();
                canEdit = AppSettings.isBuildEditable();
                authSettings = AppSettings.hasBuildAuth();
                authEditable = AccessRights.canAuthBuild();
            } else {
                // Every other type, including an empty one, uses the user settings and rights.
                isPremium = AppSettings.isUserPremium();
                editable = AccessRights.canToggleEnablePlaylist();
                canEdit = AppSettings.isUserEditable();
                authSettings = AppSettings.hasAuthSettings();
                authEditable = AccessRights.canAuthPlaylist();
            }

            // The toggle row appears only when the family's premium setting allows it.
            if (isPremium) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_list_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(canEdit)
                                .hasNext(canEdit)
                                .build()
                );
                // The stylist enables the toggle only with the family's toggle right.
                stylist.setActionEnabled(1, editable);
            }

            // The refresh row is display-only here.
            actions.add(
                    new GuidedAction
                            .Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(false)
                            .build()
            );

            // The auth rows appear only when the family's auth setting allows them.
            if (authSettings) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group)+":")
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build());

                // The login and password rows are locked when the URL carries credentials.
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(displayLogin())
                                .enabled(enabled && result == null)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(4L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(displayPassword())
                                .enabled(enabled && result == null)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build());

                // The auth rows are enabled only with the family's auth right.
                stylist.setActionsEnabled(authEditable, new Integer[] { 4, 3, 333, 222 });
            }

            return actions;
        }

        public void setPasswordValue(final String password)
        {
            this.password = password;

            // Requires row 4, which exists only with auth settings.
            findActionById(4L).setDescription(displayPassword());
            notifyActionChanged(findActionPositionById(4L));
        }

        public static PlaylistQuickEditStep
        newInstance(
                final long id,
                final String name,
                final String url,
                final String logoUrl,
                final int icon
        ) {
            final PlaylistQuickEditStep fragment = new PlaylistQuickEditStep();
            final Bundle arguments = new Bundle();

            // The id must be positive, because the outer screen negates its action id before
            // calling this.
            arguments.putLong("id_source", id);
            arguments.putString("name", name);
            arguments.putString("url", url);
            arguments.putString("logo_url", logoUrl);
            arguments.putInt("logo_res", icon);

            fragment.setArguments(arguments);

            return fragment;
        }
    }

    /**
     * Quick editor for a single build or cloud source, opened under its positive id_source. It
     * writes enable, login and password to that source's row in the sources table and to its
     * matching epgsources row. Unlike the list editor, it touches no member rows.
     */
    public static class EpgSourceStep extends BaseGuidedFragment2 {
        public Integer     refreshHours;
        public String      password;
        public String      login;
        public Long        sourceId;
        public boolean enabled;
        public int[]
                dependentIds = {
                1
        };
        /**
         * Loaded from the row and used by the URL-taken check when toggling.
         */
        public String      url = "";
        /**
         * The row's type code, which picks the rights family and the subtitle setting.
         */
        public String      type = "";

        @Override
        public void
        onCreateActions(
                @NonNull final List<GuidedAction> actions,
                final Bundle savedInstanceState
        ) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Group 0 holds the toggle row 1.
            stylist.setActionGroup(0, new int[] { 1 });

            actions.addAll(buildActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance
        onCreateGuidance(
                final Bundle savedInstanceState
        ) {
            // A fallback icon is replaced by logo_res when that resource resolves. A failed lookup
            // is printed and the fallback stays.
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_basechannel);

            if (getArguments() != null && getArguments().containsKey("logo_res")) {
                try {
                    Drawable logo = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                    if (logo != null) {
                        icon = logo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The title is the name argument given by the opener.
            final String title = getArguments().getString("name");
            final String description = getResources().getString(R.string.setting_sources_basechannel_edit_title_description);
            final String breadcrumb = getResources().getString(R.string.setting_sources_basechannel_title);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void
        onGuidedActionClicked(
                final GuidedAction action
        ) {
            if (super.handleCommonAction(action)) {
                return;
            }

            final Context context = getActivity();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            final SQLiteDatabase db2 = EpgDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
            final int actionId = (int) action.getId();

            switch (actionId) {
                case 1: {
                    // Captures the state at click time, for the unchanged check in the thread.
                    final Boolean toggleValue = new Boolean(enabled);
                    final ToggleDialog dialog2 = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_basechannel_enable_title),
                            getResources().getString(R.string.setting_sources_basechannel_enable_title_description),
                            getResources().getString(R.string.setting_sources_basechannel_enable_content_description),
                            Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                            null,
                            Boolean.valueOf(enabled),
                            null);
                    dialog2.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(
                                final int toggle,
                                final Bundle bundle
                        ) {

                            final ProgressDialog progressDialog = DialogHelper
                                    .showProgressDialog(
                                            EpgSourceStep.this.getActivity(),
                                            EpgSourceStep.this.getString(R.string.please_wait),
                                            EpgSourceStep.this.getString(R.string.execution),
                                            true,
                                            false);

                            new Thread(
                                    () -> {
                                        // Choice 0 stores 1, and any other choice stores 0.
                                        final int integerValue = ((toggle == 0) ? 1 : 0);
                                        final boolean urlFree = !BaseDbHelper.isUrlTaken(EpgSourceStep.this.requireActivity(), url);

                                        // As in the list editor, this reads (disabled and url
                                        // taken) or unchanged. Only a real, allowed change is
                                        // written.
                                        if (!enabled && !urlFree || (toggleValue.booleanValue() ? 1 : 0) == integerValue) {
                                            final FragmentActivity activity = EpgSourceStep.this.getActivity();
                                            if (activity != null) {
                                                activity.runOnUiThread(
                                                        () -> {
                                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                                try {
                                                                    progressDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            // A taken url is reported with the source-specific
                                                            // message.
                                                            if (!urlFree) {
                                                                ToastUtils.showToast(activity, R.string.empty_source_exist);
                                                            }
                                                        });
                                            }
                                        } else {
                                            final ContentValues valueDisabled = new ContentValues();
                                            valueDisabled.put("enable", integerValue);
                                            // Updates the source row and the epgsources row that
                                            // shares its id.
                                            db.update("sources", valueDisabled, "id_source=" + sourceId.toString(), null);
                                            db2.update("epgsources", valueDisabled, "id_epgsource=" + sourceId.toString(), null);

                                            // Marks the change and refreshes channels and
                                            // programs.
                                            needsReload = true;
                                            ChannelsLiveData.getInstance().refreshChannels();
                                            ProgramListLiveData.getInstance().reload();

                                            if (EpgSourceStep.this.getActivity() != null) {
                                                EpgSourceStep.this.getActivity().runOnUiThread(
                                                        () -> {
                                                            if (EpgSourceStep.this.isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                                                try {
                                                                    progressDialog.cancel();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                            // Updates the toggle label only while the fragment
                                                            // is still added.
                                                            if (EpgSourceStep.this.isAdded() && action != null) {
                                                                action.setDescription(EpgSourceStep.this.getString((toggle == 0) ? R.string.on : R.string.off));
                                                                EpgSourceStep.this.notifyActionChanged(EpgSourceStep.this.findActionPositionById(1L));
                                                            }

                                                            needsReload = true;

                                                            // Calling onResume directly rebuilds the rows from
                                                            // the database.
                                                            EpgSourceStep.this.onResume();
                                                        });
                                            }
                                        }
                                    }).start();
                        }}
                    );

                    ActionIconFragment.add(
                            getFragmentManager(),
                            dialog2);
                    break;
                }

                case 3:
                    DialogHelper.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLoginValue(),
                            new DialogHelper.SingleInputCallback() {
                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(String inputText) {
                                    // Shows the new login, then writes it to both tables under
                                    // this id.
                                    setLogin(inputText);

                                    ContentValues filesValues = new ContentValues();
                                    filesValues.put("login", inputText);

                                    db.update(
                                            "sources",
                                            filesValues,
                                            "id_source=" + sourceId.toString(),
                                            null);
                                    db2.update(
                                            "epgsources",
                                            filesValues,
                                            "id_epgsource=" + sourceId.toString(),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) { return true; }
                            });
                    break;

                case 4:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                // This method will be triggered when the Save button is clicked
                                @Override
                                public void onInput(String inputText) {
                                    // Shows the new password, then writes it to both tables under
                                    // this id.
                                    setPasswordValue(inputText);

                                    ContentValues filesValues = new ContentValues();
                                    filesValues.put("password", inputText);

                                    db.update(
                                            "sources",
                                            filesValues,
                                            "id_source=" + sourceId.toString(),
                                            null);

                                    db2.update(
                                            "epgsources",
                                            filesValues,
                                            "id_epgsource=" + sourceId.toString(),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String inputText) {
                                    return true;
                                }
                            });
                    break;

                default:
                    break;
            }
        }

        @Override
        public void
        onResume() {
            super.onResume();

            // The rows are rebuilt from the database on every resume.
            setActions(buildActions());

            refreshActions(dependentIds);

            final String iconUrl = getArguments().getString("logo_url");

            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader
                        .getInstance()
                        .load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void
        onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_basechannel_edit_content_description);

            // Starts from the cloud URL setting. The code groups below replace it with their
            // logo-loading settings.
            boolean showLogo = AppSettings.isCloudUrlVisible();

            if (type.equals("EB") || type.equals("EBP")) {
                showLogo = AppSettings.isBuildLogoLoad();
            } else if (type.equals("EO") || type.equals("EOP")) {
                showLogo = AppSettings.isCloudLogoLoad();
            } else if (type.equals("E") || type.equals("EP")) {
                showLogo = AppSettings.isPlaylistLogoLoad();
            }

            if (showLogo) {
                // The subtitle shows the url argument.
                setSubtitle(getArguments().getString("url"));
            }
        }

        public void setLogin(final String login)
        {
            this.login = login;

            // Requires row 3, which exists only when authSettings held during the build.
            findActionById(3L).setDescription(displayLogin());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String displayLogin()
        {
            return
                    (!TextUtils.isEmpty(login))
                            ? login
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword()
        {
            return this.password;
        }

        public String displayPassword()
        {
            return
                    (!TextUtils.isEmpty(this.password))
                            ? this.password
                            : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginValue()
        {
            return this.login;
        }

        public final List<GuidedAction>
        buildActions()
        {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // Fields are reset before each load, so a missing row leaves the defaults.
            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";

            // Credentials in the URL argument take priority over the stored ones and lock the auth
            // rows.
            Pair result = HttpHelper.parseCredentials(getArguments().getString("url"));
            Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
                    .rawQuery("SELECT * FROM sources WHERE id_source=?", new String[] { sourceId.toString() });

            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                enabled =
                        (cursor.getInt(cursor.getColumnIndex("enable")) == 1
                                ? true
                                : false);
                // Stored seconds become whole hours.
                refreshHours = (cursor.getInt(cursor.getColumnIndex("refreshDescription"))/3600);
                login = (result == null ? cursor.getString(cursor.getColumnIndex("login")) : (String) result.first);
                password = (result == null ? cursor.getString(cursor.getColumnIndex("password")) : (String) result.second);
                url = cursor.getString(cursor.getColumnIndex("url"));
                type = cursor.getString(cursor.getColumnIndex("type"));
            }
            cursor.close();

            boolean isPremium;
            boolean editable;
            boolean canEdit;
            boolean authSettings;
            boolean authEditable;

            // Removing every "L" folds list codes into their family. Codes outside the build and
            // cloud families use the user settings.
            if (type.replace("L", "").equals("CHQO")) {
                isPremium = AppSettings.isCloudPremium();
                editable = AccessRights.canToggleEnableCloud();
                canEdit = AppSettings.isCloudEditable();
                authSettings = AppSettings.hasCloudAuth();
                authEditable = AccessRights.canAuthCloud();
            } else if (type.replace("L", "").equals("CHQB")) {
                isPremium = AppSettings.isBuildPremium();
                editable = AccessRights.canToggleEnableBuild();
                canEdit = AppSettings.isBuildEditable();
                authSettings = AppSettings.hasBuildAuth();
                authEditable = AccessRights.canAuthBuild();
            } else {
                isPremium = AppSettings.isUserPremium();
                editable = AccessRights.canToggleEnablePlaylist();
                canEdit = AppSettings.isUserEditable();
                authSettings = AppSettings.hasAuthSettings();
                authEditable = AccessRights.canAuthPlaylist();
            }

            // The toggle row appears only when the family's premium setting allows it.
            if (isPremium) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_basechannel_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(canEdit)
                                .hasNext(canEdit)
                                .build()
                );
                // The stylist enables the toggle only with the family's toggle right.
                stylist.setActionEnabled(1, editable);
            }

            // The refresh row is display-only.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_basechannel_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(false)
                            .build()
            );

            // The auth rows appear only when the family's auth setting allows them.
            if (authSettings) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group)+":")
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build());

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(displayLogin())
                                .enabled(enabled && result == null)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(4L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(displayPassword())
                                .enabled(enabled && result == null)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build());

                // The auth rows are enabled only with the family's auth right.
                stylist.setActionsEnabled(authEditable, new Integer[] { 4, 3, 333, 222 });
            }

            return actions;
        }

        public void setPasswordValue(final String password)
        {
            this.password = password;

            // Requires row 4, which exists only with auth settings.
            findActionById(4L).setDescription(displayPassword());
            notifyActionChanged(findActionPositionById(4L));
        }

        public static EpgSourceStep newInstance(
                final long id,
                final String name,
                final String url,
                final String logoUrl,
                final int icon
        ) {
            final EpgSourceStep fragment = new EpgSourceStep();
            final Bundle arguments = new Bundle();

            // The id must already be positive, because the outer screen negates the action id
            // before calling this.
            arguments.putLong("id_source", id);
            arguments.putString("name", name);
            arguments.putString("url", url);
            arguments.putString("logo_url", logoUrl);
            arguments.putInt("logo_res", icon);

            fragment.setArguments(arguments);

            return fragment;
        }
    }
}

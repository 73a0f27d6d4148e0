/*
 * Lists every channel source in the sources table as leanback guided actions, grouped by type, and
 * provides four nested editors, one per kind of source. buildSourceActions builds the rows from
 * the database each time the shared program list live data emits, and reloadActions then applies
 * picons and hides disabled rows from the current table. A click picks the editor from the action
 * id and the 10309 marker in the description input type. Positive user rows open
 * SourceEditFragment or PlaylistEditStep, and negated build and operator rows open
 * ChannelUrlDialog or PlaylistSourceStep; each gets the row's drawable resource as its logo. The
 * two edit steps keep changes in fields until Apply, then write them in one background
 * transaction; the two dialogs write every change at once. Editors report changes through the
 * static needsRefresh flag, which the list consumes in its next reloadActions.
 */
package app.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.SourceSettingsFragment.PlaylistSortFragment;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

import static app.SourceSettingsFragment.prefixTitle;
import static app.SourceSettingsFragment.getSourceIcon;


/**
 * Builds the guided actions for the sources settings.
 * <p>
 * The drawable resource of each action is kept in its input type.
 */
public class SourceSettingsFragment3 extends BaseGuidedFragment2 {

    /**
     * Shared by every instance because it is static, and by the nested editors, which set it after
     * writing to the sources table. reloadActions consumes it: when true it clears and refreshes
     * the channel items and rebuilds the list, and in every case it resets the flag, as onPause
     * also does. An editor shown on top of this screen sets it while the list is paused, so the
     * list sees it when it resumes.
     */
    public static boolean needsRefresh = false;

	/**
	 * Ids matched by the click switch of SourceEditFragment; they equal the literal ids its rows
	 * and buttons are built with. Derived ids follow from them: GUIDEACTION_SAVE + 1 is 10, the
	 * Delete button, and GUIDEACTION_ENABLE + 4 and + 5 are 7 and 8, the login and password rows.
	 */
	private final static int GUIDEACTION_SAVE = 9;
	private final static int GUIDEACTION_NAME = 1;
	private final static int GUIDEACTION_URL = 2;
	private final static int GUIDEACTION_ENABLE = 3;
	private final static int GUIDEACTION_MODETVGID = 5;
	private final static int GUIDEACTION_TYPEAPI = 6;
	private final static int GUIDEACTION_COPY_NEWFILE = 12;

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title, description, breadcrumb and icon come from fixed resources only, so the guidance
        // of the list screen does not change with the sources shown below it.
        GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_sources_playlist_title),
                getResources().getString(R.string.setting_sources_playlist_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_channels));

        return guidance;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the flag on pause drops any refresh asked for before this screen went to the
        // background; only a flag set afterwards, by an editor shown on top, survives until
        // onResume reads it.
        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the screen returns from an editor, so a needsRefresh set there is served
        // at once and picons and hidden rows are reapplied to whatever actions are current.
        reloadActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the shared program list to load again; the observer registered next is tied to this
        // fragment's lifecycle and receives that new value.
        ProgramListLiveData.getInstance().reload();

        // Every emission rebuilds the whole list from the database, discarding the previous
        // actions, and then reapplies per-row state through refreshActions. The resource value
        // itself is not read, only the fact that something changed.
        ProgramListLiveData.getInstance().observe(this, resource -> {
            setActions(buildSourceActions(getActivity()));
            // Must follow setActions, because reloadActions works on the stylist state of the
            // actions that were just set and adds picons and hidden ids for them.
            refreshActions(this);
        });
    }


    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Only the header and back rows exist at creation; the source rows arrive later from the
        // live-data observer in onCreate, which replaces this list as a whole.
        actions.add(ApplicationBase.createHeaderAction(requireActivity()));
        actions.add(ApplicationBase.createBackAction(requireActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_sources_playlist_content_description);

        // TextUtils.isEmpty also covers a null url, so setHeader is called only when a playlist
        // url is configured; otherwise the header is left as it is.
        if (!TextUtils.isEmpty(AppConfig.getPlaylistUrl())) {
            setHeader(AppConfig.getPlaylistUrl(), getResources().getString(R.string.setting_sources_playlist_title));
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // The base class gets the first look at every click; when it consumes the action, such as
        // a common row, no editor is opened.
        if (super.handleCommonAction(action)) return;

        // The long action id is narrowed to int for the switch and for getLogoUrl, while the
        // editors' newInstance calls receive the full long from action.getId().
        int id = (int) action.getId();
        if (id == 0) return;
        switch (id) {
            // Id of the add-list row from buildSourceActions. SourceEditFragment receives id 0,
            // which it treats as a new PL list, and the row's input type, which holds the row's
            // drawable resource, as its guidance icon.
            case 2147483644:
                ActionIconFragment.add(getFragmentManager(), SourceEditFragment.newInstance(
                        0L, action.getInputType(), "", "", null));
                break;
            // Id of the sort row, which buildSourceActions adds only when its multi-source test
            // passes.
            case 2147483645:
                ActionIconFragment.add(getFragmentManager(), new PlaylistSortFragment());
                break;
            // Id of the add-source row; PlaylistEditStep with id 0 creates a new single source,
            // with empty name and url and no logo url.
            case 2147483646:
                ActionIconFragment.add(getFragmentManager(), PlaylistEditStep.newInstance(
                        0L, action.getInputType(), "", "", null));
                break;
            default:
                // Positive ids are playlist sources, negative ids are the other source types
                if (action.getId() > 0) {
                    // 10309 is the description input type buildSourceActions gives only to list
                    // rows. Among positive ids those are PL lists, so they open
                    // SourceEditFragment, while P and PC sources open PlaylistEditStep.
                    if (action.getDescriptionInputType() == 10309) {
                        // label2 is the row description, which holds the url only when the
                        // matching url flag is on; an empty or missing description is passed as a
                        // null url, and the editor then loads the stored url from the database.
                        ActionIconFragment.add(getFragmentManager(), SourceEditFragment.newInstance(
                                action.getId(), action.getInputType(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getLogoUrl((long) id)));
                    } else {
                        // Single user sources keep their positive id_source as the action id, so
                        // it is passed to the editor unchanged.
                        ActionIconFragment.add(getFragmentManager(), PlaylistEditStep.newInstance(
                                action.getId(), action.getInputType(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getLogoUrl((long) id)));
                    }
                } else {
                    // Negative ids come from build and operator rows. With the marker they are PBL
                    // or POL lists and open ChannelUrlDialog; without it they are PB or PO sources
                    // and open PlaylistSourceStep.
                    if (action.getDescriptionInputType() == 10309) {
                        // The id is negated back: a row shown with id -12 opens the dialog for
                        // id_source 12. The input type, the untinted icon resource, becomes
                        // logo_res, which ChannelUrlDialog.onStart maps to a type with
                        // getTypeCode.
                        ActionIconFragment.add(getFragmentManager(), ChannelUrlDialog.newInstance(
                                -action.getId(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getLogoUrl((long) id), action.getInputType()));
                    } else {
                        // PlaylistSourceStep gets the same positive id, and its onStart compares
                        // the passed resource with the build and cloud channel icons to decide
                        // whether the url is shown.
                        ActionIconFragment.add(getFragmentManager(), PlaylistSourceStep.newInstance(
                                -action.getId(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getLogoUrl((long) id), action.getInputType()));
                    }
                }
                break;
        }
    }


    /**
     * Applies per-row state after the actions are set: when needsRefresh is on it first reloads
     * the channel items and rebuilds the actions, then it queries every source once, loads the
     * picon of each row that has a logo and hides each disabled row. The query repeats the id rule
     * of buildSourceActions so its ids match the action ids: P and PL rows keep id_source, while
     * PO, PB, POL and PBL rows are negated. PC rows are not part of the query.
     */
    public final void reloadActions() {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // The stylist is reset before any hidden id is registered, so the loop below starts from
        // the stored enable values rather than from earlier registrations.
        stylist.resetActions();

        if (needsRefresh) {
            // Clearing the channels section before refreshing it makes the refresh load from
            // scratch, so sources added, edited or deleted in an editor appear in the channel
            // data.
            ItemListLiveData.getInstance().clearItems(Section.channels);
            ItemListLiveData.getInstance().refreshItems(Section.channels);

            // The rebuilt actions replace the current ones before the loop, so the picons and
            // hidden ids below are applied to the fresh rows.
            setActions(buildSourceActions(getActivity()));
        }

        // Reset even when it was already false, so each refresh request is served once.
        needsRefresh = false;

        // Opened through the shared helper; the cursor is closed in the finally block, while the
        // database handle itself is left open.
        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor sourceCursor = null;
        try {
            // Playlist sources keep their id, the other source types are listed with negated ids
            sourceCursor = db.rawQuery("SELECT id_source, logo, enable " +
                    "FROM sources WHERE type='P' OR type='PL' " +
                    "UNION SELECT -id_source, logo, enable " +
                    "FROM sources WHERE type='PO' OR type='PB' OR type='POL' OR type='PBL'", null);
            // On an empty result moveToFirst leaves isAfterLast true, so the loop body never runs
            // and nothing is hidden or loaded.
            sourceCursor.moveToFirst();
            while (!sourceCursor.isAfterLast()) {
                long id = sourceCursor.getLong(0);
                String icon = sourceCursor.getString(1);
                // Only the value 1 counts as enabled; 0, a null column read as 0, or any other
                // number all hide the row.
                boolean enable = sourceCursor.getInt(sourceCursor.getColumnIndex("enable")) == 1;
                if (!TextUtils.isEmpty(icon)) {
                    // Rows with an empty or null logo get no picon request.
                    loadPicon(id, icon, enable);
                }
                if (!enable) {
                    // One id per call, each wrapped in its own array, so every disabled row is
                    // registered separately.
                    stylist.setHiddenIds(new Long[]{id});
                }
                sourceCursor.moveToNext();
            }
        } catch (Exception e) {
            // A failing query or picon load is only logged; rows processed before the failure keep
            // their state and later rows are skipped.
            e.printStackTrace();
        } finally {
            // Closes the cursor whether the loop finished or an exception interrupted it.
            if (sourceCursor != null && !sourceCursor.isClosed()) {
                sourceCursor.close();
            }
        }
    }

    /**
     * Static entry used by the live-data observer in onCreate; it only forwards to reloadActions
     * of the given fragment.
     */
    public static void refreshActions(SourceSettingsFragment3 fragment) {
        fragment.reloadActions();
    }

    /**
     * Maps a type code to a row drawable, ignoring case, so pb and PB give the build icon and po
     * and PO the cloud icon. P and every other value, including PC, fall back to the manual icon.
     * A null type throws when equalsIgnoreCase is called on it.
     */
    public static int getIconForType(String type) {
        if (type.equalsIgnoreCase("PB")) {
            return R.drawable.ic_guideaction_source_channels_build;
        } else if (type.equalsIgnoreCase("PO")) {
            return R.drawable.ic_guideaction_source_channels_cloud;
        } else if (type.equalsIgnoreCase("P")) {
            return R.drawable.ic_guideaction_source_channels_manual;
        } else {
            return R.drawable.ic_guideaction_source_channels_manual;
        }
    }

    // Type of a build/cloud/user channel source row from the icon it is opened with
    public static String getTypeCode(int iconRes) {
        // Accepts both the list icon and the channels icon of each group, because list rows and
        // source rows pass different resources. Example: a row opened with
        // ic_guideaction_source_list_cloud_1 gives PO.
        if (iconRes == R.drawable.ic_guideaction_source_list_build_1 || iconRes == R.drawable.ic_guideaction_source_channels_build_1) {
            return "PB";
        } else if (iconRes == R.drawable.ic_guideaction_source_list_cloud_1 || iconRes == R.drawable.ic_guideaction_source_channels_cloud_1) {
            return "PO";
        }
        // Any other resource, including the numbered manual user icons, yields P; callers
        // therefore never receive a code other than PB, PO or P.
        return "P";
    }

    /**
     * Answers true as soon as one check finds a source: first the playlist flags alone, then the
     * shared multi-source helper, then a probe for a PB, a PO and a P row in turn. Each probe runs
     * only when both its enable flag and its has-sources flag are set. When every check fails it
     * returns false, and a database error is logged and also gives false.
     */
    public static boolean hasAnySource(Context context) {
        // Short-circuits without opening the database when playlists are enabled and flagged as
        // present.
        if (AppConfig.isPlaylistEnabled() && AppConfig.hasPlaylistSources()) {
            return true;
        }

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor sourceCursor = null;
        try {
            // The same helper buildSourceActions uses for the sort row, here given the build,
            // cloud, playlist and three EPG flags together with the three type codes.
            if (BaseDbHelper.hasMultipleSourcesExt(db,
                    AppConfig.isBuildEnabled(),
                    AppConfig.isCloudEnabled(),
                    AppConfig.isPlaylistEnabled(),
                    AppConfig.isEpgEnabled(),
                    AppConfig.isEpgWebEnabled(),
                    AppConfig.isEpgFileEnabled(),
                    "PB",
                    "PO",
                    "P")) {
                return true;
            }

            // Only the existence of a first row matters; none of the selected columns is read.
            if (AppConfig.isBuildEnabled() && AppConfig.hasBuildSources()) {
                sourceCursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PB"});
                // moveToFirst returns false on an empty result, so the method goes on to the next
                // probe instead of returning.
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            // Operator probe with type PO; the same sourceCursor variable receives the new query.
            if (AppConfig.isCloudEnabled() && AppConfig.hasCloudSources()) {
                sourceCursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PO"});
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            // This probe uses the same two flags as the check at the top of the method.
            if (AppConfig.isPlaylistEnabled() && AppConfig.hasPlaylistSources()) {
                sourceCursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"P"});
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            // Reached only when the helper and all three probes found nothing.
            return false;
        } catch (Exception e) {
            // Any exception from the database calls is logged, and execution then reaches the
            // final return false.
            e.printStackTrace();
        } finally {
            if (sourceCursor != null && !sourceCursor.isClosed()) {
                sourceCursor.close();
            }
        }

        // Reached only after the catch block, because every path through the try block returns.
        return false;
    }

    /**
     * Builds the full list in a fixed order: header and back rows, the add-list and add-source
     * rows, the sort row, then the build group (PBL lists, then PB sources), the operator group
     * (POL, then PO) and the user group (PL, then P, then PC under their own heading). Each group
     * gets one heading row with id -9223372036854775807, added before its first row whether that
     * row is a list or a source. Build and operator rows carry negated ids and user rows keep
     * theirs, which the click handler relies on. Besides returning the list, it registers each
     * row's usable and hidden state on the shared stylist.
     */
    public List<GuidedAction> buildSourceActions(final Context context) {
        // get guided stylist
        GuidedActionStylist guideStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // set list
        List<GuidedAction> items = new ArrayList<GuidedAction>();
        // Header and back rows come first so that the rebuilt list keeps the same top rows that
        // onCreateActions added.
        items.add(ApplicationBase.createHeaderAction(context));
        items.add(ApplicationBase.createBackAction(context));
        // open readable database
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        // One readable handle serves every query in this method; each cursor is closed in its own
        // finally block.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The add rows exist only when both sources and users are enabled; whether they can be
        // used is decided separately on the stylist from two edit permissions.
        if (AppConfig.isSourcesEnabled() && AppConfig.isUserEnabled()) {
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
            // The stylist is keyed by the int value of the action id, so this value must equal the
            // id given to the builder above. The row's input type holds the add-list icon
            // resource, which the click handler passes on as the editor's logo.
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
            // The add-source row uses the same pair of permissions as the add-list row.
            guideStylist.setActionEnabled(2147483646, AppConfig2.isSourceEditAllowed() && AppConfig2.isSourceListAllowed());
        }
        // set action: group sort
        if (BaseDbHelper.hasMultipleSourcesExt(db, AppConfig.isBuildEnabled(), AppConfig.isOperatorsEnabled(), AppConfig.isSourcesEnabled(), AppConfig.isBuildAllowed(),
                                        AppConfig.isOperatorsAllowed(), AppConfig.isUsersAllowed(),
                                        "PB", "PO", "P")) {
            // Added only when the helper reports several sources for the given build, operator,
            // source and allowed flags; its usable state is then tested with the helper again,
            // using the sort and sort-by-type flags.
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
            // The same cursor variable serves the PBL and the PB query in turn; each query has its
            // own try block with a finally that closes it.
            Cursor cursor = null;
            // set build channel lists
            boolean channelListAdded = false;
            // The local flag declared just above records whether the PBL rows already added the
            // group heading, so the PB rows below do not add a second one.
            try {
                // Lists of the build group are ordered by priority, so their order on screen
                // follows that column.
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PBL"});
                // An empty PBL result adds neither heading nor rows and leaves the flag false.
                if (cursor.moveToFirst()) {
                    // Heading rows have the id -9223372036854775807, written in PlaylistEditStep
                    // as -Long.MAX_VALUE; they are built with a title only and are not editable.
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources().getString(R.string.setting_sources_playlists_build_group) + ":")
                                              .editable(false)
                                              .build());
                    // Read once for the whole group, the sort flag sets both hasNext and enabled
                    // on every row, so with sorting off these rows are drawn disabled and without
                    // a next arrow.
                    channelListAdded = true;
                    // set if channels list sort enabled
                    boolean sortEnabled = AppConfig.isBuildSortEnabled();
                    // add channel lists
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // Only the value 1 counts as enabled; the result picks the tinted icon
                        // state and decides whether the row is hidden.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        // id_visual is the number shown before the name: with id_visual 3 and name
                        // News the title is built by prefixTitle from "3" and "News".
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The same drawable is tinted by getStateDrawable according to the enabled
                        // state, while the untinted resource id is kept in the input type.
                        Drawable tintedIcon = BitmapUtils
                                .getStateDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_build_1),
                                                   enabled);
                        // Negated id: id_source 12 becomes action id -12, and
                        // onGuidedActionClicked negates it back to 12 for ChannelUrlDialog. Column
                        // 2 of the select list is url, shown only when the build url flag is on;
                        // the 10309 description input type marks this row as a list.
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isBuildUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_list_build_1)
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (!enabled) {
                            // Disabled lists stay in the returned list but are registered as
                            // hidden, with the same negated id the action carries.
                            guideStylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        // Usability on the stylist depends only on the two permissions,
                        // independently of the enabled column and of the sort flag used by the
                        // builder.
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isBuildSortAllowed() && AppConfig2.isAdAllowed());
                    }
                }
                // Closed here on success; the finally block closes it only when an exception
                // skipped this line.
                cursor.close();
            } finally {
                // isClosed guards against closing twice after the normal close above.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            // set build channel
            try {
                // PB sources of the build group, also ordered by priority; these rows carry no
                // list marker, so clicks open PlaylistSourceStep.
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PB"});
                if (cursor.moveToFirst()) {
                    // The heading is added here only when no PBL list row added it, so a group
                    // with both lists and sources shows one heading.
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
                        // Same enable rule as for the list rows: only 1 counts as enabled.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // Source rows use the channels variant of the build icon; getTypeCode maps
                        // that resource back to PB as well.
                        Drawable tintedIcon = BitmapUtils.getStateDrawable(context,
                                                                            AppCompatResources.getDrawable(context,
                                                                                                           R.drawable.ic_guideaction_source_channels_build_1),
                                                                            enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isBuildUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_build_1)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (!enabled) {
                            // The id is read by name here instead of column 0, but both refer to
                            // id_source, so the hidden id still equals the negated action id.
                            guideStylist.setHiddenIds(new Long[]{-cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // Same permission pair as the build list rows.
                        guideStylist.setActionEnabled(-cursor.getLong(0), AppConfig2.isBuildSortAllowed() && AppConfig2.isAdAllowed());
                    }
                }
                // Normal close for the PB query; the finally block below covers the failure path.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // set operator types if enabled and has one or more sources
        if (AppConfig.isOperatorsEnabled() && AppConfig.hasOperatorSources()) {
            // Operator group: same two-step layout as the build group, with POL lists and PO
            // sources, the operator sort and url flags and the cloud icons.
            Cursor cursor = null;
            // set operator lists
            boolean channelListAdded = false;
            try {
                // POL lists first, ordered by priority.
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"POL"});
                // An empty POL result leaves the heading to the PO query below.
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources()
                                                             .getString(R.string.setting_sources_playlists_operators_group) + ":")
                                              .editable(false)
                                              .build());
                    // Marks the heading as added so the PO block below skips its own.
                    channelListAdded = true;
                    // set if channels list sort enabled
                    boolean sortEnabled = AppConfig.isOperatorSortEnabled();
                    // add channel lists
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The cloud list icon is stored untinted as the input type, so
                        // ChannelUrlDialog can load it and getTypeCode maps it to PO.
                        Drawable tintedIcon = BitmapUtils
                                .getStateDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                                   enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isOperatorUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            // Disabled lists are hidden with their negated id, matching the action
                            // id built above.
                            guideStylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        // Operator rows become usable on the stylist only when both operator sort
                        // and operator list are allowed.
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
                // A PO source is the first row of the group when no POL list exists; the heading
                // is then added here.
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
                        // PO source rows use the cloud channels icon, which
                        // PlaylistSourceStep.onStart compares against to decide whether to show
                        // the url.
                        Drawable tintedIcon = BitmapUtils.getStateDrawable(context,
                                                                            AppCompatResources.getDrawable(context,
                                                                                                           R.drawable.ic_guideaction_source_channels_cloud_1),
                                                                            enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(-cursor.getLong(0))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isOperatorUrlShown() ? cursor.getString(2) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_cloud_1)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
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
        if (AppConfig.isSourcesEnabled() && AppConfig.isUserEnabled()) {
            // User group: PL lists, then P sources that may belong to one of them, then PC rows
            // under a separate heading. The queries use SELECT * because id_list, type and url are
            // read by name.
            Cursor cursor = null;
            // Collects PL ids in query order; a list's index here chooses its numbered icon, and P
            // sources look up their id_list in it to use the matching channel icon.
            List<Long> channelListIds = new ArrayList<>();
            // set user channel lists
            boolean channelListAdded = false;
            try {
                // User lists of type PL, ordered by priority.
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PL"});
                // The heading is added before any PL row, and only when at least one exists.
                if (cursor.moveToFirst()) {
                    items.add(new GuidedAction.Builder(context)
                                              .id(-9223372036854775807L)
                                              .title(context.getResources()
                                                             .getString(R.string.setting_sources_playlists_users_group) + ":")
                                              .editable(false)
                                              .build());
                    // Tells the P block below that the user heading already exists.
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
                        // Only 1 counts as enabled, as in the other groups.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int number = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The icon index is the number of lists added so far, taken before this
                        // list's id is appended, so the first list uses _1 and the second _2. The
                        // index wraps modulo nine, so the tenth list uses _1 again; the same index
                        // fills the input type, and the row keeps its positive id_source and
                        // carries the list marker.
                        Drawable tintedIcon = BitmapUtils
                                .getStateDrawable(context, AppCompatResources.getDrawable(context, drawables[channelListIds.size() % drawables.length]), enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(drawables[channelListIds.size() % drawables.length])
                                                  .descriptionInputType(10309)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // add list id
                        channelListIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            // Hidden ids for user rows are the positive id_source, the same value
                            // as the action id.
                            guideStylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // User rows become usable only when source editing and source lists are
                        // both allowed.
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
                // Single user sources of type P, ordered by priority.
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"P"});
                if (cursor.moveToFirst()) {
                    // Adds the user heading only when no PL list added it already.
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
                        // By default the icon and input type follow the row's own type through
                        // getSourceIcon and getIconForType.
                        Drawable tintedIcon = getSourceIcon(context, cursor.getString(cursor.getColumnIndex("type")), enabled);
                        // getIconForType gives the manual icon for P, so the input type of a P
                        // source not in any list is the manual channels drawable.
                        int iconDrawable = getIconForType(cursor.getString(cursor.getColumnIndex("type")));
                        // check if user source belongs to a list
                        int listNumber = channelListIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        // A source inside a list takes that list's numbered channel icon. Example:
                        // with lists 4 and 9 collected above, a source with id_list 9 finds index
                        // 1 and gets the _2 channel icon; an id_list of 0 or of any other id gives
                        // -1 and keeps the type icon.
                        if (listNumber != -1) {
                            // Tinted with the same enabled state as the other rows.
                            tintedIcon = BitmapUtils
                                    .getStateDrawable(context, AppCompatResources.getDrawable(context, drawables[listNumber % drawables.length]), enabled);
                            // The input type follows the icon, so the editor opens with the same
                            // numbered drawable as its logo.
                            iconDrawable = drawables[listNumber % drawables.length];
                        }
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(iconDrawable)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            // Disabled P sources are hidden by their positive id.
                            guideStylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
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
                // PC rows form their own group with the saved heading, independent of the PL and P
                // results.
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PC"});
                // The heading is added whenever at least one PC row exists; no list flag is
                // involved.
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
                        // The drawn icon comes from getSourceIcon for the row's type, while the
                        // input type below is always the plain manual channels drawable.
                        Drawable tintedIcon = getSourceIcon(context, cursor.getString(cursor.getColumnIndex("type")), enabled);
                        // add action
                        items.add(new GuidedAction.Builder(context)
                                                  .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                                  .title(prefixTitle(String.valueOf(number), cursor.getString(cursor.getColumnIndex("name"))))
                                                  .description(AppConfig.isUrlShown() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                                  .icon(tintedIcon)
                                                  .inputType(R.drawable.ic_guideaction_source_channels_manual)
                                                  .hasNext(sortEnabled)
                                                  .enabled(sortEnabled)
                                                  .build());
                        // hide action if disabled
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            guideStylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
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
        // The stylist state registered above stays on the shared stylist; the returned list still
        // has to be passed to setActions by the caller.
        return items;
    }

    /**
     * Editor for one user list of type PL, opened with id 0 for a new list. buildActions resets
     * every field, loads the stored row for an existing list, and builds rows whose clicks change
     * only fields and row descriptions. Apply validates the name and url and writes all values in
     * one transaction on a worker thread, also copying shared settings to the list's member
     * sources; Delete removes the list, its members, their channels, streams and EPG data. Both
     * then set needsRefresh and leave the screen.
     */
    public static class SourceEditFragment extends BaseGuidedFragment2 {
        /**
         * Id of the list being edited. For a new list buildActions replaces 0 with an id from
         * nextSourceId, and Apply takes yet another id from nextSourceId before inserting.
         */
        public Long sourceId;
        public Long catchupTime;
        public String login;
        public String typeApi;
        public String userAgentFromSource;
        public boolean enabled;
        /**
         * Refresh interval in hours; the database column refreshDescription stores it in seconds.
         */
        public Integer refreshHours;
        /**
         * Mode chosen in the TVG-ID dialog; Apply stores its key in mode_tvgid.
         */
        public TvgIdMode tvgIdMode;
        public String userAgent;
        public String url;
        public String catchupTemplate;
        /**
         * True while the Apply, Delete or Paste button has focus, updated in
         * onGuidedActionFocused.
         */
        public boolean buttonFocused;
        public String catchupType;
        /**
         * True when id_source was 0; decides which rows and buttons exist, and whether Apply
         * inserts or updates.
         */
        public boolean isNew;
        public boolean useLogo;
        /**
         * Holds the password; Apply writes it to the password column and the password row shows
         * it.
         */
        public String label;

        public String originalUrl;
        public boolean flag;
        public Long pendingId;
        public String titleText;
        public String urlText;
        public String pathText;
        public String nameText;
        public String hintText;
        public Integer codeValue;
        public String tagText;
        public boolean enabledFlag;
        public boolean readOnly;
        /**
         * Set once the url is edited in this session; loadPlaylist then only shows the url and
         * schedules nothing until Apply.
         */
        public boolean urlChanged;

        /**
         * Ids given to refreshActions on every resume: the enable row 3 and the TVG-ID row 5.
         */
        public int[] disabledActionIds = {3, 5};


        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // The ids are those of the Apply, Delete and Paste buttons built in
            // onCreateButtonActions; focus on any other row clears the flag.
            buttonFocused = (id == 9L) || (id == 10L) || (id == 14L);
        }


        @Override
        public void onResume() {
            super.onResume();
            // The enable row shows the current field, which the enable dialog may have changed
            // while this screen was covered.
            showOnOff(3L, enabled);

            refreshActions(disabledActionIds);

            Bundle arguments = getArguments();

            // The two-argument getString also returns the empty default when newInstance stored a
            // null logo_url, so no image load is started for it.
            String logo_uri = arguments.getString("logo_url", "");
            if (!TextUtils.isEmpty(logo_uri)) {
                // The downloaded logo replaces the icon from logo_res that onCreateGuidance placed
                // in the guidance view.
                ImageLoader.getInstance().load(logo_uri, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs after onCreate built the actions, so the login and password rows can be looked
            // up; the argument passed does not change what refreshAuthActions checks.
            refreshAuthActions(false);
            // An id_source of 0, or a missing one, selects the add-list text; any other id selects
            // the edit-list text.
            setContentDescription(getString(getArguments().getLong("id_source", 0L) == 0L ? R.string.setting_sources_addlist_content_description : R.string.setting_sources_playlist_editlist_content_description));

            if (AppConfig.isAutoLoadEnabled()) {
                // The subtitle shows the url passed in the arguments, not the stored one loaded by
                // buildActions.
                setSubtitle(getArguments().getString("source_url"));
            }

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }


        /**
         * Works only when both the login row 7 and password row 8 exist and both values are
         * non-empty. It then parses credentials out of the current url: if any are found they
         * overwrite login and password through the setters and both rows are locked; otherwise
         * both rows are unlocked. Rows are never removed, only their enabled state changes.
         */
        public final void refreshAuthActions(boolean enabled) {
            GuidedAction ac = findActionById(7L);
            GuidedAction ap = findActionById(8L);
            if ((ac != null && ap != null) &&
                    !TextUtils.isEmpty(getLogin())
                    && !TextUtils.isEmpty(getLabel())) {
                // Credentials embedded in the source URL take precedence and lock the fields
                Pair<String, String> authApple = HttpHelper.parseCredentials(getSourceUrl());
                if (authApple != null) {
                    // The setters also redraw the descriptions of rows 7 and 8.
                    setLogin(authApple.first);
                    setLabel(authApple.second);
                    ac.setEnabled(false);
                    ap.setEnabled(false);
                } else {
                    ac.setEnabled(true);
                    ap.setEnabled(true);
                }
            }


        }

        /**
         * Resets every field to its default, overlays the stored PL row for an existing list, then
         * builds the rows in a fixed order: enable, TVG-ID mode, user agent, refresh, a data
         * heading, name, url, file pick and copy for a new list, and the auth block. Which rows
         * exist depends on isNew and on config flags. Because the fields are reset here, values
         * edited but not yet saved are lost whenever this method runs again.
         */
        public final List<GuidedAction> buildActions() {

            GuidedActionStylist ch_stylist = (GuidedActionStylist) getGuidedActionsStylist();
            ch_stylist.setLayoutMode(1);
            // Groups are registered on the stylist by action id before the rows they name are
            // built.
            ch_stylist.setActionGroup(8, new int[]{3, 5, 6});
            ch_stylist.setActionGroup(5, new int[]{11, 12});

            Context c = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(c));
            actions.add(ApplicationBase.createBackAction(c));
            String name = "";


            SQLiteDatabase db = BaseDbHelper.getInstance(c).getReadableDatabase();

            // getLong returns 0 for a missing argument, so a missing id also counts as a new list.
            sourceId = getArguments().getLong("id_source");
            isNew = sourceId == 0L;

            if (getArguments().containsKey("source_name")) {
                name = getArguments().getString("source_name");
            }

            if (getArguments().containsKey("source_url")) {
                // A present but null source_url stays null; getUrlDescription treats it like an
                // empty url.
                url = getArguments().getString("source_url");
            } else {
                url = "";
            }


            // Defaults for a new list; an existing list overwrites them from its stored row below,
            // while a failed lookup keeps them.
            login = "";
            typeApi = "m3u";
            label = "";
            refreshHours = 0;
            enabled = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";
            userAgent = "";
            userAgentFromSource = "";

            if (isNew) {
                // Counts existing PL rows to number the default name: with two lists already
                // stored the new one is named with " #3".
                Cursor cc = db.rawQuery("SELECT count(*) FROM sources WHERE type='PL'", null);
                int pls = 1;
                if (cc.moveToFirst()) {
                    pls += cc.getInt(0);
                }

                cc.close();
                // Provisional id for display only; Apply allocates a fresh id before inserting.
                sourceId = BaseDbHelper.nextSourceId(c);
                name = getString(R.string.source_channels_list_user) + " #" + pls;


            } else {
                // Matches both type PL and the id, so an id that belongs to another type finds
                // nothing and the defaults remain.
                Cursor c2 = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"PL", sourceId.toString()});

                if (c2.moveToFirst()) {
                    name = c2.getString(c2.getColumnIndex("name"));
                    url = c2.getString(c2.getColumnIndex("url"));
                    login = c2.getString(c2.getColumnIndex("login"));
                    label = c2.getString(c2.getColumnIndex("password"));
                    typeApi = c2.getString(c2.getColumnIndex("typeapi"));
                    // Only the value 1 counts as enabled.
                    enabled = c2.getInt(c2.getColumnIndex("enable")) == 1;
                    useLogo = c2.getInt(c2.getColumnIndex("isuse_logo")) == 1;


                    try {
                        // Seconds become whole hours by integer division: 7200 gives 2, 5400 gives
                        // 1 and 1800 gives 0. A missing column makes getColumnIndexOrThrow throw,
                        // and the interval then falls back to 1 hour.
                        refreshHours = c2.getInt(c2.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception e) {
                        refreshHours = 1;
                    }

                    catchupType = c2.getString(c2.getColumnIndex("catchup_type"));
                    catchupTime = c2.getLong(c2.getColumnIndex("catchup_time"));
                    catchupTemplate = c2.getString(c2.getColumnIndex("catchup_template"));
                    // Both user agent values pass through StringUtils.normalize before being kept.
                    userAgent = StringUtils.normalize(c2.getString(c2.getColumnIndex("useragent_items")));
                    userAgentFromSource = StringUtils.normalize(c2.getString(c2.getColumnIndex("useragent_items_fromsource")));
                    // The stored key is turned back into a mode; the row and dialog below show
                    // this mode.
                    tvgIdMode = TvgIdMode.getInstance(c2.getString(c2.getColumnIndex("mode_tvgid")));

                    long lastModified = c2.getLong(c2.getColumnIndex("last_modifed"));
                }
                // Closed whether or not a row was found.
                c2.close();
            }


            // For a new list all three flags are true; for an existing one each comes from its own
            // config check: one decides whether the enable row exists, one its stylist state, one
            // the builder's enabled flag.
            boolean enableEnable = (isNew) || (AppConfig.canToggleSources());
            boolean enableAction = (isNew) || AppConfig2.canDisableSources();
            boolean epgSettingsSourceEnable = (isNew) || AppConfig.canEditSourceState();


            if (enableEnable) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_list_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(epgSettingsSourceEnable)
                                .build()
                );


                // The stylist state of row 3 is set apart from the builder's enabled flag.
                ch_stylist.setActionEnabled(3, enableAction);
            }


            // The TVG-ID mode row exists only for a saved list.
            if (!isNew) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(5L)
                                .icon(tvgIdMode.getIconDrawable(c))
                                .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                                .description(tvgIdMode.getName(c))
                                .enabled(enabled)
                                .build()
                );
            }


            // The user agent row exists only when the feature is on, and its stylist state follows
            // a separate edit permission.
            if (AppConfig.isUserAgentEnabled()) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(15L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_useragent))
                                .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                                .description(getUserAgentDescription())
                                .enabled(enabled)
                                .build()
                );
                ch_stylist.setActionEnabled(15, AppConfig2.canEditUserAgent());
            }


            // The refresh row is always present; its description is the interval in hours.
            actions.add(
                    new GuidedAction.Builder(c)
                            .id(13L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_notearly))
                            .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build()
            );


            // A heading row before the name and url rows, with the same heading id as the group
            // rows of the list screen.
            actions.add(
                    new GuidedAction.Builder(c)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_datalist_group) + ":")
                            .build()
            );


            ArrayList<String> qqq = new ArrayList<String>();
            qqq.add(SourceConfig.SourceType.m3u.name());
            qqq.add(SourceConfig.SourceType.tolkun.name());

            String src[] = AppConfig.getServerListQuaternary();
            for (String s : src) {
                qqq.remove(s);
            }

            // The name row can be edited only for an existing, enabled list; a new list keeps the
            // generated name until Apply reads it from this row.
            actions.add(
                    new GuidedAction.Builder(c)
                            .id(1L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_list_name_title))
                            .description(name)
                            .enabled(!isNew && enabled)
                            .build()
            );

            // Described by getUrlDescription: the url, the not-defined text for an empty or null
            // url, or no description when urls are hidden.
            actions.add(
                    new GuidedAction.Builder(c)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString(R.string.setting_sources_list_url_title))
                            .description(getUrlDescription())
                            .enabled(enabled)
                            .build()
            );


            // Only a new list gets the pick-file row 11 and the copy-file row 12.
            if (isNew) {

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(11L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_file))
                                .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                                .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(12L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_file_clone))
                                .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                                .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                                .enabled(enabled)
                                .build()
                );


            }

            // The auth block: rows 222 and 333 are display-only, 7 and 8 edit the login and
            // password, and the stylist state of all four follows one permission.
            if (AppConfig.isAuthEnabled()) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_type))
                                .title(c.getString(R.string.setting_sources_authtype_title))
                                .description(c.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(7L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginDescription())
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(8L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getLabelDescription())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_key))
                                .title(c.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );
                // One call sets the stylist state of the password, login, key and type rows
                // together.
                ch_stylist.setActionsEnabled(AppConfig2.canEditAuth(), new Integer[]{8, 7, 333, 222});

            }
            return actions;
        }

        public String getUserAgentDescription() {
            // TextUtils.isEmpty covers null, so a missing agent also shows the default label.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);

        }


        public String getLoginDescription() {
            // An empty or null login shows the not-defined text.
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);

        }

        public String getUrlDescription() {
            // With urls hidden the method returns null, so the row is drawn without a description.
            if (AppConfig.isUrlVisible()) {
                return (TextUtils.isEmpty(url) ? getActivity().getResources().getString(R.string.not_define) : url);
            } else {
                return null;
            }

        }

        public String getLabelDescription() {
            // An empty or null password shows the not-defined text; a set password is shown as it
            // is.
            return !TextUtils.isEmpty(label) ? label : getActivity().getResources().getString(R.string.not_define);

        }


        /**
         * Packs the arguments read throughout the lifecycle: id_source, source_name, source_url,
         * logo_url and logo_res. logo_res must be a drawable resource, because onCreateGuidance
         * loads it directly as the guidance icon.
         */
        public static SourceEditFragment newInstance(long sourceId, int icon_res, String source_name, String source_url, String logo_url) {
            SourceEditFragment fragment = new SourceEditFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("id_source", sourceId);
            arguments.putString("source_name", source_name);
            arguments.putString("source_url", source_url);
            arguments.putString("logo_url", logo_url);
            arguments.putInt("logo_res", icon_res);
            fragment.setArguments(arguments);
            return fragment;
        }

        public String getLogin() {
            return login;
        }

        public String getLabel() {
            return label;
        }


        public void setLogin(String sub) {
            login = sub;
            // Requires row 7 to exist, since the result of findActionById is used without a check;
            // the position is looked up again to redraw the row.
            findActionById(7L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(7L));
        }

        public void setLabel(String auth_password) {
            label = auth_password;
            // Requires row 8 to exist, for the same reason as setLogin with row 7.
            findActionById(8L).setDescription(getLabelDescription());
            notifyActionChanged(findActionPositionById(8L));
        }

        public void setUrl(String url) {
            // The url is kept only when AppUtils.isLocalPath accepts it; a rejected value leaves
            // the field unchanged and shows a toast.
            if (AppUtils.isLocalPath(url) && AppUtils.isLocalPath(url)) {
                this.url = url;
                findActionById(2L).setDescription(getUrlDescription());
                notifyActionChanged(findActionPositionById(2L));
            } else {
                ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        public void showSaveDialog(String finalSourceUrl) {
            Context activity = getActivity();
            // Does nothing when the fragment is detached or has no activity, since the dialog
            // needs a context.
            if (!isAdded() || activity == null) {
                return;
            }


            // Without the save permission no dialog is shown.
            boolean unlock = AppConfig.canSaveSources();

            if (unlock) {
                // Holds the description of row 1, the list name, read before the dialog opens, so
                // a later rename does not change what is saved.
                String finalSourceUrl1 = findActionById(1L).getDescription().toString();
                DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title), activity.getResources().getString(R.string.savesource_title_description), activity.getResources().getString(R.string.save), activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // On confirm, the url passed to this method and the name read above go to
                        // SourceSaverWork with the default key.
                        SourceSaverWork.save(finalSourceUrl, finalSourceUrl1, DefaultValues.sourceKey);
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

        // Throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }


        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            this.buttonFocused = false;
            FragmentActivity activity = getActivity();
            // 22 is Lollipop MR1, so the runtime permission check runs from Android 6.0 on; a
            // result other than 0, PackageManager.PERMISSION_GRANTED, triggers the request.
            if (Build.VERSION.SDK_INT > 22) {
                boolean z = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0;
                if (z) {
                    // Request code 0 is passed to the activity; creating the actions does not wait
                    // for the answer.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                }
            }
            // The base class receives the list only after buildActions filled it.
            super.onCreateActions(actions, savedInstanceState);
        }

        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always added; its id 9 is GUIDEACTION_SAVE in the click switch.
            actions.add(new GuidedAction.Builder(getActivity()).id(9).title(getString(R.string.apply)).build());
            // Runs after onCreateActions within creation, so isNew was already set by
            // buildActions.
            if (!this.isNew) {
                this.sourceId = getArguments().getLong("id_source");
                // Looks for a P row with this id. When none exists, or its id_list is 0, the
                // Delete button is offered.
                Cursor list_cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", this.sourceId.toString()});
                int id_list = 0;
                if (list_cursor.moveToFirst()) {
                    id_list = list_cursor.getInt(list_cursor.getColumnIndex("id_list"));
                }
                list_cursor.close();
                if (id_list == 0) {
                    actions.add(new GuidedAction.Builder(getActivity()).id(10).title(getString(R.string.del)).build());
                }
            } else if (AppUtils.hasClipboardText(getActivity())) {
                // Paste is offered only for a new list and only while the clipboard holds text.
                actions.add(new GuidedAction.Builder(getActivity()).id(14).title(getString(R.string.paste)).build());
            }
            // Reload needs a saved list, the reload flag and a url that AppUtils.isUrl accepts.
            if (!this.isNew && AppConfig.isReloadEnabled() && AppUtils.isUrl(getSourceUrl())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(16).title(getString(R.string.reload)).build());
            }
        }

        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean createMode;
            // An id_source of 0 shows the add-list title and description; any other id shows the
            // stored name from the arguments and the edit description.
            if (getArguments().getLong("id_source") == 0) {
                createMode = true;
            } else {
                createMode = false;
            }
            // The guidance icon is the resource passed as logo_res; onResume may later replace it
            // with the downloaded logo.
            return new GuidanceStylist.Guidance(createMode ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"), getString(createMode ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_playlist_editlist_title_description), getString(R.string.setting_sources_playlist_title), AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        public static void callUpdateState(SourceEditFragment frag, boolean enabled) {
            // Static entry that forwards to refreshAuthActions.
            frag.refreshAuthActions(enabled);
        }

        public String getSourceUrl() {
            return this.url;
        }

        public static void setUrlChanged(SourceEditFragment fragment, boolean changed) {
            // Static setter used from the url dialog's callback.
            fragment.urlChanged = changed;
        }

        // Shows the list's url; the saved url of an existing list is imported again
        public void loadPlaylist(String url) {
            setSubtitle(url);
            // Only an unchanged url of a saved list schedules ListWork for sourceId; after an edit
            // the new url is only shown, and the import is scheduled by Apply.
            if (!urlChanged && !isNew) {
                ListWork.schedule(sourceId);
            }
        }


        /**
         * Dispatches on the clicked id. The name, url, file, auth, refresh and agent rows change
         * only fields and row descriptions; Apply (9) validates and writes to the database on a
         * worker thread; Delete (10) removes the list and everything linked to it; Reload (16)
         * calls loadPlaylist. The name, url and breadcrumb title are captured before the switch,
         * so Apply saves the values shown at click time.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            final Context context = getActivity();

            // Row 1 must exist; its description is where the name dialog keeps the edited name.
            final String playlistName = findActionById(GUIDEACTION_NAME).getDescription().toString();
            final String playlistUrl = getSourceUrl();
            final String titleBreadcrumb = getGuidanceStylist().getTitleView().getText().toString();

            int actionId = (int) action.getId();

            // Writable handle captured for the Apply thread below.
            final SQLiteDatabase db_1 = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

            switch (actionId)
            {
                case 16:
                    loadPlaylist(getSourceUrl());
                    break;

                // Offers the API types left after removing those named by the server list. An
                // unknown current type preselects index 0; with both types left and typeApi set to
                // tolkun, index 1 is preselected.
                case GUIDEACTION_TYPEAPI: {
                    ArrayList<String> typeApiList = new ArrayList<String>();
                    typeApiList.add(SourceConfig.SourceType.m3u.name());
                    typeApiList.add(SourceConfig.SourceType.tolkun.name());
                    String[] hideTypes = AppConfig.getServerListQuaternary();
                    for (String item : hideTypes) {
                        typeApiList.remove(item);
                    }

                    int checkedTypeApi = typeApiList.indexOf(typeApi);
                    if (checkedTypeApi == -1) {
                        checkedTypeApi = 0;
                    }

                    ToggleDialog typeapiDialog = ToggleDialog.newInstance(
                            titleBreadcrumb,
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),

                            Integer.valueOf(R.drawable.ic_guideaction_source_type_channels), null,
                            typeApiList.toArray(new String[typeApiList.size()]), checkedTypeApi, null);

                    typeapiDialog.setListener((identifier, bundle) -> {
                        // The identifier is the picked index into the filtered list, so it maps
                        // back to the same name.
                        typeApi = typeApiList.get(identifier);
                    });

                    ActionIconFragment.add(getFragmentManager(), typeapiDialog);
                }
                break;

                case 11: {
                    // Shows an info toast before the file browser opens.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    // The browser is filtered to txt files and starts from the current url.
                    FileBrowserFragment fileBrowserDialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                            getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                            "txt", playlistUrl);

                    fileBrowserDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File fileDir, FileBrowser.FileItem file) {
                            // The path is built from the folder and the file name joined by a
                            // slash.
                            String fileName = fileDir.toString() + "/" + file.getName();
                            if (AppUtils.isLocalPath(fileName)) {
                                // The browser is popped before setUrl updates row 2 of this
                                // screen.
                                getFragmentManager().popBackStack();
                                setUrl(fileName);
                            } else {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentFileDir, FileBrowser.FileItem file) {

                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowserDialog);
                }
                break;

                // Lets the user pick a txt file, copies it under a free name and points the url at
                // the copy.
                case GUIDEACTION_COPY_NEWFILE: {
                    FileBrowserFragment fileBrowserDialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "txt", playlistUrl);
                    fileBrowserDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File fileDir, FileBrowser.FileItem file) {
                            String fileName = fileDir.toString() + "/" + file.getName();
                            if (AppUtils.isLocalPath(fileName)) {
                                getFragmentManager().popBackStack();

                                File copyFile = null;
                                File file1 = new File(fileDir, file.getName());
                                String ext = StringUtils.getExtension(file.getName());

                                // Turns the file name into a template by replacing ".ext" with
                                // "-copy{s}.ext": list.txt becomes list-copy{s}.txt.
                                String templateFileRes = file.getName().replace(".".concat(ext), "-copy{s}.".concat(ext));
                                // Find the first free "-copy{n}" name and copy the file there
                                for (Integer s = 1; ; ++s) {
                                    // Tries list-copy1.txt, list-copy2.txt and so on in FileStore
                                    // until a name is free, then copies the chosen file there and
                                    // stops.
                                    copyFile = FileStore.getFile(templateFileRes.replace("{s}", s.toString()));
                                    if (!copyFile.exists()) {
                                        AppUtils.copyFile(file1, copyFile);
                                        break;
                                    }
                                }

                                if (copyFile != null) {
                                    // The url becomes the absolute path of the copy, subject to
                                    // setUrl's own check.
                                    setUrl(copyFile.getAbsolutePath());
                                }
                            } else {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentFileDir, FileBrowser.FileItem file) {

                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), fileBrowserDialog);
                }
                break;

                case GUIDEACTION_NAME:
                    // The name dialog starts from the current description of row 1; the new name
                    // is kept only in that row.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_name_title),
                        context.getString(R.string.setting_sources_list_name_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        findActionById(GUIDEACTION_NAME).getDescription().toString(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                findActionById(GUIDEACTION_NAME).setDescription(value);
                                notifyActionChanged(findActionPositionById(GUIDEACTION_NAME));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                // A name rejected by AppUtils.isSupportedSource keeps the dialog
                                // open with a toast.
                                if (!AppUtils.isSupportedSource(arg)) {
                                    ToastUtils.showToast(context, R.string.invalid_source_name);
                                    return false;
                                }

                                return true;
                            }
                        });

                    break;

                case GUIDEACTION_URL:
                    // The url dialog uses a text class with the uri variation and no suggestions.
                    DialogHelper.showInputDialog(
                        context,
                        context.getResources().getString(R.string.setting_sources_list_url_title),
                        context.getResources().getString(R.string.setting_sources_list_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getSourceUrl(),
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {

                                if (AppUtils.isUrl(value)) {
                                    ConnectionChecks.isOnline();
                                }
                                // After storing the value the url is marked changed, so
                                // loadPlaylist below only shows it and schedules nothing.
                                setUrl(value);
                                SourceEditFragment.setUrlChanged(SourceEditFragment.this, true);
                                loadPlaylist(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                // The value must pass both isLocalPath and isSupportedSource
                                // before onInput runs.
                                if (AppUtils.isLocalPath(arg) && AppUtils.isSupportedSource(arg)) {
                                    return true;
                                }

                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                        }
                    );
                    break;

                case GUIDEACTION_ENABLE:
                    // Toggle dialog seeded with the current enabled field.
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                        titleBreadcrumb,
                        getResources().getString(R.string.setting_sources_list_enable_title),
                        getResources().getString(R.string.setting_sources_list_enable_title_description),
                        getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                        Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                        null,
                        enabled,
                        null);

                    enableDialog.setListener((identifier, bundle) -> {
                        boolean isUsed = BaseDbHelper.isUrlTaken(requireActivity(), originalUrl);
                        boolean isDuplicated = isUsed;
                        // While the list is disabled, any choice is refused with a toast when
                        // isUrlTaken reports the url taken; otherwise the choice is applied.
                        if (!enabled && isDuplicated) {
                            ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        } else {
                            // Index 0 means on. The same value sets the usable state of rows 1, 2,
                            // 5, 12, 11, 13, 7, 8 and 15, whether or not each row exists here.
                            enabled = identifier == 0;
                            setActionEnabled(1L, enabled);
                            setActionEnabled(2L, enabled);
                            setActionEnabled(5L, enabled);
                            setActionEnabled(12L, enabled);
                            setActionEnabled(11L, enabled);
                            setActionEnabled(13L, enabled);
                            setActionEnabled(7L, enabled);
                            setActionEnabled(8L, enabled);
                            setActionEnabled(15L, enabled);
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;

                case GUIDEACTION_MODETVGID:
                    // Offers every mode with its icon, preselecting the current mode by its
                    // ordinal.
                    ToggleDialog modeTvgIdDialog = ToggleDialog.newInstance(
                        titleBreadcrumb,
                        getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                        getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                        getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),

                        Integer.valueOf(R.drawable.ic_guideaction_source_tvgid),
                        null, tvgIdMode.getArrNames(context), null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);

                    modeTvgIdDialog.setListener((identifier, bundle) -> {
                        // Only indices below the last one change the mode: with N modes, picks 0
                        // to N-2 apply and a pick of N-1 keeps the previous mode. The row is
                        // redrawn in every case.
                        if (TvgIdMode.values().length-1 > identifier) {
                            tvgIdMode = TvgIdMode.getInstanceByIndex(identifier);
                        }
                        GuidedAction guidedAction = findActionById(GUIDEACTION_MODETVGID);
                        guidedAction.setIcon(tvgIdMode.getIconDrawable(context));
                        guidedAction.setDescription(tvgIdMode.getName(context));
                        notifyActionChanged(findActionPositionById(GUIDEACTION_MODETVGID));
                    });

                    ActionIconFragment.add(getFragmentManager(), modeTvgIdDialog);
                    break;

                case 7:
                    // Login dialog starting from the current login; every value is accepted.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.login),
                        context.getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                setLogin(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 8:
                    // Password dialog starting from the current password; every value is accepted.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                        context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLabel(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                setLabel(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 13:
                    // The refresh dialog starts from the current hours and asks for a number.
                    DialogHelper.showInputDialog(context,
                        context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                        context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        String.valueOf(refreshHours),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                try {
                                    // A value parseInt rejects, such as an empty or out-of-range
                                    // entry, is logged and stored as 0 hours; the row shows the
                                    // parsed value.
                                    refreshHours = Integer.parseInt(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshHours = 0;
                                }
                                findActionById(13L).setDescription(String.valueOf(refreshHours));
                                notifyActionChanged(findActionPositionById(13L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 15:
                    // The dialog receives both the own agent and the one provided by the source;
                    // every value is accepted.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_useragent_title),
                        context.getString(R.string.setting_sources_list_useragent_title_description),
                        getUserAgentDescription(),
                        context.getString(R.string.save),
                        context.getString(R.string.cancel),
                        userAgent,
                        userAgentFromSource,
                        InputType.TYPE_CLASS_TEXT,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                // An empty answer keeps an empty agent, and the row then shows the
                                // default label.
                                userAgent = value;
                                findActionById(15L).setDescription(getUserAgentDescription());
                                notifyActionChanged(findActionPositionById(15L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 14:
                    // Moves focus to the url row first, so the pasted value is visible.
                    setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                    if (AppUtils.hasClipboardText(context)) {
                        String url = AppUtils.getClipboardText(context);
                        // Clipboard text is used only when isLocalPath accepts it; setUrl repeats
                        // that check.
                        if (AppUtils.isLocalPath(url)) {

                            setUrl(url);
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                    break;

                // Checks run in order and stop at the first failure, moving focus to the faulty
                // row: empty name, empty url, url rejected by isLocalPath, for a new list a url
                // already present in the EPG database, and finally isLocalPath together with
                // isSupportedSource.
                case GUIDEACTION_SAVE :
                    if (TextUtils.isEmpty(playlistName)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_NAME));
                        return;
                    }
                    if (TextUtils.isEmpty(playlistUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    if (!AppUtils.isLocalPath(playlistUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    if (isNew) {
                        if (EpgDatabaseHelper.hasSourceByUrl(getActivity(), playlistUrl)) {
                            ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                            return;
                        }
                    }
                    if (!(AppUtils.isLocalPath(playlistUrl) && AppUtils.isSupportedSource(playlistUrl))) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    // Shown before the thread starts and cancelled on the UI thread once the work
                    // is done.
                    final ProgressDialog progressDialog_1 = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    new Thread(() -> {
                        long resultId = -1L;
                        // All writes share one non-exclusive transaction; setTransactionSuccessful
                        // is reached only if no exception escapes, otherwise endTransaction rolls
                        // the writes back.
                        db_1.beginTransactionNonExclusive();

                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", playlistName);
                            values.put("url", playlistUrl);

                            // GUIDEACTION_ENABLE + 4 is 7, the login row, and + 5 is 8, the
                            // password row; credentials are written only when the auth block was
                            // built.
                            GuidedAction loginAction = findActionById(GUIDEACTION_ENABLE + 4);
                            if (loginAction != null) {
                                values.put("login", getLogin());
                            }

                            GuidedAction passwordAction = findActionById(GUIDEACTION_ENABLE + 5);
                            if (passwordAction != null) {
                                values.put("password", getLabel());
                            }

                            values.put("typeapi", typeApi);
                            values.put("enable", enabled ? 1 : 0);
                            // Hours become seconds: 6 hours store 21600.
                            values.put("refreshDescription", refreshHours * 60 * 60);
                            values.put("isuse_logo", useLogo ? 1 : 0);
                            values.put("catchup_type", catchupType);
                            values.put("catchup_time", catchupTime);
                            values.put("catchup_template", catchupTemplate);
                            values.put("mode_tvgid", tvgIdMode.getKey());

                            values.put("useragent_items", userAgent);

                            if (isNew) {
                                // A new id is taken inside the transaction, separate from the
                                // provisional one allocated in buildActions.
                                sourceId = BaseDbHelper.nextSourceId(context);
                                // id_visual continues the PL numbering from BaseDbHelper.
                                int type_visual = BaseDbHelper.getNextVisualId(context, "PL");

                                values.put("id_visual", type_visual);
                                values.put("type", "PL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                // priority is the id plus 1000: id 7 gets 1007.
                                values.put("priority", (sourceId + 1000L));

                                // insert returns the new row id, or -1 on failure, which the debug
                                // log then shows.
                                resultId = db_1.insert("sources", null, values);
                            } else {
                                try {
                                    // A failed update is only logged; the transaction still
                                    // commits whatever succeeded.
                                    db_1.update("sources", values, "id_source=?", new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // A second, smaller set is written to every source whose id_list
                                // is this list, so member sources share its enable, refresh, logo,
                                // agent and TVG-ID settings, and credentials when those rows
                                // exist.
                                values = new ContentValues();
                                values.put("enable", enabled ? 1 : 0);
                                values.put("refreshDescription", refreshHours * 60 * 60);
                                values.put("isuse_logo", useLogo ? 1 : 0);
                                values.put("useragent_items", userAgent);
                                values.put("mode_tvgid", tvgIdMode.getKey());

                                if (loginAction != null) values.put("login", getLogin());
                                if (passwordAction != null) values.put("password", getLabel());
                                try {
                                    db_1.update("sources", values, "id_list=?", new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            db_1.setTransactionSuccessful();

                        } finally {
                            // Logged in finally, so it runs even when a write throws; resultId
                            // stays -1 for an update.
                            AppUtils.logDebug("NOVAPLAY:FSourcesPL", (isNew ? "New" : "Update") + " list PL:" + playlistUrl + " " + sourceId + " " + resultId + " " + playlistName);
                            db_1.endTransaction();
                        }

                        // Reached only when no exception escaped the transaction block; it
                        // schedules the import for the new or updated list.
                        ListWork.schedule(sourceId);
                        if (getActivity() != null) {
                            // UI work is posted back to the main thread, and skipped entirely if
                            // the fragment has lost its activity.
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog_1 != null && progressDialog_1.isShowing()) {
                                    try {
                                        progressDialog_1.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Makes the list screen rebuild its rows when it resumes.
                                SourceSettingsFragment3.needsRefresh = true;

                                // Pops this editor when the back stack has entries, otherwise
                                // finishes the hosting activity.
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;

                case GUIDEACTION_SAVE+1 :
                    // Delete runs on a worker thread behind a progress dialog: EPG work is
                    // cancelled, EPG data linked to the url and its cached file are removed, then
                    // channels and streams, then the source rows, and finally the shared state is
                    // reloaded.
                    final ProgressDialog progressDialog_2 = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    new Thread(() -> {
                        // Cancelling tagged EPG work first keeps running jobs from working on data
                        // that is being removed.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        // Ids of the sources whose id_list is this list.
                        ArrayList<Long> listChannels = BaseDbHelper.getSourcesIdByListId(context, sourceId);
                        EpgDatabaseHelper.deleteLinkedSources(getActivity(), playlistUrl);
                        String epgFilehash = EpgDatabaseHelper.getSourceIdByList(getActivity(), sourceId.toString());
                        // When the lookup returns a hash, the cached file epg_<hash>.gz is
                        // deleted; an empty result deletes no file.
                        if (!epgFilehash.isEmpty()) {
                            FileStore.deleteFile("epg_" + epgFilehash + ".gz");
                        }

                        SQLiteDatabase epg_db = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();

                        // With no member sources the list's own id is cleaned; otherwise each
                        // member id is cleaned in turn.
                        if (listChannels.isEmpty()) {
                            ChannelsLiveData.getInstance().removeSource(sourceId);
                            epg_db.delete("epgsources", "id_list='" + sourceId + "'", null);

                            // Streams are deleted before channels because their selection reads
                            // the channels table through a subquery.
                            context.getContentResolver().delete(BaseContentProvider.streamsUri,"uid_channel IN (SELECT _id FROM channels WHERE id_source='" + sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.channelsUri,"id_source='" + sourceId + "'", null);

                        } else {
                            for(long id : listChannels) {
                                ChannelsLiveData.getInstance().removeSource(id);
                                epg_db.delete("epgsources", "id_list='" + id + "'", null);

                                context.getContentResolver().delete(BaseContentProvider.streamsUri,"uid_channel IN (SELECT _id FROM channels WHERE id_source='" + id + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.channelsUri,"id_source='" + id + "'", null);
                            }
                        }

                        // The source rows go after the data that refers to them.
                        BaseDbHelper.deleteSource(context, playlistUrl, sourceId);
                        EpgDatabaseHelper.deleteSourceByUrlOrId(context, playlistUrl, sourceId);
                        BaseDbHelper.renumberSourcesOfType(context, "P");

                        AppUtils.logDebug("NOVAPLAY:FSourcesPL", "Delete PL:" + playlistUrl);
                        // EPG data and the channel order and program list are reloaded only after
                        // all deletions finished.
                        EpgDatabaseHelper.clearAll(context);
                        ChannelOrderManager.getInstance().reload();
                        ProgramListLiveData.getInstance().reload();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog_2 != null && progressDialog_2.isShowing()) {
                                    try {
                                        progressDialog_2.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Same exit as after Apply: the list rebuilds on resume and this
                                // screen closes.
                                SourceSettingsFragment3.needsRefresh = true;

                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Editor for one single source of type P, or for whatever type its stored row has when it is
     * edited. It builds rows from the arguments and the database, keeps edits in fields, and on
     * Apply writes them in a transaction on a worker thread before refreshing channel data.
     * sourceType starts as P and is replaced by the stored type of an existing source; that value
     * then scopes the Delete button query, the update and the renumbering after a delete.
     */
    public static class PlaylistEditStep extends BaseGuidedFragment2 {
        /**
         * True while Apply, Delete or Paste has focus, maintained by onGuidedActionFocused.
         */
        public boolean buttonFocused;
        public String login;
        public String password;

        public String url;

        public String typeApi;
        public boolean useLogo;
        /**
         * For a new source buildActions sets a provisional id, and Apply allocates another before
         * inserting.
         */
        public Long sourceId;
        public boolean isNew;
        public boolean enabled;
        public Long catchupTime;
        public String catchupTemplate;
        /**
         * Interval in hours; stored multiplied by 3600.
         */
        public Integer refreshHours;
        public TvgIdMode tvgIdMode;
        public String catchupType;
        public String userAgent;
        public String userAgentFromSource;

        /**
         * Ids given to refreshActions on every resume: the enable row 3 and the TVG-ID row 5.
         */
        public int[] disabledActionIds = {3, 5};

        /**
         * Type written for a new source; for an existing one buildActions replaces it with the
         * stored type, such as PC.
         */
        public String sourceType = "P";
        public boolean validated;
        public String playlistName;
        /**
         * Set once the url dialog accepts a value; loadPlaylist then skips the channel reload.
         */
        public boolean urlChanged;


        public static void callRefreshAuthActions(PlaylistEditStep step, boolean enabled) {
            // Static entry that forwards to refreshAuth.
            step.refreshAuth(enabled);
        }

        public String getSourceUrl() {
            return url;
        }

        public static void setUrlChanged(PlaylistEditStep step, boolean changed) {
            // Static setter used from the url dialog's callback.
            step.urlChanged = changed;
        }

        // Shows the playlist's url; the saved url of an existing playlist is downloaded again
        public void loadPlaylist(String url) {
            setSubtitle(url);
            // Only an unchanged url of a saved source reloads its channels through
            // ChannelsLiveData; after an edit nothing reloads until Apply.
            if (!urlChanged && !isNew) {
                ChannelsLiveData.getInstance().loadSource(sourceId);
            }
        }


        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            buttonFocused = false;
            FragmentActivity activity = getActivity();
            // Runtime permission check from Android 6.0 on; the request does not block the
            // building of the actions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always the first button.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(9L)
                    .title(getString(R.string.apply))
                    .build());

            if (!isNew) {
                sourceId = getArguments().getLong("id_source");
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // Uses sourceType, which buildActions set during onCreateActions, so a PC source
                // is looked up as PC.
                Cursor cc = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{sourceType, sourceId.toString()});
                int id_list = 0;
                if (cc.moveToFirst()) {
                    id_list = cc.getInt(cc.getColumnIndex("id_list"));
                }
                cc.close();
                // Only sources that do not belong to a list can be deleted
                if (id_list == 0) {
                    // Delete is offered only when no matching row was found or its id_list is 0.
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(10L)
                            .title(getString(R.string.del))
                            .build());
                }
            } else {
                // A new source gets Paste when the clipboard holds text.
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(14L)
                            .title(getString(R.string.paste))
                            .build());
                }

            }
            // Reload here depends on canSaveSources, a saved source and a url accepted by
            // AppUtils.isUrl.
            if (!isNew && AppConfig.canSaveSources() && AppUtils.isUrl(getSourceUrl())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(16L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // An id of 0 or below gets the add title and description; the guidance icon is the
            // logo_res argument.
            boolean newSource = getArguments().getLong("id_source") <= 0L;
            return new GuidanceStylist.Guidance(newSource ?
                    getString(R.string.setting_sources_playlist_add_title) :
                    getArguments().getString("source_name"),
                    newSource ?
                            getString(R.string.setting_sources_playlist_add_title_description) :
                            getString(R.string.setting_sources_playlist_edit_title_description),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));

        }



        @Override
        public void onGuidedActionFocused(final GuidedAction action) {
            super.onGuidedActionFocused(action);

            long id = action.getId();
            // The ids are those of Apply, Delete and Paste; any other row clears the flag.
            buttonFocused = id == 9L ||
                    id == 10L ||
                    id == 14L;

        }

        @Override
        public void onResume() {
            super.onResume();

            showOnOff(3L, enabled);

            // Row 6 is built unconditionally by buildActions, so it can be updated without a null
            // check; this is where a type picked in the type dialog reaches the row.
            findActionById(6L).setDescription(typeApi);
            notifyActionChanged(findActionPositionById(6L));

            refreshActions(disabledActionIds);

            String logoUrl = getArguments().getString("logo_url");
            // A missing or empty logo_url skips the load and keeps the icon from logo_res.
            if (!TextUtils.isEmpty(logoUrl)) {

                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }

        }

        public static PlaylistEditStep newInstance(long sourceId, int logoRes, String source_name,
                                                   String source_url, String logo_url) {
            // Argument keys match those read by buildActions, onStart, onResume and
            // onCreateGuidance.
            PlaylistEditStep fragment = new PlaylistEditStep();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("source_name", source_name);
            args.putString("source_url", source_url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logoRes);
            fragment.setArguments(args);

            return fragment;
        }


        @Override
        public void onStart() {
            super.onStart();

            // Runs once the actions exist so rows 7 and 8 can be found.
            refreshAuth(false);

            // Ids of 0 or below select the add text.
            final boolean isNewSource = getArguments().getLong("id_source") <= 0;

            setContentDescription(getString(isNewSource ?
                    R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));

            // The subtitle shows the url from the arguments when the config flag asks for it.
            if (AppConfig.shouldLoadSourceUrl())
                setSubtitle(getArguments().getString("source_url"));
        }


        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }


        public void saveSource(final String url) {

            final Context activity = getActivity();
            // Nothing happens when the fragment is detached or has no activity.
            if (!isAdded() || activity == null) return;
            // Without the save permission no dialog is shown.
            if (!AppConfig.isSaveAllowed()) return;

            // The name is read from row 1 before the dialog opens, so the saved name is the one
            // shown now.
            final String name = findActionById(1L).getDescription().toString();

            DialogHelper.showConfirmDialog(activity,
                    activity.getResources().getString(R.string.savesource_title),
                    activity.getResources().getString(R.string.savesource_title_description),
                    activity.getResources().getString(R.string.save),
                    activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {

                            // On confirm the given url and that name go to SourceSaverWork with
                            // the default key.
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


        public void setPassword(String password) {

            this.password = password;
            // Requires row 8 to exist; the redraw uses its position looked up again.
            findActionById(8L)
                    .setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(8L));
        }


        public void setSourceUrl(String urlValue) {
            // Needs both isLocalPath and isSupportedSource; a rejected value leaves url unchanged
            // and shows a toast.
            if (AppUtils.isLocalPath(urlValue) && AppUtils.isSupportedSource(urlValue)) {
                url = urlValue;

                findActionById(2L).setDescription(getUrlText());
                notifyActionChanged(findActionPositionById(2L));

            } else {
                ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        public String getUseragentText() {

            // An empty or null agent shows the default label.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }

        public String getLoginText() {

            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUrlText() {

            // When isDbSupported is off the url row gets no description.
            if (!AppConfig.isDbSupported()) return null;

            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {

            return password;
        }

        public String getPasswordText() {

            // An empty or null password shows the not-defined text.
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {

            return login;
        }

        /**
         * Works only when rows 7 and 8 both exist and both login and password are non-empty; then
         * credentials parsed from the url override and lock them, and without any both rows are
         * unlocked. The argument does not change what is checked.
         */
        public final void refreshAuth(boolean enableOnly) {

            GuidedAction gActionLogin = findActionById(7L);
            GuidedAction gActionPassword = findActionById(8L);

            if (gActionLogin == null || gActionPassword == null || TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))
                return;

            // credentials embedded in the source lock the login and password fields
            Pair<String, String> pairAuth = HttpHelper.parseCredentials(getSourceUrl());

            if (pairAuth != null) {

                // The setters redraw rows 7 and 8 with the parsed values.
                setLogin(pairAuth.first);
                setPassword(pairAuth.second);

                gActionLogin.setEnabled(false);
                gActionPassword.setEnabled(false);

            } else {
                gActionLogin.setEnabled(true);
                gActionPassword.setEnabled(true);
            }


        }

        /**
         * Same shape as SourceEditFragment.buildActions for a single source: reset defaults, load
         * the stored row by id alone so any type can be edited, then build rows for enable, mode,
         * agent, refresh, a data heading, API type, name, url, file rows for a new source, and the
         * auth block.
         */
        public final List<GuidedAction> buildActions() {

            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[]{3, 5, 6});
            stylist.setActionGroup(5, new int[]{11, 12});

            final Context activity = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            SQLiteDatabase database = BaseDbHelper.getInstance(activity).getReadableDatabase();

            // Assigns sourceId and tests it in one step; 0, including a missing argument, means
            // new.
            isNew = (sourceId = getArguments().getLong("id_source")) == 0;

            String name = "";
            if (getArguments().containsKey("source_url")) {
                // A present but null source_url stays null; getUrlText then shows the not-defined
                // text.
                url = getArguments().getString("source_url");
            } else {
                url = "";
            }
            // Defaults for a new source, overwritten below when the stored row is found.
            login = password = "";
            refreshHours = 0;
            enabled = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();

            typeApi = SourceConfig.SourceType.m3u.name();
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";

            userAgent = "";
            userAgentFromSource = "";

            boolean isRefreshable = false;

            if (isNew) {

                // The default name counts P, PO, PC and PB rows: with five of them stored a new
                // source gets " #6".
                Cursor cursor = database.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PC' OR type='PB'", null);
                Integer count = cursor.moveToFirst() ? ((Integer) cursor.getInt(0)) + 1 : 1;
                cursor.close();

                // Provisional id; Apply allocates again for a new source.
                sourceId = BaseDbHelper.nextSourceId(activity);
                name = getString(R.string.source_channels_user) + " #" + count;

            } else {

                // Looks up by id only, unlike the list editor, so the type is read back from the
                // row.
                Cursor cursor = database.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {

                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;

                    try {
                        // Seconds to whole hours by integer division: 10800 gives 3; a missing
                        // column falls back to 1 hour.
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception ex) {
                        refreshHours = 1;
                    }

                    catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime = cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));

                    userAgent = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    userAgentFromSource = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

                    tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));

                    // A positive last_modifed value is what allows the name row to be edited
                    // below.
                    isRefreshable = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;

                    // The stored type replaces the default P and is used by the button query, the
                    // update and the delete.
                    sourceType = cursor.getString(cursor.getColumnIndex("type"));
                }
                cursor.close();
            }

            // For a new source all three flags are true; for an existing one they come from three
            // separate config checks.
            final boolean showEnableSource = isNew || AppConfig.isAdvancedMode();
            final boolean isEnableEnabled = isNew || FeatureConfig.isEpgEnabled();
            final boolean isEnableAllowed = isNew || AppConfig.isEnableAllowed();

            if (showEnableSource) {
                GuidedAction actionEnable = new GuidedAction.Builder(activity)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(isEnableAllowed)
                        .build();

                actions.add(actionEnable);

                // The stylist state of row 3 follows the EPG feature check, apart from the
                // builder's enabled flag.
                stylist.setActionEnabled(3, isEnableEnabled);
            }

            // Existing sources only, as in the list editor.
            if (!isNew) {

                GuidedAction actionEpgTvgId = new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(tvgIdMode.getIconDrawable(activity))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(activity))
                        .enabled(enabled)
                        .build();

                actions.add(actionEpgTvgId);
            }

            if (AppConfig.isUserAgentEnabled()) {

                GuidedAction actionSourceUseragent = new GuidedAction.Builder(activity)
                        .id(15L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUseragentText())
                        .enabled(enabled)
                        .build();

                actions.add(actionSourceUseragent);

                // The stylist state of the agent row follows a feature config value.
                stylist.setActionEnabled(15, FeatureConfig.getUseragentActionIds());
            }

            GuidedAction actionRefreshHours = new GuidedAction.Builder(activity)
                    .id(13L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build();

            // The refresh row is always present.
            actions.add(actionRefreshHours);

            // section header row
            GuidedAction actionSourceFieldType = new GuidedAction.Builder(activity)
                    .id(-Long.MAX_VALUE)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build();
            // Heading before the source fields, using the same heading id as elsewhere.
            actions.add(actionSourceFieldType);

            List<String> sourceTypeApi = new ArrayList<>();
            sourceTypeApi.add(SourceConfig.SourceType.m3u.name());
            sourceTypeApi.add(SourceConfig.SourceType.tolkun.name());

            final String[] apiTypes = AppConfig.getServerListQuaternary();
            for (final String item : apiTypes) {
                // The server list names types to drop; names not in the list are ignored by
                // remove.
                sourceTypeApi.remove(item);
            }


            // Row 6 is usable only when more than one type remains: dropping tolkun leaves only
            // m3u and the row is disabled.
            GuidedAction actionSourceType = new GuidedAction.Builder(activity)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_type_channels))
                    .title(getResources().getString(R.string.setting_sources_playlist_typeapi_title))
                    .description(typeApi)
                    .enabled(sourceTypeApi.size() > 1)
                    .build();
            actions.add(actionSourceType);

            // The name can be edited only when the stored row had a positive last_modifed and the
            // source is enabled; a new source never qualifies.
            GuidedAction actionSourceName = new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(name)
                    .enabled(isRefreshable && enabled)
                    .build();
            actions.add(actionSourceName);


            // The url row is disabled for PC sources and enabled for every other type.
            GuidedAction actionSourceUrl = new GuidedAction.Builder(activity)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrlText())
                    .enabled(!sourceType.equals("PC"))
                    .build();
            actions.add(actionSourceUrl);

            // Only new sources get the pick-file and copy-file rows.
            if (isNew) {

                GuidedAction actionSourceSelectFile = new GuidedAction.Builder(activity)
                        .id(11L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                        .enabled(enabled)
                        .build();

                actions.add(actionSourceSelectFile);

                GuidedAction actionSourceCopyFile = new GuidedAction.Builder(activity)
                        .id(12L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                        .enabled(enabled)
                        .build();

                actions.add(actionSourceCopyFile);
            }

            // Auth block built like in the list editor, with its stylist state from FeatureConfig.
            if (AppConfig.isAuthEnabled()) {

                GuidedAction actionFieldGroup = new GuidedAction.Builder(activity)
                        .id(-Long.MAX_VALUE)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(actionFieldGroup);

                GuidedAction actionAuthType = new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(actionAuthType);

                GuidedAction actionAuthLogin = new GuidedAction.Builder(activity)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enabled)
                        .build();
                actions.add(actionAuthLogin);

                GuidedAction actionAuthPassword = new GuidedAction.Builder(activity)
                        .id(8L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enabled)
                        .build();
                actions.add(actionAuthPassword);

                GuidedAction actionAuthKey = new GuidedAction.Builder(activity)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(actionAuthKey);

                stylist.setActionsEnabled(FeatureConfig.getAuthActionsKey(),
                        new Integer[]{Integer.valueOf(8), Integer.valueOf(7), Integer.valueOf(333), Integer.valueOf(222)});
            }
            return actions;
        }


        public void setLogin(String s) {
            login = s;

            // Requires row 7 to exist.
            findActionById(7L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(7L));


        }


        /**
         * Same dispatch as in SourceEditFragment, with row 6 choosing the API type and with Apply
         * and Delete adapted to a single source of sourceType. Name, url and breadcrumb title are
         * captured before the switch and used by Apply.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            final Context context = getActivity();

            String playlistName = findActionById(1).getDescription().toString();
            String playlistUrl = getSourceUrl();
            String playlistOrigin = getGuidanceStylist().getTitleView().getText().toString();

            int id = (int) action.getId();
            // Writable handle captured for the Apply thread.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            switch (id) {
                case 1:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_name_title),
                            context.getString(R.string.setting_sources_playlist_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(1).getDescription().toString(), new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String desc) {
                                    // A name rejected by isSupportedSource keeps the dialog open
                                    // with a toast.
                                    if (!AppUtils.isSupportedSource(desc)) {
                                        ToastUtils.showToast(context, R.string.invalid_source_name);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String desc) {
                                    findActionById(1).setDescription(desc);
                                    notifyActionChanged(findActionPositionById(1));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 2:
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title),
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getSourceUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String url) {
                                    // The url must pass both isLocalPath and isSupportedSource
                                    // before onInput runs.
                                    if (AppUtils.isLocalPath(url) && AppUtils.isSupportedSource(url))
                                        return true;
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }

                                @Override
                                public void onInput(String url) {
                                    if (AppUtils.isAbsolutePath(url)) ConnectionChecks.isOnline();
                                    // setSourceUrl checks the value again, then the url is marked
                                    // changed so loadPlaylist only shows it.
                                    setSourceUrl(url);
                                    PlaylistEditStep.setUrlChanged(PlaylistEditStep.this, true);
                                    loadPlaylist(url);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 3:
                    ToggleDialog toggleDialog = ToggleDialog.newInstance(playlistOrigin,
                            getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null,
                            this.enabled, null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int i, Bundle bundle) {
                            boolean exists = BaseDbHelper.isUrlTaken(requireActivity(), PlaylistEditStep.this.playlistName);

                            if (!enabled && exists) {
                                ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                            } else {
                                // Index 0 means on; the same value sets the usable state of rows
                                // 1, 2, 5, 12, 11, 13, 7, 8 and 15.
                                enabled = i == 0;
                                setActionEnabled(1, enabled);
                                setActionEnabled(2, enabled);
                                setActionEnabled(5, enabled);
                                setActionEnabled(12, enabled);
                                setActionEnabled(11, enabled);
                                setActionEnabled(13, enabled);
                                setActionEnabled(7, enabled);
                                setActionEnabled(8, enabled);
                                setActionEnabled(15, enabled);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 5:
                    toggleDialog = ToggleDialog.newInstance(playlistOrigin,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid, null,
                            tvgIdMode.getArrNames(context), null,
                            TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int i, Bundle bundle) {
                            // As in the list editor, a pick of the last index keeps the previous
                            // mode, and the row is redrawn regardless.
                            if (TvgIdMode.values().length - 1 > i) {
                                tvgIdMode = TvgIdMode.getInstanceByIndex(i);
                            }
                            GuidedAction guideAction = findActionById(5);
                            guideAction.setIcon(tvgIdMode.getIconDrawable(context));
                            guideAction.setDescription(tvgIdMode.getName(context));
                            notifyActionChanged(findActionPositionById(5));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 6:
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(SourceConfig.SourceType.m3u.name());
                    arrayList.add(SourceConfig.SourceType.tolkun.name());
                    for (String exclude : AppConfig.getServerListQuaternary()) {
                        arrayList.remove(exclude);
                    }

                    // An unknown current type preselects index 0.
                    int indexOf = arrayList.indexOf(typeApi);
                    if (indexOf == -1) {
                        indexOf = 0;
                    }
                    toggleDialog = ToggleDialog.newInstance(playlistOrigin, getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description), getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),
                            R.drawable.ic_guideaction_source_type_channels, null,
                            arrayList.toArray(new String[arrayList.size()]), indexOf, null);
                    // Stores the chosen type; row 6 shows it when onResume next runs.
                    toggleDialog.setListener((i, bundle) -> typeApi = arrayList.get(i));
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 7:
                    // Login dialog; every value is accepted and setLogin redraws row 7.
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
                                public void onInput(String login) {
                                    setLogin(login);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String login) {
                                    return true;
                                }
                            });
                    break;
                case 8:
                    // Password dialog; every value is accepted and setPassword redraws row 8.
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
                                public void onInput(String password) {
                                    setPassword(password);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String password) {
                                    return true;
                                }
                            });
                    break;
                case 9:
                    // Checks stop at the first failure and focus the faulty row: empty name, empty
                    // url, for a new source a url already in the database, and finally isLocalPath
                    // with isSupportedSource.
                    if (TextUtils.isEmpty(playlistName)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(1));
                        return;
                    } else if (TextUtils.isEmpty(playlistUrl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    } else {
                        // Duplicate urls are refused only for new sources; an edited source may
                        // keep its url.
                        if (isNew && BaseDbHelper.isUrlExists(getActivity(), playlistUrl)) {
                            ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                            setSelectedActionPosition(findActionPositionById(2));
                            return;
                        } else if (AppUtils.isLocalPath(playlistUrl) && AppUtils.isSupportedSource(playlistUrl)) {
                            final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                            new Thread(() -> {
                                // All writes share one transaction that commits only if
                                // setTransactionSuccessful is reached.
                                db.beginTransactionNonExclusive();
                                try {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("name", playlistName);
                                    contentValues.put("url", playlistUrl);
                                    // Credentials are written only when rows 7 and 8 were built.
                                    if (findActionById(7) != null)
                                        contentValues.put("login", getLogin());
                                    if (findActionById(8) != null)
                                        contentValues.put("password", getPassword());
                                    contentValues.put("typeapi", typeApi);
                                    contentValues.put("enable", enabled ? 1 : 0);
                                    // Hours to seconds: 2 hours store 7200.
                                    contentValues.put("refreshDescription", refreshHours * 3600);
                                    contentValues.put("isuse_logo", useLogo ? 1 : 0);
                                    contentValues.put("catchup_type", catchupType);
                                    contentValues.put("catchup_time", catchupTime);
                                    contentValues.put("catchup_template", catchupTemplate);
                                    contentValues.put("mode_tvgid", tvgIdMode.getKey());
                                    contentValues.put("useragent_items", userAgent);
                                    //update all picons
                                    try {
                                        ContentValues values = new ContentValues();
                                        // Picons of this source are enabled only when the source
                                        // is enabled and uses logos; a failure here is logged and
                                        // the other writes continue.
                                        values.put("enable", enabled && useLogo ? 1 : 0);
                                        db.update("picons", values, "id_source=?", new String[]{sourceId.toString()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A new source gets a fresh id and a generated name counted
                                    // from rows of its type, replacing the typed name: with three
                                    // P rows it becomes " #4".
                                    if (isNew) {
                                        sourceId = BaseDbHelper.nextSourceId(context);
                                        Cursor cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='" + sourceType + "'", null);
                                        int count = 1;
                                        if (cursor.moveToFirst()) {
                                            count = cursor.getInt(0);
                                            count++;
                                        }
                                        cursor.close();
                                        contentValues.put("name", getString(R.string.source_channels_user).concat(" #").concat(Integer.toString(count)));
                                        contentValues.put("id_visual", BaseDbHelper.getNextVisualId(context, sourceType));
                                        contentValues.put("type", sourceType);
                                        contentValues.put("id_source", sourceId);
                                        contentValues.put("visible", 1);
                                        // priority is the id plus 1000, as for lists.
                                        contentValues.put("priority", sourceId + 1000L);

                                        db.insert("sources", null, contentValues);
                                    } else {
                                        try {
                                            // The update is limited to the id and the type that
                                            // were loaded.
                                            db.update("sources", contentValues, "id_source=? AND type=?", new String[]{sourceId.toString(), sourceType});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    db.setTransactionSuccessful();
                                } finally {
                                    AppUtils.logDebug("VIEWCAST:FSourcesPL", "New/update PL:" + playlistUrl);
                                    db.endTransaction();
                                    // Reload runs in finally, even when the writes failed.
                                    ChannelsLiveData.getInstance().reload();
                                }
                                // These two run only if no exception escaped the transaction
                                // block.
                                ChannelOrderManager.getInstance().rebuild();
                                ChannelsLiveData.getInstance().refreshSource(sourceId);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                            try {
                                                progressDialog.cancel();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // The list screen rebuilds its rows when it resumes.
                                        needsRefresh = true;
                                        // Clear the guided fragment stack
                                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        } else if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    });
                                }
                            }).start();
                            // Ends the case; the other branches of Apply all return, so nothing
                            // falls through into Delete.
                            break;
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                            setSelectedActionPosition(findActionPositionById(2));
                            return;
                        }
                    }
                case 10:
                    // Delete runs behind a progress dialog on a worker thread, in the same order
                    // as in the list editor.
                    final ProgressDialog progressDelete = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    new Thread(() -> {
                        // Tagged EPG work is cancelled before the data it uses is removed.
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        ArrayList<Long> listSources = BaseDbHelper.getSourcesIdByListId(context, sourceId);
                        // the EPG sources of its url-tvg name the playlist as their list: its own channels go as well
                        if (!listSources.isEmpty()) listSources.add(sourceId);
                        EpgDatabaseHelper.deleteLinkedSources(getActivity(), playlistUrl);

                        // When this returns a hash, the cached epg_<hash>.gz file is removed; an
                        // empty result deletes no file.
                        String localPath = EpgDatabaseHelper.getSourceIdByList(getActivity(), sourceId.toString());

                        if (!localPath.isEmpty()) {
                            FileStore.deleteFile("epg_" + localPath + ".gz");
                        }

                        SQLiteDatabase epgDb = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();

                        // Without member sources only this source's channels, streams and EPG
                        // sources go; otherwise every id in the list, this one included, is
                        // cleaned.
                        if (listSources.isEmpty()) {
                            ChannelsLiveData.getInstance().removeSourceChannels(sourceId);
                            epgDb.delete("epgsources", "id_list='" + sourceId + "'", null);
                            // Streams go before channels because their condition selects through
                            // the channels table.
                            context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + sourceId + "'", null);
                        } else {
                            for (long source : listSources) {
                                ChannelsLiveData.getInstance().removeSourceChannels(source);
                                epgDb.delete("epgsources", "id_list='" + source + "'", null);
                                context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + source + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + source + "'", null);
                            }
                        }

                        BaseDbHelper.deleteSource(context, playlistUrl, sourceId);
                        EpgDatabaseHelper.deleteSourceByUrlOrId(context, playlistUrl, sourceId);
                        // Renumbers the remaining rows of this source's own type after the delete.
                        BaseDbHelper.renumberSourcesOfType(context, sourceType);

                        AppUtils.logDebug("VIEWCAST:FSourcesPL", "Delete PL:" + playlistUrl);
                        EpgDatabaseHelper.clearAll(context);
                        ChannelOrderManager.getInstance().rebuild();
                        ProgramListLiveData.getInstance().reload();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDelete != null && progressDelete.isShowing()) {
                                    try {
                                        progressDelete.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The list rebuilds on resume, and the editor then closes.
                                needsRefresh = true;
                                // Clear the guided fragment stack
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;
                case 11:
                    ToastUtils.showLong(context, R.string.toast_load_from_file);
                    // The picker is filtered to m3u and m3u8 files and starts from the current
                    // url.
                    FileBrowserFragment fileDialog = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                            getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                            "m3u|m3u8",
                            playlistUrl);
                    fileDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File currentDir, FileBrowser.FileItem file) {
                            final String localPath = currentDir.toString() + "/" + file.getName();
                            // Paths rejected by isLocalPath show a toast and leave the browser
                            // open.
                            if (!AppUtils.isLocalPath(localPath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            // The browser is popped before setSourceUrl applies its own check.
                            setSourceUrl(localPath);
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem file) {}
                    });
                    ActionIconFragment.add(getFragmentManager(), fileDialog);
                    break;
                case 12:
                    // Choose file To Copy Dialog
                    FileBrowserFragment copyFileDialog = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "m3u|m3u8",
                            playlistUrl);
                    // Same copy flow as in the list editor, for m3u files.
                    copyFileDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File currentDir, FileBrowser.FileItem file) {
                            final String localPath = currentDir.toString() + "/" + file.getName();
                            if (!AppUtils.isLocalPath(localPath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String filename = file.getName();
                            File filePath = null;
                            File src = new File(currentDir, filename);
                            String fileSuffix = StringUtils.getExtension(filename);
                            // Template from the name: tv.m3u becomes tv-copy{s}.m3u.
                            String fileExists = filename.replace(".".concat(fileSuffix), "-copy{s}.".concat(fileSuffix));

                            Integer i = 1;
                            boolean fileExist = true;
                            // Find the first free "-copyN" name in the cache and copy the file there
                            while (fileExist) {
                                // Tries tv-copy1.m3u, then tv-copy2.m3u and so on; the first name
                                // that does not exist receives the copy and ends the loop, leaving
                                // filePath on it.
                                filename = fileExists.replace("{s}", i.toString());
                                filePath = FileStore.getFile(filename);
                                fileExist = filePath.exists();
                                if (!fileExist) {
                                    AppUtils.copyFile(src, filePath);
                                }
                                i++;
                            }
                            if (filePath != null) {
                                // The url becomes the copy's absolute path, subject to
                                // setSourceUrl's check.
                                setSourceUrl(filePath.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem file) {}
                    });
                    ActionIconFragment.add(getFragmentManager(), copyFileDialog);
                    break;
                case 13:
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String hour) {
                                    try {
                                        // An entry parseInt rejects is logged and becomes 0 hours;
                                        // the row shows the stored value.
                                        refreshHours = Integer.parseInt(hour);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    findActionById(13).setDescription(String.valueOf(refreshHours));
                                    notifyActionChanged(findActionPositionById(13));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String name) {
                                    return true;
                                }
                            });
                    break;
                case 14:
                    setSelectedActionPosition(findActionPositionById(2));
                    if (AppUtils.hasClipboardText(context)) {
                        String clipboardText = AppUtils.getClipboardText(context);
                        // Accepted clipboard text leaves the case at once; rejected text shows a
                        // toast.
                        if (AppUtils.isLocalPath(clipboardText)) {
                            setSourceUrl(clipboardText);
                            break;
                        }
                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                    }
                    break;
                case 15:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUseragentText(), context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent, userAgentFromSource, InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String agentUser) {
                                    // An empty answer stores an empty agent, and the row then
                                    // shows the default label.
                                    userAgent = agentUser;
                                    findActionById(15).setDescription(getUseragentText());
                                    notifyActionChanged(findActionPositionById(15));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String useragent) {
                                    return true;
                                }
                            });
                    break;
                case 16:
                    // For a saved source with an unchanged url this reloads its channels.
                    loadPlaylist(getSourceUrl());
                    break;
            }
        }
    }


    /**
     * Settings for a build or operator list, PBL or POL, opened with the positive id. There is no
     * Apply button: each change is written immediately, both to the list's row and to every row
     * whose id_list is the list. Login, password, refresh and agent edits set the static changed
     * flag, which onDestroy consumes by reloading the source; the enable and mode edits set
     * needsRefresh for the list screen instead.
     */
    public static class ChannelUrlDialog extends BaseGuidedFragment2 {
        /**
         * Id of the shown list, set in buildActions and used by onDestroy to reload it.
         */
        public long f_id = 0L;
        public boolean enabled = true;
        public boolean useLogo = true;
        /**
         * Ids given to refreshActions on every resume: the enable row 1 and the TVG-ID row 3.
         */
        public int[] actionIds = {
                1,
                3
        };

        public String userAgent = "";
        public String userAgentFromSource = "";
        public String url = "";
        /**
         * Static, so shared by every instance: cleared when the guidance is created, set by login,
         * password, refresh and agent edits, consumed in onDestroy.
         */
        public static boolean changed;
        /**
         * Uses the keys name_source and url_source, unlike the two edit steps, which use
         * source_name and source_url.
         */
        public static ChannelUrlDialog newInstance(long id, String name, String url, String logo_url, int logo_res) {
            ChannelUrlDialog fragment = new ChannelUrlDialog();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name_source", name);
            args.putString("url_source", url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logo_res);
            fragment.setArguments(args);
            return fragment;
        }

        public String getUserAgentLabel() {
            // An empty agent shows the default label.
            return (TextUtils.isEmpty(userAgent)) ? getActivity().getResources().getString(R.string.def) : userAgent;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Creating the guidance starts a fresh session, so changes flagged by an earlier
            // dialog do not carry over.
            changed = false;
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_list_channels_cloud);
            // The cloud list icon is the fallback; a logo_res that fails to load is logged and the
            // fallback kept.
            if (getArguments()!=null&&getArguments().containsKey("logo_res")) {
                try {
                    icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_editlist_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    icon
            );
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Reloads the list only when one of the flagged edits happened, then clears the flag.
            if (changed) {
                changed = false;
                ChannelsLiveData.getInstance().reloadSource(f_id);
            }
        }

        /**
         * Re-reads enable, logo use and TVG-ID mode from the stored row on every click, so each
         * dialog starts from the database values. The id is narrowed to int and used directly in
         * the SQL text of every update below.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            final Context context = getActivity();
            final int id = (int) getArguments().getLong("id_source");
            final String title = getGuidanceStylist().getTitleView().getText().toString();
            TvgIdMode f_mode_tvgid = TvgIdMode.getDefault();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + id, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                f_mode_tvgid = TvgIdMode.getInstance(
                        cursor.getString(cursor.getColumnIndex("mode_tvgid"))
                );
            }
            cursor.close();
            switch ((int) action.getId()) {
                case 1:
                    // Captured so a pick equal to the starting value does nothing.
                    final boolean currentValue = enabled;
                    ToggleDialog enableDialog = ToggleDialog.newInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_list_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null
                    );
                    enableDialog.setListener((index, value) -> {
                        final boolean enableValue = (index == 0);
                        if (currentValue != enableValue) {
                            // The database work runs off the UI thread; only the row update is
                            // posted back.
                            new Thread(() -> {
                                boolean _enabled = enableValue;
                                boolean isEmpty = !BaseDbHelper.isUrlTaken(requireActivity(), url);
                                // Proceeds when the list was enabled or its url is not taken:
                                // turning a disabled list on while isUrlTaken reports its url
                                // shows the toast instead.
                                if (enabled || isEmpty) {
                                    ContentValues _values = new ContentValues();
                                    _values.put("enable", enableValue ? 1 : 0);
                                    db.update(
                                            "sources",
                                            _values,
                                            "id_source=" + id,
                                            null
                                    );
                                    // Member rows with this id_list get the same enable value.
                                    db.update(
                                            "sources",
                                            _values,
                                            "id_list=" + id,
                                            null
                                    );
                                    ChannelOrderManager.getInstance().notifyChanged();
                                    ChannelsLiveData
                                            .getInstance()
                                            .setEnabled(
                                                    id,
                                                    enableValue
                                            );
                                    enabled = _enabled;
                                    try {
                                        ContentValues values = new ContentValues();
                                        // Picons are enabled only when the list is enabled and
                                        // uses logos.
                                        values.put("enable", (enabled && useLogo) ? 1 : 0);
                                        db.update(
                                                "picons",
                                                values,
                                                "id_source=?",
                                                new String[]{String.valueOf(id)}
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            // Label index 0 is shown for on and 1 for off.
                                            findActionById(1L).setDescription(DefaultValues.getOnOffLabels()[!enableValue ? 1 : 0]);
                                            notifyActionChanged(findActionPositionById(1L));
                                            SourceSettingsFragment3.needsRefresh = true;
                                            // onResume rebuilds every row from the database, so
                                            // the other rows follow the new enabled state.
                                            onResume();
                                        });
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                                }
                            }).start();
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;
                case 3:
                    ToggleDialog dialog = ToggleDialog.newInstance(title,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            f_mode_tvgid.getArrNames(context),
                            null,
                            TvgIdMode.getIconsRes(),
                            f_mode_tvgid.ordinal(),
                            null
                    );
                    dialog.setListener((index, value) -> {
                        ContentValues values = new ContentValues();
                        // The picked index is stored by its key on the list row and on every
                        // member row.
                        values.put("mode_tvgid", TvgIdMode.getInstanceByIndex(index).getKey());
                        db.update(
                                "sources",
                                values,
                                "id_source=" + id,
                                null
                        );
                        db.update(
                                "sources",
                                values,
                                "id_list=" + id,
                                null
                        );
                        ChannelsLiveData.getInstance().refresh();
                        // Only the icon is redrawn here; the description follows on the next
                        // rebuild.
                        findActionById(3L).setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(index)));
                        notifyActionChanged(findActionPositionById(3L));
                        SourceSettingsFragment3.needsRefresh = true;
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                case 5:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_authlogin_title),
                            context.getString(R.string.setting_sources_authlogin_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    // Compared without case, so changing only the letter case of
                                    // the login is not saved.
                                    if (!getLogin().equalsIgnoreCase(value)) {
                                        setLogin(value);
                                        ContentValues values = new ContentValues();
                                        values.put("login", value);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        // Flags the list for reload when this dialog is destroyed.
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 6:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_authpassword_title),
                            context.getString(R.string.setting_sources_authpassword_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    // Compared without case, like the login.
                                    if (!getPassword().equalsIgnoreCase(value)) {
                                        setPassword(value);
                                        ContentValues values = new ContentValues();
                                        values.put("password", value);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 4:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(4L).getDescription().toString(),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    // Re-reads the id and opens a writable handle inside the
                                    // callback; an entry parseInt rejects is only logged, and
                                    // nothing is written or redrawn. Example: 3 hours store 10800.
                                    int id = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                    try {
                                        // Entered in hours, stored in seconds.
                                        int hours = Integer.parseInt(value);
                                        ContentValues values = new ContentValues();
                                        values.put("refreshDescription", hours * 3600);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        findActionById(4L).setDescription(String.valueOf(hours));
                                        notifyActionChanged(findActionPositionById(4L));
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 7:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_useragent_title),
                            context.getString(R.string.setting_sources_list_useragent_title_description),
                            getUserAgentLabel(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent,
                            userAgentFromSource,
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    // Case-insensitive comparison, so a change of case alone is
                                    // not saved.
                                    if (!userAgent.equalsIgnoreCase(value)) {
                                        userAgent = value;
                                        ContentValues values = new ContentValues();
                                        values.put("useragent_items", userAgent);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        findActionById(7L).setDescription(getUserAgentLabel());
                                        notifyActionChanged(findActionPositionById(7L));
                                        changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_playlist_editlist_content_description);
            // The type is derived from the logo resource passed in, so a list opened with the
            // cloud list icon counts as PO.
            String typeCode = SourceSettingsFragment3.getTypeCode(getArguments().getInt("logo_res"));
            // Each of the three types has its own auto-load flag; the url subtitle appears only
            // when that flag is on.
            boolean autoLoad = typeCode.equals("PB")
                    ? AppConfig.isPbLoadEnabled()
                    : typeCode.equals("PO")
                    ? AppConfig.isPoLoadEnabled()
                    : typeCode.equals("P")
                    ? AppConfig.isPLoadEnabled()
                    : false;
            if(autoLoad){
                setSubtitle(getArguments().getString("url_source"));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds every row from the database on each resume, which is how changes written in
            // the dialogs appear here.
            setActions(buildActions());
            refreshActions(actionIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader
                        .getInstance()
                        .load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        public void setLogin(final String login) {
            this.login = login;
            // Requires row 5 to exist.
            findActionById(5L).setDescription(getLoginLabel());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String login;

        public String getLoginLabel() {
            // An empty or null login shows the not-defined text.
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }
        public String getPassword() {
            return password;
        }

        public String password;

        public String getPasswordLabel() {
            // An empty or null password shows the not-defined text.
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        /**
         * Loads the list row by id and chooses permission flags per type: PB and P have their own,
         * every other type uses the general ones. Credentials parsed from the source name override
         * the stored ones and lock the login and password rows.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist actionsStylist = ((GuidedActionStylist) getGuidedActionsStylist());
            actionsStylist.setLayoutMode(1);
            actionsStylist.setActionGroup(0, new int[]{1});
            final Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // A missing argument gives 0, which matches no stored row, so the defaults remain.
            f_id = getArguments().getLong("id_source", 0L);
            Integer refreshDescription = 0;
            TvgIdMode f_mode_tvgid = TvgIdMode.getDefault();
            userAgent = "";
            userAgentFromSource = "";
            login = "";
            password = "";
            // Credentials given in the source name take precedence over the stored ones.
            Pair<String, String> credentials = HttpHelper.parseCredentials(getArguments().getString("name_source"));
            String type = "";
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            // When no row is found enabled and useLogo keep their last values, and url stays as it
            // was.
            final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + f_id, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                // Seconds to whole hours: 7200 shows 2.
                refreshDescription = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                // When the name holds credentials they replace the stored login and password.
                login = credentials != null ? credentials.first : cursor.getString(cursor.getColumnIndex("login"));
                password = credentials != null ? credentials.second : cursor.getString(cursor.getColumnIndex("password"));
                f_mode_tvgid = TvgIdMode.getInstance(
                        cursor.getString(cursor.getColumnIndex("mode_tvgid"))
                );
                userAgent = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentFromSource = StringUtils.normalize(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                type = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();
            boolean isActionEnabledEnable = AppConfig.isEnableActionShown();
            boolean isActionSubEnabledEnable = AppConfig2.isEnableActionSubVisible();
            boolean isActionEnabled = AppConfig.isEnableItemEnabled();
            boolean isAuthVisible = AppConfig.isAuthShown();
            boolean isAuthVisibleAlt = AppConfig.isAuthShown();
            // PB and P switch to their own flags; POL, PBL and other types keep the general ones.
            if(type.equals("PB")){
                isActionEnabledEnable = AppConfig.isPbEnableActionShown();
                isActionSubEnabledEnable = AppConfig2.isPbEnableSubVisible();
                isActionEnabled = AppConfig.isPbEnableActionEnabled();
                isAuthVisible = AppConfig.isPbAuthShown();
                isAuthVisibleAlt = AppConfig2.isPbAuthSubVisible();
            }else if(type.equals("P")){
                isActionEnabledEnable = AppConfig.isPEnableActionShown();
                isActionSubEnabledEnable = AppConfig2.isPEnableSubVisible();
                isActionEnabled = AppConfig.isPEnableActionEnabled();
                isAuthVisible = AppConfig.isPAuthShown();
                isAuthVisibleAlt = AppConfig2.isPAuthSubVisible();
            }
            // The enable row exists only when its show flag is set; its enabled state, next arrow
            // and stylist state come from the other two flags.
            if (isActionEnabledEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(isActionEnabled)
                        .hasNext(isActionEnabled)
                        .build()
                );
                actionsStylist.setActionEnabled(1, isActionSubEnabledEnable);
            }
            // The TVG-ID row is always present and usable only while the list is enabled.
            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(f_mode_tvgid.getIconDrawable(context))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(f_mode_tvgid.getName(context))
                    .hasNext(true)
                    .enabled(enabled)
                    .build()
            );
            // The agent row exists only when the agent is shown, with its stylist state from a
            // second flag.
            if (AppConfig.isUserAgentShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                        .description(getUserAgentLabel())
                        .enabled(enabled)
                        .build()
                );
                actionsStylist.setActionEnabled(7, AppConfig2.isUserAgentSubVisible());
            }
            // The refresh row is always present and shows whole hours.
            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshDescription.toString())
                    .enabled(enabled)
                    .build()
            );

            // The auth block appears when the per-type auth flag allows it.
            if (isAuthVisible) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build()
                );
                // Login and password rows are locked when the name supplied the credentials.
                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginLabel())
                        .enabled(enabled && credentials == null)
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordLabel())
                        .enabled(enabled && credentials == null)
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build()
                );
                // One call sets the stylist state of the four auth rows.
                actionsStylist.setActionsEnabled(isAuthVisibleAlt, new Integer[]{
                        6,
                        5,
                        333,
                        222
                });
            }
            return actions;
        }

        public void setPassword(final String password) {
            this.password = password;
            // Requires row 6 to exist.
            findActionById(6L).setDescription(getPasswordLabel());
            notifyActionChanged(findActionPositionById(6L));
        }

    }


    /**
     * Settings for a single build or operator source, PB or PO, opened from the list with the
     * negated id turned back positive. Like ChannelUrlDialog it writes each change at once, but
     * only to its own row. Refresh, agent, login and password edits set the static needsReload
     * flag, which onDestroy consumes by reloading the source; enable and mode edits set
     * needsRefresh for the list instead.
     */
    public static class PlaylistSourceStep extends BaseGuidedFragment2 {
        /**
         * Static, so shared by every instance: cleared in onCreateGuidance, set by the refresh,
         * agent, login and password edits, consumed in onDestroy.
         */
        public static boolean needsReload = false;

        public String url;
        public String login;
        public String password;
        public String userAgent;
        public String userAgentFromSource;
        public long sourceId;
        public boolean enabled;
        public boolean useLogo;

        /**
         * Ids given to refreshActions on every resume: the enable row 1 and the TVG-ID row 3.
         */
        public int[] visibleActionIds;


        public static PlaylistSourceStep newInstance(final long id, final String name, final String url, final String logo_url, final int logo_res) {
            PlaylistSourceStep f = new PlaylistSourceStep();

            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name_source", name);
            args.putString("url_source", url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logo_res);
            f.setArguments(args);

            return f;
        }


        public void setPassword(String password) {
            this.password = password;
            findActionById(6).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(6));
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(5));
        }

        public PlaylistSourceStep() {
            // Defaults for fields that buildActions overwrites only when the stored row is found.
            visibleActionIds = new int[] { 1, 3 };
            userAgent = "";
            userAgentFromSource = "";
            sourceId = 0;
            enabled = true;
            useLogo = true;
            url = "";
        }

        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Layout and grouping are set on the stylist before any row is built.
            stylist.setActionGroup(0, new int[]{1});

            final Context ctx = getActivity();

            final List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(ctx));
            actions.add(ApplicationBase.createBackAction(ctx));

            // A missing id gives 0, which matches no row, so the defaults remain.
            sourceId = getArguments().getLong("id_source", 0);
            String name = getArguments().getString("name_source");

            int refreshHours = 0;
            TvgIdMode mode = TvgIdMode.getDefault();
            userAgent = "";
            userAgentFromSource = "";
            login = "";
            password = "";
            String type = "";

            // login and password embedded in the source name, if any
            Pair<String, String> pair = HttpHelper.parseCredentials(name);
            // When the name holds credentials, the login and password rows are built locked.
            boolean haveUrlInName = 	pair != null;

            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

            // The id is a long and is written directly into the SQL text.
            String sql = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                useLogo = c.getInt(c.getColumnIndex("isuse_logo")) == 1;
                // Seconds to whole hours by integer division.
                refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / 3600;
                // Credentials from the name win over the stored ones.
                login = (pair == null ? c.getString(c.getColumnIndex("login")) : pair.first);
                password = (pair == null ? c.getString(c.getColumnIndex("password")) : pair.second);
                mode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
                userAgent = StringUtils.normalize(c.getString(c.getColumnIndex("useragent_items")));
                userAgentFromSource = StringUtils.normalize(c.getString(c.getColumnIndex("useragent_items_fromsource")));
                type = c.getString(c.getColumnIndex("type"));
                url = c.getString(c.getColumnIndex("url"));
            }

            c.close();

            //Флаги доступности
            boolean canEnable = AppConfig.canEnableSource();
            // PB and P switch every flag below except the agent flag to a per-type variant; any
            // other type, PO included, keeps the general ones.
            boolean canEnableLogo = AppConfig2.canEnableLogo();
            boolean canEditRefresh = AppConfig.canEditRefresh();
            boolean canEditInputAuthChange = AppConfig.canEditAuth();
            boolean canViewAuthKey = AppConfig.canEditAuth();
            boolean canUseUserAgent = AppConfig.canUseUserAgent();
            if (type.equals("PB")) {
                canEnable = AppConfig.canEnablePbSource();
                canEnableLogo = AppConfig2.canEnablePbLogo();
                canEditRefresh = AppConfig.canEditPbRefresh();
                canEditInputAuthChange = AppConfig.canEditPbAuth();
                canViewAuthKey = AppConfig2.canViewPbAuthKey();
            }
            else if (type.equals("P")) {
                canEnable = AppConfig.canEnablePSource();
                canEnableLogo = AppConfig2.canEnablePLogo();
                canEditRefresh = AppConfig.canEditPRefresh();
                canEditInputAuthChange = AppConfig.canEditPAuth();
                canViewAuthKey = AppConfig2.canViewPAuthKey();
            }

            // The enable row exists under one flag; its builder enabled state and next arrow
            // follow the refresh permission, and its stylist state the logo permission, exactly as
            // assigned above.
            if (canEnable) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(canEditRefresh)
                        .hasNext(canEditRefresh)
                        .build());

                stylist.setActionEnabled(1, canEnableLogo);
            }

            // The TVG-ID row is always present and usable only while the source is enabled.
            actions.add(new GuidedAction.Builder(ctx)
                    .id(3)
                    .icon(mode.getIconDrawable(ctx))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(mode.getName(ctx))
                    .hasNext(true)
                    .enabled(enabled)
                    .build());

            if (canUseUserAgent) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(7)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgent())
                        .enabled(enabled)
                        .build());

                // The stylist state of the agent row follows its own edit permission.
                stylist.setActionEnabled(7, AppConfig2.canEditUserAgent());
            }

            // Always present; shows the interval in whole hours.
            actions.add(new GuidedAction.Builder(ctx)
                    .id(4)
                    .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(String.valueOf(refreshHours))
                    .enabled(enabled)
                    .build());


            // The auth block appears only with the auth edit permission.
            if (canEditInputAuthChange) {


                actions.add(new GuidedAction.Builder(ctx)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build()
                );

                actions.add(new GuidedAction.Builder(ctx)
                        .enabled(false)
                        .id(222)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_type))
                        .title(ctx.getString(R.string.setting_sources_authtype_title))
                        .description(ctx.getString(R.string.auth_type_base))
                        .build());

                //Имя
                actions.add(new GuidedAction.Builder(ctx)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled && (!haveUrlInName))
                        .build());

                //Пароль
                actions.add(new GuidedAction.Builder(ctx)
                        .id(6)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled && (!haveUrlInName))
                        .build());


                actions.add(new GuidedAction.Builder(ctx)
                        .enabled(false)
                        .id(333)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_key))
                        .title(ctx.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .build());

                // One call sets the stylist state of the four auth rows from the key permission.
                stylist.setActionsEnabled(canViewAuthKey, new Integer[]{6, 5, 333, 222});


            }

            return actions;
        }

        public String getLoginOrDefault() {
            // An empty or null login shows the not-defined text.
            return (TextUtils.isEmpty(login) ? getActivity().getResources().getString(R.string.not_define) :  login);
        }

        public String getPasswordOrDefault() {
            // An empty or null password shows the not-defined text.
            return (TextUtils.isEmpty(password) ? getActivity().getResources().getString(R.string.not_define) :   password);
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }


        public String getUserAgent() {
            // An empty or null agent shows the default label.
            return (TextUtils.isEmpty(userAgent) ? getActivity().getResources().getString(R.string.def) : userAgent);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            //Build option
            actions.addAll(buildActions());
            // The base class receives the list only after buildActions filled it.
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Creating the guidance starts a fresh session, so a reload flagged earlier does not
            // carry over.
            needsReload = false;

            // The operator middleware icon is the fallback; a logo_res that fails to load is
            // logged and the fallback kept.
            Drawable d = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_middleware_operator);

            try {
                if (getArguments() != null && getArguments().containsKey("logo_res"))
                    d = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return new GuidanceStylist.Guidance(getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_edit_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title), d);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            // Reloads the source only when a flagged edit happened, then clears the flag.
            if (needsReload) {
                needsReload = false;
                ChannelsLiveData.getInstance().reloadSource(sourceId);
            }
        }


        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            SQLiteDatabase db;

            if (super.handleCommonAction(action))
                return;

            final Context ctx = getActivity();
            // The id is narrowed to int and reused in every update below.
            final int sourceId = (int) getArguments().getLong("id_source");
            String sourceName = getGuidanceStylist().getTitleView().getText().toString();

            TvgIdMode mode = TvgIdMode.getDefault();

            // Re-reads enable, logo use and TVG-ID mode from the stored row before every dialog.
            db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            String sql = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                useLogo = c.getInt(c.getColumnIndex("isuse_logo")) == 1;
                mode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
            }
            c.close();

            int actionId = (int) action.getId();
            switch (actionId) {

                case 1: //Включить/выключить
                    // Captured so a pick equal to the starting state does nothing.
                    boolean toggleOnStartState = enabled;
                    ToggleDialog tv = ToggleDialog.newInstance(sourceName, getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null,
                            enabled, null);

                    tv.setListener((state, data) -> {
                        boolean newState = (state == 0);

                        if (toggleOnStartState == newState)
                            return;

                        final boolean newEnable = newState;

                        new Thread(() -> {
                            // Same guard as in ChannelUrlDialog: proceed when the source was
                            // enabled or its url is not taken.
                            boolean notEmpty = !BaseDbHelper.isUrlTaken(PlaylistSourceStep.this.requireActivity(), url);

                            if (enabled || notEmpty) {

                                ContentValues cv = new ContentValues();
                                cv.put("enable", newEnable ? 1 : 0);
                                // Only this source's row is updated; no rows are selected by
                                // id_list here.
                                db.update("sources", cv, "id_source=" + sourceId, null);

                                // Clears the channel order here, whereas ChannelUrlDialog only
                                // notifies a change.
                                ChannelOrderManager.getInstance().clear();

                                ChannelsLiveData.getInstance().setSourceEnabled(sourceId, newEnable);
                                enabled = newEnable;

                                try { //Picons
                                    ContentValues cvPicon = new ContentValues();
                                    // Picons are enabled only when the source is enabled and uses
                                    // logos; a failure is logged and ignored.
                                    cvPicon.put("enable", (enabled && useLogo) ? 1 : 0);
                                    db.update("picons", cvPicon, "id_source=?", new String[]{String.valueOf(sourceId)});
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        // Index 0 is the on label and 1 the off label.
                                        findActionById(1).setDescription(DefaultValues.getOnOffLabels()[newEnable ? 0 : 1]);
                                        notifyActionChanged(findActionPositionById(1));
                                        needsRefresh = true;
                                        // onResume rebuilds the rows from the database, so the
                                        // other rows follow the new state.
                                        onResume();
                                    });
                                }
                            } else {

                                ToastUtils.showToast(PlaylistSourceStep.this.getActivity(), R.string.empty_playlist_exist);

                            }
                        }).start();
                    });

                    ActionIconFragment.add(getFragmentManager(), tv);
                    break;

                case 3: //TVG ID

                    ToggleDialog tm = ToggleDialog.newInstance(sourceName, getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid, null,
                            mode.getArrNames(ctx), null,
                            TvgIdMode.getIconsRes(), mode.ordinal(), null);

                    tm.setListener((state, data) -> {


                        // Writes through a writable handle obtained inside the callback.
                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        // The picked index is stored by its key on this source only.
                        cv.put("mode_tvgid", TvgIdMode.getInstanceByIndex(state).getKey());

                        writeIt.update("sources", cv, "id_source=" + sourceId, null);


                        ChannelsLiveData.getInstance().refresh();

                        //UPDATE OPTIONS GUI
                        findActionById(3).setIcon(AppCompatResources.getDrawable(ctx, TvgIdMode.getIconRes(state)));
                        notifyActionChanged(findActionPositionById(3));
                        // Only the icon is redrawn here; the list screen rebuilds on resume.
                        needsRefresh = true;

                    });

                    ActionIconFragment.add(getFragmentManager(), tm);
                    break;

                case 4: //Интервал обновления

                    // The dialog starts from row 4 and asks for a number.
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_playlist_refresh_title),
                            ctx.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel),
                            findActionById(4).getDescription().toString(),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    // Re-reads the id from the arguments; an entry parseInt
                                    // rejects is logged and nothing is written. Example: 4 hours
                                    // store 14400.
                                    int sourceId = (int) getArguments().getLong("id_source");
                                    final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                                    try {

                                        int s = Integer.parseInt(value);
                                        ContentValues cv = new ContentValues();
                                        cv.put("refreshDescription", s * 3600);
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);

                                        findActionById(4).setDescription(String.valueOf(s));
                                        notifyActionChanged(findActionPositionById(4));
                                        needsReload = true;

                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 7: //UserAgent
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_playlist_useragent_title),
                            ctx.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgent(), ctx.getString(R.string.save),
                            ctx.getString(R.string.cancel),
                            userAgent, userAgentFromSource,
                            InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    // Case-insensitive comparison, so a change of letter case
                                    // alone is not saved.
                                    if (!userAgent.equalsIgnoreCase(value)) {

                                        userAgent = value;

                                        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        ContentValues cv = new ContentValues();
                                        cv.put("useragent_items", userAgent);
                                        db.update("sources", cv, "id_source=" + sourceId, null);

                                        findActionById(7).setDescription(getUserAgent());
                                        notifyActionChanged(findActionPositionById(7));
                                        needsReload = true;
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 5: //Имя
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_authlogin_title),
                            ctx.getString(R.string.setting_sources_authlogin_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel), getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    // Compared without case, like the agent.
                                    if (!getLogin().equalsIgnoreCase(value)) {

                                        setLogin(value);

                                        ContentValues cv = new ContentValues();
                                        cv.put("login", value);
                                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);
                                        needsReload = true;
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 6: //Пароль

                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_authpassword_title),
                            ctx.getString(R.string.setting_sources_authpassword_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel), getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    // Compared without case, like the login.
                                    if (!getPassword().equalsIgnoreCase(value)) {

                                        setPassword(value);

                                        ContentValues cv = new ContentValues();
                                        cv.put("password", value);
                                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);
                                        needsReload = true;
                                    }

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();


            // Rebuilds every row from the database on each resume, so values written by the
            // dialogs show up here.
            setActions(buildActions());
            refreshActions(visibleActionIds);

            // A missing or empty logo_url keeps the icon from logo_res.
            final String logo = getArguments().getString("logo_url");

            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_playlist_edit_content_description);

            // The url subtitle shows for a cloud channels icon when canEditCloudUrl allows it and
            // for a build channels icon when canEditBuildUrl allows it; any other icon shows none.
            boolean canUserEditUrl = getArguments().getInt("logo_res") == R.drawable.ic_guideaction_source_channels_cloud_1
                    ? AppConfig.canEditCloudUrl()
                    : getArguments().getInt("logo_res") == R.drawable.ic_guideaction_source_channels_build_1 && AppConfig.canEditBuildUrl();

            if (canUserEditUrl)
                setSubtitle(getArguments().getString("url_source"));
        }

    }
}

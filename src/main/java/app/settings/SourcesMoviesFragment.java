/*
 * Builds the leanback guided-step settings screens for movie sources kept in the sources table: an
 * overview list, a reorder screen, and edit screens for user lists, user sources, operator lists
 * and operator sources. The outer fragment reads rows by type and turns each into a GuidedAction.
 * The action id is the row id for user rows and the negated row id for operator rows. Its click
 * handler reads that sign and the descriptionInputType marker to open the matching nested fragment
 * through that fragment's newInstance Bundle. User editors copy the row into fields in
 * buildActions, let dialogs change those fields and the action descriptions, and write everything
 * back in one transaction on Apply before asking MovieStore to refresh. Operator editors write
 * each change to the database as soon as a dialog returns, and rebuild their rows on every resume.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level movie sources screen. Its action list comes from buildActions, both when the fragment
 * first creates its actions and on every ProgramListLiveData emission. Per-row logos and hidden
 * flags are reapplied afterwards by updateActionStates: right after each observer rebuild, and on
 * every resume.
 */
public class SourcesMoviesFragment extends BaseGuidedFragment2 {

    /**
     * Raised to true by MovieOperatorListFragment and MovieOperatorFragment whenever their enable
     * toggle writes to the database. It is static, so every instance shares it and it outlives the
     * fragments that set it. Nothing in this class sets it back to false.
     */
    public  static boolean sourcesChanged = false;

    /**
     * Maps a source type code to a drawable resource, comparing case-insensitively. "FO" or "fo"
     * gives the movie cloud icon. "F" and any other value end on the movie manual icon, which is
     * also the starting value. A null type throws NullPointerException, because equalsIgnoreCase
     * is called on the argument itself.
     */
    public static int getTypeIcon(String sourceType) {
        int icon = R.drawable.ic_guideaction_source_movie_manual;
        if (sourceType.equalsIgnoreCase("FO")) {
            icon = R.drawable.ic_guideaction_source_movie_cloud;
        } else if (sourceType.equalsIgnoreCase("F")) {
            icon = R.drawable.ic_guideaction_source_movie_manual;
        }
        return icon;
    }

    /**
     * Returns the name exactly as given. MovieSortFragment passes every row title through it
     * before building that row's action.
     */
    public static String normalizeName(Context context, String name) {
        return name;
    }

    /**
     * Static entry used by the LiveData observer in onCreate. It reapplies logos and hidden rows
     * right after setActions has swapped in a freshly built list.
     */
    public static void refreshState(SourcesMoviesFragment sourceActivity) {
        sourceActivity.updateActionStates();
    }

    /**
     * Reports whether the movie sources screen has anything to offer. It returns true at once when
     * manual sources and user lists are both enabled, without looking at the data. Otherwise it
     * asks BaseDbHelper.hasSourcesOfTypes about "FO" and "F" under the current feature flags, and
     * then looks for in-use rows (isuse=1) of those types, one query per type. Any exception while
     * querying is printed, and the method then returns false.
     */
    public static boolean hasSources(Context context) {
        // The database is opened before any flag is checked, so it is obtained even when the first
        // check returns true.
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        if (AppConfig.isManualSourcesEnabled() && AppConfig.isUserListsEnabled()) return true;
        if (BaseDbHelper.hasSourcesOfTypes(db, AppConfig.isOperatorsEnabled(), AppConfig.isManualSourcesEnabled(),
                AppConfig.isSearchEnabled(),
                AppConfig.isSyncEnabled(),
                "FO", "F")) return true;
        // Declared outside the try so the finally block can close the last cursor opened, also
        // when a return inside the try leaves early.
        Cursor cursor = null;
        try {
            if (AppConfig.isOperatorsEnabled() && AppConfig.isOperatorListsEnabled()) {
                // Only existence matters here: moveToFirst is true when at least one in-use row of
                // this type exists, and the ORDER BY does not change that answer.
                cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"FO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            if (AppConfig.isManualSourcesEnabled() && AppConfig.isUserListsEnabled()) {
                cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"F"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception exp) {
            // A failed query is swallowed here. Control then reaches the final return false,
            // unless a true was already returned.
            exp.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgramListLiveData.getInstance().reload();
        ProgramListLiveData.getInstance().observe(this, new Observer<List<SourceConfig>>() {
            @Override
            public void onChanged(List<SourceConfig> streamConfigs) {
                setActions(buildActions(getActivity()));
                refreshState(SourcesMoviesFragment.this);
            }
        });
    }

    @Override
    public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_movies_title),
                getResources().getString(R.string.setting_sources_movies_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_movie));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // When the base class reports the action as handled, none of the routing below runs.
        if (super.handleCommonAction(action)) return;

        // The long id is narrowed to int for the switch. For ids inside int range the narrowed
        // value keeps its sign, so the sign test in the default branch sees the same sign as the
        // stored action id.
        int actionId = (int) action.getId();
        switch (actionId) {
            // The add-list row stores its icon resource in inputType. action.getInputType()
            // therefore becomes the logo_res argument of the new list editor. The empty name and
            // url plus id 0 select the add wording there.
            case 2147483644: {
                ActionIconFragment.add(getFragmentManager(),
                        MovieListFragment.newInstance(
                                0,
                                action.getInputType(),
                                "",
                                "",
                                null));
            }
            break;
            case 2147483645: {
                // The reorder screen reads the rows itself, so no arguments are passed to it.
                ActionIconFragment.add(getFragmentManager(), new MovieSortFragment());
            }
            break;

            case 2147483646: {
                new MovieSourceFragment();
                // New user sources start from id 0 with an empty name and url and no logo url,
                // which the editor reads as the add case.
                ActionIconFragment.add(getFragmentManager(), MovieSourceFragment.newInstance(
                        0,
                        "",
                        "",
                        null));
            }
            break;

            default:
                // non-negative ids are user sources, negative ids are operator sources
                String sourceName = action.getTitle() != null ? action.getTitle().toString() : "";
                String sourceDescription = action.getDescription() != null ? action.getDescription().toString() : "";
                // Positive ids come from the "FL" and "F" queries in buildActions, which keep
                // id_source as is. Negative ids come from the "FOL" and "FO" queries, which store
                // -id_source.
                if (actionId >= 0) {
                    // Only rows from the "FL" query set descriptionInputType to 55, so this picks
                    // list rows. The row's inputType carries the list icon chosen in buildActions
                    // and is passed on as the editor's logo resource. label2 becomes the url
                    // argument only when it is non-empty; otherwise null is passed.
                    if (action.getDescriptionInputType() == 55) { // user list
                        ActionIconFragment.add(getFragmentManager(), MovieListFragment.newInstance(
                                action.getId(),
                                action.getInputType(),
                                action.getTitle().toString(),
                                !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                getLogoUrl((long) actionId)));
                    } else {
                        // Rows from the "F" query arrive here. The positive action id is the
                        // database id_source and is passed unchanged, together with the row's
                        // title and description as name and url.
                        new MovieSourceFragment();
                        ActionIconFragment.add(getFragmentManager(), MovieSourceFragment.newInstance(
                                (long) actionId,
                                sourceName,
                                sourceDescription,
                                getLogoUrl((long) actionId)));
                    }
                } else {
                    // Negative ids carrying the 55 marker come from the "FOL" query.
                    // -action.getId() restores the positive id_source: action id -42 opens the
                    // list editor for row 42. getLogoUrl still receives the signed id.
                    if (action.getDescriptionInputType() == 55) { // operator list
                        ActionIconFragment.add(getFragmentManager(), MovieOperatorListFragment.newInstance(
                                -action.getId(),
                                action.getTitle().toString(),
                                !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                getLogoUrl((long) actionId),
                                action.getInputType()));
                    } else {
                        new MovieOperatorFragment();
                        // Rows from the "FO" query land here, and -actionId turns action -7 back
                        // into row 7 for the editor. getLogoUrl is given the negative id, the same
                        // key that updateActionStates passes to loadPicon for "FO" rows.
                        ActionIconFragment.add(getFragmentManager(), MovieOperatorFragment.newInstance(
                                -actionId,
                                sourceName,
                                sourceDescription,
                                getLogoUrl((long) actionId)));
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
    public void onResume() {
        super.onResume();
        updateActionStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_sources_movies_content_description);
        if (!TextUtils.isEmpty(AppConfig.getBannerUrl())) {
            setHeader(
                    AppConfig.getBannerUrl(),
                    getResources().getString(R.string.setting_sources_movies_title));
        }
    }

    /**
     * Walks every "F" and "FO" row. For each row it loads the logo when one is stored, and hides
     * the row when enable is not 1. Operator rows come back negated by the second SELECT, so the
     * ids match the action ids built in buildActions: an "F" row with id 7 maps to action 7, and
     * an "FO" row with id 7 to action -7. A failure is printed and leaves whatever state was
     * already applied.
     */
    public final void updateActionStates() {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.resetActions();
        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        // In a compound SELECT the result columns take their names from the first SELECT, so
        // "id_source" also names the negated column of the second half. UNION drops exact
        // duplicate rows; an "F" row and an "FO" row with the same positive id differ in sign, so
        // both survive.
        String query = "SELECT id_source, logo, enable FROM sources WHERE type=? " +
                "UNION " +
                "SELECT -id_source, logo, enable FROM sources WHERE type=?";
        Cursor cursor = null;
        try {
            // Bind order matters: the first ? belongs to the "F" half, the second to the "FO"
            // half.
            cursor = db.rawQuery(
                    query,
                    new String[]{"F", "FO"});
            // The return value is not needed. On an empty result isAfterLast is already true, so
            // the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndex("id_source"));
                String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                // Rows without a stored logo keep the icon that buildActions gave them.
                if (!TextUtils.isEmpty(logoUrl)) {
                    loadPicon(id, logoUrl, enabled);
                }
                if (!enabled) {
                    // Each disabled row is handed to the stylist on its own, as a one-element
                    // array, once per pass.
                    stylist.setHiddenIds(new Long[]{id});
                }
                cursor.moveToNext();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * Builds the top-level list in a fixed order. First come the header and back rows, then the
     * add-list and add-source rows, then the sort row. Next is an operator group, with "FOL" rows
     * followed by "FO" rows under one header. Last is a user group, with "FL" rows followed by "F"
     * rows under one header. Each section is gated by AppConfig flags. Row ids follow the sign
     * rule used by onGuidedActionClicked, and each row's enabled and hidden state is registered on
     * the stylist by id.
     */
    public List<GuidedAction> buildActions(Context context) {
        // The stylist collects enabled and hidden state keyed by action id. Every setActionEnabled
        // and setHiddenIds call below uses an id that also appears in this list.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        final List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));


        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;

        // The add rows exist only when manual sources and user lists are both enabled. The same
        // condition gates the user group further down.
        if (AppConfig.isManualSourcesEnabled() && AppConfig.isUserListsEnabled()) {

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2147483644L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                            .inputType(R.drawable.ic_guideaction_source_list_add)
                            .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                            .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                            .editable(false)
                            .hasNext(true)
                            .build()
            );
            // The int passed here has the same value as the long id above, so the state attaches
            // to the add-list row. That row is enabled only when adding is both allowed and
            // enabled.
            stylist.setActionEnabled(2147483644, ItemAccess.isAddAllowed() && ItemAccess.isAddEnabled());

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2147483646L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                            .title(context.getResources().getString(R.string.setting_sources_movies_add_title))
                            .description(context.getResources().getString(R.string.setting_sources_movies_add_title_description))
                            .editable(false)
                            .hasNext(true)
                            .build()
            );
            stylist.setActionEnabled(
                    2147483646,
                    ItemAccess.isAddAllowed() && ItemAccess.isAddEnabled());
        }

        // SORT //
        if (BaseDbHelper.hasSourcesOfTypes(db, AppConfig.isOperatorsEnabled(), AppConfig.isManualSourcesEnabled(), AppConfig.isSearchEnabled(), AppConfig.isSyncEnabled(), "FO", "F")) {
            // The sort row appears only when hasSourcesOfTypes finds something for "FO" or "F"
            // under the current flags.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2147483645L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                            .title(context.getResources().getString(R.string.setting_sources_movies_user_sort_title))
                            .description(context.getResources().getString(R.string.setting_sources_movies_user_sort_title_description))
                            .editable(false)
                            .hasNext(true)
                            .build()
            );
            // The enabled state repeats the same hasSourcesOfTypes call as the enclosing if, so it
            // is true unless the answer changes between the two calls.
            stylist.setActionEnabled(2147483645, BaseDbHelper.hasSourcesOfTypes(db, AppConfig.isOperatorsEnabled(), AppConfig.isManualSourcesEnabled(), AppConfig.isSearchEnabled(), AppConfig.isSyncEnabled(), "FO", "F"));
        }

        // Records whether the "FOL" rows already produced the operator group header, so that the
        // "FO" rows add one only when none exists.
        boolean operatorsWas = false;
        if (AppConfig.isOperatorsEnabled() && AppConfig.isOperatorListsEnabled()) {
            try {
                // Columns are selected in a fixed order, so index 0 is id_source and index 2 is
                // url. The builder below reads both by position.
                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{
                                "FOL"
                        }
                );
                // moveToFirst is true only when at least one "FOL" row exists. An empty result
                // therefore adds neither a header nor rows.
                if (cursor.moveToFirst()) {
                    operatorsWas = true;
                    // Group headers in every section use -Long.MAX_VALUE as their id and are built
                    // without icon or description.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-Long.MAX_VALUE)
                                    .title(context.getResources().getString(R.string.setting_sources_movies_operators_group) + ":")
                                    .editable(false)
                                    .build()
                    );

                    // One flag is read for the whole group. When operator items are not enabled,
                    // every row in it is built disabled and without the next arrow.
                    boolean isSourcesFull = AppConfig.isOperatorItemEnabled();

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean sourceEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // Every "FOL" row uses the same cloud list drawable.
                        // BitmapUtils.getStateDrawable picks its variant from the row's enable
                        // column.
                        Drawable icon = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1),
                                sourceEnabled);
                        int typeIcon = R.drawable.ic_guideaction_source_list_cloud_1;
                        // The row id is negated, so id_source 12 becomes action -12.
                        // descriptionInputType 55 marks the row for the operator list editor. The
                        // url appears as description only when cloud urls are visible, and the
                        // title gets the visual id prefix through withVisualId.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .icon(icon)
                                        .inputType(typeIcon)
                                        .title(withVisualId(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppConfig.isCloudUrlVisible() ? cursor.getString(2) : null)
                                        .enabled(isSourcesFull)
                                        .descriptionInputType(55)
                                        .hasNext(isSourcesFull)
                                        .build()
                        );
                        // A row whose enable is not 1 is hidden. Every operator row is enabled or
                        // disabled by the delete permission, keyed by the same negated id.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        stylist.setActionEnabled(
                                -cursor.getLong(0),
                                ItemAccess.isDeleteAllowed() && ItemAccess.isDeleteEnabled());
                        cursor.moveToNext();
                    }
                }

                // The first cursor is closed before the variable is reused, since the finally
                // block only sees the cursor assigned last.
                cursor.close();

                cursor = db.rawQuery(
                        "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{
                                "FO"});
                // When "FOL" rows already added the operator header, the "FO" rows join that group
                // instead of starting a second one.
                if (cursor.moveToFirst() && !operatorsWas) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-Long.MAX_VALUE)
                                    .title(context.getResources().getString(R.string.setting_sources_movies_operators_group) + ":")
                                    .editable(false)
                                    .build()
                    );
                }

                if (cursor.moveToFirst()) {
                    boolean isSourcesFull = AppConfig.isOperatorItemEnabled();

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean sourceEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        Drawable icon = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_movie_cloud_1),
                                sourceEnabled);
                        int typeIcon = R.drawable.ic_guideaction_source_movie_cloud_1;
                        // Built like the "FOL" rows but with the movie cloud icon and without
                        // descriptionInputType, so a click opens MovieOperatorFragment instead of
                        // the list editor.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-cursor.getLong(0))
                                        .icon(icon)
                                        .inputType(typeIcon)
                                        .title(withVisualId(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppConfig.isCloudUrlVisible() ? cursor.getString(2) : null)
                                        .enabled(isSourcesFull)
                                        .hasNext(isSourcesFull)
                                        .build()
                        );
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        stylist.setActionEnabled(
                                -cursor.getLong(0),
                                ItemAccess.isDeleteAllowed() && ItemAccess.isDeleteEnabled());
                        cursor.moveToNext();
                    }
                }
                // Closing here and again in finally does no harm, because the finally block checks
                // isClosed first.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // listsWas plays the same role for the user group header that operatorsWas plays for the
        // operator one.
        if (AppConfig.isManualSourcesEnabled() && AppConfig.isUserListsEnabled()) {
            boolean listsWas = false;
            // Ids of "FL" rows in display order. While list rows are built, its size is the index
            // into the icon array. Later, an "F" row whose id_list appears here takes the icon at
            // that position, so a list and its sources share an icon number.
            List<Long> listIds = new ArrayList<>();
            try {
                // SELECT * is used because user rows read their columns by name, including id_list
                // for the "F" rows below.
                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{
                                "FL"
                        }
                );
                if (cursor.moveToFirst()) {
                    listsWas = true;
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(-Long.MAX_VALUE)
                                    .title(context.getResources().getString(R.string.setting_sources_movies_users_group) + ":")
                                    .editable(false)
                                    .build()
                    );
                }

                if (cursor.moveToFirst()) {
                    boolean isSourcesEnabled = AppConfig.isUserItemEnabled();

                    // Nine list icons are used in turn; the tenth list starts again at the first
                    // icon.
                    Integer[] listUrlIcons = new Integer[]{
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

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The index is taken before the current id joins listIds. The first list
                        // uses index 0 (manual_1), the ninth uses index 8, and the tenth uses 9 %
                        // 9 = 0, back to manual_1.
                        Drawable icon = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, listUrlIcons[listIds.size() % listUrlIcons.length]), enabled);
                        // "FL" rows keep their positive id and carry descriptionInputType 55, so a
                        // click opens MovieListFragment. inputType holds the chosen icon, so the
                        // editor shows the same one.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                        .icon(icon)
                                        .inputType(listUrlIcons[listIds.size() % listUrlIcons.length])
                                        .title(withVisualId(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppConfig.isUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                        .enabled(isSourcesEnabled)
                                        .descriptionInputType(55)
                                        .hasNext(isSourcesEnabled)
                                        .build()
                        );
                        // The id is added after the builder, which keeps the icon index used above
                        // equal to this row's position among the lists.
                        listIds.add(cursor.getLong(cursor.getColumnIndex("id_source")));
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // User rows are enabled or disabled by the add permission, and hidden when
                        // enable is not 1. Both states are keyed by the positive id_source.
                        stylist.setActionEnabled(
                                cursor.getLong(cursor.getColumnIndex("id_source")),
                                ItemAccess.isAddAllowed() && ItemAccess.isAddEnabled());
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                cursor = db.rawQuery(
                        "SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{
                                "F"
                        }
                );
                // The user group header is added here only when no "FL" row created it.
                if (cursor.moveToFirst()) {
                    if (!listsWas) {
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(-Long.MAX_VALUE)
                                        .title(context.getResources().getString(R.string.setting_sources_movies_users_group) + ":")
                                        .editable(false)
                                        .build()
                        );
                    }
                }

                if (cursor.moveToFirst()) {
                    boolean isSourcesFull = AppConfig.isUserItemEnabled();

                    // A second set of nine icons in the same order as the list icons, so source
                    // icon k pairs with list icon k.
                    Integer[] listUrlIcons = new Integer[]{
                            R.drawable.ic_guideaction_source_movie_manual_1,
                            R.drawable.ic_guideaction_source_movie_manual_2,
                            R.drawable.ic_guideaction_source_movie_manual_3,
                            R.drawable.ic_guideaction_source_movie_manual_4,
                            R.drawable.ic_guideaction_source_movie_manual_5,
                            R.drawable.ic_guideaction_source_movie_manual_6,
                            R.drawable.ic_guideaction_source_movie_manual_7,
                            R.drawable.ic_guideaction_source_movie_manual_8,
                            R.drawable.ic_guideaction_source_movie_manual_9
                    };

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        boolean sourceEnabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int idVisual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                        // The starting icon comes from the row's type through getTypeDrawable and
                        // getTypeIcon. For "F" rows that is the movie manual icon.
                        Drawable icon = getTypeDrawable(context, cursor.getString(cursor.getColumnIndex("type")), sourceEnabled);
                        int typeIcon = getTypeIcon(cursor.getString(cursor.getColumnIndex("type")));
                        // sources that belong to a user list take the icon of that list
                        int listIndex = listIds.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        // Example: if id_list equals the third "FL" id in listIds, listIndex is 2
                        // and the source takes movie_manual_3, matching list_manual_3 on its list.
                        // An id_list not found in listIds gives -1, and the type icon stays.
                        // indexOf compares Long values with equals, so the boxing of getLong does
                        // not break the match.
                        if (listIndex != -1) {
                            icon = BitmapUtils.getStateDrawable(context,
                                    AppCompatResources.getDrawable(context, listUrlIcons[listIndex % listUrlIcons.length]), sourceEnabled);
                            typeIcon = listUrlIcons[listIndex % listUrlIcons.length];
                        }
                        // Plain "F" rows set no descriptionInputType, so a click on one of these
                        // positive ids opens MovieSourceFragment.
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                        .icon(icon)
                                        .inputType(typeIcon)
                                        .title(withVisualId(String.valueOf(idVisual), cursor.getString(cursor.getColumnIndex("name"))))
                                        .description(AppConfig.isUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                        .enabled(isSourcesFull)
                                        .hasNext(isSourcesFull)
                                        .build()
                        );
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        stylist.setActionEnabled(
                                cursor.getLong(cursor.getColumnIndex("id_source")),
                                ItemAccess.isAddAllowed() && ItemAccess.isAddEnabled());
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return actions;
    }

    /**
     * Prefixes the title with the visual id in square brackets and a space when the show-visual-id
     * preference is on and the id is non-empty: visual id "5" and name "News" give "[5] News".
     * Every caller here passes String.valueOf of an int, which is never empty, so for them only
     * the preference decides. When the prefix is applied, a null name throws NullPointerException
     * from concat.
     */
    public static String withVisualId(String visualId, String name) {
        if (PrefHelper.isVisualIdShown(ApplicationBase.getAppContext()) && !TextUtils.isEmpty(visualId)) {
            return "[".concat(visualId).concat("] ").concat(name);
        }
        return name;
    }

    /**
     * Combines getTypeIcon with BitmapUtils.getStateDrawable, so the type icon is drawn in its
     * enabled or disabled variant.
     */
    public static Drawable getTypeDrawable(Context context, String sourceType, boolean enabled) {
        return BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, getTypeIcon(sourceType)), enabled);
    }

    /**
     * Reorder screen for "FO" and "F" sources. A click picks up the selected row and checks it.
     * While a row is held, each focus move swaps it with the newly focused position. A second
     * click drops it and marks the list dirty. When the fragment is destroyed, a dirty list is
     * written back as priorities equal to list positions, and MovieStore is told to save.
     */
    public static class MovieSortFragment extends BaseGuidedFragment2 {

        /**
         * Message code used by scheduleRedraw. Since it removes any waiting copy before sending,
         * at most one such message is pending at a time.
         */
        private final static int REFRESH_FOCUS = 1;

        /**
         * Set only when a held row is dropped. onDestroy writes priorities only when it is true.
         */
        public boolean dirty;
        /**
         * Id of the held row, or -1 when nothing is held. onGuidedActionClicked switches between
         * the two states.
         */
        public long pendingId = -1L;
        /**
         * Previous focus position. onGuidedActionFocused raises it to at least 2 before swapping,
         * so the header and back rows at positions 0 and 1 never move.
         */
        public int lastPosition = 0;
        /**
         * Created in the constructor with no explicit Looper, so it is bound to the looper of the
         * thread that constructs the fragment. Its callback restores the selection after a swap.
         */
        public Handler mHandler;

        public MovieSortFragment() {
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
            // Any message delivered here puts the selection back on lastPosition, which by then is
            // the position the held row was swapped into.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    setSelectedActionPosition(lastPosition);
                    return true;
                }
            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            // Rows come from buildActions before the base class sets them up.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_movies_user_sort_title),
                    getResources().getString(R.string.setting_sources_movies_user_sort_title_description),
                    getResources().getString(R.string.setting_sources_movies_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (dirty) {
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                for (Integer position = 0; position < getActions().size(); position++) {
                    GuidedAction action = getActions().get(position);
                    db.execSQL(
                            "UPDATE sources SET priority=? WHERE id_source=?",
                            new String[]{String.valueOf(position), String.valueOf(action.getId())
                            });

                }
                MovieStore.getInstance(getContext()).save();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            if (pendingId == -1) {
                pendingId = (getActions().get(getSelectedActionPosition())).getId();
                action.setChecked(true);
            } else {
                pendingId = -1;
                action.setChecked(false);
                dirty = true;
            }
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            int position = getSelectedActionPosition();
            // The clamp keeps every swap away from the first two rows.
            if (lastPosition < 2) lastPosition = 2;
            // while an item is picked up, moving the focus moves the item
            if ((pendingId != -1) && (lastPosition != position)) {
                // getActions returns the list itself. Collections.swap changes it in place, and
                // the same list is then handed back to setActions.
                List<GuidedAction> tempActions = getActions();
                Collections.swap(tempActions, lastPosition, position);
                if ((getGuidedActionsStylist() != null) && (getGuidedActionsStylist().getActionsGridView() != null)) {
                    // With no diff callback, setActions replaces the whole list instead of diffing
                    // it. The callback is cleared only once the grid view exists.
                    setActionsDiffCallback(null);
                }
                setActions(tempActions);
                // Setting the actions moves the focus. The held row's new position is therefore
                // reselected 200 ms later through the handler.
                scheduleRedraw();
            }
            lastPosition = position;
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_movies_user_sort_content_description);
        }

        /**
         * Any restore still waiting is cancelled first, so fast repeated moves produce a single
         * restore 200 ms after the last one.
         */
        public void scheduleRedraw() {
            mHandler.removeMessages(REFRESH_FOCUS);
            mHandler.sendEmptyMessageDelayed(REFRESH_FOCUS, 200L);
        }

        /**
         * Reads "FO" and "F" rows through BaseDbHelper.querySources2, in the order it returns
         * them, and makes one checkable row per source. All rows use check set 1, which leanback
         * treats as one radio group. Ids are the raw id_source for both types, unlike the signed
         * ids of the top screen, because onDestroy writes priorities by id_source. An exception
         * while reading stops the loop, and the rows built so far are returned.
         */
        public List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(9);
            FragmentActivity context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor sources = null;
            try {
                sources = BaseDbHelper.querySources2(db, AppConfig.isSearchEnabled(), AppConfig.isSyncEnabled(), "FO", "F");
                sources.moveToFirst();
                while (!sources.isAfterLast()) {
                    boolean isSourcesEnabled = sources.getInt(sources.getColumnIndex("enable")) == 1;
                    long id = sources.getLong(sources.getColumnIndex("id_source"));
                    String logoUrl = sources.getString(sources.getColumnIndex("logo"));
                    // Url visibility follows the row type: "FO" rows use the cloud url setting,
                    // all other rows the plain url setting. A null type throws here, and the catch
                    // below ends the list.
                    boolean isUrl = sources.getString(sources.getColumnIndex("type")).equals("FO")
                            ? AppConfig.isCloudUrlVisible()
                            : AppConfig.isUrlVisible();
                    // Every row gets the "F" type icon whatever its type, drawn in its enabled or
                    // disabled variant. loadPicon is then called with the row's logo url under the
                    // same id.
                    GuidedAction.Builder actionBuilder = new GuidedAction.Builder(context)
                            .checkSetId(1)
                            .id(id)
                            .icon(getTypeDrawable(context, "F", isSourcesEnabled));
                    String guideTitle = sources.getString(sources.getColumnIndex("name"));
                    guideTitle = normalizeName(context, guideTitle);
                    GuidedAction action = actionBuilder
                            .title(guideTitle)
                            .description(isUrl ? sources.getString(sources.getColumnIndex("url")) : null)
                            .build();
                    actions.add(action);
                    loadPicon(
                            id,
                            logoUrl,
                            isSourcesEnabled);
                    sources.moveToNext();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (sources != null && !sources.isClosed()) {
                    sources.close();
                }
            }
            return actions;
        }
    }

    /**
     * Editor for one "FL" user list row, or for a new one when the id argument is 0. buildActions
     * loads the row into the fields below. The rows are 1 enable, 2 name, 3 url, 7 pick file, 8
     * copy file and 4 refresh hours, plus 5 login and 6 password when auth is visible. Dialogs
     * only change fields and descriptions; nothing reaches the database until Apply (10). Delete
     * (11) removes the list at once, and Paste (12) fills the url from the clipboard.
     */
    public static class MovieListFragment extends BaseGuidedFragment2 {

        /**
         * Working copy of the url. It is set by the url dialog, both file pickers and Paste, and
         * is written on Apply.
         */
        public String url;
        /**
         * Refresh interval in hours. The table holds seconds, so buildActions divides by 3600
         * (5400 seconds load as 1 hour) and Apply multiplies by 3600.
         */
        public Integer refreshHours;
        public String password;
        public boolean enabled;
        /**
         * True while the Apply, Delete or Paste button has focus. Reset to false each time the
         * actions are created.
         */
        public boolean buttonFocused;
        /**
         * Id of the edited row. For a new list buildActions fills it with nextSourceId, and Apply
         * asks nextSourceId again before inserting.
         */
        public Long sourceId;
        public String login;

        /**
         * Step ids handed to refreshActions on every resume.
         */
        public int[] stepIds = new int[]{1};

        /**
         * Static hook the url dialog uses to rerun updateAuth after the url changes.
         */
        public static void refreshAll(MovieListFragment sourceActivity) {
            sourceActivity.updateAuth();
        }

        @Override
        public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            guidedActionStylist.setLayoutMode(1);
            guidedActionStylist.setActionGroup(8, new int[]{1});
            guidedActionStylist.setActionGroup(5, new int[]{7, 8});

            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(
                    new GuidedAction.Builder(getActivity())
                            .id(10L)
                            .title(getString(R.string.apply))
                            .build());
            if (!isNewSource()) {
                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(11L)
                                .title(getString(R.string.del))
                                .build());
            } else {
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(
                            new GuidedAction.Builder(getActivity())
                                    .id(12L)
                                    .title(getString(R.string.paste))
                                    .build());
                }
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean isNewSource = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNewSource
                            ? getString(R.string.setting_sources_addlist_title)
                            : getArguments().getString("source_name"),
                    isNewSource
                            ? getString(R.string.setting_sources_addlist_title_description)
                            : getString(R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_movies_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;

            Context context = getActivity();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            final String name = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                // Position 0 of the toggle means on. The new state enables or disables every edit
                // row. Rows 5 and 6 are checked for null because they are built only when auth is
                // visible, while 2, 3, 4, 7 and 8 are always built. Nothing is written until
                // Apply.
                case 1: {
                    ToggleDialog dialog = ToggleDialog.newInstance(
                            name,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int position, Bundle data) {
                            MovieListFragment.this.enabled = position == 0;
                            findActionById(2L).setEnabled(MovieListFragment.this.enabled);
                            findActionById(3L).setEnabled(MovieListFragment.this.enabled);
                            findActionById(4L).setEnabled(MovieListFragment.this.enabled);
                            if (findActionById(5L) != null) findActionById(5L).setEnabled(MovieListFragment.this.enabled);
                            findActionById(7L).setEnabled(MovieListFragment.this.enabled);
                            findActionById(8L).setEnabled(MovieListFragment.this.enabled);
                            if (findActionById(6L) != null) findActionById(6L).setEnabled(MovieListFragment.this.enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 2: {
                    // The name lives only in the description of row 2. Apply reads it back from
                    // there, so an empty description blocks saving.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(2L),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setActionDescription(2L, value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 3: {
                    // validate rejects any value unless isLocalPath and isSupportedSource both
                    // accept it, and shows a toast on rejection. An accepted value replaces url,
                    // after which updateAuth runs again against the new url.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    if (!AppUtils.isLocalPath(value) || !AppUtils.isSupportedSource(value)) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    if (AppUtils.isLocalPath(value)) {
                                        ConnectionChecks.isOnline();
                                    }
                                    setUrl(value);
                                    refreshAll(MovieListFragment.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 4: {
                    // The number is parsed in onInput: "12" gives 12. An empty or non-numeric
                    // entry, or one beyond int range, throws and falls back to 0. The row then
                    // shows the resulting number.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_refresh_title),
                            context.getString(R.string.setting_sources_movies_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    try {
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    setActionDescription(4L, String.valueOf(refreshHours));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 5: {
                    // setLogin updates the field and the description of row 5. The value is saved
                    // with the rest on Apply, and only while row 5 exists.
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setLogin(value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 6: {
                    // setPassword makes the entered text the description of row 6 through
                    // getPasswordText. Apply stores it only while row 6 exists.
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 7: {

                    // The browser lists "txt" files and starts from the current url. A chosen file
                    // becomes directory + "/" + name. If that is not a local path, a toast is
                    // shown and the browser is not popped; otherwise the browser is popped and the
                    // path becomes the url. updateAuth is not rerun here.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);

                    FileBrowserFragment dialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_movies_sourceselectfile_title),
                            getString(R.string.setting_sources_movies_sourceselectfile_title_description),
                            getString(R.string.setting_sources_movies_sourceselectfile_content_description),
                            "txt",
                            getUrl());
                    dialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(url);
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 8: {

                    // Copies the chosen "txt" file into app storage under a new name and makes the
                    // copy's absolute path the url. The browser starts with an empty path.
                    FileBrowserFragment dialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_movies_sourcecopyfile_title),
                            getString(R.string.setting_sources_movies_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_movies_sourcecopyfile_content_description),
                            "txt",
                            "");
                    dialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String name = item.getName();
                            File source = new File(directory, name);
                            String extension = StringUtils.getExtension(name);
                            // Example: "movies.txt" has extension "txt", giving the pattern
                            // "movies-copy{s}.txt". The loop then tries movies-copy1.txt,
                            // movies-copy2.txt and so on. String.replace changes every occurrence
                            // of "." + extension in the name, not only the last one.
                            String pathPatternCopy = name.replace("." + extension, "-copy{s}." + extension);
                            Integer indexCopy = 1;
                            boolean isNeedSearchIndex = true;
                            File filePlayer = null;
                            // find the first free "-copyN" name and copy the file there
                            while (isNeedSearchIndex) {
                                // Each candidate name is resolved by FileStore.savedAppFile. The
                                // first candidate that does not exist yet receives the copy and
                                // ends the search.
                                filePlayer = FileStore.savedAppFile(pathPatternCopy.replace("{s}", indexCopy.toString()));
                                if (!filePlayer.exists()) {
                                    isNeedSearchIndex = false;
                                    AppUtils.copyFile(source, filePlayer);
                                }
                                indexCopy++;
                            }
                            // The loop body runs at least once, so filePlayer has been assigned
                            // before this check.
                            if (filePlayer != null) {
                                setUrl(filePlayer.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 11: {
                    // MovieStore drops the list first. BaseDbHelper.deleteSource then removes it
                    // by url and id, and the editor closes. There is no confirmation step.
                    MovieStore.getInstance(context).remove(sourceId);
                    BaseDbHelper.deleteSource(context, this.url, this.sourceId);
                    getFragmentManager().popBackStack();
                }
                break;
                case 10: {

                    // Apply runs its checks in order and stops at the first failure, focusing the
                    // row to correct. The order is: a url already stored (new lists only), an
                    // empty name, an empty url, a non-local url, then an unsupported url. The
                    // fourth check already requires a local path, so the fifth can only fail on
                    // isSupportedSource. The break leaves the switch.
                    if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    if (TextUtils.isEmpty(getActionDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                    } else if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                    } else if (!AppUtils.isLocalPath(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                    } else if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                    } else {
                        // The insert or update runs in a transaction. endTransaction in the
                        // finally block commits only when setTransactionSuccessful was reached,
                        // and rolls back otherwise.
                        db.beginTransactionNonExclusive();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", getActionDescription(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours become seconds, so 2 becomes 7200. The product is an int, so
                            // 596524 hours or more wraps around.
                            values.put("refreshDescription", refreshHours * 3600);
                            // Login and password are written only when their rows were built. With
                            // auth hidden, an update keeps the stored values.
                            if (findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }
                            if (findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }
                            if (isNewSource()) {
                                // A fresh id is taken at save time, replacing the one held since
                                // buildActions. New rows get last_modifed 0, type "FL", visible 1
                                // and a priority of id plus 1000, so id 17 gets priority 1017.
                                // buildActions enables the name row only when last_modifed is
                                // above 0, so a list reopened after this insert shows its name row
                                // disabled until that column changes.
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("type", "FL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000L);
                                db.insert("sources", null, values);
                            } else {
                                // The update is limited to this id with type "FL", so a row of
                                // another type with the same id is untouched.
                                db.update("sources", values, "id_source=? AND type=?", new String[]{sourceId.toString(), "FL"});
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            // Logged in the finally block, so the line is written whether or not
                            // the transaction committed.
                            Log.w("TVAPP:FSourcesMovies", "New/update source Movies " + sourceId);
                            db.endTransaction();
                            if (AppUtils.isLocalPath(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }
                        // MovieStore refreshes this id after the commit. The editor then pops
                        // itself, or finishes the activity when the back stack is empty.
                        MovieStore.getInstance(context).refresh(sourceId);
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
                break;
                case 12: {
                    // Paste moves focus to the url row and copies clipboard text into url without
                    // validation; Apply checks it later.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context))
                        setUrl(AppUtils.getClipboardText(context));
                }
                break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            // buttonFocused is true exactly when the focused action is button 10, 11 or 12.
            buttonFocused = action.getId() == 10
                    || action.getId() == 11
                    || action.getId() == 12;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            // On every resume, row 1's description is rewritten from DefaultValues.getOnOffLabels,
            // index 0 for on and 1 for off, so the result of the toggle dialog shows once it
            // closes. The guidance icon is replaced by the logo when a logo url argument was
            // passed.
            super.onResume();
            GuidedAction action = findActionById(1L);
            if (action != null) {
                action.setDescription(
                        DefaultValues.getOnOffLabels()[this.enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(stepIds);
            String iconUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            // updateAuth runs as the screen starts. The subtitle shows the source_url argument
            // when urls are visible; onGuidedActionClicked passes null there when the row had no
            // label2.
            super.onStart();
            updateAuth();
            setContentDescription(getString((getArguments().getLong("id_source") == 0)
                    ? R.string.setting_sources_movies_user_add_content_description
                    : R.string.setting_sources_movies_user_edit_content_description));
            if (AppConfig.isUrlVisible())
                setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Acts only when both auth rows exist and both login and password are already non-empty.
         * The url is then parsed for credentials. If a pair is found, it overwrites login and
         * password and disables both rows; otherwise both rows are enabled. If either field is
         * empty, nothing changes.
         */
        public final void updateAuth() {
            GuidedAction userAction = findActionById(5L);
            GuidedAction passAction = findActionById(6L);
            if ((userAction != null) && (passAction != null) && !(TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))) {
                Pair<String, String> auth = HttpHelper.parseCredentials(getUrl());
                if (auth != null) {
                    setLogin(auth.first);
                    setPassword(auth.second);
                    userAction.setEnabled(false);
                    passAction.setEnabled(false);
                } else {
                    userAction.setEnabled(true);
                    passAction.setEnabled(true);
                }
            }
        }

        /**
         * Decided from the id argument, not from the sourceId field. It therefore stays true for a
         * new list even after buildActions has stored a generated id in sourceId.
         */
        public final boolean isNewSource() {
            return (getArguments().getLong("id_source") == 0);
        }

        /**
         * Resets every field to its default, then either prepares a new list or loads the stored
         * row by id. Rows are built in a fixed order: enable (optional), name, url, pick file,
         * copy file, refresh, then the auth group when auth is visible. Per-row enabled flags
         * combine the loaded enable state with AppConfig, ItemAccess and the row's last_modifed
         * value.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            boolean sourceItemEnabled = false;

            sourceId = getArguments().getLong("id_source");
            String sourceName = "";
            enabled = true;
            refreshHours = 0;
            url = "";
            login = "";
            password = "";
            if (isNewSource()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // The default name appends the current count of "FL" rows, so with three lists
                // already stored the new one is proposed as "... #3".
                sourceName = getString(R.string.source_movies_list_user) + " #" + String.valueOf(BaseDbHelper.countSources(context, "FL"));
            } else {
                // The row is looked up by id alone. If none is found, the defaults set above stay
                // in place.
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    sourceName = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Integer division drops partial hours: 5400 seconds gives 1, and 3599 gives
                    // 0.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // Only rows with last_modifed above 0 let the name row be edited.
                    sourceItemEnabled = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }
            // A new list always shows, enables and edits the enable row. For an existing one,
            // AppConfig and ItemAccess decide each of the three.
            boolean enableVisible = (isNewSource() || AppConfig.isFullEditAllowed());
            boolean enableEnabled = isNewSource() || ItemAccess.isEnableEditAllowed();
            boolean editableEnabled = isNewSource() || AppConfig.isEditable();

            if (enableVisible) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editableEnabled)
                        .build());
                // The builder's enabled flag comes from editableEnabled, while the stylist
                // separately records enableEnabled for id 1.
                stylist.setActionEnabled(
                        1,
                        enableEnabled);
            }
            // The name row is enabled only when last_modifed allows it and the list itself is
            // enabled.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_list_name_title))
                            .description(sourceName)
                            .enabled((sourceItemEnabled) && enabled)
                            .build()
            );

            // getUrlText returns null when urls are hidden, so the row then has no description.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(3L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString(R.string.setting_sources_list_url_title))
                            .description(getUrlText())
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(7L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title))
                            .description(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title_description))
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(8L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                            .title(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title))
                            .description(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title_description))
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(4L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_movies_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build()
            );

            if (AppConfig.isAuthVisible()) {
                // The header's id is set twice and the later call wins, so this header gets
                // -Long.MAX_VALUE like the other group headers.
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .id(-Long.MAX_VALUE)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                // The auth-type row and the key row below are display only: built disabled, with
                // fixed descriptions.
                actions.add(
                        new GuidedAction.Builder(context)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(5L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginText())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(6L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getPasswordText())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );

                // The auth-edit permission is applied in one call to the login, password and key
                // rows and to id 222.
                stylist.setActionsEnabled(ItemAccess.isAuthEditAllowed(), new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        /**
         * Row 5 must exist, since findActionById's result is dereferenced directly. This is called
         * only from a click on row 5 or from updateAuth after it checked both rows.
         */
        public void setLogin(String value) {
            this.login = value;
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        /**
         * Row 6 must exist. Its only callers are a click on row 6 and updateAuth after its null
         * checks.
         */
        public void setPassword(String value) {
            this.password = value;
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Row 3 is always built, so the dialogs, file pickers and Paste can call this without a
         * check.
         */
        public void setUrl(String value) {
            this.url = value;
            findActionById(3L).setDescription(getUrlText());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Null when urls are hidden; otherwise the url, or the not-defined text when the url is
         * empty.
         */
        public String getUrlText() {
            if (!AppConfig.isUrlVisible()) return null;
            return !TextUtils.isEmpty(this.url) ? this.url : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * An empty or null login shows the not-defined text instead.
         */
        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ? this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ? this.password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * The raw field, which may be empty. Apply validates and stores this value.
         */
        public String getUrl() {
            return this.url;
        }

        public String getLogin() {
            return this.login;
        }

        public String getPassword() {
            return this.password;
        }

        /**
         * Used for the name and refresh rows. The row must exist.
         */
        public void setActionDescription(long actionType, String value) {
            findActionById(actionType).setDescription(value);
            notifyActionChanged(findActionPositionById(actionType));
        }

        /**
         * A missing description reads as the empty string, which Apply treats as no name.
         */
        public String getActionDescription(long actionType) {
            CharSequence description = findActionById(actionType).getDescription();
            return description != null ? description.toString() : "";
        }

        /**
         * Packs the arguments the editor reads: id_source (0 for a new list), source_name,
         * source_url and logo_url. The icon resource is stored under logo_res.
         */
        public static MovieListFragment newInstance(long id, int resourceId, String name, String url, String logoUrl) {
            MovieListFragment fragment = new MovieListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("source_name", name);
            bundle.putString("source_url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", resourceId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Editor for one "F" user source, built and saved like MovieListFragment but with its own
     * rules. It writes type "F", offers "json" files, and names new sources from the "F" count.
     * Delete runs here directly: the row and its download_checker entries go in one transaction
     * before MovieStore forgets the source.
     */
    public static class MovieSourceFragment extends BaseGuidedFragment2 {

        /**
         * True while Apply, Delete or Paste has focus. Reset in onCreateActions.
         */
        public boolean buttonFocused;

        public boolean enabled;
        public String login;
        public String password;
        public String url;
        /**
         * Hours in the editor, seconds in the table. Converted on load and on save.
         */
        public Integer refreshHours;

        /**
         * Holds nextSourceId for a new source while editing, and is replaced by a fresh id at save
         * time.
         */
        public Long sourceId;

        public int[] stepIds = new int[]{1};

        /**
         * Static hook the url dialog uses to rerun updateAuth once the url is set.
         */
        public static void refreshAuth(MovieSourceFragment sourceActivity) {
            sourceActivity.updateAuth();
        }

        @Override
        public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            guidedActionStylist.setLayoutMode(1);
            guidedActionStylist.setActionGroup(8, new int[]{1});
            guidedActionStylist.setActionGroup(5, new int[]{7, 8});

            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }


        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(
                    new GuidedAction.Builder(getActivity())
                            .id(10L)
                            .title(getString(R.string.apply))
                            .build());

            if (!isNewSource()) {

                actions.add(
                        new GuidedAction.Builder(getActivity())
                                .id(11L)
                                .title(getString(R.string.del))
                                .build());
            } else {
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(
                            new GuidedAction.Builder(getActivity())
                                    .id(12L)
                                    .title(getString(R.string.paste))
                                    .build());
                }
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean isNewSource = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNewSource
                            ? getString(R.string.setting_sources_movies_user_add_title)
                            : getArguments().getString("source_name"),
                    isNewSource
                            ? getString(R.string.setting_sources_movies_user_add_title_description)
                            : getString(R.string.setting_sources_movies_user_edit_title_description),
                    getString(R.string.setting_sources_movies_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;

            Context context = getActivity();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            final String name = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                case 1: {
                    // Position 0 means on. The new state is copied to every edit row, with 5 and 6
                    // null-checked because they are built only when auth is visible. This case
                    // returns directly, which ends the handler just as a break would.
                    ToggleDialog dialog = ToggleDialog.newInstance(name,
                            getResources().getString(R.string.setting_sources_movies_enable_title),
                            getResources().getString(R.string.setting_sources_movies_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int position, Bundle data) {
                            MovieSourceFragment.this.enabled = position == 0;
                            findActionById(2L).setEnabled(MovieSourceFragment.this.enabled);
                            findActionById(3L).setEnabled(MovieSourceFragment.this.enabled);
                            findActionById(4L).setEnabled(MovieSourceFragment.this.enabled);
                            if (findActionById(5L) != null) findActionById(5L).setEnabled(MovieSourceFragment.this.enabled);
                            findActionById(7L).setEnabled(MovieSourceFragment.this.enabled);
                            findActionById(8L).setEnabled(MovieSourceFragment.this.enabled);
                            if (findActionById(6L) != null) findActionById(6L).setEnabled(MovieSourceFragment.this.enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                return;
                case 2: {
                    // The name is held in row 2's description until Apply reads it.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_name_title),
                            context.getString(R.string.setting_sources_movies_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionDescription(2L),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setActionDescription(2L, value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 3: {
                    // An entry must pass both isLocalPath and isSupportedSource, or a toast is
                    // shown and validate returns false. An accepted url replaces the field, and
                    // refreshAuth reruns updateAuth against it.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_url_title),
                            context.getString(R.string.setting_sources_movies_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    if (!AppUtils.isLocalPath(value) || !AppUtils.isSupportedSource(value)) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    if (AppUtils.isLocalPath(value)) {
                                        ConnectionChecks.isOnline();
                                    }
                                    setUrl(value);
                                    refreshAuth(MovieSourceFragment.this);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 4: {
                    // Parsed on input: "007" gives 7. An empty, non-numeric or out-of-range entry
                    // falls back to 0, and the row shows the result.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_movies_refresh_title),
                            context.getString(R.string.setting_sources_movies_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    try {
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    setActionDescription(4L, String.valueOf(refreshHours));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 5: {
                    // The login is kept in the field and in row 5's description until Apply.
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setLogin(value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 6: {
                    // The password is kept in the field and in row 6's description until Apply.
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 7: {
                    // Only "json" files are offered, starting from the current url. A non-local
                    // result shows a toast and does not pop the browser; a local one pops it and
                    // becomes the url.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    FileBrowserFragment dialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_movies_sourceselectfile_title),
                            getString(R.string.setting_sources_movies_sourceselectfile_title_description),
                            getString(R.string.setting_sources_movies_sourceselectfile_content_description),
                            "json",
                            getUrl());
                    dialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(url);
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 8: {

                    // Same copy flow as the list editor, but for "json" files, with the browser
                    // opened on an empty path.
                    FileBrowserFragment dialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_movies_sourcecopyfile_title),
                            getString(R.string.setting_sources_movies_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_movies_sourcecopyfile_content_description),
                            "json",
                            "");
                    dialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String name = item.getName();
                            File source = new File(directory, name);
                            String extension = StringUtils.getExtension(name);
                            // Example: "catalog.json" gives the pattern "catalog-copy{s}.json",
                            // and the first free name among catalog-copy1.json, catalog-copy2.json
                            // and so on receives the copy.
                            String pathPatternCopy = name.replace("." + extension, "-copy{s}." + extension);
                            Integer indexCopy = 1;
                            boolean isNeedSearchIndex = true;
                            File filePlayer = null;
                            // find the first free "-copyN" name and copy the file there
                            while (isNeedSearchIndex) {
                                // The first candidate that does not exist receives the copy and
                                // ends the search.
                                filePlayer = FileStore.savedAppFile(pathPatternCopy.replace("{s}", indexCopy.toString()));
                                if (!filePlayer.exists()) {
                                    isNeedSearchIndex = false;
                                    AppUtils.copyFile(source, filePlayer);
                                }
                                indexCopy++;
                            }
                            // filePlayer is always assigned by the loop, which runs at least once.
                            if (filePlayer != null) setUrl(filePlayer.getAbsolutePath());
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 11: {
                    // Both deletes share one transaction: the "F" row with this id, and every
                    // download_checker row whose url equals the current url field. If either
                    // throws, endTransaction rolls both back and the exception leaves the handler
                    // before MovieStore or the back stack are touched.
                    db.beginTransactionNonExclusive();
                    try {
                        db.delete("sources", "id_source=? AND type=?", new String[]{sourceId.toString(), "F"});
                        db.delete("download_checker", "url=?", new String[]{String.valueOf(url)});
                        db.setTransactionSuccessful();
                    } finally {
                        Log.w("TVAPP:FSourcesMovies", "Delete Movies: " + sourceId);
                        db.endTransaction();
                    }
                    MovieStore.getInstance(context).remove(sourceId);
                    getFragmentManager().popBackStack();
                }
                break;
                case 10: {
                    // The checks run in order and stop at the first failure: a url already stored
                    // (new sources only), an empty name, an empty url, then isLocalPath and
                    // isSupportedSource in one test. Each failure shows its own toast and focuses
                    // the row to correct.
                    if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    if (TextUtils.isEmpty(getActionDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_movies_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                    } else if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_movies_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                    } else if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                    } else {
                        // The write runs in a transaction. The finally block commits when
                        // setTransactionSuccessful was reached and rolls back otherwise.
                        db.beginTransactionNonExclusive();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", getActionDescription(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours become seconds: 24 becomes 86400. The int product wraps for
                            // 596524 hours or more.
                            values.put("refreshDescription", refreshHours * 3600);
                            if (findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }
                            if (findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }
                            if (isNewSource()) {
                                // A new row gets a fresh id, type "F", last_modifed 0, visible 1
                                // and priority id plus 1000, so id 30 is stored with priority
                                // 1030.
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("type", "F");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000L);
                                db.insert("sources", null, values);
                            } else {
                                // The update matches this id with type "F" only.
                                db.update("sources", values, "id_source=? AND type=?", new String[]{sourceId.toString(), "F"});
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            Log.w("TVAPP:FSourcesMovies", "New/update source Movies " + sourceId);
                            db.endTransaction();
                            if (AppUtils.isLocalPath(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }
                        // MovieStore refreshes this id after the commit. The editor then pops
                        // itself, or finishes the activity when the back stack is empty.
                        MovieStore.getInstance(context).refresh(sourceId);
                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
                break;
                case 12: {
                    // Focus moves to the url row, and clipboard text, if still present, becomes
                    // the url without validation.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context))
                        setUrl(AppUtils.getClipboardText(context));
                }
                break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            // buttonFocused is true exactly when button 10, 11 or 12 has focus.
            buttonFocused = action.getId() == 10
                    || action.getId() == 11
                    || action.getId() == 12;
        }


        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            // Row 1 shows the on or off label for the current field, taken from
            // DefaultValues.getOnOffLabels at index 0 or 1, and the guidance icon loads the logo
            // url when one was passed.
            super.onResume();
            GuidedAction action = findActionById(1L);
            if (action != null) {
                action.setDescription(
                        DefaultValues.getOnOffLabels()[this.enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(stepIds);
            String iconUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            // updateAuth runs as the screen starts, and the source_url argument becomes the
            // subtitle when urls are visible.
            super.onStart();
            updateAuth();
            setContentDescription(getString((getArguments().getLong("id_source") == 0)
                    ? R.string.setting_sources_movies_user_add_content_description
                    : R.string.setting_sources_movies_user_edit_content_description));
            if (AppConfig.isUrlVisible())
                setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Same rule as the list editor. It acts only when both auth rows exist and login and
         * password are both non-empty. Credentials parsed from the url then replace them and
         * disable the rows; without such credentials both rows are enabled.
         */
        public final void updateAuth() {
            GuidedAction userAction = findActionById(5L);
            GuidedAction passAction = findActionById(6L);
            if ((userAction != null) && (passAction != null) && !(TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))) {
                Pair<String, String> auth = HttpHelper.parseCredentials(getUrl());
                if (auth != null) {
                    setLogin(auth.first);
                    setPassword(auth.second);
                    userAction.setEnabled(false);
                    passAction.setEnabled(false);
                } else {
                    userAction.setEnabled(true);
                    passAction.setEnabled(true);
                }
            }
        }

        /**
         * Decided from the id argument, so it stays true for a new source after sourceId holds a
         * generated id.
         */
        public final boolean isNewSource() {
            return (getArguments().getLong("id_source") == 0);
        }

        /**
         * Resets the fields, prepares a new source or loads the stored one, and builds the rows in
         * the same order as the list editor: enable, name, url, pick file, copy file, refresh,
         * then the auth group.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            String sourceName = "";
            refreshHours = 0;
            url = "";
            login = "";
            password = "";

            boolean editEnabled = false;
            if (isNewSource()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // The default name appends the number of stored "F" rows; with five stored, the
                // proposal ends in " #5".
                sourceName = getString(R.string.source_movies_user) + " #" + String.valueOf(BaseDbHelper.countSources(context, "F"));
            } else {
                // Filtered by type "F" as well as by id, so an id that belongs to another type
                // loads nothing and the defaults remain.
                Cursor cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"F", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    sourceName = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Integer division turns stored seconds into whole hours, so 7200 gives 2.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // Only rows with last_modifed above 0 allow the name row to be edited.
                    editEnabled = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }
            // A new source always shows, enables and edits the enable row; for a stored one
            // AppConfig and ItemAccess decide.
            boolean enableVisible = isNewSource() || AppConfig.isFullEditAllowed();
            boolean enableEnabled = (isNewSource() || ItemAccess.isEnableEditAllowed());
            boolean editableEnabled = (isNewSource() || AppConfig.isEditable());
            if (enableVisible) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_movies_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(editableEnabled)
                                .build()
                );
                // The stylist records enableEnabled for id 1, while the builder used
                // editableEnabled.
                stylist.setActionEnabled(
                        1,
                        enableEnabled);
            }
            // The name row is enabled only when last_modifed allows editing and the source is
            // enabled.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_movies_name_title))
                            .description(sourceName)
                            .enabled(editEnabled && enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(3L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString(R.string.setting_sources_movies_url_title))
                            .description(getUrlText())
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(7L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                            .title(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title))
                            .description(getResources().getString(R.string.setting_sources_movies_sourceselectfile_title_description))
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(8L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                            .title(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title))
                            .description(getResources().getString(R.string.setting_sources_movies_sourcecopyfile_title_description))
                            .enabled(enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(4L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_movies_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build()
            );

            if (AppConfig.isAuthVisible()) {
                // The second id call overrides the first, so this header's id is -Long.MAX_VALUE.
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .id(-Long.MAX_VALUE)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(5L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginText())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(6L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getPasswordText())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );

                // The auth-edit permission is applied to the login, password and key rows and to
                // id 222 in one call.
                stylist.setActionsEnabled(ItemAccess.isAuthEditAllowed(), new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        /**
         * Row 5 must exist; callers are a click on row 5 and updateAuth after its null checks.
         */
        public void setLogin(String value) {
            this.login = value;
            findActionById(5L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(5L));
        }

        /**
         * Row 6 must exist; callers are a click on row 6 and updateAuth after its null checks.
         */
        public void setPassword(String value) {
            this.password = value;
            findActionById(6L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Row 3 is always built, so the url can be set from any dialog, picker or Paste.
         */
        public void setUrl(String value) {
            this.url = value;
            findActionById(3L).setDescription(getUrlText());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Null when urls are hidden; otherwise the url, or the not-defined text when it is empty.
         */
        public String getUrlText() {
            if (!AppConfig.isUrlVisible()) return null;
            return !TextUtils.isEmpty(this.url) ? this.url : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ? this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ? this.password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUrl() {
            return this.url;
        }

        public String getLogin() {
            return this.login;
        }

        public String getPassword() {
            return this.password;
        }

        public void setActionDescription(long actionType, String value) {
            findActionById(actionType).setDescription(value);
            notifyActionChanged(findActionPositionById(actionType));
        }

        /**
         * A missing description reads as the empty string, which Apply rejects as an empty name.
         */
        public String getActionDescription(long actionType) {
            CharSequence description = findActionById(actionType).getDescription();
            return description != null ? description.toString() : "";
        }

        /**
         * Same keys as the list editor except logo_res; an id of 0 opens the add case.
         */
        public static MovieSourceFragment newInstance(long id, String name, String url, String logoUrl) {
            MovieSourceFragment fragment = new MovieSourceFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("source_name", name);
            bundle.putString("source_url", url);
            bundle.putString("logo_url", logoUrl);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Editor for an operator list row, opened with the positive id restored from a negative action
     * id. Unlike the user editors, it writes each change as soon as it is made. The enable toggle,
     * login and password are applied to the list row and to every row whose id_list equals the
     * list id, and onResume rebuilds the rows from the database each time. The refresh row is
     * display only. Credentials found in the url argument replace the stored ones and disable the
     * auth rows.
     */
    public static class MovieOperatorListFragment extends BaseGuidedFragment2 {

        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] stepIds = new int[]{1};
        /**
         * Stored url of the list, loaded in buildActions and checked with BaseDbHelper.isUrlTaken
         * before the list may be switched on.
         */
        public String url = "";

        /**
         * Static accessors read by the toggle listener. enabled holds the state loaded by the last
         * buildActions, not the toggle result.
         */
        public static boolean isEnabled(MovieOperatorListFragment sourceActivity) {
            return sourceActivity.enabled;
        }

        public static Long getSourceId(MovieOperatorListFragment sourceActivity) {
            return sourceActivity.sourceId;
        }

        @Override
        public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            guidedActionStylist.setLayoutMode(1);
            guidedActionStylist.setActionGroup(0, new int[]{1});

            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance icon comes from logo_res, which the top screen filled with the clicked
            // row's inputType.
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_movies_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;

            Context context = getActivity();
            // The database handle is captured by the dialog callbacks below, which run their
            // updates through it.
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

            int id = (int) action.getId();
            switch (id) {
                case 1: {
                    // Snapshot of the state when the dialog opens. Comparing this Boolean with the
                    // boolean enable unboxes it, so the test compares values.
                    final Boolean enabledWas = new Boolean(enabled);
                    ToggleDialog dialog = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int position, Bundle data) {
                            boolean enable = position == 0;
                            // isUrlTaken is asked again on every toggle, with the url loaded by
                            // buildActions.
                            boolean urlFree = !BaseDbHelper.isUrlTaken(requireActivity(), url);
                            // a disabled list whose url is already used elsewhere cannot be enabled
                            if (!isEnabled(MovieOperatorListFragment.this) && !urlFree || enabledWas == enable) {
                                // && binds tighter than ||, so nothing is written when the list is
                                // currently disabled and its url is taken, or when the choice
                                // equals the starting state. Example: a disabled list with a taken
                                // url switched on shows the toast and stays off, while an enabled
                                // list switched off is written even if its url is taken. The toast
                                // appears whenever the url is taken and nothing is written.
                                if (!urlFree) {
                                    ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                                }
                            } else {
                                ContentValues values = new ContentValues();
                                values.put("enable", enable ? 1 : 0);
                                // The list row and every row whose id_list equals its id get the
                                // same enable value, so the list's sources follow it.
                                // sourcesChanged and MovieStore.setEnabled come next. The enabled
                                // field is left as it was, and row 1 shows the new state only
                                // after onResume rebuilds from the database.
                                db.update("sources", values, "id_source=" + getSourceId(MovieOperatorListFragment.this).toString(), null);
                                db.update("sources", values, "id_list=" + getSourceId(MovieOperatorListFragment.this).toString(), null);
                                sourcesChanged = true;
                                MovieStore.getInstance(context).setEnabled(getSourceId(MovieOperatorListFragment.this), enable);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 3: {
                    // Login and password here are rows 3 and 4, not 5 and 6 as in the user
                    // editors.
                    DialogHelper.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Field and row 3 update first. The value is then written to
                                    // the member rows through id_list and to the list row itself.
                                    setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    db.update("sources", values, "id_list=" + getSourceId(MovieOperatorListFragment.this).toString(), null);
                                    db.update("sources", values, "id_source=" + getSourceId(MovieOperatorListFragment.this), null);

                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 4: {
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Field and row 4 update first. The value is then written to
                                    // the member rows through id_list and to the list row itself.
                                    setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    db.update("sources", values, "id_list=" + getSourceId(MovieOperatorListFragment.this).toString(), null);
                                    db.update("sources", values, "id_source=" + getSourceId(MovieOperatorListFragment.this), null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
            }
        }

        @Override
        public void onResume() {
            // Rebuilds on every resume, so values written by the dialogs and the enable toggle
            // show again as read from the database.
            super.onResume();
            setActions(buildActions());
            refreshActions(stepIds);
            String iconUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            // The url argument becomes the subtitle only when cloud urls are visible.
            super.onStart();
            setContentDescription(R.string.setting_sources_movies_operator_edit_content_description);
            if (AppConfig.isCloudUrlVisible())
                setSubtitle(getArguments().getString("url"));
        }

        /**
         * Resets the fields, parses the url argument for credentials and loads the row by id
         * without a type filter. Login and password come from the url when it carries credentials,
         * and from the row otherwise. Rows are the enable toggle when AppConfig shows it, a
         * disabled refresh row, and the auth group when isAuthVisibleList is on. The login and
         * password rows are editable only for an enabled list whose url has no credentials.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // credentials embedded in the url take precedence over the stored ones
            Pair<String, String> auth = HttpHelper.parseCredentials(getArguments().getString("url"));
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                // Stored seconds become whole hours, so 10800 gives 3.
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = auth == null ? cursor.getString(cursor.getColumnIndex("login")) : auth.first;
                password = auth == null ? cursor.getString(cursor.getColumnIndex("password")) : auth.second;
                // Kept for the isUrlTaken check in the toggle listener. It stays empty when no row
                // is found.
                this.url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();

            // Visibility and the builder's enabled flag of the toggle row come from AppConfig
            // alone. The stylist state comes from ItemAccess.isOperatorEditAllowed.
            boolean enableVisible = AppConfig.isEnableToggleVisible();
            boolean enableEnabled = AppConfig.isEnableToggleEnabled();

            if (enableVisible) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_list_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(enableEnabled)
                                .hasNext(enableEnabled)
                                .build()
                );
                stylist.setActionEnabled(
                        1,
                        ItemAccess.isOperatorEditAllowed());
            }

            // Display only: the refresh interval is shown but can never be edited here.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_movies_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(false)
                            .build()
            );

            if (AppConfig.isAuthVisibleList()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-Long.MAX_VALUE)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginText())
                                .enabled(enabled && (auth == null))
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(4L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getPasswordText())
                                .enabled(enabled && (auth == null))
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );

                // Ids 4, 3, 333 and 222 are the password, login, key and auth-type rows built just
                // above.
                stylist.setActionsEnabled(
                        ItemAccess.isOperatorEditAllowed(),
                        new Integer[]{4, 3, 333, 222});
            }

            return actions;
        }

        /**
         * Row 3 must exist. Its only caller is a click on row 3, which exists only when the auth
         * group was built.
         */
        public void setLogin(String value) {
            this.login = value;
            findActionById(3L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Row 4 must exist. Its only caller is a click on row 4.
         */
        public void setPassword(String value) {
            this.password = value;
            findActionById(4L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(4L));
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ? this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ? this.password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return this.login;
        }

        public String getPassword() {
            return this.password;
        }


        /**
         * The arguments are id_source, name, url and logo_url, plus the icon resource under
         * logo_res, which the guidance uses as its icon.
         */
        public static MovieOperatorListFragment newInstance(long id, String name, String url, String logoUrl, int resourceId) {
            MovieOperatorListFragment fragment = new MovieOperatorListFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("logo_res", resourceId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Editor for an "FO" operator source. It follows the same write-at-once pattern as the
     * operator list editor, but each write touches only this row. The toggle updates the row with
     * this id and type "FO" without any url check, and login and password update the row by id
     * alone.
     */
    public static class MovieOperatorFragment extends BaseGuidedFragment2 {

        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] stepIds = new int[]{1};

        /**
         * Static accessor used by the dialog callbacks to read the current id.
         */
        public static Long getSourceId(MovieOperatorFragment sourceActivity) {
            return sourceActivity.sourceId;
        }

        @Override
        public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            guidedActionStylist.setLayoutMode(1);
            guidedActionStylist.setActionGroup(0, new int[]{1});

            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance always uses the movie cloud icon, whatever the row.
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_movies_operator_edit_title_description),
                    getString(R.string.setting_sources_movies_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_movie_cloud));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;

            Context context = getActivity();
            int id = (int) action.getId();
            switch (id) {
                case 1: {
                    // Snapshot of the state when the dialog opens. The later comparison with the
                    // boolean enable unboxes it and compares values.
                    final Boolean enabledWas = new Boolean(enabled);
                    ToggleDialog dialog = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_movies_enable_title),
                            getResources().getString(R.string.setting_sources_movies_enable_title_description),
                            getResources().getString(R.string.setting_sources_movies_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int position, Bundle data) {
                            boolean enable = position == 0;
                            // A write happens only when the choice differs from the snapshot.
                            // Example: an enabled source switched off writes 0, sets
                            // sourcesChanged and tells MovieStore; choosing on again writes
                            // nothing.
                            if (enabledWas != enable) {
                                BaseDbHelper sourceParser = BaseDbHelper.getInstance(getActivity());
                                SQLiteDatabase db = sourceParser.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("enable", enable ? 1 : 0);
                                // The update requires type "FO" as well as the id, so rows of
                                // other types sharing the id are untouched.
                                db.update("sources", values, "id_source=? AND type=?", new String[]{MovieOperatorFragment.getSourceId(MovieOperatorFragment.this).toString(), "FO"});
                                sourcesChanged = true;
                                MovieStore.getInstance(context).setEnabled(MovieOperatorFragment.this.sourceId, enable);
                            }
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), dialog);
                }
                break;
                case 3: {
                    DialogHelper.showInputDialog(
                            context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Field and row 3 update first, then the login is written to
                                    // the row with this id, whatever its type.
                                    setLogin(value);
                                    BaseDbHelper sourceParser = BaseDbHelper.getInstance(getActivity());
                                    SQLiteDatabase db = sourceParser.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    db.update("sources", values, "id_source=" + getSourceId(MovieOperatorFragment.this), null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
                case 4: {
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
                                public boolean validate(String value) {
                                    return true;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Field and row 4 update first, then the password is written
                                    // to the row with this id, whatever its type.
                                    setPassword(value);
                                    BaseDbHelper sourceParser = BaseDbHelper.getInstance(getActivity());
                                    SQLiteDatabase db = sourceParser.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    db.update("sources", values, "id_source=" + getSourceId(MovieOperatorFragment.this), null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
                break;
            }
        }

        @Override
        public void onResume() {
            // Rebuilds on every resume, so the toggle and credential writes show as read from the
            // database.
            super.onResume();
            setActions(buildActions());
            refreshActions(stepIds);
            String iconUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.getInstance().load(iconUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            // The url argument becomes the subtitle only when cloud urls are visible.
            super.onStart();
            setContentDescription(R.string.setting_sources_movies_operator_edit_content_description);
            if (AppConfig.isCloudUrlVisible())
                setSubtitle(getArguments().getString("url"));
        }

        /**
         * Resets the fields, parses the url argument for credentials and loads the row by id and
         * type "FO". Url-embedded credentials win over the stored ones and make the auth rows
         * read-only. Rows are the optional enable toggle, a disabled refresh row, and the auth
         * group when isAuthVisibleList is on.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            this.sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // credentials embedded in the url take precedence over the stored ones
            Pair<String, String> auth = HttpHelper.parseCredentials(getArguments().getString("url"));
            BaseDbHelper sourceParser = BaseDbHelper.getInstance(getActivity());
            SQLiteDatabase db = sourceParser.getReadableDatabase();
            // Filtered by type "FO", so an id without such a row leaves every default in place.
            Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE type=? AND id_source=?", new String[]{"FO", sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = auth == null ? cursor.getString(cursor.getColumnIndex("login")) : auth.first;
                password = auth == null ? cursor.getString(cursor.getColumnIndex("password")) : auth.second;
            }
            cursor.close();

            // AppConfig decides whether the toggle row is shown and enabled;
            // ItemAccess.isOperatorEditAllowed sets its stylist state.
            boolean enableVisible = AppConfig.isEnableToggleVisible();
            boolean enableEnabled = AppConfig.isEnableToggleEnabled();

            if (enableVisible) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(1L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_movies_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(enableEnabled)
                                .hasNext(enableEnabled)
                                .build()
                );
                stylist.setActionEnabled(
                        1,
                        ItemAccess.isOperatorEditAllowed());
            }

            // Display only: the stored refresh interval, never editable here.
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                            .title(getResources().getString(R.string.setting_sources_movies_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(false)
                            .build()
            );


            if (AppConfig.isAuthVisibleList()) {
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(-Long.MAX_VALUE)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                                .title(context.getString(R.string.setting_sources_authtype_title))
                                .description(context.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginText())
                                .enabled(enabled && (auth == null))
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(4L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getPasswordText())
                                .enabled(enabled && (auth == null))
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                                .title(context.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );

                // Ids 4, 3, 333 and 222 are the password, login, key and auth-type rows built
                // above.
                stylist.setActionsEnabled(
                        ItemAccess.isOperatorEditAllowed(),
                        new Integer[]{4, 3, 333, 222});

            }

            return actions;
        }

        /**
         * Row 3 must exist; only a click on row 3 calls this.
         */
        public void setLogin(String value) {
            this.login = value;
            findActionById(3L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Row 4 must exist; only a click on row 4 calls this.
         */
        public void setPassword(String value) {
            this.password = value;
            findActionById(4L).setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(4L));
        }

        public String getLoginText() {
            return !TextUtils.isEmpty(this.login) ? this.login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordText() {
            return !TextUtils.isEmpty(this.password) ? this.password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return this.login;
        }

        public String getPassword() {
            return this.password;
        }


        /**
         * The arguments are id_source, name, url and logo_url; unlike the list editor, no logo_res
         * is stored.
         */
        public static MovieOperatorFragment newInstance(long id, String name, String url, String logoUrl) {
            MovieOperatorFragment fragment = new MovieOperatorFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putString("url", url);
            bundle.putString("logo_url", logoUrl);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}

/*
 * Builds the leanback settings screens that list, edit, sort and delete the rows of the sources
 * table whose type is "D", "DL", "DO" or "DOL". SourcesPagesFragment reads those rows into one
 * guided-action menu. User rows get their id_source as action id and operator rows get the negated
 * id_source. On click it routes by that sign, and by a descriptionInputType of 55, to one of four
 * nested editor fragments. Each editor loads one row into public fields in its buildActions,
 * changes those fields through dialogs, and writes them back either from an apply button on a
 * worker thread or straight from the dialog callback. PagesSortFragment swaps rows as focus moves
 * and stores each row's list position as its priority when it is destroyed.
 */
package app.settings;

import android.app.ProgressDialog;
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
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.ListWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The top-level menu fragment. Besides the source rows it owns three fixed menu ids, 2147483644,
 * 2147483645 and 2147483646. All three fit in an int, so they survive the int cast in
 * onGuidedActionClicked unchanged. A user source whose id equals one of them would be caught by
 * the fixed cases and never reach the editor branch.
 */
public class SourcesPagesFragment extends BaseGuidedFragment2 {
    /**
     * Set to true by OperatorListEditFragment and OperatorEditFragment when their enable toggle
     * actually writes a new value. It is static, so it outlives any single fragment instance and
     * is shared by all of them.
     */
    public static boolean sourcesChanged = false;

    /**
     * Static helper so the anonymous observer in onCreate can call updateActionStates on an
     * explicit instance; it adds no logic of its own.
     */
    public static void refreshStates(final SourcesPagesFragment fr) {
        fr.updateActionStates();
    }

    /**
     * Maps a source type to its menu icon resource. "DO", compared case-insensitively, gives the
     * cloud icon, and every other value, including "D", "DL" or an empty string, gives the manual
     * icon. A null type throws NullPointerException from equalsIgnoreCase. The result is also
     * stored as an action's inputType, which later reaches editors as logo_res.
     */
    public static int getSourceIconRes(final String type) {
       return type.equalsIgnoreCase("DO") ? R.drawable.ic_guideaction_source_pages_cloud :
               type.equalsIgnoreCase("D") ? R.drawable.ic_guideaction_source_pages_manual :
                    R.drawable.ic_guideaction_source_pages_manual;
    }

    /**
     * Answers whether any source of an enabled kind exists, trying the cheap checks first: the two
     * manual feature flags alone, then BaseDbHelper.hasSourcesOfTypes with four visibility flags,
     * then direct queries for in-use "DO" and "D" rows. Any exception is printed and reported as
     * false.
     */
    public static boolean hasAnySource(final Context context) {
        // Opened before the flag checks, so the database is opened even when the first test
        // returns true without running a query.
        final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // With both manual flags on, the answer is true without touching the table, even if the
        // table is empty.
        if (AppSettings.isManualPagesEnabled() && AppSettings.isManualListsEnabled())
            return true;
        // This is the same predicate buildActions uses to decide whether the sort item is shown,
        // so whenever that item would appear this method also returns true.
        if (BaseDbHelper.hasSourcesOfTypes(db, AppSettings.isPagesCloudEnabled(), AppSettings.isManualPagesEnabled(), AppSettings.isCloudSourceVisible(), AppSettings.isManualSourceVisible(), "DO", "D"))
            return true;
        // Declared outside the try so the finally block can close whichever cursor was opened
        // last.
        Cursor c = null;
        try {
            // Only rows with isuse=1 count here. The ORDER BY has no effect on the answer, because
            // only the existence of a first row is tested.
            if (AppSettings.isPagesCloudEnabled() && AppSettings.isCloudListsEnabled()) {
                c = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"DO"});
                // moveToFirst is false for an empty result, so this returns true only when at
                // least one in-use "DO" row exists. The finally block still closes the cursor
                // before the value is returned.
                if (c.moveToFirst())
                    return true;
            }
            // Reached only when the cloud branch was skipped or found no row.
            if (AppSettings.isManualPagesEnabled() && AppSettings.isManualListsEnabled()) {
                c = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"D"});
                // The result of moveToFirst is the answer for the manual case: true exactly when
                // at least one in-use "D" row exists.
                return c.moveToFirst();
            }
            // Neither query applied, so no source is reported.
            return false;
        } catch (Exception e) {
            // Query and cursor errors are printed and execution falls through to the final return,
            // so a failing table reads as having no sources.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns inside the try, after their value
            // has already been read from the cursor.
            if (c != null) {
                if (!c.isClosed())
                    c.close();
            }
        }
        // Reached only after an exception was caught above.
        return false;
    }

    /**
     * Reloads the program list and observes it with this fragment as lifecycle owner, so the
     * observer goes away with the fragment. Each emission rebuilds the whole menu from the
     * database, ignoring the emitted list itself, and then reapplies logos and hidden rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reload is requested before observing; the observer then receives the reloaded value
        // once the live data delivers it to an active owner.
        ProgramListLiveData.getInstance().reload();
        ProgramListLiveData.getInstance().observe(this, new Observer<List<SourceConfig>>() {
            @Override
            public void onChanged(List<SourceConfig> programs) {
                // setActions replaces the list produced at creation. getActivity() serves as the
                // context for strings and drawables.
                setActions(buildActions(getActivity()));
                // Called after the rebuild, so the logos and hidden marks set by
                // updateActionStates are applied last, over the newly built rows.
                refreshStates(SourcesPagesFragment.this);
            }
        });

    }

    /**
     * The first menu is built before super.onCreateActions, which then receives the filled list.
     * Later rebuilds go through the observer set up in onCreate.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_pages_title),
                getResources().getString(R.string.setting_sources_pages_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_pages));
    }

    /**
     * Routes a click. The base class gets the action first. Then the three fixed menu ids open
     * their fragments, and any other id is a source row whose sign and descriptionInputType choose
     * one of four editors. Every editor is opened through ActionIconFragment.add with this
     * fragment's manager.
     */
    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // When the base class consumes the action, nothing below runs.
        if (super.handleCommonAction(action))
            return;
        // The switch needs an int, so the action id is narrowed once here, and this narrowed value
        // is also what the sign test in the default branch sees.
        int id = (int) action.getId();
        // Title and description fall back to an empty string, so the page and operator editors
        // always receive non-null text.
        String title = action.getTitle() != null ? action.getTitle().toString() : "";
        String desc = action.getDescription() != null ? action.getDescription().toString() : "";

        switch (id) {
            case 2147483644:  //Добавить список
                // An id of 0 tells UserListEditFragment that this is a new list, which is what its
                // isNewSource tests. The action's inputType was set in buildActions to the
                // list-add drawable and is passed on as logo_res.
                ActionIconFragment.add(getFragmentManager(), UserListEditFragment.newInstance(0,
                        action.getInputType(),
                        "",
                        "",
                        null));
                break;

            case 2147483645:  //Сортировка источников
                // Opens the reorder screen. The priority values it writes back drive the ORDER BY
                // priority of the queries in buildActions.
                ActionIconFragment.add(getFragmentManager(), new PagesSortFragment());
                break;

            case 2147483646:     //Добавить страницу
                // An id of 0 makes PageEditFragment treat this as a new "D" row. The empty name
                // and url are replaced by defaults in its buildActions.
                ActionIconFragment.add(getFragmentManager(), PageEditFragment.newInstance(0,
                        "",
                        "",
                        null));
                break;

            default:
                // Non-negative ids are user rows, "DL" and "D", whose action id is the raw
                // id_source.
                if (id >= 0) { //Изменение параметров пользовательского источника
                    // Only list rows got descriptionInputType 55 in buildActions, so a "DL" row
                    // opens the list editor and a "D" row falls through to the page editor. The
                    // label2 value is forwarded only when non-empty, otherwise null is passed.
                    if (action.getDescriptionInputType() == 55) {
                        ActionIconFragment.add(getFragmentManager(), UserListEditFragment.newInstance(action.getId(),
                                action.getInputType(),
                                action.getTitle().toString(),
                                !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                getLogoUrl(Long.valueOf(id))));
                    } else
                        ActionIconFragment.add(getFragmentManager(), PageEditFragment.newInstance(id, title, desc, getLogoUrl(Long.valueOf((long) id))));
                } else if (id < 0) { //Изменение параметров источника оператора
                    // Negative ids are operator rows, built with the negated id_source, so
                    // negating again gives the database key: a "DO" row with id_source 7 shows as
                    // action -7 and opens OperatorEditFragment with 7. Value 55 again separates
                    // "DOL" rows, which open the list editor. getLogoUrl receives the negative
                    // action id, the same key updateActionStates passes to loadPicon for "DO"
                    // rows.
                    if (action.getDescriptionInputType() == 55) {
                        ActionIconFragment.add(getFragmentManager(), OperatorListEditFragment.newInstance(-action.getId(),
                                action.getTitle().toString(),
                                !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                getLogoUrl(Long.valueOf((long) id)), action.getInputType()));
                    } else
                        ActionIconFragment.add(getFragmentManager(), OperatorEditFragment.newInstance(-(id), title, desc, getLogoUrl(Long.valueOf((long) id))));
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes logos and hidden marks each time this screen comes back to the front, for example
     * after an editor has popped itself off the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateActionStates();
    }

    /**
     * The content description is always set. The header is set only when a sources URL is
     * configured, and it uses that URL.
     */
    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_sources_app_content_description);
        if (!TextUtils.isEmpty(AppSettings.getSourcesUrl()))
            setHeader(AppSettings.getSourcesUrl(), getResources().getString(R.string.setting_sources_pages_title));
    }

    /**
     * Walks all "D" and "DO" rows. For each one it loads the logo under the action id and hides
     * the row when it is disabled; "DL" and "DOL" rows are not handled here. resetActions runs on
     * the stylist before any row is processed. Errors are printed and leave the pass partly
     * applied.
     */
    public final void updateActionStates() {    // установка логотипов источников и отметка отключённых
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.resetActions();
        final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor c = null;
        try {
            // The second SELECT negates id_source for "DO" rows, so each id matches the action id
            // buildActions gave that row: a "DO" row 7 yields -7, a "D" row 4 yields 4. UNION also
            // drops exact duplicate result rows.
            c = db.rawQuery("SELECT id_source, logo, enable FROM sources WHERE type=?" +
                            " UNION " +
                            "SELECT -id_source, logo, enable FROM sources WHERE type=?",
                    new String[]{"D", "DO"});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // In a compound SELECT the result columns take their names from the first SELECT,
                // so "id_source" also finds the negated value of the "DO" rows.
                final long idSource = c.getLong(c.getColumnIndex("id_source"));
                final String path = c.getString(c.getColumnIndex("logo"));
                // Only the value 1 counts as enabled; 0 and any other value mean disabled.
                final boolean enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                // Rows without a logo path keep the icon set in buildActions.
                if(!TextUtils.isEmpty(path))
                    loadPicon(idSource, path, enabled);
                // Ids go to the stylist one per call, each in a one-element array.
                if(!enabled)
                    stylist.setHiddenIds(new Long[]{idSource});
                c.moveToNext();
            }
        } catch (Exception e) {
            // Errors are printed and not rethrown; rows processed before the error keep their
            // logos and marks.
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (c != null) {
                if (!c.isClosed())
                    c.close();
            }
        }
    }

    //Заполнение меню
    public List<GuidedAction> buildActions(final Context context) {
        // Builds the menu in this order: header, back, the add-list and add-page items, the sort
        // item, the operators group ("DOL" then "DO") and the users group ("DL" then "D"). Each
        // part is added only when its AppSettings flags allow it. While adding rows it also
        // records per-id enabled and hidden state in the stylist. Cursors are closed in finally
        // blocks, but exceptions are not caught here.
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        final List<GuidedAction> actions = new ArrayList<>();

        // Header and back fill the first two positions. PagesSortFragment builds its own list the
        // same way and keeps its moves past these two entries.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        Cursor c = null;
        final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // пользовательские списки
        if (AppSettings.isManualPagesEnabled() && AppSettings.isManualListsEnabled()) {
            // The add-list item carries its drawable resource id in inputType, which
            // onGuidedActionClicked forwards to UserListEditFragment as logo_res.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483644L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                    .inputType(R.drawable.ic_guideaction_source_list_add)
                    .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                    .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            // Stylist state is keyed by action id. Adding a list needs both the add right and the
            // edit right.
            stylist.setActionEnabled(2147483644, AccessRights.isAddAllowed() && AccessRights.isEditAllowed());

            // The add-page item has no inputType, because PageEditFragment.newInstance takes no
            // logo resource.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_sources_pages_add_title))
                    .description(context.getResources().getString(R.string.setting_sources_pages_add_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            stylist.setActionEnabled(2147483646, AccessRights.isAddAllowed() && AccessRights.isEditAllowed()); // можно аддить новый источник
        }

        // Same predicate as in hasAnySource, fed with the four AppSettings visibility flags and
        // the "DO" and "D" type codes.
        if (BaseDbHelper.hasSourcesOfTypes(db, AppSettings.isPagesCloudEnabled(), AppSettings.isManualPagesEnabled(), AppSettings.isCloudSourceVisible(), AppSettings.isManualSourceVisible(), "DO", "D")) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483645L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                    .title(context.getResources().getString(R.string.setting_sources_pages_user_sort_title))
                    .description(context.getResources().getString(R.string.setting_sources_pages_user_sort_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            // The sort item stays visible but is enabled only if the same helper, fed this time
            // with four AccessRights flags, finds a matching source.
            stylist.setActionEnabled(2147483645, BaseDbHelper.hasSourcesOfTypes(db, AccessRights.isOperatorEditAllowed(), AccessRights.isAddAllowed(), AccessRights.isCloudSortEnabled(), AccessRights.isManualSortEnabled(), "DO", "D"));
        }

        // Records whether the "DOL" block already added the operators header, so the "DO" block
        // does not add a second one.
        boolean bprov = false;

        if (AppSettings.isPagesCloudEnabled() && AppSettings.isCloudListsEnabled()) {
            try {
                // The columns are listed explicitly, so index 0 is id_source and index 2 is url.
                // The getLong(0) and getString(2) calls below rely on this order.
                c = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"DOL"});

                // The group header is added only when at least one "DOL" row exists.
                if (c.moveToFirst()) {
                    bprov = true;
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_operators_group) + ":")
                            .editable(false)
                            .build());

                    Drawable drawable;

                    // Read once per block and applied to both enabled and hasNext of every
                    // operator row, so when it is false all of them become plain labels.
                    final boolean enabled = AppSettings.isOperatorEditable();
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        boolean inUse = c.getInt(c.getColumnIndex("enable")) == 1;
                        final int idVisual = c.getInt(c.getColumnIndex("id_visual"));
                        // The icon is one fixed cloud-list drawable, rendered by
                        // BitmapUtils.getStateDrawable according to the row's enable value.
                        drawable = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1), inUse);
                        actions.add(new GuidedAction.Builder(context)
                                .id(-c.getLong(0))
                                .title(decorateName(String.valueOf(idVisual), c.getString(c.getColumnIndex("name"))))
                                .description(AppSettings.isUrlVisible() ? c.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                .descriptionInputType(55)
                                .icon(drawable)
                                .enabled(enabled)
                                .hasNext(enabled)
                                .build());

                        // Disabled rows are hidden through the stylist, keyed by their negated id.
                        if (c.getInt(c.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{-c.getLong(0)});

                        // Whether the row can be opened depends on two AccessRights flags,
                        // separate from the AppSettings editability applied in the builder.
                        stylist.setActionEnabled(-c.getLong(0), AccessRights.isOperatorEditAllowed() && AccessRights.isOperatorActionEnabled()); //можно менять настройки выбранного группы
                        c.moveToNext();
                    }
                }
                // Closed here on the normal path; the finally block's isClosed check then skips a
                // second close.
                c.close();
            } finally {
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }
            }
            try {
                // Same column list as the "DOL" query, so the positional reads below refer to the
                // same columns.
                c = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"DO"});

                if (c.moveToFirst()) {
                    // Adds the operators header only when the "DOL" block did not already add it.
                    if (!bprov)
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_pages_operators_group) + ":")
                                .editable(false)
                                .build());
                }
                // Tests the same cursor again, so the row loop is skipped on an empty result.
                if (c.moveToFirst()) {
                    Drawable drawable;

                    final boolean enabled = AppSettings.isOperatorEditable();
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        boolean inUse = c.getInt(c.getColumnIndex("enable")) == 1;
                        final int idVisual = c.getInt(c.getColumnIndex("id_visual"));
                        drawable = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_pages_cloud_1), inUse);
                        actions.add(new GuidedAction.Builder(context)
                                .id(-c.getLong(0))
                                .title(decorateName(String.valueOf(idVisual), c.getString(c.getColumnIndex("name"))))
                                .description(AppSettings.isUrlVisible() ? c.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_pages_cloud_1)
                                .icon(drawable)
                                .enabled(enabled)
                                .hasNext(enabled)
                                .build());

                        if (c.getInt(c.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{-c.getLong(0)});

                        stylist.setActionEnabled(-c.getLong(0), AccessRights.isOperatorEditAllowed() && AccessRights.isOperatorActionEnabled()); //можно менять настройки выбранного группы
                        c.moveToNext();
                    }
                }
                c.close();
            } finally {
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }
            }
        }

        //вывод списков
        if (AppSettings.isManualPagesEnabled() && AppSettings.isManualListsEnabled()) {
            // Same role as bprov, for the users header shared by "DL" and "D" rows.
            boolean bman = false;
            // Collects "DL" ids in display order. A list's index here chooses its icon, and the
            // "D" block below reuses that index for pages that belong to the list.
            final List<Long> users = new ArrayList<>();
            try {
                // SELECT * here, so every column below is read by name rather than by position.
                c = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"DL"});
                if (c.moveToFirst()) {
                    bman = true;
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_pages_users_group) + ":")
                            .editable(false)
                            .build());
                }
                if (c.moveToFirst()) {
                    Drawable drawable;

                    final boolean enabled = AppSettings.isUserListEditable();

                    // Nine list icons, cycled by position: the first list gets icon 1, the ninth
                    // gets icon 9, and the tenth wraps back to icon 1 because 9 % 9 is 0.
                    final Integer[] ICON_LISTS = {R.drawable.ic_guideaction_source_list_manual_1, R.drawable.ic_guideaction_source_list_manual_2, R.drawable.ic_guideaction_source_list_manual_3, R.drawable.ic_guideaction_source_list_manual_4, R.drawable.ic_guideaction_source_list_manual_5, R.drawable.ic_guideaction_source_list_manual_6, R.drawable.ic_guideaction_source_list_manual_7, R.drawable.ic_guideaction_source_list_manual_8, R.drawable.ic_guideaction_source_list_manual_9};
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        boolean inUse = c.getInt(c.getColumnIndex("enable")) == 1;
                        final int idVisual = c.getInt(c.getColumnIndex("id_visual"));
                        // users.size() equals this row's 0-based position among "DL" rows, because
                        // the id is appended only after the action is built.
                        drawable = BitmapUtils.getStateDrawable(context,
                                AppCompatResources.getDrawable(context, ICON_LISTS[users.size() % ICON_LISTS.length]), inUse);

                        actions.add(new GuidedAction.Builder(context)
                                .id(c.getLong(c.getColumnIndex("id_source")))
                                .title(decorateName(String.valueOf(idVisual), c.getString(c.getColumnIndex("name"))))
                                .description(AppSettings.isUserUrlVisible() ? c.getString(c.getColumnIndex("url")) : null)
                                .inputType(ICON_LISTS[users.size() % ICON_LISTS.length])
                                .descriptionInputType(55)
                                .icon(drawable)
                                .enabled(enabled)
                                .hasNext(enabled)
                                .build());

                        // Appended after building, which keeps users.size() equal to the position
                        // of the next list row.
                        users.add(c.getLong(c.getColumnIndex("id_source")));

                        if (c.getInt(c.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{c.getLong(c.getColumnIndex("id_source"))});

                        // User rows are enabled by the same add-and-edit rights as the add items
                        // at the top.
                        stylist.setActionEnabled(c.getLong(c.getColumnIndex("id_source")), AccessRights.isAddAllowed() && AccessRights.isEditAllowed()); //можно менять настройки выбранного группы
                        c.moveToNext();
                    }
                }
                c.close();
            } finally {
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }
            }

            try {
                // Page rows come after all list rows, so users is complete when pages look up
                // their parent list.
                c = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"D"});
                if (c.moveToFirst()) {
                    if (!bman)
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_pages_users_group) + ":")
                                .editable(false)
                                .build());
                }
                if (c.moveToFirst()) {
                    Drawable drawable;
                    int inputType;
                    final boolean enabled = AppSettings.isUserListEditable();

                    // A parallel set of nine page icons, indexed the same way as the list icons,
                    // so a page can show the same number as its parent list.
                    final Integer[] ICON_LISTS = {R.drawable.ic_guideaction_source_pages_manual_1, R.drawable.ic_guideaction_source_pages_manual_2, R.drawable.ic_guideaction_source_pages_manual_3, R.drawable.ic_guideaction_source_pages_manual_4, R.drawable.ic_guideaction_source_pages_manual_5, R.drawable.ic_guideaction_source_pages_manual_6, R.drawable.ic_guideaction_source_pages_manual_7, R.drawable.ic_guideaction_source_pages_manual_8, R.drawable.ic_guideaction_source_pages_manual_9};
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        boolean inUse = c.getInt(c.getColumnIndex("enable")) == 1;
                        final int idVisual = c.getInt(c.getColumnIndex("id_visual"));
                        // Default icon and resource for a page without a listed parent, chosen
                        // from its type through getIconDrawable and getSourceIconRes.
                        drawable = getIconDrawable(context, c.getString(c.getColumnIndex("type")), inUse);
                        inputType = getSourceIconRes(c.getString(c.getColumnIndex("type")));
                        int index = -1;
                        // id_list holds the parent list's id_source. When it appears in users, the
                        // page takes the parent's position for its icon: a page whose parent is
                        // the third listed "DL" row gets index 2 and so page icon 3, matching list
                        // icon 3. A parent not among the "DL" rows leaves the default icon.
                        if ((index = users.indexOf(c.getLong(c.getColumnIndex("id_list")))) != -1) {
                            drawable = BitmapUtils.getStateDrawable(context,
                                    AppCompatResources.getDrawable(context, ICON_LISTS[index % ICON_LISTS.length]), inUse);
                            inputType = ICON_LISTS[index % ICON_LISTS.length];
                        }
                        // Page rows get no descriptionInputType, so a click opens PageEditFragment
                        // with this positive id.
                        actions.add(new GuidedAction.Builder(context)
                                .id(c.getLong(c.getColumnIndex("id_source")))
                                .title(decorateName(String.valueOf(idVisual), c.getString(c.getColumnIndex("name"))))
                                .description(AppSettings.isUserUrlVisible() ? c.getString(c.getColumnIndex("url")) : null)
                                .inputType(inputType)
                                .icon(drawable)
                                .enabled(enabled)
                                .hasNext(enabled)
                                .build());

                        if (c.getInt(c.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{c.getLong(c.getColumnIndex("id_source"))});

                        stylist.setActionEnabled(c.getLong(c.getColumnIndex("id_source")), AccessRights.isAddAllowed() && AccessRights.isEditAllowed()); //можно менять настройки выбранного группы
                        c.moveToNext();
                    }
                    // Closed here when rows existed; the finally block covers the empty case.
                    c.close();
                }
            } finally {
                if (c != null) {
                    if (!c.isClosed())
                        c.close();
                }
            }
        }
        return actions;
    }

    /**
     * Editor for one "D" row. Row ids are 1 enable, 2 name, 3 url, 4 refresh hours, 5 login, 6
     * password, 7 pick a file and 8 clone a file; button ids are 9 reload, 10 apply, 11 delete and
     * 12 paste. The public fields hold the edit state: buildActions resets and loads them, dialogs
     * change them, and apply writes them to the table.
     */
    public static class PageEditFragment extends BaseGuidedFragment2 {
        public String url;
        /**
         * Kept in hours in the form and multiplied by 3600 when written, since the column holds
         * seconds.
         */
        public Integer refreshHours;
        public String password;
        public boolean enabled;
        /**
         * Set by onGuidedActionFocused while apply, delete or paste has focus.
         */
        public boolean buttonFocused;
        /**
         * For a new row this is replaced by a fresh id from nextSourceId, once in buildActions and
         * again at apply.
         */
        public Long sourceId;
        public String login;
        /**
         * Passed to refreshActions in onResume.
         */
        public int[] guidedIds = new int[]{1};

        /**
         * Packs the row id, name, url and logo into the arguments. A sourceId of 0 means a new
         * row, which is what isNewSource tests.
         */
        public static PageEditFragment newInstance(final long sourceId, final String title, final String desc, final String logoUrl) {
            final PageEditFragment fragmentPage = new PageEditFragment();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("source_name", title);
            args.putString("source_url", desc);
            args.putString("logo_url", logoUrl);

            fragmentPage.setArguments(args);
            return  fragmentPage;
        }

        /**
         * Static wrapper so dialog callbacks can call applyUrlCredentials on an explicit instance.
         */
        public static void refreshCredentials(final PageEditFragment fr) {
            fr.applyUrlCredentials();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Layout mode and action groups are set before the actions are added, so the stylist
            // already has them when the list is bound.
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            // Cleared each time the action list is created; onGuidedActionFocused sets it again.
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The leanback base calls onCreateActions before onCreateButtonActions, so url is already
         * loaded here. Apply is always present. Delete exists only for an existing row, paste only
         * for a new row while the clipboard has text, and reload only for an existing row whose
         * url is a URL while sync is on.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                .id(10L)
                .title(getString(R.string.apply))
                .build());

            if(!isNewSource()) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
                        .build());
            } else {
                // paste to url
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(12L)
                            .title(getString(R.string.paste))
                            .build());
                }
            }

            if(!isNewSource() && AppSettings.isSyncEnabled() && AppUtils.isUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Buttons use the app's GuidedActionStylist subclass instead of the default stylist.
            final GuidedActionsStylist stylist = new GuidedActionStylist();
            return stylist;
        }

        @Override
        public @NonNull GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Same test as isNewSource, read directly from the arguments.
            boolean createNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(createNew ? getString(R.string.setting_sources_pages_user_add_title) : getArguments().getString("source_name"),
                    getString(createNew ? R.string.setting_sources_pages_user_add_title_description : R.string.setting_sources_pages_user_edit_title_description)
                    , getString(R.string.setting_sources_pages_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_manual));
        }

        /**
         * Handles every row and button click. The writable database is opened up front and is
         * captured both by the apply worker thread and by delete. Ids with no case fall to default
         * and do nothing.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            final Context context = getActivity();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            // Read once, so the toggle dialog shows the same title as the guidance panel.
            final String titleGuidance = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                case 1:
                    // The dialog starts from the current enabled field; a choice of 0 in the
                    // callback means on.
                    final ToggleDialog dialog = ToggleDialog.newInstance(titleGuidance,
                            getResources().getString(R.string.setting_sources_pages_enable_title),
                            getResources().getString(R.string.setting_sources_pages_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null, enabled, null);

                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int id, Bundle value) {
                            // The toggle changes only the in-memory state and the dependent rows.
                            // Nothing is written until apply, and row 1's on/off text is refreshed
                            // in onResume.
                            enabled = id == 0;
                            // Rows 2, 3, 4, 7 and 8 always exist after buildActions, so they need
                            // no null check. Rows 5 and 6 exist only when the auth section is
                            // shown.
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            if (findActionById(5L) != null)
                                findActionById(5L).setEnabled(enabled);
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null)
                                findActionById(6L).setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 2:
                    // The name lives only as row 2's description; apply and promptSave read it
                    // back from there. Validation accepts any text, including an empty one, which
                    // apply then rejects.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_pages_name_title),
                            context.getString(R.string.setting_sources_pages_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        getDescriptionById(2L),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                setDescriptionById(2L, input);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                    break;
                case 3:
                    // The url is rejected unless it is both a local path by AppUtils.isLocalPath
                    // and a supported source; a false return tells DialogHelper the input was
                    // refused after the toast. Value 524305 is passed through as the dialog's
                    // input type.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_pages_url_title),
                            context.getString(R.string.setting_sources_pages_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        getUrl(),
                            524305,
                            new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String str) {
                                boolean correctPath = AppUtils.isLocalPath(str);
                                boolean correctScheme = AppUtils.isSupportedSource(str);
                                if (!correctPath || !correctScheme) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                else
                                    return true;
                            }
                            @Override
                            public void onInput(String input) {
                                if(AppUtils.isUrl(input)) {
                                    ConnectionChecks.isOnline();
                                }
                                // The order matters: the url is stored first so
                                // applyUrlCredentials reads the new value, and saving is offered
                                // only after that.
                                setUrl(input);
                                refreshCredentials(PageEditFragment.this);
                                promptSave(input);
                            }

                            @Override
                            public void onCancel() {

                            }

                        });
                    break;
                case 4:
                    // Input that is not an int, such as "abc" or a number beyond int range, throws
                    // and is stored as 0. "24" becomes 24 and is later written as 86400 seconds.
                    // Value 2 is passed through as the dialog's input type.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_pages_refresh_title),
                            context.getString(R.string.setting_sources_pages_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        String.valueOf(refreshHours),
                            2,
                            new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String input) {
                            try {
                                refreshHours = Integer.parseInt(input);
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshHours = 0;
                            }
                            // Row 4 shows the parsed value, so rejected input visibly becomes "0".
                            setDescriptionById(4L, String.valueOf(refreshHours));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                    });
                    break;
                case 5:
                    // The login is stored in the field and shown on row 5; it reaches the table
                    // only at apply.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setLogin(input);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                case 6:
                    // Same as the login dialog, for row 6 and the password field.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setPassword(input);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;

                // Opens a file browser limited to "json" files and starting from the current url.
                // A pick is rejected with a toast unless AppUtils.isLocalPath accepts the joined
                // path. Otherwise the browser is popped and the picked path becomes the url, with
                // no copy made.
                case 7:{
                        ToastUtils.showInfo(context, R.string.toast_load_from_file);
                        final FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                                getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourceselectfile_title),
                            getString(R.string.setting_sources_pages_sourceselectfile_title_description),
                            getString(R.string.setting_sources_pages_sourceselectfile_content_description),
                                "json",
                            url);
                        fragment.setListener(new FileBrowserFragment.FileActionListener() {
                            @Override
                            public void onFolderChosen(File folder, FileBrowser.FileItem child) {
                            }

                            @Override
                            public void onFileSelected(File parent, FileBrowser.FileItem child) {
                                // The path is rebuilt as the parent folder, a slash and the file
                                // name.
                                final String urlPath = parent.toString() + "/" + child.getName();
                                if(!AppUtils.isLocalPath(urlPath)) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return;
                                }

                                // Pops the browser first, then updates row 3, which belongs to
                                // this fragment.
                                getFragmentManager().popBackStack();
                                setUrl(urlPath);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), fragment);
                    }
                    break;

                case 8:
                    // Picks a "json" file and clones it into app storage under the first free
                    // name-copyN.ext. The url then points at the copy, so later edits go to the
                    // copy and not the picked file.
                    final FileBrowserFragment browserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_pages_sourcecopyfile_title),
                        getString(R.string.setting_sources_pages_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_pages_sourcecopyfile_content_description),
                            "json",
                            "");
                    browserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFolderChosen(File folder, FileBrowser.FileItem child) {
                        }

                        @Override
                        public void onFileSelected(File parent, FileBrowser.FileItem child) {
                            final String urlPath = parent.toString() + "/" + child.getName();
                            if(!AppUtils.isLocalPath(urlPath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            final String name = child.getName();
                            final File source = new File(parent, name);
                            File finish = null;
                            // The value StringUtils.extractName returns is used as the extension
                            // in the pattern below.
                            final String ext = StringUtils.extractName(name);
                            // Puts a numbered copy marker before the extension: with "list.json"
                            // and an extension of "json" the pattern is "list-copy{s}.json".
                            // replace acts on every ".json" in the name, not only the last one.
                            final String pattern = name.replace("." + ext, "-copy{s}" + "." + ext);
                            Integer index = 1;
                            boolean repeat = true;
                            // Tries N = 1, 2, 3 and so on until FileStore.savedAppFile names a
                            // file that does not exist, copies into it once and stops. For
                            // example, if list-copy1.json and list-copy2.json exist, the copy goes
                            // to list-copy3.json.
                            while(repeat) {
                                finish = FileStore.savedAppFile(pattern.replace("{s}", index.toString()));
                                if(!finish.exists()) {
                                    repeat = false;
                                    AppUtils.copyFile(source, finish);
                                }
                                index++;
                            }
                            if(finish != null) {
                                // The url becomes the absolute path of the new copy.
                                setUrl(finish.getAbsolutePath());
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), browserFragment);
                    break;

                case 9:
                    // Offers to save the current url without changing anything in the form.
                    promptSave(url);
                    break;

                // Validates in a fixed order: duplicate url for a new row, empty name, empty url,
                // then path and scheme. Each failure shows a toast, moves selection to the
                // offending row and stops. After that a progress dialog is shown and a worker
                // thread writes the row.
                case 10: //применение новых настроек
                {
                    // Only new rows are checked for a duplicate url, so an existing row may keep
                    // its own url.
                    if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    if (TextUtils.isEmpty(getDescriptionById(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_pages_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_pages_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    // Both checks must pass, the same rule the url dialog applies, because a
                    // pasted or browsed url never goes through that dialog's validation.
                    boolean correctPath = AppUtils.isLocalPath(getUrl());
                    boolean correctScheme = AppUtils.isSupportedSource(getUrl());
                    if (!correctPath || !correctScheme) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }

                    // Shown on the UI thread before the worker starts; only the worker's UI
                    // callback cancels it.
                    final ProgressDialog connectDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    new Thread(() -> {
                        // The row is committed only if setTransactionSuccessful is reached;
                        // endTransaction in the finally block otherwise rolls the write back.
                        db.beginTransactionNonExclusive();
                        try {
                            final ContentValues values = new ContentValues();
                            values.put("name", getDescriptionById(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours become seconds: 3 hours is stored as 10800.
                            values.put("refreshDescription", refreshHours * 60 * 60);
                            // Login and password are written only when their rows exist. With the
                            // auth section hidden, an update keeps the stored values and an insert
                            // leaves those columns out.
                            if (findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }
                            if (findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }

                            if (isNewSource()) {
                                // A new id is fetched here rather than reusing the one
                                // buildActions took, so the insert uses the id current at apply
                                // time.
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("type", "D");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                // New rows get a priority of id plus 1000: id 12 gets 1012.
                                values.put("priority", sourceId + 1000);
                                db.insert("sources", null, values);
                            } else {
                                // Both id and type must match, so this editor never changes a row
                                // of another type that has the same id.
                                db.update("sources",
                                        values,
                                        "id_source=? AND type=?",
                                        new String[]{sourceId.toString(), "D"});
                            }
                            db.setTransactionSuccessful();

                        } finally {
                            // Logged inside finally, so the line appears even when the write
                            // fails.
                            Log.w("PLAYER:FSourcesPages", "New/update source Page " + sourceId);
                            db.endTransaction();
                            if (AppUtils.isUrl(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }

                        // Reached only when the write block finished without throwing. For a new
                        // row, sourceId is the id just inserted.
                        PagesLiveData.getInstance(context).reloadPage(sourceId);

                        // Skipped when the fragment no longer has an activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // Cancelled only while the fragment is still added and the dialog
                                // still showing; errors from cancel are printed and ignored.
                                if (isAdded() && connectDialog != null && connectDialog.isShowing()) {
                                    try {
                                        connectDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Leaves the editor: pops the back stack when it has entries,
                                // otherwise finishes the activity.
                                if (getFragmentManager() != null &&
                                        getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                }
                    break;
                case 11:
                    // Delete runs on the UI thread. The "D" row and any download_checker row for
                    // this url are removed in one transaction, then the page is removed from
                    // PagesLiveData and the editor pops.
                    db.beginTransactionNonExclusive();
                    try {
                        db.delete("sources",
                                "id_source=? AND type=?",
                                new String[]{sourceId.toString(), "D"});
                        // String.valueOf turns a null url into the text "null" instead of passing
                        // null as a bind argument.
                        db.delete("download_checker", "url=?", new String[]{String.valueOf(url)});
                        db.setTransactionSuccessful();
                    } finally {
                        Log.w("PLAYER:FSourcesPages", "Delete Page: " + sourceId);
                        db.endTransaction();
                    }

                    PagesLiveData.getInstance(context).removePage(sourceId);

                    getFragmentManager().popBackStack();
                    break;
                    case 12:
                        // Focus moves to the url row first so the pasted value is visible. It is
                        // not validated until apply.
                        setSelectedActionPosition(findActionPositionById(3L));
                        if (AppUtils.hasClipboardText(context)) {
                            String text = AppUtils.getClipboardText(context);
                            setUrl(text);
                        }
                        break;
                    default:
                        break;
            }
        }

        /**
         * Tracks whether the apply, delete or paste button has focus; reload is not counted.
         */
        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);

            long actionId = action.getId();
            buttonFocused = actionId == 10L || actionId == 11L || actionId == 12L;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Row 1's text is refreshed from the enabled field, using label 0 for on and 1 for off,
         * because the toggle callback changes only the field. Then the guided rows are refreshed
         * and the logo, if any, is loaded into the guidance icon.
         */
        @Override
        public void onResume() {
            super.onResume();
            final GuidedAction toggler = findActionById(1L);
            if (toggler != null) {
                toggler.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }

            refreshActions(guidedIds);
            final String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl))
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
        }

        /**
         * Credentials are applied on every start, so the login and password rows are locked or
         * unlocked each time the editor becomes visible. The subtitle shows the source_url
         * argument only when urls are visible.
         */
        @Override
        public void onStart() {
            super.onStart();
            applyUrlCredentials();
            setContentDescription(getString(getArguments().getLong("id_source") == 0 ? R.string.setting_sources_pages_user_add_content_description : R.string.setting_sources_pages_user_edit_content_description));
            if (AppSettings.isUrlVisible())
                setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Offers to save a source only when the fragment is attached, has a context and sync is
         * on. The name is read from row 2 when the dialog opens, so an edit made while it is
         * showing is not used. Confirm hands path, name and DefaultValues.sourceKey to
         * SourceSaverWork.save; cancel and dismiss do nothing.
         */
        public void promptSave(final String path) {
            final Context context = getActivity();
            if (isAdded() && context != null && AppSettings.isSyncEnabled()) {
                final String sourceName = findActionById(2L).getDescription().toString();

                DialogHelper.showConfirmDialog(context,
                    context.getResources().getString(R.string.savesource_title),
                        context.getResources().getString(R.string.savesource_title_description),
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            SourceSaverWork.save(path, sourceName, DefaultValues.sourceKey);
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

        /**
         * Requires row 5 to exist; callers reach it only from row 5's dialog or after
         * applyUrlCredentials has checked for the row.
         */
        public void setLogin(final String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(5L));
        }

        /**
         * Requires row 6 to exist, under the same rule as setLogin.
         */
        public void setPassword(final String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordDescription());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * The row text comes from getUrlDescription, which may be null, so the url can be set
         * while row 3 shows nothing.
         */
        public void setUrl(final String url) {
            this.url = url;
            findActionById(3L).setDescription(getUrlDescription());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Requires the row to exist, since findActionById's result is used without a null check.
         */
        public void setDescriptionById(final long id, final String text) {
            findActionById(id).setDescription(text);
            notifyActionChanged(findActionPositionById(id));
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns null when user urls are hidden, the placeholder string when the url is empty,
         * and otherwise the url itself.
         */
        public String getUrlDescription() {
            if (!AppSettings.isUserUrlVisible())
                return null;
            final String value = getUrl();
            return !TextUtils.isEmpty(value) ? value : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        /**
         * Shows the placeholder string for an empty or null login.
         */
        public String getLoginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        public String getPasswordDescription() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * A missing description reads as an empty string, which apply's empty-name check depends
         * on.
         */
        public String getDescriptionById(final long id) {
            final CharSequence value = findActionById(id).getDescription();
            return value != null ? value.toString() : "";
        }

        // логин и пароль из URL, если они в нём указаны, блокируют ручной ввод
        public final void applyUrlCredentials() {
            // Reads a login and password out of the url with HttpHelper.parseCredentials. When
            // found, they replace the fields and rows 5 and 6 are disabled; otherwise both rows
            // are enabled again. It does nothing when the auth rows are absent.
            final GuidedAction loginAction = findActionById(5L), passAction = findActionById(6L);
            if(loginAction == null || passAction == null)
                return;
            if(TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))
                return;
            final Pair<String, String> credentials = HttpHelper.parseCredentials(getUrl());
            if(credentials != null) {
                setLogin(credentials.first);
                setPassword(credentials.second);
                loginAction.setEnabled(false);
                passAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passAction.setEnabled(true);
            }
        }

        /**
         * Tests the argument, not the sourceId field, so the answer stays true for a new row even
         * after buildActions or apply has given sourceId a real id.
         */
        public final boolean isNewSource() {
            return getArguments().getLong("id_source") == 0;
        }

        /**
         * Resets every field to its default and then loads the row from the table, so each call
         * discards unsaved edits. A new row gets a fresh id and a default name ending in the count
         * of "D" rows: with 3 such rows the name ends in " #3".
         */
        public final List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";
            int lastModified = 0;

            if (isNewSource()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_pages_user).concat(" #").concat("" + BaseDbHelper.countSources(context, "D"));
            } else {
                // When no row matches, the defaults set above stay in place.
                final Cursor c = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?",
                        new String[]{"D", sourceId.toString()});
                if (c.moveToFirst()) {
                    name = c.getString(c.getColumnIndex("name"));
                    url = c.getString(c.getColumnIndex("url"));
                    login = c.getString(c.getColumnIndex("login"));
                    password = c.getString(c.getColumnIndex("password"));
                    enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                    // Seconds back to whole hours by integer division: 5400 becomes 1, and 3599
                    // becomes 0.
                    refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / (60 * 60);
                    // Reduced to a 0 or 1 flag. Only a row with a positive last_modifed gets an
                    // enabled name row, so new rows and rows stored with 0 start with it disabled.
                    lastModified = c.getLong(c.getColumnIndex("last_modifed")) > 0 ? 1 : 0;
                }
                c.close();
            }

            // A new row always shows an editable toggle; for an existing one, AppSettings decides
            // both.
            final boolean showEnable = isNewSource() || AppSettings.canEditExisting();
            final boolean editable = isNewSource() || AppSettings.isAdvancedEditAllowed();

            if (showEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_pages_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .build());

                // Stylist state for row 1 is set separately from the builder's enabled flag.
                stylist.setActionEnabled(1, isNewSource() || AccessRights.isLoginAllowed());
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());

            // A non-focusable group header using the shared header id.
            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_pages_name_title))
                    .description(name)
                    .enabled(lastModified == 1 && enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_pages_url_title))
                    .description(getUrlDescription())
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title_description))
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title_description))
                    .enabled(enabled)
                    .build());

            // Rows 5 and 6 exist only inside this block, which is why other code checks
            // findActionById(5L) and findActionById(6L) for null. The auth-type and key rows are
            // shown disabled.
            if (AppSettings.isUserAuthShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDescription())
                        .enabled(enabled)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDescription())
                        .enabled(enabled)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());
                // Applies the auth preset through the stylist to the ids listed in the array.
                stylist.setActionsEnabled(AccessRights.getAuthPreset(),
                        new Integer[] { 6, 5, 333, 222 });
            }
            return actions;
        }
    }
    /**
     * Editor for one "DL" row. It shares the row ids, buttons and dialogs of PageEditFragment but
     * browses "txt" files and gives a new row an id_visual. On apply it copies enable, refresh and
     * credentials to rows whose id_list points at it and schedules ListWork. Delete goes through
     * BaseDbHelper together with its child pages.
     */
    public static class UserListEditFragment extends BaseGuidedFragment2 {
        public String url;
        public Integer refreshHours;
        public String password;
        public boolean enabled;
        public boolean buttonFocused;
        public Long sourceId;
        public String login;
        public int[] guidedIds = new int[]{1};

        /**
         * Like PageEditFragment.newInstance, plus logo_res, the drawable resource of the clicked
         * row.
         */
        public static UserListEditFragment newInstance(final long sourceId, final int inputType, final String title, final String desc, final String logoUrl) {
            final UserListEditFragment fragmentList = new UserListEditFragment();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("source_name", title);
            args.putString("source_url", desc);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", inputType);
            fragmentList.setArguments(args);

            return fragmentList;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Same button rules as the page editor: apply always, delete for an existing list, paste
         * for a new list while the clipboard has text, and reload for an existing list with a URL
         * while sync is on.
         */
        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                .id(10L)
                .title(getString(R.string.apply))
                .build());
            if(!isNewSource()) {
                actions.add(new GuidedAction.Builder(getActivity())
                    .id(11L)
                    .title(getString(R.string.del))
                    .build());
            } else {
                // paste to url
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(12L)
                            .title(getString(R.string.paste))
                            .build());
                }
            }

            if(!isNewSource() && AppSettings.isSyncEnabled() && AppUtils.isUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            final GuidedActionsStylist stylist = new GuidedActionStylist();
            return stylist;
        }

        /**
         * Static wrapper so dialog callbacks can call applyUrlCredentials on an explicit instance.
         */
        public static void refreshCredentials(final UserListEditFragment fr) {
            fr.applyUrlCredentials();
        }

        @Override
        public @NonNull
        GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Same test as isNewSource.
            final boolean createNew = getArguments().getLong("id_source") == 0;
            GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
                    createNew ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"),
                    getString(createNew ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_pages_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_manual));
            return guidance;
        }

        /**
         * Same dispatch as the page editor, with list wording, a "txt" filter and the extra child
         * and ListWork steps on apply and delete.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            final Context context = getActivity();
            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            final String titleGuidance = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                case 1:
                    final ToggleDialog dialog = ToggleDialog.newInstance(titleGuidance,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int id, Bundle value) {
                            // As in the page editor, only the field and the dependent rows change;
                            // the table is written at apply.
                            enabled = id == 0;

                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            if (findActionById(5L) != null)
                                findActionById(5L).setEnabled(enabled);
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null)
                                findActionById(6L).setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                case 2:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        getDescriptionById(2L),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                setDescriptionById(2L, input);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                    break;
                case 3:
                    // Same rule as the page editor: local path and supported source must both
                    // pass.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_url_title),
                            context.getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        getUrl(),
                            524305,
                    new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String str) {
                            boolean correctPath = AppUtils.isLocalPath(str);
                            boolean correctScheme = AppUtils.isSupportedSource(str);
                            if (!correctPath || !correctScheme) {
                                 ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                            else
                                return true;
                        }
                        @Override
                        public void onInput(String input) {
                            if(AppUtils.isUrl(input)) {
                                ConnectionChecks.isOnline();
                            }
                            // Stored before applyUrlCredentials reads it.
                            setUrl(input);
                            refreshCredentials(UserListEditFragment.this);
                            promptSave(input);
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    break;
                case 4:
                    // Non-numeric input is stored as 0 hours.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_pages_refresh_title),
                            context.getString(R.string.setting_sources_pages_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                        String.valueOf(refreshHours),
                            2,
                            new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String input) {
                            try {
                                refreshHours = Integer.parseInt(input);
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshHours = 0;
                            }
                            setDescriptionById(4L, String.valueOf(refreshHours));
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                    });
                    break;
                case 5:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setLogin(input);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                case 6:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                    getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setPassword(input);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                    });
                    break;
                case 7: {
                        ToastUtils.showInfo(context, R.string.toast_load_from_file);
                        // Same as the page editor's file pick, limited to "txt" files.
                        final FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                                getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_pages_sourceselectfile_title),
                            getString(R.string.setting_sources_pages_sourceselectfile_title_description),
                            getString(R.string.setting_sources_pages_sourceselectfile_content_description),
                                "txt",
                            url);
                        fragment.setListener(new FileBrowserFragment.FileActionListener() {
                            @Override
                            public void onFolderChosen(File folder, FileBrowser.FileItem child) {
                            }
                            @Override
                            public void onFileSelected(File parent, FileBrowser.FileItem child) {
                                final String urlPath = parent.toString() + "/" + child.getName();
                                if(!AppUtils.isLocalPath(urlPath)) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return;
                                }

                                getFragmentManager().popBackStack();
                                setUrl(urlPath);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), fragment);
                    }
                    break;

                case 8:
                    // Clones a "txt" file into app storage under the first free name-copyN.ext, as
                    // the page editor does for "json" files.
                    final FileBrowserFragment browserFragment = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_pages_sourcecopyfile_title),
                        getString(R.string.setting_sources_pages_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_pages_sourcecopyfile_content_description),
                            "txt",
                            "");
                    browserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFolderChosen(File folder, FileBrowser.FileItem child) {

                        }

                        @Override
                        public void onFileSelected(File parent, FileBrowser.FileItem child) {
                            final String urlPath = parent.toString() + "/" + child.getName();
                            if(!AppUtils.isLocalPath(urlPath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            final String name = child.getName();
                            final File source = new File(parent, name);
                            File finish = null;
                            final String ext = StringUtils.extractName(name);
                            final String pattern = name.replace("." + ext, "-copy{s}" + "." + ext);
                            Integer index = 1;
                            boolean repeat = true;
                            // Same numbering loop: list.txt becomes list-copy1.txt, or
                            // list-copy2.txt when that one exists.
                            while(repeat) {
                                finish = FileStore.savedAppFile(pattern.replace("{s}", index.toString()));
                                if(!finish.exists()) {
                                    repeat = false;
                                    AppUtils.copyFile(source, finish);
                                }
                                index++;
                            }
                            if(finish != null) {
                                setUrl(finish.getAbsolutePath());
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), browserFragment);
                    break;

                case 9:
                    promptSave(url);
                    break;

                // Same validation order as the page editor, with list-specific messages and one
                // extra step.
                case 10:
                {
                    if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }

                    if (TextUtils.isEmpty(getDescriptionById(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        break;
                    }
                    if(TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    // A url that is not a local path gets the list-specific message here, so the
                    // combined check below only catches unsupported schemes.
                    if(!AppUtils.isLocalPath(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    boolean correctPath = AppUtils.isLocalPath(getUrl());
                    boolean correctScheme = AppUtils.isSupportedSource(getUrl());
                    if(!correctPath || !correctScheme) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        break;
                    }
                    // Shown before the worker starts; only the worker's UI callback cancels it.
                    final ProgressDialog connectDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    new Thread(() -> {
                        // The list row and its children are written in one transaction and
                        // committed only if setTransactionSuccessful is reached.
                        db.beginTransactionNonExclusive();
                        try {
                            final ContentValues values = new ContentValues();
                            values.put("name", getDescriptionById(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours become seconds: 2 hours is stored as 7200.
                            values.put("refreshDescription", refreshHours * 60 * 60);
                            final GuidedAction actionLogin = findActionById(5L);
                            if (actionLogin != null) {
                                values.put("login", getLogin());
                            }
                            final GuidedAction actionPassword = findActionById(6L);
                            if (actionPassword != null) {
                                values.put("password", getPassword());
                            }
                            if (isNewSource()) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                // New lists get the next visual id for "DL" from BaseDbHelper,
                                // which decorateName shows in the main menu.
                                values.put("id_visual", BaseDbHelper.getNextVisualId(context, "DL"));
                                values.put("type", "DL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000);
                                db.insert("sources", null, values);
                            } else {
                                // Restricted to "DL", so this update changes only the list row
                                // itself.
                                db.update(
                                    "sources",
                                    values,
                                    "id_source=? AND type=?",
                                    new String[]{sourceId.toString(), "DL"}
                                );
                                // Children are rows whose id_list is this list's id. They receive
                                // the enable flag, the refresh seconds and, when the rows exist,
                                // the credentials, but not the name or url.
                                final ContentValues values2 = new ContentValues();
                                values2.put("enable", enabled ? 1 : 0);
                                values2.put("refreshDescription", refreshHours * 60 * 60);
                                if (actionLogin != null) {
                                    values2.put("login", getLogin());
                                }
                                if (actionPassword != null) {
                                    values2.put("password", getPassword());
                                }
                                // A failure on the children is printed and swallowed, so the list
                                // row's own update can still commit.
                                try {
                                    db.update(
                                        "sources",
                                        values2,
                                        "id_list=?",
                                        new String[]{sourceId.toString()}
                                    );
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            Log.w("PLAYER:FSourcesPages", "New/update source Page " + sourceId);
                            db.endTransaction();
                            if (AppUtils.isUrl(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }

                        // Runs after the transaction has ended, with the inserted id for a new
                        // list.
                        ListWork.schedule(sourceId);

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && connectDialog != null && connectDialog.isShowing()) {
                                    try {
                                        connectDialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (getFragmentManager() != null &&
                                        getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                }
                break;

                case 11:
                    // Removes live-data pages first: the children's ids when the list has any,
                    // otherwise the list's own id. Then BaseDbHelper deletes the source, renumbers
                    // the "D" rows and the program list is reloaded.
                    final List<Long> children = BaseDbHelper.getSourcesIdByListId(context, sourceId);
                    if(children.isEmpty()) {
                        PagesLiveData.getInstance(context).removePage(sourceId);
                    } else {
                        for(long c : children) {
                            PagesLiveData.getInstance(context).removePage(c);
                        }
                    }
                    Log.w("PLAYER:FSourcesPages", "Delete Page: " + sourceId);
                    BaseDbHelper.deleteSource(context, url, sourceId);
                    BaseDbHelper.renumberSourcesOfType(context, "D");
                    // The main SourcesPagesFragment observes this live data and rebuilds its menu
                    // when it emits.
                    ProgramListLiveData.getInstance().reload();
                    getFragmentManager().popBackStack();
                    break;
                case 12:
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context)) {
                        String text = AppUtils.getClipboardText(context);
                        setUrl(text);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);

            long actionId = action.getId();
            buttonFocused = actionId == 10L || actionId == 11L || actionId == 12L;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Same refresh as the page editor: toggle text from the field, guided rows, then the logo.
         */
        @Override
        public void onResume() {
            super.onResume();
            final GuidedAction toggler = findActionById(1L);
            if (toggler != null) {
                toggler.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }

            refreshActions(guidedIds);
            final String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl))
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            applyUrlCredentials();
            setContentDescription(getString(getArguments().getLong("id_source") == 0 ? R.string.setting_sources_pages_user_add_content_description : R.string.setting_sources_pages_user_edit_content_description));
            // Unlike the page editor, the subtitle follows the user-url visibility flag.
            if (AppSettings.isUserUrlVisible())
                setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Same save prompt as the page editor, with the name read from row 2 when the dialog
         * opens.
         */
        public void promptSave(final String path) {
            final Context context = getActivity();
            if (isAdded() && context != null && AppSettings.isSyncEnabled()) {
                final String sourceName = findActionById(2L).getDescription().toString();
                DialogHelper.showConfirmDialog(
                    context, 
                    context.getResources().getString(R.string.savesource_title),
                    context.getResources().getString(R.string.savesource_title_description),
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(path, sourceName, DefaultValues.sourceKey);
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
        public void setLogin(final String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(5L));
        }

        public void setPassword(final String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordDescription());
            notifyActionChanged(findActionPositionById(6L));
        }

        public void setUrl(final String url) {
            this.url = url;
            findActionById(3L).setDescription(getUrlDescription());
            notifyActionChanged(findActionPositionById(3L));
        }

        public void setDescriptionById(final long id, final String text) {
            findActionById(id).setDescription(text);
            notifyActionChanged(findActionPositionById(id));
        }

        public String getUrl() {
            return url;
        }

        public String getUrlDescription() {
            if(!AppSettings.isUserUrlVisible())
                return null;
            final String value = getUrl();
            return !TextUtils.isEmpty(value) ? value : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        public String getLoginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        public String getPasswordDescription() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getDescriptionById(final long id) {
            final CharSequence value = findActionById(id).getDescription();
            return value != null ? value.toString() : "";
        }

        // логин и пароль из URL, если они в нём указаны, блокируют ручной ввод
        public final void applyUrlCredentials() {
            // Same credential handling as the page editor, on rows 5 and 6.
            final GuidedAction loginAction = findActionById(5L), passAction = findActionById(6L);
            if(loginAction == null || passAction == null)
                return;
            if(TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))
                return;
            final Pair<String, String> credentials = HttpHelper.parseCredentials(getUrl());
            if(credentials != null) {
                setLogin(credentials.first);
                setPassword(credentials.second);
                loginAction.setEnabled(false);
                passAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passAction.setEnabled(true);
            }
        }

        /**
         * Tests the argument, so it stays true for a new list after sourceId is replaced.
         */
        public final boolean isNewSource() {
            return getArguments().getLong("id_source") == 0;
        }

        public final List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";
            int lastModified = 0;

            if (isNewSource()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // New lists are numbered by the count of "DL" rows: with 2 lists the default name
                // ends in " #2".
                name = getString(R.string.source_pages_list_user).concat(" #").concat("" + BaseDbHelper.countSources(context, "DL"));
            } else {
                // Looks the row up by id only, without a type filter.
                final Cursor c = db.rawQuery("SELECT * from sources WHERE id_source=?",
                        new String[]{sourceId.toString()});
                if (c.moveToFirst()) {
                    name = c.getString(c.getColumnIndex("name"));
                    url = c.getString(c.getColumnIndex("url"));
                    login = c.getString(c.getColumnIndex("login"));
                    password = c.getString(c.getColumnIndex("password"));
                    enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                    // Seconds back to whole hours by integer division.
                    refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / (60 * 60);
                    lastModified = c.getLong(c.getColumnIndex("last_modifed")) > 0 ? 1 : 0;
                }
                c.close();
            }

            // As in the page editor, a new list always shows an editable toggle.
            final boolean showEnable = isNewSource() || AppSettings.canEditExisting();
            final boolean editable = isNewSource() || AppSettings.isAdvancedEditAllowed();

            if(showEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .build());

                stylist.setActionEnabled(1, isNewSource() || AccessRights.isLoginAllowed());
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datalist_group) + ":")
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title))
                    .description(name)
                    .enabled(lastModified == 1 && enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title))
                    .description(getUrlDescription())
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourceselectfile_title_description))
                    .enabled(enabled)
                    .build());

            actions.add(new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title))
                    .description(getResources().getString(R.string.setting_sources_pages_sourcecopyfile_title_description))
                    .enabled(enabled)
                    .build());

            // Rows 5 and 6 exist only inside this block, which is why other code checks for them.
            if (AppSettings.isUserAuthShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDescription())
                        .enabled(enabled)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDescription())
                        .enabled(enabled)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());
                stylist.setActionsEnabled(AccessRights.getAuthPreset(),
                        new Integer[] { 6, 5, 333, 222 });
            }

            return actions;
        }
    }

    /**
     * Editor for one "DOL" row. It has no apply button: the toggle, login and password dialogs
     * write to the table at once, each to the row itself and to every row whose id_list equals its
     * id. Its row ids are 1 enable, 2 refresh (read-only), 3 login, 4 password and 222 and 333 for
     * the two auth info rows.
     */
    public static class OperatorListEditFragment extends BaseGuidedFragment2 {
        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] guidedIds = new int[] {1};
        /**
         * Loaded by buildActions and used for the uniqueness check before enabling.
         */
        public String url = "";

        /**
         * Static accessors that let anonymous callbacks read this instance's state explicitly.
         */
        public static boolean isEnabled(final OperatorListEditFragment fr) {
            return fr.enabled;
        }

        public static Long getSourceId(final OperatorListEditFragment fr) {
            return fr.sourceId;
        }

        /**
         * Uses the argument keys "name" and "url", not the "source_" keys of the user editors.
         * logo_res is the drawable resource the main list stored in the row's inputType.
         */
        public static OperatorListEditFragment newInstance(final long sourceId, final String title, final String desc, final String logoUrl, final int inputType) {
            final OperatorListEditFragment fragmentList = new OperatorListEditFragment();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("name", title);
            args.putString("url", desc);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", inputType);

            fragmentList.setArguments(args);
            return fragmentList;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public @NonNull GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance icon is the drawable in logo_res, so it matches the row's icon in the
            // main menu.
            GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(getArguments().getString("name"),
                    getString(R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_pages_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
            return guidance;
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            final Context context = getActivity();

            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

            switch ((int)action.getId()) {

                case 1:
                    // A snapshot of enabled at click time. Comparing it with a primitive below
                    // unboxes it, so the test compares values, not references.
                    final Boolean val = new Boolean(enabled);
                    final ToggleDialog toggleDialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                                        getResources().getString(R.string.setting_sources_list_enable_title),
                                                        getResources().getString(R.string.setting_sources_list_enable_title_description),
                                                        getResources().getString(R.string.setting_sources_pages_enable_content_description),
                                                        R.drawable.ic_guideaction_source_enable,
                                                        null, enabled, null);

                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int ef, Bundle value) {
                            boolean enable = ef == 0;
                            // Looked up inside the toggle callback, so it reflects the table when
                            // the choice is made.
                            boolean isUnique = !BaseDbHelper.isUrlTaken(requireActivity(), url);
                            // A change is written only when the value actually changes and either
                            // the list is currently enabled, so the change turns it off, or its
                            // url is not taken elsewhere. For example, a disabled list whose url
                            // another source already uses stays disabled and shows the duplicate
                            // toast.
                            if ((OperatorListEditFragment.isEnabled(OperatorListEditFragment.this) || isUnique) && val != enable) {
                                ContentValues values = new ContentValues();
                                values.put("enable", enable ? 1 : 0);
                                // The list row and every child with this id_list get the same
                                // enable value.
                                db.update("sources", values,
                                        "id_source=?",
                                        new String[]{OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString()});
                                db.update(
                                    "sources",
                                    values,
                                    "id_list=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString(),
                                    null
                                );
                                sourcesChanged = true;
                                // The enabled field itself is not changed here; onResume rebuilds
                                // it from the table.
                                PagesLiveData.getInstance(context).reloadPage(OperatorListEditFragment.getSourceId(OperatorListEditFragment.this), enable);
                            } else {
                                if (!isUnique)
                                    ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;

                case 3:   //изменение логина
                    // Row 3 is the login in operator editors. The new login is shown and written
                    // at once to the list row and its children.
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setLogin(input);
                                    ContentValues values = new ContentValues();
                                    values.put("login", input);
                                    db.update("sources", values, "id_source=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this), null);
                                    db.update(
                                        "sources",
                                        values,
                                        "id_list=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString(),
                                        null
                                    );
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                case 4: //изменение пароля
                    // Row 4 is the password. It is written to the children first and then to the
                    // list row.
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setPassword(input);
                                    ContentValues values = new ContentValues();
                                    values.put("password", input);
                                    db.update("sources", values, "id_list=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString(), null);
                                    db.update("sources", values, "id_source=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this), null);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
            }
        }

        /**
         * Rebuilds every action from the table on each resume, which is how the values written by
         * the dialogs reach the rows.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(guidedIds);

            final String logoUrl = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(logoUrl))
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_pages_operator_edit_content_description);
            if(AppSettings.isUrlVisible())
                setSubtitle(getArguments().getString("url"));
        }

        /**
         * Updates row 4, the password row in this editor.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(getPasswordDescription());
            notifyActionChanged(findActionPositionById(4L));
        }
        public String getPassword() {
            return password;
        }
        public String getPasswordDescription() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Updates row 3, the login row in this editor.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(3L));
        }
        public String getLogin() {
            return login;
        }
        public String getLoginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Resets the fields and reloads them from the row with this id. Credentials parsed from
         * the "url" argument take precedence over the stored login and password, and their
         * presence also disables rows 3 and 4.
         */
        public final List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";

            final Pair<String, String> credentials = HttpHelper.parseCredentials(getArguments().getString("url"));

            final Cursor c = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT * FROM sources WHERE id_source=?",
                new String[]{sourceId.toString()});
            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / (60 * 60);
                login = credentials == null ? c.getString(c.getColumnIndex("login")) : credentials.first;
                password = credentials == null ? c.getString(c.getColumnIndex("password")) : credentials.second;
                // Loaded for the uniqueness check made by the enable toggle.
                url = c.getString(c.getColumnIndex("url"));
            }
            c.close();

            // Unlike the user editors, the toggle's visibility and editability come from dedicated
            // AppSettings flags, not from whether the row is new.
            final boolean showEnable = AppSettings.isEnableToggleShown();
            final boolean editable = AppSettings.isEnableToggleEnabled();

            if(showEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .hasNext(editable)
                        .build());

                stylist.setActionEnabled(1, AccessRights.isEnableToggleAllowed());
            }

            // Refresh hours are shown but never editable here, and id 2 has no click case.
            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(false)
                    .build());

            if(AppSettings.isAuthSectionShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                // The fixed ids 222 and 333 let the auth preset below address the two
                // informational rows.
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDescription())
                        .enabled(enabled && credentials == null)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDescription())
                        .enabled(enabled && credentials == null)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                stylist.setActionsEnabled(AccessRights.getAuthPresetOperator(),
                        new Integer[] { 4, 3, 333, 222 });
            }
            return actions;
        }
    }

    /**
     * Editor for one "DO" row, with the same row ids as OperatorListEditFragment. Its toggle,
     * login and password dialogs write to this row only, with no child rows and no url uniqueness
     * check.
     */
    public static class OperatorEditFragment extends BaseGuidedFragment2 {

        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] guidedIds = new int[] {1};

        public static Long getSourceId(final OperatorEditFragment fr) {
            return fr.sourceId;
        }

        public static OperatorEditFragment newInstance(final long sourceId, final String title, final String desc, final String logoUrl) {
            final OperatorEditFragment fragmentOperator = new OperatorEditFragment();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("name", title);
            args.putString("url", desc);
            args.putString("logo_url", logoUrl);

            fragmentOperator.setArguments(args);
            return  fragmentOperator;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public @NonNull GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(getArguments().getString("name"),
                    getString(R.string.setting_sources_pages_operator_edit_title_description),
                    getString(R.string.setting_sources_pages_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_pages_cloud));
            return guidance;
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            final Context context = getActivity();

            switch ((int)action.getId()) {
                case 1:
                    // A snapshot compared by value with the chosen state.
                    final Boolean val = new Boolean(enabled);
                    final ToggleDialog toggleDialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_pages_enable_title),
                            getResources().getString(R.string.setting_sources_pages_enable_title_description),
                            getResources().getString(R.string.setting_sources_pages_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null, enabled, null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int ef, Bundle value) {
                            boolean enable = ef == 0;
                            if (val != enable) {
                                // A writable handle is fetched inside each callback.
                                final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("enable", enable ? 1 : 0);
                                // The type filter limits the update to the "DO" row with this id.
                                db.update("sources", values,
                                        "id_source=? AND type=?",
                                        new String[]{OperatorEditFragment.getSourceId(OperatorEditFragment.this).toString(), "DO"});
                                sourcesChanged = true;
                                // As in the list editor, the enabled field is left to onResume's
                                // rebuild.
                                PagesLiveData.getInstance(context).reloadPage(OperatorEditFragment.getSourceId(OperatorEditFragment.this), enable);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;

                case 3:   //изменение логина
                    DialogHelper.showInputDialog(context,
                        context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setLogin(input);
                                    ContentValues values = new ContentValues();
                                    values.put("login", input);
                                    final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                    // Only this row is updated, at once and without a confirm
                                    // step.
                                    db.update("sources", values, "id_source=" + OperatorEditFragment.getSourceId(OperatorEditFragment.this), null);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                case 4: //изменение пароля
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    setPassword(input);
                                    ContentValues values = new ContentValues();
                                    values.put("password", input);
                                    final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                    db.update("sources", values, "id_source=" + OperatorEditFragment.getSourceId(OperatorEditFragment.this), null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
            }
        }

        /**
         * Rebuilds every action from the table on each resume, as the list editor does.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(guidedIds);

            final String logoUrl = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(logoUrl))
                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_pages_operator_edit_content_description);
            if(AppSettings.isUrlVisible())
                setSubtitle(getArguments().getString("url"));
        }

        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(getPasswordDescription());
            notifyActionChanged(findActionPositionById(4L));
        }
        public String getPassword() {
            return password;
        }
        public String getPasswordDescription() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(3L));
        }
        public String getLogin() {
            return login;
        }
        public String getLoginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public final List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // Credentials found in the "url" argument win over the stored ones and lock the login
            // and password rows.
            final Pair<String, String> credentials = HttpHelper.parseCredentials(getArguments().getString("url"));

            // Looked up by both type and id.
            final Cursor c = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT * FROM sources WHERE type=? AND id_source=?",
                new String[]{"DO", sourceId.toString()});
            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / (60 * 60);
                login = credentials == null ? c.getString(c.getColumnIndex("login")) : credentials.first;
                password = credentials == null ? c.getString(c.getColumnIndex("password")) : credentials.second;
            }
            c.close();

            final boolean showEnable = AppSettings.isEnableToggleShown();
            final boolean editable = AppSettings.isEnableToggleEnabled();

            if(showEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_pages_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .hasNext(editable)
                        .build());

                stylist.setActionEnabled(1, AccessRights.isEnableToggleAllowed());
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_pages_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(false)
                    .build());

            if(AppSettings.isAuthSectionShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDescription())
                        .enabled(enabled && credentials == null)
                        .build());

                actions.add(new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDescription())
                        .enabled(enabled && credentials == null)
                        .build());
                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build());

                stylist.setActionsEnabled(AccessRights.getAuthPresetOperator(),
                        new Integer[] { 4, 3, 333, 222 });
            }
            return actions;
        }
    }

    /**
     * Reorders "DO" and "D" rows. A click starts moving the selected row; while moving, each focus
     * change swaps it one step with the newly focused row; a second click ends the move. On
     * destroy, if anything moved, each action's list position is written as the priority of the
     * row with that id.
     */
    public static class PagesSortFragment extends BaseGuidedFragment2 {
        /**
         * Becomes true only when a move ends; onDestroy writes priorities only when it is set.
         */
        public boolean orderChanged;
        /**
         * -1 while no row is being moved, otherwise the id of the row being moved.
         */
        public long movingId = -1;
        /**
         * Last focused position; before a swap it is raised to at least 2, the first slot after
         * the header and back entries.
         */
        public int movingPosition = 0;
        /**
         * Posts a delayed re-selection after each swap.
         */
        public Handler handler;

        public PagesSortFragment() {
            super();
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
            // Without a Looper argument the Handler binds to the constructing thread's Looper.
            // Each message re-selects movingPosition.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    setSelectedActionPosition(movingPosition);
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
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public @NonNull
        GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_pages_user_sort_title),
                    getResources().getString(R.string.setting_sources_pages_user_sort_title_description),
                    getResources().getString(R.string.setting_sources_pages_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
            return guidance;
        }

        /**
         * Runs after super. Positions include the header and back entries, so the first source
         * gets priority 2: with [header, back, A(5), B(9)], row 5 gets 2 and row 9 gets 3.
         * PagesLiveData then rechecks all sources.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (orderChanged) {
                final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                for (Integer i = 0; i < getActions().size(); i++) {
                    GuidedAction action = getActions().get(i);
                    db.execSQL("UPDATE sources SET priority=? WHERE id_source=?",
                        new String[]{String.valueOf(i), String.valueOf(action.getId())});
                }
                PagesLiveData.getInstance(getContext()).checkAllSources();
            }
        }

        /**
         * The first click records the selected row's id and checks it. The next click on any row
         * clears the mode, unchecks the clicked row and marks the order as changed. Because every
         * swap keeps the moving row under focus, that clicked row is normally the one being moved.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;
            if (movingId == -1) {
                movingId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                movingId = -1;
                action.setChecked(false);
                orderChanged = true;
            }
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(final GuidedAction action) {
            final int position = getSelectedActionPosition();
            // первые два пункта — навигация, их не перемещаем
            if (movingPosition < 2)
                movingPosition = 2;
            // Example: the moving row is at position 3 and focus goes to 4. Rows 3 and 4 swap, the
            // moving row is now at 4, and movingPosition becomes 4 below.
            if (movingId != -1 && movingPosition != position) {
                List<GuidedAction> alActions = getActions();
                Collections.swap(alActions, movingPosition, position);
                // The diff callback is cleared only once the grid view exists, so setActions then
                // replaces the rows directly.
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null)
                    setActionsDiffCallback(null);
                setActions(alActions);
                // Selection is restored after the new list is bound, not at once.
                postDelayedUpdate();
            }
            // Updated even when no row is moving, so a move always starts from the current focus.
            movingPosition = position;
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_pages_user_sort_content_description);
        }

        /**
         * Removing the pending message first means rapid focus changes lead to a single
         * re-selection, 200 ms after the last swap.
         */
        public void postDelayedUpdate() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * Lists rows from BaseDbHelper.querySources2, filtered by the two visibility flags and the
         * "DO" and "D" types. Ids are the raw id_source for both types, unlike the negated
         * operator ids of the main menu, so onDestroy's UPDATE can match them directly.
         */
        public List<GuidedAction> buildActions() {
            final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(9);
            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            final SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = BaseDbHelper.querySources2(db, AppSettings.isCloudSourceVisible(), AppSettings.isManualSourceVisible(), "DO", "D");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    final long idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
                    final String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    final String type = cursor.getString(cursor.getColumnIndex("type"));
                    // The url is shown per type: operator rows follow isUrlVisible, user rows
                    // follow isUserUrlVisible.
                    final boolean visible = type.equals("DO") ? AppSettings.isUrlVisible() : AppSettings.isUserUrlVisible();
                    // Every row starts with the "D" type icon, whatever its real type; loadPicon
                    // below may replace it with the row's logo.
                    Drawable drawable = getIconDrawable(context, "D", enabled);
                    // All rows share the default check set, so setChecked can mark the moving row.
                    actions.add(new GuidedAction.Builder(context)
                                .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                                .id(idSource)
                                .icon(drawable)
                                .title(normalizeName(context, cursor.getString(cursor.getColumnIndex("name"))))
                                .description(visible ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .build());
                    loadPicon(idSource, logo, enabled);
                    cursor.moveToNext();
                }
            } catch(Exception e) {
                // Errors are printed and the rows read so far are kept.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed())
                        cursor.close();
                }
            }
            return actions;
        }
    }

    /**
     * Prefixes "[id] " when the visual-id preference is on and id is non-empty: id "3" and name
     * "News" give "[3] News". Callers here pass String.valueOf of an int, which is never empty, so
     * only the preference decides.
     */
    public static String decorateName(final String id, final String name) {
        return PrefHelper.isVisualIdShown(ApplicationBase.getContext()) && !TextUtils.isEmpty(id) ? "[".concat(id).concat("] ").concat(name) : name;
    }

    /**
     * The icon resource comes from getSourceIconRes, and BitmapUtils.getStateDrawable then renders
     * it for the enabled or disabled state.
     */
    public static Drawable getIconDrawable(final Context context, final String type, final boolean enable) {
        final Drawable drawable = BitmapUtils.getStateDrawable(context,
                    AppCompatResources.getDrawable(context, getSourceIconRes(type)), enable);
        return drawable;
    }

    /**
     * Returns the name unchanged.
     */
    public static String normalizeName(final Context context, final String name) {
        return name;
    }
}

/*
 * Builds the leanback settings screens that list, sort and edit app sources kept in the sources
 * table, plus the internal-apps and mapping-file screens reached from them. The top-level fragment
 * reads rows of types AOL, AO, AUL and AU into GuidedActions, uses each user row's id_source as
 * its action id and negates operator ids, and sends a click on a row to the matching nested editor
 * by that sign and by descriptionInputType 55. The user editors load their row in buildActions,
 * keep edits in instance fields and write them back from a worker thread when the apply button is
 * pressed. The operator editors instead update the row as soon as each dialog returns. After edits
 * ProgramListLiveData and InstalledAppsLiveData2 are asked to reload, and the top-level screen
 * rebuilds its actions when the program list changes and reapplies hidden and enabled flags in
 * onResume.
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
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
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
import team.anterra.player.applications.AppMappingFileWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level sources screen: one row per stored source grouped into operator, user and internal
 * sections, plus fixed rows for adding a list, adding an app source and sorting. Row ids double as
 * database keys, so buildActions, syncActionStates and onGuidedActionClicked must agree on the
 * sign convention for operator rows.
 */
public class SourcesFragment extends BaseGuidedFragment2 {
    /**
     * Raised to true by OperatorListEditFragment and OperatorEditFragment whenever they write a
     * new enable value; no code in this class resets it to false.
     */
    static public boolean sourcesChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base fragment must be created before the LiveData observer is registered against
        // this fragment as lifecycle owner.
        super.onCreate(savedInstanceState);
        // The reload is requested before observing, so the first change the observer sees carries
        // the current contents of the sources table.
        ProgramListLiveData.getInstance().reload();
        // Each time the program list changes the whole action list is rebuilt from the database
        // and the stylist flags are reapplied; rows are never patched one by one.
        ProgramListLiveData.getInstance().observe(this, new Observer<List<SourceConfig>>() {
            @Override
            public void onChanged(List<SourceConfig> sourceConfigs) {
                // buildActions both produces the rows and sets enabled and hidden flags on the
                // stylist, so it must run before refreshList resets and re-marks those flags.
                setActions(buildActions(getActivity()));
                // Goes through the static helper, which only forwards to syncActionStates on this
                // instance.
                refreshList(SourcesFragment.this);
            }
        });
    }

    @Override
    public void onPause() {
        // Only delegates; no state is saved when the screen is paused.
        super.onPause();
    }

    @Override
    public void onResume() {
        // The nested editors may have changed enable states or logos while this screen was
        // covered, so the stylist flags are resynced every time it returns to the front.
        super.onResume();
        syncActionStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the accessibility description for the whole guided step before the optional header
        // is shown.
        setContentDescription(R.string.setting_sources_app_content_description);

        // The header is only set when a header URL is configured; with an empty or null URL
        // TextUtils.isEmpty is true and the screen keeps its default header.
        if(!TextUtils.isEmpty(AppConfig.getSourcesHeaderUrl())) {
            // The same URL is fetched a second time from AppConfig rather than cached, so both
            // calls must return the same value for the check above to hold.
            setHeader(AppConfig.getSourcesHeaderUrl(),
                    getResources().getString(R.string.setting_sources_app_title));
        }
    }

    /**
     * Clears all per-row stylist state, then re-reads AU and AO rows to load their logos and hide
     * disabled rows. It works only on ids, so it relies on buildActions having produced rows whose
     * ids match the ids selected here.
     */
    public final void syncActionStates() {
        // The cast assumes the actions stylist installed by the base fragment is a
        // GuidedActionStylist; any other stylist would throw ClassCastException here.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Without this reset a row hidden earlier would stay hidden after its source is
        // re-enabled, because the loop below only ever adds hidden ids.
        stylist.resetActions();
        SQLiteDatabase db = BaseDbHelper
                .getInstance(getActivity())
                .getReadableDatabase();

        // Declared outside the try so the finally block can close it even when rawQuery or a
        // cursor read throws.
        Cursor cursor = null;
        String query;

        try {
            // operator entries get negative ids
            query = "SELECT id_source, logo, enable FROM sources WHERE type=? "
                    + "UNION "
                    + "SELECT -id_source, logo, enable FROM sources WHERE type=?";
            // AU rows keep their id_source and AO rows come back negated, matching the ids
            // buildActions gives them; an AO row with id_source 12 maps to action id -12. Rows of
            // types AUL and AOL are not selected here.
            cursor = db.rawQuery(query, new String[] {"AU", "AO"});
            // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast
            // is true at once and the loop body never runs.
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                long id = cursor.getLong(0);
                String logo = cursor.getString(1);
                // Only the stored value 1 counts as enabled; 0, null read as 0, or any other
                // number all mark the source disabled.
                boolean enabled = cursor.getInt(2) == 1 ? true : false;

                // Rows without a logo keep whatever icon buildActions gave them; loadPicon is only
                // asked to fetch an image when a logo path is present.
                if(!TextUtils.isEmpty(logo)) {
                    // The logo is keyed by the same signed id as the row, so an operator logo
                    // lands on its negative action id.
                    loadPicon(id, logo, enabled);
                }
                if(!enabled) {
                    // Each disabled row is passed on its own as a one-element array.
                    stylist.setHiddenIds(new Long[]{id});
                }
            }
        } catch (Exception e) {
            // A failing query or read is only printed; rows processed before the failure keep
            // their new flags and the rest stay reset.
            e.printStackTrace();
        } finally {
            // Closes the cursor in every path, including after an exception in the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether there is anything to show on the sources screen: any configured cloud or
     * user source, any in-use AO or AU row, or enabled internal apps. Returns on the first test
     * that succeeds, in that order.
     */
    static public boolean hasAnySource(Context context) {
        // The database is only opened when at least one of the cloud and user kinds is allowed;
        // otherwise only the internal-apps check below can make the result true.
        if(AppConfig.isCloudSourcesAllowed() || AppConfig.isUserSourcesAllowed()) {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            String querry = null;
            Cursor cursor = null;

            try {
                // First test delegates to BaseDbHelper with the allow and visibility flags for
                // both kinds, passing AO as the cloud type and AU as the user type.
                if(BaseDbHelper.hasSourcesOfTypes(
                        db,
                        AppConfig.isCloudSourcesAllowed(),
                        AppConfig.isUserSourcesAllowed(),
                        AppConfig.isCloudVisible(),
                        AppConfig.isUserVisible(),
                        "AO",
                        "AU")) {
                    return true;
                }

                // Second test looks for any AO row marked isuse=1; only whether a first row exists
                // matters, so the ORDER BY has no effect on the answer.
                if(AppConfig.isCloudSourcesAllowed() && AppConfig.isCloudSourcesAvailable()) {
                    querry = "SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority";
                    cursor = db.rawQuery(querry, new String[]{"AO"});
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                }

                // Third test repeats the in-use check for AU rows when user sources are allowed
                // and available.
                if(AppConfig.isUserSourcesAllowed() && AppConfig.isUserSourcesAvailable()) {
                    querry = "SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority";
                    cursor = db.rawQuery(querry, new String[]{"AU"});
                    if (cursor.moveToFirst()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // A database error is printed and the method falls through to the internal-apps
                // check instead of failing.
                e.printStackTrace();
            } finally {
                // Closes the cursor opened by whichever query ran last before the method continues
                // or returns.
                if(cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // Internal apps count as a source on their own, even when no database rows exist or the
        // database checks threw.
        if(AppConfig.isInternalSourcesAllowed() && AppConfig.isInternalSourcesAvailable()) {
            return true;
        }

        // Reached only when every test above failed.
        return false;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions,
                                Bundle savedInstanceState) {
        // Rows are added before calling the base class so it sees the complete list when it sets
        // up the step.
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title and description describe the apps section; the breadcrumb names the sources
        // settings and the icon is the apps-sources drawable.
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_app_title),
                getResources().getString(R.string.setting_sources_app_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(),
                        R.drawable.ic_guideaction_sources_apps));
    }

    /**
     * Dispatches a click by action id: the four fixed ids open the add, sort and internal screens,
     * and any other id is a source row whose sign and descriptionInputType pick one of four
     * editors.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Every id used on this screen fits in an int, so the cast keeps the value the switch
        // compares against.
        int index = (int) action.getId();

        switch (index) {
            case 2147483646: // add app source
                // Id 0 makes the editor treat this as a new source, so it creates a name, a fresh
                // id and an AU row on apply.
                ActionIconFragment.add(getFragmentManager(),
                        UserAppEditFragment.newInstance(
                                0,
                                "",
                                "",
                                null));
                break;

            case 2147483643: // add list
                // The add-list row was built with its drawable resource stored as inputType, so
                // that resource is passed on as the editor's icon resource; id 0 again means a new
                // AUL row.
                ActionIconFragment.add(getFragmentManager(),
                        UserListEditFragment.newInstance(
                                0,
                                action.getInputType(),
                                "",
                                "",
                                null));
                break;

            case 2147483645: // sort
                // The sort screen builds its own list from the database and does not use the
                // action that was clicked.
                ActionIconFragment.add(getFragmentManager(),
                        new SourceSortFragment());
                break;

            case 2147483644: // internal apps
                // The clicked row's title is handed over as the internal screen's source name
                // argument.
                ActionIconFragment.add(getFragmentManager(),
                        InternalAppsFragment.newInstance(action.getTitle().toString()));
                break;

            default:
                // Defaults keep name and url non-null when the row has no title or when its
                // description was left null because URLs are hidden.
                String name = "";
                String url = "";
                // Title and description are only read when present; a row built with
                // description(null) leaves url as the empty string.
                if (action.getTitle() != null) {
                    name = action.getTitle().toString();
                }

                if (action.getDescription() != null) {
                    url = action.getDescription().toString();
                }

                // description input type 55 marks list entries
                if (index >= 0) {
                    // A non-negative id is a user row; descriptionInputType 55 is only set on AUL
                    // rows, so it opens the list editor, while every other user row is an AU row
                    // and opens the app editor.
                    if (action.getDescriptionInputType() == 55) {
                        // The icon resource comes from inputType, which buildActions set to the
                        // list's colour drawable; label2 is passed only when non-empty, otherwise
                        // null.
                        ActionIconFragment.add(getFragmentManager(),
                                UserListEditFragment.newInstance(
                                        action.getId(),
                                        action.getInputType(),
                                        action.getTitle().toString(),
                                        !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                        getLogoUrl((long)index)));
                    } else {
                        // The app editor gets the row's id, its displayed title and the url read
                        // from the description, which may already carry the visual id prefix from
                        // formatTitle.
                        ActionIconFragment.add(getFragmentManager(),
                                UserAppEditFragment.newInstance(
                                        index,
                                        name,
                                        url,
                                        getLogoUrl((long)index)));
                    }
                } else {
                    // Negative ids are operator rows; the list editor receives -action.getId() so
                    // it can look up the positive id_source, e.g. row id -17 becomes id_source 17.
                    if(action.getDescriptionInputType() == 55) {
                        // The operator list editor gets the icon resource last, in a different
                        // position from the user list editor's factory.
                        ActionIconFragment.add(getFragmentManager(),
                                OperatorListEditFragment.newInstance(
                                        -action.getId(),
                                        action.getTitle().toString(),
                                        !TextUtils.isEmpty(action.getLabel2()) ? action.getLabel2().toString() : null,
                                        getLogoUrl((long)index),
                                        action.getInputType()));
                    } else {
                        // Plain AO rows go to the operator editor with the id negated back to the
                        // stored id_source.
                        ActionIconFragment.add(getFragmentManager(),
                                OperatorEditFragment.newInstance(
                                        -index,
                                        name,
                                        url,
                                        getLogoUrl((long)index)));
                    }
                }
                break;
        }
    }

    /**
     * Builds the full row list in display order: header and back rows, the add rows, the sort row,
     * operator lists and operators under one group header, user lists and user apps under another,
     * and the internal-apps group. It also sets enabled and hidden flags on the stylist for every
     * row it adds, which syncActionStates later resets and partly reapplies.
     */
    public List<GuidedAction> buildActions(Context context) {
        // The stylist is mutated while rows are still being built, so these flags are set before
        // the rows reach the screen.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();

        // The first two rows are always the shared header and back actions; the sort screen relies
        // on the same two-row prefix.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // One cursor variable is reused by all four queries; each block closes it, and the final
        // check before return closes a cursor left open by an early exit path.
        Cursor cursor = null;
        String querry;

        SQLiteDatabase db = BaseDbHelper
                .getInstance(context)
                .getReadableDatabase();

        // The two add rows only appear when user sources are both allowed and available.
        if (AppConfig.isUserSourcesAllowed() && AppConfig.isUserSourcesAvailable()) {
            // inputType holds the add-list drawable resource; the click handler reads it back and
            // passes it to the list editor as its icon.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483643L)
                    .icon(AppCompatResources.getDrawable(context,
                            R.drawable.ic_guideaction_source_list_add))
                    .inputType(R.drawable.ic_guideaction_source_list_add)
                    .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                    .description(context.getResources().getString(
                            R.string.setting_sources_addlist_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            // The row is always added but only enabled when editing and list management are both
            // permitted.
            stylist.setActionEnabled(2147483643,
                    AppConfig2.isEditAllowed() && AppConfig2.isManageListsAllowed());

            // The add-app row carries no inputType, so the app editor that opens from it gets no
            // icon resource.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context,
                            R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(
                            R.string.setting_sources_app_add_title))
                    .description(context.getResources().getString(
                            R.string.setting_sources_app_add_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            // Uses the same two permission checks as the add-list row, so both add rows are
            // enabled or disabled together.
            stylist.setActionEnabled(2147483646,
                    AppConfig2.isEditAllowed() && AppConfig2.isManageListsAllowed());
        }

        // The sort row is added when BaseDbHelper reports any AO or AU row under the visibility
        // flags, i.e. when there is something to order.
        if(BaseDbHelper.hasSourcesOfTypes(db,
                AppConfig.isCloudSourcesAllowed(),
                AppConfig.isUserSourcesAllowed(),
                AppConfig.isCloudVisible(),
                AppConfig.isUserVisible(),
                "AO",
                "AU")) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483645L)
                    .icon(AppCompatResources.getDrawable(context,
                            R.drawable.ic_guideaction_source_sort))
                    .title(context.getResources().getString(
                            R.string.setting_sources_app_user_sort_title))
                    .description(context.getResources().getString(
                            R.string.setting_sources_app_user_sort_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());

            // Whether the sort row can be used is decided by a second query with a different set
            // of flags, so the row may be visible yet disabled.
            stylist.setActionEnabled(2147483645,
                    BaseDbHelper.hasSourcesOfTypes(db,
                            AppConfig2.isCloudOperatorsVisible(),
                            AppConfig2.isEditAllowed(),
                            AppConfig2.showCloudSources(),
                            AppConfig2.showCloudApps(),
                            "AO",
                            "AU"));
        }

        // The operator section, with AOL rows first and AO rows after, is built only when cloud
        // sources are allowed and available.
        if(AppConfig.isCloudSourcesAllowed() && AppConfig.isCloudSourcesAvailable()) {
            // Tells the AO block below whether the operator group header was already added for the
            // lists.
            boolean isCloudLists = false;

            try {
                // Explicit column order lets the url be read by index 2 below, while the other
                // values are looked up by column name.
                querry = "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority";
                cursor = db.rawQuery(querry, new String[]{"AOL"});
                // No header is added when there are no AOL rows, so an empty result adds no
                // operator rows at all from this block.
                if (cursor.moveToFirst()) {
                    // section header
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_app_operators_group) + ":")
                            .editable(false)
                            .build());

                    // Set only after the header is added, so the AO block adds its own header
                    // exactly when none exists yet.
                    isCloudLists = true;

                    // Read once per block; every AOL row shares the same clickable state.
                    boolean editable = AppConfig.isCloudListEditable();

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        // Only the stored value 1 counts as enabled, as in syncActionStates.
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        // id_visual is read as an int, so a null column reads as 0 and the title
                        // prefix becomes "[0] ".
                        int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Every operator list row uses the same cloud list drawable, unlike the
                        // user lists, which rotate through nine colours.
                        int typeIcon = R.drawable.ic_guideaction_source_list_cloud_1;

                        // BitmapUtils.getStateDrawable wraps the base icon so the row's enabled
                        // state controls how it is drawn.
                        Drawable d = BitmapUtils.getStateDrawable(
                                context,
                                AppCompatResources.getDrawable(context, typeIcon),
                                enabled);

                        // The id is -id_source, matching the negation in syncActionStates;
                        // descriptionInputType 55 is what later routes a click to
                        // OperatorListEditFragment.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(formatTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(
                                        AppConfig.isCloudUrlVisible() ? cursor.getString(2) : null)
                                .inputType(typeIcon)
                                .descriptionInputType(55)
                                .icon(d)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());

                        // Disabled operator lists stay in the list but are hidden through the
                        // stylist.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        // Row clickability ends up combining AppConfig.isCloudListEditable on the
                        // action with the stylist's own flag from two AppConfig2 checks.
                        stylist.setActionEnabled(-cursor.getLong(0),
                                AppConfig2.isCloudOperatorsVisible() && AppConfig2.isCloudOperatorEditAllowed());
                    }
                }

                // Closed here on the normal path; the finally block only closes it if an exception
                // skipped this line.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                // Same column list as for AOL, so cursor.getString(2) below is again the url.
                querry = "SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority";
                cursor = db.rawQuery(querry, new String[]{"AO"});
                if (cursor.moveToFirst()) {
                    // The extra moveToFirst is always true inside this branch, so only
                    // isCloudLists decides whether a header is added.
                    if(cursor.moveToFirst() && !isCloudLists) {
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_app_operators_group) + ":")
                                .editable(false)
                                .build());
                    }

                    // AO rows use the same cloud-list editable flag as the AOL rows above.
                    boolean editable = AppConfig.isCloudListEditable();

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Every AO row uses the cloud apps drawable; no descriptionInputType 55 is
                        // set, so a click opens OperatorEditFragment.
                        int typeIcon = R.drawable.ic_guideaction_source_apps_cloud_1;

                        Drawable d = BitmapUtils.getStateDrawable(
                                context,
                                AppCompatResources.getDrawable(context, typeIcon),
                                enabled);

                        // The id is negated just like the list rows, so all operator rows share
                        // the negative id range.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cursor.getLong(0))
                                .title(formatTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(
                                        AppConfig.isCloudUrlVisible() ? cursor.getString(2) : null)
                                .inputType(typeIcon)
                                .icon(d)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());

                        // Disabled AO rows are hidden through the stylist, as in syncActionStates.
                        if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{-cursor.getLong(0)});
                        }
                        stylist.setActionEnabled(-cursor.getLong(0),
                                AppConfig2.isCloudOperatorsVisible() && AppConfig2.isCloudOperatorEditAllowed());
                    }
                }

                // Closes the AO cursor on the normal path before the user section reuses the
                // variable.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // The user section runs only when user sources are allowed and available, the same
        // condition as the add rows.
        if(AppConfig.isUserSourcesAllowed() && AppConfig.isUserSourcesAvailable()) {
            // Tracks whether the users group header was already added by the AUL block.
            boolean isUserLists = false;
            // Collects AUL ids in display order; an id's index picks the list's colour and is
            // later matched against the id_list of each AU row.
            List<Long> ids = new ArrayList<>();

            try {
                querry = "SELECT * FROM sources WHERE type=? ORDER BY priority";
                // SELECT * is used, so every value below is looked up by column name rather than
                // position.
                cursor = db.rawQuery(querry, new String[]{"AUL"});
                if (cursor.moveToFirst()) {
                    // The users group header is added as soon as one AUL row exists.
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_app_users_group) + ":")
                            .editable(false)
                            .build());
                    isUserLists = true;
                }
                // Second moveToFirst repositions the cursor for the loop; its result is the same
                // as the check above.
                if (cursor.moveToFirst()) {
                    boolean editable = AppConfig.isUserListEditable();
                    // Nine colour drawables are cycled through by list position.
                    Integer[] drawableResource = {
                            R.drawable.ic_guideaction_source_list_manual_1,
                            R.drawable.ic_guideaction_source_list_manual_2,
                            R.drawable.ic_guideaction_source_list_manual_3,
                            R.drawable.ic_guideaction_source_list_manual_4,
                            R.drawable.ic_guideaction_source_list_manual_5,
                            R.drawable.ic_guideaction_source_list_manual_6,
                            R.drawable.ic_guideaction_source_list_manual_7,
                            R.drawable.ic_guideaction_source_list_manual_8,
                            R.drawable.ic_guideaction_source_list_manual_9};

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // ids.size() is the index of the current list before it is added, so the
                        // first list uses index 0, and the tenth list (index 9) wraps to 9 % 9 = 0
                        // and reuses the first colour.
                        Drawable d = BitmapUtils.getStateDrawable(
                                context,
                                AppCompatResources.getDrawable(context, drawableResource[ids.size() % drawableResource.length]),
                                enabled);

                        // User list rows keep their positive id_source, and the same colour
                        // drawable is stored as inputType for the list editor to show.
                        actions.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(formatTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isUserUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(drawableResource[ids.size() % drawableResource.length])
                                .descriptionInputType(55)
                                .icon(d)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());
                        // Added after the row is built, so this list's index equals the drawable
                        // index it was given above.
                        ids.add(cursor.getLong(cursor.getColumnIndex("id_source")));

                        // A disabled list is hidden in the same way as disabled operator rows.
                        if(cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // User rows are clickable on the stylist only with both edit and
                        // list-management permission.
                        stylist.setActionEnabled(cursor.getLong(cursor.getColumnIndex("id_source")),
                                AppConfig2.isEditAllowed() && AppConfig2.isManageListsAllowed());
                    }
                }
                // Closes the AUL cursor before the AU query reuses the variable.
                cursor.close();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            try {
                querry = "SELECT * FROM sources WHERE type=? ORDER BY priority";
                // SELECT * also brings in id_list, which ties an app to its user list.
                cursor = db.rawQuery(querry, new String[]{"AU"});
                if (cursor.moveToFirst()) {
                    // Adds the users header only when the AUL block did not, so the section has
                    // one header whether it holds lists, apps or both.
                    if(cursor.moveToFirst() && !isUserLists) {
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_app_users_group) + ":")
                                .editable(false)
                                .build());
                    }
                    boolean editable = AppConfig.isUserListEditable();
                    // App colours parallel the list colours index for index, so an app can match
                    // the colour of the list that contains it.
                    Integer[] drawableResource = {
                            R.drawable.ic_guideaction_source_app_manual_1,
                            R.drawable.ic_guideaction_source_app_manual_2,
                            R.drawable.ic_guideaction_source_app_manual_3,
                            R.drawable.ic_guideaction_source_app_manual_4,
                            R.drawable.ic_guideaction_source_app_manual_5,
                            R.drawable.ic_guideaction_source_app_manual_6,
                            R.drawable.ic_guideaction_source_app_manual_7,
                            R.drawable.ic_guideaction_source_app_manual_8,
                            R.drawable.ic_guideaction_source_app_manual_9};
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                        int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));

                        // Default icon comes from the row type, through iconForType, for apps that
                        // belong to no known list.
                        Drawable d = typeIcon(
                                context,
                                cursor.getString(cursor.getColumnIndex("type")),
                                enabled);

                        // The matching resource id is kept as inputType alongside the icon.
                        int typeInput = iconForType(cursor.getString(cursor.getColumnIndex("type")));
                        // apps of a user list take the list's icon
                        int position = ids.indexOf(cursor.getLong(cursor.getColumnIndex("id_list")));
                        // When the row's id_list is one of the collected AUL ids, its index picks
                        // the matching app colour; an app in the third list (position 2) gets
                        // app_manual_3, while id_list not found (-1) keeps the type icon.
                        if(position != -1) {
                            d = BitmapUtils.getStateDrawable(
                                    context,
                                    AppCompatResources.getDrawable(context, drawableResource[position % drawableResource.length]),
                                    enabled);
                            typeInput = drawableResource[position % drawableResource.length];
                        }

                        // User app rows keep their positive id_source and carry no
                        // descriptionInputType 55, so a click opens UserAppEditFragment.
                        actions.add(new GuidedAction.Builder(context)
                                .id(cursor.getLong(cursor.getColumnIndex("id_source")))
                                .title(formatTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name"))))
                                .description(AppConfig.isUserUrlVisible() ? cursor.getString(cursor.getColumnIndex("url")) : null)
                                .inputType(typeInput)
                                .icon(d)
                                .enabled(editable)
                                .hasNext(editable)
                                .build());

                        // A disabled user app is hidden through the stylist.
                        if(cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                            stylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                        }
                        // User apps share the permission rule used for user lists and the add
                        // rows.
                        stylist.setActionEnabled(cursor.getLong(cursor.getColumnIndex("id_source")),
                                AppConfig2.isEditAllowed() && AppConfig2.isManageListsAllowed());
                    }
                    // Closed inside the branch; when no AU row exists the cursor stays open until
                    // the finally block closes it.
                    cursor.close();
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // The internal group appears when internal sources are allowed and available, independent
        // of any database rows.
        if(AppConfig.isInternalSourcesAllowed() && AppConfig.isInternalSourcesAvailable()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(context.getResources().getString(R.string.setting_sources_app_internal_title))
                    .editable(false)
                    .build());

            // Decides both whether the internal row can be clicked and whether it shows the
            // next-step chevron.
            boolean editable = AppConfig.isInternalAppsEditable();

            // The icon reflects PrefHelper.isInternalEnabled, and the row id is the fixed value
            // that the click handler matches to open InternalAppsFragment.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483644L)
                    .icon(internalIcon(
                            context,
                            PrefHelper.isInternalEnabled(context)))
                    .title(R.string.setting_sources_app_internal_title)
                    .description(
                            context.getResources().getString(
                                    R.string.setting_sources_app_internal_title_description))
                    .hasNext(editable)
                    .enabled(editable)
                    .build());

            // The stylist flag for this row needs two separate AppConfig2 permissions.
            stylist.setActionEnabled(2147483644,
                    AppConfig2.isInternalEditAllowed() && AppConfig2.isInternalEditable());

            // The internal row is hidden whenever internal apps are turned off in preferences.
            if(!PrefHelper.isInternalEnabled(context)) {
                stylist.setHiddenIds(new int[]{2147483644});
            }
        }

        // Closes any cursor still open from the branches above before returning.
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // The list is consumed by onCreateActions or by setActions in the LiveData observer.
        return actions;
    }

    /**
     * Static entry point that lets callers resync a given fragment's stylist state.
     */
    static public void refreshList(SourcesFragment fragment) {
        fragment.syncActionStates();
    }

    /**
     * Prefixes the visual id in brackets when the preference to show it is on; with id 7 and name
     * "News" the result is "[7] News", otherwise the title is returned unchanged.
     */
    static public String formatTitle(String idVisual, String title) {
        if(PrefHelper.isVisualIdShown(ApplicationBase.getAppContext())
                && !TextUtils.isEmpty(idVisual)) {
            // The title is appended through concat, so a null title would throw
            // NullPointerException here.
            return "[".concat(idVisual).concat("] ".concat(title));
        } else {
            return title;
        }
    }

    /**
     * Returns the stored list name as it is; the context is not used.
     */
    static public String displayName(Context context, String listName) {
        return listName;
    }

    /**
     * Maps a source type to its apps icon: AO gives the cloud drawable and every other type, AU
     * included, gives the manual drawable. The type must not be null, because equalsIgnoreCase is
     * called on it.
     */
    static public int iconForType(String type) {
        int icon = R.drawable.ic_guideaction_source_apps_manual;

        if(type.equalsIgnoreCase("AO")) {
            icon = R.drawable.ic_guideaction_source_apps_cloud;
        } else if (type.equalsIgnoreCase("AU")) {
            icon = R.drawable.ic_guideaction_source_apps_manual;
        }

        return icon;
    }

    /**
     * Builds a state icon from the cloud or manual apps drawable; the sort screen always passes
     * false, so it always shows the manual drawable.
     */
    static public Drawable appIcon(Context context, boolean isCloud, boolean enable) {
        int cell = R.drawable.ic_guideaction_source_apps_manual;

        if(isCloud) {
            cell = R.drawable.ic_guideaction_source_apps_cloud;
        }

        return BitmapUtils.getStateDrawable(
                context,
                AppCompatResources.getDrawable(context, cell),
                enable);
    }

    /**
     * Combines iconForType with the enabled state, e.g. an AO row that is turned off gets the
     * cloud drawable in its disabled look.
     */
    static public Drawable typeIcon(Context context, String type, boolean enable) {
        return BitmapUtils.getStateDrawable(
                context,
                AppCompatResources.getDrawable(context, iconForType(type)),
                enable);
    }

    /**
     * Internal apps always use the same drawable; only the enabled state changes how it is drawn.
     */
    static public Drawable internalIcon(Context context, boolean enabled) {
        return BitmapUtils.getStateDrawable(
                context,
                AppCompatResources.getDrawable(context,
                        R.drawable.ic_guideaction_source_apps_internal),
                enabled);
    }

    /**
     * Edits the app-mapping source for internal apps: its URL and optional login and password are
     * kept in fields, shown as row descriptions, and stored in preferences only when apply is
     * pressed. Apply also clears the local mapping file and queues AppMappingFileWork; delete
     * clears everything and cancels that work.
     */
    public static class MappingFileSourceFragment extends BaseGuidedFragment2 {
        /**
         * Name of the local file that apply writes empty and delete removes.
         */
        public static String MAPPING_FILE_NAME = "app_mapping.json";

        /**
         * Working copies of the three values, filled from PrefHelper in buildActions and changed
         * only through the setters, so the rows and the fields stay in step.
         */
        public String sourceUrl;
        public String login;
        public String password;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // The layout mode and the grouping of rows 7 and 8 under row 5 are numeric settings
            // read by GuidedActionStylist.
            stylist.setLayoutMode(1);
            stylist.setActionGroup(5, new int[]{7, 8});
            // buildActions also reloads the three fields from preferences, so any unsaved values
            // are dropped whenever the rows are rebuilt.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always present; its id 10 is matched in onGuidedActionClicked.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(10L)
                    .title(getString(R.string.apply))
                    .build());

            // Delete only when a mapping URL is stored; paste only when none is stored and the
            // clipboard has text, so the two never appear together.
            if(!isMappingEmpty()) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
                        .build());
            } else if(AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(12L)
                        .title(getString(R.string.paste))
                        .build());
            }

            // Reload needs a stored mapping, permission to save sources and a URL that
            // AppUtils.isLocalPath accepts; it reads the field, not the stored preference.
            if(!isMappingEmpty()
                    && AppConfig.canSaveSources()
                    && AppUtils.isLocalPath(sourceUrl)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Button rows use the same custom stylist class as the main rows.
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The breadcrumb shows the internal-apps title, since this screen is opened from
            // InternalAppsFragment.
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_app_mapfile_title),
                    getString(R.string.setting_sources_app_mapfile_title_description),
                    getString(R.string.setting_sources_app_internal_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_mapfile));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Captured once and used by the dialog and browser callbacks after this method
            // returns.
            Context context = getActivity();

            switch ((int) action.getId()) {
                case 3: // url
                    // Opens a text dialog prefilled with the current URL, using a URI keyboard
                    // without suggestions.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_app_mapfile_url_title),
                            context.getString(R.string.setting_sources_app_mapfile_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getSourceUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    // Accepts a value only when it passes both isLocalPath and
                                    // isSupportedSource; on rejection it shows a toast and returns
                                    // false.
                                    if(AppUtils.isLocalPath(value)
                                            && AppUtils.isSupportedSource(value)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);

                                    return false;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Stores the accepted URL, refreshes the login and password
                                    // rows from any credentials embedded in it, then offers to
                                    // save the source through saveMapping. Preferences are not
                                    // written until apply.
                                    if(AppUtils.isLocalPath(value)) {
                                        ConnectionChecks.isOnline();
                                    }
                                    setSourceUrl(value);
                                    // Runs after setSourceUrl so applyAuthState parses the new URL
                                    // rather than the old one.
                                    MappingFileSourceFragment.updateAuthActions(MappingFileSourceFragment.this, true);
                                    // Uses the field just set, so the confirm dialog saves the URL
                                    // that was entered.
                                    saveMapping(sourceUrl);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;

                case 5: // login
                    // Login uses the dialog overload without an input type and accepts any value,
                    // including an empty one.
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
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
                                public boolean validate(String value) { return true; }
                            });
                    break;

                case 6: // password
                    // Password input is accepted without validation and shown as the row
                    // description, falling back to the not-defined label when empty.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 8: // copy file
                    // Opens a file browser limited to json files; the chosen file is copied into
                    // app storage and the copy becomes the mapping URL.
                    FileBrowserFragment copySelectFile = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_app_sourcecopyfile_title),
                            getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                            "json",
                            "");
                    copySelectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            // The full path is checked with isLocalPath before anything is copied;
                            // a failed check leaves the browser open and shows a toast.
                            if(!AppUtils.isLocalPath(dir.toString() + "/" + item.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            // Closes the browser before the copy, so the result lands on this
                            // screen.
                            getFragmentManager().popBackStack();

                            String fileName = item.getName();
                            Integer copyNumber = 1;
                            File sourceFile = new File(dir, fileName);
                            File destinationFile = null;
                            boolean copyReader = true;
                            String ext = StringUtils.getExtension(fileName);
                            // Builds a name template from the file name; for "apps.json" the
                            // extension is "json" and the template is "apps-copy{s}.json".
                            String templateName = fileName.replace("." + ext, "-copy{s}." + ext);

                            // Tries apps-copy1.json, apps-copy2.json and so on until
                            // FileStore.savedAppFile returns a file that does not exist, copies
                            // into that file and stops.
                            while(copyReader) {
                                destinationFile = FileStore.savedAppFile(templateName.replace("{s}", copyNumber.toString()));
                                if(!destinationFile.exists()) {
                                    copyReader = false;
                                    AppUtils.copyFile(sourceFile, destinationFile);
                                }
                                copyNumber++;
                            }

                            // The loop always assigns destinationFile at least once, so the copy's
                            // absolute path becomes the URL.
                            if(destinationFile != null) {
                                setSourceUrl(destinationFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), copySelectFile);
                    break;

                case 7: // select file
                    // The info toast is shown before the browser opens; the browser starts at the
                    // current URL.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    FileBrowserFragment selectFile = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_app_sourceselectfile_title),
                            getString(R.string.setting_sources_app_sourceselectfile_title_description),
                            getString(R.string.setting_sources_app_sourceselectfile_content_description),
                            "json",
                            sourceUrl);
                    selectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            // The path is built by joining the directory and the file name with
                            // "/".
                            String filePath = dir.toString() + "/" + item.getName();
                            if(!AppUtils.isLocalPath(filePath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            // Pops the browser, then shows the selected path as the URL without
                            // copying the file.
                            getFragmentManager().popBackStack();
                            setSourceUrl(filePath);
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), selectFile);
                    break;
                case 10: // apply
                    // The first check runs only when no mapping is stored yet, rejecting a URL
                    // that BaseDbHelper already knows; each failed check refocuses the URL row.
                    if(isMappingEmpty() && BaseDbHelper.isUrlExists(requireContext(), getSourceUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(TextUtils.isEmpty(getSourceUrl())) {
                        // An empty URL is rejected before the format checks.
                        ToastUtils.showToast(getActivity(), R.string.empty_app_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(!AppUtils.isLocalPath(getSourceUrl())
                            || !AppUtils.isSupportedSource(getSourceUrl())){
                        // The URL must pass isLocalPath and isSupportedSource, the same tests as
                        // the URL dialog.
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    // Stores the three values, empties the local mapping file, clears the
                    // preferences under "show_app_device_", queues AppMappingFileWork for the URL
                    // and leaves the screen.
                    PrefHelper.setMappingUrl(context, sourceUrl);
                    PrefHelper.setAppMappingLogin(context, login);
                    PrefHelper.setAppMappingPass(context, password);
                    // The file is overwritten with an empty string rather than deleted, so it
                    // still exists while the new mapping is fetched.
                    FileStore.writeFile(MAPPING_FILE_NAME, "");
                    PrefHelper.clearKey(context, "show_app_device_");
                    AppMappingFileWork.enqueue(sourceUrl);
                    getFragmentManager().popBackStack();
                    break;

                case 11: // delete
                    // Each stored value is reset to the empty string, which isMappingEmpty treats
                    // as no mapping.
                    PrefHelper.setMappingUrl(context, "");
                    PrefHelper.setAppMappingLogin(context, "");
                    PrefHelper.setAppMappingPass(context, "");
                    FileStore.deleteFile(MAPPING_FILE_NAME);
                    PrefHelper.clearKey(context, "show_app_device_");
                    // Cancels any queued mapping work so an old URL is not fetched after deletion.
                    AppMappingFileWork.cancel(context);
                    getFragmentManager().popBackStack();
                    break;

                case 9: // reload
                    // Reload only offers to save the current URL again; the stored preferences
                    // stay unchanged.
                    saveMapping(sourceUrl);
                    break;

                case 12: // paste
                    // Paste does nothing when the clipboard has no text by the time of the click.
                    if(AppUtils.hasClipboardText(context)) {
                        setSourceUrl(AppUtils.getClipboardText(context));
                    }
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            // Every case ends in break, so focus changes do nothing beyond the base-class
            // behaviour.
            switch ((int) action.getId()) {
                case 10:
                    break;
                case 11:
                    break;
                case 12:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Called after the rows exist, so findActionById can return the login and password
            // rows.
            applyAuthState(false);
            setContentDescription(getString(R.string.setting_sources_app_mapfile_content_description));
        }

        /**
         * Shows the URL or the not-defined label when the field is null or empty; the field itself
         * is left unchanged.
         */
        public String getSourceUrlOrDefault() {
            return !TextUtils.isEmpty(sourceUrl)
                    ? sourceUrl
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginOrDefault() {
            return !TextUtils.isEmpty(login)
                    ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordOrDefault() {
            return !TextUtils.isEmpty(password)
                    ? password
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Reloads URL, login and password from preferences and builds the rows: header, back, URL,
         * select file, copy file, then the auth group header with login and password.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            // The fields are reset from preferences each time the rows are built, so edits that
            // were never applied are lost.
            sourceUrl = PrefHelper.getMappingUrl(context);
            login = PrefHelper.getAppMappingLogin(context);
            password = PrefHelper.getAppMappingPass(context);

            // Row 3 is the URL row that the setters and the apply checks look up by id.
            action = new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_app_url_title))
                    .description(getSourceUrlOrDefault())
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourceselectfile_title_description))
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourcecopyfile_title_description))
                    .build();
            actions.add(action);

            // Uses the same id as every other group header in this file.
            action = new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group) + ":")
                    .build();
            actions.add(action);
            action = new GuidedAction.Builder(context)
                    .id(5L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginOrDefault())
                    .build();
            actions.add(action);
            action = new GuidedAction.Builder(context)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordOrDefault())
                    .build();
            actions.add(action);

            return actions;
        }

        /**
         * Asks for confirmation, then hands the URL to SourceSaverWork under the fixed name
         * "app_mapping" and the default source key. It does nothing when the fragment is detached,
         * has no activity or saving sources is not allowed.
         */
        public void saveMapping(final String url) {
            Context context = getActivity();
            // isAdded is checked before any resource access, so a late dialog callback after the
            // fragment left cannot show a new dialog.
            if(!isAdded() || context == null || !AppConfig.canSaveSources()) {
                return;
            }

            String title = context.getResources().getString(R.string.savesource_title);
            String description = context.getResources().getString(R.string.savesource_title_description);
            String confirm = context.getResources().getString(R.string.save);
            String cancel = context.getResources().getString(R.string.cancel);

            DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    // Runs only on confirm; cancel and dismiss do nothing.
                    SourceSaverWork.save(url,
                            "app_mapping",
                            DefaultValues.sourceKey);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            };

            DialogHelper.showConfirmDialog(context, title, description, confirm, cancel, callback);
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        /**
         * Updates the field and then the URL row's description; the row must exist, or
         * findActionById returns null and setDescription throws.
         */
        public void setSourceUrl(String value) {
            sourceUrl = value;

            findActionById(3L).setDescription(getSourceUrlOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String value) {
            login = value;

            findActionById(5L).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            password = value;

            findActionById(6L).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Reads the stored preference, not the field, so a URL typed but not yet applied still
         * counts as empty.
         */
        public final boolean isMappingEmpty() {
            return TextUtils.isEmpty(PrefHelper.getMappingUrl(getActivity()));
        }

        /**
         * Locks the login and password rows and fills them from the URL when it carries
         * credentials, otherwise unlocks them. Does nothing unless both rows exist and both a
         * login and a password are already set.
         */
        public final void applyAuthState(boolean isChanged) {
            GuidedAction actionLogin = findActionById(5L);
            GuidedAction actionPassword = findActionById(6L);

            // With an empty login or password the rows keep whatever enabled state they were built
            // with.
            if(actionLogin == null || actionPassword == null
                    || TextUtils.isEmpty(getLogin())
                    || TextUtils.isEmpty(getPassword())) {
                return;
            }

            // credentials embedded in the url take precedence
            Pair<String, String> creds = HttpHelper.parseCredentials(getSourceUrl());
            // HttpHelper.parseCredentials returns null when the URL has no credentials; then both
            // rows are made editable again.
            if(creds != null) {
                setLogin(creds.first);
                setPassword(creds.second);
                actionLogin.setEnabled(false);
                actionPassword.setEnabled(false);
            } else {
                actionLogin.setEnabled(true);
                actionPassword.setEnabled(true);
            }
        }

        /**
         * Static helper used by the URL dialog callback to run applyAuthState on this fragment.
         */
        static public void updateAuthActions(MappingFileSourceFragment fragment, boolean isChanged) {
            fragment.applyAuthState(isChanged);
        }
    }

    /**
     * Creates or edits one user list row of type AUL. Values are loaded in buildActions, edited
     * through dialogs into fields and row descriptions, and written in one transaction on a worker
     * thread when apply is pressed; delete removes the row and its download_checker entries at
     * once.
     */
    public static class UserListEditFragment extends BaseGuidedFragment2 {
        /**
         * Passed to refreshActions in onResume.
         */
        public int[] previewSteps = new int[]{1};
        public String url;
        public String login;
        public String password;
        /**
         * Refresh interval in hours; the table stores seconds, so it is divided by 3600 on load
         * and multiplied by 3600 on save.
         */
        public Integer refreshHours;
        /**
         * Set from the argument in buildActions, replaced by a newly allocated id for new lists,
         * and used as the key for update and delete.
         */
        public Long sourceId;
        /**
         * Shared by the enable dialog and the save; also decides whether the data rows can be
         * clicked.
         */
        public boolean enabled;
        /**
         * True while focus is on one of the apply, delete or paste buttons.
         */
        public boolean buttonFocused;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Two numeric groupings are set on the stylist: row 1 under group 8, and rows 7 and 8
            // under row 5.
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            // Reset after building the rows, so a rebuilt screen starts with focus treated as
            // being outside the buttons.
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(10L)
                    .title(getString(R.string.apply))
                    .build());

            // Existing lists get delete; new lists get paste instead when the clipboard holds
            // text.
            if(!isNewSource()) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
                        .build());
            } else if(AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(12L)
                        .title(getString(R.string.paste))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Id 0 means a new list; the title then comes from resources, otherwise from the
            // source_name argument.
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew
                            ? getString(R.string.setting_sources_addlist_title)
                            : getArguments().getString("source_name"),
                    getString(
                            isNew
                                    ? R.string.setting_sources_addlist_title_description
                                    : R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_apps_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();
            // One writable handle is fetched for every click, including clicks that only open
            // dialogs.
            SQLiteDatabase db = BaseDbHelper
                    .getInstance(getActivity())
                    .getWritableDatabase();
            // The current guidance title is reused as the heading of the dialogs opened below.
            final String title = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                case 1: // enable
                    // Opens a toggle dialog seeded with the current enabled value; the result only
                    // changes the field and the rows, and is saved on apply.
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                            title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_app_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    enableDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle dialog) {
                            // checkedId 0 is the "on" choice; any other id turns the list off.
                            enabled = (checkedId == 0);
                            // Disabling the list also disables name, URL, refresh, file rows and,
                            // when present, login and password rows, so they cannot be edited
                            // while off.
                            findActionById(2L)
                                    .setEnabled(enabled);
                            findActionById(3L)
                                    .setEnabled(enabled);
                            findActionById(4L)
                                    .setEnabled(enabled);
                            // Login and password rows exist only when auth is supported, hence the
                            // null checks, while rows 2, 3, 4, 7 and 8 are always built.
                            if (findActionById(5L) != null)
                                findActionById(5L)
                                        .setEnabled(enabled);
                            findActionById(7L)
                                    .setEnabled(enabled);
                            findActionById(8L)
                                    .setEnabled(enabled);
                            if (findActionById(6L) != null)
                                findActionById(6L)
                                        .setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;
                case 2: // name
                    // The name is kept only as row 2's description; apply reads it back with
                    // getActionText.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_name_title),
                            context.getString(R.string.setting_sources_list_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionText(2L),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    setActionText(2L, value);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 3: // url
                    // URL input uses the same validation as the mapping screen: isLocalPath and
                    // isSupportedSource must both hold.
                    DialogHelper.showInputDialog(context,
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
                            if(AppUtils.isLocalPath(value)
                                    && AppUtils.isSupportedSource(value)) {
                                return true;
                            }
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);

                            return false;
                        }

                        @Override
                        public void onInput(String value) {
                            // Sets the URL, updates the auth rows from credentials in it, then
                            // offers to save the source under the current name.
                            if(AppUtils.isLocalPath(value)) {
                                ConnectionChecks.isOnline();
                            }
                            setUrl(value);
                            refreshAuthState(UserListEditFragment.this);
                            saveSource(value);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case 4: // refresh interval
                    // Opens a numeric dialog seeded with the current hours.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_app_refresh_title),
                            context.getString(R.string.setting_sources_app_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Unparseable input, e.g. an empty string or a number too
                                    // large for int, sets the interval to 0 hours instead of
                                    // keeping the old value.
                                    try {
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    // The row shows the parsed value, so "05" is displayed as "5".
                                    setActionText(4L, String.valueOf(refreshHours));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 5: // login
                    // Login changes stay in the field and row until apply writes them.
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
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 6: // password
                    // Password changes likewise stay in memory until apply.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 8: // copy file
                    // Copy for lists only offers txt files; the copy is named with the same
                    // -copy{s} numbering used by the mapping screen.
                    FileBrowserFragment copySelectFile = FileBrowserFragment.newInstance(
                            title,
                            getString(R.string.setting_sources_app_sourcecopyfile_title),
                            getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                            "txt",
                            "");
                    copySelectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            if(!AppUtils.isLocalPath(dir.toString() + "/" + item.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            getFragmentManager().popBackStack();

                            String fileName = item.getName();
                            Integer copyNumber = 1;
                            File sourceFile = new File(dir, fileName);
                            File destinationFile = null;
                            boolean copyReader = true;
                            String ext = StringUtils.getExtension(fileName);
                            // For "channels.txt" the template is "channels-copy{s}.txt", and the
                            // loop picks the first free number from 1 upward.
                            String templateName = fileName.replace("." + ext, "-copy{s}." + ext);

                            // Exits only after one successful copy; copyNumber is increased even
                            // after that last pass, which has no further effect.
                            while(copyReader) {
                                destinationFile = FileStore.savedAppFile(templateName.replace("{s}", copyNumber.toString()));
                                if(!destinationFile.exists()) {
                                    copyReader = false;
                                    AppUtils.copyFile(sourceFile, destinationFile);
                                }
                                copyNumber++;
                            }

                            if(destinationFile != null) {
                                setUrl(destinationFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), copySelectFile);
                    break;

                case 7: // select file
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    // The browser starts at the current URL and, on a local path, sets it as the
                    // URL without copying.
                    FileBrowserFragment selectFile = FileBrowserFragment.newInstance(
                            title,
                            getString(R.string.setting_sources_app_sourceselectfile_title),
                            getString(R.string.setting_sources_app_sourceselectfile_title_description),
                            getString(R.string.setting_sources_app_sourceselectfile_content_description),
                            "txt",
                            url);
                    selectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            String filePath = dir.toString() + "/" + item.getName();
                            if(!AppUtils.isLocalPath(filePath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(filePath);
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), selectFile);
                    break;

                case 10: // apply
                    // Checks run in order and stop at the first failure, each refocusing the row
                    // to fix: duplicate URL for a new list, empty name, empty URL, then URL
                    // format.
                    if(isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(TextUtils.isEmpty(getActionText(2L))) {
                        // An empty name row, description null or "", blocks the save.
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    } else if(TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(!AppUtils.isUrl(getUrl())
                            || !AppUtils.isLocalPath(getUrl())
                            || !AppUtils.isSupportedSource(getUrl())) {
                        // The URL must pass isUrl, isLocalPath and isSupportedSource together.
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(!AppUtils.isLocalPath(getUrl())
                            || !AppUtils.isSupportedSource(getUrl())) {
                        // A URL that passed the check above also passes these two tests, so this
                        // branch's toast is not reached after it.
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    // The progress dialog stays up until the worker posts back to the UI thread.
                    ProgressDialog progress = DialogHelper.showProgressDialog(getActivity(),
                            getString(R.string.please_wait),
                            getString(R.string.execution),
                            true,
                            false);

                    // The write runs off the UI thread; the lambda captures db, context and
                    // progress from this click.
                    Thread thread = new Thread(() -> {
                        // A non-exclusive transaction lets readers continue while this insert or
                        // update is in progress.
                        db.beginTransactionNonExclusive();
                        try
                        {
                            final ContentValues values = new ContentValues();
                            values.put("name", getActionText(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours are stored as seconds, e.g. 6 hours is stored as 21600.
                            values.put("refreshDescription", refreshHours * 3600);

                            // Login and password are only written when their rows exist, so a
                            // screen without auth rows leaves the stored values untouched.
                            if(findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }

                            if(findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }

                            // A new list gets a fresh id allocated here, separate from the one
                            // allocated in buildActions, plus zero last_modifed, type AUL, visible
                            // 1 and priority id + 1000, so id 42 gets priority 1042.
                            if (isNewSource()) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("type", "AUL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000);
                                db.insert("sources", null, values);
                            } else {
                                // Existing lists are updated by id_source and type AUL, so a
                                // matching id of another type is not touched.
                                db.update("sources",
                                        values,
                                        "id_source=? AND type=?",
                                        new String[]{sourceId.toString(), "AUL"});
                            }

                            // Only marks success; without this call endTransaction rolls back the
                            // insert or update.
                            db.setTransactionSuccessful();
                        }
                        finally
                        {
                            Log.w("TVPLAYER:FSourcesApp", "New/update source App "+ sourceId);
                            // Ends the transaction even when building the values or the insert
                            // throws.
                            db.endTransaction();

                            if(AppUtils.isLocalPath(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }

                        // Tells the installed-apps LiveData to refresh this source, then asks the
                        // program list to reload, which also rebuilds the top-level screen.
                        InstalledAppsLiveData2.getInstance(context).refreshSource(sourceId);
                        ProgramListLiveData.getInstance().reload();

                        // The activity may be gone by the time the worker finishes, in which case
                        // nothing is posted back.
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // Cancels the progress dialog only while this fragment is still
                                // attached; a failing cancel is printed and ignored.
                                if (isAdded() && progress != null && progress.isShowing()) {
                                    try {
                                        progress.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Returns to the previous screen, or finishes the activity when
                                // the back stack is empty.
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                    thread.start();

                    break;

                case 11: // delete
                    // Deletion runs synchronously on the UI thread in one transaction covering
                    // both tables.
                    db.beginTransactionNonExclusive();
                    try
                    {
                        db.delete("sources", "id_source=? AND type=?", new String[]{sourceId.toString(), "AUL"});
                        // String.valueOf turns a null URL into the text "null", so
                        // download_checker rows are matched on that text instead of failing.
                        db.delete("download_checker", "url=?", new String[]{String.valueOf(url)});
                        db.setTransactionSuccessful();
                    }
                    finally
                    {
                        Log.w("TVPLAYER:FSourcesApp", "Delete App: "+ sourceId);
                        db.endTransaction();
                    }

                    // Removes the source from the installed-apps LiveData after the rows are gone,
                    // then leaves the screen.
                    InstalledAppsLiveData2.getInstance(context).deleteSource(sourceId);

                    getFragmentManager().popBackStack();

                    break;
                case 12: // paste
                    // Moves focus to the URL row before pasting, so the updated row is in view.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if(AppUtils.hasClipboardText(context)) {
                        setUrl(AppUtils.getClipboardText(context));
                    }
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            boolean checkChanges = false;
            switch ((int) action.getId()) {
                case 10:
                case 11:
                case 12:
                    checkChanges = true;
                    break;
                default:
                    break;
            }

            // Any focus outside the three buttons clears the flag.
            buttonFocused = checkChanges;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            GuidedAction action = findActionById(1L);
            if(action != null) {
                // The label array is indexed 0 for enabled and 1 for disabled; the row exists only
                // for new lists.
                action.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(1L));
            }
            // refreshActions comes from the base fragment and receives previewSteps.
            refreshActions(previewSteps);

            // When a logo URL was passed in, ImageLoader loads it into the guidance icon view.
            String iconPath = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(iconPath)) {
                ImageLoader.getInstance().load(iconPath,
                        getGuidanceStylist().getIconView());
            }
        }

        /**
         * Decided by the argument, not by sourceId, which buildActions replaces with a fresh id
         * for new lists.
         */
        public final boolean isNewSource() {
            return getArguments().getLong("id_source") == 0L;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs after the rows exist so the auth rows can be found.
            applyAuthState();
            setContentDescription(getString(
                    getArguments().getLong("id_source") == 0L
                            ? R.string.setting_sources_app_user_add_content_description
                            : R.string.setting_sources_app_user_edit_content_description));
            // The subtitle shows the URL passed in the arguments, not the field being edited.
            if(AppConfig.isUserUrlVisible()) {
                setSubtitle( getArguments().getString("source_url"));
            }
        }

        /**
         * Offers to save the given URL under the current name through SourceSaverWork; it does
         * nothing when detached, without an activity or when saving sources is not allowed.
         */
        public void saveSource(final String url) {
            Context context = getActivity();
            if(!isAdded() || context == null || !AppConfig.canSaveSources()) {
                return;
            }

            // The name row's description must not be null here, or toString throws.
            String name = findActionById(2L).getDescription().toString();
            String title = context.getResources().getString(R.string.savesource_title);
            String description = context.getResources().getString(R.string.savesource_title_description);
            String confirm = context.getResources().getString(R.string.save);
            String cancel = context.getResources().getString(R.string.cancel);

            DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    SourceSaverWork.save(url,
                            name,
                            DefaultValues.sourceKey);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            };

            DialogHelper.showConfirmDialog(context, title, description, confirm, cancel, callback);
        }

        public String getUrl() {
            return url;
        }

        /**
         * The row shows the URL only when user URLs are visible; otherwise getUrlOrDefault returns
         * null and the row has no description.
         */
        public void setUrl(String value) {
            url = value;

            findActionById(3L).setDescription(getUrlOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String value) {
            login = value;

            findActionById(5L).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            password = value;

            findActionById(6L).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Reads the row's description as text, returning "" for a null description.
         */
        public String getActionText(long id) {
            CharSequence value = findActionById(id).getDescription();
            String text = "";
            if(value != null) {
                text = value.toString();
            }
            return text;
        }

        /**
         * Writes the value and notifies the adapter at the row's position so the change appears.
         */
        public void setActionText(long id, String value) {
            findActionById(id).setDescription(value);
            notifyActionChanged(findActionPositionById(id));
        }

        /**
         * Null when user URLs are hidden, the not-defined label when the URL is empty, else the
         * URL.
         */
        public String getUrlOrDefault() {
            if(!AppConfig.isUserUrlVisible()) {
                return null;
            }
            return !TextUtils.isEmpty(url)
                    ? url
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginOrDefault() {
            return !TextUtils.isEmpty(login)
                    ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordOrDefault() {
            return !TextUtils.isEmpty(password)
                    ? password
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Same rule as the mapping screen: with both auth rows present and both values set,
         * credentials in the URL override the fields and lock the rows.
         */
        public final void applyAuthState() {
            GuidedAction actionLogin = findActionById(5L);
            GuidedAction actionPassword = findActionById(6L);

            if(actionLogin == null || actionPassword == null
                    || TextUtils.isEmpty(getLogin())
                    || TextUtils.isEmpty(getPassword())) {
                return;
            }

            // credentials embedded in the url take precedence
            Pair<String, String> creds = HttpHelper.parseCredentials(getUrl());
            if(creds != null) {
                setLogin(creds.first);
                setPassword(creds.second);
                actionLogin.setEnabled(false);
                actionPassword.setEnabled(false);
            } else {
                actionLogin.setEnabled(true);
                actionPassword.setEnabled(true);
            }
        }

        /**
         * Static helper for the URL dialog callback.
         */
        static public void refreshAuthState(UserListEditFragment fragment) {
            fragment.applyAuthState();
        }

        /**
         * Loads the list row, or defaults for a new list, into the fields and builds the rows:
         * optional enable, data group, name, URL, select file, copy file, refresh, and auth rows
         * when supported.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            SQLiteDatabase db = BaseDbHelper
                    .getInstance(context)
                    .getReadableDatabase();
            Cursor cursor;

            // Defaults used for a new list and for an id with no matching row: on, 0 hours, empty
            // URL and credentials.
            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";

            boolean isLogin = false;
            if(isNewSource()) {
                // A new list takes the next free id and a default name of the list label plus " #"
                // and the count of AUL rows, e.g. "... #3" when three lists exist.
                sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_app_list_user)
                        .concat(" #")
                        .concat("" + BaseDbHelper.countSources(context, "AUL"));
            } else {
                // This lookup matches id_source of any type.
                cursor = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Integer division keeps whole hours, so 5400 seconds loads as 1 hour.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // A positive last_modifed turns on isLogin, which the name row needs before it
                    // can be clicked.
                    isLogin = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            // The enable row is built and can be toggled only for new lists.
            boolean showEnable = isNewSource();
            boolean editableEnable = isNewSource();
            boolean editable = isNewSource() || AppConfig.isSourceEnableEditable();

            if(showEnable) {
                action = new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .build();
                actions.add(action);
                // The stylist flag repeats the new-list condition for row 1.
                stylist.setActionEnabled(1, editableEnable);
            }

            action = new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datalist_group) + ":")
                    .build();
            actions.add(action);

            // The name row is clickable only when isLogin and enabled both hold; for a new list
            // isLogin stays false.
            action = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title))
                    .description(name)
                    .enabled(isLogin && enabled)
                    .build();
            actions.add(action);

            // The URL row shows getUrlOrDefault and follows the enabled flag, like the file and
            // refresh rows.
            action = new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title))
                    .description(getUrlOrDefault())
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourceselectfile_title_description))
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourcecopyfile_title_description))
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_app_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build();
            actions.add(action);

            // Auth rows are added only when AppConfig.isAuthSupported; the apply step checks for
            // rows 5 and 6 before writing credentials.
            if(AppConfig.isAuthSupported()) {
                action = new GuidedAction.Builder(context)
                        .id(222L)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(action);

                // The auth type row is informational and always disabled.
                action = new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled)
                        .build();
                actions.add(action);

                // The key row always shows the not-defined label and is disabled.
                action = new GuidedAction.Builder(context)
                        .id(333L)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(action);

                // A single permission check sets the stylist flag for the password, login, key and
                // type rows together.
                stylist.setActionsEnabled(
                        AppConfig2.isAuthEditable(),
                        new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        /**
         * Packs the id, name, URL, logo URL and icon resource into arguments; id 0 opens the
         * screen in new-list mode.
         */
        static public UserListEditFragment newInstance(long id,
                                                   int iconResource,
                                                   String name,
                                                   String url,
                                                   String logoUrl) {
            UserListEditFragment fragment = new UserListEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", name);
            args.putString("source_url", url);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", iconResource);
            fragment.setArguments(args);

            return fragment;
        }
    }

    /**
     * Creates or edits one user app source of type AU, following the same load, edit-in-fields and
     * save-on-apply pattern as the list editor. It adds a reload button, filters its lookup by
     * type AU and shows the enable row to full editors as well.
     */
    public static class UserAppEditFragment extends BaseGuidedFragment2 {
        /**
         * Passed to refreshActions in onResume.
         */
        public int[] previewSteps = new int[]{1};
        public String url;
        public String login;
        public String password;
        /**
         * Whole hours; the table's refreshDescription holds seconds.
         */
        public Integer refreshHours;
        /**
         * Key for update and delete; replaced by a fresh id when a new source is saved.
         */
        public Long sourceId;
        /**
         * Current on/off choice; saved on apply and controls whether the data rows can be clicked.
         */
        public boolean enabled;
        /**
         * True while focus rests on apply, delete or paste.
         */
        public boolean buttonFocused;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Row 1 is placed under group 8 and rows 7 and 8 under row 5, as in the list editor.
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(10L)
                    .title(getString(R.string.apply))
                    .build());

            // Existing sources get delete; new ones get paste when the clipboard has text.
            if(!isNewSource()) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(11L)
                        .title(getString(R.string.del))
                        .build());
            } else if(AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(12L)
                        .title(getString(R.string.paste))
                        .build());
            }

            // Reload appears for an existing source whose URL passes isLocalPath, when saving
            // sources is allowed.
            if(!isNewSource()
                    && AppConfig.canSaveSources()
                    && AppUtils.isLocalPath(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(9L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Id 0 picks the add title and description; otherwise the stored name and the edit
            // description are shown.
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew
                            ? getString(R.string.setting_sources_app_user_add_title)
                            : getArguments().getString("source_name"),
                    getString(
                            isNew
                                    ? R.string.setting_sources_app_user_add_title_description
                                    : R.string.setting_sources_app_user_edit_title_description),
                    getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_apps_manual));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();
            // Writable handle used by the apply and delete branches.
            SQLiteDatabase db = BaseDbHelper
                    .getInstance(getActivity())
                    .getWritableDatabase();
            final String title = getGuidanceStylist().getTitleView().getText().toString();

            switch ((int) action.getId()) {
                case 1: // enable
                    // Seeds the toggle with the current value; the choice is kept in memory until
                    // apply.
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                            title,
                            getResources().getString(R.string.setting_sources_app_enable_title),
                            getResources().getString(R.string.setting_sources_app_enable_title_description),
                            getResources().getString(R.string.setting_sources_app_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    enableDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle dialog) {
                            // checkedId 0 means on; the dependent rows are then enabled or
                            // disabled to match.
                            enabled = (checkedId == 0);
                            findActionById(2L)
                                    .setEnabled(enabled);
                            findActionById(3L)
                                    .setEnabled(enabled);
                            findActionById(4L)
                                    .setEnabled(enabled);
                            // Rows 5 and 6 only exist when auth is supported, so they are
                            // null-checked.
                            if (findActionById(5L) != null)
                                findActionById(5L)
                                        .setEnabled(enabled);
                            findActionById(7L)
                                    .setEnabled(enabled);
                            findActionById(8L)
                                    .setEnabled(enabled);
                            if (findActionById(6L) != null)
                                findActionById(6L)
                                        .setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;
                case 2: // name
                    // Name edits are held as row 2's description until apply.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_app_name_title),
                            context.getString(R.string.setting_sources_app_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getActionText(2L),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    setActionText(2L, value);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 3: // url
                    // URL input must pass isLocalPath and isSupportedSource, otherwise a toast is
                    // shown and the value is refused.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_app_url_title),
                            context.getString(R.string.setting_sources_app_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String value) {
                                    if(AppUtils.isLocalPath(value)
                                            && AppUtils.isSupportedSource(value)) {
                                        return true;
                                    }
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);

                                    return false;
                                }

                                @Override
                                public void onInput(String value) {
                                    // Sets the URL, refreshes the auth rows from it, then offers
                                    // to save the source with the field just set.
                                    if(AppUtils.isLocalPath(value)) {
                                        ConnectionChecks.isOnline();
                                    }
                                    setUrl(value);
                                    UserAppEditFragment.refreshAuthState(UserAppEditFragment.this, true);
                                    saveSource(url);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 4: // refresh interval
                    // Numeric dialog for the refresh interval in hours.
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_app_refresh_title),
                            context.getString(R.string.setting_sources_app_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Input that fails Integer.parseInt resets the interval to 0.
                                    try {
                                        refreshHours = Integer.parseInt(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    setActionText(4L, String.valueOf(refreshHours));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 5: // login
                    // Login is only kept in memory until apply.
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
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
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 6: // password
                    // Password is only kept in memory until apply.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    setPassword(value);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;
                case 8: // copy file
                    // Copy for app sources offers json files and gives the copy the first free
                    // -copyN name in app storage.
                    FileBrowserFragment copySelectFile = FileBrowserFragment.newInstance(
                            title,
                            getString(R.string.setting_sources_app_sourcecopyfile_title),
                            getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                            "json",
                            "");
                    copySelectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            if(!AppUtils.isLocalPath(dir.toString() + "/" + item.getName())) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }

                            getFragmentManager().popBackStack();

                            String fileName = item.getName();
                            Integer copyNumber = 1;
                            File sourceFile = new File(dir, fileName);
                            File destinationFile = null;
                            boolean copyReader = true;
                            String ext = StringUtils.getExtension(fileName);
                            // For "apps.json" the template is "apps-copy{s}.json"; if
                            // apps-copy1.json exists the loop writes apps-copy2.json.
                            String templateName = fileName.replace("." + ext, "-copy{s}." + ext);

                            // Stops after the first file that did not exist was copied to.
                            while(copyReader) {
                                destinationFile = FileStore.savedAppFile(templateName.replace("{s}", copyNumber.toString()));
                                if(!destinationFile.exists()) {
                                    copyReader = false;
                                    AppUtils.copyFile(sourceFile, destinationFile);
                                }
                                copyNumber++;
                            }

                            if(destinationFile != null) {
                                setUrl(destinationFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), copySelectFile);
                    break;

                case 7: // select file
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    // Selecting a file only sets its path as the URL; nothing is copied.
                    FileBrowserFragment selectFile = FileBrowserFragment.newInstance(
                            title,
                            getString(R.string.setting_sources_app_sourceselectfile_title),
                            getString(R.string.setting_sources_app_sourceselectfile_title_description),
                            getString(R.string.setting_sources_app_sourceselectfile_content_description),
                            "json",
                            url);
                    selectFile.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File dir, FileBrowser.FileItem item) {
                            String filePath = dir.toString() + "/" + item.getName();
                            if(!AppUtils.isLocalPath(filePath)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(filePath);
                        }

                        @Override
                        public void onFolderChosen(File dir, FileBrowser.FileItem item) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), selectFile);
                    break;

                case 9: // reload
                    // Reload offers to save the current URL again through saveSource.
                    saveSource(url);
                    break;

                case 10: // apply
                    // Checks stop at the first failure and refocus the row to fix: duplicate URL
                    // for a new source, empty name, empty URL, then URL format.
                    if(isNewSource() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(TextUtils.isEmpty(getActionText(2L))) {
                        // The empty-name toast is specific to app sources.
                        ToastUtils.showToast(getActivity(), R.string.empty_app_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    } else if(TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_app_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    } else if(!AppUtils.isLocalPath(getUrl())
                            || !AppUtils.isSupportedSource(getUrl())){
                        // Only isLocalPath and isSupportedSource are checked; unlike the list
                        // editor there is no isUrl test.
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }

                    // The progress dialog is not cancelable by the user; the worker closes it.
                    ProgressDialog progress = DialogHelper.showProgressDialog(getActivity(),
                            getString(R.string.please_wait),
                            getString(R.string.execution),
                            true,
                            false);

                    // Writes the row off the UI thread inside a non-exclusive transaction, then
                    // refreshes the LiveData and returns on the UI thread.
                    Thread thread = new Thread(() -> {
                        db.beginTransactionNonExclusive();
                        try
                        {
                            final ContentValues values = new ContentValues();
                            values.put("name", getActionText(2L));
                            values.put("url", getUrl());
                            values.put("enable", enabled ? 1 : 0);
                            // Hours are stored as seconds, e.g. 24 hours becomes 86400.
                            values.put("refreshDescription", refreshHours * 3600);

                            // Credentials are written only when their rows exist.
                            if(findActionById(5L) != null) {
                                values.put("login", getLogin());
                            }

                            if(findActionById(6L) != null) {
                                values.put("password", getPassword());
                            }

                            // New sources get a fresh id, zero last_modifed, type AU, visible 1
                            // and priority id + 1000.
                            if (isNewSource()) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                values.put("last_modifed", 0);
                                values.put("type", "AU");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", sourceId + 1000);
                                db.insert("sources", null, values);
                            } else {
                                // Updates are restricted to type AU as well as the id.
                                db.update("sources",
                                        values,
                                        "id_source=? AND type=?",
                                        new String[]{sourceId.toString(), "AU"});
                            }

                            // Commits the insert or update; endTransaction without this would roll
                            // it back.
                            db.setTransactionSuccessful();
                        }
                        finally
                        {
                            Log.w("TVPLAYER:FSourcesApp", "New/update source APP " + sourceId);
                            db.endTransaction();

                            if(AppUtils.isLocalPath(getUrl())) {
                                ConnectionChecks.isOnline();
                            }
                        }

                        // Refreshes this source in the installed-apps LiveData and reloads the
                        // program list, which rebuilds the top-level screen.
                        InstalledAppsLiveData2.getInstance(context).refreshSource(sourceId);
                        ProgramListLiveData.getInstance().reload();

                        if(getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // Closes the progress dialog only while still attached, ignoring
                                // errors from cancel.
                                if (isAdded() && progress != null && progress.isShowing()) {
                                    try {
                                        progress.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Pops back when there is a back stack, otherwise finishes the
                                // activity.
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }

                    });
                    thread.start();

                    break;

                case 11: // delete
                    // Deletes the AU row and its download_checker entries together on the UI
                    // thread.
                    db.beginTransactionNonExclusive();
                    try
                    {
                        db.delete("sources", "id_source=? AND type=?", new String[]{sourceId.toString(), "AU"});
                        // A null URL is matched as the text "null" because of String.valueOf.
                        db.delete("download_checker", "url=?", new String[]{String.valueOf(url)});
                        db.setTransactionSuccessful();
                    }
                    finally
                    {
                        Log.w("TVPLAYER:FSourcesApp", "Delete EPG: "+ sourceId);
                        db.endTransaction();
                    }

                    // The LiveData drops this source before the screen closes.
                    InstalledAppsLiveData2.getInstance(context).deleteSource(sourceId);

                    getFragmentManager().popBackStack();

                    break;
                case 12: // paste
                    // Focus moves to the URL row before the clipboard text is applied.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if(AppUtils.hasClipboardText(context)) {
                        setUrl(AppUtils.getClipboardText(context));
                    }
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            boolean checkChanges = false;
            switch ((int) action.getId()) {
                case 10:
                case 11:
                case 12:
                    checkChanges = true;
                    break;
                default:
                    break;
            }

            // Cleared whenever a non-button row takes focus.
            buttonFocused = checkChanges;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            GuidedAction action = findActionById(1L);
            if(action != null) {
                // Index 0 for on, 1 for off; row 1 exists only when showEnable held in
                // buildActions.
                action.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(previewSteps);

            // A logo URL from the arguments replaces the guidance icon through ImageLoader.
            String iconPath = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(iconPath)) {
                ImageLoader.getInstance().load(iconPath,
                        getGuidanceStylist().getIconView());
            }
        }

        /**
         * Based on the argument id, so it stays true for a new source even after sourceId is
         * replaced.
         */
        public final boolean isNewSource() {
            return getArguments().getLong("id_source") == 0L;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Applies URL-embedded credentials after the rows exist.
            applyAuthState(false);
            setContentDescription(getString(
                    getArguments().getLong("id_source") == 0L
                            ? R.string.setting_sources_app_user_add_content_description
                            : R.string.setting_sources_app_user_edit_content_description));
            // Shows the URL argument as subtitle only when user URLs are visible.
            if(AppConfig.isUserUrlVisible()) {
                setSubtitle( getArguments().getString("source_url"));
            }
        }

        /**
         * Confirms, then queues the URL with the current name through SourceSaverWork; skipped
         * when detached, without an activity or when saving is not allowed.
         */
        public void saveSource(final String url) {
            Context context = getActivity();
            if(!isAdded() || context == null || !AppConfig.canSaveSources()) {
                return;
            }

            // Requires the name row to have a description, or toString throws.
            String name = findActionById(2L).getDescription().toString();
            String title = context.getResources().getString(R.string.savesource_title);
            String description = context.getResources().getString(R.string.savesource_title_description);
            String confirm = context.getResources().getString(R.string.save);
            String cancel = context.getResources().getString(R.string.cancel);

            DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    SourceSaverWork.save(url,
                            name,
                            DefaultValues.sourceKey);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            };

            DialogHelper.showConfirmDialog(context, title, description, confirm, cancel, callback);
        }

        public String getUrl() {
            return url;
        }

        /**
         * Row 3 shows the URL only when user URLs are visible; otherwise its description is null.
         */
        public void setUrl(String value) {
            url = value;

            findActionById(3L).setDescription(getUrlOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String value) {
            login = value;

            findActionById(5L).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            password = value;

            findActionById(6L).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Returns "" when the row's description is null.
         */
        public String getActionText(long id) {
            CharSequence value = findActionById(id).getDescription();
            String text = "";
            if(value != null) {
                text = value.toString();
            }
            return text;
        }

        /**
         * The row must exist, or findActionById returns null and the call throws.
         */
        public void setActionText(long id, String value) {
            findActionById(id).setDescription(value);
            notifyActionChanged(findActionPositionById(id));
        }

        /**
         * Null when user URLs are hidden, the not-defined label when empty, else the URL.
         */
        public String getUrlOrDefault() {
            if(!AppConfig.isUserUrlVisible()) {
                return null;
            }
            return !TextUtils.isEmpty(url)
                    ? url
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLoginOrDefault() {
            return !TextUtils.isEmpty(login)
                    ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordOrDefault() {
            return !TextUtils.isEmpty(password)
                    ? password
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Same credential rule as the other editors: it only acts when both auth rows exist and
         * both values are set.
         */
        public final void applyAuthState(boolean isChanged) {
            GuidedAction actionLogin = findActionById(5L);
            GuidedAction actionPassword = findActionById(6L);

            if(actionLogin == null || actionPassword == null
                    || TextUtils.isEmpty(getLogin())
                    || TextUtils.isEmpty(getPassword())) {
                return;
            }

            // credentials embedded in the url take precedence
            Pair<String, String> creds = HttpHelper.parseCredentials(getUrl());
            if(creds != null) {
                setLogin(creds.first);
                setPassword(creds.second);
                actionLogin.setEnabled(false);
                actionPassword.setEnabled(false);
            } else {
                actionLogin.setEnabled(true);
                actionPassword.setEnabled(true);
            }
        }

        /**
         * Static helper used by the URL dialog callback.
         */
        static public void refreshAuthState(UserAppEditFragment fragment, boolean isChanged) {
            fragment.applyAuthState(isChanged);
        }

        /**
         * Loads the AU row, or defaults for a new source, and builds: optional enable row, refresh
         * row, data group with name, URL, select file and copy file, then auth rows when
         * supported.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            SQLiteDatabase db = BaseDbHelper
                    .getInstance(context)
                    .getReadableDatabase();
            Cursor cursor;

            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String name = "";
            url = "";
            login = "";
            password = "";

            boolean isLogin = false;
            if(isNewSource()) {
                // A new source gets the next id and a default name of the app label, " #" and the
                // number of AU rows.
                sourceId = BaseDbHelper.nextSourceId(context);
                name = getString(R.string.source_app_user)
                        .concat(" #")
                        .concat("" + BaseDbHelper.countSources(context, "AU"));
            } else {
                // Unlike the list editor, the lookup also requires type AU.
                cursor = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"AU", sourceId.toString()});
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    // Seconds are converted to whole hours by integer division, so 7199 seconds
                    // loads as 1 hour.
                    refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                    // A positive last_modifed is required for the name row to become clickable.
                    isLogin = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
                }
                cursor.close();
            }

            // The enable row is shown for new sources or when full editing is allowed, and can be
            // toggled for new sources or when AppConfig allows editing the enable flag.
            boolean showEnable = isNewSource() || AppConfig.isFullEditAllowed();
            boolean editable = isNewSource() || AppConfig.isSourceEnableEditable();

            if(showEnable) {
                action = new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_app_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .build();
                actions.add(action);
                // The stylist flag for row 1 comes from a separate AppConfig2 check.
                stylist.setActionEnabled(1, AppConfig2.isEnableEditable());
            }

            // The refresh row sits above the data group here, unlike in the list editor.
            action = new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_app_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build();
            actions.add(action);

            // Clickable only when isLogin and enabled both hold.
            action = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_app_name_title))
                    .description(name)
                    .enabled(isLogin && enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_app_url_title))
                    .description(getUrlOrDefault())
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourceselectfile_title_description))
                    .enabled(enabled)
                    .build();
            actions.add(action);

            action = new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                    .description(getResources().getString(
                            R.string.setting_sources_app_sourcecopyfile_title_description))
                    .enabled(enabled)
                    .build();
            actions.add(action);

            // Auth rows are added only when supported; apply checks for them before writing
            // credentials.
            if(AppConfig.isAuthSupported()) {
                action = new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(action);

                // Informational, always disabled.
                action = new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled)
                        .build();
                actions.add(action);

                // Key row with the not-defined label, always disabled.
                action = new GuidedAction.Builder(context)
                        .id(333L)
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(action);

                // One permission check drives the stylist flag for all four auth rows.
                stylist.setActionsEnabled(
                        AppConfig2.isAuthEditable(),
                        new Integer[]{6, 5, 333, 222});
            }

            return actions;
        }

        /**
         * Stores id, name, URL and logo URL; id 0 opens the screen in new-source mode and no icon
         * resource is passed.
         */
        static public UserAppEditFragment newInstance(long id,
                                               String name,
                                               String url,
                                               String logoUrl) {
            UserAppEditFragment fragment = new UserAppEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("source_name", name);
            args.putString("source_url", url);
            args.putString("logo_url", logoUrl);
            fragment.setArguments(args);

            return fragment;
        }
    }

    /**
     * Views and edits one operator list of type AOL. Unlike the user editors there is no apply
     * step: the enable toggle, login and password are written to the sources table as soon as each
     * dialog returns, and the rows are rebuilt in onResume.
     */
    public static class OperatorListEditFragment extends BaseGuidedFragment2 {
        public int[] previewSteps = new int[]{1};
        /**
         * Starts empty so the url check in the enable dialog has a non-null value before the row
         * is loaded.
         */
        public String url = "";
        public String login;
        public String password;
        public Integer refreshHours;
        public Long sourceId;
        public boolean enabled;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            // Places row 1 in group 0 through the stylist.
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Title comes from the name argument and the icon from the logo_res argument, the
            // drawable passed by the top-level screen.
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            getArguments().getInt("logo_res")));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();
            // This handle is also used for the updates below.
            SQLiteDatabase database = BaseDbHelper
                    .getInstance(getActivity())
                    .getReadableDatabase();

            switch ((int) action.getId()) {
                case 1: // enable
                    // Captures the value before the dialog opens, so the toggle writes only when
                    // the choice differs from it.
                    final Boolean initial = Boolean.valueOf(enabled);
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_app_enable_title),
                            getResources().getString(R.string.setting_sources_app_enable_title_description),
                            getResources().getString(R.string.setting_sources_app_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    enableDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle dialog) {
                            boolean isEnabled = (checkedId == 0);

                            // Asks BaseDbHelper whether this list's URL is taken, using the URL
                            // loaded from the row.
                            boolean urlExists = BaseDbHelper
                                    .isUrlTaken(
                                            requireActivity(),
                                            url);
                            // Writes when the choice changed and the list was enabled or its URL
                            // is free; e.g. turning an enabled list off always writes, while
                            // turning a disabled list on is blocked when the URL is taken.
                            if((isEnabled(
                                    OperatorListEditFragment.this)
                                    || !urlExists)
                                    && initial != isEnabled) {
                                ContentValues values = new ContentValues();
                                values.put("enable", isEnabled ? 1 : 0);
                                // Updates only the AOL row with this id; child rows keep their own
                                // enable values.
                                database.update("sources",
                                        values,
                                        "id_source=? AND type=?",
                                        new String[]{OperatorListEditFragment.getSourceId(
                                                OperatorListEditFragment.this)
                                                .toString(), "AOL"});
                                // Raises the shared flag so later code can see that a source
                                // changed.
                                SourcesFragment.sourcesChanged = true;

                                // Keeps the installed-apps LiveData in step with the new value
                                // without a full refresh.
                                InstalledAppsLiveData2.getInstance(context)
                                        .setSourceEnabled(OperatorListEditFragment.getSourceId(
                                                OperatorListEditFragment.this),
                                                isEnabled);
                            } else if(urlExists) {
                                // Shown when the write was refused because the URL is taken; an
                                // unchanged choice with a taken URL also shows it.
                                ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;

                case 3: // login
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.login),
                            context.getResources().getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Updates the row, then writes the login to rows whose id_list
                                    // is this list and to the list row itself.
                                    setLogin(value);

                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    // The id is joined into the where clause as text; it is a Long
                                    // from the arguments, not user input.
                                    database.update("sources",
                                            values,
                                            "id_list=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString(),
                                            null);
                                    database.update("sources",
                                            values,
                                            "id_source=" + OperatorListEditFragment.getSourceId(OperatorListEditFragment.this),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;

                case 4: // password
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Same two-step write as login: child rows first, then the
                                    // list row.
                                    setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    database.update("sources",
                                            values,
                                            "id_list="+ OperatorListEditFragment.getSourceId(OperatorListEditFragment.this).toString(),
                                            null);
                                    database.update("sources",
                                            values,
                                            "id_source="+ OperatorListEditFragment.getSourceId(OperatorListEditFragment.this),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;

            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilding on resume reloads the stored values after edits on other screens.
            setActions(buildActions());
            refreshActions(previewSteps);

            String iconPath = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(iconPath)) {
                ImageLoader.getInstance().load(iconPath,
                        getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_app_operator_edit_content_description);
            // Subtitle shows the URL argument only when cloud URLs are visible.
            if(AppConfig.isCloudUrlVisible()) {
                setSubtitle(getArguments().getString("url"));
            }
        }

        public String getLogin() {
            return login;
        }

        /**
         * Row 3 is the login row on this screen, unlike the user editors where it is row 5.
         */
        public void setLogin(String value) {
            login = value;
            findActionById(3L).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            password = value;
            findActionById(4L).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }

        public String getLoginOrDefault() {
            return !TextUtils.isEmpty(login)
                    ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordOrDefault() {
            return !TextUtils.isEmpty(password)
                    ? password
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Loads enable, refresh, credentials and URL for this id and builds: optional enable row,
         * read-only refresh row, then auth rows when supported for operators.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            Cursor cursor;

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";

            // When the URL passed in carries credentials they replace the stored login and
            // password and lock both rows.
            Pair<String, String> creds = HttpHelper
                    .parseCredentials(getArguments().getString("url"));
            SQLiteDatabase db = BaseDbHelper
                    .getInstance(getActivity())
                    .getReadableDatabase();
            // Lookup by id_source only, without a type filter.
            cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                // Whole hours from stored seconds, e.g. 10800 shows as 3.
                refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
                login = creds == null
                        ? cursor.getString(cursor.getColumnIndex("login"))
                        : creds.first;

                password = creds == null
                        ? cursor.getString(cursor.getColumnIndex("password"))
                        : creds.second;
                url = cursor.getString(cursor.getColumnIndex("url"));
            }

            cursor.close();

            // Visibility and clickability of the enable row come from two separate AppConfig
            // flags.
            boolean showEnable = AppConfig.isOperatorEnableVisible();
            boolean editable = AppConfig.isOperatorEnableEditable();

            if(showEnable) {
                action = new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .hasNext(editable)
                        .build();
                actions.add(action);

                // The stylist flag for row 1 follows AppConfig2.premium.
                stylist.setActionEnabled(1, AppConfig2.premium());
            }

            int iconRefresh = R.drawable.ic_guideaction_source_refresh;
            // The refresh interval is shown but always disabled for operators.
            action = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, iconRefresh))
                    .title(getResources().getString(R.string.setting_sources_app_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(false)
                    .build();
            actions.add(action);

            if(AppConfig.isAuthSupportedForOperators()) {
                action = new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(action);

                action = new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(action);

                // Editable only while the list is enabled and its URL carries no credentials.
                action = new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled && creds == null)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled && creds == null)
                        .build();
                actions.add(action);

                action = new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(action);

                // The stylist flag for all four auth rows also follows AppConfig2.premium.
                stylist.setActionsEnabled(
                        AppConfig2.premium(),
                        new Integer[]{4, 3, 333, 222});
            }

            return actions;
        }

        /**
         * Stores id, name, URL, logo URL and icon resource; the id must already be the positive
         * id_source.
         */
        static public OperatorListEditFragment newInstance(long id,
                                                       String name,
                                                       String url,
                                                       String logoUrl,
                                                       int iconResource) {
            OperatorListEditFragment fragment = new OperatorListEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logoUrl);
            args.putInt("logo_res", iconResource);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Static accessors let anonymous callbacks read the fragment's current state.
         */
        static public boolean isEnabled(OperatorListEditFragment fragment) {
            return fragment.enabled;
        }

        static public Long getSourceId(OperatorListEditFragment fragment) {
            return fragment.sourceId;
        }
    }

    /**
     * Views and edits one operator source of type AO; the enable toggle, login and password are
     * written to the row as soon as each dialog returns.
     */
    public static class OperatorEditFragment extends BaseGuidedFragment2 {
        public int[] previewSteps = new int[]{1};
        public String login;
        public String password;
        public Integer refreshHours;
        public Long sourceId;
        public boolean enabled;

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Uses the name argument as title and the cloud apps drawable as icon.
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_app_operator_edit_title_description),
                    getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_apps_cloud));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();

            switch ((int) action.getId()) {
                case 1: // enable
                    // The starting value; the row is written only if the toggle result differs.
                    final Boolean initial = Boolean.valueOf(enabled);
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_app_enable_title),
                            getResources().getString(R.string.setting_sources_app_enable_title_description),
                            getResources().getString(R.string.setting_sources_app_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    enableDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle dialog) {
                            boolean isEnabled = (checkedId == 0);

                            // An unchanged choice writes nothing and does not raise
                            // sourcesChanged.
                            if(initial != isEnabled) {
                                SQLiteDatabase db = BaseDbHelper
                                        .getInstance(getActivity())
                                        .getWritableDatabase();
                                ContentValues values = new ContentValues();
                                values.put("enable", isEnabled ? 1 : 0);
                                // The type is fixed to AO in the where clause, so a row of another
                                // type with the same id is never changed.
                                db.update("sources",
                                        values,
                                        "id_source=? AND type='AO'",
                                        new String[]{OperatorEditFragment.getSourceId(
                                                OperatorEditFragment.this)
                                                .toString()});
                                // Marks that a source changed and updates the installed-apps
                                // LiveData directly.
                                SourcesFragment.sourcesChanged = true;

                                InstalledAppsLiveData2.getInstance(context)
                                        .setSourceEnabled(OperatorEditFragment.getSourceId(
                                                OperatorEditFragment.this),
                                                isEnabled);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;

                case 3: // login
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
                                    // Writes the login straight to the row by id_source with no
                                    // type filter.
                                    setLogin(value);
                                    ContentValues values = new ContentValues();
                                    values.put("login", value);
                                    BaseDbHelper
                                            .getInstance(getActivity())
                                            .getWritableDatabase().update("sources",
                                            values,
                                            "id_source="+ OperatorEditFragment.getSourceId(OperatorEditFragment.this),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;

                case 4: // password
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {
                                    // Writes the password straight to the row by id_source with no
                                    // type filter.
                                    setPassword(value);
                                    ContentValues values = new ContentValues();
                                    values.put("password", value);
                                    BaseDbHelper
                                            .getInstance(getActivity())
                                            .getWritableDatabase().update("sources",
                                            values,
                                            "id_source="+ OperatorEditFragment.getSourceId(OperatorEditFragment.this),
                                            null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String value) { return true; }
                            });
                    break;

            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilding on resume reloads the stored values into the rows.
            setActions(buildActions());
            refreshActions(previewSteps);

            String iconPath = getArguments().getString("logo_url");
            if(!TextUtils.isEmpty(iconPath)) {
                ImageLoader.getInstance().load(iconPath,
                        getGuidanceStylist().getIconView());
            }
            // Subtitle shows the URL argument only when cloud URLs are visible.
            if(AppConfig.isCloudUrlVisible()) {
                setSubtitle(getArguments().getString("url"));
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_app_operator_edit_content_description);
        }

        static public Long getSourceId(OperatorEditFragment fragment) {
            return fragment.sourceId;
        }

        public String getLogin() {
            return login;
        }

        public void setLogin(String value) {
            login = value;
            findActionById(3L).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String value) {
            password = value;
            findActionById(4L).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }

        public String getLoginOrDefault() {
            return !TextUtils.isEmpty(login)
                    ? login
                    : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPasswordOrDefault() {
            return !TextUtils.isEmpty(password)
                    ? password
                    : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * Loads the AO row's enable, refresh and credentials and builds the enable, refresh and
         * auth rows.
         */
        public final List<GuidedAction> buildActions() {
            Context context = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            Cursor cursor;

            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";

            Pair<String, String> creds = HttpHelper
                    .parseCredentials(getArguments().getString("url"));
            SQLiteDatabase db = BaseDbHelper
                    .getInstance(getActivity())
                    .getReadableDatabase();

            // Explicit column order: 0 enable, 1 refresh seconds, 2 login, 3 password.
            cursor = db.rawQuery("SELECT enable, refreshDescription, login, password FROM sources WHERE type='AO' AND id_source=?", new String[]{sourceId.toString()});
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(0) == 1;
                refreshHours = cursor.getInt(1) / 3600;
                // Credentials embedded in the URL argument take the place of the stored ones.
                login = creds == null ? cursor.getString(2) : creds.first;
                password = creds == null ? cursor.getString(3) : creds.second;
            }

            cursor.close();

            boolean showEnable = AppConfig.isOperatorEnableVisible();
            boolean editable = AppConfig.isOperatorEnableEditable();

            if(showEnable) {
                action = new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_app_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(editable)
                        .build();
                actions.add(action);

                // The stylist flag for the enable row follows AppConfig2.premium.
                stylist.setActionEnabled(1, AppConfig2.premium());
            }

            int iconRefresh = R.drawable.ic_guideaction_source_refresh;
            action = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, iconRefresh))
                    .title(getResources().getString(R.string.setting_sources_app_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(false)
                    .build();
            actions.add(action);

            if(AppConfig.isAuthSupportedForOperators()) {
                action = new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(action);

                action = new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(action);

                // Login and password can be edited only while enabled and when the URL has no
                // credentials.
                action = new GuidedAction.Builder(context)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled && creds == null)
                        .build();
                actions.add(action);
                action = new GuidedAction.Builder(context)
                        .id(4L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled && creds == null)
                        .build();
                actions.add(action);

                action = new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(action);

                // All four auth rows share one stylist permission check.
                stylist.setActionsEnabled(
                        AppConfig2.isOperatorAuthEditable(),
                        new Integer[]{4, 3, 333, 222});
            }

            return actions;
        }

        /**
         * Stores id, name, URL and logo URL; the id must be the positive id_source.
         */
        static public OperatorEditFragment newInstance(long id,
                                                       String name,
                                                       String url,
                                                       String logoUrl) {
            OperatorEditFragment fragment = new OperatorEditFragment();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name", name);
            args.putString("url", url);
            args.putString("logo_url", logoUrl);
            fragment.setArguments(args);

            return fragment;
        }
    }

    /**
     * Reorders the visible AO and AU sources. A click picks up a row, moving focus then drags it
     * by swapping it with each focused position, and a second click drops it; the order is written
     * to priority when the screen is destroyed.
     */
    public static class SourceSortFragment extends BaseGuidedFragment2 {
        /**
         * -1 means no row is picked up; otherwise it holds the id of the row being moved.
         */
        public long selectedId = -1;
        /**
         * Set when a picked-up row is dropped; only then does onDestroy rewrite priorities.
         */
        public boolean orderChanged;
        /**
         * List index of the last focused row, and the position the picked-up row currently sits
         * at.
         */
        public int lastPosition = 0;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_app_user_sort_title),
                    getResources().getString(R.string.setting_sources_app_user_sort_title_description),
                    getResources().getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Each row's list index becomes its priority, so the row at index 3 gets priority 3;
            // the header and back rows at 0 and 1 are included in the loop.
            if(orderChanged) {
                SQLiteDatabase helper = BaseDbHelper
                        .getInstance(getActivity())
                        .getReadableDatabase();

                for(Integer position = 0; position < getActions().size(); position++) {
                    helper.execSQL("UPDATE sources SET priority=? WHERE id_source=?",
                            new String[]{String.valueOf(position), String.valueOf(getActions().get(position).getId())});
                }
                // Refreshes every source in the installed-apps LiveData so the new order is picked
                // up.
                InstalledAppsLiveData2.getInstance(getContext()).refreshAll();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Calls the base refreshActions without preview steps.
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_app_user_sort_content_description);
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            int position = getSelectedActionPosition();
            // the first two entries are header actions
            if(lastPosition < 2) {
                // Never lets the drag start inside the two-row prefix.
                lastPosition = 2;
            }
            // While a row is picked up and focus moved, the row swaps with the newly focused
            // position; e.g. picked up at 4 and focus moves to 5, swap(4, 5) moves it down one
            // place.
            if((selectedId != -1) && (lastPosition != position)) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, lastPosition, position);
                if(getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
                    // A null diff callback makes setActions rebind the whole list instead of
                    // diffing.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // Focus is restored to lastPosition after a short delay, once the new list is
                // bound.
                scheduleSelection();
            }
            // Updated on every focus change, so the next swap starts from here.
            lastPosition = position;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if(selectedId == -1) {
                // Picks up the row at the current selection and marks it checked.
                selectedId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                selectedId = -1;
                action.setChecked(false);
                // Dropping a row marks the order as changed even when it was not moved.
                orderChanged = true;
            }

            notifyActionChanged(findActionPositionById(action.getId()));
        }

        /**
         * Reselects lastPosition whenever message 1 arrives.
         */
        public Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                setSelectedActionPosition(lastPosition);
                return true;
            }
        });

        /**
         * Removes a pending reselection before posting a new one 200 ms later, so quick focus
         * moves end in a single reselection.
         */
        public void scheduleSelection() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * Builds header and back rows followed by the visible AO and AU sources in the order
         * BaseDbHelper.querySources2 returns them.
         */
        public List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // Sets a different stylist layout mode from the edit screens.
            stylist.setLayoutMode(9);

            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            Cursor cursor = null;

            SQLiteDatabase db = BaseDbHelper
                    .getInstance(context)
                    .getReadableDatabase();

            try {
                // Row ids are the raw id_source values with no negation, unlike the top-level
                // screen, and onDestroy uses them as keys.
                cursor = BaseDbHelper.querySources2(
                        db,
                        AppConfig.isCloudVisible(),
                        AppConfig.isUserVisible(),
                        "AO",
                        "AU");
                for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    boolean enable = cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false;
                    long idSource = cursor.getLong(cursor.getColumnIndex("id_source"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // The URL is shown or hidden by type: AO follows the cloud setting and every
                    // other type the user setting.
                    boolean visibleUrl = type.equals("AO")
                            ? AppConfig.isCloudUrlVisible()
                            : AppConfig.isUserUrlVisible();

                    // The checkSetId puts the rows in one check set, so checking one unchecks the
                    // others; the icon is always the manual apps drawable.
                    actions.add(new GuidedAction.Builder(context)
                            .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                            .id(idSource)
                            .icon(SourcesFragment.appIcon(
                                    context,
                                    false,
                                    cursor.getInt(cursor.getColumnIndex("enable")) == 1))
                            .title(SourcesFragment.displayName(
                                    context,
                                    cursor.getString(cursor.getColumnIndex("name"))))
                            .description(
                                    visibleUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                            .editable(false)
                            .build());

                    // Disabled sources stay in the list but are hidden by the stylist.
                    if(cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        stylist.setHiddenIds(new Long[]{cursor.getLong(cursor.getColumnIndex("id_source"))});
                    }

                    // A logo, when present, is loaded for the row's id.
                    if(!TextUtils.isEmpty(logo)) {
                        loadPicon(idSource, logo, enable);
                    }
                }
            } catch (Exception e) {
                // A query or read failure is printed and the rows built so far are returned.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return actions;
        }
    }

    /**
     * Lets the user turn internal apps on or off, a preference, and open the mapping-file screen.
     */
    public static class InternalAppsFragment extends BaseGuidedFragment2 {
        public int[] previewSteps = new int[]{1};

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions,
                                    Bundle savedInstanceState) {
            ((GuidedActionStylist)getGuidedActionsStylist()).setLayoutMode(4);
            // The layout mode is set on the stylist just before the rows are added.
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_app_internal_title),
                    getResources().getString(R.string.setting_sources_app_internal_title_description),
                    getResources().getString(R.string.setting_sources_app_title),
                    AppCompatResources.getDrawable(getActivity(),
                            R.drawable.ic_guideaction_source_apps_internal));
        }

        /**
         * Row 1 toggles the internal-apps preference through a dialog; row 2 opens
         * MappingFileSourceFragment.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            Context context = getActivity();

            switch ((int) action.getId()) {
                case 1: // enable
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_sources_app_internal_title),
                            action.getTitle().toString(),
                            getResources().getString(R.string.setting_sources_app_internal_title_description),
                            getResources().getString(R.string.setting_sources_app_internal_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            PrefHelper.isInternalEnabled(context),
                            null);
                    enableDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle dialog) {
                            // The preference is written at once: checkedId 0 turns internal apps
                            // on, anything else off.
                            PrefHelper.setInternalEnabled(context, (checkedId == 0));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;

                case 2: // mapping file
                    // A new mapping screen is created on each click, so it always reloads its
                    // values from preferences.
                    ActionIconFragment.add(getFragmentManager(), new MappingFileSourceFragment());
                    break;

            }
        }

        @Override
        public void onResume() {
            super.onResume();

            GuidedAction actionEnable = findActionById(1L);
            // Index 0 for enabled, 1 for disabled; refreshed here so a change made in the toggle
            // dialog shows on return.
            actionEnable.setDescription(
                    DefaultValues.getOnOffLabels()[!PrefHelper.isInternalEnabled(getActivity()) ? 1 : 0]);
            refreshActions(previewSteps);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_app_internal_content_description);
        }

        /**
         * Builds header, back, the enable row and the mapping row; both rows follow
         * AppConfig.isInternalAppsEditable.
         */
        public final List<GuidedAction> buildActions() {
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            GuidedAction action;

            action = ApplicationBase.createHeaderAction(context);
            actions.add(action);
            actions.add(ApplicationBase.createBackAction(context));

            boolean editable = AppConfig.isInternalAppsEditable();

            action = new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(R.string.setting_sources_app_enable_title)
                    .enabled(editable)
                    .hasNext(editable)
                    .build();
            actions.add(action);

            // The mapping row shows the stored mapping URL, or its description text when none is
            // stored.
            action = new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_mapfile))
                    .title(R.string.setting_sources_app_mapfile_title)
                    .description(
                            TextUtils.isEmpty(PrefHelper.getMappingUrl(context))
                                    ? getString(R.string.setting_sources_app_mapfile_title_description)
                                    : PrefHelper.getMappingUrl(context))
                    .enabled(editable)
                    .hasNext(editable)
                    .build();
            actions.add(action);

            return actions;
        }

        /**
         * Stores only the display name; the screen reads preferences for everything else.
         */
        static public InternalAppsFragment newInstance(String name) {
            InternalAppsFragment fragment = new InternalAppsFragment();
            Bundle args = new Bundle();
            args.putString("source_name", name);
            fragment.setArguments(args);

            return fragment;
        }
    }
}

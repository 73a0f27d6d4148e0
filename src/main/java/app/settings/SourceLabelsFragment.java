/*
 * Leanback guided-step screens that list and edit rows of the sources table. The outer fragment
 * reads rows by type code (BSOL and BSO for operator lists and sources, BSL and BS for user ones).
 * It turns each row into an action whose id is id_source, negated for operator rows, and on a
 * click opens a nested editor through ActionIconFragment. Editors keep form state in public fields
 * filled by their buildActions and mirror it into row descriptions through setters that find rows
 * by id. User editors save on Apply in a background transaction, operator editors write each
 * change at once, and the sort screen writes priorities when destroyed.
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
import androidx.fragment.app.FragmentActivity;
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
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The top-level list screen. It builds one action per source row plus add, sort, header and back
 * rows, and opens the matching editor on a click. It registers logos and hidden ids again whenever
 * the program list reloads or the screen resumes.
 */
public class SourceLabelsFragment extends BaseGuidedFragment2 {
    /**
     * Set to true by the list-item and operator editors after they write a new enable state;
     * nothing in this file reads it or sets it back to false.
     */
    public static boolean sourcesChanged = false;

    /**
     * Compares the type code case-insensitively. "BSB" gives the build icon and "BSO" the cloud
     * icon; "BS", every other code and the empty string get the manual icon, so "bso" maps to
     * cloud and "XYZ" to manual. A null type throws NullPointerException because equalsIgnoreCase
     * is called on it.
     */
    public static int labelIcon(String type) {
        if (type.equalsIgnoreCase("BSB")) {
            return R.drawable.ic_guideaction_source_labels_build;
        } else if (type.equalsIgnoreCase("BSO")) {
            return R.drawable.ic_guideaction_source_labels_cloud;
        } else if (type.equalsIgnoreCase("BS")) {
            return R.drawable.ic_guideaction_source_labels_manual;
        } else return R.drawable.ic_guideaction_source_labels_manual;
    }

    /**
     * Static bridge that lets the anonymous Observer in onCreate run updateStates on the fragment
     * instance passed in.
     */
    public static void updateStatesOf(SourceLabelsFragment f) {
        f.updateStates();
    }

    /**
     * Answers whether the labels screen has anything to show, cheapest check first: the two user
     * flags alone, then the shared sort check, then one query per enabled owner for rows with
     * isuse=1. Any exception is printed and the method falls through to false.
     */
    public static boolean hasSourceLabels(Context context) {
        // With user sources enabled and user labels allowed the answer is true without opening the
        // database. This matches buildActions, which adds the add-list and add-source rows under
        // the same two flags even when the table is empty.
        if (AppConfig.isUserSourcesEnabled() && AppConfig.isUserLabelsAllowed()) return true;
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // Same call with the same arguments that buildActions uses to decide on the sort row, so
        // whenever the sort row would appear this returns true.
        if (BaseDbHelper.hasSourcesOfTypes(db, AppConfig.isOperatorSourcesEnabled(), AppConfig.isUserSourcesEnabled(), AppConfig.isOperatorSortAllowed(), AppConfig.isUserSortAllowed(), "BSO", "BS")) {
            return true;
        }
        Cursor cursor = null;
        try {
            if (AppConfig.isOperatorSourcesEnabled() && AppConfig.isOperatorLabelsAllowed()) {
                // Only existence is tested with moveToFirst, so the ORDER BY does not change the
                // outcome; only rows with isuse=1 count.
                cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"BSO"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
            if (AppConfig.isUserSourcesEnabled() && AppConfig.isUserLabelsAllowed()) {
                cursor = db.rawQuery("SELECT * FROM sources WHERE isuse=1 AND type=? ORDER BY priority", new String[]{"BS"});
                if (cursor.moveToFirst()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the early returns inside the try, so the cursor
            // held in the variable at that moment is closed before the method returns.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is reloaded before the observer is attached. The callback ignores the emitted
        // list and rebuilds everything from the database, using each emission only as a signal
        // that sources changed.
        ProgramListLiveData.getInstance().reload();
        ProgramListLiveData.getInstance().observe(this, new Observer<List<SourceConfig>>() {
            @Override
            public void onChanged(List<SourceConfig> storyList) {
                ((GuidedActionStylist) getGuidedActionsStylist()).resetActions();
                // Sequence per emission: the stylist is reset, the rows are rebuilt (buildActions
                // registers locks and hidden ids on the stylist as it goes), and then
                // updateStatesOf resets the stylist once more and registers logos and hidden ids
                // for the BS rows.
                setActions(buildActions(getActivity()));
                // обновить рисунки по данным из бд
                updateStatesOf(SourceLabelsFragment.this);
            }
        });
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Rows are added to the list before calling super, so the base class receives the filled
        // list.
        actions.addAll(buildActions(getActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Guidance shows the labels title and description, the sources title as breadcrumb, and
        // the labels icon.
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_sources_labels_title),
                getResources().getString(R.string.setting_sources_labels_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_labels));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Shared rows such as header and back are consumed by handleCommonAction first; everything
        // else is routed by the id that buildActions gave the row.
        if (super.handleCommonAction(action)) return;
        // The three fixed ids fit in an int, so the cast leaves them intact for the switch. Every
        // other id is an id_source, negative for operator rows.
        int id = (int) action.getId();
        switch (id) {
            // Add-list row: id 0 puts SourceListEditFragment into create mode, and the row's
            // inputType carries the add-list drawable resource, which newInstance stores as
            // logo_res.
            case 2147483644: {
                ActionIconFragment.add(getFragmentManager(), SourceListEditFragment.newInstance(0L, action.getInputType(), "", "", null));
                break;
            }
            case 2147483645: {
                // Sort row; buildActions adds it only when the shared sort check finds sortable
                // BSO or BS rows.
                ActionIconFragment.add(getFragmentManager(), new SourceLabelsSortFragment());
                break;
            }
            case 2147483646: {
                new SourceLabelsEditFragment();
                // Add-source row: id 0 opens SourceLabelsEditFragment in create mode with empty
                // name, URL and logo.
                ActionIconFragment.add(getFragmentManager(), SourceLabelsEditFragment.newInstance(0L, "", "", null));
                break;
            }
            default: {
                // Title and description default to empty strings, so the editors receive "" rather
                // than null when the row has none.
                String title = "";
                if (action.getTitle() != null) title = action.getTitle().toString();
                String description = "";
                if (action.getDescription() != null) description = action.getDescription().toString();
                // A non-negative id is a user row (BSL or BS, built with the positive id_source).
                // A negative id is an operator row (BSOL or BSO, built with id_source negated).
                if (id >= 0) {
                    // buildActions sets descriptionInputType 55 only on list rows (BSL and BSOL),
                    // so this value separates lists from single sources.
                    if (action.getDescriptionInputType() == 55) {
                        // getLogoUrl receives the action id as it stands on the row. The list
                        // editor also gets the row's inputType, which for list rows is the
                        // drawable resource of the list's icon.
                        ActionIconFragment.add(getFragmentManager(), SourceListEditFragment.newInstance(action.getId(), action.getInputType(), title, description, getLogoUrl((long) id)));
                    } else {
                        new SourceLabelsEditFragment();
                        ActionIconFragment.add(getFragmentManager(), SourceLabelsEditFragment.newInstance((long) id, title, description, getLogoUrl((long) id)));
                    }
                } else {
                    if (action.getDescriptionInputType() == 55) {
                        // Negating the action id restores the positive id_source of the operator
                        // list: the row with id -12 opens the editor for id_source 12. getLogoUrl
                        // still receives the negative id, and the row's inputType is passed on as
                        // logo_res.
                        ActionIconFragment.add(getFragmentManager(), SourceListItemEditFragment.newInstance(-action.getId(), title, description, getLogoUrl((long) id), action.getInputType()));
                    } else {
                        new OperatorSourceEditFragment();
                        // Operator source: -id turns the row id back into the positive id_source
                        // for OperatorSourceEditFragment.
                        ActionIconFragment.add(getFragmentManager(), OperatorSourceEditFragment.newInstance(-id, title, description, getLogoUrl((long) id)));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after an editor pops itself off the back
        // stack, so logos and hidden ids are registered again from the current rows.
        updateStates();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The content description is set first. The header logo is set only when AppConfig
        // supplies a non-empty labels logo URL.
        setContentDescription(R.string.setting_sources_labels_content_description);
        // загрузить лого
        if (!TextUtils.isEmpty(AppConfig.getLabelsLogoUrl())) setHeader(AppConfig.getLabelsLogoUrl(), getResources().getString(R.string.setting_sources_labels_title));
    }

    /**
     * Registers logos and hidden ids for every BS row under both signs of its id. The UNION yields
     * each row once with id_source and once with -id_source. A row with id_source 7 and a logo
     * triggers loadPicon for 7 and for -7, and if disabled both 7 and -7 go to setHiddenIds. A
     * failure is printed and ends the loop at that row.
     */
    public final void updateStates() {
        GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
        stylist.resetActions();
        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT id_source, logo, enable FROM sources WHERE type=? UNION SELECT -id_source, logo, enable FROM sources WHERE type=?", new String[]{"BS", "BS"});
            // On an empty result the cursor already counts as after the last row, so the while
            // body never runs.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                Long id = cur.getLong(0);
                String url = cur.getString(1);
                // Only an enable value of exactly 1 counts as enabled; any other stored number
                // marks the row disabled.
                Boolean isEnable = cur.getInt(2) == 1;
                // загрузить лого
                if (!TextUtils.isEmpty(url)) loadPicon(id, url, isEnable);
                // Disabled rows go to setHiddenIds one id at a time. A row without a logo skips
                // loadPicon but is still hidden when disabled.
                if (!isEnable) stylist.setHiddenIds(new Long[]{id});
                cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) cur.close();
        }
    }

    /**
     * Builds the main list in a fixed order: header and back, then the add-list and add-source
     * rows (user flags), then the sort row. The operator group follows (BSOL lists, then BSO
     * sources), and then the user group (BSL lists, then BS sources), each ordered by priority.
     * List rows carry marker 55 and a drawable resource in inputType. Lock and hidden state is
     * registered on the stylist as rows are built.
     */
    public List<GuidedAction> buildActions(Context context) {
        GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
        List<GuidedAction> actions = new ArrayList<GuidedAction>();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        Cursor cur = null;
        // The add rows exist only when user sources and user labels are both allowed, the same
        // condition hasSourceLabels tests first.
        if (AppConfig.isUserSourcesEnabled() && AppConfig.isUserLabelsAllowed()) {
            // добавление списка
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483644L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_add))
                    .inputType(R.drawable.ic_guideaction_source_list_add)
                    .title(context.getResources().getString(R.string.setting_sources_addlist_title))
                    .description(context.getResources().getString(R.string.setting_sources_addlist_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            // The lock registered for an add row is true only when user sources are locked and
            // that lock is set to be visible. The same pair sets the lock of every user row below.
            stylist.setLocked(2147483644,
                    FeatureAccess.isUserSourcesLocked() && FeatureAccess.isUserSourcesLockVisible());
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_sources_labels_add_title))
                    .description(context.getResources().getString(R.string.setting_sources_labels_add_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setLocked(2147483646,
                    FeatureAccess.isUserSourcesLocked() && FeatureAccess.isUserSourcesLockVisible());
        }
        // True when hasSourcesOfTypes finds sortable BSO or BS rows under the current owner and
        // sort flags; only then is the sort row added.
        boolean userSort = BaseDbHelper.hasSourcesOfTypes(db, AppConfig.isOperatorSourcesEnabled(), AppConfig.isUserSourcesEnabled(), AppConfig.isOperatorSortAllowed(), AppConfig.isUserSortAllowed(), "BSO", "BS");
        // сортировка пользователем
        if (userSort) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483645L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
                    .title(context.getResources().getString(R.string.setting_sources_labels_user_sort_title))
                    .description(context.getResources().getString(R.string.setting_sources_labels_user_sort_title_description))
                    .editable(false)
                    .hasNext(true)
                    .build());
            stylist.setLocked(2147483645, userSort);
        }
        // Records whether the BSOL loop added at least one row, and with it the operator group
        // header, so the BSO section adds the header only when no operator list exists.
        boolean bMatch = false;
        if (AppConfig.isOperatorSourcesEnabled() && AppConfig.isOperatorLabelsAllowed()) {
            // списки операторов
            try {
                // BSOL rows are the operator lists. The positional reads getLong(0) and
                // getString(2) rely on this SELECT listing id_source first and url third.
                cur = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"BSOL"});
                if (cur.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_labels_operators_group) + ":")
                            .editable(false)
                            .build());
                    // Edit access is read once for the whole section and sets both enabled and
                    // hasNext on every operator list row.
                    Boolean isAccess = AppConfig.canEditOperatorSources();
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        Boolean isEnable = (cur.getInt(cur.getColumnIndex("enable")) == 1);
                        int id_visual = cur.getInt(cur.getColumnIndex("id_visual"));
                        Drawable iconDrawable = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_list_cloud_1), isEnable);
                        // Operator rows get the negated id_source, so onGuidedActionClicked can
                        // tell them from user rows by sign. The URL is shown only when
                        // showOperatorUrls allows it. inputType carries the list icon's drawable
                        // resource, and marker 55 flags the row as a list.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cur.getLong(0))
                                .title(formatTitle(String.valueOf(id_visual), cur.getString(cur.getColumnIndex("name"))))
                                .description(AppConfig.showOperatorUrls() ? cur.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_list_cloud_1)
                                .descriptionInputType(55)
                                .icon(iconDrawable)
                                .enabled(isAccess)
                                .hasNext(isAccess)
                                .build());
                        // Hidden and lock registrations use the same negated id as the action, so
                        // they apply to this row.
                        if (cur.getInt(cur.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{-cur.getLong(0)});
                        stylist.setLocked(-cur.getLong(0), FeatureAccess.isOperatorSourcesLocked() && FeatureAccess.isOperatorSourcesLockVisible());
                        cur.moveToNext();
                        // Set inside the loop, so it becomes true only when at least one BSOL row
                        // was added.
                        bMatch = true;
                    }
                }
                // The cursor is closed here on the normal path. The finally check avoids a second
                // close and still closes the cursor if building a row throws.
                cur.close();
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
            // источники операторов
            try {
                // BSO rows are the single operator sources. They carry no marker 55, so a click
                // opens OperatorSourceEditFragment.
                cur = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority", new String[]{"BSO"});
                if (cur.moveToFirst()) {
                    // The header is added here only when the BSOL section added none, so the
                    // operator group gets exactly one header whether it has lists, sources or
                    // both.
                    if (!bMatch) {
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_labels_operators_group) + ":")
                                .editable(false)
                                .build());
                    }
                }
                if (cur.moveToFirst()) {
                    Boolean isAccess = AppConfig.canEditOperatorSources();
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        Boolean isEnable = (cur.getInt(cur.getColumnIndex("enable")) == 1);
                        int id_visual = cur.getInt(cur.getColumnIndex("id_visual"));
                        Drawable iconDrawable = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_labels_cloud_1), isEnable);
                        // Same row shape as the operator lists: negated id, optional URL, and
                        // enabled and hasNext from edit access, but without the list marker.
                        actions.add(new GuidedAction.Builder(context)
                                .id(-cur.getLong(0))
                                .title(formatTitle(String.valueOf(id_visual), cur.getString(cur.getColumnIndex("name"))))
                                .description(AppConfig.showOperatorUrls() ? cur.getString(2) : null)
                                .inputType(R.drawable.ic_guideaction_source_apps_cloud_1)
                                .icon(iconDrawable)
                                .enabled(isAccess)
                                .hasNext(isAccess)
                                .build());
                        if (cur.getInt(cur.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{-cur.getLong(0)});
                        stylist.setLocked(-cur.getLong(0), FeatureAccess.isOperatorSourcesLocked() && FeatureAccess.isOperatorSourcesLockVisible());
                        cur.moveToNext();
                    }
                }
                cur.close();
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
        }
        if (AppConfig.isUserSourcesEnabled() && AppConfig.isUserLabelsAllowed()) {
            // Collects BSL list ids in display order. A list's index picks its icon from the
            // nine-entry array by modulo, and BS rows whose id_list matches reuse that index in
            // the labels array. The third list (index 2) gets list_manual_3 and its sources get
            // labels_manual_3; the tenth list wraps to index 0.
            List<Long> serviceList = new ArrayList<Long>();
            boolean bSourceGroupAdd = false;
            // пользовательские списки
            try {
                cur = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"BSL"});
                // The assignment in the condition both adds the user header and remembers that it
                // was added, so the BS section below does not add a second one.
                if (bSourceGroupAdd = cur.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_sources_labels_users_group) + ":")
                            .editable(false)
                            .build());
                }

                if (cur.moveToFirst()) {
                    // Edit access for user rows comes from canEditUserSources and sets enabled and
                    // hasNext for every user list row.
                    Boolean isAccess = AppConfig.canEditUserSources();
                    Integer[] sourceIcons = {
                            R.drawable.ic_guideaction_source_list_manual_1,
                            R.drawable.ic_guideaction_source_list_manual_2,
                            R.drawable.ic_guideaction_source_list_manual_3,
                            R.drawable.ic_guideaction_source_list_manual_4,
                            R.drawable.ic_guideaction_source_list_manual_5,
                            R.drawable.ic_guideaction_source_list_manual_6,
                            R.drawable.ic_guideaction_source_list_manual_7,
                            R.drawable.ic_guideaction_source_list_manual_8,
                            R.drawable.ic_guideaction_source_list_manual_9};
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        Boolean isEnable = (cur.getInt(cur.getColumnIndex("enable")) == 1);
                        int id_visual = cur.getInt(cur.getColumnIndex("id_visual"));
                        // serviceList.size() is read before this row's id is appended, so it
                        // equals the row's index among the BSL rows.
                        Drawable sourceDrawable = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, sourceIcons[serviceList.size() % sourceIcons.length]), isEnable);
                        // User rows keep the positive id_source as the action id. inputType
                        // carries this list's icon resource, which onGuidedActionClicked passes to
                        // the list editor as its logo_res.
                        actions.add(new GuidedAction.Builder(context)
                                .id(cur.getLong(cur.getColumnIndex("id_source")))
                                .title(formatTitle(String.valueOf(id_visual), cur.getString(cur.getColumnIndex("name"))))
                                .description(AppConfig.showUserUrls() ? cur.getString(cur.getColumnIndex("url")) : null)
                                .inputType(sourceIcons[serviceList.size() % sourceIcons.length])
                                .descriptionInputType(55)
                                .icon(sourceDrawable)
                                .enabled(isAccess)
                                .hasNext(isAccess)
                                .build());
                        // Appended after the action is built, so the next list's index is one
                        // higher.
                        serviceList.add(cur.getLong(cur.getColumnIndex("id_source")));
                        if (cur.getInt(cur.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{cur.getLong(cur.getColumnIndex("id_source"))});
                        stylist.setLocked(cur.getLong(cur.getColumnIndex("id_source")), FeatureAccess.isUserSourcesLocked() && FeatureAccess.isUserSourcesLockVisible());
                        cur.moveToNext();
                    }
                }
                cur.close();
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
            // пользовательские источники
            try {
                // BS rows are the single user sources. Without marker 55, a click opens
                // SourceLabelsEditFragment.
                cur = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority", new String[]{"BS"});
                if (cur.moveToFirst()) {
                    if (!bSourceGroupAdd) {
                        actions.add(new GuidedAction.Builder(context)
                                .id(-9223372036854775807L)
                                .title(context.getResources().getString(R.string.setting_sources_labels_users_group) + ":")
                                .editable(false)
                                .build());
                    }
                }
                if (cur.moveToFirst()) {
                    Boolean isAccess = AppConfig.canEditUserSources();
                    Integer[] sourceIcons = {
                            R.drawable.ic_guideaction_source_labels_manual_1,
                            R.drawable.ic_guideaction_source_labels_manual_2,
                            R.drawable.ic_guideaction_source_labels_manual_3,
                            R.drawable.ic_guideaction_source_labels_manual_4,
                            R.drawable.ic_guideaction_source_labels_manual_5,
                            R.drawable.ic_guideaction_source_labels_manual_6,
                            R.drawable.ic_guideaction_source_labels_manual_7,
                            R.drawable.ic_guideaction_source_labels_manual_8,
                            R.drawable.ic_guideaction_source_labels_manual_9};
                    cur.moveToFirst();
                    while (!cur.isAfterLast()) {
                        Boolean isEnable = cur.getInt(cur.getColumnIndex("enable")) == 1;
                        int id_visual = cur.getInt(cur.getColumnIndex("id_visual"));
                        // The default icon and label come from the row's type through typeDrawable
                        // and labelIcon; for BS rows both resolve to the manual icon.
                        Drawable iconDrawable = typeDrawable(context, cur.getString(cur.getColumnIndex("type")), isEnable);
                        int label = labelIcon(cur.getString(cur.getColumnIndex("type")));
                        // Index of the source's parent list among the BSL rows, or -1 when id_list
                        // matches none of them; indexOf compares the boxed Long values with
                        // equals.
                        int suscribeIndex = serviceList.indexOf(cur.getLong(cur.getColumnIndex("id_list")));
                        // A source whose list is shown takes the labels icon at the list's index,
                        // so a list and its sources share a number: index 2 gives labels_manual_3
                        // for both icon and inputType.
                        if (suscribeIndex != -1) {
                            // в списке
                            iconDrawable = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, sourceIcons[suscribeIndex % sourceIcons.length]), isEnable);
                            label = sourceIcons[suscribeIndex % sourceIcons.length];
                        }
                        actions.add(new GuidedAction.Builder(context)
                                .id(cur.getLong(cur.getColumnIndex("id_source")))
                                .title(formatTitle(String.valueOf(id_visual), cur.getString(cur.getColumnIndex("name"))))
                                .description(AppConfig.showUserUrls() ? cur.getString(cur.getColumnIndex("url")) : null)
                                .inputType(label)
                                .icon(iconDrawable)
                                .enabled(isAccess)
                                .hasNext(isAccess)
                                .build());
                        if (cur.getInt(cur.getColumnIndex("enable")) != 1)
                            stylist.setHiddenIds(new Long[]{cur.getLong(cur.getColumnIndex("id_source"))});
                        stylist.setLocked(cur.getLong(cur.getColumnIndex("id_source")), FeatureAccess.isUserSourcesLocked() && FeatureAccess.isUserSourcesLockVisible());
                        cur.moveToNext();
                    }
                    // Closed here when rows were read; on an empty result the finally block closes
                    // the cursor.
                    cur.close();
                }
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
        }
        return actions;
    }

    /**
     * Reorder screen. A click picks the focused row, each focus move drags it by swapping it with
     * the newly focused row, and a second click drops it. When destroyed after at least one drop,
     * it writes each position as the priority of the row with that id, then reloads the
     * subscription store.
     */
    public static class SourceLabelsSortFragment extends BaseGuidedFragment2 {
        /**
         * Becomes true on the first drop and stays true, gating the priority write in onDestroy.
         */
        public boolean sorted;
        /**
         * Id of the row being dragged, or -1 when none is picked.
         */
        public long selectedId = -1L;
        /**
         * Position focused last; onGuidedActionFocused raises it to at least 2 before any swap.
         */
        public int selectedPosition = 0;
        /**
         * Handles the delayed message from scheduleSave by setting the selection back to
         * selectedPosition. Without an explicit looper, the Handler runs on the looper of the
         * thread that created the fragment.
         */
        public Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                setSelectedActionPosition(selectedPosition);
                return true;
            }
        });

        public SourceLabelsSortFragment() {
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
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildItems());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getResources().getString(R.string.setting_sources_labels_user_sort_title),
                    getResources().getString(R.string.setting_sources_labels_user_sort_title_description),
                    getResources().getString(R.string.setting_sources_labels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Writes only after a drop. Priority is the index in the action list, and header and
            // back occupy 0 and 1, so sorted rows start at 2: rows A, B and C shown at positions
            // 2, 3 and 4 get priorities 2, 3 and 4.
            if (sorted) {
                // сохранить порядок
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                for (Integer pos = 0; pos < getActions().size(); pos++) {
                    db.execSQL("UPDATE sources SET priority=? WHERE id_source=?", new String[]{String.valueOf(pos), String.valueOf(getActions().get(pos).getId())});
                }
                // Reloaded after the loop, so the subscription store reads the new order.
                SubscriptionStore.getInstance(getContext()).reloadAll();
            }
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            // First click remembers the id at the selected position and checks the row. Second
            // click clears the pick, unchecks the row and sets sorted so onDestroy saves.
            if (selectedId == -1) {
                selectedId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                selectedId = -1;
                action.setChecked(false);
                sorted = true;
            }
            // Redraws the clicked row so its checked state shows.
            notifyActionChanged(findActionPositionById(action.getId()));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            // While a row is picked, each focus move swaps it with the newly focused position and
            // replaces the list, so the row travels with the focus. Picking at 4 and moving to 5
            // swaps 4 and 5; moving on to 6 then swaps 5 and 6.
            int position = getSelectedActionPosition();
            // первые два действия не перемещаются
            if (selectedPosition < 2) selectedPosition = 2;
            // The floor of 2 applied just above keeps the starting side of a swap off the header
            // and back rows.
            if (selectedId != -1 && selectedPosition != position) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, selectedPosition, position);
                // With the diff callback cleared, setActions refreshes the whole list instead of
                // diffing it. The null checks skip this while the grid view does not exist.
                if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) setActionsDiffCallback(null);
                setActions(actions);
                // The full refresh can move the selection, so a delayed message puts it back on
                // selectedPosition.
                scheduleSave();
            }
            // Updated on every focus, picked or not, so the next swap starts from the row focused
            // last.
            selectedPosition = position;
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshActions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_labels_user_sort_content_description);
        }

        /**
         * Removing pending messages first collapses rapid focus moves into one selection reset,
         * fired 200 ms after the last move.
         */
        public void scheduleSave() {
            // отложенный возврат выделения
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200);
        }

        /**
         * Builds the sortable list: header and back, then the rows that querySources2 returns for
         * BSO and BS under the two sort flags, in cursor order. Every row joins check set 1 and
         * shows the manual label icon in its enabled state. Disabled rows are hidden and rows with
         * a logo load it. An exception is printed and the rows built so far are returned.
         */
        public List<GuidedAction> buildItems() {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            stylist.setLayoutMode(9);
            FragmentActivity context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            Cursor cur = null;
            try {
                cur = BaseDbHelper.querySources2(db, AppConfig.isOperatorSortAllowed(), AppConfig.isUserSortAllowed(), "BSO", "BS");
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    Boolean isEnable = cur.getInt(cur.getColumnIndex("enable")) == 1;
                    Long id = cur.getLong(cur.getColumnIndex("id_source"));
                    String url = cur.getString(cur.getColumnIndex("logo"));
                    // BSO rows follow the operator URL flag and all others the user flag. A NULL
                    // type makes equals throw, which ends the loop through the catch.
                    boolean isUrl = cur.getString(cur.getColumnIndex("type")).equals("BSO") ? AppConfig.showOperatorUrls() : AppConfig.showUserUrls();
                    actions.add(new GuidedAction.Builder(context)
                        .checkSetId(1)
                        .id(id)
                        .icon(labelDrawable(context, false, cur.getInt(cur.getColumnIndex("enable")) == 1))
                        .title(normalizeName(context, cur.getString(cur.getColumnIndex("name"))))
                        .description(isUrl ? cur.getString(cur.getColumnIndex("url")) : null)
                        .editable(false)
                        .build());
                    if (cur.getInt(cur.getColumnIndex("enable")) != 1)
                        stylist.setHiddenIds(new Long[]{cur.getLong(cur.getColumnIndex("id_source"))});
                    if (!TextUtils.isEmpty(url)) loadPicon(id, url, isEnable);
                    cur.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }
            return actions;
        }
    }

    /**
     * Prefixes the visual id in brackets when the preference is on and the id is not empty: "5"
     * with "News" gives "[5] News". Callers pass String.valueOf of an int, which is never empty,
     * so only the preference decides; an id_visual of 0 still shows as "[0] ".
     */
    public static String formatTitle(String service_id, String name) {
        if (PrefHelper.isVisualIdShown(ApplicationBase.getAppContext()) && !TextUtils.isEmpty(service_id)) {
            return "[".concat(service_id).concat("] ").concat(name);
        }
        return name;
    }

    /**
     * bWrite true selects the cloud labels icon and false the manual one; the enabled flag goes to
     * getStateDrawable with the icon.
     */
    public static Drawable labelDrawable(Context context, boolean bWrite, boolean isEnable) {
        Drawable icon = AppCompatResources.getDrawable(context, bWrite ? R.drawable.ic_guideaction_source_labels_cloud : R.drawable.ic_guideaction_source_labels_manual);
        return BitmapUtils.getStateDrawable(context, icon, isEnable);
    }

    /**
     * Like labelDrawable, but the icon comes from the type code through labelIcon, so unknown
     * codes get the manual icon.
     */
    public static Drawable typeDrawable(Context context, String source_type, boolean isEnable) {
        Drawable icon = AppCompatResources.getDrawable(context, labelIcon(source_type));
        return BitmapUtils.getStateDrawable(context, icon, isEnable);
    }

    /**
     * Returns the name unchanged, null included.
     */
    public static String normalizeName(Context context, String name) {
        return name;
    }

    // Add/edit source list
    public static class SourceListEditFragment extends BaseGuidedFragment2 {
        /**
         * Current URL of the form. setUrl keeps it and row 3's description in step, and Apply
         * writes it.
         */
        public String url;
        /**
         * Refresh interval in whole hours; the row stores seconds. Apply writes refreshHours *
         * 3600 and buildActions divides by 3600 with integer division: 6 hours is written as
         * 21600, and a stored 5400 reads back as 1.
         */
        public Integer refreshHours;
        public String password;
        /**
         * Enable state of the form. The toggle dialog changes it and the enabled flags of the edit
         * rows; it reaches the database only on Apply.
         */
        public boolean enabled;
        /**
         * True while button 10, 11 or 12 has focus; set in onGuidedActionFocused and reset when
         * the actions are created.
         */
        public boolean buttonFocused;
        /**
         * Starts from the arguments and is replaced by nextSourceId in create mode inside
         * buildActions. Apply's insert draws a fresh id again and uses that one; delete passes the
         * current value.
         */
        public Long sourceId;
        public String login;
        /**
         * Passed to refreshActions on each resume.
         */
        public int[] stepFlags = {1};

        /**
         * Static bridge so the URL dialog's anonymous callback can run syncAuthFields.
         */
        public static void syncAuthFieldsOf(SourceListEditFragment fragment) {
            fragment.syncAuthFields();
        }

        /**
         * Create mode is an id_source argument of 0, as the add-list row passes. The arguments
         * must be set, as newInstance does, or getArguments returns null and this throws.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0;
        }

        @Override
        public void onResume() {
            super.onResume();
            // описание включено/отключено
            GuidedAction action1 = findActionById(1L);
            // Row 1's description comes from the on/off label pair, index 0 when enabled and 1
            // when not, and the row is then redrawn.
            if (action1 != null) {
                action1.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(stepFlags);
            // When the logo URL argument is present it is loaded into the guidance icon, replacing
            // the drawable from onCreateGuidance.
            String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs after the actions exist, so findActionById can reach the auth rows.
            syncAuthFields();
            // Chooses the add or edit content description by the same id_source == 0 test that
            // isNew uses.
            setContentDescription(getString((getArguments().getLong("id_source") == 0) ? R.string.setting_sources_labels_user_add_content_description : R.string.setting_sources_labels_user_edit_content_description));
            // The subtitle shows the source_url argument only when user URLs may be shown.
            if (AppConfig.showUserUrls()) setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Acts only when both auth rows exist (built only with list auth enabled) and login and
         * password are both non-empty. It then parses credentials from the URL. Found credentials
         * replace login and password and disable the two rows; otherwise the rows are enabled
         * again.
         */
        public final void syncAuthFields() {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // авторизация из строки url
                Pair<String, String> cloudAuthCredentials = HttpHelper.parseCredentials(getUrl());
                if (cloudAuthCredentials != null) {
                    setLogin(cloudAuthCredentials.first);
                    setPassword(cloudAuthCredentials.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply is always present. Existing lists also get delete, while new lists get paste
            // instead, and only while the clipboard holds text, so delete and paste never appear
            // together.
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(10L)
                    .title(getString(R.string.apply))
                    .build());
            // можно удалить
            if (!isNew()) actions.add(new GuidedAction.Builder(getActivity())
                    .id(11L)
                    .title(getString(R.string.del))
                    .build());
            else if (AppUtils.hasClipboardText(getActivity())) actions.add(new GuidedAction.Builder(getActivity())
                    .id(12L)
                    .title(getString(R.string.paste))
                    .build());
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // The buttons use the same stylist class as the main rows.
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // A new list shows the add-list title; an existing one shows the name passed in the
            // arguments.
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"),
                    getString(isNew ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_labels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_manual));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            // Derived from the focused action's id, so focusing any other row clears it.
            buttonFocused = (actionId == 10L || actionId == 11L || actionId == 12L);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The writable database is fetched before the switch because Apply's background thread
            // captures it. The guidance title is reused as the toggle dialog's title.
            if (super.handleCommonAction(action)) return;
            ProgressDialog progressDialog;
            Context context = getActivity();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            switch ((int) action.getId()) {
                case 1: {
                    // Toggle for the enable state, opened with the current value. The listener
                    // changes only the field and the rows' enabled flags; nothing is stored until
                    // Apply.
                    ToggleDialog dialog = ToggleDialog.newInstance(title,
                        getResources().getString(R.string.setting_sources_list_enable_title),
                        getResources().getString(R.string.setting_sources_list_enable_title_description),
                        getResources().getString(R.string.setting_sources_labels_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int which, Bundle extras) {
                            // Choice 0 means on. Rows 5 and 6 are null-checked because the auth
                            // rows exist only with list auth enabled; rows 2, 3, 4, 7 and 8 are
                            // always built.
                            enabled = which == 0;
                            // редактировать
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            // авторизация
                            if (findActionById(5L) != null) findActionById(5L).setEnabled(enabled);
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null) findActionById(6L).setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                }
                case 2: {
                    // Name dialog, prefilled with row 2's description. Every input is accepted and
                    // goes only into that description, which Apply reads back as the name.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_list_name_title), context.getString(R.string.setting_sources_list_name_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getDescription(2L),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                        @Override
                        public void onInput(String input) {
                            setDescription(2L, input);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                case 3: {
                    // URL dialog prefilled with the current URL. validate rejects input unless
                    // isLocalPath and isSupportedSource both accept it, showing a toast and
                    // returning false.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_list_url_title), context.getString(R.string.setting_sources_list_url_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getUrl(),
                            524305,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String url) {
                                    if (!AppUtils.isLocalPath(url) || !AppUtils.isSupportedSource(url)) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String input) {
                                    // A connectivity check runs for URLs before the value is
                                    // taken. Credentials embedded in the URL are then synced into
                                    // the auth rows.
                                    if (AppUtils.isUrl(input)) ConnectionChecks.isOnline();
                                    setUrl(input);
                                    // если есть авторизация в строке url
                                    syncAuthFieldsOf(SourceListEditFragment.this);
                                }
                                @Override
                                public void onCancel() {}
                            });
                    break;
                }
                case 4: {
                    // Refresh dialog prefilled with the current hours. Input that does not parse
                    // as an int, such as "abc" or "", becomes 0, while "12" becomes 12 and row 4
                    // shows "12".
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_labels_refresh_title), context.getString(R.string.setting_sources_labels_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                    @Override
                                    public boolean validate(String input) {
                                        return true;
                                    }

                                    @Override
                                    public void onInput(String input) {
                                        try {
                                            refreshHours = Integer.parseInt(input);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            refreshHours = 0;
                                        }
                                        setDescription(4L, String.valueOf(refreshHours));
                                    }
                                    @Override
                                    public void onCancel() {}
                                });
                    break;
                }
                // login
                case 5: {
                    // Login dialog. setLogin updates the field and row 5, which exists because the
                    // click came from it; Apply stores the value.
                    DialogHelper.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                        @Override
                        public void onInput(String input) {
                            setLogin(input);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                // password
                case 6: {
                    // Password dialog. setPassword stores the field and shows the entered text, or
                    // the not-defined label when empty, as row 6's description.
                    DialogHelper.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                        @Override
                        public void onInput(String input) {
                            setPassword(input);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                // выбор файла
                case 7: {
                    // File picker limited to "txt", starting from the current URL. The picked file
                    // becomes directory plus "/" plus name. Non-local paths are refused with a
                    // toast; otherwise the browser is popped and the path becomes the URL.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                getString(R.string.setting_sources_labels_sourceselectfile_title),
                                getString(R.string.setting_sources_labels_sourceselectfile_title_description),
                                getString(R.string.setting_sources_labels_sourceselectfile_content_description),
                                "txt",
                                url);
                    fileBrowser.setListener(new FileBrowserFragment.FileActionListener() {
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
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) { }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowser);
                    break;
                }
                // копия файла
                case 8: {
                    // Copy-then-use picker: the chosen file is copied into app storage under the
                    // first free numbered name, and the copy's absolute path becomes the URL.
                    FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                                getString(R.string.setting_sources_labels_sourcecopyfile_title),
                                getString(R.string.setting_sources_labels_sourcecopyfile_title_description),
                                getString(R.string.setting_sources_labels_sourcecopyfile_content_description),
                                "txt",
                                "");
                    fileBrowser.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String fileName = item.getName();
                            File source = new File(directory, fileName);

                            File destination = null;
                            String extension = StringUtils.extractName(fileName);
                            // Inserts "-copy{s}" before "." plus whatever extractName returns. If
                            // it returns "txt" for "list.txt", the pattern is "list-copy{s}.txt".
                            // String.replace swaps every occurrence of that suffix, not just the
                            // last.
                            String pattern = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));
                            Integer counter = 1;
                            boolean isContinue = true;
                            // первое свободное имя копии
                            while (isContinue) {
                                // Tries counter 1, 2, 3 and so on until savedAppFile gives a file
                                // that does not exist, copies into it and stops. With
                                // list-copy1.txt already present, the copy goes to list-copy2.txt.
                                destination = FileStore.savedAppFile(pattern.replace("{s}", counter.toString()));
                                if (!destination.exists()) {
                                    isContinue = false;
                                    AppUtils.copyFile(source, destination);
                                }
                                counter++;
                            }
                            if (destination != null) setUrl(destination.getAbsolutePath());
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) { }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowser);
                    break;
                }
                // Apply
                case 10: {
                    // можно добавлять если такого источника не было
                    if (isNew() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.list_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    // After the duplicate-URL check for new lists, the checks run in order: empty
                    // name, unsupported source, non-local path. Each failure toasts, selects the
                    // offending row and returns before anything is written.
                    if (TextUtils.isEmpty(getDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    if (!AppUtils.isSupportedSource(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (!AppUtils.isLocalPath(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    // Shown before the worker starts; the worker cancels it on the UI thread when
                    // done.
                    progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    // Saves on a worker thread inside a non-exclusive transaction. Login and
                    // password are written only when their rows exist, so with list auth off
                    // stored credentials stay as they are. New lists get a fresh id, type BSL,
                    // visible 1, last_modifed 0 and priority id + 1000, so id 42 gives 1042.
                    // Existing rows are updated by id_source and type BSL.
                    new Thread(() -> {
                        db.beginTransactionNonExclusive();
                        try {
                            ContentValues v = new ContentValues();
                            v.put("name", getDescription(2L));
                            v.put("url", getUrl());
                            v.put("enable", enabled ? 1 : 0);
                            // Hours become seconds: 24 is written as 86400.
                            v.put("refreshDescription", refreshHours * 3600);
                            if (findActionById(5L) != null) {
                                v.put("login", getLogin());
                            }
                            if (findActionById(6L) != null) {
                                v.put("password", getPassword());
                            }
                            if (isNew()) {
                                // генерация уникального id_source
                                sourceId = BaseDbHelper.nextSourceId(context);
                                v.put("last_modifed", 0);
                                v.put("type", "BSL");
                                v.put("id_source", sourceId);
                                v.put("visible", 1);
                                v.put("priority", sourceId + 1000L);
                                db.insert("sources", null, v);
                            } else {
                                db.update("sources", v, "id_source=? AND type=?", new String[]{sourceId.toString(), "BSL"});
                            }
                            // Reached only when every write succeeded. endTransaction in the
                            // finally then commits; after an exception it rolls back and the
                            // exception leaves the worker.
                            db.setTransactionSuccessful();
                        } finally {
                            Log.w("APP:FSourcesApp", "New/update source Labels " + sourceId);
                            db.endTransaction();
                            if (AppUtils.isUrl(getUrl())) ConnectionChecks.isOnline();
                        }
                        // Runs after the transaction ends, still on the worker thread, so the
                        // store and channel order see the committed row.
                        SubscriptionStore.getInstance(context).onSourceSaved(sourceId);
                        ChannelOrderManager.getInstance().refresh();
                        // UI work runs only while the fragment has an activity. The progress
                        // dialog is cancelled if still attached and showing, then the back stack
                        // is popped, or the activity finished when the stack is empty.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                    try {
                                        progressDialog.cancel();
                                    } catch (Exception e) {e.printStackTrace();}
                                }
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0)
                                    getFragmentManager().popBackStack();
                                else
                                    if (getActivity() != null) getActivity().finish();
                            });
                        }
                    }).start();
                    break;
                }
                // удаление списка
                case 11:
                    // Delete runs on the UI thread. The store is told first, then deleteSource
                    // removes the list by URL and id, and the program list reload makes the main
                    // screen's observer rebuild its rows.
                    SubscriptionStore.getInstance(context).onSourceDeleted(sourceId);
                    BaseDbHelper.deleteSource(context, url, sourceId);
                    ProgramListLiveData.getInstance().reload();
                    getFragmentManager().popBackStack();
                    break;
                case 12: {
                    // Paste selects the URL row and takes the clipboard text as the URL without
                    // validating it; Apply validates it later.
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context)) setUrl(AppUtils.getClipboardText(context));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Returns the row's description as a string, or "" when it has none; the row must exist,
         * because a null from findActionById throws here.
         */
        public String getDescription(long ID) {
            GuidedAction action = findActionById(ID);
            CharSequence desc = action.getDescription();
            return desc != null ? desc.toString() : "";
        }

        /**
         * Rows 6 and 5 must exist before setPassword or setLogin runs; syncAuthFields checks both
         * before calling them.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        /**
         * Row 3 is always built, so setUrl works whenever the actions exist.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(3L).setDescription(urlOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        public String getUrl() {
            return url;
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String getLogin() {
            return login;
        }

        /**
         * Used by the name and refresh dialogs to put input straight into a row's description.
         */
        public void setDescription(long ID, String second) {
            findActionById(ID).setDescription(second);
            notifyActionChanged(findActionPositionById(ID));
        }

        /**
         * An empty or null password shows the not-defined label instead.
         */
        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        /**
         * With user URLs hidden this returns null, so the URL row has no description; otherwise it
         * returns the URL, or the not-defined label when empty.
         */
        public String urlOrDefault() {
            return (AppConfig.showUserUrls()) ? (!TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define)) : null;
        }

        /**
         * Resets every form field to its default, then in edit mode reloads the fields from the
         * row with this id_source before building the rows. Rows 2, 3, 4, 7 and 8 follow the
         * enable state, and the auth block appears only with list auth enabled.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String qty = "";
            url = "";
            login = "";
            password = "";
            boolean isUse = false;
            if (isNew()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // A new list gets a default name of the list label, " #", and the current count of
                // BSL rows, so "… #3" when three lists exist.
                qty = getString(R.string.source_labels_list_user).concat(" #").concat("" + BaseDbHelper.countSources(context, "BSL"));
            } else {
                // получить параметры источника
                Cursor cur = db.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{sourceId.toString()});
                // The query does not filter by type. An id with no row keeps the defaults set
                // above.
                if (cur.moveToFirst()) {
                    qty = cur.getString(cur.getColumnIndex("name"));
                    url = cur.getString(cur.getColumnIndex("url"));
                    login = cur.getString(cur.getColumnIndex("login"));
                    password = cur.getString(cur.getColumnIndex("password"));
                    enabled = cur.getInt(cur.getColumnIndex("enable")) == 1;
                    // Integer division drops partial hours: 7200 seconds gives 2, 5400 gives 1.
                    refreshHours = cur.getInt(cur.getColumnIndex("refreshDescription")) / 3600;
                    // A last_modifed above 0 marks the list as already used.
                    isUse = cur.getLong(cur.getColumnIndex("last_modifed")) > 0;
                }
                cur.close();
            }
            isNew();
            isNew();
            isNew();

            actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_labels_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(true)
                    .build());
            stylist.setLocked(1, true);
            // The name row is editable only for a used, enabled list. New lists have isUse false,
            // so their name row stays disabled and keeps the generated name.
            actions.add(new GuidedAction.Builder(context)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_list_name_title))
                    .description(qty)
                    .enabled(isUse && enabled)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_list_url_title))
                    .description(urlOrDefault())
                    .enabled(enabled)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(7L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                    .title(getResources().getString(R.string.setting_sources_labels_sourceselectfile_title))
                    .description(getResources().getString(R.string.setting_sources_labels_sourceselectfile_title_description))
                    .enabled(enabled)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(8L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                    .title(getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title))
                    .description(getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title_description))
                    .enabled(enabled)
                    .build());
            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                    .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled)
                    .build());
            if (AppConfig.isListAuthEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(222L)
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
                    .description(loginOrDefault())
                    .enabled(enabled)
                    .build());
                actions.add(new GuidedAction.Builder(context)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(passwordOrDefault())
                    .enabled(enabled)
                    .build());
                actions.add(new GuidedAction.Builder(context)
                    .id(333L)
                    .title(context.getString(R.string.setting_sources_authkey_title))
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                    .description(getActivity().getResources().getString(R.string.not_define))
                    .enabled(false)
                    .build());
                // блок авторизации
                stylist.setActionsEnabled(!(FeatureAccess.isListAuthLocked()),
                    new Integer[]{6, 5, 333, 222});
            }
            return actions;
        }

        /**
         * Packs id, name, URL, logo URL and the drawable resource into the arguments; isNew,
         * onCreateGuidance, onStart and onResume read back the first four.
         */
        public static SourceListEditFragment newInstance(long sourceId, int logo, String label, String url, String iconUrl) {
            SourceListEditFragment editor = new SourceListEditFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", sourceId);
            bundle.putString("source_name", label);
            bundle.putString("source_url", url);
            bundle.putString("logo_url", iconUrl);
            bundle.putInt("logo_res", logo);
            editor.setArguments(bundle);
            return editor;
        }
    }

    /**
     * Add/edit form for one user source of type BS. It follows the list editor but picks "json"
     * files, saves rows with type BS, and can hand the URL to the source saver after a URL change
     * or from a reload button. Delete removes its row and the matching download_checker rows in
     * one transaction.
     */
    public static class SourceLabelsEditFragment extends BaseGuidedFragment2 {
        public String url;
        /**
         * Hours in the form; the row stores seconds, hours × 3600.
         */
        public Integer refreshHours;
        public String password;
        /**
         * Enable state of the form, stored only on Apply.
         */
        public boolean enabled;
        // фокус на кнопках
        public boolean buttonFocused;
        public Long sourceId;
        public String login;
        public int[] stepFlags = {1};

        /**
         * Static bridge for the URL dialog's callback; fromCallback is passed through to
         * syncAuthFields.
         */
        public static void syncAuthFieldsOf(SourceLabelsEditFragment fragment, boolean fromCallback) {
            fragment.syncAuthFields(fromCallback);
        }

        public String getUrl() {
            return url;
        }

        /**
         * Create mode when the id_source argument is 0, as the add-source row passes.
         */
        public final boolean isNew() {
            return getArguments().getLong("id_source") == 0;
        }

        @Override
        public void onResume() {
            super.onResume();
            // описание включено/отключено
            GuidedAction action1 = findActionById(1L);
            // Row 1 exists only when buildActions allowed the toggle, hence the null check; its
            // description comes from the on/off label pair.
            if (action1 != null) {
                action1.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
                notifyActionChanged(findActionPositionById(1L));
            }
            refreshActions(stepFlags);
            String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            // Same credential sync as after a URL change, called with fromCallback false from the
            // lifecycle.
            syncAuthFields(false);
            setContentDescription(getString((getArguments().getLong("id_source") == 0) ? R.string.setting_sources_labels_user_add_content_description : R.string.setting_sources_labels_user_edit_content_description));
            if (AppConfig.showUserUrls()) setSubtitle(getArguments().getString("source_url"));
        }

        /**
         * Same rule as the list editor. Only when both auth rows exist and login and password are
         * both non-empty are credentials parsed from the URL. Found credentials replace the fields
         * and disable the rows; otherwise the rows are enabled.
         */
        public final void syncAuthFields(boolean fromCallback) {
            GuidedAction loginAction = findActionById(5L);
            GuidedAction passwordAction = findActionById(6L);
            if (loginAction != null && passwordAction != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
                // авторизация из строки url
                Pair<String, String> cloudAuthCredentials = HttpHelper.parseCredentials(getUrl());
                if (cloudAuthCredentials != null) {
                    setLogin(cloudAuthCredentials.first);
                    setPassword(cloudAuthCredentials.second);
                    loginAction.setEnabled(false);
                    passwordAction.setEnabled(false);
                } else {
                    loginAction.setEnabled(true);
                    passwordAction.setEnabled(true);
                }
            }
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            stylist.setLayoutMode(1);
            stylist.setActionGroup(8, new int[]{1});
            stylist.setActionGroup(5, new int[]{7, 8});
            actions.addAll(buildActions());
            buttonFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // сохранить
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(10L)
                    .title(getString(R.string.apply))
                    .build());
            // можно удалить
            if (!isNew()) actions.add(new GuidedAction.Builder(getActivity())
                    .id(11L)
                    .title(getString(R.string.del))
                    .build());
            else if (AppUtils.hasClipboardText(getActivity())) actions.add(new GuidedAction.Builder(getActivity())
                    .id(12L)
                    .title(getString(R.string.paste))
                    .build());
            // The reload button appears only for an existing source, with the source saver enabled
            // and a URL that isUrl accepts. url holds what buildActions loaded, since leanback
            // creates the main actions before the buttons.
            if (!isNew() && AppConfig.isSourceSaverEnabled()) {
                if (AppUtils.isUrl(url)) actions.add(new GuidedAction.Builder(getActivity())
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
            boolean isNew = getArguments().getLong("id_source") == 0;
            return new GuidanceStylist.Guidance(
                    isNew ? getString(R.string.setting_sources_labels_user_add_title) : getArguments().getString("source_name"),
                    getString(isNew ? R.string.setting_sources_labels_user_add_title_description : R.string.setting_sources_labels_user_edit_title_description),
                    getString(R.string.setting_sources_labels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_manual));
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long actionId = action.getId();
            buttonFocused = (actionId == 10L || actionId == 11L || actionId == 12L);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            ProgressDialog progressDialog;
            Context context = getActivity();
            // Writable database fetched up front; Apply's worker and the delete branch both use
            // it.
            SQLiteDatabase dbS3tools = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            String title = getGuidanceStylist().getTitleView().getText().toString();
            switch ((int) action.getId()) {
                case 1: {
                    ToggleDialog dialog = ToggleDialog.newInstance(title,
                        getResources().getString(R.string.setting_sources_labels_enable_title),
                        getResources().getString(R.string.setting_sources_labels_enable_title_description),
                        getResources().getString(R.string.setting_sources_labels_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int which, Bundle extras) {
                            // Choice 0 means on. Rows 2, 3, 4, 7 and 8 are always built here, and
                            // rows 5 and 6 only with user auth, hence their null checks.
                            enabled = which == 0;
                            // редактировать
                            findActionById(2L).setEnabled(enabled);
                            findActionById(3L).setEnabled(enabled);
                            findActionById(4L).setEnabled(enabled);
                            // авторизация
                            if (findActionById(5L) != null) findActionById(5L).setEnabled(enabled);
                            findActionById(7L).setEnabled(enabled);
                            findActionById(8L).setEnabled(enabled);
                            if (findActionById(6L) != null) findActionById(6L).setEnabled(enabled);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                }
                case 2: {
                    // Name dialog; every input is accepted and stored in row 2's description,
                    // which Apply reads back.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_labels_name_title), context.getString(R.string.setting_sources_labels_name_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getDescription(2L),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                        @Override
                        public void onInput(String input) {
                            setDescription(2L, input);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                case 3: {
                    // URL dialog with the same validation as the list editor: both isLocalPath and
                    // isSupportedSource must accept the input.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_labels_url_title), context.getString(R.string.setting_sources_labels_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(),
                        524305,
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String url) {
                            if (!AppUtils.isLocalPath(url) || !AppUtils.isSupportedSource(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onInput(String input) {
                            if (AppUtils.isUrl(input)) ConnectionChecks.isOnline();
                            setUrl(input);
                            // если есть авторизация в строке url
                            syncAuthFieldsOf(SourceLabelsEditFragment.this, true);
                            // url here resolves to the fragment's field, which setUrl has just set
                            // to the input, so the save offer uses the new URL.
                            confirmSave(url);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                case 4: {
                    // Refresh dialog; input that does not parse becomes 0 hours, and row 4 shows
                    // the stored number.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_labels_refresh_title), context.getString(R.string.setting_sources_labels_refresh_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        String.valueOf(refreshHours),
                        2,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                            @Override
                            public void onInput(String input) {
                                try {
                                    refreshHours = Integer.parseInt(input);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshHours = 0;
                                }
                                setDescription(4L, String.valueOf(refreshHours));
                            }
                            @Override
                            public void onCancel() {}
                    });
                    break;
                }
                // login
                case 5: {
                    DialogHelper.showInputDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                            @Override
                            public void onInput(String input) {
                                setLogin(input);
                            }
                            @Override
                            public void onCancel() {}
                        });
                    break;
                }
                // password
                case 6: {
                    DialogHelper.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String password) {
                            return true;
                        }
                        @Override
                        public void onInput(String password) {
                            setPassword(password);
                        }
                        @Override
                        public void onCancel() {}
                    });
                    break;
                }
                // выбор файла
                case 7: {
                    // File picker limited to "json"; a local pick is popped out of the browser and
                    // becomes the URL.
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_labels_sourceselectfile_title),
                            getString(R.string.setting_sources_labels_sourceselectfile_title_description),
                            getString(R.string.setting_sources_labels_sourceselectfile_content_description),
                            "json",
                            url);
                    fileBrowser.setListener(new FileBrowserFragment.FileActionListener() {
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
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) { }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowser);
                    break;
                }
                // копия файла
                case 8: {
                    // Copy picker for "json" files with the same numbering as the list editor: if
                    // extractName returns "json" for "data.json", the first free name is
                    // data-copy1.json, then data-copy2.json.
                    FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_labels_sourcecopyfile_title),
                            getString(R.string.setting_sources_labels_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_labels_sourcecopyfile_content_description),
                            "json",
                            "");
                    fileBrowser.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File directory, FileBrowser.FileItem item) {
                            String url = directory.toString() + "/" + item.getName();
                            if (!AppUtils.isLocalPath(url)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String fileName = item.getName();
                            File source = new File(directory, fileName);

                            File destination = null;
                            String extension = StringUtils.extractName(fileName);
                            String pattern = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));
                            Integer counter = 1;
                            boolean isContinue = true;
                            // первое свободное имя копии
                            while (isContinue) {
                                destination = FileStore.savedAppFile(pattern.replace("{s}", counter.toString()));
                                if (!destination.exists()) {
                                    isContinue = false;
                                    AppUtils.copyFile(source, destination);
                                }
                                counter++;
                            }
                            if (destination != null) setUrl(destination.getAbsolutePath());
                        }

                        @Override
                        public void onFolderChosen(File directory, FileBrowser.FileItem item) { }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowser);
                    break;
                }
                case 9:
                    // Reload button: the same save offer as after a URL change, for the URL now in
                    // the form.
                    confirmSave(url);
                    break;
                // применение изменений
                case 10: {
                    // Validation order for sources: URL already stored (new only), empty name,
                    // empty URL, then not local or not supported. Each failure toasts, selects the
                    // row and returns before writing.
                    if (isNew() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (TextUtils.isEmpty(getDescription(2L))) {
                        ToastUtils.showToast(getActivity(), R.string.empty_labels_name);
                        setSelectedActionPosition(findActionPositionById(2L));
                        return;
                    }
                    if (TextUtils.isEmpty(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.empty_labels_url);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                        ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(3L));
                        return;
                    }
                    progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    // Worker save as in the list editor, but with type BS written in both
                    // branches. New rows get a fresh id, last_modifed 0, visible 1 and priority id
                    // + 1000, so id 7 gives 1007.
                    new Thread(() -> {
                        dbS3tools.beginTransactionNonExclusive();
                        try {
                            ContentValues v = new ContentValues();
                            v.put("name", getDescription(2L));
                            v.put("url", getUrl());
                            v.put("enable", enabled ? 1 : 0);
                            v.put("refreshDescription", refreshHours * 3600);
                            v.put("type", "BS");
                            if (findActionById(5L) != null) {
                                v.put("login", getLogin());
                            }
                            if (findActionById(6L) != null) {
                                v.put("password", getPassword());
                            }
                            if (isNew()) {
                                // генерация уникального id_source
                                sourceId = BaseDbHelper.nextSourceId(context);
                                v.put("last_modifed", 0);
                                v.put("id_source", sourceId);
                                v.put("visible", 1);
                                v.put("priority", sourceId + 1000L);
                                dbS3tools.insert("sources", null, v);
                            } else {
                                // The update matches id_source and type BS, so a row of another
                                // type with the same id is left alone.
                                dbS3tools.update("sources", v, "id_source=? AND type=?",
                                        new String[]{sourceId.toString(), "BS"});
                            }
                            dbS3tools.setTransactionSuccessful();
                        } finally {
                            Log.w("APP:FSourcesApp", "New/update source LABELS " + sourceId);
                            dbS3tools.endTransaction();
                            if (AppUtils.isUrl(getUrl())) ConnectionChecks.isOnline();
                        }
                        // Runs after the transaction ends, so the store and channel order see the
                        // committed row.
                        SubscriptionStore.getInstance(context).onSourceSaved(sourceId);
                        ChannelOrderManager.getInstance().refresh();
                        if (getActivity() != null) {
                            // On the UI thread: cancel the progress dialog if still showing, then
                            // pop this screen or finish the activity when nothing is on the back
                            // stack.
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                    try {
                                        progressDialog.cancel();
                                    } catch (Exception e) {e.printStackTrace();}
                                }
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else {
                                    if (getActivity() != null) getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;
                }
                // удаление источника
                case 11:
                    // Delete runs on the UI thread in one transaction: the source row (id_source
                    // and type BS) and every download_checker row with the same URL go together or
                    // not at all. String.valueOf turns a null URL into the text "null". The store
                    // is told after the transaction and the screen pops.
                    dbS3tools.beginTransactionNonExclusive();
                    try {
                        dbS3tools.delete("sources", "id_source=? AND type=?", new String[]{sourceId.toString(), "BS"});
                        dbS3tools.delete("download_checker", "url=?", new String[]{String.valueOf(url)});
                        dbS3tools.setTransactionSuccessful();
                    } finally {
                        Log.w("APP:FSourcesApp", "Delete EPG: " + sourceId);
                        dbS3tools.endTransaction();
                    }
                    SubscriptionStore.getInstance(context).onSourceDeleted(sourceId);
                    getFragmentManager().popBackStack();
                    break;
                case 12: {
                    setSelectedActionPosition(findActionPositionById(3L));
                    if (AppUtils.hasClipboardText(context)) setUrl(AppUtils.getClipboardText(context));
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        // предложить сохранить источник
        public void confirmSave(String url) {
            // The offer appears only while attached, with an activity and with the source saver
            // enabled. The name is read from row 2 when the dialog is built, so later renames do
            // not reach it. Confirming passes URL, that name and DefaultValues.sourceKey to
            // SourceSaverWork.save; cancel and dismiss do nothing.
            Context activity = getActivity();
            if (isAdded() && activity != null && AppConfig.isSourceSaverEnabled()) {
                String name = findActionById(2L).getDescription().toString();
                DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title),
                        activity.getResources().getString(R.string.savesource_title_description),
                        activity.getResources().getString(R.string.save),
                        activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(url, name, DefaultValues.sourceKey);
                    }

                    @Override
                    public void onCancel() {}

                    @Override
                    public void onDismiss() {}
                });
            }
        }

        /**
         * Requires row 6, which exists only with user auth enabled.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(6L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(6L));
        }

        public String passwordOrDefault() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        /**
         * Requires row 5, which exists only with user auth enabled.
         */
        public void setLogin(String login) {
            this.login = login;
            findActionById(5L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String loginOrDefault() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        /**
         * Row 3 is always built, so this works whenever actions exist.
         */
        public void setUrl(String url) {
            this.url = url;
            findActionById(3L).setDescription(urlOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }

        /**
         * Null when user URLs are hidden; otherwise the URL, or the not-defined label when empty.
         */
        public String urlOrDefault() {
            return (AppConfig.showUserUrls()) ? (!TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define)) : null;
        }

        public String getDescription(long ID) {
            GuidedAction action = findActionById(ID);
            CharSequence desc = action.getDescription();
            return desc != null ? desc.toString() : "";
        }

        public void setDescription(long ID, String second) {
            findActionById(ID).setDescription(second);
            notifyActionChanged(findActionPositionById(ID));
        }

        /**
         * Resets the form, then in edit mode loads the BS row with this id; an id with no such row
         * keeps the defaults. Layout: optional toggle, refresh, a data-source header, name, URL,
         * pick-file and copy-file rows, plus an auth group when user auth is enabled.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            SQLiteDatabase dbS3tools = BaseDbHelper.getInstance(context).getReadableDatabase();
            enabled = true;
            sourceId = getArguments().getLong("id_source");
            refreshHours = 0;
            String qty = "";
            url = "";
            login = "";
            password = "";
            boolean isUse = false;
            if (isNew()) {
                sourceId = BaseDbHelper.nextSourceId(context);
                // A new source gets the label text, " #", and the current count of BS rows as its
                // default name.
                qty = getString(R.string.source_labels_user).concat(" #").concat("" + BaseDbHelper.countSources(context, "BS"));
            } else {
                // получить параметры источника
                Cursor cur = dbS3tools.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"BS", sourceId.toString()});
                // Only a BS row with this id matches the query.
                if (cur.moveToFirst()) {
                    qty = cur.getString(cur.getColumnIndex("name"));
                    url = cur.getString(cur.getColumnIndex("url"));
                    login = cur.getString(cur.getColumnIndex("login"));
                    password = cur.getString(cur.getColumnIndex("password"));
                    enabled = cur.getInt(cur.getColumnIndex("enable")) == 1;
                    // Integer division: a stored 9000 seconds shows as 2 hours.
                    refreshHours = cur.getInt(cur.getColumnIndex("refreshDescription")) / 3600;
                    isUse = cur.getLong(cur.getColumnIndex("last_modifed")) > 0;
                }
                cur.close();
            }
            // The toggle row appears for every new source and, for existing ones, only when
            // canToggleUserSources allows. When shown it is enabled for new sources or when
            // canEditUserSourceState allows.
            boolean isEnable = !isNew() ? AppConfig.canToggleUserSources() : true;
            boolean isAccess = isNew() || AppConfig.canEditUserSourceState();
            // включить/выключить источник
            if (isEnable) {
                actions.add(new GuidedAction.Builder(context)
                      .id(1L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                      .title(getResources().getString(R.string.setting_sources_labels_enable_title))
                      .description(getString(enabled ? R.string.on : R.string.off))
                      .enabled(isAccess)
                      .build());
                // The toggle's lock comes from isUserEnableLocked.
                stylist.setLocked(1, FeatureAccess.isUserEnableLocked());
            }
            actions.add(new GuidedAction.Builder(context)
                      .id(4L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                      .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
                      .description(refreshHours.toString())
                      .enabled(enabled)
                      .build());
            // Group header separating the refresh row from the data-source rows below.
            actions.add(new GuidedAction.Builder(context)
                      .id(-9223372036854775807L)
                      .title(getString(R.string.setting_datasource_group) + ":")
                      .build());
            // The name row is editable only for an already used (last_modifed > 0) and enabled
            // source, so new sources keep the generated name.
            actions.add(new GuidedAction.Builder(context)
                      .id(2L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                      .title(getResources().getString(R.string.setting_sources_labels_name_title))
                      .description(qty)
                      .enabled(isUse && enabled)
                      .build());
            actions.add(new GuidedAction.Builder(context)
                      .id(3L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                      .title(getResources().getString(R.string.setting_sources_labels_url_title))
                      .description(urlOrDefault())
                      .enabled(enabled)
                      .build());
            actions.add(new GuidedAction.Builder(context)
                      .id(7L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                      .title(getResources().getString(R.string.setting_sources_labels_sourceselectfile_title))
                      .description(getResources().getString(R.string.setting_sources_labels_sourceselectfile_title_description))
                      .enabled(enabled)
                      .build());
            actions.add(new GuidedAction.Builder(context)
                      .id(8L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                      .title(getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title))
                      .description(getResources().getString(R.string.setting_sources_labels_sourcecopyfile_title_description))
                      .enabled(enabled)
                      .build());
            // редактирование авторизации
            if (AppConfig.isUserAuthEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                      .id(-9223372036854775807L)
                      .title(getString(R.string.setting_auth_group) + ":")
                      .build());
                // Auth type row, fixed to the base type and always disabled.
                actions.add(new GuidedAction.Builder(context)
                     .id(222L)
                     .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                     .title(context.getString(R.string.setting_sources_authtype_title))
                     .description(context.getString(R.string.auth_type_base))
                     .enabled(false)
                     .build());
                actions.add(new GuidedAction.Builder(context)
                      .id(5L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                      .title(getResources().getString(R.string.setting_sources_authlogin_title))
                      .description(loginOrDefault())
                      .enabled(enabled)
                      .build());
                actions.add(new GuidedAction.Builder(context)
                      .id(6L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                      .title(getResources().getString(R.string.setting_sources_authpassword_title))
                      .description(passwordOrDefault())
                      .enabled(enabled)
                      .build());
                actions.add(new GuidedAction.Builder(context)
                      .id(333L)
                      .title(context.getString(R.string.setting_sources_authkey_title))
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                      .description(getActivity().getResources().getString(R.string.not_define))
                      .enabled(false)
                      .build());
                // блок авторизации
                stylist.setActionsEnabled(!(FeatureAccess.isUserAuthLocked()),
                      new Integer[]{6, 5, 333, 222});
            }
            return actions;
        }

        /**
         * Packs id, name, URL and logo URL into the arguments that isNew, the guidance, onStart
         * and onResume read.
         */
        public static SourceLabelsEditFragment newInstance(long sourceId, String label, String url, String iconUrl) {
            SourceLabelsEditFragment editor = new SourceLabelsEditFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", sourceId);
            bundle.putString("source_name", label);
            bundle.putString("source_url", url);
            bundle.putString("logo_url", iconUrl);
            editor.setArguments(bundle);
            return editor;
        }
    }

    /**
     * Editor for an operator list, a BSOL row opened from a negative action id. Login, password
     * and enable changes are written at once, to the row with this id_source and to rows whose
     * id_list points at it. On each resume the rows are rebuilt from the database.
     */
    public static class SourceListItemEditFragment extends BaseGuidedFragment2 {
        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] stepFlags = {1};
        /**
         * Starts empty and is replaced by the stored URL in buildActions; the toggle passes it to
         * isUrlTaken.
         */
        public String url = "";

        /**
         * Static accessors so the anonymous dialog callbacks can read enabled and sourceId.
         */
        public static boolean isEnabledOf(SourceListItemEditFragment fragment) {
            return fragment.enabled;
        }

        public static Long sourceIdOf(SourceListItemEditFragment fragment) {
            return fragment.sourceId;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds from the database on each resume, after onCreateActions has already built
            // once, so the first display reads the row twice.
            setActions(buildActions());
            refreshActions(stepFlags);
            String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_labels_operator_edit_content_description);
            // The subtitle shows the url argument only when operator URLs may be shown.
            if (AppConfig.showOperatorUrls()) setSubtitle(getArguments().getString("url"));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The icon comes from logo_res, which holds the inputType of the clicked list row.
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_editlist_title_description),
                    getString(R.string.setting_sources_labels_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            Context context = getActivity();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            switch ((int) action.getId()) {
                case 4: {
                    // Password: after updating the field, the value is written to rows whose
                    // id_list equals this id and to the row itself. The id is concatenated into
                    // the WHERE text, and both updates run on the UI thread.
                    DialogHelper.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String password) {
                            setPassword(password);
                            // сохранить в базе
                            ContentValues v = new ContentValues();
                            v.put("password", password);
                            db.update("sources", v, "id_list=" + sourceIdOf(SourceListItemEditFragment.this).toString(), null);
                            db.update("sources", v, "id_source=" + sourceIdOf(SourceListItemEditFragment.this), null);
                        }
                        @Override
                        public void onCancel() {}
                        @Override
                        public boolean validate(String password) {
                            return true;
                        }
                    });
                    break;
                }
                case 3: {
                    // Login: the same two updates as the password, on the list's member rows and
                    // the list row.
                    DialogHelper.showInputDialog(context, context.getResources().getString(R.string.login), context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String login) {
                            setLogin(login);
                            // сохранить в базе
                            ContentValues v = new ContentValues();
                            v.put("login", login);
                            db.update("sources", v, "id_list=" + sourceIdOf(SourceListItemEditFragment.this).toString(), null);
                            db.update("sources", v, "id_source=" + sourceIdOf(SourceListItemEditFragment.this), null);
                        }
                        @Override
                        public void onCancel() {}
                        @Override
                        public boolean validate(String login) {
                            return true;
                        }
                    });
                    break;
                }
                case 1: {
                    // prevEnabled snapshots the state when the dialog opens, so the listener
                    // compares against that value, not against later changes.
                    Boolean prevEnabled = new Boolean(enabled);
                    ToggleDialog dialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_labels_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int which, Bundle extras) {
                            // Choice 0 maps to 1 (on), any other choice to 0; isUse is true when
                            // isUrlTaken does not report the URL as taken.
                            int newState = which == 0 ? 1 : 0;
                            boolean isUse = !BaseDbHelper.isUrlTaken(requireActivity(), url);
                            // Nothing is written when the list is disabled and its URL is taken,
                            // or when the chosen state equals the snapshot; a taken URL then shows
                            // a toast. Otherwise enable goes to the list and its members,
                            // sourcesChanged is set and the store is told. Example: a disabled
                            // list, choice on, free URL, so enable=1 is written.
                            if ((!isEnabledOf(SourceListItemEditFragment.this) && !isUse) || (prevEnabled.booleanValue() ? 1 : 0) == newState) {
                                if (!isUse) ToastUtils.showToast(getActivity(), R.string.empty_source_exist);
                            } else {
                                ContentValues v = new ContentValues();
                                v.put("enable", newState);
                                db.update("sources", v, "id_source=" + sourceIdOf(SourceListItemEditFragment.this).toString(), null);
                                db.update("sources", v, "id_list=" + sourceIdOf(SourceListItemEditFragment.this).toString(), null);
                                SourceLabelsFragment.sourcesChanged = true;
                                SubscriptionStore.getInstance(context).onSourceEnabledChanged(sourceIdOf(SourceListItemEditFragment.this), newState != 0);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                }
            }
        }

        /**
         * Reads enable, refresh and credentials for this id, then builds the rows. A toggle row
         * appears only when canToggleOperatorSources allows; the refresh row is always disabled,
         * and the auth block is always built here.
         */
        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // получить основные параметры источника
            Pair<String, String> ownCloudAuthCredentials = HttpHelper.parseCredentials(getArguments().getString("url"));
            // The query does not filter by type; an id with no row keeps the defaults.
            Cursor cur = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{sourceId.toString()});
            if (cur.moveToFirst()) {
                enabled = cur.getInt(cur.getColumnIndex("enable")) == 1;
                refreshHours = cur.getInt(cur.getColumnIndex("refreshDescription")) / 3600;
                login = ownCloudAuthCredentials == null ? cur.getString(cur.getColumnIndex("login")) : ownCloudAuthCredentials.first;
                password = ownCloudAuthCredentials == null ? cur.getString(cur.getColumnIndex("password")) : ownCloudAuthCredentials.second;
                url = cur.getString(cur.getColumnIndex("url"));
            }
            cur.close();
            // The toggle row is shown when canToggleOperatorSources allows and enabled when
            // canEditOperatorSourceState allows.
            boolean isEnable = AppConfig.canToggleOperatorSources();
            boolean isAccess = AppConfig.canEditOperatorSourceState();
            // включить/выключить источник
            if (isEnable) {
                actions.add(new GuidedAction.Builder(context)
                          .id(1L)
                          .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                          .title(getResources().getString(R.string.setting_sources_list_enable_title))
                          .description(getString(enabled ? R.string.on : R.string.off))
                          .enabled(isAccess)
                          .hasNext(isAccess)
                          .build());
                // The toggle's lock comes from isListItemLocked, the same flag used for the auth
                // block.
                stylist.setLocked(1, FeatureAccess.isListItemLocked());
            }
            // Refresh is shown in whole hours and cannot be edited from this screen.
            actions.add(new GuidedAction.Builder(context)
                      .id(2L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                      .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
                      .description(refreshHours.toString())
                      .enabled(false)
                      .build());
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
            // login/password из url не редактируются
            actions.add(new GuidedAction.Builder(context)
                      .id(3L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                      .title(getResources().getString(R.string.setting_sources_authlogin_title))
                      .description(loginOrDefault())
                      .enabled(enabled && ownCloudAuthCredentials == null)
                      .build());
            actions.add(new GuidedAction.Builder(context)
                      .id(4L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                      .title(getResources().getString(R.string.setting_sources_authpassword_title))
                      .description(passwordOrDefault())
                      .enabled(enabled && ownCloudAuthCredentials == null)
                      .build());
            actions.add(new GuidedAction.Builder(context)
                      .id(333L)
                      .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                      .title(context.getString(R.string.setting_sources_authkey_title))
                      .description(getActivity().getResources().getString(R.string.not_define))
                      .enabled(false)
                      .build());
            // блок авторизации
            stylist.setActionsEnabled(!(FeatureAccess.isListItemLocked()),
                  new Integer[]{4, 3, 333, 222});
            return actions;
        }

        /**
         * Row 4 is always built here, so the setter works whenever actions exist.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }
        public String getPassword() { return password; }
        public String passwordOrDefault() { return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define); }
        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }
        public String loginOrDefault() { return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define); }
        public String getLogin() {
            return login;
        }

        /**
         * Receives the positive id (the caller negates the row id), the list name, URL, logo URL
         * and the drawable resource used as the guidance icon.
         */
        public static SourceListItemEditFragment newInstance(long id, String filename, String source, String iconUrl, int logo) {
            SourceListItemEditFragment fragment = new SourceListItemEditFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", filename);
            bundle.putString("url", source);
            bundle.putString("logo_url", iconUrl);
            bundle.putInt("logo_res", logo);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Editor for one operator source of type BSO. Login and password go straight to the row with
     * this id_source; enable goes only to that id with type BSO and is written whenever the chosen
     * state changes. Rows are rebuilt from the database on each resume.
     */
    public static class OperatorSourceEditFragment extends BaseGuidedFragment2 {
        public Integer refreshHours;
        public String password;
        public String login;
        public Long sourceId;
        public boolean enabled;
        public int[] stepFlags = {1};

        /**
         * Static accessor so the dialog callbacks can read sourceId.
         */
        public static Long sourceIdOf(OperatorSourceEditFragment fragment) {
            return fragment.sourceId;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilds from the database on each resume, so values written by the dialogs show
            // once the screen is back.
            setActions(buildActions());
            refreshActions(stepFlags);
            String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_labels_operator_edit_content_description);
            if (AppConfig.showOperatorUrls()) setSubtitle(getArguments().getString("url"));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{1});
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name"),
                    getString(R.string.setting_sources_labels_operator_edit_title_description),
                    getString(R.string.setting_sources_labels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_labels_cloud));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            Context context = getActivity();

            switch ((int) action.getId()) {
                case 4: {
                    DialogHelper.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String password) {
                                setPassword(password);
                                // сохранить в базе
                                ContentValues v = new ContentValues();
                                v.put("password", password);
                                // A writable database is fetched for each write; the WHERE text
                                // holds the concatenated id with no type filter.
                                BaseDbHelper.getInstance(getActivity()).getWritableDatabase().update("sources", v, "id_source=" + sourceIdOf(OperatorSourceEditFragment.this), null);
                            }
                            @Override
                            public void onCancel() {}
                            @Override
                            public boolean validate(String password) {
                                return true;
                            }
                        });
                    break;
                }
                case 3: {
                    DialogHelper.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String login) {
                                setLogin(login);
                                // сохранить в базе
                                ContentValues v = new ContentValues();
                                v.put("login", login);
                                BaseDbHelper.getInstance(getActivity()).getWritableDatabase().update("sources", v, "id_source=" + sourceIdOf(OperatorSourceEditFragment.this), null);
                            }
                            @Override
                            public void onCancel() {}
                            @Override
                            public boolean validate(String login) {
                                return true;
                            }
                        });
                    break;
                }
                case 1: {
                    // The snapshot taken when the dialog opens is what the new choice is compared
                    // against.
                    Boolean prevEnabled = new Boolean(enabled);
                    ToggleDialog dialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getResources().getString(R.string.setting_sources_labels_enable_title),
                            getResources().getString(R.string.setting_sources_labels_enable_title_description),
                            getResources().getString(R.string.setting_sources_labels_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int which, Bundle extras) {
                            int newState = which == 0 ? 1 : 0;
                            // Writes only when the chosen state differs from the snapshot.
                            // Example: an enabled source set to off gives newState 0 against 1, so
                            // enable=0 is written, the flag is set and the store is told.
                            if ((prevEnabled.booleanValue() ? 1 : 0) != newState) {
                                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                ContentValues v = new ContentValues();
                                v.put("enable", newState);
                                // The update is limited to BSO rows with this id.
                                db.update("sources", v, "id_source=? AND type='BSO'", new String[]{sourceIdOf(OperatorSourceEditFragment.this).toString()});
                                SourceLabelsFragment.sourcesChanged = true;
                                SubscriptionStore.getInstance(context).onSourceEnabledChanged(sourceIdOf(OperatorSourceEditFragment.this), newState != 0);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                }
            }
        }

        /**
         * Resets the fields, loads the BSO row for this id and builds the rows. The auth block
         * depends on operator auth being enabled.
         */
        public final List<GuidedAction> buildActions() {
            Context context = getActivity();
            GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
            List<GuidedAction> actions = new ArrayList<GuidedAction>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            sourceId = getArguments().getLong("id_source");
            enabled = true;
            refreshHours = 0;
            login = "";
            password = "";
            // Credentials parsed from the url argument take precedence over the stored login and
            // password and make both rows read-only.
            Pair<String, String> ownCloudAuthCredentials = HttpHelper.parseCredentials(getArguments().getString("url"));
            // The positional reads below follow this SELECT's order: enable, refreshDescription,
            // login, password.
            Cursor cur = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT enable, refreshDescription, login, password FROM sources WHERE type='BSO' AND id_source=?", new String[]{sourceId.toString()});
            if (cur.moveToFirst()) {
                enabled = cur.getInt(0) == 1;
                refreshHours = cur.getInt(1) / 3600;
                login = ownCloudAuthCredentials == null ? cur.getString(2) : ownCloudAuthCredentials.first;
                password = ownCloudAuthCredentials == null ? cur.getString(3) : ownCloudAuthCredentials.second;
            }
            cur.close();
            // The toggle row is shown when canToggleOperatorSources allows, enabled by
            // canEditOperatorSourceState, and locked by isOperatorEnableLocked.
            boolean isEnable = AppConfig.canToggleOperatorSources();
            boolean isAccess = AppConfig.canEditOperatorSourceState();
            if (isEnable) {
                actions.add(new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_labels_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(isAccess)
                    .build());
                stylist.setLocked(1, FeatureAccess.isOperatorEnableLocked());
            }
            // Refresh is shown in whole hours and cannot be edited here.
            actions.add(new GuidedAction.Builder(context)
                .id(2L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
                .title(getResources().getString(R.string.setting_sources_labels_refresh_title))
                .description(refreshHours.toString())
                .enabled(false)
                .build());
            // With operator auth disabled, rows 3 and 4 are not built, so no click can reach the
            // login or password branches and their setters.
            if (AppConfig.isOperatorAuthEnabled()) {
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
                // login/password из url не редактируются
                actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(loginOrDefault())
                    .enabled(enabled && ownCloudAuthCredentials == null)
                    .build());
                actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(passwordOrDefault())
                    .enabled(enabled && ownCloudAuthCredentials == null)
                    .build());
                actions.add(new GuidedAction.Builder(context)
                    .id(333L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                    .title(context.getString(R.string.setting_sources_authkey_title))
                    .description(getActivity().getResources().getString(R.string.not_define))
                    .enabled(false)
                    .build());
                stylist.setActionsEnabled(!(FeatureAccess.isOperatorAuthLocked()),
                    new Integer[]{4, 3, 333, 222});
            }
            return actions;
        }

        /**
         * Requires row 4, which exists only with operator auth enabled.
         */
        public void setPassword(String password) {
            this.password = password;
            findActionById(4L).setDescription(passwordOrDefault());
            notifyActionChanged(findActionPositionById(4L));
        }
        public String getPassword() { return password; }
        public String passwordOrDefault() { return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define); }
        public void setLogin(String login) {
            this.login = login;
            findActionById(3L).setDescription(loginOrDefault());
            notifyActionChanged(findActionPositionById(3L));
        }
        public String loginOrDefault() { return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define); }
        public String getLogin() { return login; }

        /**
         * Carries no logo_res. The guidance uses the fixed cloud icon until onResume loads the
         * logo URL, when one is given.
         */
        public static OperatorSourceEditFragment newInstance(long id, String filename, String source, String iconUrl) {
            OperatorSourceEditFragment fragment = new OperatorSourceEditFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", filename);
            bundle.putString("url", source);
            bundle.putString("logo_url", iconUrl);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}

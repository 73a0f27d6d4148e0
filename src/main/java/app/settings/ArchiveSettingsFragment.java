/*
 * Builds the TV settings screens that set up catch-up (archive) playback for each playlist source,
 * reading and writing the app's SQLite tables. The outer fragment lists eligible sources in three
 * badge sections, plus an entry for adding one. Picking a source opens ArchiveSourceFragment,
 * which loads that source's catch-up fields and placeholder values and keeps edits in memory. On
 * Apply it writes them to the sources, channels, streams and catchup_val tables.
 * ArchiveTemplateFragment edits only the placeholders found in a template. Those values live in
 * static fields, so the source screen must load them before the template screen reads or changes
 * them, and Apply saves whatever they hold at that moment.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level list screen: it builds rows from the database on creation and again on every resume,
 * and routes clicks to the add flow or to a source's edit screen.
 */
public class ArchiveSettingsFragment extends BaseGuidedFragment2 {
    // Values of the placeholders of a catch-up template, shared by the source and template screens
    public static String streamUrlLink;

    /**
     * Shared by both the {stream-url-host} and {catchup-url-host} rows of the template screen, and
     * saved to the catchup_val column host.
     */
    public static String streamUrlHost;

    public static String streamUrlBase;

    public static String streamUrlBasePath;

    public static String streamUrlBaseExt;

    public static String streamUrlParams;

    public static String utc;

    public static String currentUtc;

    public static String offset;

    public static String offsetSec;

    public static String offsetMin;

    public static String timestamp;

    public static String programDurationSec;

    public static String programDurationMin;

    public static String year;

    /**
     * Loaded from and saved to the catchup_val column spelled mounth; the template screen shows it
     * for {MM}.
     */
    public static String month;

    public static String date;

    public static String hour;

    /**
     * Loaded from and saved to the catchup_val column min; the template screen shows it for {mm}.
     */
    public static String minute;

    /**
     * Has a setter but no getter, so the template and source screens read this field directly;
     * both {stream-url-prot} and {catchup-url-prot} show and edit it.
     */
    public static String streamUrlProt;

    /**
     * Backs both {stream-url-domen} and {catchup-url-domen}, and maps to the catchup_val column of
     * the same name.
     */
    public static String domen;

    /**
     * Backs both {stream-url-port} and {catchup-url-port}; ArchiveSourceFragment resets it to an
     * empty string before loading a source.
     */
    public static String port;

    public static String getOffsetSec() {
        return offsetSec;
    }

    /**
     * Each setter returns the value it just assigned, because the assignment expression is the
     * method's result; callers in this class ignore that return value.
     */
    public static String setStreamUrlLink(String streamUrlLink) {
        return ArchiveSettingsFragment.streamUrlLink = streamUrlLink;
    }

    public static String setStreamUrlHost(String streamUrlHost) {
        return ArchiveSettingsFragment.streamUrlHost = streamUrlHost;
    }

    public static String getHour() {
        return hour;
    }

    public static String getStreamUrlBase() {
        return streamUrlBase;
    }

    public static String setOffsetSec(String offsetSec) {
        return ArchiveSettingsFragment.offsetSec = offsetSec;
    }

    public static String getUtc() {
        return utc;
    }

    public static String getYear() {
        return year;
    }

    public static String getPort() {
        return port;
    }

    public static String setOffset(String offset) {
        return ArchiveSettingsFragment.offset = offset;
    }

    public static String getStreamUrlBaseExt() {
        return streamUrlBaseExt;
    }

    public static String getTimestamp() {
        return timestamp;
    }

    public static String getMonth() {
        return month;
    }

    public static String getProgramDurationMin() {
        return programDurationMin;
    }

    public static String getStreamUrlHost() {
        return streamUrlHost;
    }

    public static String getDomen() {
        return domen;
    }

    public static String getOffsetMin() {
        return offsetMin;
    }

    public static String getMinute() {
        return minute;
    }

    public static String getCurrentUtc() {
        return currentUtc;
    }

    public static String getDate() {
        return date;
    }

    public static String getOffset() {
        return offset;
    }

    public static String getStreamUrlLink() {
        return streamUrlLink;
    }

    public static String getProgramDurationSec() {
        return programDurationSec;
    }

    public static String getStreamUrlBasePath() {
        return streamUrlBasePath;
    }

    public static String getStreamUrlParams() {
        return streamUrlParams;
    }

    /**
     * Answers whether any catch-up entry would be offered. It returns true when either enabled
     * sources with no catch-up type exist under the basic archive flag, or any of the three
     * section flag pairs used by buildArchiveActions holds.
     */
    public static boolean hasCatchupSources(Context context) {
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // Only whether a row exists matters. The three parameters bind the pro, basic and premium
        // badges to the three type placeholders in that order.
        Cursor cursor = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND (type=? or type=? or type=?) AND (catchup_type=='' OR catchup_type==null)", new String[]{AppConfig.getProBadge(), AppConfig.getBasicBadge(), AppConfig.getPremiumBadge()});

        // moveToFirst is false on an empty result, so a source must exist and the flag must be set
        // for this to be true.
        boolean hasCatchups = cursor.moveToFirst() && AppConfig.isBasicArchiveEnabled();

        // The cursor is closed before the first return, so no path leaves it open.
        cursor.close();

        if (hasCatchups) {
            return true;
        }
        // These three checks read only configuration flags, not the database, and match the
        // conditions that open each section in buildArchiveActions.
        if (AppConfig.isPremiumArchiveEnabled() && AppConfig.isPremiumCatchupSupported()) {
            return true;
        }
        if (AppConfig.isProArchiveEnabled() && AppConfig.isProCatchupSupported()) {
            return true;
        }
        return AppConfig.isBasicArchiveEnabled() && AppConfig.isBasicCatchupSupported();
    }

    public static String setOffsetMin(String offsetMin) {
        return ArchiveSettingsFragment.offsetMin = offsetMin;
    }

    public static String setCurrentUtc(String currentUtc) {
        return ArchiveSettingsFragment.currentUtc = currentUtc;
    }

    public static String setMonth(String month) {
        return ArchiveSettingsFragment.month = month;
    }

    public static String setStreamUrlBasePath(String streamUrlBasePath) {
        return ArchiveSettingsFragment.streamUrlBasePath = streamUrlBasePath;
    }

    public static String setDomen(String domen) {
        return ArchiveSettingsFragment.domen = domen;
    }

    public static String setUtc(String utc) {
        return ArchiveSettingsFragment.utc = utc;
    }

    public static String setHour(String hour) {
        return ArchiveSettingsFragment.hour = hour;
    }

    public static String setPort(String port) {
        return ArchiveSettingsFragment.port = port;
    }

    public static String setMinute(String minute) {
        return ArchiveSettingsFragment.minute = minute;
    }

    public static String setProgramDurationSec(String programDurationSec) {
        return ArchiveSettingsFragment.programDurationSec = programDurationSec;
    }

    public static String setStreamUrlParams(String streamUrlParams) {
        return ArchiveSettingsFragment.streamUrlParams = streamUrlParams;
    }

    public static String setDate(String date) {
        return ArchiveSettingsFragment.date = date;
    }

    public static String setStreamUrlBaseExt(String streamUrlBaseExt) {
        return ArchiveSettingsFragment.streamUrlBaseExt = streamUrlBaseExt;
    }

    public static String setProgramDurationMin(String programDurationMin) {
        return ArchiveSettingsFragment.programDurationMin = programDurationMin;
    }

    public static String setStreamUrlBase(String streamUrlBase) {
        return ArchiveSettingsFragment.streamUrlBase = streamUrlBase;
    }

    public static String setYear(String year) {
        return ArchiveSettingsFragment.year = year;
    }

    public static String setTimestamp(String timestamp) {
        return ArchiveSettingsFragment.timestamp = timestamp;
    }

    public static String setStreamUrlProt(String streamUrlProt) {
        return ArchiveSettingsFragment.streamUrlProt = streamUrlProt;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The same builder runs again in onResume, which replaces this first list with a fresh one
        // whenever the screen comes back into view.
        actions.addAll(buildArchiveActions(getActivity()));

        FragmentActivity ctx = getActivity();
        // SDK_INT above LOLLIPOP_MR1 means API 23 or later, where storage permission is granted at
        // run time. A result other than 0 (PERMISSION_GRANTED) triggers the request, with request
        // code 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(ctx, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            }
        }

        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the list whenever the screen resumes, so changes saved or deleted in
     * ArchiveSourceFragment appear on return. It then walks the sources of types P, PO and PB to
     * load logos and mark catch-up-off rows.
     */
    @Override
    public void onResume() {
        super.onResume();

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // The stylist is reset before the rebuild because buildArchiveActions and the loop below
        // both register per-id state on this same stylist object.
        stylist.resetActions();
        setActions(buildArchiveActions(getActivity()));

        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor cursor = null;

        try {
            // Selects the three source types regardless of their enable flag, so this walk can
            // cover more sources than the rows just built.
            cursor = db.rawQuery("SELECT * FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
                String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
                boolean catchupEnabled = cursor.getInt(cursor.getColumnIndex("source_catchup_enable")) == 1;

                // A logo is requested only when the row has a non-empty URL; loadPicon also
                // receives the catch-up flag for that source.
                if (!TextUtils.isEmpty(logoUrl)) {
                    loadPicon(sourceId, logoUrl, catchupEnabled);
                }

                // The long source id is the same value used as the row id in buildArchiveActions,
                // so hidden ids line up with the rows built there.
                if (!catchupEnabled)
                    stylist.setHiddenIds(sourceId);

            }

        } catch (Exception e) {
            // A failure is only logged. The rebuilt list is already set, so only the logos and
            // hidden ids for rows after the failing one are skipped, and finally still closes the
            // cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the screen's content description, then a header using the configured background URL
        // and the archive title, only when that URL is non-empty.
        setContentDescription(R.string.setting_sources_archive_content_description);
        if (!TextUtils.isEmpty(AppConfig.getBackgroundUrl())) {
            setHeader(AppConfig.getBackgroundUrl(), getResources().getString(R.string.setting_sources_archive_title));
        }
    }

    /**
     * Maps a source type to a drawable: PB and PO have their own icons, while P and any other
     * value fall through to the manual icon. The result is also stored in each row's inputType, so
     * the click handler can pass it on to ArchiveSourceFragment. A null type throws
     * NullPointerException, as any switch on a null String does.
     */
    public static int getSourceIconRes(String sourceType) {
        int icon;

        switch (sourceType) {
            case "PB":
                icon = R.drawable.ic_guideaction_source_catchup_build;
                break;
            case "PO":
                icon = R.drawable.ic_guideaction_source_catchup_cloud;
                break;
            case "P":
            default:
                icon = R.drawable.ic_guideaction_source_catchup_manual;
        }
        return icon;
    }

    static public Drawable getSourceIcon(Context ctx, String sourceType, boolean enable) {
        // Loads the type's icon and hands it, with the enable flag, to
        // BitmapUtils.getStateDrawable, so a row's icon can reflect whether that source's catch-up
        // is on.
        return BitmapUtils.getStateDrawable(ctx, AppCompatResources.getDrawable(ctx, getSourceIconRes(sourceType)), enable);
    }

    /**
     * Builds the query used to list sources that can be added: enabled sources with no catch-up
     * type yet, sorted by priority. Each {sN} placeholder is replaced with a badge when the flag
     * tested beside it holds, and with an empty string otherwise. Example: with only the second
     * flag set, the clause reads type='' OR type='<badge>' OR type='', so just that one badge can
     * match.
     */
    public final String buildSourceQuery() {
        return "SELECT * FROM sources WHERE enable=1 AND (type='{s1}' OR type='{s2}' OR type='{s3}') AND (catchup_type='no' OR catchup_type='' OR catchup_type=null) ORDER BY priority"
                .replace("{s1}", AppConfig.isBasicArchiveEnabledForQuery() ? AppConfig.getProBadge() : "")
                .replace("{s2}", AppConfig.isProArchiveEnabledForQuery() ? AppConfig.getBasicBadge() : "")
                .replace("{s3}", AppConfig.isPremiumArchiveEnabledForQuery() ? AppConfig.getPremiumBadge() : "");
    }

    /**
     * Builds the whole list: header and back rows, an optional add row, then up to three sections
     * (premium, pro, basic), each with a title row followed by one row per source. It also records
     * per-id enabled state on the stylist as it goes, which is why onResume resets the stylist
     * first.
     */
    public List<GuidedAction> buildArchiveActions(Context context) {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        List<GuidedAction> actions = new ArrayList<>();
        // Every list starts with these two rows, so source rows never take the first two
        // positions.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

        // Same existence check as hasCatchupSources; a match means there are sources still without
        // a catch-up type that could be added.
        Cursor cursor = db.rawQuery("SELECT _id FROM sources WHERE enable=1 AND (type=? or type=? or type=?) AND (catchup_type=='' OR catchup_type==null)", new String[]{AppConfig.getProBadge(), AppConfig.getBasicBadge(), AppConfig.getPremiumBadge()});

        boolean hasCatchups = cursor.moveToFirst() && AppConfig.isBasicArchiveEnabled();

        cursor.close();


        if (hasCatchups) {
            // The id 2147483646 fits in an int, so the (int) cast in onGuidedActionClicked leaves
            // it unchanged and the switch there finds it.
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(context.getResources().getString(R.string.setting_archive_add_title))
                    .description(context.getResources().getString(R.string.setting_archive_add_title_description))
                    .hasNext(true).build());

            // hasCatchups is always true inside this branch, so only the basic action flag decides
            // the stylist state of the add row.
            stylist.setActionEnabled(2147483646, hasCatchups && AppConfig2.isBasicActionEnabled());

        }

        Cursor cursor2 = null;

        // The section reads share one non-exclusive transaction. setTransactionSuccessful is
        // reached only when all three sections finish without an exception.
        db.beginTransactionNonExclusive();

        try {

            // The section appears only when both premium flags hold; the pro and basic sections
            // below follow the same pattern with their own flags.
            if (AppConfig.isPremiumArchiveEnabled() && AppConfig.isPremiumCatchupSupported()) {
                // Selects enabled sources of this badge that already have a catch-up type, in
                // priority order, so each section lists sources that are already configured.
                cursor2 = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority", new String[]{AppConfig.getPremiumBadge()});
                if (cursor2.moveToFirst()) {
                    // All three section title rows share the id -9223372036854775807L and are not
                    // editable; they only label what follows.
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_archive_build) + ":")
                            .editable(false).build());

                    // One flag per section sets both enabled and hasNext for every source row in
                    // it.
                    boolean hasArchive = AppConfig.isPremiumItemEnabled();
                    for (cursor2.moveToFirst(); !cursor2.isAfterLast(); cursor2.moveToNext()) {
                        long id = cursor2.getLong(cursor2.getColumnIndex("id_source"));
                        String logoUrl = cursor2.getString(cursor2.getColumnIndex("logo"));

                        // For the DEFAULT type, the description is derived from the stored type,
                        // time and template; for any other type, the user's own template text is
                        // shown as it is.
                        String description = CatchupType.getInstance(cursor2.getString(cursor2.getColumnIndex("catchup_type"))) == CatchupType.DEFAULT ? CatchupType.getArchiveDescription(context,
                                cursor2.getString(cursor2.getColumnIndex("catchup_type")),
                                cursor2.getLong(cursor2.getColumnIndex("catchup_time")),
                                cursor2.getString(cursor2.getColumnIndex("catchup_template"))) :
                                cursor2.getString(cursor2.getColumnIndex("catchup_template_user"));

                        // When the section's flag is off, the description is cleared, so the row
                        // shows only its name and icon.
                        if (!AppConfig.isPremiumDescriptionShown())
                            description = null;

                        // inputType carries the icon resource from getSourceIconRes, not an input
                        // type; the click handler reads it back as the source screen's icon.
                        actions.add(new GuidedAction.Builder(context)
                                .id(id)
                                .title(cursor2.getString(cursor2.getColumnIndex("name")))
                                .description(description)
                                .inputType(getSourceIconRes(cursor2.getString(cursor2.getColumnIndex("type"))))
                                .icon(getSourceIcon(context, cursor2.getString(cursor2.getColumnIndex("type")), cursor2.getInt(cursor2.getColumnIndex("source_catchup_enable")) == 1))
                                .enabled(hasArchive).hasNext(hasArchive).build());

                        // The stylist's enabled state is set separately from the builder's
                        // enabled(hasArchive) value, using a different pair of flags.
                        stylist.setActionEnabled(id, AppConfig2.isPremiumActionEnabled() && AppConfig2.isPremiumSubActionEnabled());
                    }
                }
                // Closed here because cursor2 is reassigned by the next section; finally only
                // covers the last cursor it holds.
                cursor2.close();
            }

            if (AppConfig.isProArchiveEnabled() && AppConfig.isProCatchupSupported()) {
                cursor2 = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority", new String[]{AppConfig.getProBadge()});
                if (cursor2.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_archive_cloud) + ":")
                            .editable(false).build());

                    boolean hasArchive = AppConfig.isProItemEnabled();
                    for (cursor2.moveToFirst(); !cursor2.isAfterLast(); cursor2.moveToNext()) {
                        long id = cursor2.getLong(cursor2.getColumnIndex("id_source"));
                        String logoUrl = cursor2.getString(cursor2.getColumnIndex("logo"));
                        String description = CatchupType.getInstance(cursor2.getString(cursor2.getColumnIndex("catchup_type"))) == CatchupType.DEFAULT ? CatchupType.getArchiveDescription(context,
                                cursor2.getString(cursor2.getColumnIndex("catchup_type")),
                                cursor2.getLong(cursor2.getColumnIndex("catchup_time")),
                                cursor2.getString(cursor2.getColumnIndex("catchup_template"))) :
                                cursor2.getString(cursor2.getColumnIndex("catchup_template_user"));

                        if (!AppConfig.isProDescriptionShown())
                            description = null;

                        actions.add(new GuidedAction.Builder(context)
                                .id(id)
                                .title(cursor2.getString(cursor2.getColumnIndex("name")))
                                .description(description)
                                .inputType(getSourceIconRes(cursor2.getString(cursor2.getColumnIndex("type"))))
                                .icon(getSourceIcon(context, cursor2.getString(cursor2.getColumnIndex("type")), cursor2.getInt(cursor2.getColumnIndex("source_catchup_enable")) == 1))
                                .enabled(hasArchive).hasNext(hasArchive).build());

                        stylist.setActionEnabled(id, AppConfig2.isProActionEnabled() && AppConfig2.isProSubActionEnabled());
                    }
                }
                cursor2.close();
            }

            if (AppConfig.isBasicArchiveEnabled() && AppConfig.isBasicCatchupSupported()) {
                cursor2 = db.rawQuery("SELECT * FROM sources WHERE enable=1 AND type=? AND (catchup_type<>'' OR catchup_type<>null) ORDER BY priority", new String[]{AppConfig.getBasicBadge()});
                // Unlike the two sections above, the title row depends on moveToFirst but the loop
                // runs either way. On an empty cursor, isAfterLast is already true, so the loop
                // adds nothing.
                if (cursor2.moveToFirst()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(-9223372036854775807L)
                            .title(context.getResources().getString(R.string.setting_archive_user) + ":")
                            .editable(false).build());
                }

                boolean hasArchive = AppConfig.isBasicItemEnabled();
                for (cursor2.moveToFirst(); !cursor2.isAfterLast(); cursor2.moveToNext()) {
                    long id = cursor2.getLong(cursor2.getColumnIndex("id_source"));
                    String logoUrl = cursor2.getString(cursor2.getColumnIndex("logo"));
                    String description = CatchupType.getInstance(cursor2.getString(cursor2.getColumnIndex("catchup_type"))) == CatchupType.DEFAULT ? CatchupType.getArchiveDescription(context,
                            cursor2.getString(cursor2.getColumnIndex("catchup_type")),
                            cursor2.getLong(cursor2.getColumnIndex("catchup_time")),
                            cursor2.getString(cursor2.getColumnIndex("catchup_template"))) :
                            cursor2.getString(cursor2.getColumnIndex("catchup_template_user"));


                    if (!AppConfig.isBasicDescriptionShown())
                        description = null;
                    actions.add(new GuidedAction.Builder(context)
                            .id(id)
                            .title(cursor2.getString(cursor2.getColumnIndex("name")))
                            .description(description)
                            .inputType(getSourceIconRes(cursor2.getString(cursor2.getColumnIndex("type"))))
                            .icon(getSourceIcon(context, cursor2.getString(cursor2.getColumnIndex("type")), cursor2.getInt(cursor2.getColumnIndex("source_catchup_enable")) == 1))
                            .enabled(hasArchive).hasNext(hasArchive).build());

                    stylist.setActionEnabled(id, AppConfig2.isBasicActionEnabled() && AppConfig2.isBasicSubActionEnabled());
                }
                cursor2.close();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception stops building. The rows added so far are still returned, and finally
            // closes the open cursor and ends the transaction without marking it successful.
            e.printStackTrace();
        } finally {
            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            db.endTransaction();
        }
        // The caller owns the returned list; onCreateActions adds it to the framework list, and
        // onResume passes it to setActions.
        return actions;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The guidance panel shows the archive title, its description, the sources title as
        // breadcrumb and the catch-up icon.
        String title = getString(R.string.setting_sources_archive_title);
        String description = getString(R.string.setting_sources_archive_title_description);
        String breadcrumb = getString(R.string.setting_sources_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // handleCommonAction gets the click first; when it returns true nothing else runs.
        if (handleCommonAction(action)) {
            return;
        }

        FragmentActivity activity = getActivity();
        // Row ids are longs but are compared here as ints after the cast.
        switch ((int) action.getId()) {
            case 2147483646:
                // The picker's query is built fresh on each click, so flag changes since the list
                // was built are respected.
                String baseQuery = buildSourceQuery();

                // The picker opens only if the query returns rows; otherwise a toast reports that
                // there is nothing to add.
                if (SourceSelectionFragment.hasRows(activity, baseQuery)) {
                    SourceSelectionFragment dlg = SourceSelectionFragment.newInstance(getString(R.string.setting_sources_archive_title), getString(R.string.setting_archive_add_title), getString(R.string.setting_archive_add_title_description), getString(R.string.setting_archive_add_content_description), R.drawable.ic_guideaction_source_add, 0, baseQuery);
                    dlg.setListener(new SourceSelectionFragment.SourceSelectionListener() {
                        @Override
                        public void onSourceSelected(final long sourceId, String sourceName, String sourceLogoUrl, int inputIconRes) {
                            // A picked source opens as new (isNew true), so its screen gets no
                            // Delete button, and its icon is the one the picker reports.
                            ActionIconFragment.add(getFragmentManager(), ArchiveSourceFragment.newInstance(sourceId, sourceName, true, getLogoUrl(sourceId), inputIconRes));
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), dlg);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.empty_archive_playlist);
                }
                break;
            // Id 0 is ignored.
            case 0:
                break;
            default:
                // Any other id is treated as a source id. The row title becomes the source's name,
                // and inputType supplies the icon resource stored by buildArchiveActions.
                ActionIconFragment.add(getFragmentManager(), ArchiveSourceFragment.newInstance(action.getId(), action.getTitle().toString(), false, getLogoUrl(action.getId()), action.getInputType()));
                break;
        }
    }

    /**
     * Lists one row for each placeholder token that appears in the template argument, each showing
     * the current value from the shared static fields. Clicking a row opens a text dialog
     * prefilled with that value. Saving writes the text straight into the field and rebuilds the
     * list. Nothing here touches the database; ArchiveSourceFragment saves the fields on Apply.
     */
    public static class ArchiveTemplateFragment extends BaseGuidedFragment2 {
        /**
         * Reassigned from the arguments on every buildTemplateActions call.
         */
        public String template;

        /**
         * Static helper so the anonymous dialog callback can rebuild through the fragment instance
         * it belongs to.
         */
        public static List getTemplateActions(ArchiveTemplateFragment af) {
            return af.buildTemplateActions();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildTemplateActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // Button actions get the same custom stylist class the other screens use.
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
            // An icon resource passed in the arguments replaces the default. A failure to load it
            // is logged, and a null result keeps the default.
            if (getArguments() != null && getArguments().containsKey("icon")) {
                try {
                    Drawable iconDrawable = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("icon"));
                    if (iconDrawable != null) {
                        icon = iconDrawable;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Keys come from newInstance, which skips null values, so a missing title, description
            // or overtitle reads as null here.
            return new GuidanceStylist.Guidance(getArguments().getString("title"), getArguments().getString("title_desc"), getArguments().getString("overtitle"), icon);
        }

        /**
         * Finds the current value of the clicked placeholder to prefill the dialog. On Save, the
         * same id picks the field to overwrite, then the list is rebuilt so the row shows the new
         * text.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (handleCommonAction(action)) {
                return;
            }
            final Context ctx = getActivity();
            // Stays empty when the field is null or empty, so the dialog is always given a
            // non-null starting value.
            String value = "";
            switch ((int) action.getId()) {
                case 1:
                    if (!TextUtils.isEmpty(getStreamUrlLink())) {
                        value = getStreamUrlLink();
                    }
                    break;
                case 2:
                // Ids 2 and 20 are the {stream-url-host} and {catchup-url-host} rows and read the
                // same field. Likewise 21/210 share the protocol, 22/220 the domain and 23/230 the
                // port.
                case 20:
                    if (!TextUtils.isEmpty(getStreamUrlHost())) {
                        value = getStreamUrlHost();
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(getStreamUrlBase())) {
                        value = getStreamUrlBase();
                    }
                    break;
                case 4:
                    if (!TextUtils.isEmpty(getStreamUrlBasePath())) {
                        value = getStreamUrlBasePath();
                    }
                    break;
                case 5:
                    if (!TextUtils.isEmpty(getStreamUrlBaseExt())) {
                        value = getStreamUrlBaseExt();
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(getStreamUrlParams())) {
                        value = getStreamUrlParams();
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(getUtc())) {
                        value = getUtc();
                    }
                    break;
                case 8:
                    if (!TextUtils.isEmpty(getCurrentUtc())) {
                        value = getCurrentUtc();
                    }
                    break;
                case 9:
                    if (!TextUtils.isEmpty(getOffset())) {
                        value = getOffset();
                    }
                    break;
                case 10:
                    if (!TextUtils.isEmpty(getOffsetSec())) {
                        value = getOffsetSec();
                    }
                    break;
                case 11:
                    if (!TextUtils.isEmpty(getOffsetMin())) {
                        value = getOffsetMin();
                    }
                    break;
                case 12:
                    if (!TextUtils.isEmpty(getTimestamp())) {
                        value = getTimestamp();
                    }
                    break;
                case 13:
                    if (!TextUtils.isEmpty(getProgramDurationSec())) {
                        value = getProgramDurationSec();
                    }
                    break;
                case 14:
                    if (!TextUtils.isEmpty(getProgramDurationMin())) {
                        value = getProgramDurationMin();
                    }
                    break;
                case 15:
                    if (!TextUtils.isEmpty(getYear())) {
                        value = getYear();
                    }
                    break;
                case 16:
                    if (!TextUtils.isEmpty(getMonth())) {
                        value = getMonth();
                    }
                    break;
                case 17:
                    if (!TextUtils.isEmpty(getDate())) {
                        value = getDate();
                    }
                    break;
                case 18:
                    if (!TextUtils.isEmpty(getHour())) {
                        value = getHour();
                    }
                    break;
                case 19:
                    if (!TextUtils.isEmpty(getMinute())) {
                        value = getMinute();
                    }
                    break;
                case 21:
                case 210:
                    // streamUrlProt has no getter, so it is read directly.
                    if (!TextUtils.isEmpty(streamUrlProt)) {
                        value = streamUrlProt;
                    }
                    break;
                case 22:
                case 220:
                    if (!TextUtils.isEmpty(getDomen())) {
                        value = getDomen();
                    }
                    break;
                case 23:
                case 230:
                    if (!TextUtils.isEmpty(getPort())) {
                        value = getPort();
                    }
                    break;
            }

            // Kept as a final int so the callback, which runs later when the user saves, still
            // knows which row was clicked.
            final int currentId = (int) action.getId();
            DialogHelper.showInputDialog(ctx, action.getTitle().toString(), ctx.getString(R.string.enter_value), "", ctx.getResources().getString(R.string.save), ctx.getResources().getString(R.string.cancel), value, new DialogHelper.SingleInputCallback() {
                @Override
                public void onInput(String value) {
                    // The text is stored exactly as entered, including an empty string, because
                    // validate accepts any input. An empty value makes the row fall back to the
                    // def string.
                    switch (currentId) {
                        case 1:
                            setStreamUrlLink(value);
                            break;
                        case 2:
                        case 20:
                            setStreamUrlHost(value);
                            break;
                        case 3:
                            setStreamUrlBase(value);
                            break;
                        case 4:
                            setStreamUrlBasePath(value);
                            break;
                        case 5:
                            setStreamUrlBaseExt(value);
                            break;
                        case 6:
                            setStreamUrlParams(value);
                            break;
                        case 7:
                            setUtc(value);
                            break;
                        case 8:
                            setCurrentUtc(value);
                            break;
                        case 9:
                            setOffset(value);
                            break;
                        case 10:
                            setOffsetSec(value);
                            break;
                        case 11:
                            setOffsetMin(value);
                            break;
                        case 12:
                            setTimestamp(value);
                            break;
                        case 13:
                            setProgramDurationSec(value);
                            break;
                        case 14:
                            setProgramDurationMin(value);
                            break;
                        case 15:
                            setYear(value);
                            break;
                        case 16:
                            setMonth(value);
                            break;
                        case 17:
                            setDate(value);
                            break;
                        case 18:
                            setHour(value);
                            break;
                        case 19:
                            setMinute(value);
                            break;
                        case 21:
                        case 210:
                            setStreamUrlProt(value);
                            break;
                        case 22:
                        case 220:
                            setDomen(value);
                            break;
                        case 23:
                        case 230:
                            setPort(value);
                            break;
                    }
                    // The rebuild re-reads every field, so when two rows share a value (e.g. ids 2
                    // and 20), both show the new text.
                    setActions(getTemplateActions(ArchiveTemplateFragment.this));
                }

                @Override
                public boolean validate(String title) {
                    return true;
                }

                // Cancelling leaves the shared fields unchanged.
                @Override
                public void onCancel() {

                }
            });

        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStart() {
            super.onStart();

            // The source screen passes the effective template itself as content_desc.
            setContentDescription(getArguments().getString("content_desc"));
            refreshActions();
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A second refresh is posted 100 ms after the view exists. new Handler() binds to the
            // calling thread's looper, so refreshActions runs on that thread.
            new Handler().postDelayed(this::refreshActions, 100);
        }

        /**
         * Rebuilds the list from scratch on each call. Each token is found with String.contains,
         * so a token used several times in the template still gives one row, and rows follow the
         * order of the checks below, not the order in the template. A template argument is
         * required; without one, contains is called on null and throws.
         */
        public final List<GuidedAction> buildTemplateActions() {
            template = getArguments().getString("template");

            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);

            Context ctx = getActivity();

            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(ctx));
            actions.add(ApplicationBase.createBackAction(ctx));

            // Each row's description is the current value, or the def string when the value is
            // null or empty.
            if (template.contains("{stream-url-link}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-link}")
                        .description(!TextUtils.isEmpty(getStreamUrlLink()) ? getStreamUrlLink() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-host}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(2)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-host}")
                        .description(!TextUtils.isEmpty(getStreamUrlHost()) ? getStreamUrlHost() : getString(R.string.def)).build());
            }

            // {catchup-url-host} has its own row id, 20, but edits the same host field as
            // {stream-url-host}.
            if (template.contains("{catchup-url-host}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(20)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{catchup-url-host}")
                        .description(!TextUtils.isEmpty(getStreamUrlHost()) ? getStreamUrlHost() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-prot}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(21)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-prot}")
                        .description(!TextUtils.isEmpty(streamUrlProt) ? streamUrlProt : getString(R.string.def)).build());
            }

            if (template.contains("{catchup-url-prot}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(210)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{catchup-url-prot}")
                        .description(!TextUtils.isEmpty(streamUrlProt) ? streamUrlProt : getString(R.string.def)).build());
            }


            if (template.contains("{stream-url-domen}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(22)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-domen}")
                        .description(!TextUtils.isEmpty(getDomen()) ? getDomen() : getString(R.string.def)).build());
            }

            if (template.contains("{catchup-url-domen}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(220)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{catchup-url-domen}")
                        .description(!TextUtils.isEmpty(getDomen()) ? getDomen() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-port}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(23)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-port}")
                        .description(!TextUtils.isEmpty(getPort()) ? getPort() : getString(R.string.def)).build());
            }

            if (template.contains("{catchup-url-port}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(230)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{catchup-url-port}")
                        .description(!TextUtils.isEmpty(getPort()) ? getPort() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-base}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(3)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-base}")
                        .description(!TextUtils.isEmpty(getStreamUrlBase()) ? getStreamUrlBase() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-base-path}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(4)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-base-path}")
                        .description(!TextUtils.isEmpty(getStreamUrlBasePath()) ? getStreamUrlBasePath() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-base-ext}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-base-ext}")
                        .description(!TextUtils.isEmpty(getStreamUrlBaseExt()) ? getStreamUrlBaseExt() : getString(R.string.def)).build());
            }

            if (template.contains("{stream-url-params}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(6)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{stream-url-params}")
                        .description(!TextUtils.isEmpty(getStreamUrlParams()) ? getStreamUrlParams() : getString(R.string.def)).build());
            }

            if (template.contains("{utc}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(7)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{utc}")
                        .description(!TextUtils.isEmpty(getUtc()) ? getUtc() : getString(R.string.def)).build());
            }

            if (template.contains("{current-utc}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(8)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{current-utc}")
                        .description(!TextUtils.isEmpty(getCurrentUtc()) ? getCurrentUtc() : getString(R.string.def)).build());
            }

            if (template.contains("{offset}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(9)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{offset}")
                        .description(!TextUtils.isEmpty(getOffset()) ? getOffset() : getString(R.string.def)).build());
            }

            if (template.contains("{offset-sec}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(10)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{offset-sec}")
                        .description(!TextUtils.isEmpty(getOffsetSec()) ? getOffsetSec() : getString(R.string.def)).build());
            }

            if (template.contains("{offset-min}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(11)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{offset-min}")
                        .description(!TextUtils.isEmpty(getOffsetMin()) ? getOffsetMin() : getString(R.string.def)).build());
            }

            if (template.contains("{timestamp}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(12)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{timestamp}")
                        .description(!TextUtils.isEmpty(getTimestamp()) ? getTimestamp() : getString(R.string.def)).build());
            }

            if (template.contains("{program-duration-sec}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(13)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{program-duration-sec}")
                        .description(!TextUtils.isEmpty(getProgramDurationSec()) ? getProgramDurationSec() : getString(R.string.def)).build());
            }

            if (template.contains("{program-duration-min}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(14)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{program-duration-min}")
                        .description(!TextUtils.isEmpty(getProgramDurationMin()) ? getProgramDurationMin() : getString(R.string.def)).build());
            }

            if (template.contains("{YYYY}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(15)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{YYYY}")
                        .description(!TextUtils.isEmpty(getYear()) ? getYear() : getString(R.string.def)).build());
            }

            // {DD} (id 17) is checked before {MM} (id 16), so the day row comes first. Ids, not
            // positions, tie each row to its field.
            if (template.contains("{DD}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(17)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{DD}")
                        .description(!TextUtils.isEmpty(getDate()) ? getDate() : getString(R.string.def)).build());
            }

            if (template.contains("{MM}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(16)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{MM}")
                        .description(!TextUtils.isEmpty(getMonth()) ? getMonth() : getString(R.string.def)).build());
            }


            if (template.contains("{hh}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(18)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{hh}")
                        .description(!TextUtils.isEmpty(getHour()) ? getHour() : getString(R.string.def)).build());
            }

            if (template.contains("{mm}")) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(19)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title("{mm}")
                        .description(!TextUtils.isEmpty(getMinute()) ? getMinute() : getString(R.string.def)).build());
            }

            return actions;
        }

        /**
         * Only non-null arguments go into the bundle. The source screen passes the effective
         * template as both content_desc and template, so the screen's content description is the
         * template text.
         */
        public static ArchiveTemplateFragment newInstance(String overtitle, String name, String title_desc, String content_desc, Integer icon, String template) {
            ArchiveTemplateFragment dlg = new ArchiveTemplateFragment();
            Bundle bundle = new Bundle();

            if (overtitle != null) bundle.putString("overtitle", overtitle);
            if (name != null) bundle.putString("title", name);

            if (title_desc != null) bundle.putString("title_desc", title_desc);
            if (content_desc != null) bundle.putString("content_desc", content_desc);

            if (icon != null) bundle.putInt("icon", icon);
            if (template != null) bundle.putString("template", template);

            dlg.setArguments(bundle);
            return dlg;
        }
    }

    /**
     * Edits one source's catch-up settings. onCreateActions loads the sources row and its
     * catchup_val row. Clicks on rows 1 to 5 change only the fields below and the shared statics.
     * Apply (id 10) validates them and writes four tables in one transaction. Delete (id 11)
     * clears the source's catch-up data and resets EPG state.
     */
    public static class ArchiveSourceFragment extends BaseGuidedFragment2 {
        /**
         * True while the Apply or Delete button has focus; set in onGuidedActionFocused and
         * cleared after the actions are built.
         */
        public boolean buttonsFocused;
        /**
         * Stored in sources.catchup_type. catchupType is recomputed from it with
         * CatchupType.getInstance wherever the name changes.
         */
        public String catchupTypeName;
        public CatchupType catchupType;
        /**
         * Passed to refreshActions on every resume.
         */
        public int[] focusIds = new int[]{1};
        /**
         * Whole hours. The database keeps seconds, so loading divides by 3600 and saving
         * multiplies by 3600.
         */
        public Long catchupHours;
        public boolean catchupEnabled;
        /**
         * True only for type PO; chooses between two sets of flags in buildSourceActions.
         */
        public boolean isCloud;
        public String sourceType;
        /**
         * template is the source's or type's own rule template; userTemplate is text the user
         * typed. buildSourceActions and the click handler show userTemplate first, and fall back
         * to the type's rule template and then to template.
         */
        public String template;
        public String userTemplate;

        /**
         * Static helper used by the dialog callbacks to rebuild through this fragment.
         */
        public static List getSourceActions(ArchiveSourceFragment af) {
            return af.buildSourceActions();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

            // Everything is reset before reading. The placeholder values are static and may still
            // hold another source's data, and a missing sources or catchup_val row would otherwise
            // leave them in place.
            catchupType = CatchupType.getInstance(catchupTypeName = CatchupType.NO.name());
            catchupHours = 0L;

            template = "";
            userTemplate = "";

            sourceType = "";

            setStreamUrlLink("");
            setStreamUrlHost("");
            setStreamUrlProt("");
            setDomen("");
            setPort("");
            setStreamUrlBase("");
            setStreamUrlBasePath("");
            setStreamUrlBaseExt("");
            setStreamUrlParams("");
            setUtc("");
            setCurrentUtc("");
            setOffset("");
            setOffsetSec("");
            setOffsetMin("");
            setTimestamp("");
            setProgramDurationSec("");
            setProgramDurationMin("");
            setYear("");
            setMonth("");
            setDate("");
            setHour("");
            setMinute("");

            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            Cursor cursor = null;
            db.beginTransactionNonExclusive();
            try {
                // Selects the source by the id from the arguments, concatenated into the SQL as a
                // number.
                cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);

                if (cursor.moveToFirst()) {
                    isCloud = cursor.getString(cursor.getColumnIndex("type")).equals("PO");
                    catchupType = CatchupType.getInstance(catchupTypeName = cursor.getString(cursor.getColumnIndex("catchup_type")));
                    // catchup_time holds seconds; integer division gives whole hours, e.g. 259200
                    // becomes 72 and 5400 becomes 1.
                    catchupHours = cursor.getLong(cursor.getColumnIndex("catchup_time")) / 3600;

                    template = cursor.getString(cursor.getColumnIndex("catchup_template"));
                    userTemplate = cursor.getString(cursor.getColumnIndex("catchup_template_user"));
                    catchupEnabled = cursor.getInt(cursor.getColumnIndex("source_catchup_enable")) == 1;
                    sourceType = cursor.getString(cursor.getColumnIndex("type"));
                }

                cursor.close();

                // At most the first catchup_val row for the source is used; when none exists, the
                // statics stay at the empty strings set above.
                cursor = db.rawQuery("SELECT * FROM catchup_val WHERE id_source=" + getArguments().getLong("id_source"), null);
                if (cursor.moveToFirst()) {
                    setStreamUrlLink(cursor.getString(cursor.getColumnIndex("link")));
                    setStreamUrlHost(cursor.getString(cursor.getColumnIndex("host")));
                    setStreamUrlProt(cursor.getString(cursor.getColumnIndex("prot")));
                    setDomen(cursor.getString(cursor.getColumnIndex("domen")));
                    setPort(cursor.getString(cursor.getColumnIndex("port")));
                    setStreamUrlBase(cursor.getString(cursor.getColumnIndex("base")));
                    setStreamUrlBasePath(cursor.getString(cursor.getColumnIndex("base_path")));
                    setStreamUrlBaseExt(cursor.getString(cursor.getColumnIndex("base_ext")));
                    setStreamUrlParams(cursor.getString(cursor.getColumnIndex("params")));
                    setUtc(cursor.getString(cursor.getColumnIndex("utc")));
                    setCurrentUtc(cursor.getString(cursor.getColumnIndex("current_utc")));
                    setOffset(cursor.getString(cursor.getColumnIndex("offset")));
                    setOffsetSec(cursor.getString(cursor.getColumnIndex("offset_sec")));
                    setOffsetMin(cursor.getString(cursor.getColumnIndex("offset_min")));
                    setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    setProgramDurationSec(cursor.getString(cursor.getColumnIndex("program_duration_sec")));
                    setProgramDurationMin(cursor.getString(cursor.getColumnIndex("program_duration_min")));
                    setYear(cursor.getString(cursor.getColumnIndex("year")));
                    setMonth(cursor.getString(cursor.getColumnIndex("mounth")));
                    setDate(cursor.getString(cursor.getColumnIndex("date")));
                    setHour(cursor.getString(cursor.getColumnIndex("hour")));
                    setMinute(cursor.getString(cursor.getColumnIndex("min")));
                }
                cursor.close();

                // Reads only. On an exception, the fields keep whatever was set before the failing
                // step, and the actions are still built from them.
                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                db.endTransaction();
            }

            // Rows are built only after loading, since their descriptions and enabled states come
            // from the fields just read.
            actions.addAll(buildSourceActions());

            buttonsFocused = false;

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Apply (id 10) is always shown; Delete (id 11) only for a source that was not opened
            // as new.
            actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.apply)).build());
            if (!getArguments().getBoolean("flag_new", false)) {
                actions.add(new GuidedAction.Builder(getActivity()).id(11L).title(getString(R.string.del)).build());
            }
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_catchup);
            // icon_res is always put by newInstance. If it does not resolve to a drawable, the
            // error is logged and the default icon kept.
            if (getArguments() != null && getArguments().containsKey("icon_res")) {
                try {
                    Drawable iconDrawable = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("icon_res"));
                    if (iconDrawable != null) {
                        icon = iconDrawable;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The source name is the title, with the archive description and archive title as the
            // other guidance texts.
            return new GuidanceStylist.Guidance(getArguments().getString("name"), getString(R.string.setting_sources_archive_title_description), getString(R.string.setting_sources_archive_title), icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (handleCommonAction(action)) {
                return;
            }

            Context ctx = getActivity();

            // Available types as two parallel arrays: display names in first, CatchupType values
            // in second, in the same order. The current type's index preselects the picker, and
            // indexOf gives -1 when it is not among them.
            Pair<String[], CatchupType[]> types = CatchupType.getAvailable();
            int catchupOptionIndex;
            try {
                catchupOptionIndex = Arrays.asList(types.second).indexOf(CatchupType.getInstance(catchupTypeName));
            } catch (Exception e) {
                e.printStackTrace();
                catchupOptionIndex = 0;
            }

            switch ((int) action.getId()) {
                case 1:
                    // The toggle dialog starts from the current catchupEnabled value.
                    ToggleDialog toggleDlg = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getResources().getString(R.string.setting_archive_enable_title), getResources().getString(R.string.setting_archive_enable_title_description), getResources().getString(R.string.setting_archive_enable_content_description), R.drawable.ic_guideaction_source_enable, null, catchupEnabled, null);
                    toggleDlg.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int value, Bundle addData) {
                            // The toggle reports 0 for on, so any other value turns catch-up off.
                            // The list is rebuilt because rows 2 to 5 take their enabled state
                            // from this flag.
                            catchupEnabled = (value == 0);
                            setActions(getSourceActions(ArchiveSourceFragment.this));
                        }
                    });


                    ActionIconFragment.add(getFragmentManager(), toggleDlg);
                    break;
                case 2:
                    ToggleDialog catchupDlg = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getResources().getString(R.string.setting_sources_archive_type_title), getResources().getString(R.string.setting_sources_archive_type_title_description), getResources().getString(R.string.setting_sources_archive_type_content_description), R.drawable.ic_guideaction_source_type_catchup, null, types.first, catchupOptionIndex, null);
                    catchupDlg.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int value, Bundle addData) {
                            // value indexes types.second, which lines up with the names in
                            // types.first shown by the dialog.
                            CatchupType catchup = types.second[value];
                            catchupTypeName = catchup.name();
                            catchupType = CatchupType.getInstance(catchupTypeName);
                            // Choosing a type replaces template with that type's default rule
                            // template, which may be empty.
                            template = catchup.getDefaultRuleTemplate();

                            // With no rule template, the user's template survives only for MANUAL;
                            // any other type clears it.
                            if (TextUtils.isEmpty(template)) {
                                if (catchupType != CatchupType.MANUAL)
                                    userTemplate = "";
                            }

                            // DEFAULT with no rule template falls back to the template stored in
                            // the source row. Example: switching from a type with a rule template
                            // back to DEFAULT restores the saved catchup_template.
                            if (TextUtils.isEmpty(template) && catchupType == CatchupType.DEFAULT) {
                                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                                Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);
                                if (cursor.moveToFirst()) {
                                    template = cursor.getString(cursor.getColumnIndex("catchup_template"));
                                }
                                cursor.close();
                            }

                            setActions(getSourceActions(ArchiveSourceFragment.this));
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), catchupDlg);
                    break;
                case 3:
                    // A numeric input prefilled with the current description of row 3, i.e. the
                    // hours shown.
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_archive_time_title), ctx.getString(R.string.setting_sources_archive_time_title_description), "", ctx.getResources().getString(R.string.save), ctx.getResources().getString(R.string.cancel), findActionById(3).getDescription().toString(), InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String title) {
                            try {
                                // Empty, non-numeric or overflowing text becomes 0, which Apply
                                // then refuses with the empty-time message.
                                catchupHours = Long.parseLong(title);
                            } catch (Exception e) {
                                e.printStackTrace();
                                catchupHours = 0L;
                            }


                            // Only row 3 is updated in place; the rest of the list is not rebuilt.
                            findActionById(3).setDescription(catchupHours.toString());
                            notifyActionChanged(findActionPositionById(3));
                        }

                        @Override
                        public boolean validate(String title) {
                            return true;
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case 4:
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_archive_template_title), ctx.getString(R.string.setting_sources_archive_template_title_description), "", ctx.getResources().getString(R.string.save), ctx.getResources().getString(R.string.cancel), findActionById(4).getDescription().toString(), new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String title) {
                            // Trimmed text equal to the current user template changes nothing, not
                            // even the type.
                            if (userTemplate.trim().equals(title.trim())) {
                                return;
                            }

                            userTemplate = title;
                            // Any changed template switches the type to entry 2 of types.second,
                            // the third available type.
                            catchupType = CatchupType.getInstance(catchupTypeName = types.second[2].name());

                            // The list is rebuilt first so rows 4 and 5 exist for the new type
                            // before they are updated below.
                            setActions(getSourceActions(ArchiveSourceFragment.this));

                            findActionById(4).setDescription(userTemplate);
                            notifyActionChanged(findActionPositionById(4));

                            // Row 5 exists only when buildSourceActions added it for this type.
                            if (findActionById(5) == null) {
                                return;
                            }

                            // Effective template: the user's text, else the type's rule template,
                            // else the source template. Example: user text and rule template both
                            // empty gives the source's catchup_template.
                            String customTvTemplate = userTemplate;
                            if (TextUtils.isEmpty(customTvTemplate)) {
                                if (TextUtils.isEmpty(catchupType.getDefaultRuleTemplate())) {
                                    customTvTemplate = template;
                                } else {
                                    customTvTemplate = catchupType.getDefaultRuleTemplate();
                                }
                            }

                            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
                            stylist.setHiddenIds(5);
                            // Row 5 is put in group 13 when no template is in effect, otherwise in
                            // group 8, the same rule buildSourceActions uses.
                            stylist.setActionGroup(TextUtils.isEmpty(customTvTemplate) ? 13 : 8, 5);

                            notifyActionChanged(findActionPositionById(5));
                        }

                        @Override
                        public boolean validate(String template) {
                            return true;
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case 5:

                    // Row 5 opens the placeholder editor on the effective template, chosen with
                    // the same fallback order as row 4.
                    String customTvTemplate = userTemplate;

                    if (TextUtils.isEmpty(customTvTemplate)) {
                        if (TextUtils.isEmpty(catchupType.getDefaultRuleTemplate())) {
                            customTvTemplate = template;
                        } else {
                            customTvTemplate = catchupType.getDefaultRuleTemplate();
                        }
                    }

                    if (!TextUtils.isEmpty(customTvTemplate)) {
                        // The effective template is passed both as the content description and as
                        // the text scanned for placeholders.
                        ArchiveTemplateFragment af = ArchiveTemplateFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getResources().getString(R.string.setting_sources_archive_customval_title), getResources().getString(R.string.setting_sources_archive_customval_title_description), customTvTemplate, R.drawable.ic_guideaction_source_catchup_customval, customTvTemplate);
                        ActionIconFragment.add(getFragmentManager(), af);
                    } else {
                        // Without any template there are no placeholders to edit, so a toast is
                        // shown instead.
                        ToastUtils.showLong(requireContext(), R.string.toast_need_catchup_template);
                    }
                    break;
                case 10:
                    GuidedAction urlAction = findActionById(3);
                    CatchupType customTv = CatchupType.getInstance(catchupTypeName);

                    // Checks run in order, and only the first failing one shows its toast; nothing
                    // is written unless all pass.
                    if (TextUtils.isEmpty(catchupTypeName)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_archive_type);
                    } else if (urlAction != null && catchupHours == 0) {
                        // buildSourceActions always adds row 3, so urlAction is non-null whenever
                        // the list exists and this check applies.
                        ToastUtils.showToast(getActivity(), R.string.empty_archive_time);
                    } else if (urlAction != null && catchupHours > 14 * 24) {
                        // The limit is 14 × 24 = 336 hours: 336 is accepted, 337 is refused.
                        ToastUtils.showToast(getActivity(), R.string.empty_archive_maxtime);
                    } else if (customTv.hasShowedTemplate() && (TextUtils.isEmpty(template) && !catchupType.isCustomORManualTemplate() || catchupType.isCustomORManualTemplate() && TextUtils.isEmpty(userTemplate))) {
                        // Only for types that show a template. A type that is neither custom nor
                        // manual needs the source template; a custom or manual type needs the
                        // user's template. The && binds tighter than ||, which gives exactly these
                        // two cases.
                        ToastUtils.showToast(getActivity(), R.string.empty_archive_template);
                    } else {


                        boolean isNew = getArguments().getBoolean("flag_new");

                        // There is no catch here. If a write throws, endTransaction runs without
                        // setTransactionSuccessful, all four tables roll back together, and the
                        // exception leaves the handler before the EPG and navigation steps.
                        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                        db.beginTransactionNonExclusive();

                        try {
                            ContentValues sourceValues = new ContentValues();
                            sourceValues.put("source_catchup_enable", catchupEnabled ? 1 : 0);
                            sourceValues.put("catchup_type", catchupTypeName);
                            // Hours become seconds, e.g. 48 hours is 172800; the channel and
                            // stream updates below use the same conversion.
                            sourceValues.put("catchup_time", catchupHours * 3600);
                            sourceValues.put("catchup_template", template);
                            sourceValues.put("catchup_template_user", userTemplate);
                            // catchup_edited is set to 1 on every Apply; Delete sets it back to 0.
                            sourceValues.put("catchup_edited", 1);
                            db.update("sources", sourceValues, "id_source='" + getArguments().getLong("id_source") + "'", null);

                            ContentValues channelValues = new ContentValues();
                            channelValues.put("have_archive", catchupEnabled);
                            channelValues.put("archive_past_duration", catchupHours * 3600); // seconds, as the playlist import and the channel store keep it
                            db.update("channels", channelValues, "id_source='" + getArguments().getLong("id_source") + "'", null);

                            ContentValues streamsValues = new ContentValues();
                            streamsValues.put("catchup_type", catchupTypeName);
                            streamsValues.put("catchup_seconds", catchupHours * 3600);
                            streamsValues.put("catchup_enable", catchupEnabled ? 1 : 0);
                            // Streams get the user's template for MANUAL and the source template
                            // for every other type.
                            streamsValues.put("catchup_template_u", catchupType == CatchupType.MANUAL ? userTemplate : template);
                            // Streams are matched through this source's channels with a subquery,
                            // so every stream of every such channel is updated.
                            db.update("streams", streamsValues, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + getArguments().getLong("id_source") + "')", null);

                            ContentValues catchupValues = new ContentValues();
                            catchupValues.put("id_source", getArguments().getLong("id_source"));
                            catchupValues.put("link", getStreamUrlLink());
                            catchupValues.put("host", getStreamUrlHost());
                            catchupValues.put("prot", streamUrlProt);
                            catchupValues.put("domen", getDomen());
                            catchupValues.put("port", getPort());
                            catchupValues.put("base", getStreamUrlBase());
                            catchupValues.put("base_path", getStreamUrlBasePath());
                            catchupValues.put("base_ext", getStreamUrlBaseExt());
                            catchupValues.put("params", getStreamUrlParams());
                            catchupValues.put("utc", getUtc());
                            catchupValues.put("current_utc", getCurrentUtc());
                            catchupValues.put("offset", getOffset());
                            catchupValues.put("offset_sec", getOffsetSec());
                            catchupValues.put("offset_min", getOffsetMin());
                            catchupValues.put("timestamp", getTimestamp());
                            catchupValues.put("program_duration_sec", getProgramDurationSec());
                            catchupValues.put("program_duration_min", getProgramDurationMin());
                            catchupValues.put("year", getYear());
                            catchupValues.put("mounth", getMonth());
                            catchupValues.put("date", getDate());
                            catchupValues.put("hour", getHour());
                            catchupValues.put("min", getMinute());

                            // Upsert: update the existing placeholder row, and insert only when no
                            // row was updated; CONFLICT_IGNORE means a conflicting insert is
                            // skipped rather than thrown.
                            int updCatchupVals = db.update("catchup_val", catchupValues,
                                    "id_source='" + getArguments().getLong("id_source") + "'", null);

                            if (updCatchupVals == 0) {
                                db.insertWithOnConflict("catchup_val", null, catchupValues, SQLiteDatabase.CONFLICT_IGNORE);
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        // Only when the EPG depth is automatic: if the archive now reaches further
                        // back than that depth, all EPG is marked to be parsed again and the
                        // checker is scheduled. The depth is divided by 1000 before the
                        // comparison, e.g. 72 hours is 259200, which is more than 172800000 / 1000
                        // = 172800.
                        if(!PrefHelper.isDepthEpgPeriodManual(ctx)){
                            if(catchupHours*3600>(PrefHelper.getDepthEpgPeriod(ctx)/ 1000)){
                                EpgDatabaseHelper.markAllNeedParse(ctx);
                                EpgCheckerWork.scheduleDelayedWork();
                                // An immediate run is added only when the recent-search value is
                                // an empty collection.
                                if(RecentSearchLiveData.getInstance().getValue().isEmpty()) EpgCheckerWork.scheduleImmediateWork();
                            }

                        }

                        // Channel data is reloaded after the write so the new archive settings
                        // take effect in the channel list.
                        ChannelsLiveData.getInstance().refreshChannels();

                        // Goes back to the list, which rebuilds itself in onResume; with no back
                        // stack, the activity is finished instead.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }


                    }
                    break;
                case 11:
                    // Delete clears catch-up from the source row, its channels and streams and
                    // removes its placeholder row in one transaction, then resets last_modifed in
                    // the EPG database.
                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                    db.beginTransactionNonExclusive();
                    try {
                        ContentValues sourceValues = new ContentValues();
                        // last_modifed is reset to 0 on the source row along with the catch-up
                        // columns.
                        sourceValues.put("last_modifed", 0);
                        sourceValues.put("catchup_type", "");
                        sourceValues.put("catchup_time", 0);
                        sourceValues.put("catchup_template", "");
                        sourceValues.put("catchup_edited", 0);
                        db.update("sources", sourceValues, "id_source=" + getArguments().getLong("id_source"), null);

                        ContentValues channelValues = new ContentValues();
                        channelValues.put("have_archive", 0);
                        channelValues.put("archive_past_duration", 0);
                        db.update("channels", channelValues, "id_source=" + getArguments().getLong("id_source"), null);

                        ContentValues streamsValues = new ContentValues();
                        streamsValues.put("catchup_type", "");
                        streamsValues.put("catchup_seconds", 0);
                        db.update("streams", streamsValues, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + getArguments().getLong("id_source") + "')", null);

                        db.delete("catchup_val", "id_source=" + getArguments().getLong("id_source"), null);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                    // The EPG data lives in a separate database with its own transaction, which
                    // runs after the first has committed.
                    SQLiteDatabase epgDB = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();
                    epgDB.beginTransactionNonExclusive();
                    try {
                        // Resets last_modifed for every row in epgsources, not only for this
                        // source.
                        epgDB.execSQL("UPDATE epgsources SET last_modifed=0");
                        epgDB.setTransactionSuccessful();
                    } finally {
                        epgDB.endTransaction();
                    }

                    // With an automatic EPG depth, old programs are trimmed against a time
                    // obtained through NetworkTimeTask, passed to the callback as localTime.
                    if(!PrefHelper.isDepthEpgPeriodManual(ctx)) {
                        NetworkTimeTask.start(localTime -> {
                            EpgDatabaseHelper.trimPrograms(ctx,localTime);
                        });
                    }

                    ChannelsLiveData.getInstance().refreshChannels();
                    // Returns to the list, whose onResume rebuilds it without the deleted
                    // settings.
                    getFragmentManager().popBackStack();
                    break;
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            // Only the two button ids 10 and 11 set the flag; focusing any row clears it.
            buttonsFocused = id == 10L || id == 11L;
        }

        @Override
        public void onResume() {
            super.onResume();

            String url = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(url)) {
                // The logo URL from the arguments is loaded into the guidance icon view on every
                // resume, replacing the icon set in onCreateGuidance.
                ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
            }

            // focusIds holds id 1, which is passed to refreshActions on each resume.
            refreshActions(focusIds);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_archive_content_description);

            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            // Re-reads type and URL, so sourceType is refreshed even if onCreateActions read
            // nothing; with no row, sourceType and url keep their previous values.
            Cursor cursor = db.rawQuery("SELECT type, url FROM sources WHERE id_source=" + getArguments().getLong("id_source"), null);
            String url = "";
            if (cursor.moveToFirst()) {
                sourceType = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();

            boolean isEnabled = false;
            // PB, PO and P each have their own flag; any other type leaves the subtitle unset.
            if (sourceType.equals("PB")) {
                isEnabled = AppConfig.isBasicUrlRuleEnabled();
            } else if (sourceType.equals("PO")) {
                isEnabled = AppConfig.isProUrlRuleEnabled();
            } else if (sourceType.equals("P")) {
                isEnabled = AppConfig.isLongUrlRuleEnabled();
            }

            if (isEnabled)
                setSubtitle(url);
        }

        /**
         * Rebuilds every row from the in-memory fields. Rows 2 and 3 are always present. Row 1
         * (enable) depends on a visibility flag, row 4 (template) on a flag and the type, and row
         * 5 (custom values) on the type alone. Rows 2 to 5 are enabled only while catch-up is on.
         */
        public final List<GuidedAction> buildSourceActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(8);
            stylist.setActionGroup(1, 3, 4);

            Context ctx = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(ctx));
            actions.add(ApplicationBase.createBackAction(ctx));

            boolean isNew = getArguments().getBoolean("flag_new");

            // Cloud sources (PO) use one set of flags and all others another set; new-or-cloud
            // versus existing-non-cloud picks the visibility and enable flags.
            boolean enableSourcePage = isCloud ? AppConfig.isPremiumEnabledForSource() : AppConfig.isProEnabledForSource();
            boolean enableSubActions = isCloud ? AppConfig2.isLongSourceEnabled() : AppConfig2.isProSourceEnabled();
            boolean visibleEnable = (!isNew && !isCloud) ? AppConfig.isBasicVisibleForSource() : AppConfig.isVisibleForSourceEdit();
            boolean visibleSubEnable = (!isNew && !isCloud) ? AppConfig2.isBasicSubVisible() : AppConfig2.isSubVisibleForSourceEdit();
            boolean enable = (!isNew && !isCloud) ? AppConfig.isBasicEnabledForSource() : AppConfig.isEnabledForSourceEdit();

            // For PB sources, all five flags are replaced by their own settings, whatever was
            // chosen above.
            if (sourceType.equals("PB")) {
                enableSourcePage = AppConfig.isBasicFlagOne();
                enableSubActions = AppConfig2.isBasicFlagTwo();
                visibleEnable = AppConfig.isBasicFlagThree();
                visibleSubEnable = AppConfig2.isBasicFlagFour();
                enable = AppConfig.isBasicFlagFive();
            }

            if (visibleEnable) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_archive_enable_title))
                        .description(getString(catchupEnabled ? R.string.on : R.string.off))
                        .enabled(enable).build()
                );

                // The stylist state for row 1 comes from a separate visibility flag, not from the
                // builder's enabled(enable).
                stylist.setActionEnabled(1, visibleSubEnable);
            }

            actions.add(new GuidedAction.Builder(ctx)
                    .id(2)
                    .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_type_catchup))
                    .title(getResources().getString(R.string.setting_sources_archive_type_title))
                    .description(CatchupType.getNormilizeName(catchupTypeName))
                    .enabled(catchupEnabled)
                    .build()
            );

            // Recomputed here so rebuilds after a type change use the current name for the rows
            // below.
            catchupType = CatchupType.getInstance(catchupTypeName);

            actions.add(new GuidedAction.Builder(ctx)
                    .id(3)
                    .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_period))
                    .title(getResources().getString(R.string.setting_sources_archive_time_title))
                    .description(catchupHours == null ? "0" : catchupHours.toString())
                    .enabled(catchupEnabled)
                    .build());

            // The template row needs both the page flag and a type that shows a template; its text
            // is the effective template, in the same fallback order as elsewhere.
            if (enableSourcePage && catchupType.hasShowedTemplate()) {
                String customTvTemplate = userTemplate;

                if (TextUtils.isEmpty(customTvTemplate)) {
                    if (TextUtils.isEmpty(catchupType.getDefaultRuleTemplate())) {
                        customTvTemplate = template;
                    } else {
                        customTvTemplate = catchupType.getDefaultRuleTemplate();
                    }
                }

                actions.add(new GuidedAction.Builder(ctx)
                        .id(4)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_template))
                        .title(getResources().getString(R.string.setting_sources_archive_template_title))
                        .description(customTvTemplate)
                        .enabled(catchupEnabled)
                        .build()
                );

                // Targets id 1, so whenever the template row is added, the enable row's stylist
                // state becomes enableSubActions instead of visibleSubEnable.
                stylist.setActionEnabled(1, enableSubActions);
            }


            // Row 5 is offered for types that have an archive but no manual template; the page
            // flags do not affect it.
            if (!catchupType.isManualTemplate() && catchupType.hasArchive()) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_catchup_customval))
                        .title(getResources().getString(R.string.setting_sources_archive_customval_title))
                        .description(getResources().getString(R.string.setting_sources_archive_customval_title_description))
                        .enabled(catchupEnabled)
                        .build()
                );

                String customTvTemplate = userTemplate;

                if (TextUtils.isEmpty(customTvTemplate)) {
                    if (TextUtils.isEmpty(catchupType.getDefaultRuleTemplate())) {
                        customTvTemplate = template;
                    } else {
                        customTvTemplate = catchupType.getDefaultRuleTemplate();
                    }
                }

                // With no effective template, row 5 is put in group 13; the template dialog's
                // callback assigns 8 or 13 by the same test.
                if (TextUtils.isEmpty(customTvTemplate))
                    stylist.setActionGroup(13, 5);

            }

            return actions;
        }

        /**
         * Packs everything the screen needs into arguments: the source id is used by every query,
         * flag_new controls the Delete button and the flag set, and logo_url and icon_res are used
         * by onResume and onCreateGuidance.
         */
        public static ArchiveSourceFragment newInstance(Long id, String name, boolean isNew, String logoUrl, int iconRes) {
            ArchiveSourceFragment dlg = new ArchiveSourceFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("id_source", id);
            bundle.putString("name", name);
            bundle.putBoolean("flag_new", isNew);
            bundle.putString("logo_url", logoUrl);
            bundle.putInt("icon_res", iconRes);
            dlg.setArguments(bundle);
            return dlg;
        }

    }
}

/*
 * Keeps the EPG SQLite database and the static helpers that read, write and clean it. A single
 * lazily created helper creates five tables: epgsources, crosschannels, channels, programs and
 * multidata. Programs and channels point by id_multidata to groups of multidata rows, and the
 * builder methods turn parsed objects into ContentValues for those tables. rebuildCrossChannels
 * derives '*' rows that tie each channel uid to a source channel id, and trimPrograms deletes
 * every program without such a row, so the rebuild has to run before a trim. Source deletes and
 * parse flags are written to both this database and the one from BaseDbHelper, and nextId shares a
 * cached counter with clearEpgCache.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;
import team.anterra.player.epg.works.EpgCheckerWork;

/**
 * Implementing BaseColumns brings in the _ID constant ("_id") that is used as the primary key
 * column of every table except epgsources, which spells "_id" out.
 */
public class EpgDatabaseHelper extends SQLiteOpenHelper implements BaseColumns {

    /**
     * When this number is higher than the version stored in the database file, opening the
     * database runs onUpgrade, so schema changes must raise it.
     */
    public static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "epg.db";
    public static final String TABLE_EPGSOURCES = "epgsources";
    public static final String TABLE_CROSSCHANNELS = "crosschannels";
    public static final String TABLE_PROGRAMS = "programs";
    public static final String TABLE_CHANNELS = "channels";
    public static final String TABLE_MULTIDATA = "multidata";

    /**
     * The shared helper that every static method reaches through getInstance; it stays null until
     * the first call.
     */
    public static EpgDatabaseHelper instance;
    /**
     * Last id handed out by nextId; null means it has not been read from the database yet.
     */
    public static Long lastId;

    /**
     * Synchronized so that two threads starting together cannot build two helpers over one file,
     * and the application context is kept so the singleton does not hold a shorter-lived context.
     */
    public synchronized static EpgDatabaseHelper getInstance(Context context) {
        if (instance == null) instance = new EpgDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    public EpgDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA temp_store = MEMORY;");
        db.execSQL("PRAGMA foreign_keys=ON;");
        db.execSQL("PRAGMA cache_size = 100000;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Takes no notice of oldVersion and newVersion and tries to add every later epgsources column
     * on every upgrade. A column that already exists makes ALTER TABLE fail, execSafe swallows
     * that error, and the remaining statements still run. Only epgsources gains columns here; the
     * other tables keep the shape createTables gave them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "id_list"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "id_visual"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", TABLE_EPGSOURCES, "source_catchup_enable"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "catchup_enable"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "catchup_host"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "catchup_type"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "catchup_template"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "catchup_time"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "mode_tvgid"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "internal_sources"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "useragent_items"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s TEXT DEFAULT ''", TABLE_EPGSOURCES, "useragent_items_fromsource"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "content_lastmodified"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", TABLE_EPGSOURCES, "content_length"));
        execSafe(db, String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 1", TABLE_EPGSOURCES, "need_parse"));
    }

    /**
     * Runs one statement and prints any exception rather than throwing it, for statements whose
     * failure is expected or allowed, such as adding a column that is already there.
     */
    public void execSafe(SQLiteDatabase db, String query) {

        try {
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meant for an empty database, as onCreate calls it. The CREATE INDEX and CREATE TRIGGER
     * statements have no IF NOT EXISTS, so running them a second time throws. Only the epgsources
     * table goes through execSafe. In its template the placeholders pair up with the name list by
     * position (31 names after the table), so a new column needs both a new "%s" line and a new
     * name at the same position, plus a matching ALTER in onUpgrade.
     */
    public void createTables(SQLiteDatabase db) {

        // EPG SOURCES
        execSafe(db, String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " + // id_list
                        "%s INTEGER DEFAULT 0, " + // id_visual
                        "%s TEXT DEFAULT ''," + // type
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s INTEGER DEFAULT 0, " +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," + // url
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 1," +
                        "%s INTEGER DEFAULT 1," +
                        "%s INTEGER DEFAULT 1," +
                        "%s INTEGER DEFAULT 1," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 1" +
                        ")",
                TABLE_EPGSOURCES,
                "id_epgsource",
                "id_list",
                "id_visual",
                "type",
                "priority",
                "visible",
                "enable",
                "name",
                "url",
                "login",
                "password",
                "typeapi",
                "refreshDescription",
                "logo",
                "badge",
                "last_modifed",
                "isuse",
                "isuse_logo",
                "source_catchup_enable",
                "catchup_enable",
                "catchup_host",
                "catchup_type",
                "catchup_template",
                "catchup_time",
                "mode_tvgid",
                "internal_sources",
                "useragent_items",
                "useragent_items_fromsource",
                "content_lastmodified",
                "content_length",
                "need_parse"));
        // Most source deletes and updates in this file filter epgsources on id_epgsource.
        db.execSQL("CREATE INDEX idx_epgsources_id_epgsource ON " + TABLE_EPGSOURCES + "(id_epgsource)");

        // CROSSCHANNELS
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0)",
                TABLE_CROSSCHANNELS,
                _ID,
                "uid_channel",
                "id_epgsource",
                "field_type",
                "value",
                "archive_time"));
        // Each crosschannels row ties a channel uid to a source. In this file field_type is 'I' or
        // 'N' for rows that rebuildCrossChannels reads and '*' for the rows it derives. Every
        // column that the rebuild and the trim filter or join on has an index.
        db.execSQL("CREATE INDEX idx_crosschannels_uidchannel ON " + TABLE_CROSSCHANNELS + "(uid_channel)");
        db.execSQL("CREATE INDEX idx_crosschannels_idepgsource ON " + TABLE_CROSSCHANNELS + "(id_epgsource)");
        db.execSQL("CREATE INDEX idx_crosschannels_fieldtype ON " + TABLE_CROSSCHANNELS + "(field_type)");
        db.execSQL("CREATE INDEX idx_crosschannels_value ON " + TABLE_CROSSCHANNELS + "(value)");

        // CHANNELS
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT '')",
                TABLE_CHANNELS,
                _ID,
                "id_epgsource",
                "id_epgchannel",
                "id_multidata",
                "icon"));
        // A channels row owns one multidata group through id_multidata, and id_epgchannel is the
        // text id that programs and '*' cross-channel values refer to.
        db.execSQL("CREATE INDEX idx_channels_idepgsource ON " + TABLE_CHANNELS + "(id_epgsource)");
        db.execSQL("CREATE INDEX idx_channels_idepgchanels ON " + TABLE_CHANNELS + "(id_epgchannel)");
        db.execSQL("CREATE INDEX idx_channels_idmultidata ON " + TABLE_CHANNELS + "(id_multidata)");
        // When a channel row is deleted, every multidata row with the same id_multidata is deleted
        // with it, so no single delete elsewhere can leave a channel's attributes behind. The
        // trigger runs once per deleted row.
        db.execSQL("CREATE TRIGGER delete_channels BEFORE DELETE ON " + TABLE_CHANNELS + " FOR EACH ROW BEGIN DELETE FROM " + TABLE_MULTIDATA + " WHERE id_multidata=OLD.id_multidata; END");

        // PROGRAMS
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0)",
                TABLE_PROGRAMS,
                _ID,
                "id_epgsource",
                "id_epgchannel",
                "id_multidata",
                "time_start",
                "time_end"));
        // The indexes below serve the deletes by source and channel and the time range checks in
        // trimPrograms.
        db.execSQL("CREATE INDEX idx_programs_id_epgsource ON " + TABLE_PROGRAMS + "(id_epgsource)");
        db.execSQL("CREATE INDEX idx_programs_id_epgchannel ON " + TABLE_PROGRAMS + "(id_epgchannel)");
        db.execSQL("CREATE INDEX idx_programs_id_multidata ON " + TABLE_PROGRAMS + "(id_multidata)");
        db.execSQL("CREATE INDEX idx_programs_time_start ON " + TABLE_PROGRAMS + "(time_start)");
        db.execSQL("CREATE INDEX idx_programs_time_end ON " + TABLE_PROGRAMS + "(time_end)");
        // This compound index follows the trim join order: source, then channel, then the time_end
        // comparison.
        db.execSQL("CREATE INDEX idx_programs_opt1 on programs (id_epgsource ASC, id_epgchannel ASC, time_end ASC)");
        // Deleting a program deletes its multidata group as well, so trimPrograms and clearAll
        // also remove program attributes.
        db.execSQL("CREATE TRIGGER delete_programs BEFORE DELETE ON " + TABLE_PROGRAMS + " FOR EACH ROW BEGIN DELETE FROM " + TABLE_MULTIDATA + " WHERE id_multidata=OLD.id_multidata; END");

        // MULTIDATA
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s INTEGER DEFAULT 0," +
                        "%s INTEGER DEFAULT 0," +
                        "%s TEXT DEFAULT ''," +
                        "%s TEXT DEFAULT '')",
                TABLE_MULTIDATA,
                _ID,
                "id_multidata",
                "field_type",
                "language",
                "value"));
        // Many multidata rows share one id_multidata, one row for each (field_type, language,
        // value). The value index serves the cr.value=md.value join in rebuildCrossChannels.
        db.execSQL("CREATE INDEX idx_multidata_id ON " + TABLE_MULTIDATA + " (id_multidata)");
        db.execSQL("CREATE INDEX idx_multidata_fieldtype ON " + TABLE_MULTIDATA + " (field_type)");
        db.execSQL("CREATE INDEX idx_multidata_value ON " + TABLE_MULTIDATA + " (value)");
    }

    // Check if the DVB EPG-source exists
    public static boolean isInDb(Context context) {
        // Looks up the source with id 2147483647 (Integer.MAX_VALUE), the same id that
        // buildChannelPrefix marks "[DVB]". Any exception gives false.
        boolean has_source = false;
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor query = null;
        try {
            query = db.rawQuery("SELECT _id FROM " + EpgDatabaseHelper.TABLE_EPGSOURCES + " WHERE id_epgsource=?", new String[] {
                    String.valueOf(2147483647)
            });
            if (query.moveToFirst()) has_source = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null && !query.isClosed()) query.close();
        }
        return has_source;
    }

    /**
     * Deletes the source row and every row whose id_list holds that id. The id goes inside quotes,
     * and the INTEGER column affinity turns '5' back into 5 for the comparison, while a null id
     * becomes 'null' and matches nothing. Channels and programs of the source stay until clearAll
     * removes rows whose source no longer exists.
     */
    public static void deleteSourceById(Context context, Long id_source) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            db.delete(EpgDatabaseHelper.TABLE_EPGSOURCES, "id_epgsource='" + id_source + "'", null);
            db.delete(EpgDatabaseHelper.TABLE_EPGSOURCES, "id_list='" + id_source + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url skips all deletes, and a null url throws at isEmpty. The EPG database and the
     * other database each have their own try, so a failure in the first still lets sources and
     * download_checker be cleaned.
     */
    public static void deleteSourcesByUrl(Context context, String url) {
        if (!url.isEmpty()) {
            try {
                EpgDatabaseHelper.getInstance(context).getWritableDatabase().delete(EpgDatabaseHelper.TABLE_EPGSOURCES, "url=?", new String[] {
                        url });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
                db.delete("sources", "url=?", new String[] { url });
                db.delete("download_checker", "url=?", new String[] { url });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The three deletes run in one transaction: an exception before setTransactionSuccessful rolls
     * all of them back and is only printed. A null url becomes the text "null" through
     * String.valueOf.
     */
    public static void deleteSourceByUrlOrId(Context context, String url, Long id) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.delete("epgsources", "url=?", new String[] { String.valueOf(url) });
            db.delete("epgsources", "id_epgsource='" + id + "'", null);
            db.delete("epgsources", "id_list='" + id + "'", null);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static boolean hasSourceByUrl(Context context, String url) {
        boolean has_source = false;

        StringBuilder verification = new StringBuilder();
        verification.append("url=" + DatabaseUtils.sqlEscapeString(String.valueOf(url)));
        if (AppUtils.isLocalPath(url)) {
            verification.append(" or url=" + DatabaseUtils.sqlEscapeString(url.contains("//www.") ? url.replace("//www.", "//") : url.replace("//", "//www.")));
        }

        Cursor query = null;
        try {
            query = context.getContentResolver().query(EPGContentProvider.epgSourcesUri, null, verification.toString(), null, null);
            if (query.moveToFirst()) has_source = true;
            // The first cursor is closed here because the variable is then reused, and finally
            // only sees the second cursor.
            query.close();

            query = context.getContentResolver().query(BaseContentProvider.sourcesUri, null, verification.toString(), null, null);
            if (query.moveToFirst()) has_source = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null && !query.isClosed()) query.close();
        }
        return has_source;
    }

    /**
     * Handles two levels under the given url and does not delete the url's own row. For each child
     * source (a row whose id_list is the id_source of the url's row) it deletes the child by url
     * in both databases, deletes its epg_<id>.gz file and the EPG sources bound to its id. It then
     * does the url and file deletes for that child's own children. Deeper levels are not visited.
     * An empty url does nothing.
     */
    public static void deleteLinkedSources(Context context, String url) {

        if (!url.isEmpty()) {
            SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
            db.beginTransactionNonExclusive();
            Cursor query = null;
            Cursor subquery = null;
            try {
                query = db.rawQuery(buildLinkedSourcesQuery(url), null);
                query.moveToFirst();
                while (!query.isAfterLast()) {
                    deleteSourcesByUrl(context, query.getString(0));
                    // The cached file name comes from column 1 (id_source) of
                    // buildLinkedSourcesQuery, e.g. id 12 gives "epg_12.gz".
                    FileStore.deleteFile("epg_" + query.getString(1) + ".gz");

                    // Delete EPG sources bound to this source id
                    SQLiteDatabase edb = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
                    edb.delete(EpgDatabaseHelper.TABLE_EPGSOURCES, "id_list='" + query.getString(1) + "'", null);
                    edb.delete(EpgDatabaseHelper.TABLE_EPGSOURCES, "id_epgsource='" + query.getString(1) + "'", null);

                    // One subquery cursor is opened for each child and closed at the end of that
                    // pass; finally closes whichever cursor an exception left open.
                    subquery = db.rawQuery(buildLinkedSourcesQuery(query.getString(0)), null);
                    subquery.moveToFirst();
                    while (!subquery.isAfterLast()) {
                        deleteSourcesByUrl(context, subquery.getString(0));
                        FileStore.deleteFile("epg_" + subquery.getString(1) + ".gz");
                        subquery.moveToNext();
                    }
                    subquery.close();
                    query.moveToNext();
                }
                query.close();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (query != null && !query.isClosed()) query.close();
                if (subquery != null && !subquery.isClosed()) subquery.close();
            }
        }
    }

    /**
     * Returns url (column 0) and id_source (column 1) of every sources row whose id_list equals
     * the id_source of a row with the given url. Callers read the columns by those positions.
     * sqlEscapeString quotes the url and doubles any single quotes in it.
     */
    public static String buildLinkedSourcesQuery(String url) {
        return "SELECT url, id_source FROM sources WHERE id_list IN (SELECT id_source FROM sources WHERE url=" + DatabaseUtils.sqlEscapeString(String.valueOf(url)) + ")";
    }

    // Getting generated unique ID
    public static synchronized Long nextId(Context context) {
        // The first call loads the highest multidata id through the provider and later calls only
        // add one in memory. Because the method is synchronized, concurrent callers get different
        // ids: with a highest id of 500 the calls return 501, then 502.
        if (lastId == null) {
            Cursor query = null;
            try {
                query = context.getContentResolver().query(EPGContentProvider.multidataMaxIdUri, null, null, null, null);
                while (query.moveToFirst()) {
                    lastId = query.getLong(0);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (query != null && !query.isClosed()) query.close();
            }
        }
        return (lastId = lastId + 1);
    }

    // Dropping the cached last ID, so that the next one is read again from the database
    public static synchronized void clearEpgCache(Context context) {
        // It holds the same class lock as nextId, so the reset never falls between that method's
        // read and its increment. The context argument is not used.
        lastId = null;
    }

    // Opening the database creates or upgrades its tables when needed
    public static void checkTables(Context context) {
        // getWritableDatabase runs onConfigure and then onCreate or onUpgrade as needed. The
        // returned handle is discarded here.
        EpgDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    // Building program values
    public static ContentValues buildEpgProgramValues(EpgProgram item) {

        // Keys must match the programs column names in createTables. id_multidata takes the entry
        // id, so this row and the rows from buildEntryValues for the same item share one multidata
        // group.
        ContentValues values = new ContentValues();

        values.put("id_epgsource", item.getSourceId());
        values.put("id_multidata", item.getEntryId());
        values.put("id_epgchannel", item.getChannelId());
        values.put("time_start", item.getStartTime());
        values.put("time_end", item.getEndTime());

        return values;
    }

    // Building multidata from EpgProgram
    public static ArrayList<ContentValues> buildEntryValues(EpgProgram item) {

        // Every attribute collection of the program becomes multidata rows under the entry id, and
        // each collection supplies its own field type. The overload of buildMultidataValues is
        // picked by each field's declared type. An attribute missing from this list is never
        // stored.
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        Long id_multidata = item.getEntryId();

        values.addAll(buildMultidataValues(id_multidata, item.voices));
        values.addAll(buildMultidataValues(id_multidata, item.altTitle));
        values.addAll(buildMultidataValues(id_multidata, item.programTitle));
        values.addAll(buildMultidataValues(id_multidata, item.writers));
        values.addAll(buildMultidataValues(id_multidata, item.tags));
        values.addAll(buildMultidataValues(id_multidata, item.categories));
        values.addAll(buildMultidataValues(id_multidata, item.sources));
        values.addAll(buildMultidataValues(id_multidata, item.posters));
        values.addAll(buildMultidataValues(id_multidata, item.composers));
        values.addAll(buildMultidataValues(id_multidata, item.plot));
        values.addAll(buildMultidataValues(id_multidata, item.awards));
        values.addAll(buildMultidataValues(id_multidata, item.quotes));
        values.addAll(buildMultidataValues(id_multidata, item.genres));
        values.addAll(buildMultidataValues(id_multidata, item.studioInfo));
        values.addAll(buildMultidataValues(id_multidata, item.newFlag));
        values.addAll(buildMultidataValues(id_multidata, item.rating));
        values.addAll(buildMultidataValues(id_multidata, item.liveFlag));

        values.addAll(buildMultidataValues(id_multidata, item.durationValue));
        values.addAll(buildMultidataValues(id_multidata, item.languages));
        values.addAll(buildMultidataValues(id_multidata, item.producers));
        values.addAll(buildMultidataValues(id_multidata, item.links));
        values.addAll(buildMultidataValues(id_multidata, item.actors));
        values.addAll(buildMultidataValues(id_multidata, item.ratingSource));

        values.addAll(buildMultidataValues(id_multidata, item.title));
        values.addAll(buildMultidataValues(id_multidata, item.notice));
        values.addAll(buildMultidataValues(id_multidata, item.subtitles));
        values.addAll(buildMultidataValues(id_multidata, item.newFlagDefault));
        values.addAll(buildMultidataValues(id_multidata, item.ageHint));
        values.addAll(buildMultidataValues(id_multidata, item.countries));
        values.addAll(buildMultidataValues(id_multidata, item.kinopoiskRating));
        values.addAll(buildMultidataValues(id_multidata, item.imdbRating));
        values.addAll(buildMultidataValues(id_multidata, item.keywords));

        values.addAll(buildMultidataValues(id_multidata, item.episode));
        values.addAll(buildMultidataValues(id_multidata, item.season));
        values.addAll(buildMultidataValues(id_multidata, item.runtime));
        values.addAll(buildMultidataValues(id_multidata, item.trivia));
        values.addAll(buildMultidataValues(id_multidata, item.mistakes));
        values.addAll(buildMultidataValues(id_multidata, item.network));
        values.addAll(buildMultidataValues(id_multidata, item.scenarists));
        values.addAll(buildMultidataValues(id_multidata, item.artists));

        return values;
    }

    // Building channel values
    public static ContentValues buildChannelValues(Channel4 item) {
        // The row's id_multidata has to match the id that buildChannelsValues uses, so the channel
        // and its params meet in one multidata group.
        ContentValues values = new ContentValues();
        values.put("id_epgsource", item.getSourceId());
        values.put("id_epgchannel", item.getChannelId());
        values.put("id_multidata", item.getMultidataId());
        values.put("icon", item.getIcon());
        return values;
    }

    public static ArrayList<ContentValues> buildChannelsValues(Channel4 item) {
        // The channel's params become multidata rows under its multidata id. Only rows with field
        // type 1 take part in the value match of rebuildCrossChannels.
        ArrayList<ContentValues> values = new ArrayList<ContentValues>();
        values.addAll(buildMultidataValues(item.getMultidataId(), item.getParams()));
        return values;
    }

    // Building cross-channel values
    public static ContentValues makeValues(Long id_source, Long uid_channel, String field_type, String value, Long archive_time) {

        // Builds one crosschannels row. Its field_type decides how rebuildCrossChannels uses it:
        // 'I' rows are copied, 'N' rows are matched against multidata values, and archive_time is
        // carried unchanged into the derived '*' rows.
        ContentValues values = new ContentValues();
        values.put("id_epgsource", id_source);
        values.put("uid_channel", uid_channel);
        values.put("field_type", field_type);
        values.put("value", value);
        values.put("archive_time", archive_time);

        return values;
    }

    public static void rebuildCrossChannels(Context context) {
        // Removes all '*' rows through the content provider first. That delete is not part of the
        // transaction below.
        deleteByFieldType(context, "*");

        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // One INSERT...SELECT with three branches. First, 'I' rows tied to a source are copied
            // as '*'. Second, 'N' rows whose value equals a multidata value of field type 1
            // produce the owning channel's source and its id_epgchannel. Third, 'I' rows with
            // source 0 are crossed with every epgsources row: one such row and three sources give
            // three '*' rows. UNION removes duplicate rows across the branches. There is no catch,
            // so an error rolls back and reaches the caller.
            db.execSQL("INSERT INTO " + TABLE_CROSSCHANNELS + " (uid_channel, id_epgsource, field_type, value, archive_time) " +
                    "SELECT cr.uid_channel, cr.id_epgsource, '*', cr.value, cr.archive_time " +
                    "FROM " + TABLE_CROSSCHANNELS + " cr " +
                    "WHERE cr.field_type='I' AND id_epgsource<>0 " +
                    "" +
                    "UNION " +
                    "" +
                    "SELECT cr.uid_channel, c.id_epgsource, '*', c.id_epgchannel, cr.archive_time " +
                    "FROM " + TABLE_MULTIDATA + " md, " + TABLE_CROSSCHANNELS + " cr, " + TABLE_CHANNELS + " c " +
                    "WHERE md.field_type=1 AND cr.field_type='N' AND cr.value=md.value AND c.id_multidata=md.id_multidata  " +
                    "" +
                    "UNION " +
                    "" +
                    "SELECT cr.uid_channel, e.id_epgsource, '*', cr.value, cr.archive_time " +
                    "FROM " + TABLE_CROSSCHANNELS + " cr, " + TABLE_EPGSOURCES + " e " +
                    "WHERE cr.field_type='I' AND cr.id_epgsource=0");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Cross-channels while adding new source
    public static void rebuildCrossChannels(Context context, Long id_epgsource) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Runs the same three branches limited to one source and does not delete that source's
            // existing '*' rows first. Callers clear them, for example with
            // deleteByFieldTypeForSource, or the rows repeat, because UNION removes duplicates
            // only within this one statement.
            db.execSQL(String.format("INSERT INTO " + TABLE_CROSSCHANNELS + " (uid_channel, id_epgsource, field_type, value, archive_time) " +
                    "SELECT cr.uid_channel, cr.id_epgsource, '*', cr.value, cr.archive_time " +
                    "FROM " + TABLE_CROSSCHANNELS + " cr " +
                    "WHERE cr.field_type='I' AND cr.id_epgsource=%s " +
                    "" +
                    "UNION " +
                    "" +
                    "SELECT cr.uid_channel, c.id_epgsource, '*', c.id_epgchannel, cr.archive_time " +
                    "FROM " + TABLE_MULTIDATA + " md, " + TABLE_CROSSCHANNELS + " cr, " + TABLE_CHANNELS + " c " +
                    "WHERE md.field_type=1 AND cr.field_type='N' AND " +
                    "cr.value=md.value AND c.id_multidata=md.id_multidata AND c.id_epgsource=%s " +
                    "" +
                    "UNION " +
                    "" +
                    "SELECT cr.uid_channel, e.id_epgsource, '*', cr.value, cr.archive_time " +
                    "FROM " + TABLE_CROSSCHANNELS + " cr, " + TABLE_EPGSOURCES + " e " +
                    "WHERE cr.field_type='I' AND cr.id_epgsource=0 AND e.id_epgsource=%s",
                    id_epgsource.toString(), id_epgsource.toString(), id_epgsource.toString()));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Trimming outdated programs
    public static void trimPrograms(Context context, long time) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Multidata rows that no program or channel references any more are deleted first.
            db.execSQL("DELETE FROM " + TABLE_MULTIDATA + " WHERE id_multidata" +
                    " not in (SELECT id_multidata from " + TABLE_PROGRAMS + " UNION SELECT id_multidata from " + TABLE_CHANNELS + ")");

            // The trim window is in milliseconds, since the period is compared with the catch-up
            // duration in seconds times 1000. Without a match below, it is the larger of the two,
            // the same as "bybigger". "bycatchup" uses the duration only, "bysmaller" the smaller
            // value and "byperiod" the period only. Example: a period of 86400000 and a duration
            // of 259200 s give 259200000; "bysmaller" then keeps 86400000.
            long trim_time = Math.max(PrefHelper.getDepthEpgPeriod(context), (ChannelsLiveData.getInstance().getDurationSeconds() * 1000L));
            if (PrefHelper.getDepthEpgPastPriority(ApplicationBase.getAppContext()).equalsIgnoreCase("bycatchup")) {
                trim_time = ChannelsLiveData.getInstance().getDurationSeconds() * 1000L;
            } else if (PrefHelper.getDepthEpgPastPriority(ApplicationBase.getAppContext()).equalsIgnoreCase("bybigger")) {
                trim_time = Math.max(PrefHelper.getDepthEpgPeriod(context), (ChannelsLiveData.getInstance().getDurationSeconds() * 1000L));
            } else if (PrefHelper.getDepthEpgPastPriority(ApplicationBase.getAppContext()).equalsIgnoreCase("bysmaller")) {
                trim_time = Math.min(PrefHelper.getDepthEpgPeriod(context), (ChannelsLiveData.getInstance().getDurationSeconds() * 1000L));
            } else if (PrefHelper.getDepthEpgPastPriority(ApplicationBase.getAppContext()).equalsIgnoreCase("byperiod")) {
                trim_time = PrefHelper.getDepthEpgPeriod(context);
            }

            // Deletes programs of mapped channels that end before time minus the window, so time
            // must be in milliseconds too. With the window of 86400000 above, programs ending more
            // than a day before time go.
            db.execSQL("DELETE FROM " + TABLE_PROGRAMS + " WHERE _id in (SELECT p._id FROM " + TABLE_PROGRAMS + " p, " + TABLE_CROSSCHANNELS + " cr WHERE " +
                    "p.id_epgsource=cr.id_epgsource " +
                    "AND cr.field_type='*' " +
                    "AND p.id_epgchannel=cr.value " +
                    "AND p.time_end<" + (time - trim_time) + ")");
            // Programs of channels without a cross-channel binding
            db.execSQL("DELETE FROM " + TABLE_PROGRAMS + " WHERE _id not in (SELECT p._id FROM " + TABLE_PROGRAMS + " p, " + TABLE_CROSSCHANNELS + " cr WHERE " +
                    "p.id_epgsource=cr.id_epgsource " +
                    "AND cr.field_type='*' " +
                    "AND p.id_epgchannel=cr.value)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Deleting cross-channels by field type
    public static void deleteByFieldType(Context context, String field_type) {
        // The value goes inside single quotes as given; the only caller in this file passes "*".
        // The delete goes through EPGContentProvider rather than straight to the database.
        context.getContentResolver().delete(EPGContentProvider.crossChannelsUri, "field_type='" + field_type + "'", null);
    }

    public static void deleteByFieldTypeForSource(Context context, String field_type, Long id_source) {
        // A null id_source gives "id_epgsource=null", which SQL never treats as true, so nothing
        // is deleted.
        context.getContentResolver().delete(EPGContentProvider.crossChannelsUri, "field_type='" + field_type + "' AND id_epgsource=" + id_source, null);
    }

    public static ArrayList<ContentValues> buildMultidataValues(long multidata_id, RequestParams params) {
        // Writes one row for each pair, with the pair's first element as language and its second
        // as value, and params.method as field type. Unlike the other overloads, empty values are
        // kept, and duplicate pairs give duplicate rows.
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (Pair<String, String> entry : params.params) {
            String key = entry.first;
            String value = entry.second;
            ContentValues values = new ContentValues();
            values.put("field_type", params.method);
            values.put("id_multidata", multidata_id);
            values.put("language", key);
            values.put("value", value);
            list.add(values);
        }
        return list;
    }

    public static ArrayList<ContentValues> buildMultidataValues(long multidata_id, MultiKeyValue multi) {
        // Writes one row for each language key and skips null or empty values. Example:
        // {"en":"News","de":""} gives one row, with language "en".
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (Map.Entry<String, String> entry : multi.mValues.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                ContentValues values = new ContentValues();
                values.put("field_type", multi.mTypeField);
                values.put("id_multidata", multidata_id);
                values.put("language", key);
                values.put("value", value);
                list.add(values);
            }
        }
        return list;
    }

    public static ArrayList<ContentValues> buildMultidataValues(long multidata_id, ListMultiKeyValue multi) {
        // Each language maps to a list: a null list is skipped and each non-empty item gives its
        // own row. Example: {"en":["A","","B"]} gives two rows, both with language "en".
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        for (Map.Entry<String, ListMultiKeyValue.ValueList> entry : multi.mValues.entrySet()) {
            String key = entry.getKey();
            ArrayList<String> value = entry.getValue();
            if (value != null) {
                for (String item : value) {
                    if (!TextUtils.isEmpty(item)) {
                        ContentValues values = new ContentValues();
                        values.put("field_type", multi.mTypeField);
                        values.put("id_multidata", multidata_id);
                        values.put("language", key);
                        values.put("value", item);
                        list.add(values);
                    }
                }
            }
        }
        return list;
    }

    // Deleting channels and their multidata by source
    public static void deleteChannelsBySource(Context context, Long id_source) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Multidata goes first, in one statement, while the channel rows that name it still
            // exist; the channel delete then fires the trigger per row. The transaction keeps both
            // deletes together, and an error rolls back and reaches the caller.
            db.execSQL("DELETE from " + TABLE_MULTIDATA + " WHERE id_multidata in (SELECT id_multidata from " + TABLE_CHANNELS + " WHERE id_epgsource=" + id_source + ")");
            db.execSQL("DELETE from " + TABLE_CHANNELS + " WHERE id_epgsource=" + id_source);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Marking all EPG sources for re-parsing
    public static void markAllNeedParse(Context context) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Sets every EPG source to need_parse=1 and last_modifed=0. This transaction and the
            // one on the other database are separate, so a failure in the second leaves this one
            // committed.
            db.execSQL("UPDATE epgsources SET last_modifed=0, need_parse=1");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db = BaseDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Only sources rows whose type is one of the five listed codes are flagged.
            db.execSQL("UPDATE sources SET need_parse=1 WHERE " +
                    "type='EO' OR " +
                    "type='E' OR " +
                    "type='EOP' OR " +
                    "type='EP' OR " +
                    "type='EDVB' ");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void markSourceNeedsParse(Context context, long id_epgsource, String url) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // Flags the source and every source whose id_list holds its id. In the other database
            // the match is by url instead, in a separate transaction.
            db.execSQL("UPDATE epgsources SET last_modifed=0, need_parse=1 WHERE id_epgsource=?", new String[] { String.valueOf(id_epgsource) });
            db.execSQL("UPDATE epgsources SET last_modifed=0, need_parse=1 WHERE id_list=?", new String[] { String.valueOf(id_epgsource) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db = BaseDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.execSQL("UPDATE sources SET need_parse=1 WHERE url=?", new String[] { String.valueOf(url) });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static long getContentLength(Context context, String url) {
        long ret = 0;

        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        Cursor query = null;
        try {
            // Gives the content_length of whichever row with this url the query returns first, or
            // 0 when no row matches or the query fails.
            query = db.rawQuery("SELECT content_length FROM epgsources WHERE url=?", new String[] {url});
            while (query.moveToFirst()) {
                ret = query.getLong(0);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null && !query.isClosed()) query.close();
        }
        return ret;
    }

    public static void updateContentLength(Context context, String url, long current_length) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            // The length is placed into the SQL and the url is bound. Each database has its own
            // try and no transaction, so one can be updated while the other fails.
            db.execSQL("UPDATE epgsources SET content_length=" + current_length + " WHERE url=?", new String[] {String.valueOf(url) });
        } catch (Exception e) {
            e.printStackTrace();
        }

        db = BaseDbHelper.getInstance(context).getWritableDatabase();
        try {
            db.execSQL("UPDATE sources SET content_length=" + current_length + " WHERE url=?", new String[] { url });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Getting sources by type
    public static ArrayList<Pair<String, String>> getSourcesByType(Context context, String type) {

        ArrayList<Pair<String, String>> ret = new ArrayList<>();
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor query = null;
        try {
            // Returns (name, url) pairs ordered by priority, lowest first. It gives an empty list
            // when nothing matches, and on an error the pairs read before it stay in the list.
            query = db.rawQuery("SELECT name, url FROM epgsources WHERE type=? ORDER BY priority", new String[] { type });
            query.moveToFirst();
            while (!query.isAfterLast()) {

                ret.add(Pair.create(query.getString(0), query.getString(1)));
                query.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null && !query.isClosed()) query.close();
        }
        return ret;
    }

    // Deleting data of unused and disabled sources
    public static void clearAll(Context context) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // A source counts as dropped when isuse=0 or enable=0. Multidata is deleted while the
            // programs and channels that name it still exist; then channels, cross-channels and
            // programs of those sources are deleted.
            db.execSQL("DELETE FROM " + TABLE_MULTIDATA + " WHERE id_multidata in (SELECT id_multidata FROM " + TABLE_PROGRAMS + " WHERE id_epgsource in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 OR enable=0))");
            db.execSQL("DELETE FROM " + TABLE_MULTIDATA + " WHERE id_multidata in (SELECT id_multidata FROM " + TABLE_CHANNELS + " WHERE id_epgsource in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 OR enable=0))");
            db.execSQL("DELETE FROM " + TABLE_CHANNELS + " WHERE id_epgsource in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 OR enable=0)");
            db.execSQL("DELETE FROM " + TABLE_CROSSCHANNELS + " WHERE id_epgsource in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 OR enable=0)");
            db.execSQL("DELETE FROM " + TABLE_PROGRAMS + " WHERE id_epgsource in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 OR enable=0)");
            // Only sources with isuse=0 and enable=1 lose their row. Example: isuse=0, enable=0
            // keeps the row but loses its data; isuse=0, enable=1 loses both; isuse=1, enable=1 is
            // untouched.
            db.execSQL("DELETE FROM " + TABLE_EPGSOURCES + " WHERE isuse=0 and enable=1");
            // Channels and programs whose source has no epgsources row at all are removed,
            // including those left by deleteSourceById.
            db.execSQL("DELETE FROM " + TABLE_CHANNELS + " WHERE id_epgsource not in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + ")");
            db.execSQL("DELETE FROM " + TABLE_PROGRAMS + " WHERE id_epgsource not in (SELECT id_epgsource FROM " + TABLE_EPGSOURCES + ")");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static String getSourceIdByList(Context context, String id_list) {
        String ret = "";
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor query = null;
        try {
            // The loop overwrites ret on each row, so when several sources share the id_list the
            // last row returned wins. It gives "" when there is no row or the query fails.
            query = db.rawQuery("SELECT id_epgsource FROM " + TABLE_EPGSOURCES + " WHERE id_list=?", new String[] {id_list});
            query.moveToFirst();
            while (!query.isAfterLast()) {
                ret = query.getString(0);
                query.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null && !query.isClosed()) query.close();
        }
        return ret;
    }

    public static void closeDatabase(Context context) {
        // Any transaction still open on this thread is ended without being marked successful, so
        // it rolls back before write-ahead logging is turned off and the helper closes.
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            if (db.inTransaction()) db.endTransaction();
            db.disableWriteAheadLogging();
            EpgDatabaseHelper.getInstance(context).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableWriteAheadLogging(Context context) {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        try {
            // Turns on write-ahead logging only when it is off; any exception from the call is
            // printed, not thrown.
            if (!db.isWriteAheadLoggingEnabled()) db.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initEpgChecker(Context context) {
        // Only forwards to EpgCheckerWork, running its status check before its reset.
        EpgCheckerWork.checkInitStatus(context);
        EpgCheckerWork.reset();
    }

    public static String buildChannelPrefix(boolean show_prefix, Long id_epgsource, int epgsource_type) {
        // Gives "[DVB] " for source id 2147483647, the id isInDb checks, and otherwise the type in
        // brackets, so type 3 gives "[3] ". It gives an empty string when show_prefix is false.
        if (show_prefix) {
            if (id_epgsource == 2147483647l) return "[DVB] ";
            else return "[" + epgsource_type + "] ";
        } else return "";
    }

}

/*
 * Owns the SQLite file "base.db", which holds sources, their channels, streams, per-channel
 * multidata, EPG channels, picons, download checks and catch-up values, and offers static helpers
 * to query and update it. Most static helpers get the database from the process-wide helper
 * returned by getInstance and open a cursor, sometimes inside a transaction. They print most
 * exceptions and return a default such as false, 0, 1, null, ("", "") or an empty list. onCreate
 * and onUpgrade share createTables, and onUpgrade then tries every column addition, relying on
 * execSilently to discard the ones already present. Several helpers also mirror changes to
 * EPG-type sources into EPGContentProvider through the ContentResolver.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.anterra.player.epg.EPGContentProvider;

/**
 * Implements BaseColumns, which supplies the _ID constant matching the _id INTEGER PRIMARY KEY
 * AUTOINCREMENT column that every table created here declares; rows are nevertheless addressed by
 * the helpers through their own id columns such as id_source and uid_channel.
 */
public class BaseDbHelper extends SQLiteOpenHelper implements BaseColumns {
    public BaseDbHelper(Context context) {
        // Opens "base.db" at schema version 30 with the default cursor factory. An existing file
        // with a lower version is passed to onUpgrade when it is first opened, and that is how new
        // columns reach installs that already have the file.
        super(context, "base.db", null, 30);
    }

    /**
     * Runs on every open, before onCreate or onUpgrade, so these settings are in force during
     * schema work as well as normal queries.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Keeps temporary tables and indices used by sorting or grouping in memory rather than in
        // temporary files.
        db.execSQL("PRAGMA temp_store = MEMORY;");
        // SQLite leaves foreign key enforcement off by default and the setting belongs to the
        // connection, so it has to be applied on each open rather than stored once at creation.
        db.execSQL("PRAGMA foreign_keys=ON;");
        // A positive cache_size is a page count, so the connection may cache up to 100000 pages of
        // the file's page size.
        db.execSQL("PRAGMA cache_size = 100000;");
    }

    /**
     * A new file gets the full current schema from createTables, with every column already in
     * place, so none of the ALTER statements from onUpgrade are needed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Apart from logging, oldVersion and newVersion are ignored, so every upgrade replays the same
     * steps whatever version the file had. SQLite rejects an ADD COLUMN for a column the table
     * already has with a duplicate column error, which execSilently prints and discards. The
     * outcome is the same column set for any starting version. A new column therefore has to be
     * added in two places: to its CREATE TABLE in createTables, and as an ALTER line here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("BaseDBHelper", "onUpgrade from: " + oldVersion + " to: " + newVersion);

        // Creates any table the old file lacks, already carrying its complete column list, so
        // every ALTER below on such a table falls into the duplicate column case and changes
        // nothing.
        createTables(db);

        // Example: a streams table without catchup_enable gains it here, and existing rows hold
        // NULL because this statement gives no DEFAULT. On a file whose streams table already has
        // the column, the error is swallowed and the next ALTER runs.
        execSilently(db, "ALTER TABLE streams ADD COLUMN catchup_enable INTEGER");
        execSilently(db, "ALTER TABLE sources ADD COLUMN mode_tvgid TEXT DEFAULT 'n'");
        execSilently(db, "ALTER TABLE sources ADD COLUMN internal_sources INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE streams ADD COLUMN catchup_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN audiotrack_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN parentcontrol_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN subtitle_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN action_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN teletext_icon INTEGER");
        execSilently(db, "ALTER TABLE streams ADD COLUMN ads_icon INTEGER");
        execSilently(db, "ALTER TABLE sources ADD COLUMN catchup_host TEXT default ''");
        execSilently(db, "ALTER TABLE sources ADD COLUMN catchup_enable INTEGER default 1");
        execSilently(db, "ALTER TABLE sources ADD COLUMN source_catchup_enable INTEGER default 1");
        execSilently(db, "ALTER TABLE streams ADD COLUMN channel_nick TEXT default ''");
        execSilently(db, "ALTER TABLE streams ADD COLUMN catchup_host TEXT default ''");
        execSilently(db, "ALTER TABLE streams ADD COLUMN catchup_url TEXT default ''");
        execSilently(db, "ALTER TABLE streams ADD COLUMN catchup_template_u TEXT default ''");
        execSilently(db, "ALTER TABLE streams ADD COLUMN useragent TEXT");
        execSilently(db, "ALTER TABLE sources ADD COLUMN useragent_items_fromsource TEXT");
        execSilently(db, "ALTER TABLE sources ADD COLUMN useragent_items TEXT");
        execSilently(db, "ALTER TABLE sources ADD COLUMN content_lastmodified INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE sources ADD COLUMN content_length INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE sources ADD COLUMN id_list INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE sources ADD COLUMN id_visual INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE sources ADD COLUMN need_parse INTEGER DEFAULT 1");
        execSilently(db, "ALTER TABLE sources ADD COLUMN catchup_edited INTEGER DEFAULT 0");
        // picons and catchup_val receive their later columns the same way; the TEXT DEFAULT ''
        // given here matches the type and default these columns have in createTables.
        execSilently(db, "ALTER TABLE picons ADD COLUMN template TEXT DEFAULT ''");
        // All catchup_val additions are TEXT with an empty-string default, so rows that existed
        // before the upgrade read '' in these fields, just as rows inserted later without a value
        // do.
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN utc TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN current_utc TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN offset TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN offset_sec TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN offset_min TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN timestamp TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN program_duration_sec TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN program_duration_min TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN year TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN mounth TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN date TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN hour TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN min TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE sources ADD COLUMN catchup_template_user TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN prot TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN domen TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN port TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE catchup_val ADD COLUMN params TEXT DEFAULT ''");
        // channels rows that existed before the upgrade take the defaults written here:
        // color_number and code become '', enable, visible and show become 1, and encrypt becomes
        // 0.
        execSilently(db, "ALTER TABLE channels ADD COLUMN color_number TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE channels ADD COLUMN code TEXT DEFAULT ''");
        execSilently(db, "ALTER TABLE channels ADD COLUMN enable INTEGER DEFAULT 1");
        execSilently(db, "ALTER TABLE channels ADD COLUMN encrypt INTEGER DEFAULT 0");
        execSilently(db, "ALTER TABLE channels ADD COLUMN visible INTEGER DEFAULT 1");
        execSilently(db, "ALTER TABLE channels ADD COLUMN show INTEGER DEFAULT 1");
    }

    /**
     * Each CREATE TABLE is built with String.format. The first argument is the table name, and
     * every later name fills the next %s in order, so a column's type and default come from the
     * template line at the same position. Tables use IF NOT EXISTS, so calling this on an existing
     * file only adds what is absent. Most indexes and both triggers lack that clause and throw on
     * a second run; execSilently swallows those errors.
     */
    public void createTables(SQLiteDatabase db) {
        // sources: 33 columns after _id, paired by position, e.g. id_source, id_list and id_visual
        // get INTEGER DEFAULT 0 and type gets TEXT DEFAULT ''. In a new table, visible and enable
        // default to 0, while isuse, isuse_logo, source_catchup_enable, catchup_enable and
        // need_parse default to 1. Adding a template line without a name at the same index, or the
        // reverse, shifts every later column onto the wrong type and default.
        String query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                "%s INTEGER DEFAULT 0, "+
                "%s INTEGER DEFAULT 0, "+
                "%s INTEGER DEFAULT 0, "+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0, "+
                "%s INTEGER DEFAULT 0, "+
                "%s INTEGER DEFAULT 0, "+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 1,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 0"+
                ")",
                "sources", "id_source", "id_list", "id_visual", "type", "priority",
                "visible", "enable", "name", "url", "login", "password",
                "typeapi", "refreshDescription", "logo", "badge", "last_modifed", "isuse", "isuse_logo",
                "source_catchup_enable", "catchup_enable", "catchup_host", "catchup_type", "catchup_template",
                "catchup_template_user", "catchup_time", "mode_tvgid", "internal_sources", "useragent_items",
                "useragent_items_fromsource", "content_lastmodified", "content_length", "need_parse", "catchup_edited");
        execSilently(db, query);

        // The only index here with IF NOT EXISTS. id_source is the key the helpers below put in
        // their WHERE clauses for updates, deletes and lookups, rather than _id.
        query = "CREATE INDEX IF NOT EXISTS idx_sources_idsource ON sources"+"(id_source)";
        execSilently(db, query);

        // channels: 21 columns after _id. Each row carries the id_source of its source, and
        // name_low is indexed below. show, visible and enable default to 1 and encrypt defaults to
        // 0, matching the values onUpgrade gives old rows.
        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+

                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT ''"+
                ")",
                "channels", "id_source", "name", "name_low", "logo_url", "have_archive", "archive_past_duration",
                "archive_future_duration", "archive_period_duration", "id_epgsource", "show_number_playlist", "show_number",
                "color_number", "order_pos", "badge_text", "badge_color", "badge_background",
                "show", "visible", "enable", "encrypt", "code");
        execSilently(db, query);

        // Create indexes channels
        query = "CREATE INDEX idx_channels_idsource ON channels"+ "(id_source)";
        // These CREATE INDEX statements have no IF NOT EXISTS, so on every upgrade they fail with
        // an already-exists error. execSilently discards the error and the existing index stays.
        execSilently(db, query);
        query = "CREATE INDEX idx_channels_namelow ON channels"+ "(name_low)";
        execSilently(db, query);

        // Create trigger delete channel
        query = "CREATE TRIGGER delete_channels_streams " +
                "BEFORE DELETE ON channels" +
                " FOR EACH ROW BEGIN " +
                "DELETE FROM streams WHERE uid_channel=OLD._id; " +
                "END";
        // Every delete from channels, including the one in deleteAllSources, first removes the
        // streams rows whose uid_channel is the deleted channel's _id. The trigger fires once per
        // deleted row, inside the same statement.
        execSilently(db, query);
        query = "CREATE TRIGGER delete_channels_multidata " +
                "BEFORE DELETE ON channels" +
                " FOR EACH ROW BEGIN " +
                "DELETE FROM channels_multidata WHERE uid_channel=OLD._id; " +
                "END";
        // Same rule for channels_multidata: rows keyed by uid_channel go with their channel.
        // Neither trigger uses IF NOT EXISTS, so a rerun fails on the existing trigger and the
        // error is ignored.
        execSilently(db, query);

        // streams: 26 columns after _id. Any number of rows may carry the same uid_channel. Types
        // by position: aspect, player_type and the catch-up text fields are TEXT, while the crop
        // values, audiotrack, catchup_seconds and the seven *_icon flags are INTEGER defaulting to
        // 0.
        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT ''"+
                ")",
                "streams", "uid_channel", "channel_nick", "url", "is_radio", "aspect",
                "audiotrack", "crop_left", "crop_top", "crop_right", "crop_bottom",
                "catchup_host", "catchup_url", "catchup_enable", "catchup_type", "catchup_template",
                "catchup_template_u", "catchup_seconds", "player_type", "catchup_icon", "audiotrack_icon",
                "parentcontrol_icon", "subtitle_icon", "action_icon", "teletext_icon", "ads_icon",
                "useragent");
        execSilently(db, query);

        // The index name is kept as it stands; it covers uid_channel, the column the
        // delete_channels_streams trigger filters on.
        query = "CREATE INDEX idx_diction_type ON streams "+ "(uid_channel)";
        execSilently(db, query);

        // Create table channels multidata
        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s INTEGER DEFAULT 0"+ ")",
                "channels_multidata", "uid_channel", "field_type",
                "value");
        // channels_multidata stores extra per-channel values as separate (uid_channel, field_type,
        // value) rows, so a channel can have any number of them. field_type is TEXT and value is
        // INTEGER.
        execSilently(db, query);

        query = "CREATE INDEX idx_multidata_baseid_channel ON channels_multidata "+ "(uid_channel)";
        execSilently(db, query);
        query = "CREATE INDEX idx_multidata_field_type ON channels_multidata "+ "(field_type)";
        execSilently(db, query);

        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT ''"+ ")",
                "epg_channels", "id_epgsource", "id_epgchannel",
                "name");
        // Runs through db.execSQL rather than execSilently, so an error creating epg_channels is
        // not swallowed. It propagates out of createTables and aborts onCreate or onUpgrade.
        db.execSQL(query);

        query = "CREATE INDEX idx_epgchannels_tvgid ON epg_channels "+ "(id_epgchannel)";
        execSilently(db, query);
        query = "CREATE INDEX idx_epgchannels_name ON epg_channels "+ "(name)";
        execSilently(db, query);

        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 0"+ ")",
                "virtual_playlist", "uid_channel", "splitid_channel",
                "baseid_channel");
        // virtual_playlist holds three integer channel ids per row, all defaulting to 0, with no
        // index.
        execSilently(db, query);

        query = String.format("CREATE TABLE IF NOT EXISTS %s " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "%s TEXT DEFAULT 0,"+
                        "%s TEXT DEFAULT 0,"+
                        "%s INTEGER DEFAULT 0,"+
                        "%s INTEGER DEFAULT 0"+
                        ")",
                "download_checker", "submodule", "url",
                "last_modifed", "content_length");
        // download_checker rows carry no id_source; deleteSource and resetSourceCache find them by
        // url alone.
        execSilently(db, query);

        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "%s INTEGER DEFAULT 0,"+
                "%s INTEGER DEFAULT 1,"+
                "%s INTEGER DEFAULT 0,"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT '',"+
                "%s TEXT DEFAULT ''"+ ")",
                "picons",
                "id_source", "enable", "id_order", "url", "ch_name", "template");
        // picons rows belong to a source through id_source. deleteSource and deleteSourcesById
        // remove them, and getDefaultOrder counts their distinct id_source values.
        execSilently(db, query);

        query = String.format("CREATE TABLE IF NOT EXISTS %s "+
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                        "%s INTEGER DEFAULT 0,"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT '',"+
                        "%s TEXT DEFAULT ''"+ ")",
                "catchup_val",
                "id_source",
                "link", "prot", "domen", "port", "host", "base", "base_path", "base_ext", "params",
                "utc", "current_utc", "offset", "offset_sec", "offset_min", "timestamp",
                "program_duration_sec", "program_duration_min", "year", "mounth", "date", "hour", "min");
        // catchup_val: id_source plus 22 TEXT fields, all defaulting to ''. The same columns are
        // also added one by one in onUpgrade for files created before they existed.
        execSilently(db, query);

    }

    /**
     * Process-wide helper, created lazily by getInstance and never reset. After releaseDatabase
     * closes it, later calls still get this same helper, which opens a new connection the next
     * time getReadableDatabase or getWritableDatabase is called on it.
     */
    public static BaseDbHelper instance;

    /**
     * Synchronized, so threads racing on first use still end up with a single helper. It stores
     * the application context rather than the caller's context, so an Activity passed in is not
     * kept alive by the static field.
     */
    public static synchronized BaseDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new BaseDbHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * True when any sources row has exactly this url, whether enabled or not. Returns false when
     * nothing matches or the query fails. isUrlTaken is the variant that only counts enabled rows.
     */
    public static boolean isUrlExists(Context context, String url) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;

        try {
            String query = "SELECT name FROM sources WHERE url=?";
            cursor = db.rawQuery(query, new String[] {url});

            if(cursor.moveToFirst()){
                out = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * Renumbers id_visual from 1 within groups, in priority order. Rows are sorted by type
     * descending, and a new group starts whenever the first character of type changes, so types
     * sharing a first letter share one sequence. Example: rows sorted as PO, P, P, E get 1, 2, 3
     * and then 1. For rows that isEpgType accepts, the same id_visual is also written to the
     * provider row whose id_epgsource equals the source's id_source.
     */
    public static void updateVisualIds(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source, name, type FROM sources " +
                    "ORDER BY type DESC, priority";
            cursor = db.rawQuery(query, null);
            int position = 1;
            // The starting value "!" guarantees that the first row differs and so starts a group
            // at 1.
            String oldType = "!";
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
                // A row whose type is the empty default has no first character, and charAt throws.
                // That lands in the catch, so setTransactionSuccessful is skipped and none of the
                // sources updates are committed.
                if (oldType.charAt(0) != type.charAt(0)) position = 1;
                ContentValues values = new ContentValues();
                values.put("id_visual", position);
                // Rows are updated by id_source, the value the EPG provider stores as
                // id_epgsource, rather than by _id.
                db.update("sources", values, "id_source=" + id_source, null);
                if (isEpgType(type)) {
                    values.put("id_visual", position);
                    context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + id_source, null);
                }
                cursor.moveToNext();
                // position advances after every row, so within a group it counts rows in priority
                // order, not distinct ids.
                position++;
                oldType = type;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Accepts exactly seven type codes. The four codes ending in L, which syncEpgSourcesToProvider
     * and getNextVisualId treat as part of the EPG family, return false here, so updateVisualIds
     * and the renumber helpers do not mirror those rows into the provider. A null type throws
     * NullPointerException at the first equals.
     */
    public static boolean isEpgType(String type) {
        if (type.equals("EO")
                || type.equals("E")
                || type.equals("EB")
                || type.equals("EDVB")
                || type.equals("EOP")
                || type.equals("EBP")
                || type.equals("EP")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns one more than the largest id_source. max() over an empty table still yields one row
     * holding NULL, which getLong reads as 0, so the first source gets 1. With ids 1, 2 and 7 it
     * returns 8; gaps below the maximum are not reused. The caller supplies the database, so the
     * lookup can run on a connection it already holds. On a query error it returns 1.
     */
    public static long nextSourceId(SQLiteDatabase db) {
        Cursor cursor = null;
        long index = 1;

        try {
            String query = "SELECT max(id_source) FROM sources";
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                long last_id = cursor.getLong(0);
                index = last_id + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return index;
    }

    /**
     * Same max-plus-one computation as the overload above, using the shared helper's database
     * instead of one passed in.
     */
    public static long nextSourceId(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long index = 1;

        try {
            String query = "SELECT max(id_source) FROM sources";
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                long last_id = cursor.getLong(0);
                index = last_id + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return index;
    }

    /**
     * Returns (url, type) for enabled sources in priority order, skipping any whose type contains
     * an uppercase L anywhere, such as PL or EOL. A NULL type makes contains throw; the catch then
     * ends the loop and the method returns the pairs collected so far.
     */
    public static ArrayList<Pair<String, String>> getEnabledSources(Context context)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE enable=1 ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!cursor.getString(1).contains("L")) {
                    result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns (url, type) for enabled sources whose type equals sourceType exactly, in priority
     * order. The list is empty when nothing matches or the query fails.
     */
    public static ArrayList<Pair<String, String>> getEnabledSourcesOfType(Context context, String sourceType)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE enable=1 AND (type='" +sourceType+"') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same filter and order as getEnabledSourcesOfType, but each url is paired with the source's
     * name instead of its type.
     */
    public static ArrayList<Pair<String, String>> getEnabledUrlNamePairsOfType(Context context, String sourceType)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, name FROM sources WHERE enable=1 AND (type='" +sourceType+"') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Keeps enabled sources whose type contains OL anywhere, so POL, EOL and ZOL all qualify.
     * Returns (url, type) pairs in priority order.
     */
    public static ArrayList<Pair<String, String>> getOlSources(Context context)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE enable=1 ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(1).contains("OL")) {
                    result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rewrites names that contain a space, #, a single digit and a word boundary, so the number
     * matches the source's place among sources of the same type, ordered by id_source. position
     * resets when the type string changes and advances on every row, whether or not the name
     * matched. Example: type P rows "A", "B #1", "C #5" get positions 1, 2 and 3. "B #1" and "C
     * #5" are renamed through SourceConfig.buildNumberedName with 2 and 3, and "A" is left alone.
     */
    public static void renumberSourceNames(Context context)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor = null;
        boolean renumerous = false;

        try {
            String query = "SELECT id_source, name, type FROM sources ORDER BY type DESC, id_source";
            cursor = db.rawQuery(query, null);
            String oldType = "";
            int position = 1;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Compares whole type strings, unlike updateVisualIds, which compares only first
                // characters, so P and PO are numbered as separate sequences here.
                if (oldType.equals(type) == false) position = 1;
                // The \b after the digit requires a word boundary. " #12" therefore does not
                // match, because 1 is followed by another word character, and names with two-digit
                // numbers keep them. " #0" does match, and find accepts the suffix anywhere in the
                // name, not only at its end.
                Pattern pattern = Pattern.compile("\\s#\\d\\b"); // поиск номера " #1" ... " #9"
                Matcher matcher = pattern.matcher(name);
                ContentValues values = new ContentValues();
                if (matcher.find()) {
                    renumerous = true;
                    // renumerous records that at least one name matched. It is set before the
                    // update runs and is read only after the transaction has ended.
                    String source_name = SourceConfig.buildNumberedName(context, name, type, position);
                    values.put("name", source_name);
                    db.update("sources", values, "id_source=" + id_source, null);
                    if (isEpgType(type)) {
                        values.put("name", source_name);
                        context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + id_source, null);
                    }
                }
                cursor.moveToNext();
                position++;
                oldType = type;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
        // Refresh runs after endTransaction and only when some name matched. It also runs if a
        // later row threw and the renames were rolled back, because the flag was already set.
        if(renumerous) {
            ChannelOrderManager.getInstance().refresh();
        }
    }

    /**
     * Same renaming as renumberSourceNames, but limited to one type, so position counts 1, 2, 3
     * over that type's rows in id_source order with no resets. Unlike renumberSourceNames, it does
     * not call ChannelOrderManager.refresh afterwards.
     */
    public static void renumberSourcesOfType(Context context, String typeId)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor = null;
        int position = 1;

        try {
            String query = "SELECT id_source, name FROM sources WHERE type= '"+typeId+"' ORDER BY type DESC, id_source";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Pattern pattern = Pattern.compile("\\s#\\d\\b"); // поиск номера " #1" ... " #9"
                Matcher matcher = pattern.matcher(name);
                ContentValues values = new ContentValues();
                if (matcher.find()) {
                    String source_name = SourceConfig.buildNumberedName(context, name, typeId, position);
                    values.put("name", source_name);
                    db.update("sources", values, "id_source=" + id_source, null);
                    if (isEpgType(typeId)) {
                        values.put("name", source_name);
                        context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + id_source, null);
                    }
                }
                position++;
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Counts distinct id_source values among channels, not sources rows. Zero or one gives true,
     * and two or more gives false. Example: channels from sources 3, 3 and 5 give a count of 2, so
     * the result is false. A query error leaves the default true.
     */
    public static boolean isSingleSource(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean issingle = true;

        try {
            String expression = "id_source";
            String query = "SELECT count(*) FROM (SELECT " + expression + " FROM channels GROUP BY " + expression + ")";
            String[] args = null;
            cursor = db.rawQuery(query, args, null);

            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) >= 2) {
                    issingle = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return issingle;
    }

    /**
     * Returns every source of the type, enabled or not, as (name, url) in priority order; note the
     * order of the pair is name first.
     */
    public static ArrayList<Pair<String, String>> getSourceNamePairs(Context context, String type)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT name, url FROM sources WHERE type=? ORDER BY priority";
            String[] args = {type};
            cursor = db.rawQuery(query, args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns (name, url) of the first source of the type by priority, enabled or not, or ("", "")
     * when there is none or the query fails. The early return inside try still runs the finally
     * block, which closes the cursor.
     */
    public static Pair<String, String> queryPair(Context context, String type) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String query = "SELECT name, url FROM sources WHERE type=? ORDER BY priority";
            String[] args = {type};
            cursor = db.rawQuery(query, args);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                return Pair.create(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return Pair.create("", "");
    }

    /**
     * Returns every id_source in priority order, enabled or not, read through the database the
     * caller passes in.
     */
    public static ArrayList<Long> getAllSourceIds(SQLiteDatabase db) {
        ArrayList<Long> idlist = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT id_source FROM sources ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                idlist.add(cursor.getLong(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return idlist;
    }

    /**
     * True when at least one enabled source has type F or FO.
     */
    public static boolean hasFileSources(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;
        try {
            String query = "SELECT name, url FROM sources WHERE enable=1 AND (type='F' OR type='FO') ORDER BY priority";
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                out = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * True only when more than one enabled source matches, not when exactly one does. A type that
     * is blanked becomes '', and '' still matches rows whose type is the empty default, so such
     * rows can count towards the total. Example: with iftype1 and checktype1 true, iftype2 false
     * and type1 "P", only enabled P rows and untyped rows count, and two of them give true.
     */
    public static boolean hasSourcesOfTypes(SQLiteDatabase db, boolean checktype1, boolean checktype2, boolean iftype1, boolean iftype2, String type1, String type2) {
        // a type takes part only when it is both requested and checked
        if(!iftype1 || !checktype1) {
            type1 = "";
        }
        if(!iftype2 || !checktype2) {
            type2 = "";
        }

        Cursor cursor = null;
        boolean countper = false;

        try {
            cursor = querySources2(db, iftype1, iftype2, type1, type2);
            cursor.moveToLast();
            int count = cursor.getCount();
            if (count > 1) {
                countper = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        boolean result = countper;
        return result;
    }

    /**
     * Returns an open cursor over all columns of enabled sources whose type equals either
     * argument, in priority order. A false flag swaps its type for ''. The caller owns the cursor
     * and must close it.
     */
    public static Cursor querySources2(SQLiteDatabase db, boolean if_type2, boolean if_type3, String type2, String type3) {
        String query = "SELECT * FROM sources WHERE enable=1 AND (type=? OR type=?) ORDER BY priority";
        String[] args = {if_type2 ? type2 : "", if_type3 ? type3 : ""};
        Cursor cursor = db.rawQuery(query, args);
        return cursor;
    }

    /**
     * Three-type form of querySources2, with the same rules: a false flag turns its type into '',
     * and the caller closes the cursor.
     */
    public static Cursor querySources3(SQLiteDatabase db, boolean if_type1, boolean if_type2, boolean if_type3, String type1, String type2, String type3) {
        String query = "SELECT * FROM sources WHERE enable=1 AND (type=? OR type=? OR type=?) ORDER BY priority";
        String[] args = {if_type1 ? type1 : "", if_type2 ? type2 : "", if_type3 ? type3 : ""};
        Cursor cursor = db.rawQuery(query, args);
        return cursor;
    }

    /**
     * Four-type form of querySources2; the caller closes the returned cursor.
     */
    public static Cursor querySources4(SQLiteDatabase db, boolean if_type1, boolean if_type2, boolean if_type3, boolean if_type4, String type1, String type2, String type3, String type4) {
        String query = "SELECT * FROM sources WHERE enable=1 AND (type=? OR type=? OR type=? OR type=?) ORDER BY priority";
        String[] args = {if_type1 ? type1 : "", if_type2 ? type2 : "", if_type3 ? type3 : "", if_type4 ? type4 : ""};
        Cursor cursor = db.rawQuery(query, args);
        return cursor;
    }

    /**
     * Three-type counterpart of hasSourcesOfTypes. It returns true only for two or more matching
     * enabled sources, and a blanked type matches rows with the empty default type. Query errors
     * give false.
     */
    public static boolean hasMultipleSourcesExt(SQLiteDatabase db, boolean checktype1, boolean checktype2, boolean checktype3, boolean iftype1, boolean iftype2, boolean iftype3, String type1, String type2, String type3) {
        // a type takes part only when it is both requested and checked
        String usedType1 = checktype1 && iftype1 ? type1 : "";
        String usedType2 = iftype2 && checktype2 ? type2 : "";
        String usedType3 = iftype3 && checktype3 ? type3 : "";

        Cursor cursor = null;
        boolean countper = false;

        try {
            cursor = querySources3(db, iftype1, iftype2, iftype3, usedType1, usedType2, usedType3);
            cursor.moveToLast();
            int count = cursor.getCount();
            if (count > 1) {
                countper = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        boolean result = countper;
        return result;
    }

    /**
     * Like isUrlExists, but only enabled rows count. The text literal '1' compares equal to the
     * stored integer 1 because the enable column has INTEGER affinity, which SQLite applies to the
     * literal before comparing.
     */
    public static boolean isUrlTaken(Context context, String url) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;
        try {
            String query = "SELECT name FROM sources WHERE url=? AND enable='1' " ;
            cursor = db.rawQuery(query, new String[] {url});
            if(cursor.moveToFirst()){
                out = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * True when a source with this url has id_list equal to baseid. baseid goes through
     * String.valueOf, so a null Long becomes the text "null", which matches no integer id_list.
     */
    public static boolean hasUrlInList(Context context, String url, Long baseid) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;
        try {
            String query = "SELECT name FROM sources WHERE url=? AND id_list=?";

            cursor = db.rawQuery(query, new String[] {url, String.valueOf(baseid)});
            if(cursor.moveToFirst()){
                out = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return out;
    }

    /**
     * Returns the urls of enabled sources of types P, PO and PB in priority order. hasSources
     * checks the same type set, and setNeedParseForPlaylists marks it.
     */
    public static ArrayList<String> getPlaylistUrls(Context context)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url FROM sources WHERE enable=1 AND (type='P' OR type='PO' OR type='PB') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the urls of sources whose id_list equals listId, enabled or not, skipping any whose
     * type contains L. The order is by priority.
     */
    public static ArrayList<String> getSourceUrlsByListId(Context context, String listId)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE id_list='" + listId + "' ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (!cursor.getString(1).contains("L")) {
                    result.add(cursor.getString(0));
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True when at least one enabled source has type P, PO or PB, the set getPlaylistUrls lists.
     */
    public static boolean hasSources(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;

        try {
            String query = "SELECT name, url FROM sources WHERE enable=1 AND (type='PO' OR type='PB' OR type='P') ORDER BY priority";
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                out = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return out;
    }

    /**
     * True when at least one enabled source has type D or DO.
     */
    public static boolean hasDSources(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean out = false;

        try {
            String query = "SELECT name, url FROM sources WHERE enable=1 AND (type='D' OR type='DO') ORDER BY priority";
            cursor = db.rawQuery(query, null);

            if(cursor.moveToFirst()){
                out = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return out;
    }

    /**
     * Returns the content_length stored for the first source with this url, or 0 when none matches
     * or the query fails. setContentLength writes the value and resetSourceCache sets it back to
     * 0.
     */
    public static long getContentLength(Context context, String url) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        long length = 0;

        try {
            String query = "SELECT content_length FROM sources WHERE url=?";
            String[] args = {url};
            cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                length = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return length;
    }

    /**
     * Returns the next id_visual for a new source of typeId: one more than the largest id_visual
     * across typeId's family. The listed P, Z, E and CHQ codes each form a family, and any other
     * type is a family of its own. Example: an EOL source whose family holds id_visual 1 and 4
     * gets 5. On a query error the result is 0.
     */
    public static int getNextVisualId(Context context, String typeId) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        int last_id = 0;

        try {
            String query;
            if (
                            (typeId.equals("PL") || typeId.equals("PBL")
                            || typeId.equals("POL") || typeId.equals("P")
                            || typeId.equals("PO") || typeId.equals("PB")
                            || typeId.equals("PC")))
                    {
                query = "SELECT max(id_visual) FROM sources WHERE type='P' OR type='PO' OR type='PB' OR type='PC' OR type='PBL' OR type='POL' OR type='PL'";
            } else if (
                    (typeId.equals("ZBL")
                            || typeId.equals("ZOL") || typeId.equals("ZL")
                            || typeId.equals("ZO") || typeId.equals("Z")
                            || typeId.equals("ZB")))
            {
                query = "SELECT max(id_visual) FROM sources WHERE type='ZBL' OR type='ZOL' OR type='ZL' OR type='ZO' OR type='Z' OR type='ZB'";
            } else if (
                    (typeId.equals("EBL")
                            || typeId.equals("EOL") || typeId.equals("EL")
                            || typeId.equals("EDVBL") || typeId.equals("EDVB")
                            || typeId.equals("EO") || typeId.equals("EB")
                            || typeId.equals("E") || typeId.equals("EOP")
                            || typeId.equals("EBP") || typeId.equals("EP")))
            {
                // The E family here has eleven codes: the seven isEpgType accepts plus the four
                // ending in L.
                query = "SELECT max(id_visual) FROM sources WHERE type='EBL' OR type='EOL' OR type='EL' OR type='EDVBL' OR type='EDVB' OR type='EO' OR type='EB' OR type='E' OR type='EOP' OR type='EBP' OR type='EP'";
            } else if (
                    (typeId.equals("CHQOL") || typeId.equals("CHQL")
                            || typeId.equals("CHQB") ||typeId.equals("CHQO") || typeId.equals("CHQ")))
            {
                query = "SELECT max(id_visual) FROM sources WHERE type='CHQOL' OR type='CHQL' OR type='CHQB' OR type='CHQO' OR type='CHQ'";
            } else {
                // Any type outside the listed families has its own sequence, counted only over
                // rows of exactly that type.
                query = "SELECT max(id_visual) FROM sources WHERE type='" + typeId +"'";
            }

            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                // An aggregate always returns one row. For a family with no rows that value is
                // NULL, getInt reads it as 0, and the increment gives 1.
                last_id = cursor.getInt(0);
                last_id++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return last_id;
    }

    /**
     * Turns on write-ahead logging for the shared database if it is not already on. Errors are
     * printed and ignored, leaving the journal mode as it was.
     */
    public static void enableWal(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (!db.isWriteAheadLoggingEnabled()) {
                db.enableWriteAheadLogging();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the shared database for closing: it ends any transaction still open, turns WAL off,
     * then closes the helper. Errors are printed and skip the remaining steps.
     */
    public static void releaseDatabase(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // inTransaction reports only a transaction held by the calling thread. endTransaction
            // then rolls it back unless its owner has already marked it successful.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.disableWriteAheadLogging();
            // Closing the helper closes its database. instance still refers to this helper, so
            // getInstance hands it back and it reopens on the next get*Database call.
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns (url, type) of enabled sources whose type equals either argument, in priority order;
     * the list is empty on no match or error.
     */
    public static ArrayList<Pair<String, String>> getEnabledSourcePairs(Context context,  String type1, String type2)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE enable=1 AND (type='" +type1+"' OR type='" +type2+"') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the id_source of the first row matching url, type and list id together, or null when
     * none matches or the query fails. Callers must check the Long for null before unboxing it.
     */
    public static Long findSourceId(Context context, String url, String type, long listId) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        Long sourceId = null;

        try {
            String query = "SELECT id_source FROM sources WHERE " +
                    "url=? AND type=? AND id_list=?";
            cursor = db.rawQuery(query, new String[] {url, type, String.valueOf(listId)});

            if (cursor.moveToFirst()) {
                sourceId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sourceId;
    }

    /**
     * Same lookup as findSourceId without the id_list condition, so any list qualifies; null when
     * nothing matches.
     */
    public static Long findSourceIdByUrlAndType(Context context, String url, String type) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        Long sourceId = null;

        try {
            String query = "SELECT id_source FROM sources WHERE url=? and type=?";
            cursor = db.rawQuery(query, new String[] {url, type});

            if (cursor.moveToFirst()) {
                sourceId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sourceId;
    }

    public static Long findSourceIdByUrl(Context context, String url) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        Long sourceId = null;

        String newUrl;
        if(url.contains("//www.")){
            newUrl = url.replace("//www.","//");
        }else{
            newUrl = url.replace("//","//www.");
        }

        try {
            String query = "SELECT id_source FROM sources WHERE url=? OR url=?";
            cursor = db.rawQuery(query, new String[] {url, newUrl});

            if (cursor.moveToFirst()) {
                sourceId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sourceId;
    }

    /**
     * Writes length into content_length of every source with this url. The number is placed in the
     * SQL text and the url is bound as an argument. Errors are printed and ignored.
     */
    public static void setContentLength(Context context, String url, long length) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            String sql = "UPDATE sources SET content_length="+length+" WHERE url=?";
            db.execSQL(sql, new String[] {url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns (url, type) of enabled sources of any of the three types, in priority order.
     */
    public static ArrayList<Pair<String, String>> getSourcePairsByThreeTypes(Context context, String type1, String type2, String type3)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<String, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT url, type FROM sources WHERE enable=1 AND (type='" +type1+"' OR type='" +type2+"' OR type='" +type3+"') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getString(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True only when the first source matching the url with either type has last_modifed equal to
     * 0. A nonzero value, no matching row or a query error all give false.
     */
    public static boolean isNotModified(Context context, String type1, String type2, String url) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean result = false;

        try {
            String query = "SELECT last_modifed FROM sources WHERE (type=? OR type=?) AND url=?" ;
            String[] args = {type1, type2, url};
            cursor = db.rawQuery(query, args);

            if (cursor.moveToFirst()) {
                long lastModified = cursor.getLong(0);
                if (lastModified == 0L) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the number of sources of the type plus one: 3 existing rows give 4, and none gives
     * 1. A query error also gives 1. All columns are selected but only the row count is used.
     */
    public static long countSources(Context context, String type) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long index = 1;

        try {
            String query = "SELECT * FROM sources WHERE type='" + type + "'";
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                index = cursor.getCount() + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return index;
    }

    /**
     * Returns the ids of rows whose id_list equals listId, the same rows deleteSource removes
     * together with the source of that id. There is no ORDER BY, so the order is whatever SQLite
     * returns.
     */
    public static ArrayList<Long> getSourcesIdByListId(Context context, long listId) {
        ArrayList<Long> result = new ArrayList<Long>();
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT id_source FROM sources WHERE id_list='" + listId + "' ";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the id_source of enabled sources of either type, in priority order.
     */
    public static ArrayList<Long> getEnabledSourceIds(Context context, String type1, String type2) {
        ArrayList<Long> result = new ArrayList<Long>();

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source FROM sources WHERE enable=1 AND (type='" +type1+"' OR type='" +type2+"') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Has no catch, unlike its neighbours: a query error propagates to the caller after finally
     * closes the cursor. The loop starts from the position before the first row, so moveToNext
     * visits every row, and an empty result leaves the list empty.
     */
    public static ArrayList<Long> getSourceIdsByFourTypes(Context context, String typeId1, String typeId2, String typeId3, String typeId4) {
        ArrayList<Long> result = new ArrayList<Long>();

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source FROM sources WHERE enable=1 AND (type='" + typeId1 + "' OR type='" + typeId2 + "' OR type='" + typeId3 + "' OR type='" + typeId4 + "') ORDER BY priority";
            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Removes a source inside one transaction. It deletes every sources and download_checker row
     * with this url, then the row with id_source, the rows whose id_list points at it, and its
     * picons. It then deletes the source's files through FileStore. If a FileStore call throws,
     * the row deletes roll back but files already deleted stay gone.
     */
    public static void deleteSource(Context context, String url, Long id_source) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();

        try {
            db.delete("sources", "url=?", new String[] {url});
            // download_checker is matched by url because its rows carry no id_source.
            db.delete("download_checker", "url=?", new String[] {url});

            db.delete("sources", "id_source='" + id_source + "'", null);
            db.delete("sources", "id_list='" + id_source + "'", null);
            db.delete("picons", "id_source='" + id_source + "'", null);
            // The files are named after id_source: picon_<id>.zip, the picon_<id> entry under
            // FileStore.baseDir, and playlist_<id>.m3u.
            FileStore.deleteFile("picon_" + id_source + ".zip");
            FileStore.deleteFile(FileStore.baseDir + "picon_" + id_source);
            FileStore.deleteFile("playlist_" + id_source + ".m3u");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same deletes as deleteSource except the two url-based ones, so download_checker rows stay. A
     * null id does nothing.
     */
    public static void deleteSourcesById(Context context, Long id_source) {
        if(id_source != null) {
            BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransactionNonExclusive();
            try {
                db.delete("sources", "id_source='" + id_source + "'", null);
                db.delete("sources", "id_list='" + id_source + "'", null);
                db.delete("picons", "id_source='" + id_source + "'", null);
                FileStore.deleteFile("picon_" + id_source + ".zip");
                FileStore.deleteFile(FileStore.baseDir + "picon_" + id_source);
                FileStore.deleteFile("playlist_" + id_source + ".m3u");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    // Deleting the channels of all sources; their streams and multidata go by the triggers
    public static void deleteAllSources(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // A single DELETE outside any transaction. The per-row triggers run inside the same
            // statement, so channels, streams and multidata rows are removed together or not at
            // all.
            db.delete("channels", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached download state for a url in one transaction: content_length returns to 0,
     * so getContentLength reads 0, and the url's download_checker row is removed.
     */
    public static void resetSourceCache(Context context, String url) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();

        try {
            String s = "UPDATE sources SET content_length=0 WHERE url=?";
            db.execSQL(s, new String[] {String.valueOf(url)} );

            s = "DELETE FROM download_checker WHERE url=?";
            db.execSQL(s, new String[] {url} );

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns one more than the number of distinct id_source values in picons. Picons from sources
     * 2, 2 and 5 give 3, and an empty table or a query error gives 1.
     */
    public static int getDefaultOrder(Context context) {
        Cursor cursor = null;
        int index = 0;

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String query= "SELECT DISTINCT id_source FROM picons";
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                index = cursor.getCount();
            }
        }catch (Exception e){
            e.printStackTrace();

        } finally {
            if( cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return index+1;
    }

    /**
     * Returns the count of distinct id_source values among sources of the three types, plus one,
     * so zero matches give 1. Disabled sources count too.
     */
    public static int countDistinctSourcesByTypes(Context context, String type1, String type2, String type3) {
        Cursor cursor = null;
        int index = 0;

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String query= "SELECT DISTINCT id_source FROM sources WHERE (type='" +type1+"' OR type='" +type2+"' OR type='" +type3+"') ";
            cursor = db.rawQuery(query, null);
            if(cursor.moveToFirst()){
                index = cursor.getCount();
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if( cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return index+1;
    }

    /**
     * Runs one statement and prints any exception instead of throwing. createTables and onUpgrade
     * depend on this, so an index, trigger or column that already exists does not stop the
     * statements after it.
     */
    public void execSilently(SQLiteDatabase db, String command) {
        try {
            db.execSQL(command);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets need_parse to 1 for every P, PO and PB source. There is no catch: on an error the
     * transaction rolls back in finally and the exception propagates.
     */
    public static void setNeedParseForPlaylists(Context context) {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            db.execSQL("UPDATE sources SET need_parse=1 WHERE type='PO' OR type='PB' OR type='P' ");
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * Returns (id_source, name) of enabled sources of one type, in priority order.
     */
    public static ArrayList<Pair<Long,String>> getSourceIds(Context context, String type) {
        ArrayList<Pair<Long, String>> result = new ArrayList<>();
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source, name FROM sources WHERE enable=1 AND type=? ORDER BY priority";
            String[] selectionArgs = {type};
            cursor = db.rawQuery(query, selectionArgs);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getLong(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Rebuilds the provider's EPG source rows from the E-family rows of sources. It deletes every
     * provider row, then inserts one per matching source, enabled or not, with id_source renamed
     * to id_epgsource and the other listed columns copied by name. The eleven types include the
     * four ending in L that isEpgType rejects.
     */
    public static void syncEpgSourcesToProvider(Context context) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor = null;

        try {
            // Deleting first means a source removed from sources since the last sync also
            // disappears from the provider.
            context.getContentResolver().delete(EPGContentProvider.epgSourcesUri, null, null);
            cursor = db.rawQuery("SELECT * FROM sources WHERE type ='E' OR type ='EP' OR type ='EB' OR type ='EBP' OR type ='EO' OR type ='EOP' OR type ='EDVB' OR type ='EL' OR type ='EOL' OR type ='EBL' OR type ='EDVBL'", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ContentValues values = new ContentValues();
                // INTEGER columns are read with getInt and TEXT columns with getString, following
                // the types createTables declares for sources.
                values.put("id_epgsource", cursor.getInt(cursor.getColumnIndex("id_source")));
                values.put("id_list", cursor.getInt(cursor.getColumnIndex("id_list")));
                values.put("id_visual", cursor.getInt(cursor.getColumnIndex("id_visual")));
                values.put("type", cursor.getString(cursor.getColumnIndex("type")));
                values.put("priority", cursor.getInt(cursor.getColumnIndex("priority")));
                values.put("visible", cursor.getInt(cursor.getColumnIndex("visible")));
                values.put("enable", cursor.getInt(cursor.getColumnIndex("enable")));
                values.put("name", cursor.getString(cursor.getColumnIndex("name")));
                values.put("url", cursor.getString(cursor.getColumnIndex("url")));
                values.put("login", cursor.getString(cursor.getColumnIndex("login")));
                values.put("password", cursor.getString(cursor.getColumnIndex("password")));
                values.put("typeapi", cursor.getString(cursor.getColumnIndex("typeapi")));
                values.put("refreshDescription", cursor.getInt(cursor.getColumnIndex("refreshDescription")));
                values.put("logo", cursor.getString(cursor.getColumnIndex("logo")));
                values.put("badge", cursor.getString(cursor.getColumnIndex("badge")));
                values.put("last_modifed", cursor.getInt(cursor.getColumnIndex("last_modifed")));
                values.put("isuse", cursor.getInt(cursor.getColumnIndex("isuse")));
                values.put("isuse_logo", cursor.getInt(cursor.getColumnIndex("isuse_logo")));
                values.put("source_catchup_enable", cursor.getInt(cursor.getColumnIndex("source_catchup_enable")));
                values.put("catchup_enable", cursor.getInt(cursor.getColumnIndex("catchup_enable")));
                values.put("catchup_type", cursor.getString(cursor.getColumnIndex("catchup_type")));
                values.put("catchup_time", cursor.getInt(cursor.getColumnIndex("catchup_time")));
                values.put("catchup_template", cursor.getString(cursor.getColumnIndex("catchup_template")));
                values.put("catchup_host", cursor.getString(cursor.getColumnIndex("catchup_host")));
                values.put("useragent_items_fromsource", cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                values.put("useragent_items", cursor.getString(cursor.getColumnIndex("useragent_items")));
                values.put("content_lastmodified", cursor.getInt(cursor.getColumnIndex("content_lastmodified")));
                values.put("content_length", cursor.getInt(cursor.getColumnIndex("content_length")));
                values.put("need_parse", cursor.getInt(cursor.getColumnIndex("need_parse")));
                values.put("mode_tvgid", cursor.getString(cursor.getColumnIndex("mode_tvgid")));
                values.put("internal_sources", cursor.getInt(cursor.getColumnIndex("internal_sources")));
                context.getContentResolver().insert(EPGContentProvider.epgSourcesUri, values);
                cursor.moveToNext();

            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if( cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    /**
     * Same lookup as findSourceId without the type condition; returns null when no row has both
     * this url and this id_list.
     */
    public static Long findSourceIdByUrlAndList(Context context, String url, long listId) {

        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        Long sourceId = null;

        try {
            String query = "SELECT id_source FROM sources WHERE " +
                    "url=?" + " AND id_list=?";
            cursor = db.rawQuery(query, new String[] {url, String.valueOf(listId)});

            if (cursor.moveToFirst()) {
                sourceId = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sourceId;
    }

    /**
     * Returns (id_source, url) of sources of either type in priority order. There is no enable
     * condition, so disabled sources are included.
     */
    public static ArrayList<Pair<Long, String>> getEpgSourceIds(Context context, String type1, String type2)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<Long, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source, url FROM sources WHERE type='" +type1+"' OR type='" +type2+"' ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getLong(0), cursor.getString(1)));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Three-type form of getEpgSourceIds: (id_source, url) in priority order, including disabled
     * sources, and an empty list on error.
     */
    public static ArrayList<Pair<Long, String>> getIdUrlPairsByThreeTypes(Context context,
                                                                          String type1, String type2, String type3)
    {
        BaseDbHelper dbHelper = BaseDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<Pair<Long, String>> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            String query = "SELECT id_source, url FROM sources WHERE type='" + type1 + "'" +
                    " OR type='" + type2 + "' OR type='" + type3 + "' ORDER BY priority";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(Pair.create(cursor.getLong(0), cursor.getString(1)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}

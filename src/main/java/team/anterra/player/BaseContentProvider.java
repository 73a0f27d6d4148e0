/*
 * Exposes a local SQLite database through content URIs under one authority, with one path per
 * table. A static UriMatcher turns each URI into a numeric code, and every operation switches on
 * that code to pick a table before calling the shared BaseDbHelper set in onCreate. The operations
 * cover different tables: deletes reach six, queries four, updates two, single inserts one, and
 * bulk inserts the five that getTableName maps. A URI outside an operation's set yields zero or
 * null, except in query, which throws.
 */
package team.anterra.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;
import android.util.Log;

import io.requery.android.database.sqlite.SQLiteDatabase;

import app.settings.BaseDbHelper;

public class BaseContentProvider extends ContentProvider {

    public static final Uri sourcesUri =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/sources");
    public static final Uri catchupValUri =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/catchup_val");
    public static final Uri channelsUri =
            Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/channels");
    public static final Uri streamsUri;
    public static final Uri virtualPlaylistUri;

    public static final UriMatcher uriMatcher;

    static {
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/download_checker");
        streamsUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/streams");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/channels_multidata");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/epg_channels");
        virtualPlaylistUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.base/virtual_playlist");
        // NO_MATCH makes match() return -1 for any unregistered URI, which falls through every
        // switch to its no-table case.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes are not in path order: channels 1, streams 2, channels_multidata 3, epg_channels
        // 4, sources 5, virtual_playlist 6, catchup_val 8. Each method hard-codes these numbers in
        // its own switch, so changing one here means changing it in every switch too.
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "sources", 5);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "catchup_val", 8);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "channels", 1);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "streams", 2);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "channels_multidata", 3);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "epg_channels", 4);
        uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.base", "virtual_playlist", 6);
    }

    /**
     * Assigned in onCreate, which the framework calls before the other callbacks; all of them
     * dereference it.
     */
    public BaseDbHelper dbHelper;

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Stays 0 when getTableName has no table for the URI, e.g. sources or catchup_val, and the
        // database is then not opened.
        int count = 0;
        String tableName = getTableName(uri);
        if (tableName != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All rows share one transaction: if any insert throws, endTransaction in the finally
            // block runs without setTransactionSuccessful and the whole batch is rolled back.
            db.beginTransactionNonExclusive();
            try {
                int valuesCount = values.length;
                for (int i = 0; i < valuesCount; i++) {
                    db.insert(tableName, null, values[i]);
                }
                db.setTransactionSuccessful();
                // Reports the array length, e.g. 3 for three ContentValues; the row ids returned
                // by insert are not checked. An empty array commits nothing and returns 0.
                count = values.length;
            } finally {
                db.endTransaction();
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Catchup_val and unregistered URIs match no case and return 0; a null selection removes
        // every row of the chosen table.
        switch (uriMatcher.match(uri)) {
            case 1:
                count = dbHelper.getWritableDatabase().delete("channels", selection, selectionArgs);
                break;
            case 2:
                count = dbHelper.getWritableDatabase().delete("streams", selection, selectionArgs);
                break;
            case 3:
                count = dbHelper.getWritableDatabase().delete("channels_multidata", selection, selectionArgs);
                break;
            case 4:
                count = dbHelper.getWritableDatabase().delete("epg_channels", selection, selectionArgs);
                Log.w("d", "d" + count);
                break;
            case 5:
                count = dbHelper.getWritableDatabase().delete("sources", selection, selectionArgs);
                break;
            case 6:
                count = dbHelper.getWritableDatabase().delete("virtual_playlist", selection, selectionArgs);
                break;
        }
        return count;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        // Each code maps to a directory MIME type built from its table's full content URI; an
        // unregistered URI gets null.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/channels";
            case 2:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/streams";
            case 3:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/channels_multidata";
            case 4:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/epg_channels";
            case 5:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/sources";
            case 6:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/virtual_playlist";
            case 7:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/download_checker";
            case 8:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.base/catchup_val";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only virtual_playlist accepts single-row inserts; any other URI is skipped, and null is
        // returned either way.
        if (uriMatcher.match(uri) == 6) {
            dbHelper.getWritableDatabase().insert("virtual_playlist", null, values);
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Every provider call shares this singleton helper; returning true tells the framework the
        // provider loaded.
        dbHelper = BaseDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        // Only channels, sources, virtual_playlist and catchup_val are queryable; streams,
        // channels_multidata and epg_channels, accepted elsewhere, throw here like unknown URIs.
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = db.query("channels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 5:
                cursor = db.query("sources", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 6:
                cursor = db.query("virtual_playlist", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 8:
                cursor = db.query("catchup_val", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        // Only sources and catchup_val can be updated; any other URI returns 0 without opening the
        // database.
        switch (uriMatcher.match(uri)) {
            case 5:
                count = dbHelper.getWritableDatabase().update("sources", values, selection, selectionArgs);
                break;
            case 8:
                count = dbHelper.getWritableDatabase().update("catchup_val", values, selection, selectionArgs);
                break;
        }
        return count;
    }

    // Table used for bulk inserts; only the writable tables are mapped
    public String getTableName(Uri uri) {
        int match = uriMatcher.match(uri);
        String tableName;
        // Sources (5) and catchup_val (8) are absent, so bulkInsert gets null for them and returns
        // 0 without touching the database.
        switch (match) {
            case 1:
                tableName = "channels";
                break;
            case 2:
                tableName = "streams";
                break;
            case 3:
                tableName = "channels_multidata";
                break;
            case 4:
                tableName = "epg_channels";
                break;
            case 6:
                tableName = "virtual_playlist";
                break;
            default:
                tableName = null;
                break;
        }
        return tableName;
    }
}

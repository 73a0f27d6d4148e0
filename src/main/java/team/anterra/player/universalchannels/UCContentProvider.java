/*
 * Serves the tables of a channel database through content URIs under one authority. A static
 * UriMatcher turns each URI path into an integer code, and query, getType, delete and bulkInsert
 * each switch on that code to pick a table. The dictiondatachannel path has no table of its own:
 * query runs a fixed join over the diction, dictiondata and language tables. onCreate must run
 * before any other method, because it sets the database field that all of them use; insert and
 * update change nothing.
 */
package team.anterra.player.universalchannels;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import app.settings.ChannelDatabase;

public class UCContentProvider extends ContentProvider {
    /**
     * Every content URI and matcher entry below is built on this authority, so a URI with any
     * other authority matches nothing.
     */
    private static final String AUTHORITY = "team.halvatv.android.stb.home.atvcenter.stable.uchannels";
    private static final String CHANNELS_TABLE_NAME = "channels";
    private static final String LANGUAGE_TABLE_NAME = "language";
    private static final String DICTION_TABLE_NAME = "diction";
    private static final String DICTIONDATA_TABLE_NAME = "dictiondata";
    private static final String DICTIONDATACHANNEL_TABLE_NAME = "dictiondatachannel";
    private static final String MULTIDATA_TABLE_NAME = "multidata";
    private static final Uri DICTIONDATA_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DICTIONDATA_TABLE_NAME);
    private static final Uri CHANNELS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CHANNELS_TABLE_NAME);
    private static final Uri LANGUAGE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + LANGUAGE_TABLE_NAME);
    private static final Uri DICTION_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DICTION_TABLE_NAME);

    private static final Uri DICTIONDATACHANNEL_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + DICTIONDATACHANNEL_TABLE_NAME);
    private static final Uri MULTIDATA_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MULTIDATA_TABLE_NAME);

    private static final String CHANNELS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + CHANNELS_CONTENT_URI.toString();
    private static final String LANGUAGE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + LANGUAGE_CONTENT_URI.toString();
    private static final String DICTION_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + DICTION_CONTENT_URI.toString();
    private static final String DICTIONDATA_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + DICTIONDATA_CONTENT_URI.toString();
    private static final String MULTIDATA_CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + MULTIDATA_CONTENT_URI.toString();

    // UriMatcher
    private static final int URI_CHANNELS = 1;
    /**
     * These codes only need to be distinct, since they are compared in the switch statements.
     */
    private static final int URI_LANGUAGE = 3;
    private static final int URI_DICTION = 4;
    private static final int URI_DICTIONDATA = 5;
    private static final int URI_DICTIONDATACHANNEL = 6;
    private static final int URI_MULTIDATA = 7;
    public static final UriMatcher uriMatcher;

    static {
        // NO_MATCH makes match() return -1 for unknown paths, which falls into each switch's
        // default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, CHANNELS_TABLE_NAME, URI_CHANNELS);
        uriMatcher.addURI(AUTHORITY, LANGUAGE_TABLE_NAME, URI_LANGUAGE);
        uriMatcher.addURI(AUTHORITY, DICTION_TABLE_NAME, URI_DICTION);
        uriMatcher.addURI(AUTHORITY, DICTIONDATA_TABLE_NAME, URI_DICTIONDATA);
        uriMatcher.addURI(AUTHORITY, DICTIONDATACHANNEL_TABLE_NAME, URI_DICTIONDATACHANNEL);
        uriMatcher.addURI(AUTHORITY, MULTIDATA_TABLE_NAME, URI_MULTIDATA);
    }

    /**
     * Stays null until onCreate runs.
     */
    public ChannelDatabase channelDatabase;

    @Override
    public boolean onCreate() {
        // Returning true tells Android that the provider loaded.
        channelDatabase = ChannelDatabase.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Cursor cursor;
        SQLiteDatabase db = channelDatabase.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case URI_CHANNELS:
                cursor = db.query(CHANNELS_TABLE_NAME, strings, s, strings1, null, null, s1);
                break;
            case URI_MULTIDATA:
                cursor = db.query(MULTIDATA_TABLE_NAME, strings, s, strings1, null, null, s1);
                break;
            case URI_DICTIONDATA:
                cursor = db.query(DICTIONDATA_TABLE_NAME, strings, s, strings1, null, null, s1);
                break;
            case URI_DICTIONDATACHANNEL:
                // strings1[0] is the channel id, strings1[1] the language
                String sql = "SELECT dd.field_type, dd.diction_id, d.value "
                        + "FROM diction d, dictiondata dd "
                        + "WHERE dd.baseid_channel=? AND "
                        + "d.lang=? AND "
                        + "dd.diction_type=d.diction_type AND "
                        + "dd.diction_id=d.diction_id "
                        + "UNION "
                        + "SELECT dd.field_type, dd.diction_id, l.name FROM dictiondata dd, language l WHERE dd.baseid_channel=? AND dd.diction_type=0 AND dd.diction_id=l.id";

                // The join ignores the projection, selection and sort order, and it needs at least
                // two selection arguments. The channel id fills both the first and third
                // placeholders, so rows with diction_type 0 take their text from language.name
                // instead of diction.value. UNION also removes duplicate rows.
                cursor = db.rawQuery(sql, new String[]{strings1[0], strings1[1], strings1[0]});
                break;
            default:
                // Any unmatched URI ends here, including the language and diction ones that the
                // other methods accept.
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case URI_CHANNELS:
                return CHANNELS_CONTENT_TYPE;
            case URI_LANGUAGE:
                return LANGUAGE_CONTENT_TYPE;
            case URI_DICTION:
                return DICTION_CONTENT_TYPE;
            case URI_DICTIONDATA:
                return DICTIONDATA_CONTENT_TYPE;
            case URI_MULTIDATA:
                return MULTIDATA_CONTENT_TYPE;
            default:
                // This branch covers dictiondatachannel as well as unknown URIs.
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Nothing is stored; bulkInsert is the only method here that adds rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // cnt stays 0 for dictiondatachannel or an unknown URI, so those calls delete nothing and
        // raise no error. A null selection deletes every row in the table.
        int cnt = 0;
        switch (uriMatcher.match(uri)) {
            case URI_CHANNELS:
                cnt = channelDatabase.getWritableDatabase().delete(CHANNELS_TABLE_NAME, s, strings);
                break;
            case URI_MULTIDATA:
                cnt = channelDatabase.getWritableDatabase().delete(MULTIDATA_TABLE_NAME, s, strings);
                break;
            case URI_LANGUAGE:
                cnt = channelDatabase.getWritableDatabase().delete(LANGUAGE_TABLE_NAME, s, strings);
                break;
            case URI_DICTION:
                cnt = channelDatabase.getWritableDatabase().delete(DICTION_TABLE_NAME, s, strings);
                break;
            case URI_DICTIONDATA:
                cnt = channelDatabase.getWritableDatabase().delete(DICTIONDATA_TABLE_NAME, s, strings);
                break;
        }
        return cnt;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Rows are never changed, and 0 rows are reported.
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int res = 0;
        // An unmatched URI gives null, so the database is never opened and 0 is returned.
        String table = getTableName(uri);

        if (table != null) {
            SQLiteDatabase sqlDB = channelDatabase.getWritableDatabase();
            // One transaction covers all rows. If an exception escapes the loop,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row inserted
            // so far.
            sqlDB.beginTransaction();
            try {
                for (ContentValues val : values) {
                    sqlDB.insert(table, null, val);
                }
                sqlDB.setTransactionSuccessful();
                // The result is the length of the input array, e.g. 3 values give 3. It does not
                // count the rows that insert reported as added.
                res = values.length;
            } finally {
                sqlDB.endTransaction();
            }
        }

        return res;
    }

    /**
     * Maps a URI to the table that bulkInsert writes to. dictiondatachannel returns null because
     * it names a join rather than a table.
     */
    public String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case URI_CHANNELS:
                return CHANNELS_TABLE_NAME;
            case URI_LANGUAGE:
                return LANGUAGE_TABLE_NAME;
            case URI_DICTION:
                return DICTION_TABLE_NAME;
            case URI_DICTIONDATA:
                return DICTIONDATA_TABLE_NAME;
            case URI_MULTIDATA:
                return MULTIDATA_TABLE_NAME;
            default:
                return null;
        }
    }
}

/*
 * Exposes an EPG SQLite database with sources, channels and programs tables to other components
 * through the ContentProvider interface. A static UriMatcher maps each path pattern to an integer
 * code, and every operation switches on that code to pick a table or a raw SQL statement. onCreate
 * obtains the EpgDatabase that every later call uses. Reads use the readable database, while
 * inserts, deletes, updates and bulk inserts use the writable one, with each bulk insert run as
 * one transaction.
 */
package team.anterra.player.epglite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.settings.EpgDatabase;

public class EPGLiteContentProvider extends ContentProvider{
    /**
     * Assigned only in onCreate and null before it, so every data method relies on onCreate having
     * run first.
     */
    public EpgDatabase epgDatabase;

    /**
     * A path that matches no registered pattern yields UriMatcher.NO_MATCH, which no case handles,
     * so it reaches each switch's default or fall-through.
     */
    public static final UriMatcher URI_MATCHER;

    /**
     * Codes 1 to 6 address whole tables or one row; a "#" in a pattern matches one numeric
     * segment, so "sources/12" maps to SOURCES_ID.
     */
    private static final int SOURCES_LIST = 1;
    private static final int SOURCES_ID = 2;
    private static final int CHANNELS_LIST = 3;
    private static final int CHANNELS_ID = 4;
    private static final int PROGRAMMES_LIST = 5;
    private static final int PROGRAMMES_ID = 6;

    /**
     * Codes from 101 up name computed queries rather than plain table access, and stay distinct
     * from codes 1 to 6.
     */
    private static final int EPGSOURCEMAXID = 101;
    private static final int EPG = 102;
    private static final int EPGCHANNEL = 103;
    private static final int PROGRAMSPERIOD = 104;

    static {
        // content URIs of this provider; the parsed values are not kept
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/sources");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/channels");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/programs");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/epg");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/epgchannel");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/multidatamaxid");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/epgsourcemaxid");
        Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epglite/programsperiod");

        // prepare the UriMatcher
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "sources", SOURCES_LIST);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "sources/#", SOURCES_ID);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "channels", CHANNELS_LIST);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "channels/#", CHANNELS_ID);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "programs", PROGRAMMES_LIST);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "programs/#", PROGRAMMES_ID);

        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "epgsourcemaxid", EPGSOURCEMAXID);
        // Needs exactly two numeric segments after "epg", as in "epg/5/20"; query reads them as
        // segments 1 and 2.
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "epg/#/#", EPG);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "epgchannel", EPGCHANNEL);
        URI_MATCHER.addURI("team.halvatv.android.stb.home.atvcenter.stable.epglite", "programsperiod/#", PROGRAMSPERIOD);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        epgDatabase = EpgDatabase.getInstance(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = epgDatabase.getReadableDatabase();
        // Segments leave out the authority, so for ".../sources/7" the list is ["sources", "7"]
        // and get(1) is "7".
        List<String> segments = uri.getPathSegments();
        switch(URI_MATCHER.match(uri)) {
            case EPGSOURCEMAXID:
                // The aggregate returns one row with one column and leaves out rows whose id
                // equals Integer.MAX_VALUE; with no other rows that value is NULL.
                cursor = db.rawQuery("SELECT max(id_epgsource) FROM sources WHERE id_epgsource<>2147483647", null);
                break;
            case EPG:
                // path segments are read, but no query is run for this URI
                String selectedIDs = segments.get(1);
                String limit = segments.get(2);
                break;
            case EPGCHANNEL:
                break;
            case PROGRAMSPERIOD:
                // Returns one row per channel of the source named in the path, so
                // "programsperiod/3" gives each channel's earliest start and latest end among
                // programs of source 3.
                cursor = db.rawQuery("SELECT id_channel, min(time_start) min_time, max(time_end) max_time FROM programs WHERE id_epgsource="
                        + segments.get(1) + " GROUP BY id_channel", null);
                break;
            case SOURCES_LIST:
                // Only this case applies the caller's projection, selection, arguments and sort
                // order; the other cases ignore them.
                cursor = db.query("sources", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SOURCES_ID:
                cursor = db.rawQuery("SELECT * FROM sources WHERE id_epgsource=" + segments.get(1), null);
                break;
            // The channel and program patterns are registered but have no case here, so querying
            // them also lands in this branch.
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // Stays null for EPG and EPGCHANNEL.
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // "dir" types mark URIs for many rows and "item" types a single row; an unmatched URI gets
        // null.
        switch (URI_MATCHER.match(uri)) {
            case SOURCES_LIST:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/sources";
            case SOURCES_ID:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/sources";
            case CHANNELS_LIST:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/channels";
            case CHANNELS_ID:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/channels";
            case PROGRAMMES_LIST:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/programs";
            case PROGRAMMES_ID:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/programs";
            case PROGRAMSPERIOD:
                return "vnd.android.cursor.dir/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/programs";
            case EPG:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/epg";
            case EPGCHANNEL:
                return "vnd.android.cursor.item/vnd.content://team.halvatv.android.stb.home.atvcenter.stable.epglite/epgchannel";

            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // For any URI other than the sources or programs list, nothing is inserted and id stays 0,
        // so the returned URI ends in "/0".
        Long id = 0L;
        switch (URI_MATCHER.match(uri)) {
            case SOURCES_LIST:
                id = epgDatabase.getWritableDatabase().insert("sources", null, values);
                break;
            case PROGRAMMES_LIST:
                id = epgDatabase.getWritableDatabase().insert("programs", null, values);
                break;
        }
        // Inserting into ".../sources" and getting row id 4 returns ".../sources/4".
        return Uri.parse(uri + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the three list URIs delete, and the selection picks the rows; id URIs and all
        // others delete nothing and return 0.
        switch (URI_MATCHER.match(uri)) {
            case SOURCES_LIST:
                return epgDatabase.getWritableDatabase().delete("sources", selection, selectionArgs);
            case CHANNELS_LIST:
                return epgDatabase.getWritableDatabase().delete("channels", selection, selectionArgs);
            case PROGRAMMES_LIST:
                return epgDatabase.getWritableDatabase().delete("programs", selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Only the channels and programs lists support bulk insert; any other URI returns 0
        // without opening the database.
        String tableName = getTableName(uri);
        if(tableName!=null) {
            int length = 0;
            SQLiteDatabase db = epgDatabase.getWritableDatabase();
            // Every row goes in one transaction, so all rows are kept together at endTransaction,
            // or none of them if setTransactionSuccessful was never reached.
            db.beginTransactionNonExclusive();
            android.util.Log.w("db", "START TRANSACTION size: "+values.length);
            try {
                for (ContentValues value : values) {
                    // The row id from each insert is not checked, so the count reported below
                    // comes from the array size, not from rows written.
                    db.insert(tableName, null, value);
                }
                db.setTransactionSuccessful();
                length = values.length;
            }catch (Exception ex){
                ex.printStackTrace();
            }
            finally {
                db.endTransaction();
                android.util.Log.w("db", "END TRANSACTION end");
            }
            android.util.Log.w("db", "Bulk "+tableName+" items: "+values.length);
            // Either values.length on success or 0 after a rollback.
            return length;
        }
        else{
            return 0;
        }
    }

    /**
     * Decides which URIs bulkInsert accepts; any other match code returns null.
     */
    public String getTableName(Uri uri){
        switch (URI_MATCHER.match(uri)) {
            case CHANNELS_LIST:
                return "channels";
            case PROGRAMMES_LIST:
                return "programs";
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the sources list URI updates rows, and it returns how many changed; every other URI
        // returns 0.
        switch (URI_MATCHER.match(uri)) {
            case SOURCES_LIST:
                return epgDatabase.getWritableDatabase().update("sources", values, selection, selectionArgs);
        }
        return 0;
    }
}

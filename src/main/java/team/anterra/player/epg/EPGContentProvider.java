/*
 * Serves an SQLite EPG store of sources, channels, programs, multidata and crosschannels through
 * content URIs decoded by one static UriMatcher. onCreate must run first, since every other method
 * reads dbHelper. Writes are narrow: bulkInsert reaches the four tables getTableName maps, delete
 * reaches four collection tables, and insert and update reach only epgsources. Reads range from
 * plain table queries and max-id lookups to joins that merge each app channel's programs from
 * several sources, ranked by source priority.
 */
package team.anterra.player.epg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import androidx.annotation.Nullable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.settings.EpgDatabaseHelper;

public class EPGContentProvider extends ContentProvider {
	/**
	 * These Uris share the authority registered in the matcher below, so callers can pass them
	 * straight back to this provider.
	 */
	public static final Uri epgSourcesUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/epgsources");
	public static final Uri channelsUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/channels");
	public static final Uri programsUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/programs");
	public static final Uri multidataUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/multidata");
	public static final Uri crossChannelsUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/crosschannels");
	public static final Uri epgUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/epg");
	public static final Uri epgChannelUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/epgchannel");
	public static final Uri multidataMaxIdUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/multidatamaxid");
	public static final Uri epgSourceMaxIdUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/epgsourcemaxid");
	public static final Uri programsPeriodUri = Uri.parse("content://team.halvatv.android.stb.home.atvcenter.stable.epg/programsperiod");
	/**
	 * A "#" segment matches digits only, so the path values read in query are always numeric.
	 */
	public static final UriMatcher uriMatcher;
	private static final int URI_EPGSOURCES = 1;
	private static final int URI_EPGSOURCE_ID = 2;
	private static final int URI_CHANNELS = 3;
	private static final int URI_CHANNEL_ID = 4;
	private static final int URI_PROGRAMS = 5;
	private static final int URI_PROGRAM_ID = 6;
	private static final int URI_MULTIDATA = 7;
	private static final int URI_CROSSCHANNELS = 9;
	private static final int URI_MULTIDATA_MAXID = 100;
	private static final int URI_EPGSOURCE_MAXID = 101;
	private static final int URI_EPGCHANNEL = 103;
	private static final int URI_EPGBYTIME = 104;
	private static final int URI_EPGPROGRAMS_BACKGROUND = 102;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "epgsources", URI_EPGSOURCES);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "epgsources/#", URI_EPGSOURCE_ID);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "channels", URI_CHANNELS);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "channels/#", URI_CHANNEL_ID);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "programs", URI_PROGRAMS);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "programs/#", URI_PROGRAM_ID);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "multidata", URI_MULTIDATA);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "multidatamaxid", URI_MULTIDATA_MAXID);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "crosschannels", URI_CROSSCHANNELS);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "multidatamaxid", URI_MULTIDATA_MAXID);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "epgsourcemaxid", URI_EPGSOURCE_MAXID);
		// In query, the first number is bound to both time_end lower bounds and the second to the
		// per-source LIMIT.
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "epg/#/#", URI_EPGPROGRAMS_BACKGROUND);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "epgchannel", URI_EPGCHANNEL);
		uriMatcher.addURI("team.halvatv.android.stb.home.atvcenter.stable.epg", "programsperiod/#", URI_EPGBYTIME);
	}

	public EpgDatabaseHelper dbHelper;

	/**
	 * All rows go in one transaction, so the count is values.length only when the loop ends
	 * without an exception, and 0 after any exception or for a URI with no table, epgsources
	 * included.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int i = 0;
		String table = getTableName(uri);
		if (table != null) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransactionNonExclusive(); //begin transaction
			try {
				for (ContentValues contentValues : values) {
					db.insert(table, null, contentValues);
				}
				db.setTransactionSuccessful();
				i = values.length;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Commits only if setTransactionSuccessful was reached; otherwise the whole batch
				// rolls back.
				db.endTransaction(); //end transaction
			}
		}
		return i;
	}

	/**
	 * Id URIs such as channels/5 fall to default and delete nothing; any exception is printed and
	 * reported as 0 rows.
	 */
	@Override
	public int delete(Uri uri, String str, String[] strArr) {
		try {
			int count;
			switch (uriMatcher.match(uri)) {
				case URI_EPGSOURCES:
					count = dbHelper.getWritableDatabase().delete("epgsources", str, strArr);
					break;
				case URI_CHANNELS:
					count = dbHelper.getWritableDatabase().delete("channels", str, strArr);
					break;
				case URI_PROGRAMS:
					count = dbHelper.getWritableDatabase().delete("programs", str, strArr);
					break;
				case URI_CROSSCHANNELS:
					count = dbHelper.getWritableDatabase().delete("crosschannels", str, strArr);
					break;
				default:
					count = 0;
					break;
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * The subtype embeds the full content Uri text; "dir" marks collections and "item" single
	 * rows, and unmatched URIs give null.
	 */
	@Override
	@Nullable
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case URI_EPGSOURCES:
				return "vnd.android.cursor.dir/vnd." + epgSourcesUri;
			case URI_EPGSOURCE_ID:
				return "vnd.android.cursor.item/vnd." + epgSourcesUri;
			case URI_CHANNELS:
				return "vnd.android.cursor.dir/vnd." + channelsUri;
			case URI_CHANNEL_ID:
				return "vnd.android.cursor.item/vnd." + channelsUri;
			case URI_PROGRAMS:
			case URI_EPGBYTIME:

				return "vnd.android.cursor.dir/vnd." + programsUri;
			case URI_PROGRAM_ID:
				return "vnd.android.cursor.item/vnd." + programsUri;
			case URI_MULTIDATA:
				return "vnd.android.cursor.item/vnd." + multidataUri;
			case URI_MULTIDATA_MAXID:
				return "vnd.android.cursor.item/vnd." + multidataUri;
			case URI_CROSSCHANNELS:
				return "vnd.android.cursor.dir/vnd." + crossChannelsUri;
			case URI_EPGPROGRAMS_BACKGROUND:
				return "vnd.android.cursor.item/vnd." + epgUri;
			case URI_EPGCHANNEL:
				return "vnd.android.cursor.item/vnd." + epgChannelUri;
			default:
				return null;
		}
	}

	/**
	 * Only the epgsources collection writes; any other URI gets "/0" appended, e.g. a channels Uri
	 * returns channels/0 without touching the database.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		Long l = 0L;
		if (uriMatcher.match(uri) == URI_EPGSOURCES) {
			l = dbHelper.getWritableDatabase().insert("epgsources", null, contentValues);
		}
		return Uri.parse(uri + "/" + l);
	}

	@Override
	public boolean onCreate() {
		// getInstance returns the helper that every later call opens its database through.
		dbHelper = EpgDatabaseHelper.getInstance(getContext());
		return true;
	}

	/**
	 * Unmatched URIs throw IllegalArgumentException; the returned cursor belongs to the caller to
	 * close.
	 */
	@Override
	@Nullable
	public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
		Cursor query;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<String> pathSegments = uri.getPathSegments();
		switch (uriMatcher.match(uri)) {
			case URI_MULTIDATA_MAXID:
				// An aggregate without GROUP BY yields one row, whose value is NULL when the table
				// is empty.
				query = database.rawQuery("SELECT max(id_multidata) FROM multidata", null);
				break;
			case URI_EPGSOURCE_MAXID:
				// The row whose id equals Integer.MAX_VALUE is left out of the maximum.
				query = database.rawQuery("SELECT max(id_epgsource) FROM epgsources WHERE id_epgsource<>2147483647", null);
				break;
			case URI_EPGSOURCES:
				query = database.query("epgsources", strArr, str, strArr2, null, null, str2);
				break;
			case URI_EPGSOURCE_ID:
				// Segment 1 is the numeric id, which the "#" pattern guarantees.
				query = database.rawQuery("SELECT * FROM epgsources WHERE id_epgsource=" + pathSegments.get(1), null);
				break;
			case URI_CROSSCHANNELS:
				query = database.query("crosschannels", strArr, str, strArr2, null, null, str2);
				break;
			case URI_EPGPROGRAMS_BACKGROUND:
				// The selection argument is not a WHERE clause here but a comma list of channel
				// uids, turned into bound IN parameters.
				String channelID = pathSegments.get(1);
				String end_time = pathSegments.get(2);
				List<String> args = new ArrayList<>();
				// IN values go into args first because their placeholders come before the other
				// three "?" in the SQL.
				String placeholders = buildInPlaceholders(str, args);
				args.add(channelID);
				args.add(channelID);
				args.add(end_time);
				// crosschannels rows with field_type '*' map an app channel uid to a source's
				// channel id in value; the subquery caps each source-channel pair at LIMIT
				// programs ending after the bound; each program yields one row per multidata
				// field, ordered so one slot's rows from several sources sit together by priority.
				String where = "SELECT cr.uid_channel, cr.id_epgsource, s.id_visual, s.priority, p.time_start, p.time_end, " +
					"mp.field_type, mp.language, mp.value FROM epgsources s, crosschannels cr, channels c, programs p, multidata mp " +
					"WHERE s.id_epgsource = cr.id_epgsource AND " +
					"cr.uid_channel in (" + placeholders + ") AND " +
					"cr.id_epgsource=c.id_epgsource AND " +
					"cr.field_type='*' AND " +
					"cr.value=c.id_epgchannel AND " +
					"c.id_epgchannel = p.id_epgchannel AND " +
					"c.id_epgsource=p.id_epgsource AND " +
					"p.id_multidata=mp.id_multidata AND " +
					"p.time_end>=? AND " +
					"p._id IN (SELECT p1._id FROM programs p1 WHERE p1.time_end>=? AND p1.id_epgsource=cr.id_epgsource AND p1.id_epgchannel=cr.value LIMIT ?) " +
					"ORDER BY cr.uid_channel, p.time_start, s.priority";
				query = database.rawQuery(where, args.toArray(new String[0]));
				break;
			case URI_EPGCHANNEL:
				// strArr2 must supply the channel uid and the minimum time_end in that order; only
				// enabled sources count, and sources of type CHQ, CHQO or CHQB may take programs
				// stored under another source.
				query = database.rawQuery("SELECT cr.uid_channel, s.id_visual, s.priority, p.time_start, p.time_end, mp.field_type, mp.language, mp.value, cr.id_epgsource FROM epgsources s, "
					+ "crosschannels cr, channels c, programs p, multidata mp WHERE s.id_epgsource = cr.id_epgsource AND cr.uid_channel=? AND cr.id_epgsource=c.id_epgsource AND cr.field_type='*' AND "
					+ "cr.value=c.id_epgchannel AND c.id_epgchannel = p.id_epgchannel AND (c.id_epgsource=p.id_epgsource OR s.type='CHQ' OR s.type='CHQO' OR s.type='CHQB') AND "
					+ "p.id_multidata=mp.id_multidata AND s.enable=1 AND p.time_end>=?"
					+ "ORDER BY p.time_start, s.priority", strArr2);
				break;
			case URI_EPGBYTIME:
				// Returns each EPG channel's earliest start and latest end within the source named
				// by the numeric segment.
				query = database.rawQuery("SELECT id_epgchannel, min(time_start) min_time, max(time_end) max_time FROM programs WHERE id_epgsource=" +
					pathSegments.get(1) + " GROUP BY id_epgchannel", null);
				break;
			default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		return query;
	}

	/**
	 * Splits on commas, strips one pair of single quotes and undoubles inner quotes, e.g. " 'a',
	 * 'b''c', d " gives "?,?,?" and adds a, b'c and d to args; null or blank input adds nothing
	 * and returns "".
	 */
	private static String buildInPlaceholders(String list, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		if (list == null || list.trim().isEmpty()) {
			return placeholders.toString();
		}
		for (String part : list.split(",")) {
			String value = part.trim();
			// The length check keeps a lone "'" from being stripped to an empty value.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			args.add(value);
		}
		return placeholders.toString();
	}

	/**
	 * Collection URIs only; epgsources and id URIs map to null, which bulkInsert treats as nothing
	 * to insert.
	 */
	public String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case URI_CHANNELS:
				return "channels";
			case URI_PROGRAMS:
				return "programs";
			case URI_MULTIDATA:
				return "multidata";
			case URI_CROSSCHANNELS:
				return "crosschannels";
			default:
				return null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
		// Only the epgsources collection can be updated, with selection and args passed through;
		// every other URI reports 0 rows.
		if (uriMatcher.match(uri) != URI_EPGSOURCES) {
			return 0;
		}

		return dbHelper.getWritableDatabase().update("epgsources", contentValues, s, strings);
	}
}

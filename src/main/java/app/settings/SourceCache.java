package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Content-Length and Last-Modified of each downloaded URL (base.db download_checker), as Pair(length, lastModified).
 * lookup asks the server for the current values and answers null when they equal the saved ones (the download is
 * unchanged), else the new values, which the works save after they have loaded the URL again.
 */
public class SourceCache {

    public static void save(Context context, String url, Pair<Long, Long> info) {
        save(context, url, info, "");
    }

    public static synchronized void save(Context context, String url, Pair<Long, Long> info, String submodule) {
        if (info == null || TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("submodule", submodule);
        values.put("url", url);
        values.put("content_length", info.first);
        values.put("last_modifed", info.second);
        if (db.update("download_checker", values, "url=?", new String[]{url}) == 0) {
            db.insert("download_checker", null, values);
        }
    }

    /**
     * The values saved for the URL, null when it was never saved
     */
    public static Pair<Long, Long> getCacheInfo(Context context, String url) {
        Cursor cursor = null;
        try {
            cursor = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                    "SELECT content_length, last_modifed FROM download_checker WHERE url=?", new String[]{String.valueOf(url)});
            if (cursor.moveToFirst()) {
                return Pair.create(cursor.getLong(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public static Pair<Long, Long> lookup(Context context, String url) {
        return lookup(context, url, null, null);
    }

    /**
     * Current values of the URL when they differ from the saved ones (or the server does not answer), null when unchanged
     */
    public static Pair<Long, Long> lookup(Context context, String url, String login, String password) {
        Pair<Long, Long> current = Pair.create(-1L, -1L);
        if (AppUtils.isUrl(url)) {
            try {
                Request.Builder builder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).head();
                Response response = HttpHelper.createClient(url, TextUtils.isEmpty(login) ? null : Pair.create(login, password))
                        .newCall(builder.build()).execute();
                if (response.isSuccessful()) {
                    current = HttpHelper.cacheInfo(response.headers());
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppUtils.isAbsolutePath(url)) {
            java.io.File file = new java.io.File(url);
            if (file.exists()) {
                current = Pair.create(file.length(), file.lastModified());
            }
        }
        Pair<Long, Long> saved = getCacheInfo(context, url);
        if (saved != null && current.first >= 0 && saved.equals(current)) {
            return null;
        }
        return current;
    }
}

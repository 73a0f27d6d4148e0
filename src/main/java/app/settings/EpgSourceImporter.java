/*
 * Imports a source list, read either from an HTTP URL or from a local file, into the "sources"
 * table and, for four EPG list types, into the EPG content provider as well. importSource picks
 * the remote or the local path. Both open one non-exclusive transaction on the BaseDbHelper
 * database and write the list's own row first. They then treat each line of the body as one source
 * path with optional trailing flags. Rows already matched by path, type and list are updated in
 * place, unseen paths get ids from a counter read once before the loop, and a successful run ends
 * with onEntries carrying the id-to-path map of the accepted lines.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import team.anterra.player.epg.EPGContentProvider;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Holds no state: every method of the class is static, and all writes go through the shared
 * BaseDbHelper database or the EPG content provider.
 */
public class EpgSourceImporter {

    /**
     * Receives import progress; the useParent argument of each method is the value
     * PrefHelper.isDebugEnabled returned when the import began, passed through unchanged.
     */
    public interface SourceCallback {
        /**
         * Fired when work on url begins; for local files only once the file is known to exist, and
         * a second time before an import that stops on a list longer than ten lines.
         */
        void onStart(boolean useParent, String url);
        /**
         * sourceUrls maps each accepted line's source id to its resolved path; in importRemote
         * this also follows onHttpError and the empty-body onEmpty, then with an empty map.
         */
        void onEntries(boolean useParent, String url, HashMap<Long, String> sourceUrls);
        /**
         * For local imports the result is a freshly built HttpResult whose code is set to -999
         * when the file does not exist.
         */
        void onHttpError(boolean useParent, HttpResult result, String url);
        /**
         * Reported when the body is empty or when its first line fails AppUtils.isLocalPath.
         */
        void onEmpty(boolean useParent, String url);
    }

    /**
     * Routes on AppUtils.isUrl: URLs are fetched over HTTP and anything else is read as a file
     * path, with every other argument passed through unchanged.
     */
    public static void importSource(Context ctx, String url, boolean includeEpg,
                                    String type, String typeApi, String name, SourceCallback cb) {
        if (AppUtils.isUrl(url)) importRemote(ctx, url, includeEpg, type, typeApi, name, cb);
        else importLocal(ctx, url, includeEpg, type, typeApi, name, cb);
    }

    public static void importRemote(Context ctx, String url, boolean includeEpg,
                             String type, String typeApi, String name, SourceCallback cb) {
        // The list row and the entry rows are written through this one database and this one
        // transaction, so a return before setTransactionSuccessful discards them together.
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            // When includeEpg is false nothing is fetched or written and no callback fires, yet
            // the empty transaction is still marked successful.
            if (includeEpg) {
                boolean hadParent = PrefHelper.isDebugEnabled(ctx);
                cb.onStart(hadParent, url);
                HttpResult res = HttpHelper.get(url);
                HashMap<Long, String> map = new HashMap<>();
                // An error result goes to onHttpError and an empty one to onEmpty; both then fall
                // through to onEntries with an empty map.
                if (res.hasError()) { cb.onHttpError(hadParent, res, url); }
                else if (res.isEmpty()) { cb.onEmpty(hadParent, url); }
                else if (!res.isEmpty()) {
                    long length = 0;
                    if (res.headers != null) {
                        // A missing or unparsable Content-Length leaves length at 0 because the
                        // exception is swallowed.
                        try { length = Long.parseLong(res.headers.get("Content-Length")); } catch (Exception e) { }
                    }
                    long lastmodified = 0;
                    if (res.headers != null) {
                        try {
                            // The HTTP-date layout is parsed with Locale.US so English day and
                            // month names parse on any device locale; any failure leaves 0.
                            lastmodified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                                .parse(res.headers.get("Last-Modified")).getTime();
                        } catch (Exception e) { }
                    }
                    // Caches the (length, lastmodified) pair under url before any list row is
                    // written.
                    SourceCache.save(ctx, url, Pair.create(length, lastmodified));
                    // A null result means no list row exists yet for this url and full type.
                    Long id_list = BaseDbHelper.findSourceIdByUrlAndType(ctx, url, type);
                    // replace("L", "") removes every capital L, so "EBL" becomes "EB" and "EDVBL"
                    // becomes "EDVB"; entry rows get the stripped type while the list row keeps
                    // the full one.
                    int priority = SourceConfig.getPriority(type.replace("L", ""), id_list);
                    // These three columns go into both the insert and the update, so an existing
                    // list row only has its content metadata refreshed and is marked in use.
                    ContentValues cv = new ContentValues();
                    cv.put("content_lastmodified", lastmodified);
                    cv.put("content_length", length);
                    cv.put("isuse", 1);
                    if (id_list == null) {
                        // The display name swaps the R.string.sources text for
                        // R.string.source_lists and then gets " #" plus the row count of the full
                        // list type.
                        String listName = name.replace(ctx.getString(R.string.sources), ctx.getString(R.string.source_lists));
                        id_list = BaseDbHelper.nextSourceId(ctx);
                        int id_visual = BaseDbHelper.getNextVisualId(ctx, type);
                        cv.put("name", listName + " #" + BaseDbHelper.countSources(ctx, type));
                        cv.put("id_visual", id_visual);
                        cv.put("url", url);
                        cv.put("typeapi", typeApi);
                        cv.put("enable", 1);
                        cv.put("type", type);
                        cv.put("id_source", id_list);
                        cv.put("visible", 1);
                        cv.put("priority", priority);
                        // The new row's id_source is the id_list written into every entry row
                        // below.
                        db.insert("sources", null, cv);
                    } else {
                        db.update("sources", cv, "id_source=" + id_list, null);
                    }
                    // Each line is one entry; a CRLF body leaves "\r" at the end of each line,
                    // which is stripped further down.
                    String[] parts = res.body.split("\n");
                    // Only the first line is checked here; the remaining lines are filtered one by
                    // one inside the loop.
                    if (parts == null || parts.length == 0 || !AppUtils.isLocalPath(parts[0])) {
                        cb.onEmpty(hadParent, url);
                        // returning here skips the commit
                        return;
                    } else {
                        // Entries without an existing row take ids from this counter, which is
                        // advanced after each insert: a start of 42 gives two new lines the ids 42
                        // and 43.
                        long ListOfListID_auto_Seq = BaseDbHelper.nextSourceId(ctx);
                        // A list of more than ten lines reports onStart again and returns, so
                        // nothing from this import is committed.
                        if (parts.length > 10) { cb.onStart(hadParent, url); return; }
                        else {
                            for (String path0 : parts) {
                                String path = path0;
                                // trailing options: "-u" leaves the source disabled, "-p" turns off its logo
                                String options = "";
                                // The text after the first " -" becomes the options: "a.xml -u"
                                // gives options "-u" and path "a.xml".
                                if (path.contains(" -")) {
                                    options = "-" + path.split(" -")[1];
                                    path = path.split(" -")[0];
                                }
                                // Removing the carriage return before resolving makes CRLF lines
                                // resolve the same as LF lines.
                                path = AppConfig.resolveUrl(path.replace("\r", ""));
                                boolean isInvalid = TextUtils.isEmpty(path);
                                if (isInvalid) continue;
                                // The remote variant keeps only lines that AppUtils.isLocalPath
                                // accepts; importLocal also admits paths of existing files.
                                if (!AppUtils.isLocalPath(path)) continue;
                                if (!AppUtils.isSupportedSource(path)) continue;
                                // Only these four list types also write an EPG provider entry for
                                // each line.
                                boolean isEpgFlag = type.equals("EBL") || type.equals("EOL") || type.equals("EL") || type.equals("EDVBL");
                                // An entry row is matched by path, stripped type and owning list,
                                // so the same path under another list takes the insert branch
                                // here.
                                Long id_source = BaseDbHelper.findSourceId(ctx, path, type.replace("L", ""), id_list);
                                // is_new looks at the url across the whole table, not just this
                                // list, so a path known elsewhere is inserted with enable 0 even
                                // without "-u".
                                boolean is_new = !BaseDbHelper.isUrlExists(ctx, path.trim());
                                ContentValues params = new ContentValues();
                                // Every entry row, updated or inserted, is tied to the list and
                                // takes the list's content metadata.
                                params.put("id_list", id_list);
                                params.put("content_lastmodified", lastmodified);
                                params.put("content_length", length);
                                // For a known entry only id_list, content metadata and isuse are
                                // written, so its name, enable, priority and logo settings stay as
                                // they were.
                                if (id_source != null) {
                                    map.put(id_source, path);
                                    params.put("isuse", 1);
                                    db.update("sources", params, "id_source=" + id_source, null);
                                    if (isEpgFlag && !TextUtils.isEmpty(path)) {
                                        // A result of 0 means the path has no provider row in this
                                        // list yet and leads to the insert branch.
                                        Long id_epg = EpgSource.findEpgSourceId(path, id_list);
                                        if (id_epg != 0) {
                                            params.put("isuse", 1);
                                            // Sets the matched provider row's id_epgsource to this
                                            // entry's source id, linking it to the sources row.
                                            params.put("id_epgsource", id_source);
                                            ctx.getContentResolver().update(EPGContentProvider.epgSourcesUri, params, "id_epgsource=" + id_epg, null);
                                        } else {
                                            EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                            source.refreshDescription = EpgSource.refreshInterval;
                                            source.url = path.trim();
                                            source.enabled = is_new && !options.contains("-u");
                                            source.useLogo = !options.contains("-p");
                                            source.priority = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                            // The puts after putAll override equal keys from
                                            // toContentValues, so enable, isuse_logo, typeapi,
                                            // name and id_epgsource follow this line's options.
                                            params.putAll(source.toContentValues(ctx));
                                            params.put("enable", is_new && !options.contains("-u") ? 1 : 0);
                                            params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                            params.put("typeapi", typeApi);
                                            // The provider name is built from the stripped type
                                            // and one more than the current EPG source count.
                                            params.put("name", EpgSource.getTypeName(ctx, EpgSource.countEpgSources(ctx) + 1, type.replace("L", "")));
                                            params.put("id_epgsource", id_source);
                                            ctx.getContentResolver().insert(EPGContentProvider.epgSourcesUri, params);
                                        }
                                    }
                                } else {
                                    // A new entry takes the next counter id rather than calling
                                    // nextSourceId again.
                                    id_source = ListOfListID_auto_Seq;
                                    map.put(id_source, path);
                                    int priority_ = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                    // The name suffix counts rows of the stripped type, while the
                                    // list name above counts the full type.
                                    String name_ = name + " #" + String.valueOf(BaseDbHelper.countSources(ctx, type.replace("L", "")));
                                    int id_visual = BaseDbHelper.getNextVisualId(ctx, type);
                                    params.put("name", name_);
                                    params.put("id_visual", id_visual);
                                    params.put("url", path);
                                    params.put("typeapi", typeApi);
                                    // A line is enabled only when its url is new to the table and
                                    // it has no "-u"; a "-p" sets isuse_logo to 0.
                                    params.put("enable", (is_new && !options.contains("-u") ? 1 : 0));
                                    params.put("type", type.replace("L", ""));
                                    params.put("id_source", id_source);
                                    params.put("visible", 1);
                                    params.put("priority", priority_);
                                    params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                    // EPG entries also store the refresh interval on the sources
                                    // row.
                                    if (isEpgFlag) {
                                        params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                        params.put("refreshDescription", EpgSource.refreshInterval);
                                        params.put("priority", SourceConfig.getPriority(type.replace("L", ""), id_source));
                                    }
                                    db.insert("sources", null, params);
                                    if (isEpgFlag) {
                                        EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                        source.refreshDescription = EpgSource.refreshInterval;
                                        source.url = path.trim();
                                        source.name = name_;
                                        source.enabled = is_new && !options.contains("-u");
                                        source.priority = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                        source.useLogo = !options.contains("-p");
                                        // id_source is removed so the provider row carries the
                                        // source id only as id_epgsource; keys from
                                        // toContentValues replace equal keys already put for the
                                        // sources row.
                                        params.remove("id_source");
                                        params.putAll(source.toContentValues(ctx));
                                        params.put("id_epgsource", id_source);
                                        ctx.getContentResolver().insert(EPGContentProvider.epgSourcesUri, params);
                                    }
                                    // The counter advances only on inserts, so new entries of one
                                    // run get consecutive ids while updated entries keep theirs.
                                    ListOfListID_auto_Seq++;
                                }
                            }
                        }
                    }
                }
                // The map holds ids and paths of both updated and inserted entries; lines dropped
                // by the filters are absent.
                cb.onEntries(hadParent, url, map);
            }
            // Reached only when no early return happened, so every write made through db in this
            // call commits at once.
            db.setTransactionSuccessful();
        } finally {
            // Runs on every exit, including the early returns and exceptions; without the success
            // mark the transaction rolls back.
            db.endTransaction();
        }
    }

    /**
     * Follows the same steps as importRemote with a file read in place of an HTTP fetch, inside
     * one transaction on the same database.
     */
    public static void importLocal(Context ctx, String url, boolean includeEpg,
                            String type, String typeApi, String name, SourceCallback cb) {
        SQLiteDatabase db = BaseDbHelper.getInstance(ctx).getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            if (includeEpg) {
                boolean hadParent = PrefHelper.isDebugEnabled(ctx);
                // url is used as a filesystem path here.
                File file = new File(url);
                HashMap<Long, String> map = new HashMap<>();
                if (!file.exists()) {
                    HttpResult res = new HttpResult();
                    // A missing file is reported through onHttpError with code -999 instead of an
                    // HTTP status.
                    res.code = -999;
                    cb.onHttpError(hadParent, res, url);
                } else {
                    // Unlike importRemote, onStart fires only after the file is confirmed to
                    // exist.
                    cb.onStart(hadParent, url);
                    String body = FileStore.readFile(file);
                    // A zero-length file and an empty read both count as empty.
                    if (file.length() == 0 || TextUtils.isEmpty(body)) { cb.onEmpty(hadParent, url); }
                    else if (!TextUtils.isEmpty(body)) {
                        // The file size is recorded as the content length and lastmodified is
                        // always 0 here, so the list and all its entries store 0 for it.
                        long length = file.length(), lastmodified = 0;
                        SourceCache.save(ctx, url, Pair.create(length, lastmodified));
                        // A null result means this file path has no list row for the full type
                        // yet.
                        Long id_list = BaseDbHelper.findSourceIdByUrlAndType(ctx, url, type);
                        int priority = SourceConfig.getPriority(type.replace("L", ""), id_list);
                        ContentValues cv = new ContentValues();
                        cv.put("content_lastmodified", lastmodified);
                        cv.put("content_length", length);
                        cv.put("isuse", 1);
                        // A new list row is named and numbered exactly as in importRemote, using
                        // the file path as its url.
                        if (id_list == null) {
                            String listName = name.replace(ctx.getString(R.string.sources), ctx.getString(R.string.source_lists));
                            id_list = BaseDbHelper.nextSourceId(ctx);
                            int id_visual = BaseDbHelper.getNextVisualId(ctx, type);
                            cv.put("name", listName + " #" + BaseDbHelper.countSources(ctx, type));
                            cv.put("id_visual", id_visual);
                            cv.put("url", url);
                            cv.put("typeapi", typeApi);
                            cv.put("enable", 1);
                            cv.put("type", type);
                            cv.put("id_source", id_list);
                            cv.put("visible", 1);
                            cv.put("priority", priority);
                            db.insert("sources", null, cv);
                        } else {
                            db.update("sources", cv, "id_source=" + id_list, null);
                        }
                        // Lines are split on "\n" only; the "\r" of CRLF files is removed per line
                        // inside the loop.
                        String[] parts = body.split("\n");
                        // A first line failing AppUtils.isLocalPath ends the import before any
                        // entry is written.
                        if (parts == null || parts.length == 0 || !AppUtils.isLocalPath(parts[0])) {
                            cb.onEmpty(hadParent, url);
                            // returning here skips the commit
                            return;
                        } else {
                            long ListOfListID_auto_Seq = BaseDbHelper.nextSourceId(ctx);
                            // Lists longer than ten lines end here as in importRemote, with
                            // onStart reported a second time.
                            if (parts.length > 10) { cb.onStart(hadParent, url); return; }
                            else {
                                for (String path0 : parts) {
                                    String path = path0;
                                    // trailing options: "-u" leaves the source disabled, "-p" turns off its logo
                                    String options = "";
                                    if (path.contains(" -")) {
                                        // Options are split off before resolving, so "list.m3u -p"
                                        // leaves path "list.m3u" and turns the logo off.
                                        options = "-" + path.split(" -")[1];
                                        path = path.split(" -")[0];
                                    }
                                    path = AppConfig.resolveUrl(path.replace("\r", ""));
                                    boolean isInvalid = TextUtils.isEmpty(path);
                                    if (isInvalid) continue;
                                    // Unlike importRemote, a line also passes when FileStore
                                    // reports an existing file at that path.
                                    if (!AppUtils.isLocalPath(path) && !FileStore.fileExists(path)) continue;
                                    if (!AppUtils.isSupportedSource(path)) continue;
                                    boolean isEpgFlag = type.equals("EBL") || type.equals("EOL") || type.equals("EL") || type.equals("EDVBL");
                                    Long id_source = BaseDbHelper.findSourceId(ctx, path, type.replace("L", ""), id_list);
                                    // is_new is checked against every stored url, so a path shared
                                    // with another list is written disabled.
                                    boolean is_new = !BaseDbHelper.isUrlExists(ctx, path.trim());
                                    ContentValues params = new ContentValues();
                                    params.put("id_list", id_list);
                                    params.put("content_lastmodified", lastmodified);
                                    params.put("content_length", length);
                                    if (id_source != null) {
                                        map.put(id_source, path);
                                        params.put("isuse", 1);
                                        db.update("sources", params, "id_source=" + id_source, null);
                                        if (isEpgFlag && !TextUtils.isEmpty(path)) {
                                            Long id_epg = EpgSource.findEpgSourceId(path, id_list);
                                            // Any nonzero id means a provider row exists and is
                                            // only updated.
                                            if (id_epg != 0) {
                                                params.put("isuse", 1);
                                                params.put("id_epgsource", id_source);
                                                ctx.getContentResolver().update(EPGContentProvider.epgSourcesUri, params, "id_epgsource=" + id_epg, null);
                                            } else {
                                                EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                                source.refreshDescription = EpgSource.refreshInterval;
                                                source.url = path.trim();
                                                source.enabled = is_new && !options.contains("-u");
                                                source.useLogo = !options.contains("-p");
                                                source.priority = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                                params.putAll(source.toContentValues(ctx));
                                                // These puts follow putAll so the line's own options
                                                // win over the EpgSource defaults.
                                                params.put("enable", (is_new && !options.contains("-u") ? 1 : 0));
                                                params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                                params.put("typeapi", typeApi);
                                                params.put("name", EpgSource.getTypeName(ctx, EpgSource.countEpgSources(ctx) + 1, type.replace("L", "")));
                                                params.put("id_epgsource", id_source);
                                                ctx.getContentResolver().insert(EPGContentProvider.epgSourcesUri, params);
                                            }
                                        }
                                    } else {
                                        // The per-run counter supplies the id, so two new lines in
                                        // one file never share an id.
                                        id_source = ListOfListID_auto_Seq;
                                        map.put(id_source, path);
                                        int priority_ = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                        String name_ = name + " #" + String.valueOf(BaseDbHelper.countSources(ctx, type.replace("L", "")));
                                        int id_visual = BaseDbHelper.getNextVisualId(ctx, type);
                                        params.put("name", name_);
                                        params.put("id_visual", id_visual);
                                        params.put("url", path);
                                        params.put("typeapi", typeApi);
                                        params.put("enable", (is_new && !options.contains("-u") ? 1 : 0));
                                        params.put("type", type.replace("L", ""));
                                        params.put("id_source", id_source);
                                        params.put("visible", 1);
                                        params.put("priority", priority_);
                                        params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                        if (isEpgFlag) {
                                            params.put("isuse_logo", (options.contains("-p") ? 0 : 1));
                                            params.put("refreshDescription", EpgSource.refreshInterval);
                                            params.put("priority", SourceConfig.getPriority(type.replace("L", ""), id_source));
                                        }
                                        db.insert("sources", null, params);
                                        if (isEpgFlag) {
                                            EpgSource source = new EpgSource(type.replace("L", ""), typeApi);
                                            source.refreshDescription = EpgSource.refreshInterval;
                                            source.url = path.trim();
                                            source.name = name_;
                                            // Here the provider row's enabled flag depends on "-u"
                                            // alone, while the sources row's enable above also
                                            // requires is_new.
                                            source.enabled = !options.contains("-u");
                                            source.priority = SourceConfig.getPriority(type.replace("L", ""), id_source);
                                            source.useLogo = !options.contains("-p");
                                            params.remove("id_source");
                                            params.putAll(source.toContentValues(ctx));
                                            params.put("id_epgsource", id_source);
                                            ctx.getContentResolver().insert(EPGContentProvider.epgSourcesUri, params);
                                        }
                                        // Advancing after each insert keeps the next new line from
                                        // reusing this id.
                                        ListOfListID_auto_Seq++;
                                    }
                                }
                                // Called only after the loop completes; a missing file or empty
                                // body ends with its own callback and no onEntries.
                                cb.onEntries(hadParent, url, map);
                            }
                        }
                    }
                }
            }
            // Reached when includeEpg is false, after a missing file or empty body, or after the
            // loop; the early returns above skip it.
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing only when it was marked successful.
            db.endTransaction();
        }
    }
}

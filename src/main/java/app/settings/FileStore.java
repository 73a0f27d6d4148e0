/*
 * Works out where the launcher's files live and reads and writes text files there. Paths come from
 * two roots: a cache tree from cacheFolder(), whose subfolders are created on first access, and a
 * MediaHub/Launcher/ tree on external storage reached through externalFile(). Source files are
 * saved and loaded by name in the sources folder, and one file name is sent to the build folder
 * instead. Custom M3U playlists named custom_pl_<id>.m3u are created, rebuilt, appended to and
 * trimmed. Channel and app viewing logs are small XML documents that gain a Data record before
 * </Stat>, and they start over when the first record is from another day.
 */
package app.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;

public class FileStore {
    /**
     * Cache-tree folder names, resolved against cacheFolder(). The trailing slash does no harm
     * because File(parent, child) joins the parts.
     */
    public static String cloudSourcesDir = "cloud_sources/";
    public static String manualSourcesDir = "manual_sources/";
    public static String buildSourcesDir = "build_sources/";
    /**
     * External folder names, resolved under appRootPath() by externalFile().
     */
    public static String logcatDir = "Logcat";
    public static String downloadedDir = "Downloaded";
    public static String sourcesDirName = "sources/";
    public static String apkDir = "apk/";
    public static String savedAppsDir = "SavedApps";
    public static String savedEpgsDir = "SavedEPGs";
    public static String savedPlaylistsDir = "SavedPlaylists";
    /**
     * Resolved against cacheFolder() by piconFile(); no accessor here creates this nested folder.
     */
    public static String piconsDir = "sources/picons/";
    // piconsDir as seen from sourcesFolder()
    public static String baseDir = "picons/";

    /**
     * Fixed name of the update package kept directly in cacheFolder().
     */
    public static String autoUpdateApkName = "autoupdate_cloud.apk";
    /**
     * Log tag shared by every Log call in this class.
     */
    public static String TAG = "AppFiles";

    /**
     * Relative path with no leading slash; externalFile() places it under the external storage
     * directory, so the root is <external>/MediaHub/Launcher.
     */
    public static String appRootPath() {
        return "MediaHub/Launcher/";
    }

    /**
     * Uses the external cache only up to API 23, and only while external media is mounted;
     * otherwise it uses the internal cache. Every cache-based path in this class is built on this
     * result.
     */
    public static File cacheFolder() {
        File file;
        if (Build.VERSION.SDK_INT <= 23 && android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            file = ApplicationBase.getAppContext().getExternalCacheDir();
        } else {
            file = ApplicationBase.getAppContext().getCacheDir();
        }
        return file;
    }

    /**
     * With dir "Logcat" the path becomes "MediaHub/Launcher//Logcat", and File collapses the
     * doubled separator. An empty dir leaves the bare root. An empty fileName yields the folder
     * itself, which is how the folder accessors use it. Any exception is swallowed and null is
     * returned.
     */
    public static File externalFile(String dir, String fileName) {
        File res = null;
        try {
            String rootPath = appRootPath();
            if (!TextUtils.isEmpty(dir))
                rootPath += "/" + dir;
            File extStore = new File(Environment.getExternalStorageDirectory(), rootPath);
            // mkdirs creates the whole chain, including MediaHub and Launcher, on first use.
            if (!extStore.exists())
                extStore.mkdirs();
            res = new File(extStore.getAbsolutePath(), fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the fixed-folder accessors it uses mkdirs, so a nested name such as "a/b" works.
     */
    public static File ensureDir(String dir) {
        File folder = new File(cacheFolder(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * mkdir creates only the last level, which is enough because the cache folder already exists.
     * Its result is ignored, so the File is returned whether or not creation succeeded.
     */
    public static File sourcesFolder() {
        File file = cacheFolder();
        File cloudFile = new File(file, sourcesDirName);
        if (!cloudFile.exists()) {
            cloudFile.mkdir();
        }
        return cloudFile;
    }

    public static File cloudSourcesFolder() {
        File file = cacheFolder();
        File cloudFile = new File(file, cloudSourcesDir);
        if (!cloudFile.exists()) {
            cloudFile.mkdir();
        }
        return cloudFile;
    }

    public static File buildSourcesFolder() {
        File file = cacheFolder();
        File buildSource = new File(file, buildSourcesDir);
        if (!buildSource.exists()) {
            buildSource.mkdir();
        }
        return buildSource;
    }

    public static File manualSourcesFolder() {
        File file = cacheFolder();
        File manualSource = new File(file, manualSourcesDir);
        if (!manualSource.exists()) {
            manualSource.mkdir();
        }
        return manualSource;
    }

    /**
     * Folder form: the empty file name makes externalFile() return the Logcat directory itself.
     */
    public static File logcatFolder() {
        return externalFile(logcatDir, "");
    }

    public static File logcatFile(String name) {
        return externalFile(logcatDir, name);
    }

    /**
     * Same pattern as the Logcat pair: empty name gives the folder, a name gives a file inside it.
     */
    public static File downloadedFolder() {
        return externalFile(downloadedDir, "");
    }

    public static File downloadedFile(String name) {
        return externalFile(downloadedDir, name);
    }

    /**
     * Holds downloaded packages; clearCaches() empties it rather than deleting it.
     */
    public static File apkFolder() {
        File file = cacheFolder();
        File apkFolder = new File(file, apkDir);
        if (!apkFolder.exists()) {
            apkFolder.mkdir();
        }
        return apkFolder;
    }

    /**
     * The three saved-item accessors share externalFile(); only the subfolder differs.
     */
    public static File savedAppFile(String name) {
        return externalFile(savedAppsDir, name);
    }

    public static File savedEpgFile(String name) {
        return externalFile(savedEpgsDir, name);
    }

    public static File savedPlaylistFile(String name) {
        return externalFile(savedPlaylistsDir, name);
    }

    /**
     * The fixed cache files below are path builders only; nothing is created until a caller writes
     * to them.
     */
    public static File autoUpdateApkFile() {
        return new File(cacheFolder(), autoUpdateApkName);
    }

    public static File epgGzFile() {
        return new File(cacheFolder(), "epg.gz");
    }

    public static File epgXmlFile() {
        return new File(cacheFolder(), "epg.xml");
    }

    public static File getTempFile() {
        return new File(cacheFolder(), "basech.xml");
    }

    /**
     * For id 42 this gives <cache>/sources/picons/picon_42. A null id is concatenated as
     * "picon_null".
     */
    public static File piconFile(Long id) {
        return new File(cacheFolder(), piconsDir + "picon_" + id);
    }

    public static File channelsLogFile() {
        return new File(cacheFolder(), "channels.log");
    }

    public static File appsLogFile() {
        return new File(cacheFolder(), "apps.log");
    }

    /**
     * The parent of the files dir is the app's data dir, so this points at
     * shared_prefs/events.xml, the file Android uses for preferences named "events". Any failure
     * gives null.
     */
    public static File eventsPrefsFile() {
        try {
            return new File(ApplicationBase.getAppContext().getFilesDir().getParentFile().getAbsolutePath()
                    .concat("/shared_prefs/")
                    .concat("events")
                    .concat(".xml"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty dir places these files directly in the external root.
     */
    public static File getEngineZipFile() {
        return externalFile("", "engine.zip");
    }

    public static File dbBackupFile() {
        return externalFile("", "db_backup.zip");
    }

    public static File mediaEngineLogsFolder() {
        return externalFile("MediaEngineLogs", "");
    }

    /**
     * Runtime permissions exist only above API 22, so older devices skip the request. The request
     * is made only when the permission is not yet granted; the answer comes back to the activity
     * under permission_req_code.
     */
    public static void requestStoragePermission(Activity activity, int permission_req_code) {
        if (Build.VERSION.SDK_INT > 22) {
            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permission_req_code);
            }
        }
    }

    /**
     * Uses getFile(), so it checks the same folder that writeFile() would use for that name.
     */
    public static boolean exists(String fileName) {
        Log.i(TAG, "GET " + fileName);
        try {
            File file = getFile(fileName);
            return file != null && file.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The name test ignores case, so "BUILD_LIST_CHANNELS.TXT" also resolves to the build folder.
     * A null name throws after sourcesFolder() has run, and the catch turns that into a null
     * result.
     */
    public static File getFile(String fileName) {
        Log.i(TAG, "GET " + fileName);
        try {
            File sourcesFolder = sourcesFolder();
            if (fileName.equalsIgnoreCase("build_list_channels.txt"))
                sourcesFolder = buildSourcesFolder();
            return new File(sourcesFolder, fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Takes a full path and checks it as given, without resolving it against the sources folder.
     */
    public static boolean fileExists(String filePath) {
        Log.i(TAG, "GET " + filePath);
        try {
            return new File(filePath).exists();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * The old copy is deleted first, and FileOutputStream then creates the file or truncates it.
     * Without a charset, OutputStreamWriter uses the platform default. Only IOException is caught
     * here.
     */
    public static void writeFile(String fileName, String text) {
        FileOutputStream fos;
        try {
            deleteFile(fileName);
            Log.i(TAG, "SAVE " + fileName);
            File saveFolder = sourcesFolder();
            if (fileName.equalsIgnoreCase("build_list_channels.txt"))
                saveFolder = buildSourcesFolder();
            File sourceFile = new File(saveFolder, fileName);
            // The chosen folder must exist; both folder accessors create it just before this.
            fos = new FileOutputStream(sourceFile);
            Writer writer = new OutputStreamWriter(fos);
            writer.write(text);
            writer.close();
            Log.i(TAG, "SAVE SUCCESS " + sourceFile.getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "SAVE ERROR " + fileName);
        }
    }

    /**
     * Always resolves against the sources folder. The result of delete() is ignored, so "DEL
     * SUCCESS" is logged even when no file existed.
     */
    public static void deleteFile(String fileName) {
        Log.i(TAG, "DEL " + fileName);
        try {
            File sourcesFolder = sourcesFolder();
            File sourceFile = new File(sourcesFolder, fileName);
            sourceFile.delete();
            Log.i(TAG, "DEL SUCCESS " + fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "DEL ERROR " + fileName);
        }
    }

    /**
     * Reads from the sources folder only. A missing file makes readFile(File) return null.
     */
    public static String readFile(String fileName) {
        Log.i(TAG, "LOAD " + fileName);
        try {
            sourcesFolder();
            File sourceFile = new File(sourcesFolder(), fileName);
            return readFile(sourceFile);
        } catch (Exception ex) {
            Log.i(TAG, "LOAD ERROR " + fileName);
            return null;
        }
    }

    /**
     * Single files and cache folders go through AppUtils.deleteFile, and the external log folders
     * and apk folder through clearDirectory; the whole cache folder is handled last. The steps
     * share one try, so an exception in any step skips every later step.
     */
    public static void clearCaches(Context context) {
        try {
            ImageLoader.clearCache();
            AppUtils.deleteFile(FileStore.epgGzFile());
            AppUtils.deleteFile(FileStore.epgXmlFile());
            AppUtils.deleteFile(FileStore.autoUpdateApkFile());
            AppUtils.deleteFile(FileStore.sourcesFolder());
            AppUtils.deleteFile(FileStore.buildSourcesFolder());
            AppUtils.deleteFile(FileStore.manualSourcesFolder());
            AppUtils.deleteFile(FileStore.getEngineZipFile());
            AppUtils.clearDirectory(FileStore.logcatFolder());
            AppUtils.clearDirectory(FileStore.mediaEngineLogsFolder());
            AppUtils.clearDirectory(FileStore.apkFolder());
            AppUtils.clearDirectory(FileStore.cacheFolder());
            BrandingSource.clearCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean removeChannelFromPlaylist(Long channelId, Channel3 channel) {
        boolean result = false;
        if (channel != null) {
            File file = savedPlaylistFile("custom_pl_" + channelId + ".m3u");
            String content = readFile(file);
            String groupName = "";
            // With tags, the marker includes the "#EXTGRP:<first tag>" line, so only entries
            // preceded by that group line are split apart.
            if (!channel.getTags().isEmpty())
                groupName = "#EXTGRP:" + channel.getTags().get(0) + '\n';

            String finder = groupName + "#EXTINF:0 ";
            if (!TextUtils.isEmpty(content)) {
                StringBuilder textToSave = new StringBuilder();
                String[] channelsList = content.split(Pattern.quote(finder));
                // Matches the tail of the EXTINF line, the comma and name, together with the MRL
                // line that follows it.
                String key = "," + channel.getName() + '\n' + channel.getMrl();
                for (String ch : channelsList) {
                    int idx = ch.indexOf(key);
                    if (idx < 0)
                        textToSave.append(textToSave.length() == 0 ? ch : finder + ch);
                    else {
                        // When no newline follows the MRL, the matched piece is dropped whole.
                        // readFile(File) ends every line with '\n', so an entry read from the file
                        // always has one.
                        int end = ch.indexOf('\n', idx + key.length());
                        if (end >= 0)
                            textToSave.append(ch.substring(end + 1));
                    }
                }

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    Writer writer = new OutputStreamWriter(fos);
                    writer.write(textToSave.toString());
                    writer.close();
                    Log.i(TAG, "REMOVE SUCCESS Channel " + file.getPath());
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "REMOVE ERROR Channel " + file.getPath());
                }
            }
        }
        return result;
    }

    /**
     * An existing file gets a new record through readChannelsLog(). A file with no lines reads
     * back as "", and a fresh document replaces it. The whole content is then written back, which
     * truncates the old file.
     */
    public static void saveChannelsLog(Channel3 channel, Context context) {
        File file = channelsLogFile();
        String content;
        if (file.exists()) {
            content = readChannelsLog(channel, context);
            if (content.isEmpty())
                content = channelsLogXml(channel, context);
        } else
            content = channelsLogXml(channel, context);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(fos);
            writer.write(content);
            writer.close();
            Log.i(TAG, "SAVE SUCCESS LOG CHANNELS");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "SAVE ERROR LOG CHANNELS");
        }
    }

    /**
     * Copies the log line by line, rebuilding the text with '\n'. When it reaches the "</Stat>"
     * line it inserts a new Data record just before it. A line containing "<User><Id>+", or a
     * first Data line whose From value does not begin with today's yyyy-MM-dd, makes it discard
     * everything and return a new single-record document. IOException, including a missing file,
     * also gives a new document.
     */
    public static String readChannelsLog(Channel3 channel, Context context) {
        try {
            FileInputStream inputStream = new FileInputStream(channelsLogFile());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                if (line.contains("<User><Id>+"))
                {
                    return channelsLogXml(channel, context);
                }
                // firstLine flips only on a Data line, so the date test looks at the oldest
                // record, the first one written after the User line.
                if (line.contains("<Data><From>") && firstLine) {
                    firstLine = false;
                    // a log from another day is started over
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    if (!line.contains("<Data><From>" + dateFormat.format(ApplicationBase.getCurrentTime()))) {
                        return channelsLogXml(channel, context);
                    }
                }
                // The record goes on its own line and "</Stat>" is appended with no newline after
                // it. This keeps the layout channelsLogXml() produces, so the next read finds both
                // lines again. A file without that exact line gets no new record.
                if (line.equals("</Stat>")) {
                    sb.append("<Data><From>").append(channel.from).append("</From><To>").append(channel.to).append("</To>");
                    sb.append("<Mrl>").append(channel.getMrl()).append("</Mrl>");
                    sb.append("<Name>").append(channel.getName()).append("</Name></Data>");
                    sb.append('\n').append(line);
                } else {
                    sb.append(line).append('\n');
                }
            }
            reader.close();
            Log.i(TAG, "LOAD SUCCESS LOG CHANNELS");
            return sb.toString();
        } catch (IOException e) {
            Log.i(TAG, "LOAD ERROR LOG CHANNELS");
        }
        return channelsLogXml(channel, context);
    }

    /**
     * Same rules as readChannelsLog(), applied to the apps log with the device's from, to, MRL and
     * name.
     */
    public static String readAppLog(AppDevice device, Context context) {
        try {
            FileInputStream inputStream = new FileInputStream(appsLogFile());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                if (line.contains("<User><Id>+")) {
                    return appLogXml(device, context);
                }
                // As in the channel log, only the first Data line is date-checked, and a different
                // day starts a new document.
                if (line.contains("<Data><From>") && firstLine) {
                    firstLine = false;
                    // a log from another day is started over
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    if (!line.contains("<Data><From>" + dateFormat.format(ApplicationBase.getCurrentTime()))) {
                        return appLogXml(device, context);
                    }
                }
                // Inserts the new record before the closing tag and keeps "</Stat>" as the final
                // line.
                if (line.equals("</Stat>")) {
                    sb.append("<Data><From>").append(device.from).append("</From><To>").append(device.to).append("</To>");
                    sb.append("<Mrl>").append(device.getMrl()).append("</Mrl>");
                    sb.append("<Name>").append(device.getName(context)).append("</Name></Data>");
                    sb.append('\n').append(line);
                } else {
                    sb.append(line).append('\n');
                }
            }
            reader.close();
            Log.i(TAG, "LOAD SUCCESS LOG CHANNELS");
            return sb.toString();
        } catch (IOException e) {
            Log.i(TAG, "LOAD ERROR LOG CHANNELS");
        }
        return appLogXml(device, context);
    }

    /**
     * Line endings come back as '\n', with one added after the last line even if the file had
     * none. An empty file gives "". Any IOException, including a missing file, gives null.
     */
    public static String readFile(File file) {
        Log.i(TAG, "LOAD " + file.getName());
        try {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            Log.i(TAG, "LOAD SUCCESS " + file.getName());
            return sb.toString();
        } catch (IOException e) {
            Log.i(TAG, "LOAD ERROR " + file.getName());
        }
        return null;
    }

    /**
     * Produces five lines: declaration, <Stat>, User, one Data record and </Stat> with no trailing
     * newline. readChannelsLog() depends on the Data record and </Stat> each standing on their own
     * line.
     */
    public static String channelsLogXml(Channel3 channel, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append('\n');
        sb.append("<Stat>").append('\n');
        sb.append("<User><Id>").append(DeviceInfo.getDeviceId(context)).append("</Id></User>").append('\n');
        sb.append("<Data><From>").append(channel.from).append("</From><To>").append(channel.to).append("</To>");
        sb.append("<Mrl>").append(channel.getMrl()).append("</Mrl>");
        sb.append("<Name>").append(channel.getName()).append("</Name></Data>");
        sb.append('\n');
        sb.append("</Stat>");
        return sb.toString();
    }

    /**
     * Same layout as channelsLogXml(); readAppLog() relies on it in the same way.
     */
    public static String appLogXml(AppDevice device, Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        sb.append('\n');
        sb.append("<Stat>").append('\n');
        sb.append("<User><Id>").append(DeviceInfo.getDeviceId(context)).append("</Id></User>").append('\n');
        sb.append("<Data><From>").append(device.from).append("</From><To>").append(device.to).append("</To>");
        sb.append("<Mrl>").append(device.getMrl()).append("</Mrl>");
        sb.append("<Name>").append(device.getName(context)).append("</Name></Data>");
        sb.append('\n');
        sb.append("</Stat>");
        return sb.toString();
    }

    /**
     * Any existing playlist with this id is reset to the bare "#EXTM3U " header line. The path is
     * returned even when writing failed.
     */
    public static String createPlaylist(Long playlistId) {
        File file = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(fos);
            writer.write("#EXTM3U "+'\n');
            writer.close();
            Log.i(TAG, "SAVE SUCCESS Playlist " + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "SAVE ERROR Playlist " + file.getPath());
        }
        return file.getPath();
    }

    /**
     * Rebuilds the whole file from the channels that ChannelsLiveData returns for this playlist
     * id, passed as a string. Entries that are blank after trimming are skipped. An empty channel
     * list returns false and leaves the file untouched.
     */
    public static boolean savePlaylist(Long playlistId) {
        File file = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
        StringBuilder txt_playlist = new StringBuilder("#EXTM3U "+'\n');
        ChannelsLiveData channelsList = ChannelsLiveData.getInstance();
        ArrayList<Channel3> channels = channelsList.channelsForPlaylist(playlistId.toString());
        if (!channels.isEmpty()) {
            for (Channel3 channel : channels) {
                String playlistEntry = channel.toPlaylistEntry(ApplicationBase.getAppContext()); // here is converted from obj to string
                if(!playlistEntry.trim().isEmpty())
                    txt_playlist.append(playlistEntry);
            }
            if(!TextUtils.isEmpty(txt_playlist.toString())) {
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    Writer writer = new OutputStreamWriter(fos);
                    writer.write(txt_playlist.toString());
                    writer.close();
                    Log.i(TAG, "SAVE SUCCESS Channel " + file.getPath());
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, "SAVE ERROR Channel " + file.getPath());
                }
            }else  Log.e(TAG, "SAVE ERROR Playlist text is null ");
        }else Log.e(TAG, "SAVE ERROR Playlist is empty ");

        return false;
    }

    /**
     * A missing or empty file starts from the header line. A channel counts as a duplicate when
     * its MRL and its name each appear anywhere in the file, not necessarily in the same entry.
     * The full text is then rewritten with the new entry at the end.
     */
    public static boolean saveChannelToPlaylist(Long playlistId, Channel3 channel) {
        boolean result= false;
        if(channel!= null) {
            File file = savedPlaylistFile("custom_pl_" + playlistId + ".m3u");
            String content = readFile(file);
            if (TextUtils.isEmpty(content))
                content = "#EXTM3U "+'\n' ;
            else if (content.contains(channel.getMrl()) && content.contains(channel.getName()) ) {
                Log.e(TAG, "SAVE ERROR Channel is exist");
                return false;
            }

            String playlistEntry = channel.toPlaylistEntry(ApplicationBase.getAppContext()); // here is converted from obj to string
            // A blank entry is not appended, but the file is still rewritten unchanged and true is
            // returned.
            if(!playlistEntry.trim().isEmpty())
                content += playlistEntry;

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                Writer writer = new OutputStreamWriter(fos);
                writer.write(content);
                writer.close();
                Log.i(TAG, "SAVE SUCCESS Channel " + file.getPath());
                result= true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "SAVE ERROR Channel " + file.getPath());
            }
        }else Log.e(TAG, "SAVE ERROR Channel is null ");
        return result;
    }

    /**
     * Mirrors saveChannelsLog() for the apps log: append through readAppLog(), start a new
     * document when the file is absent or empty, then overwrite the file.
     */
    public static void saveAppLog(AppDevice appDevice, Context context) {
        File file = appsLogFile();
        String content;
        if (file.exists()) {
            content = readAppLog(appDevice, context);
            if (content.isEmpty())
                content = appLogXml(appDevice, context);
        } else
            content = appLogXml(appDevice, context);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(fos);
            writer.write(content);
            writer.close();
            Log.i(TAG, "SAVE SUCCESS LOG App");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "SAVE ERROR LOG App");
        }
    }

}

/*
 * Gathers programme entries for one channel at a time in memory and writes them to the EPG
 * database in delayed batches. addEntry tracks the current channel, flushing the previous one and
 * reloading its known start times and language keys. It then queues either a new program or extra
 * language values for a known one, and restarts a Handler timer. flushRunnable and channel
 * switches call saveAll, which makes sure the source, cross-channel and channel rows exist and
 * pushes everything through a ContentBatcher into the content provider. epgEnabled, read from the
 * source row's enable column, gates both queuing and writing.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Collects EPG entries under the local source id 2147483647 and writes them in batches
public class EpgDataManager {
    public Context context;
    /**
     * Channel whose entries are being queued; addEntry replaces it, and its key is the
     * id_epgchannel used by every query and row here.
     */
    public Channel3 channel;
    public Handler handler;
    /**
     * Programs not yet in the database; saveAll empties this whether or not its write succeeded.
     */
    public ArrayList<EpgProgram> pendingPrograms;
    /**
     * Extra language values for programs already known, each paired with that program's multidata
     * id.
     */
    public ArrayList<Pair<Long, MultiKeyValue>> pendingMultiValues;
    /**
     * Start time to multidata id for the current channel, used to tell a new program from another
     * language of a known one.
     */
    public HashMap<Long, Long> subscriptions;
    /**
     * Keys of the form multidataId+language that are already stored or queued, so each language is
     * queued once per program.
     */
    public HashSet<String> knownKeys;
    public boolean epgEnabled;
    public LanguageMap languageMap;
    public ContentBatcher batcher;

    /**
     * Fires after delayMillis with no new program; later flushes wait 20 s until a channel switch
     * sets 5 s again. With no pending program it writes nothing, even if language values are
     * queued.
     */
    public Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            delayMillis = 20000L;
            if(pendingPrograms.size() > 0)
                saveAll();
        }
    };

    public EpgDataManager(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.pendingPrograms = new ArrayList<>();
        this.pendingMultiValues = new ArrayList<>();
        this.subscriptions = new HashMap<>();
        this.knownKeys = new HashSet<>();
        this.languageMap = new LanguageMap();
        // The first flush after creation waits 5 s.
        this.delayMillis = 5000L;

        // Rows are grouped per content Uri and written with bulkInsert through the content
        // resolver, not through the database handle that saveAll opens.
        batcher = new ContentBatcher(10000, new ContentBatcher.BatchWriter() {
            @Override
            public void write(Object key, ContentValues[] content) {
                Uri uri = (Uri) key;
                context.getContentResolver().bulkInsert(uri, content);
            }
        });

        loadEnabled();
    }

    public final void loadSubscriptions() {
        subscriptions.clear();

        String id = getChannelId();

        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        // Maps each stored program's start time to its multidata id; on an empty result
        // moveToFirst leaves the cursor after the last row, and the loop does nothing.
        Cursor c = db.rawQuery("SELECT time_start, id_multidata FROM programs WHERE id_epgsource=? AND id_epgchannel=?",
                new String[]{String.valueOf(2147483647L), id});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            subscriptions.put(c.getLong(0), c.getLong(1));
            c.moveToNext();
        }
        c.close();

        db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        // Builds the same keys that addEntry creates, e.g. multidata 42 with language L gives
        // 42+L.
        c = db.rawQuery("SELECT m.id_multidata||'+'||m.language FROM programs p, multidata m WHERE p.id_multidata=m.id_multidata AND p.id_epgsource=? AND p.id_epgchannel=?",
                new String[]{String.valueOf(2147483647L), id});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            knownKeys.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
    }

    public final String getChannelId() {
        // An empty id while no channel is set, so the queries simply match nothing.
        return channel != null ? channel.getChannelKey() : "";
    }

    public long delayMillis;

    /**
     * Synchronized, so a timer flush and addEntry never run at once; addEntry calls this while
     * already holding the lock.
     */
    public final synchronized void saveAll() {
        Log.w("EPG", "SAVE ALL!");
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getWritableDatabase();
        String id = getChannelId();

        db.beginTransactionNonExclusive();
        try {
            Cursor c = db.rawQuery("SELECT _id FROM epgsources WHERE id_epgsource=?",
                    new String[]{String.valueOf(2147483647L)});

            // The first save creates the source row; epgEnabled is refreshed from AppConfig here
            // and stored as the row's enable flag, which loadEnabled reads on later starts.
            if (!c.moveToFirst()) {
                epgEnabled = AppConfig.isEpgEnabled();
                db.execSQL("INSERT INTO epgsources (id_epgsource, priority, name, type, isuse, enable) VALUES (?,?,?,?,1,?)",
                        new String[]{String.valueOf(2147483647L), String.valueOf(-2147483647),
                                context.getResources().getString(R.string.epg_dvb), "EDVB", epgEnabled ? "1" : "0"});
            }
            c.close();

            // With EPG disabled, nothing is queued here, but the pending lists are still cleared
            // below, so their items are dropped.
            if (epgEnabled) {

                Cursor cc = db.rawQuery("SELECT uid_channel FROM crosschannels WHERE id_epgsource=? AND value=?",
                        new String[]{String.valueOf(2147483647L), id});

                // Links the channel uid to this source with field type *, once per channel id.
                if (!cc.moveToFirst()) {
                    db.execSQL("INSERT INTO crosschannels (uid_channel, id_epgsource, field_type, value) VALUES (?,?,?,?)",
                            new String[]{channel.getUid().toString(), String.valueOf(2147483647L), "*", id});
                }
                cc.close();

                Cursor cl = db.rawQuery("SELECT _id FROM programs WHERE id_epgsource=? AND id_epgchannel=?",
                        new String[]{String.valueOf(2147483647L), id});
                // Channel rows are queued only while no program of this channel is stored yet,
                // that is, on the first save for it.
                if (!cl.moveToFirst()) {
                    long multidataId = EpgDatabaseHelper.nextId(context);
                    Channel4 chl = new Channel4(2147483647L);
                    chl.setInfo("", channel.getChannelKey());
                    chl.setMultidataId(multidataId);
                    chl.setValue(id);

                    batcher.add(EPGContentProvider.channelsUri, EpgDatabaseHelper.buildChannelValues(chl));
                    batcher.addAll(EPGContentProvider.multidataUri, EpgDatabaseHelper.buildChannelsValues(chl));
                }
                cl.close();

                // Each program yields one programs row plus its multidata rows.
                for (EpgProgram program : pendingPrograms) {
                    batcher.add(EPGContentProvider.programsUri, EpgDatabaseHelper.buildEpgProgramValues(program));
                    batcher.addAll(EPGContentProvider.multidataUri, EpgDatabaseHelper.buildEntryValues(program));
                }

                for (Pair<Long, MultiKeyValue> p : pendingMultiValues) {
                    batcher.addAll(EPGContentProvider.multidataUri, EpgDatabaseHelper.buildMultidataValues(p.first, p.second));
                }

                batcher.flush();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Cleared in every case, so entries from a failed save are not retried.
        pendingPrograms.clear();
        pendingMultiValues.clear();
    }

    public synchronized void addEntry(Channel3 channel, long timeStart, long timeStop, int score, String lang, String title, String info, String schedule) {

        // Entries that arrive while EPG is disabled are ignored, not queued.
        if (!epgEnabled)
            return;

        boolean changed = false;
        if (this.channel == null) {
            changed = true;
        } else if (channel.getUid() != this.channel.getUid()) {
            changed = true;
            saveAll();
            delayMillis = 5000L;
        }

        this.channel = channel;
        // Loads the new channel's known start times before the lookup below.
        if (changed)
            loadSubscriptions();

        Long entryId = subscriptions.get(timeStart);
        String language = languageMap.getLanguage(lang);

        // An unknown start time becomes a new program with title, info and schedule in this
        // language; a second call with the same timeStart then takes the else branch.
        if (entryId == null) {
            Long multidataId = EpgDatabaseHelper.nextId(context);

            EpgProgram program = new EpgProgram(2147483647L);
            program.setChannelId(getChannelId());
            program.setStart(timeStart);
            program.setEnd(timeStop);
            program.setMultidataId(multidataId);
            program.setProgramTitle(language, title);
            program.info.setValue(language, info);
            program.setAltTitle(language, schedule);

            pendingPrograms.add(program);

            subscriptions.put(timeStart, program.getEntryId());
            knownKeys.add(multidataId + "+" + language);

            // Each new program restarts the timer, so a steady stream of entries delays the save
            // until delayMillis passes with no new one.
            handler.removeCallbacks(flushRunnable);
            handler.postDelayed(flushRunnable, delayMillis);
        } else {
            String key = entryId + "+" + language;
            // Another language for a known program: its non-empty texts are queued as separate
            // values, and the key blocks repeats, so a third call with the same start and language
            // adds nothing.
            if (!knownKeys.contains(key)) {

                if (!TextUtils.isEmpty(title)) {
                    MultiKeyValue pTitle = new MultiKeyValue(10,
                            language,
                            title);

                    pendingMultiValues.add(Pair.create(entryId, pTitle));
                }

                if (!TextUtils.isEmpty(info)) {
                    MultiKeyValue pInfo = new MultiKeyValue(12,
                            language,
                            info);
                    pendingMultiValues.add(Pair.create(entryId, pInfo));
                }

                if (!TextUtils.isEmpty(schedule)) {
                    MultiKeyValue pSchedule = new MultiKeyValue(11,
                            language,
                            schedule);
                    pendingMultiValues.add(Pair.create(entryId, pSchedule));
                }

                knownKeys.add(key);
            }
        }
    }


    public void loadEnabled() {
        // Stays enabled unless a source row exists whose enable value is other than 1.
        epgEnabled = true;

        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT enable FROM epgsources WHERE id_epgsource=?",
                new String[]{String.valueOf(2147483647L)});
        if (c.moveToFirst()) {
            epgEnabled = c.getInt(0) == 1;
        }
        c.close();
    }
}

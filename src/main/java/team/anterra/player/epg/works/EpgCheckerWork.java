/*
 * Decides which EPG sources need reloading and queues WorkManager jobs to fetch them. A one-time
 * worker of this class gets a network time stamp as input. When it runs, it marks a check in
 * progress and queries the EPG database for sources with no channels, no programmes, or programmes
 * that do not cover that time. It filters those sources by each one's refresh interval and
 * enqueues one unique chain of pre, per-source refresh and cleanup work. The preference under the
 * key EpgCheckerWork is shared state: 0 means never checked, -1 means a check is running, and any
 * other value is the time stamp of the last finished check. Each run reschedules itself with a
 * delay from getRefreshSeconds, and checkInitStatus restarts the cycle from the stored state.
 */
package team.anterra.player.epg.works;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.settings.ChannelsLiveData;
import app.settings.EpgDatabaseHelper;
import app.settings.EpgSource;
import app.settings.FileStore;
import app.settings.NetworkTimeTask;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.SourceLoader;
import app.settings.TimeFormatter;
import app.settings.TimeLogger;

import team.anterra.player.ApplicationBase;

public class EpgCheckerWork extends Worker {

    /**
     * Key of the input Data entry holding the time stamp, treated as milliseconds, that a run
     * checks against and stores when it finishes.
     */
    public static String timeUtcKey = "timeutc";

    public EpgCheckerWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Acts on the stored state. A value of -1 (a run in progress) does nothing, and 0 (missing or
     * cleared) queues an immediate run. Any other value is compared with the current network time
     * plus the interval. For example, a stored 1,000,000 ms and a 3,600 s interval give 4,600,000
     * ms, and only a network time beyond that queues an immediate run.
     */
    public static void checkInitStatus(Context app) {
        long initStatus = getStoredTimeUtc(app);
        Log.w("ANT:EpgCheckerWork", "init status: " + initStatus);
        if(initStatus == -1){
            // DO NOTHING
        }else if(initStatus == 0){
            Log.w("ANT:EpgCheckerWork", "STATUS_NOTINIT");
            scheduleImmediateWork();
        } else {
            Log.w("ANT:EpgCheckerWork", "NetworkTime.requestNetworkTime");
            // The comparison runs in the callback after the network time arrives, so this method
            // returns before anything is queued.
            NetworkTimeTask.start(time -> {
                long timeRefreshMs = getRefreshSeconds() * 1000;
                Log.w("ANT:EpgCheckerWork", "timeRefreshMs="+timeRefreshMs);
                if(time > (initStatus+timeRefreshMs)) {
                    scheduleImmediateWork();
                }
            });
        }
    }

    public static void reset(){
        ApplicationBase.getAppContext();
        clearAll();
    }

    /**
     * Cancels both the checker and the refresh chain by tag, clears the recent-search data,
     * deletes the engine zip and removes the stored time stamp. With the key gone,
     * getStoredTimeUtc returns 0, so the next checkInitStatus queues an immediate run.
     */
    public static void clearAll(){
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
        RecentSearchLiveData.getInstance().clear();
        File file = FileStore.getEngineZipFile();
        if(file.exists())
            file.delete();
        removeStoredTimeUtc(ApplicationBase.getAppContext());
    }

    /**
     * Queues a run with no initial delay once network time is known; enqueueWork still drops it
     * while the stored state is -1.
     */
    public static void scheduleImmediateWork(){
        scheduleWork(false);
    }

    @Override
    @NonNull
    public Result doWork() {
        // The transaction is set on the Sentry scope so events from this run attach to it; it is
        // finished whether or not the body below runs.
        ITransaction t = Sentry.startTransaction("EpgCheckerWork", "task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(t);
        });

        Context applicationContext = getApplicationContext();
        // The loading flag keeps runs from overlapping. If it is already set, this run ends at
        // once without touching the stored state or rescheduling.
        if(!PrefHelper.isLoadingEpg(applicationContext)){
            PrefHelper.setLoadingEpg(applicationContext,true);
            // Adds a marker entry to RecentSearchLiveData for the length of the run; it is removed
            // after processing.
            RecentSearchLiveData.getInstance().addQuery("EpgCheckerWork");

            Data input = getInputData();
            // Missing input gives 0, which is stored at the end and makes checkInitStatus treat
            // the state as not initialised. While -1 is stored, enqueueWork refuses new requests
            // and checkInitStatus does nothing.
            long timeUtc = input.getLong(timeUtcKey, 0);
            // -1 marks a check in progress
            saveStoredTimeUtc(applicationContext, -1);

            Log.w("ANT:EpgCheckerWork", "Run work at " + TimeFormatter.formatGmtOffset(System.currentTimeMillis()));
            // An exception from the check is only printed, so the loading flag and stored state
            // below are restored even when the check fails.
            try {
                processRefreshEpg(getApplicationContext(), timeUtc);
            } catch (Exception err) {
                err.printStackTrace();
            }
            PrefHelper.setLoadingEpg(applicationContext,false);
            // Stores the input time stamp, not the finish time, as the last finished check. This
            // must come before scheduleWork, because enqueueWork returns early while -1 is stored.
            saveStoredTimeUtc(applicationContext, timeUtc);
            Log.w("ANT:EpgCheckerWork", "End work");

            RecentSearchLiveData.getInstance().removeQuery("EpgCheckerWork");
            // Reschedules the next check after getRefreshSeconds, counted from when the network
            // time callback enqueues it.
            scheduleWork(true);
        }
        t.finish();
        // Success is returned on every path, so WorkManager never retries this request. The next
        // run comes only from the rescheduling above or from checkInitStatus.
        return Result.success();
    }

    /**
     * Fetches network time asynchronously and passes it to enqueueWork. The time stamp a run
     * stores is therefore the moment it was scheduled, not when it executed; with a 3,600 s delay,
     * the stored value lags the run by about an hour.
     */
    public static void scheduleWork(boolean withDelay) {
        Log.w("ANT:EpgCheckerWork", "start");
        NetworkTimeTask.start(time -> {
            enqueueWork(withDelay, time);
        });

    }

    public static void scheduleDelayedWork(){
        scheduleWork(true);
    }

    public static void enqueueWork(boolean withDelay, long timeUTC) {
        // Refusing here while a check is in progress keeps the cancelAllWorkByTag below from
        // cancelling the running check.
        if(getStoredTimeUtc(ApplicationBase.getAppContext())==-1)
            return;

        Log.w("ANT:EpgCheckerWork", "requestWork withDelay: " + withDelay + " timeUTC: " + timeUTC);

        Data input = new Data.Builder()
                .putLong(timeUtcKey, timeUTC)
                .build();

        // Only one checker request is kept: pending or running work with this tag is cancelled
        // before the new request is enqueued.
        WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(EpgCheckerWork.class);
        builder.addTag("EpgCheckerWork");
        builder.setInputData(input);

        // Without a delay the request has no constraints and may run at once; with one, the
        // interval from getRefreshSeconds is applied in seconds.
        if(withDelay){
            long refreshSeconds = getRefreshSeconds();
            Log.w("ANT:EpgCheckerWork", "set refreshDescription seconds: " + refreshSeconds );
            if(refreshSeconds <= 0)
                return;
            builder.setInitialDelay(refreshSeconds, TimeUnit.SECONDS);
        }
        OneTimeWorkRequest request = builder.build();
        WorkManager.getInstance().enqueue(request);
    }

    /**
     * Reads the check state from default shared preferences, falling back to the application
     * context when the given one is null. A missing key, or neither context being usable, gives 0.
     */
    public static long getStoredTimeUtc(Context context) {
        if(context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context)!=null)
            return PreferenceManager.getDefaultSharedPreferences(context).getLong("EpgCheckerWork", 0);
        else if(ApplicationBase.getAppContext() != null && ApplicationBase.getAppContext().getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext())!=null)
            return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext()).getLong("EpgCheckerWork", 0);
        return 0;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following getStoredTimeUtc already sees the new value.
     */
    public static void saveStoredTimeUtc(Context context, long timeUtc) {
        if(context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context)!=null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("EpgCheckerWork", timeUtc).apply();
        else  if(ApplicationBase.getAppContext() != null && ApplicationBase.getAppContext().getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext())!=null)
            PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext()).edit().putLong("EpgCheckerWork", timeUtc).apply();
    }

    /**
     * Removing the key rather than storing a value makes later reads return their default of 0.
     */
    public static void removeStoredTimeUtc(Context context) {
        if(context != null && context.getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(context)!=null)
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("EpgCheckerWork").apply();
        else  if(ApplicationBase.getAppContext() != null && ApplicationBase.getAppContext().getPackageName() != null && PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext())!=null)
            PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getAppContext()).edit().remove("EpgCheckerWork").apply();
    }

    /**
     * Returns the check interval in seconds. It takes the smallest positive refreshDescription
     * among enabled sources, capped by the refresh preference, or the preference alone when no
     * source qualifies; the preference value is used as seconds without conversion. For example, a
     * preference of 60 and a smallest source interval of 3,600 give 60. A preference of 0 with
     * 3,600 gives min(3,600, 0) = 0, which then falls back to 86,400.
     */
    public static long getRefreshSeconds() {
        Context app = ApplicationBase.getAppContext();
        int refreshMinutes = PrefHelper.getEpgsRefresh(ApplicationBase.getAppContext());
        long refreshSeconds = refreshMinutes;
        Cursor c = null;
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(app).getReadableDatabase();
        try {
            // The aggregate returns a single row even when nothing matches, and any value not
            // above zero leaves the preference in charge below.
            String SQL = "SELECT min(refreshDescription) FROM epgsources WHERE enable=1 AND refreshDescription>0";
            c = db.rawQuery(SQL, null);
            if(c.moveToFirst()) {
                refreshSeconds = c.getLong(0);
            }
            c.close();

        } catch (Exception ex) {
            // A failed query leaves refreshSeconds at the preference value, so the branch below
            // returns that value unchanged.
            ex.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }

        if(refreshSeconds>0){
            refreshSeconds = Math.min(refreshSeconds, refreshMinutes);
        }else{
            refreshSeconds = refreshMinutes;
        }

        // Reached when neither the preference nor the sources give anything positive. It is also
        // reached when the preference is 0 or negative, since the min above then returns it.
        if(refreshSeconds<=0){
            // fall back to one day
            refreshSeconds = 24*60*60;
        }

        return refreshSeconds;
    }

    /**
     * Collects ids of sources that need a reload into a set, so a source found by both steps or by
     * several channels is counted once. It then filters them by source settings and hands the rest
     * to enqueueRefreshWorks. The database reads block the worker thread.
     */
    public final void processRefreshEpg(Context app, long timeUTC){
        EpgDatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor c = null;

        EpgDatabaseHelper.checkTables(app);
        dbHelper = EpgDatabaseHelper.getInstance(app);
        db = dbHelper.getReadableDatabase();

        HashSet<Long> needIds = new HashSet<>();

        TimeLogger log = new TimeLogger("CHECK REFRESH EPG");

        // Both reads share one non-exclusive transaction. An exception in either step is printed
        // and the transaction ends without success, but ids already added in step 1 stay in the
        // set and are still processed.
        db.beginTransactionNonExclusive();
        try{
            //step 1
            String SQL2 = "SELECT " +
                    "e.id_epgsource, count(c._id) " +
                    "FROM " +
                    "epgsources e LEFT OUTER JOIN channels c ON e.id_epgsource=c.id_epgsource " +
                    "GROUP BY e.id_epgsource";
            // Step 1: the left join counts channels per source, and a source with a count of 0 has
            // no linked channels and is marked for loading.
            c = db.rawQuery(SQL2, null);
            // For an empty result, moveToFirst leaves the cursor past the end, so the loop body
            // does not run.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long id_epgsource = c.getLong(0);
                long count_ch = c.getLong(1);
                if(count_ch==0){
                    needIds.add(id_epgsource);
                }
                c.moveToNext();
            }
            c.close();

            log.log("Step 1, sources: " + needIds.size());

            //step 2
            /*
                -найти все источники, связанные с каналами,
                -определить для каких из них, не будет загружено программ начиная с timeUTC
            */
            String SQL = "" +
                    "SELECT " +
                        "p.id_epgsource, p.id_epgchannel, max(p.time_start), min(p.time_start)+cr.archive_time " +
                    "FROM " +
                        "crosschannels cr ,programs p " +
                    "WHERE " +
                        "cr.field_type='*' AND " +
                        "cr.id_epgsource=p.id_epgsource AND " +
                        "cr.value=p.id_epgchannel " +
                    "GROUP BY p.id_epgsource, p.id_epgchannel " +
                    //добавляем новые переданные каналы для которых не считали ещё ни одной программы
                    "UNION " +
                    "SELECT " +
                        "cr.id_epgsource, cr.value, 0, 0 " +
                    "FROM " +
                        "crosschannels cr " +
                    "WHERE " +
                        "cr.field_type='*' AND " +
                        "cr.id_epgsource||'-'||cr.value " +
                    "NOT IN " +
                        "(SELECT id_epgsource||'-'||id_epgchannel FROM programs GROUP BY id_epgsource||'-'||id_epgchannel)";
            // Step 2: each row is a source and epg channel mapped in crosschannels with field_type
            // '*'. Column 2 is the latest programme start, and column 3 is the earliest start plus
            // the mapping's archive_time. The union adds mapped channels that have no programmes
            // yet as 0, 0.
            c = db.rawQuery(SQL, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                long id_epgsource = c.getLong(0);
                long maxtime = c.getLong(2);
                long mintime = c.getLong(3);
                // A source is needed if a channel has no programmes (maxtime 0), if its last
                // programme starts before timeUTC, or if its archive window starts after timeUTC.
                // Example with timeUTC 1,000: starts from 400 to 900 give maxtime 900, below
                // 1,000, so the source is added. Starts from 400 to 1,200 with archive_time 100
                // give 1,200 and 500, so it is not.
                if(maxtime==0 || maxtime<timeUTC || mintime>timeUTC)
                    needIds.add(id_epgsource);
                c.moveToNext();
            }
            c.close();
            log.log("Step 2, sources: " + needIds.size());
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c!=null && !c.isClosed()) c.close();
            db.endTransaction();
        }


        ArrayList<EpgSource> loadEpg = new ArrayList<>();
        // Iteration follows the HashSet's order, which is unspecified, so the refresh chain does
        // not handle sources in id order.
        for(Long id : needIds){
            EpgSource ep = new EpgSource(id);
            // Sources with a non-positive id, an empty url or the enabled flag off are dropped
            // before the interval test.
            if(ep.id > 0 && !TextUtils.isEmpty(ep.url) && ep.enabled){
                // lastModified is compared in milliseconds and refreshDescription is scaled from
                // seconds. With lastModified 1,000,000 and refreshDescription 3,600, the source is
                // loaded only when timeUTC exceeds 4,600,000.
                if(timeUTC>(ep.lastModified+(ep.refreshDescription*1000))){
                    loadEpg.add(ep);
                }
            }
        }
        log.log("Request, sources for parsing: " + loadEpg.size());

        // Called even for an empty list, where it still queues the pre and cleanup works.
        enqueueRefreshWorks(loadEpg);

        // With nothing to load, the channel list is refreshed and recent-search data is cleared
        // right away.
        if(loadEpg.size() <= 0){
            ChannelsLiveData.getInstance().refreshChannels();
            RecentSearchLiveData.getInstance().clear();
        }
        // SourceLoader runs whether or not a refresh was queued. The queued works may not have
        // finished yet, since enqueue returns without waiting for them.
        SourceLoader.loadSources(app);

        log.log("end");
        // Removes the marker added in doWork; doWork removes it again after this method returns.
        RecentSearchLiveData.getInstance().removeQuery("EpgCheckerWork");
        Log.w("ANT:EpgCheckerWork", "End processRefreshEpg");


    }

    /**
     * Builds one sequential chain under the unique name EpgWork: EpgPreWork, then one
     * EpgRefreshWork per source in list order, then EpgDeleteTrashWork. Under
     * ExistingWorkPolicy.KEEP the whole new chain is ignored while an unfinished EpgWork chain
     * exists, so sources found now are picked up only by a later check.
     */
    public final void enqueueRefreshWorks(final ArrayList<EpgSource> loadEpg) {
        switch (loadEpg.size()) {
            // An empty list still runs the pre and cleanup steps, with no refresh between them.
            case 0:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            // Cases 1 to 10 spell out the chain for that exact size. Each EpgRefreshWork receives
            // the id at its index, giving the same chain that the default loop builds.
            case 1:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 2:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 3:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 4:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 5:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 6:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 5 ? EpgRefreshWork.create(loadEpg.get(5).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 7:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 5 ? EpgRefreshWork.create(loadEpg.get(5).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 6 ? EpgRefreshWork.create(loadEpg.get(6).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 8:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 5 ? EpgRefreshWork.create(loadEpg.get(5).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 6 ? EpgRefreshWork.create(loadEpg.get(6).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 7 ? EpgRefreshWork.create(loadEpg.get(7).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 9:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 5 ? EpgRefreshWork.create(loadEpg.get(5).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 6 ? EpgRefreshWork.create(loadEpg.get(6).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 7 ? EpgRefreshWork.create(loadEpg.get(7).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 8 ? EpgRefreshWork.create(loadEpg.get(8).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            case 10:
                WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create())
                        .then(loadEpg.size() > 0 ? EpgRefreshWork.create(loadEpg.get(0).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 1 ? EpgRefreshWork.create(loadEpg.get(1).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 2 ? EpgRefreshWork.create(loadEpg.get(2).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 3 ? EpgRefreshWork.create(loadEpg.get(3).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 4 ? EpgRefreshWork.create(loadEpg.get(4).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 5 ? EpgRefreshWork.create(loadEpg.get(5).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 6 ? EpgRefreshWork.create(loadEpg.get(6).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 7 ? EpgRefreshWork.create(loadEpg.get(7).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 8 ? EpgRefreshWork.create(loadEpg.get(8).id) : EpgRefreshWork.create(-1L))
                        .then(loadEpg.size() > 9 ? EpgRefreshWork.create(loadEpg.get(9).id) : EpgRefreshWork.create(-1L))
                        .then(EpgDeleteTrashWork.create())
                        .enqueue();
                break;
            // Lists longer than ten are chained in a loop. Each then() returns a new continuation,
            // so it is reassigned every time to keep the works in sequence.
            default:
                WorkContinuation continuation = WorkManager.getInstance()
                        .beginUniqueWork("EpgWork", ExistingWorkPolicy.KEEP, EpgPreWork.create());
                for (EpgSource ep : loadEpg) {
                    continuation = continuation.then(EpgRefreshWork.create(ep.id));
                }
                // The cleanup step is appended last, and enqueue submits the whole chain at once.
                continuation.then(EpgDeleteTrashWork.create()).enqueue();
                break;
        }

    }

}

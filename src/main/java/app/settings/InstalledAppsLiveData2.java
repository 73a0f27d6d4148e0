/*
 * Keeps one shared map from source id to SourceBlock, filled by per-source cache holders and
 * trimmed or rebuilt as sources are enabled, disabled, refreshed or deleted. While it has active
 * observers, it re-emits its current map when a package is added, installed or removed, and when
 * PendingDownloadsLiveData changes, so observers re-read the same map. Disabling or removing a
 * source cancels work tagged with AppRecomendedWork.TAG plus the id and drops the block. Enabling
 * or refreshing a source enqueues a SourceCheckerWork for its url and name. getSortedBlocks turns
 * a map into a list ordered by each block's order.
 */
package app.settings;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.util.Pair;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.works.loader.SourceCheckerWork;

public class InstalledAppsLiveData2 extends MediatorLiveData<HashMap<Long, SourceBlock>> {

    /**
     * Returns 0 when either block or either order is null, so such blocks count as equal to any
     * other block.
     */
    public static Comparator comparator = new Comparator<SourceBlock>() {
        @Override
        public int compare(SourceBlock lhs, SourceBlock rhs) {
            if ((lhs != null && rhs != null) && (lhs.order != null && rhs.order != null)) {
                return lhs.order.compareTo(rhs.order);
            }
            return 0;
        }
    };

    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's content is ignored; any matching package event only re-notifies
            // observers with the current map.
            refresh(context);
        }
    };

    public Observer<HashSet<String>> cacheObserver = new Observer<HashSet<String>>() {
        @Override
        public void onChanged(@Nullable HashSet<String> orgFilesModified) {
            // The set of modified files is ignored; any change re-posts the current map unchanged.
            postRefresh(ApplicationBase.getAppContext());
        }
    };

    public Context appContext;
    public static InstalledAppsLiveData2 instance;

    public InstalledAppsLiveData2(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Sets the same map object again so every active observer is notified without the content
     * changing; setValue must run on the main thread, whereas postRefresh can be called from any
     * thread.
     */
    public static void refresh(Context ctx) {
        InstalledAppsLiveData2 ld = getInstance(ctx);
        ld.setValue(ld.getValue());
    }

    /**
     * Created lazily on first call and bound to the application context rather than the caller's
     * context.
     */
    public static InstalledAppsLiveData2 getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppsLiveData2(context.getApplicationContext());
        }
        return instance;
    }

    public static void postRefresh(Context ctx) {
        InstalledAppsLiveData2 ld = getInstance(ctx);
        ld.postValue(ld.getValue());
    }

    @Override
    public void onActive() {
        super.onActive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, intentFilter);
        // Registration here is undone in onInactive, so the receiver and observer live only while
        // the data is observed.
        PendingDownloadsLiveData.getInstance().observeForever(cacheObserver);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        appContext.unregisterReceiver(packageReceiver);
        PendingDownloadsLiveData.getInstance().removeObserver(cacheObserver);
    }

    public void addCacheSource(AppCacheHolder cacheHolder) {
        // the works hand their blocks over from their own thread; sources are added on the main thread
        new Handler(Looper.getMainLooper()).post(() -> this.addSource(cacheHolder, new Observer<SourceBlock>() {
            @Override
            public void onChanged(@Nullable SourceBlock app) {
                // Mutates the current map in place, creating it for the first block, so a block
                // with an existing id replaces the earlier one: {5→A} plus block B with id 5 gives
                // {5→B}.
                HashMap<Long, SourceBlock> packages = getValue();
                if (packages == null) {
                    packages = new HashMap<>();
                }
                packages.put(app.id, app);
                setValue(packages);
            }
        }));
    }

    /**
     * Copies the map's values into a new list; a null map gives an empty list.
     */
    public static ArrayList<SourceBlock> getSortedBlocks(Context context, HashMap<Long, SourceBlock> packages) {
        ArrayList<SourceBlock> sourceBlocks = new ArrayList<>();
        if (packages!=null) {
            for (Map.Entry<Long, SourceBlock> entry : packages.entrySet())
                sourceBlocks.add(entry.getValue());
        }
        Collections.sort(sourceBlocks, comparator);
        return sourceBlocks;
    }

    public void filterEnabled() {
        // Builds a new map holding only blocks whose ids are enabled. For example, current ids
        // {1,2,3} and enabled [2,4] give {2}. Nothing is posted if the map is still null.
        ArrayList<Long> appIds = app.settings.BaseDbHelper.getEnabledSourceIds(appContext, "AO", "AU");
        HashMap<Long, SourceBlock> packages = getValue();
        if (packages != null) {
            HashMap<Long, SourceBlock> newPackages = new HashMap<>();
            for (Long appId: appIds) {
                SourceBlock appBlock = packages.get(appId);
                if (appBlock != null)
                    newPackages.put(appId, appBlock);
            }
            postValue(newPackages);
        }
    }

    public static void clear(Context ctx) {
        InstalledAppsLiveData2 liveData = getInstance(ctx);
        HashMap<Long, SourceBlock> emptyApps = new HashMap<>();
        // Posts a new empty map rather than null, so observers see no blocks.
        liveData.postValue(emptyApps);
    }

    /**
     * Disabling removes the block but keeps its stored json file; enabling only queues a check and
     * adds no block directly.
     */
    public void setSourceEnabled(Long subId, boolean isSetEnabled) {
        if (!isSetEnabled) {
            WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.TAG + subId);
        }

        if (isSetEnabled) {
            EpgSourceBase epgSource = SourceConfig.getEpgSource(appContext, subId);
            if (epgSource != null) {
                SourceCheckerWork.enqueue(Pair.create(epgSource.url, epgSource.name));
            }
        }
        else {
            removeSource(subId, false);
        }
    }

    /**
     * The block is dropped first, so the source is missing from the map until a new block is added
     * for it.
     */
    public void refreshSource(Long subId) {
        removeSource(subId, false);
        EpgSourceBase epgSource = SourceConfig.getEpgSource(appContext, subId);
        if (epgSource != null) {
            SourceCheckerWork.enqueue(Pair.create(epgSource.url, epgSource.name));
        }
    }

    public void deleteSource(Long subId) {
        removeSource(subId, true);
    }

    /**
     * With deleteSubs the stored file for this id is removed too, e.g. id 7 gives
     * "app_recomended_7.json".
     */
    public void removeSource(Long subId, boolean deleteSubs) {
        WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.TAG + subId);
        HashMap<Long, SourceBlock> packages = getValue();
        if (packages != null) {
            packages.remove(subId);
            postValue(packages);
        }
        if (deleteSubs)
            FileStore.deleteFile("app_recomended_" + subId + ".json");
    }

    public void refreshAll() {
        // Queues a check for every enabled source, then posts an empty map so blocks are added
        // again as they arrive.
        List<Pair<String, String>> pairs = app.settings.BaseDbHelper.getEnabledSourcePairs(appContext, "AO", "AU");
        for (Pair<String, String> pair: pairs)
            SourceCheckerWork.enqueue(pair);
        clear(appContext);
    }
}

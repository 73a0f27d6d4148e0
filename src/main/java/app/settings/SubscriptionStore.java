package app.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MediatorLiveData;
import androidx.work.WorkManager;

import java.util.HashMap;

import team.anterra.player.labels.LabelsWork;

// The loaded label sources by source id: each LabelSource arrives through the ItemLiveData that
// LabelSource or LabelsWork registers; the label source screens reload or drop a source here.
public class SubscriptionStore extends MediatorLiveData<HashMap<Long, LabelSource>> {
    public static SubscriptionStore instance;
    public Context appContext;

    public SubscriptionStore(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SubscriptionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SubscriptionStore(context.getApplicationContext());
        }
        return instance;
    }

    public void register(ItemLiveData liveData) {
        // the works register from their own thread; sources are added on the main thread
        new Handler(Looper.getMainLooper()).post(() -> addSource(liveData, labelSource -> {
            if (labelSource != null) {
                HashMap<Long, LabelSource> labels = getValue() != null ? getValue() : new HashMap<>();
                labels.put(labelSource.id, labelSource);
                setValue(labels);
            }
        }));
    }

    public void onSourceSaved(Long sourceId) {
        remove(sourceId);
        SourceConfig config = SourceConfig.load(appContext, sourceId);
        if (config != null) {
            config.reloadLabels();
        }
    }

    public void onSourceDeleted(Long sourceId) {
        remove(sourceId);
        FileStore.deleteFile("labels_" + sourceId + ".json");
    }

    public void onSourceEnabledChanged(Long sourceId, boolean enabled) {
        if (enabled) {
            onSourceSaved(sourceId);
        } else {
            remove(sourceId);
        }
    }

    public void reloadAll() {
        clear(appContext);
        LabelSource.load(appContext);
    }

    public void remove(Long sourceId) {
        WorkManager.getInstance().cancelAllWorkByTag(LabelsWork.TAG + sourceId);
        HashMap<Long, LabelSource> labels = getValue();
        if (labels != null && labels.containsKey(sourceId)) {
            labels.remove(sourceId);
            postValue(labels);
        }
    }

    public static void clear(Context context) {
        getInstance(context).postValue(new HashMap<>());
    }
}

package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import team.anterra.player.ApplicationBase;

public class SyncIntervalLiveData extends MutableLiveData<Long> {
    public static SyncIntervalLiveData instance;

    public static long intervalMinutes;

    public static SyncIntervalLiveData getInstance() {
        if (instance == null) {
            instance = new SyncIntervalLiveData();
        }

        return instance;
    }


    public SyncIntervalLiveData() {
        if ((intervalMinutes == 0L) && (ApplicationBase.getAppContext() != null)) {
            intervalMinutes = PrefHelper.getSyncInterval(ApplicationBase.getAppContext());
        }
        if (AppUtils.isMainThread()) {
            setValue(intervalMinutes);
        } else {
            postValue(intervalMinutes);
        }
    }

    public synchronized void setInterval(Long aLong) {
        long newValue = TimeUnit.MILLISECONDS.toMinutes(aLong);

        Context context = ApplicationBase.getAppContext();
        if ((intervalMinutes == 0) && (context != null)) {
            intervalMinutes = PrefHelper.getSyncInterval(context);
        }

        if ((intervalMinutes != 0L) && (intervalMinutes == newValue)) {
            return;
        }

        intervalMinutes = newValue;

        if (context != null) {
            PrefHelper.setAppLastTime(context, intervalMinutes);
            if (PrefHelper.getLastSyncMarker(context) == 0L) {
                // Отметка ещё не задана — начинаем отсчёт с текущего значения.
                PrefHelper.setAppLastTimeWorkCheck(context, intervalMinutes);
            }
        }

        postValue(intervalMinutes);

        // Когда значение ушло от отметки на 10 и более, обновляем отметку
        // и чистим список от неактивных задач.
        if (context != null &&
            intervalMinutes - PrefHelper.getLastSyncMarker(context) >= 10) {
            PrefHelper.setAppLastTimeWorkCheck(context, intervalMinutes);
            cleanupInactive();
        }
    }

    // Убираем из списка теги, у которых нет запущенных или ожидающих задач.
    public final void cleanupInactive() {
        LinkedList<String> frozenList = new LinkedList<>(RecentSearchLiveData.getInstance().getValue());
        LinkedList<String> clonedList = new LinkedList<>(frozenList);
        try {
            if (frozenList.isEmpty()) {
                return;
            }
            Iterator<String> iterator = frozenList.iterator();
            String value;
            while (iterator.hasNext()) {
                value = iterator.next();
                if (!isWorkActive(value)) {
                    clonedList.remove(value);
                }
            }
            RecentSearchLiveData.getInstance().postValue(clonedList);
        }
        catch (ConcurrentModificationException cme) {
            cme.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isWorkActive(final String tag) {
        boolean running = false;
        Future<List<WorkInfo>> workInfos = WorkManager.getInstance().getWorkInfosByTag(tag);
        try {
            for (WorkInfo workInfo : workInfos.get()) {
                WorkInfo.State state = workInfo.getState();
                running = (state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED);
                if (running) {
                    return running;
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (ExecutionException e) {
            e.printStackTrace();
        }

        return running;
    }

}

/*
 * Keeps a process-wide list of SourceConfig objects loaded through BaseDbHelper and exposes it as
 * LiveData. getInstance creates the single instance lazily, and its constructor calls reload at
 * once. reload reads every source id inside one transaction, loads each config and posts the list.
 * The lookup helpers copy the result of getValue, which never returns null, and scan the copy.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;

public class ProgramListLiveData extends MutableLiveData<List<SourceConfig>> {

    public static ProgramListLiveData instance;

    public ProgramListLiveData() {
        reload();
    }

    public static ProgramListLiveData getInstance() {
        if (instance == null) {
            instance = new ProgramListLiveData();
        }
        return instance;
    }

    /**
     * Returns the first config with a matching id, or null when there is none. That includes the
     * time before the first posted list arrives, because postValue delivers the list later on the
     * main thread.
     */
    public SourceConfig findById(long id) {
        ArrayList<SourceConfig> data = new ArrayList<>(getValue());
        for (SourceConfig epgSource : data) {
            if (epgSource.getId() == id) {
                return epgSource;
            }
        }
        return null;
    }

    /**
     * If loading any config throws, the transaction is not marked successful. The list posted then
     * holds only the configs loaded before the failure.
     */
    public synchronized void reload() {
        final SQLiteDatabase sqLiteDatabase = BaseDbHelper.getInstance(ApplicationBase.getAppContext()).getReadableDatabase();
        sqLiteDatabase.beginTransaction();
        final ArrayList<SourceConfig> data = new ArrayList<>();
        try {
            for (Long id : BaseDbHelper.getAllSourceIds(sqLiteDatabase)) {
                data.add(SourceConfig.load(ApplicationBase.getAppContext(), id));
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
        postValue(data);
    }

    public List<Long> getIds() {
        List<Long> result = new ArrayList<>();
        ArrayList<SourceConfig> data = new ArrayList<>(getValue());
        for (SourceConfig epgSource : data) {
            result.add(epgSource.getId());
        }
        return result;
    }

    @NonNull
    @Override
    public List<SourceConfig> getValue() {
        // A null value is replaced by a fresh empty list, so callers can copy and iterate without
        // null checks. That empty list is not stored.
        if (super.getValue() == null) {
            return new ArrayList<>();
        }
        return super.getValue();
    }

    public List<Integer> getIntIds() {
        List<Integer> result = new ArrayList<>();
        ArrayList<SourceConfig> data = new ArrayList<>(getValue());
        for (SourceConfig epgSource : data) {
            // The cast narrows each long id to int, so an id outside the int range wraps to a
            // different value.
            result.add((int) epgSource.getId());
        }
        return result;
    }
}

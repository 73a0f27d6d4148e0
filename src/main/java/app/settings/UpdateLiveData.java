/*
 * Holds one shared observable limits state and judges whether a new version and device filter
 * should replace it.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class UpdateLiveData extends MutableLiveData<LimitsState> {

    public static UpdateLiveData instance;

    public static UpdateLiveData getInstance() {
        if (instance == null) {
            instance = new UpdateLiveData();
        }
        return instance;
    }

    public void update(int version, DeviceFilter deviceFilter, RuleSet ruleSet) {
        LimitsState newValue = new LimitsState(version, deviceFilter, ruleSet);
        // LiveData allows setValue only on the main thread, so other threads use postValue, which
        // delivers asynchronously.
        if (AppUtils.isMainThread())
            setValue(newValue);
        else
            postValue(newValue);
    }

    /**
     * Example: with stored limit 3 and filter score 5, version 4 returns true, version 3 with
     * score 5 returns true, and version 3 with score 4 returns false; a stored state without a
     * filter returns false.
     */
    public boolean isStale(int currentVersion, DeviceFilter current) {

        LimitsState oldData = getValue();

        if (oldData == null) {
            return true;
        }

        if (oldData != null && oldData.deviceFilter != null) {
            int oldVersion = oldData.limit;
            if (currentVersion > oldVersion)
                return true;
            else if (currentVersion == oldVersion && current.score() >= oldData.deviceFilter.score())
                return true;
            else
                return false;
        }
        return false;
    }
}

package app.settings;

import androidx.lifecycle.MutableLiveData;

public class UpdateLiveData extends MutableLiveData<Slot> {

    public static UpdateLiveData instance;

    public static UpdateLiveData getInstance() {
        if (instance == null) {
            instance = new UpdateLiveData();
        }
        return instance;
    }

    public void update(int version, DeviceFilter deviceFilter, RuleSet ruleSet) {
        Slot newValue = new Slot(version, deviceFilter, ruleSet);
        if (AppUtils.isMainThread())
            setValue(newValue);
        else
            postValue(newValue);
    }

    public boolean isStale(int currentVersion, DeviceFilter current) {

        Slot oldData = getValue();

        if (oldData == null) {
            return true;
        }

        if (oldData != null && oldData.filter != null) {
            int oldVersion = oldData.version;
            if (currentVersion > oldVersion)
                return true;
            else if (currentVersion == oldVersion && current.getPriority() >= oldData.filter.getPriority())
                return true;
            else
                return false;
        }
        return false;
    }
}

package app.settings;

import androidx.lifecycle.MutableLiveData;

// One recommended-apps source block, handed to InstalledAppsLiveData2.addCacheSource
public class AppCacheHolder extends MutableLiveData<SourceBlock> {
}

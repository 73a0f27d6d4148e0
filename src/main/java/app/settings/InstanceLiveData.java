/*
 * Process-wide single holder of the current BannerSource, created lazily on first getInstance, so
 * every observer shares one LiveData.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class InstanceLiveData extends MutableLiveData<BannerSource> {

    public static InstanceLiveData instance;

    public static InstanceLiveData getInstance() {
        if(instance == null) {
            instance = new InstanceLiveData();
        }
        return instance;
    }
}

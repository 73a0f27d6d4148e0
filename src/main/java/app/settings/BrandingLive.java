package app.settings;

import androidx.lifecycle.MutableLiveData;

// The branding in force (logo, text logo, loading logo, search colour), as BrandingSource or BrandingWork loaded it
public class BrandingLive extends MutableLiveData<BrandingSource> {
    public static BrandingLive instance;

    public static BrandingLive getInstance() {
        if (instance == null) {
            instance = new BrandingLive();
        }
        return instance;
    }
}

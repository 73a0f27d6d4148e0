package app.settings;

import android.arch.lifecycle.MutableLiveData;

public class ItemLiveData extends MutableLiveData<LabelSource> {
}

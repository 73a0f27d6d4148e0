package app.settings;

import androidx.lifecycle.MutableLiveData;

/**
 * Observable holder of a single LabelSource value, settable by callers.
 */
public class ItemLiveData extends MutableLiveData<LabelSource> {
}

package app.settings;

import android.arch.lifecycle.MutableLiveData;

public class RecordLiveData extends MutableLiveData<ContactSource>
{
    public static RecordLiveData instance;

    public static RecordLiveData getInstance()
    {
        if (instance == null)
        {
            instance = new RecordLiveData();
        }
        return instance;
    }
}

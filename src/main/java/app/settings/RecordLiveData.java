/*
 * Holds one shared LiveData of ContactSource values, created on the first getInstance call and
 * returned to every later caller.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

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

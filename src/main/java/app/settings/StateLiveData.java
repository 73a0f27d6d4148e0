/*
 * Holds one shared LiveData of EventSource values, created on the first getInstance call and
 * returned to every later caller.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class StateLiveData extends MutableLiveData<EventSource>
{
    public static StateLiveData instance;

    public static StateLiveData getInstance()
    {
        if (instance == null)
        {
            instance = new StateLiveData();
        }
        return instance;
    }
}

/*
 * Lazily creates one shared observable AccountSource holder, which callers reach through
 * getInstance.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

public class SourceLiveData extends MutableLiveData<AccountSource> {
    /**
     * Public, so any assignment here changes what later getInstance calls return.
     */
    public static SourceLiveData instance;

    public static SourceLiveData getInstance() {
        if (instance == null) {
            instance = new SourceLiveData();
        }
        return instance;
    }
}

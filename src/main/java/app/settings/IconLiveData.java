/*
 * Keeps one shared observable map from an integer icon type to an icon string, which putIcon
 * updates and delivers to observers through postValue.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Обертка для хранения в мемори только одного инстанса
 */
public class IconLiveData extends MutableLiveData<HashMap<Integer, String>> {
    public static IconLiveData instance;
    private HashMap<Integer, String> pendingIcons;
    public static IconLiveData getInstance() {
        if (instance == null) {
            instance = new IconLiveData();
        }
        return instance;
    }

    public synchronized void putIcon(int type, String iconUrl) {
        HashMap<Integer, String> icons = getValue();
        if (icons == null) {
            // postValue hands the value to the main thread later, so getValue can still be null
            // right after an earlier putIcon; pendingIcons holds the map that call built.
            icons = pendingIcons;
        }
        if (icons == null) {
            // With nothing stored yet, slots 0 to 2 are seeded, slot 0 holding the empty-icon
            // drawable id as text; putIcon(1, url) then gives {0: id, 1: url, 2: ""}.
            icons = new HashMap<Integer, String>() {{
                put(0, String.valueOf(R.drawable.ic_empty));
                put(1, "");
                put(2, "");
            }};
        }
        icons.remove(type);
        icons.put(type, iconUrl);
        pendingIcons = icons;
        postValue(icons);
    }
}

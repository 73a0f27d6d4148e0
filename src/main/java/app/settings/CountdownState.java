/*
 * Keeps one app-wide LiveData holding a pair of a seconds count and an on/off flag. publish picks
 * setValue on the main thread and postValue elsewhere, and formatState turns a pair into display
 * text.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class CountdownState extends MutableLiveData<Pair<Integer, Boolean>> {
    public static CountdownState instance;

    public static CountdownState getInstance() {
        // Lazy creation is not synchronized; publish writes through the static instance, so
        // getInstance must have run first.
        if (instance == null)
            instance = new CountdownState();

        return instance;
    }

    public void publish(int sec, boolean value) {
        Pair<Integer, Boolean> data = Pair.create(sec, value);
        if (AppUtils.isMainThread()) {
            instance.setValue(data);
        } else {
            instance.postValue(data);
        }
    }

    public static String formatState(Context context, Pair<Integer, Boolean> value) {
        if (value != null)
            return StringUtils.joinFormatted(context.getString(value.second ? R.string.on : R.string.off), " (", String.valueOf(value.first), " ", context.getString(R.string.sec), ")");
        else
            return context.getString(R.string.not_define);
    }
}

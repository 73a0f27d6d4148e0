package app.settings;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import team.halvatv.android.stb.home.atvcenter.stable.R;

// connection (link) state shared by the screens: the adapter state and ConnectionLinkCheckerWork set it
public class ConnectionLiveData extends MutableLiveData<StateTransition> {
    public static ConnectionLiveData instance;
    // how often the state was seen enabled (StateTransition.shouldApply)
    public static int counter;
    public final StateTransition transition = new StateTransition(StateTransition.ToggleState.unknow, StateTransition.ToggleState.unknow);

    public static synchronized ConnectionLiveData getInstance() {
        if (instance == null) {
            instance = new ConnectionLiveData();
        }
        return instance;
    }

    public synchronized void setState(StateTransition.ToggleState state) {
        transition.update(state);
        postValue(transition);
    }

    public static boolean isConnected() {
        return getInstance().transition.current == StateTransition.ToggleState.enable;
    }

    public static void update(Context context) {
        getInstance().setState(DeviceInfo.isNetworkAvailable(context) ? StateTransition.ToggleState.enable : StateTransition.ToggleState.disable);
    }

    public static int getCounter() {
        return counter;
    }

    public static void onStateEnabled() {
        counter++;
    }

    public static String getStatusText(Context context) {
        switch (getInstance().transition.current) {
            case enable:
                return context.getString(R.string.on);
            case disable:
                return context.getString(R.string.off);
            default:
                return "unknow";
        }
    }
}

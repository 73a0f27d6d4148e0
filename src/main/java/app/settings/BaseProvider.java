package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class BaseProvider {

    public String label;
    public Integer position;
    public boolean active;
    public SourceConfig config;
    public boolean ready;

    /**
     * Refresh period the playlist asks for in its header, null when it names none
     */
    public Integer refreshTime;

    /**
     * Set by the source when the build locks the channels of its type (AppConfig.is*ChannelsLocked)
     */
    public boolean locked;

    public BaseProvider(SourceConfig config, Marker marker) {
        init(config, marker);
    }

    public interface Marker {}

    public final void init(SourceConfig config, Marker marker) {
        this.config = config;
        label = null;
        ready = false;
        position = null;
        onReset();
    }

    public void setReady(boolean ready){
        this.ready = ready;
    }

    public Integer getPosition(){
        return position;
    }

    public void onReset(){}

    public boolean isReady(){
        return ready;
    }

    public boolean isActive(){
        return active;
    }

    public void setActive(boolean active){
        this.active = active;
    }

    public String getLabel(){
        return label;
    }

    // The playlist's own name (header), else the name of the source
    public String getName(){
        return !TextUtils.isEmpty(label) ? label : config.name;
    }

    public String getLogo() {
        return config.logo;
    }

    public Integer getRefreshDescription() {
        return refreshTime;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public abstract ArrayList<Channel3> parse(Context context, String label, Integer position, boolean active);
}

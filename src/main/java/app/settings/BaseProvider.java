package app.settings;

import android.content.Context;

import java.util.ArrayList;

public abstract class BaseProvider {

    public String label;
    public Integer position;
    public boolean active;
    public SourcePriority priority;
    public boolean ready;

    public BaseProvider(SourcePriority priority, Marker marker) {
        init(priority, marker);
    }

    public interface Marker {}

    public final void init(SourcePriority priority, Marker marker) {
        this.priority = priority;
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
    public String getName(){
        return priority.name;
    }

    public abstract ArrayList<Channel> load(Context context, String label, Integer position, boolean active);
}

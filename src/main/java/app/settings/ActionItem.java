package app.settings;

import androidx.leanback.widget.Action;

import java.io.Serializable;

/**
 * A settings/home card that wraps a leanback {@link Action}: its id is the setting key; inactive cards are shown
 * dimmed and, with paint flags, struck through.
 */
public class ActionItem extends ContentItem2 implements Serializable {
    public transient Action action;
    public boolean active = true;
    public int paintFlags = 0;

    public ActionItem(Action action) {
        this(action, ContentType.SETTING, true, 0);
    }

    public ActionItem(Action action, boolean active) {
        this(action, ContentType.SETTING, active, 0);
    }

    public ActionItem(Action action, boolean active, int paintFlags) {
        this(action, ContentType.SETTING, active, paintFlags);
    }

    public ActionItem(Action action, ContentType type) {
        this(action, type, true, 0);
    }

    public ActionItem(Action action, boolean active, int paintFlags, ContentType type) {
        this(action, type, active, paintFlags);
    }

    public ActionItem(Action action, ContentType type, boolean active, int paintFlags) {
        super(type);
        this.action = action;
        this.active = active;
        this.paintFlags = paintFlags;
        setItemId(action.getId());
    }

    public Action getAction() {
        return action;
    }

    public long getKey() {
        return action.getId();
    }

    public boolean isActive() {
        return active;
    }

    public int getPaintFlags() {
        return paintFlags;
    }
}

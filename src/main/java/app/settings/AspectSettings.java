/*
 * Mutable holder for a player's aspect and display state, handed between player engines.
 * captureFrom takes only context, player, view, mode, visibility and video size from a
 * BasePlayer2, while copyFrom takes every field from another holder. Both copy object references,
 * so player, aspectView and context end up shared with the source.
 */
package app.settings;

import android.content.Context;

import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class AspectSettings {
    public Context context = null;
    public String title = null;
    public boolean enabled = false;
    public boolean visible = true;
    public boolean locked = false;
    public Player player = null;
    public VirtualAspectView aspectView = null;
    public AspectMode mode = AspectMode.MODE_NONE;
    public int width = 0;
    public int height = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int zoom = 0;
    public int rotation = 0;

    public AspectSettings() {
    }

    // Keeps what a new engine takes over from the one it replaces
    public void captureFrom(BasePlayer2 from) {
        this.context = from.context;
        this.player = from.player;
        this.aspectView = from.aspectView;
        this.mode = from.aspectMode;
        this.visible = from.isVisible();
        this.width = from.videoWidth;
        this.height = from.videoHeight;
    }

    /**
     * A null source leaves every field unchanged.
     */
    public void copyFrom(AspectSettings from) {
        if (from != null) {
            this.context = from.context;
            this.enabled = from.enabled;
            this.title = from.title;
            this.visible = from.visible;
            this.locked = from.locked;
            this.player = from.player;
            this.aspectView = from.aspectView;
            this.mode = from.mode;
            this.width = from.width;
            this.height = from.height;
            this.offsetX = from.offsetX;
            this.offsetY = from.offsetY;
            this.zoom = from.zoom;
            this.rotation = from.rotation;
        }
    }
}

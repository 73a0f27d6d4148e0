/*
 * Callback receiving a single boolean state when something is toggled.
 */
package app.settings;

public interface ToggleListener {
    public void onToggle(boolean mute);
}

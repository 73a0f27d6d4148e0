package app.settings;

/**
 * The sound of what the player plays as the player controls mute it (RowAdapter); VolumeController holds it.
 */
public interface StreamInfoHolder {
    boolean isVolumeFixed();

    boolean isMuted();

    void toggleMute();

    void toggleMuteLegacy();
}

package app.settings;

public interface ActionCallback {
    /**
     * Implementers get a Channel3 plus an EpgProgram (parameter named channel); the overload below
     * passes no program.
     */
    void onChannelAction(Channel3 channel3, EpgProgram channel);
    void onChannelAction(Channel3 channel3);
}

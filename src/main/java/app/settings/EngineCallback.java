package app.settings;

/** What the native engine wrapper (VirtualEngine) hands on to the player using it. */
public interface EngineCallback {
    void showMessage(String message);

    void setParams(String value);

    boolean onBuffering(int percents);

    void onEvent(int i);

    void onEvent(long l, String s);

    void onCodec(int pid, int stream, int standard);

    void onCodec(int stream);

    void onMessage(String message);

    void onInfo(String videoCodec, String videoProfile, String videoLevel, String videoFrameRate, String metadata, int depackets, int video, long videoPts, long audioPts, int version);

    void onDecode(int stream);

    void onDecode(int stream, int codes, int errors);

    void onBufferUpdate(String info, int status, int position);

    void onVideoSizeChanged(int aw, int ah, int par, int dar);

    void onTunerStateChanged(int state, int bufferLevel, int peers);

    void onStreamInfo(int type, long w, int h, int b, int c, int a, long e, int o, String s);

    void onSourceChanged(int type, String source);

    void onFinished();

    void onFrame(Object header, boolean is3d, boolean hasVideo, float aspectRatio, float frameRate, float duration, float position);

    void onAudioCodec(String track, String codecName, int channels);
}

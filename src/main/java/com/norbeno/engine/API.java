/*
 * Declares the engine's entry points as static native methods and loads the libraries that
 * implement them. The static block runs when the class is first initialised, which is before any
 * native call, so Java needs no separate init step. Each declaration binds through JNI to a symbol
 * in the loaded libraries, and a missing symbol throws UnsatisfiedLinkError on its first call.
 */
package com.norbeno.engine;

public class API {

    static {

        // From Android 4.4 on, only the single engine library is loaded.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) // 4.4
        {
            System.loadLibrary("ProgEngine");
        }
        else
        {
            // Below 4.4, the dependency libraries are loaded one by one ahead of ProgEngine,
            // because older system loaders do not resolve an app's own shared libraries by
            // themselves. Moving ProgEngine earlier could make it fail to link.
            System.loadLibrary("avutil-xtv");
            System.loadLibrary("avfilter-xtv");

            System.loadLibrary("avcodec-xtv");
            System.loadLibrary("avformat-xtv");
            System.loadLibrary("swscale-xtv");
            System.loadLibrary("swresample-xtv");

            System.loadLibrary("ProgEngine");
        }
    }

    //BACKEND APIS
    public static native boolean Preinit(Object surface, int surfaceType);
    /**
     * Every declaration below is a static native method with no Java body. The class holds no
     * fields, so any state these calls keep lives on the native side.
     */
    public static native boolean Start();

    public static native String GetEngineVersion();
    public static native String GetEnginePlatform();

    public static native String GetEngineChannel();

    public static native String GetSubChannels();

    public static native String GetRecordPossibility();

    public static native boolean IsAmcodecPossible();


    public static native  void SetPreferredLng(long nLng, boolean bSubtitlesForced);

    public static native void UnregistrationBackApi();

    public static native void EnableLog(String sEnable, int loglevel);

    public static native void SetCodecs(int mode, String fext, boolean bAdd, boolean update);

    public static native String DebugGetState();

    public static native String DebugGetMemoryReport();

    public static native void FreeString(String sData);

    public static native void Stop();


    public static native boolean PlaybackFile(String sFileName, boolean bNeeShare);
    public static native boolean SetChannel(String sChannelName, String sPlaylistPath, String mediaNumber, int channelIntexInPlaylist, int PlaylistSize, int nState);
    public static native void StopChannel();
    public static native boolean SetSubtitles(boolean bEnable, int nLngId, boolean bFlush);
    public static native boolean SetAudioPid(int nTrack, int nlngId);
    public static native void UIThreadCall(int nParam);

    public static native boolean Pause();

    public static native void MediaSetSurface(Object surface);

    public static native void SetVolume(int nData);

    public static native void EngineSuspend();
    public static native void EngineResume();
    public static native void MediaPlayerPlusPlayState(int state);

    public static  native  String ThGetAllState();
    public static  native  String DevicesGetList(boolean refresh);
    public static  native  boolean DevicesStart(String guid);

    public static  native  boolean ScannerCreate(String sListTrancponders, boolean abort);
    public static  native  boolean ScannerAbort();
    public static  native  void ScannerDestroy();
    public static native  boolean ScannerScanTransponder(String type, String freq, String polarotion, int bands, int lnbk, boolean sat, long symbol_rate, long flags);
    public static native  String ScannerGetChannels(int nGetMode);

    public static native  String ThMediaProperties();
    public static native  String ThRecordStart(String sType, int nId, int nFlags);
    public static native  void ThRecordStop();

    public static  native int ApIsPressent();
    public static native  String TeletextGetPagesAccessMask();
    public static native  String TeletextGetSubPagesAccessMask(int dPage);
    public static native  String TeletextGetPage(int dPage, int dSubPage);
    public static native  boolean TeletextSetSettings(boolean bLocal, int dPage);
    public static  native  boolean SetSettings(String saveRecord, String sNtfs, long AddProgram, int nAutoPreview, String sPathTimeShift, boolean bKaspersky);

    public static native  boolean TimeShift_ChangePosition(int nPosition, int nMaxPosition);

    public static native  boolean ApEqualizerSetBands(int Preamp, int band1, int band2, int band3, int band4, int band5, int band6, int band7, int  band8, int band9, int band10);
    public static native  void ApSetSettings(boolean virtualizer, boolean bass_boost, int Strength, boolean LSM);

    public static native  boolean ApSpecter_Enable(boolean bEnable);
    public static native  String ApSpecterGetValues(int nCountValues, int nNormalising);
}

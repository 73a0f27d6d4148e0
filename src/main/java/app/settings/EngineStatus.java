package app.settings;

import com.norbeno.engine.API;

/**
 * Whether the native engine (libProgEngine) could be loaded, the state it reports, and the decoder type of the
 * session it plays.
 */
public final class EngineStatus {
    private static Boolean available;
    private static int engineType;

    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                available = API.GetEngineVersion() != null;
            } catch (LinkageError e) {
                // the library or its class can't be loaded on this device
                available = false;
            }
        }
        return available;
    }

    public static String getEngineInfo() {
        return isAvailable() ? API.ThGetAllState() : "";
    }

    public static int getEngineType() {
        return engineType;
    }

    static void setEngineType(int type) {
        engineType = type;
    }
}

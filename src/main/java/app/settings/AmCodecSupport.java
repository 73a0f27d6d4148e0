package app.settings;

import com.norbeno.engine.API;

/** The Amlogic decoder (AMCodec) runs inside the native engine, where the engine says the device allows it. */
public final class AmCodecSupport {
    public static boolean isSupported() {
        return EngineStatus.isAvailable() && API.IsAmcodecPossible();
    }
}

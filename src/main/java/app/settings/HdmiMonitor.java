package app.settings;

// The HDMI/screen watch: HdmiConnectionReceiver hands the screen on/off broadcasts to its listener
public class HdmiMonitor {

    public interface ConnectivityListener {
        void onScreenOn();

        void onScreenOff();
    }
}

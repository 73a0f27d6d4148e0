package app.settings;

// The network time request of the info screen: NetworkTimeTask telling a listener when it starts and what it got
public class NtpTimeTask extends NetworkTimeTask {

    public NtpTimeTask.Listener listener;

    public NtpTimeTask(NtpTimeTask.Listener listener) {
        super(listener::onResult);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
    }

    public interface Listener {
        void onStart();

        void onResult(Long timestamp);
    }
}

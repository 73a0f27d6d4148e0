package app.settings;

import android.content.Context;

import java.io.File;

public abstract class FileJob {
    public File file;
    public Callback callback;
    public EpgSource source;

    public FileJob(File file, EpgSource source) {
        init(file, source, null);
    }

    public final void init(File file, EpgSource source, Callback callback) {
        this.file=file;
        this.callback=callback;
        this.source=source;
        onInit();
    }

    public void setCallback(Callback callback) {
        this.callback=callback;
    }

    public void onInit() {

    }

    public abstract boolean execute(Context ctx, long updateTime);

    public interface Callback {
        void onFinished();

        void onError(int code);
    }

}

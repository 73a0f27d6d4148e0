package app.settings;

/**
 * Why an image could not be loaded (see {@link ImageLoadingListener#onLoadingFailed}).
 */
public class FailReason {
    public final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }
}

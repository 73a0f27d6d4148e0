package app.settings;

public class DialogHelper {
    public interface SingleInputCallback {}
    public interface DialogCallback {}
    public interface ConfirmCallback {}
    public interface InputCallback {}
    public interface DismissListener {}
}

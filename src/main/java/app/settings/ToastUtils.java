package app.settings;

public class ToastUtils {
}

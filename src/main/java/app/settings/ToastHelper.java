package app.settings;

public class ToastHelper {
}

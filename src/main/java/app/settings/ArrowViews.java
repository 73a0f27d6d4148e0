package app.settings;

public class ArrowViews {
}

/*
 * Names the app's top-level sections, from channels to settings.
 */
package app.settings;

public enum Section {
    channels,
    movies,
    collections,
    app,
    pages,
    webbrowser,
    settings
}

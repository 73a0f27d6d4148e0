package app.settings;

import o.AppLanguageUpdater;

// device identity, headers, install/open, locale and mode flags: all in o.AppLanguageUpdater
public class DeviceInfo extends AppLanguageUpdater {
}

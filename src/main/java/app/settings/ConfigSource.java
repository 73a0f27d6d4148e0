package app.settings;

import androidx.lifecycle.MutableLiveData;

// Remote configuration; holds no value until one is published.
public class ConfigSource extends MutableLiveData<ConfigState> {
    public static ConfigSource instance;

    public static ConfigSource current() {
        if (instance == null)
            instance = new ConfigSource();

        return instance;
    }
}

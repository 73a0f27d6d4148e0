package team.anterra.player;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.settings.Preloader;

public class ApplicationBase extends Application {

    private static ApplicationBase instance;

    public static ApplicationBase getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WorkManager.initialize(this, new Configuration.Builder().build());
        Preloader.preload();
    }
}

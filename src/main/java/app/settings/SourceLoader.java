package app.settings;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import team.anterra.player.works.loader.SourceCheckerWork;

/**
 * Puts what the sources have loaded into the lists: channels from base.db, pages, movies and apps from the
 * cached files of their sources (a source without a cached file is loaded by its work).
 */
public class SourceLoader {

    public static void loadChannels(Context context) {
        ChannelsLiveData.getInstance().refresh();
    }

    public static void loadPages(Context context) {
        for (SourceConfig source : getSources("D", "DO")) {
            if (!source.canLoadPages(context)) {
                source.skipPages();
            }
        }
    }

    public static void loadMovies(Context context) {
        for (SourceConfig source : getSources("F", "FO")) {
            if (!source.canLoadMovies(context)) {
                source.skipMovies();
            }
        }
    }

    public static void loadApps(Context context) {
        for (SourceConfig source : getSources("AO", "AU")) {
            if (!source.canLoadApps(context)) {
                source.skipApps();
            }
        }
    }

    public static void loadSources(Context context) {
        loadChannels(context);
        loadPages(context);
        loadMovies(context);
        loadApps(context);
    }

    /**
     * After a full reload: the lists are filled and every enabled source is checked again on its refresh period
     */
    public static void start(Context context) {
        loadSources(context);
        for (SourceConfig source : ProgramListLiveData.getInstance().getValue()) {
            if (source != null && source.enabled) {
                SourceCheckerWork.schedule(source);
            }
        }
    }

    public static java.util.ArrayList<SourceConfig> getSources(String... types) {
        List<String> list = Arrays.asList(types);
        java.util.ArrayList<SourceConfig> result = new java.util.ArrayList<>();
        for (SourceConfig source : ProgramListLiveData.getInstance().getValue()) {
            if (source != null && source.enabled && list.contains(source.type)) {
                result.add(source);
            }
        }
        return result;
    }
}

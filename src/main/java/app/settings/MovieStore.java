package app.settings;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import team.anterra.player.movie.MovieWork;
import team.anterra.player.works.loader.SourceCheckerWork;

// The loaded movie sources by source id (MovieWork and SourceConfig put them, the movie source screens reload or drop them)
public class MovieStore extends MutableLiveData<HashMap<Long, MovieSource>> {
    public static MovieStore instance;
    public Context appContext;

    public MovieStore(Context context) {
        appContext = context.getApplicationContext();
    }

    public static MovieStore getInstance(Context context) {
        if (instance == null) {
            ItemListLiveData.getInstance().clear(Section.movies);
            instance = new MovieStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void store(SourceConfig source, MovieSource movieSource) {
        movieSource.config = source;
        movieSource.id = source.id;
        movieSource.order = source.priority;
        HashMap<Long, MovieSource> movies = latest != null ? latest : new HashMap<>();
        movies.put(source.id, movieSource);
        postValue(movies);
    }

    /**
     * The map last posted: a put builds on it, as getValue() keeps the one before until the main thread takes the post
     */
    public HashMap<Long, MovieSource> latest;

    @Override
    public void postValue(HashMap<Long, MovieSource> value) {
        latest = value;
        super.postValue(value);
    }

    public static ArrayList<MovieSource> getSorted(Context context, HashMap<Long, MovieSource> movies) {
        ArrayList<MovieSource> sorted = new ArrayList<>();
        if (movies != null) {
            sorted.addAll(movies.values());
        }
        Collections.sort(sorted, (left, right) -> left.order != null && right.order != null ? left.order.compareTo(right.order) : 0);
        return sorted;
    }

    public void remove(Long id) {
        drop(id);
        FileStore.deleteFile("movies_" + id + ".json");
    }

    public void refresh(Long id) {
        drop(id);
        SourceConfig source = SourceConfig.getEpgSource(appContext, id);
        if (source != null) {
            SourceCheckerWork.enqueue(Pair.create(source.url, source.type));
        }
    }

    public void setEnabled(Long id, boolean enabled) {
        if (enabled) {
            refresh(id);
        } else {
            drop(id);
        }
    }

    // the sources' order changed: load them all again
    public void save() {
        for (Pair<String, String> pair : BaseDbHelper.getEnabledSourcePairs(appContext, "FO", "F")) {
            SourceCheckerWork.enqueue(pair);
        }
        clear(appContext);
    }

    public void drop(Long id) {
        WorkManager.getInstance().cancelAllWorkByTag(MovieWork.TAG_PREFIX + id);
        HashMap<Long, MovieSource> movies = getValue();
        if (movies != null && movies.containsKey(id)) {
            movies.remove(id);
            postValue(movies);
        }
    }

    public static void clear(Context context) {
        ItemListLiveData.getInstance().clear(Section.movies);
        getInstance(context).postValue(new HashMap<>());
    }
}

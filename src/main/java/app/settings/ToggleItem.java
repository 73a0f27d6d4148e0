package app.settings;

import android.app.Activity;

import java.io.Serializable;

import team.anterra.player.ui.activities.ActivityPoster;

/**
 * A movie card of the movie rows: shows its MovieCard and opens the movie's poster when clicked.
 */
public class ToggleItem extends ContentItem2 implements Serializable {
    public MovieCard movie;

    public ToggleItem(MovieCard movie) {
        super(ContentType.FILM);
        this.movie = movie;
    }

    public MovieCard getMovie() {
        return movie;
    }

    public void toggle(Activity activity, boolean playerActivate) {
        ActivityPoster.start(activity, movie, playerActivate);
    }
}

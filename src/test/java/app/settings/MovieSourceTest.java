package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/** A user movie source: added on the movie sources screen, loaded by MovieWork into MovieStore, its cards in the movies section. */
public class MovieSourceTest extends SourceScreenTest {

    @Test
    public void movieSourceAddedOnItsScreenShowsItsCardsInTheMoviesSection() throws Exception {
        setSource("DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER text:{url}"
                + " DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER", "movies.json");
        assertTrue(app.until(() -> MovieStore.getInstance(context).getValue() != null
                && !MovieStore.getInstance(context).getValue().isEmpty(), 20000));
        MovieSource movies = MovieStore.getSorted(context, MovieStore.getInstance(context).getValue()).get(0);
        assertEquals("Local cinema", movies.title);
        assertEquals(2, movies.cards.size());
        assertEquals("Season 2 • The finale", movies.cards.get(1).getSeriesInfo());

        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.report(), app.report().contains("[Main partitions] [Movies]"));
        app.steps("DPAD_RIGHT DPAD_CENTER");
        String shown = app.report();
        assertTrue(shown, shown.contains("[Local cinema] [[null] The Test Movie] [[null] Second Feature]"));
    }

    @Test
    public void twoSourcesLoadedBeforeTheMainThreadTakesTheFirstPostBothStay() {
        MovieStore store = MovieStore.getInstance(context);
        for (long id = 1; id <= 2; id++) {
            SourceConfig source = new SourceConfig("F");
            source.id = id;
            store.store(source, new MovieSource());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.getValue().size());
    }
}

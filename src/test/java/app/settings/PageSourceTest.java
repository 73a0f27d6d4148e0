package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/** A user page (deals) source: added on the page sources screen, loaded by PageWork into PagesLiveData, shown in the pages section. */
public class PageSourceTest extends SourceScreenTest {

    @Test
    public void pageSourceAddedOnItsScreenShowsInThePagesSection() throws Exception {
        setSource(AD + " DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN " + URL_APPLIED, "pages.json");
        assertTrue(app.until(() -> PagesLiveData.getInstance(context).getValue() != null
                && !PagesLiveData.getInstance(context).getValue().isEmpty(), 20000));
        PageSource pages = PagesLiveData.getInstance(context).getValue().values().iterator().next();
        assertEquals("Local deals", pages.title);
        assertEquals("Half price box", pages.cards.get(0).title);

        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.report(), app.report().contains("[Main partitions] [Pages]"));
        app.steps("DPAD_RIGHT DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("Half price box"));
    }

    @Test
    public void twoSourcesLoadedBeforeTheMainThreadTakesTheFirstPostBothStay() {
        PagesLiveData store = PagesLiveData.getInstance(context);
        for (long id = 1; id <= 2; id++) {
            SourceConfig source = new SourceConfig("D");
            source.id = id;
            store.putPage(source, new PageSource());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, store.getValue().size());
    }
}

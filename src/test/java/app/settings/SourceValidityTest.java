package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

/** A source's validity checks: its screen refuses a URL that is unsafe or already a source's, its parser keeps valid entries only. */
public class SourceValidityTest extends SourceScreenTest {

    private static final String MOVIE_URL = "DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER text:{url} DPAD_DOWN DPAD_RIGHT DPAD_CENTER";

    @Test
    public void theSourceScreenRefusesAnUnsafeUrlAndOneAlreadyASources() throws Exception {
        setSource(MOVIE_URL, "movie's.json");
        assertTrue("the URL dialog stays open", app.window() != app.top().getWindow() && app.report().contains("[Setting sources movies url title]"));
        app.steps("BACK");

        setSource(MOVIE_URL + " DPAD_RIGHT DPAD_CENTER", "movies.json");
        setSource(MOVIE_URL + " DPAD_RIGHT DPAD_CENTER", "movies.json");
        assertTrue(app.report(), app.report().contains("fragments: MovieSourceFragment"));
        try (Cursor movies = BaseDbHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT url FROM sources WHERE type='F'", null)) {
            assertEquals("one movie source", 1, movies.getCount());
        }
    }

    @Test
    public void parsersKeepOnlyTheValidEntries() {
        ContactSource contacts = ContactSource.parse(context, "{\"block_technical\": {}, \"block_main\": {}, \"contact-source_items\": ["
                + "{\"contact-item_title\": \"Phone\", \"contact-item_value\": \"1\"}, {\"contact-item_title\": \"No value\"},"
                + "{\"contact-item_value\": \"no title\"}, {\"contact-item_title\": \"Mail\", \"contact-item_value_qr\": \"mailto:a@b\"}]}", "CN");
        assertEquals(2, contacts.items.size());
        assertNull("no block_main: no source", ContactSource.parse(context, "{\"block_technical\": {}}", "CN"));

        MovieSource movies = MovieSource.parse(context, "{\"block_main\": {\"movie-source_cards\": [{\"movie-card_title\": \"A\"},"
                + "{\"movie-card_year\": \"2020\"}]}}", "m", "u");
        assertEquals(1, movies.cards.size());

        PageSource pages = PageSource.parse(context, "{\"block_technical\": {}, \"block_main\": {\"page-source_cards\": ["
                + "{\"page-card_title\": \"A\", \"page-card_items\": [{\"page-item_title\": \"x\", \"page-item_value_ref\": \"y\"},"
                + "{\"page-item_title\": \"no value\"}]}, {\"page-card_badge\": \"no title\"}]}}", "p", "u");
        assertEquals(1, pages.cards.size());
        assertEquals(1, pages.cards.get(0).items.size());

        SourceBlock apps = SourceBlock.parse(context, 9L, 0, false, "{\"block_technical\": {}, \"block_main\": {\"app-source_cards\": ["
                + "{\"app-card_title\": \"B\", \"app-card_package_name\": \"b.b\", \"app-card_order\": 2},"
                + "{\"app-card_title\": \"No package\"}, {\"app-card_title\": \"A\", \"app-card_package_name\": \"a.a\", \"app-card_order\": 1}]}}", "s", "u");
        assertEquals(2, apps.apps.size());
        assertEquals("by their order", "a.a", apps.apps.get(0).packageName);

        LabelSource labels = LabelSource.parse(context, "{\"block_technical\": {}, \"label-source_items\": ["
                + "{\"label-item_id\": \"ADD_EPG\"}, {\"label-item_title\": \"no id\"}]}", "l", 3L, "BS");
        assertEquals(1, labels.items.size());

        BannerSource banners = BannerSource.parseBanners(context, "{\"block_technical\": {}, \"banner-source_items\": ["
                + "{\"banner-item_title\": \"no icon\", \"banner-item_category\": \"all\"},"
                + "{\"banner-item_icon_url\": \"/i.png\", \"banner-item_category\": \"movies\"}]}", "BN");
        assertEquals(1, banners.items.size());
        assertNull("for its own section only", banners.items.get(0).getItem(""));
        BannerSource noSection = BannerSource.parseBanners(context, "{\"block_technical\": {}, \"banner-source_items\": ["
                + "{\"banner-item_icon_url\": \"/j.png\"}]}", "BN");
        assertNull("no section of its own: for none", noSection.items.get(0).getItem(""));
    }
}

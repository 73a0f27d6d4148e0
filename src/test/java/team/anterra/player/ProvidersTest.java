package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The lite EPG and universal-channel providers, as the app's manifest declares them, over their SQLite databases. */
public class ProvidersTest extends AppTest {

    private static final String EPGLITE = "content://team.halvatv.android.stb.home.atvcenter.stable.epglite/";
    private static final String UC = "content://team.halvatv.android.stb.home.atvcenter.stable.uchannels/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Long) v.put((String) kv[i], (Long) kv[i + 1]);
            else if (kv[i + 1] instanceof Integer) v.put((String) kv[i], (Integer) kv[i + 1]);
            else v.put((String) kv[i], (String) kv[i + 1]);
        }
        return v;
    }

    @Test
    public void liteEpgGivesEachChannelsProgrammePeriodOfASource() {
        resolver.insert(Uri.parse(EPGLITE + "sources"), values("id_epgsource", 7L, "name", "guide"));
        resolver.insert(Uri.parse(EPGLITE + "sources"), values("id_epgsource", 2147483647L, "name", "local"));
        assertEquals(3, resolver.bulkInsert(Uri.parse(EPGLITE + "programs"), new ContentValues[]{
                values("id_epgsource", 7L, "id_channel", "one", "time_start", 100L, "time_end", 200L),
                values("id_epgsource", 7L, "id_channel", "one", "time_start", 200L, "time_end", 350L),
                values("id_epgsource", 8L, "id_channel", "one", "time_start", 10L, "time_end", 20L)}));

        Map<String, long[]> periods = new HashMap<>();
        try (Cursor c = resolver.query(Uri.parse(EPGLITE + "programsperiod/7"), null, null, null, null)) {
            while (c.moveToNext()) periods.put(c.getString(0), new long[]{c.getLong(1), c.getLong(2)});
        }
        assertEquals(1, periods.size());
        assertEquals(100L, periods.get("one")[0]);
        assertEquals(350L, periods.get("one")[1]);

        try (Cursor c = resolver.query(Uri.parse(EPGLITE + "epgsourcemaxid"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("the local source's id is left out", 7L, c.getLong(0));
        }
        try (Cursor c = resolver.query(Uri.parse(EPGLITE + "sources/7"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("guide", c.getString(c.getColumnIndex("name")));
        }
    }

    @Test
    public void universalChannelTextsComeInTheAskedLanguage() {
        resolver.bulkInsert(Uri.parse(UC + "diction"), new ContentValues[]{
                values("diction_type", 1, "diction_id", "d1", "lang", "ru", "value", "Новости"),
                values("diction_type", 1, "diction_id", "d1", "lang", "en", "value", "News")});
        resolver.bulkInsert(Uri.parse(UC + "dictiondata"), new ContentValues[]{
                values("baseid_channel", "ch_news", "field_type", 2, "diction_type", 1, "diction_id", "d1")});

        try (Cursor c = resolver.query(Uri.parse(UC + "dictiondatachannel"), null, null, new String[]{"ch_news", "en"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
            assertEquals("News", c.getString(2));
            assertFalse(c.moveToNext());
        }
        assertEquals(1, resolver.delete(Uri.parse(UC + "dictiondata"), "baseid_channel=?", new String[]{"ch_news"}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        resolver.query(Uri.parse(UC + "nothing"), null, null, null, null);
    }
}

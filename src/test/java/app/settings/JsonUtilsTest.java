package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import team.anterra.player.AppTest;
import team.anterra.player.epg.MultiKeyValue;

/** Texts of the JSON sources come as a plain string or per language ("lang-xx", default "lang-def"). */
public class JsonUtilsTest extends AppTest {

    @Test
    public void picksTheLanguageThenTheDefaultLanguageThenTheFallback() throws Exception {
        JSONObject json = new JSONObject("{\"title\":{\"lang-ru\":\"Новости\",\"lang-def\":\"News\"},\"plain\":\"Text\",\"other\":{\"lang-de\":\"x\"}}");
        assertEquals("Новости", JsonUtils.getString(json, "title", "ru", "-"));
        assertEquals("News", JsonUtils.getString(json, "title", "en", "-"));
        assertEquals("Text", JsonUtils.getString(json, "plain", "en", "-"));
        assertEquals("-", JsonUtils.getString(json, "other", "en", "-"));
        assertEquals("-", JsonUtils.getString(json, "missing", "en", "-"));
    }

    @Test
    public void fillsLanguageKeyedValuesWithTheirStickers() throws Exception {
        MultiKeyValue title = new MultiKeyValue(10, false);
        title.mShowSticker = true;
        JsonUtils.readValue(title, new JSONObject("{\"t\":{\"lang-ru\":\"Новости\"}}"), "t");
        assertEquals("[ru] Новости", title.getValue("lang-ru", false, false));
        assertEquals("[ru] Новости", title.getValue("lang-en", true, false));
        assertNull(title.getValue("lang-en", false, false));

        MultiKeyValue plain = new MultiKeyValue(10, true);
        JsonUtils.readValue(plain, new JSONObject("{\"t\":\"News\"}"), "t");
        assertEquals("News", plain.getValue("lang-en", false, false));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import team.anterra.player.AppTest;

/** The limits rules per device: which device filters match this device (Robolectric's build), and which matching rule wins. */
public class LimitsRulesTest extends AppTest {

    @Before
    @After
    public void noRules() {
        UpdateLiveData.instance = null;
    }

    private static String limits(int version, String... devices) {
        return "{\"block_technical\": {\"limit-source_version\": " + version + "}, \"limit-source_devices\": ["
                + String.join(",", devices) + "]}";
    }

    private static String device(String filters, String decoders) {
        return "{\"limit-device_filters\": {" + filters + "}, \"limit-device_rules\": {\"limit-rule_decoders_disable\": [" + decoders + "]}}";
    }

    private static DeviceFilter filter(String filters) throws Exception {
        return DeviceFilter.fromJson(new JSONObject("{" + filters + "}"));
    }

    @Test
    public void filtersMatchThisDeviceByEachFieldTheyName() throws Exception {
        assertNull("a filter naming nothing applies to no device", filter(""));
        assertTrue(filter("\"limit-filter_manufactured\": \"robolectric\", \"limit-filter_sdk\": 35").matches());
        assertTrue(filter("\"limit-filter_androidtv\": false").matches());
        assertFalse(filter("\"limit-filter_model\": \"other-box\"").matches());
        assertFalse(filter("\"limit-filter_manufactured\": \"robolectric\", \"limit-filter_sdk\": 19").matches());
        assertFalse(filter("\"limit-filter_androidtv\": true").matches());
        assertTrue(filter("\"limit-filter_firmware\": \"x\"").score() > filter("\"limit-filter_manufactured\": \"x\", \"limit-filter_model\": \"y\"").score());
    }

    @Test
    public void theMostSpecificMatchingRuleWinsUntilANewerVersion() {
        String specific = device("\"limit-filter_manufactured\": \"robolectric\", \"limit-filter_sdk\": 35", "\"FFM\"");
        String general = device("\"limit-filter_sdk\": 35", "\"EXO\"");
        String other = device("\"limit-filter_model\": \"other-box\"", "\"AMP\"");

        LimitsLoader.parseLimits(null, limits(2, specific, general, other));
        assertEquals("FFM", AppConfig.getCurrentUserTitle());
        assertFalse(AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_FFMPEG));
        assertTrue(AppConfig.isPlayerAvailable(PlayerEngine.EXOPLAYER));
        assertFalse("no voice rule", AppConfig.isProUserFlagSet());

        LimitsLoader.parseLimits(null, limits(2, general));
        assertEquals("the same version keeps the more specific rule", "FFM", AppConfig.getCurrentUserTitle());
        LimitsLoader.parseLimits(null, limits(3, general));
        assertEquals("EXO", AppConfig.getCurrentUserTitle());
        assertTrue(AppConfig.isPlayerAvailable(PlayerEngine.ENGINE_FFMPEG));
    }
}

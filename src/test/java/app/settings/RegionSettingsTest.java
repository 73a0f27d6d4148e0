package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/** Region settings (section 100013): programmes in the local EPG language only, switched on. */
public class RegionSettingsTest extends AppTest {

    @Test
    public void localEpgLanguageIsStoredAndShown() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100013));
        assertFalse(PrefHelper.isLocalEpg(app.top()));
        // country, app language, time zone, age limit, EPG language; Yes is above the current No
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_UP DPAD_CENTER");
        assertTrue(PrefHelper.isLocalEpg(app.top()));
        assertTrue(app.report(), app.report().contains("[Setting region epglanguage title] [Yes]"));
    }

    @Test
    public void localEpgLanguageScreenShowsTheDefaultAndKeepsAChoice() throws Exception {
        Intent region = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100013);
        String toScreen = "DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER"; // below the EPG language entry
        AppDriver app = new AppDriver(400);
        app.start(region);
        app.steps(toScreen);
        assertTrue(app.report(), app.report().contains("[Setting region epglocal title] [Default]"));
        // its list: Default (the app's language), Default (the system's), English
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertEquals("en", PrefHelper.getLocalEpgLangRaw(app.top()));

        AppDriver again = new AppDriver(400);
        again.start(region);
        again.steps(toScreen);
        assertTrue(again.report(), again.report().contains("[Setting region epglocal title] [English]"));
    }
}

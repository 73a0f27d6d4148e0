package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsSources;

public class HomeSectionsTest extends AppTest {

    // The main menu's settings card opens the settings section in the menu, whose sources card opens the sources
    // screen; back in the section, its System header shows the system rows
    @Test
    public void settingsSectionFromTheMainMenu() throws Exception {
        AppDriver app = new AppDriver(600);
        assertTrue(app.launch());
        SearchTest.keys(app, "wait:6000");
        String main = app.report();
        assertTrue(main, main.contains("[Main extra] [Wizard]"));
        assertEquals(100020, ActivityMain.menuState);

        SearchTest.keys(app, "DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER");
        assertEquals(100027, ActivityMain.menuState);
        assertTrue(app.report(), app.report().contains("[Setting title row2] [Setting sources title]"));

        SearchTest.keys(app, "DPAD_DOWN DPAD_CENTER");
        assertTrue(app.top() instanceof ActivitySettingsSources);

        SearchTest.keys(app, "DPAD_LEFT DPAD_LEFT DPAD_DOWN");
        assertTrue(app.top() instanceof ActivityMain);
        assertTrue(app.report(), app.report().contains("[Service] [Profile]"));
    }
}

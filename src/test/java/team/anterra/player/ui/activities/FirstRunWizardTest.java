package team.anterra.player.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.settings.PrefHelper;
import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;

public class FirstRunWizardTest extends AppTest {

    // The splash hands on to the main screen, whose menu offers the wizard; its three steps (language, time zone,
    // network) end back on the main screen with the wizard marked as done
    @Test
    public void wizardFromTheMainScreen() throws Exception {
        AppDriver app = new AppDriver(600);
        assertTrue(app.launch());
        app.step("wait:6000");
        assertTrue(app.top() instanceof ActivityMain);
        assertTrue(app.report(), app.report().contains("[Wizard]"));

        app.step("DPAD_RIGHT");
        app.step("DPAD_CENTER");
        assertNotNull("the wizard asks first", AppDriver.dialog());
        app.step("DPAD_CENTER");
        app.step("DPAD_RIGHT");
        app.step("DPAD_CENTER");
        assertTrue(app.top() instanceof ActivitySettingsInfo);

        app.step("DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("Step 2/3"));
        app.step("DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("Step 3/3"));
        app.step("DPAD_DOWN");
        app.step("DPAD_CENTER");
        assertTrue(app.report(), app.top() instanceof ActivityMain);
        assertFalse(PrefHelper.isLoadingScreenShowWizardFlag(RuntimeEnvironment.getApplication()));
    }
}

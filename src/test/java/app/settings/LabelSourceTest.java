package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/** A user labels source: added on the labels sources screen, loaded by LabelsWork, its shortcut cards on the home screen. */
public class LabelSourceTest extends SourceScreenTest {

    @Test
    public void labelSourceAddedOnItsScreenShowsItsShortcutsOnTheHomeScreen() throws Exception {
        setSource(AD + " DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN " + URL_APPLIED, "labels.json");
        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.until(() -> app.report().contains("[Main labels user]"), 20000));
        String shown = app.report();
        assertTrue(shown, shown.contains("[Main labels user] [Add your channels]"));
        assertTrue(shown, shown.contains("[Remote setup]"));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettings;

/** The start screen (base settings, 10038): the section chosen is the one the main screen loads at its next start. */
public class StartScreenSettingsTest extends AppTest {

    @Test
    public void chosenSectionIsTheStartScreen() throws Exception {
        AppDriver app = new AppDriver(400);
        app.start(new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("mode", 100000));
        assertEquals(100021, (int) PrefHelper.getStartPartitions(app.top()));
        // main, channels, movies, collections, apps, pages, settings
        app.steps("DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertEquals(100027, (int) PrefHelper.getStartPartitions(app.top()));
    }
}

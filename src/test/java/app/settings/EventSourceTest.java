package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/** The user events source: set on its source screen, loaded by EventWork, its unread events shown over the home screen. */
public class EventSourceTest extends SourceScreenTest {

    @Test
    public void eventsSetOnTheSourceScreenShowOverTheHomeScreen() throws Exception {
        setSource(OPERATOR + " DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER " + URL_APPLIED, "events.json");
        assertTrue(app.until(() -> StateLiveData.getInstance().getValue() != null, 20000));
        assertEquals("test-notice", StateLiveData.getInstance().getValue().events.get(0).type);

        app.start(new Intent(context, ActivityMain.class));
        String shown = app.report();
        assertTrue(shown, app.window() != app.top().getWindow() && shown.contains("[Service notice] [Maintenance tonight] [Ok]"));
        app.steps("DPAD_DOWN DPAD_CENTER");
        assertTrue(app.report(), !app.report().contains("Service notice"));
        assertTrue(!StateLiveData.getInstance().getValue().events.get(0).isUnread(context));
    }
}

package app.settings;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import team.anterra.player.ui.activities.ActivitySettingsContact;

/** The user contacts source: set on its source screen, loaded by ContactWork, shown on the contacts screen. */
public class ContactSourceTest extends SourceScreenTest {

    @Test
    public void contactsSetOnTheSourceScreenShowOnTheContactsScreen() throws Exception {
        setSource(OPERATOR + " DPAD_DOWN DPAD_CENTER " + URL_APPLIED, "contacts.json");
        assertTrue(app.until(() -> RecordLiveData.getInstance().getValue() != null, 20000));

        app.start(new Intent(context, ActivitySettingsContact.class));
        String shown = app.report();
        assertTrue(shown, shown.contains("[Test Operator] [Operator from the local server]"));
        assertTrue(shown, shown.contains("[Support phone] [+1 555 0100] [Support mail] [help@example.org]"));
    }

    @Test
    public void contactsWithoutAnUpdatePeriodAreLoadedToo() throws Exception {
        setSource(OPERATOR + " DPAD_DOWN DPAD_CENTER " + URL_APPLIED, "contacts-noperiod.json");
        assertTrue(app.until(() -> RecordLiveData.getInstance().getValue() != null, 20000));
    }
}

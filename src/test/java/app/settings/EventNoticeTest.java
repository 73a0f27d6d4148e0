package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import team.anterra.player.AppTest;

/** The server's events: an "event-block" notice can't be dismissed and its cancel ends the app; a plain one is read once. */
public class EventNoticeTest extends AppTest {

    private static final String EVENTS = "{\"block_technical\": {}, \"block_main\": {\"event-prefix\": \"srv\", \"event-items\": ["
            + "{\"event-type\": \"notice\", \"event-id\": \"low\", \"event-order\": 1, \"event-title\": \"First\"},"
            + "{\"event-type\": \"notice\", \"event-id\": \"high\", \"event-order\": 5, \"event-title\": \"Second\"},"
            + "{\"event-type\": \"notice\", \"event-id\": \"untitled\"},"
            + "{\"event-type\": \"stop\", \"event-id\": \"block\", \"event-block\": true, \"event-title\": \"Blocked\", \"event-button_negative\": \"Quit\"}]}}";

    /** Stands for the app's end: System.exit throws this instead of ending the test run. */
    static final class AppEnded extends SecurityException {
        AppEnded() {
            super("System.exit");
        }
    }

    @Test
    public void blockingEventCannotBeDismissedAndItsCancelEndsTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventSource source = EventSource.parse(activity, EVENTS, "V");
        EventNotice block = source.events.get(2);
        assertTrue(block.block);

        block.showDialog(activity, null, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new AppEnded();
            }
        });
        Throwable ended = null;
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            ended = t;
        } finally {
            System.setSecurityManager(before);
        }
        while (ended != null && !(ended instanceof AppEnded)) ended = ended.getCause();
        assertNotNull("the block's cancel ends the app", ended);
    }

    @Test
    public void plainEventsShowByOrderUntilRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventSource source = EventSource.parse(activity, EVENTS, "V");
        assertEquals("an event with no title is dropped", 3, source.events.size());
        source.events.remove(2); // the block

        ConnectionChecks.checkEvents(activity, source);
        AlertDialog top = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("the lower order shows last, on top", "First", shadowOf(top).getTitle().toString());
        top.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(source.events.get(1).isUnread(activity));
        assertTrue(source.events.get(0).isUnread(activity));

        ShadowDialog.reset();
        ConnectionChecks.checkEvents(activity, source);
        assertEquals("Second", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.reset();
        source.events.get(0).markRead(activity);
        ConnectionChecks.checkEvents(activity, source);
        assertNull("read events show no more", ShadowDialog.getLatestDialog());
    }
}

package team.anterra.player.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.settings.ConnectionChecks;
import app.settings.ConnectionLiveData;
import app.settings.PrefHelper;
import app.settings.StateTransition;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The connection (link) check: ConnectionLinkCheckerWork probing the check link and the state it gives ConnectionLiveData. */
public class ConnectivityCheckTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        ConnectionLiveData.instance = null;
        AppDriver app = new AppDriver(500);
        app.launch();
        app.settle(5000); // the splash hands on to the main screen
    }

    /** The check repeats itself every few seconds: it stops with the test. */
    @After
    public void stopCheck() {
        ConnectionLinkCheckerWork.stopCheck(context);
    }

    /** Runs the check now and waits (WorkManager's thread, the posted state) for the state it is to give. */
    private StateTransition.ToggleState check(StateTransition.ToggleState expected) throws InterruptedException {
        ConnectionLinkCheckerWork.start();
        for (int i = 0; i < 100 && !expected.equals(state()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return state();
    }

    private static StateTransition.ToggleState state() {
        StateTransition value = ConnectionLiveData.getInstance().getValue();
        return value == null ? null : value.current;
    }

    @Test
    public void linkCheckGivesTheConnectionState() throws Exception {
        assertEquals("checked at the start", StateTransition.ToggleState.enable, state());
        try (LocalServer server = new LocalServer(Paths.get("src/test/resources/connectivity").toAbsolutePath())) {
            PrefHelper.setCheckConnectionGen(context, true);
            PrefHelper.setCheckConnectionUrl(context, server.url() + "/generate_204");
            assertEquals(StateTransition.ToggleState.enable, check(StateTransition.ToggleState.enable));
            assertTrue(ConnectionChecks.isOnline(false));

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            shadowOf(manager).setActiveNetworkInfo(null);
            assertEquals(StateTransition.ToggleState.disable, check(StateTransition.ToggleState.disable));
            assertFalse(ConnectionChecks.isOnline(false));

            // with the check switched off the link counts as up (only the adapter is asked)
            shadowOf(manager).setActiveNetworkInfo(network);
            PrefHelper.setCheckConnectionGen(context, false);
            assertEquals(StateTransition.ToggleState.enable, check(StateTransition.ToggleState.enable));
        }
    }
}

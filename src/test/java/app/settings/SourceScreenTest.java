package app.settings;

import android.content.Context;
import android.content.Intent;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;
import team.anterra.player.ui.activities.ActivitySettingsSources;

/**
 * A content source set on the app's own source screens (settings → sources) to a file that a local server serves
 * (src/test/resources/contentsources); relative links in the files resolve against the server URL setting.
 */
public abstract class SourceScreenTest extends AppTest {

    /** From the sources screen to the operator sources (branding, contacts, account, events) and the ad sources (pages, banners, labels). */
    static final String OPERATOR = "DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER";
    static final String AD = "DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER";
    /** On a source's own screen: its URL typed, the offer to save a copy declined, the source applied. */
    static final String URL_APPLIED = "DPAD_DOWN DPAD_CENTER text:{url} DPAD_DOWN DPAD_RIGHT DPAD_CENTER BACK DPAD_RIGHT DPAD_CENTER";

    final Context context = RuntimeEnvironment.getApplication();
    final AppDriver app = new AppDriver(300);
    LocalServer server;

    @Before
    public void serve() throws Exception {
        releaseStores();
        server = new LocalServer(Paths.get(getClass().getResource("/contentsources").toURI()));
        PrefHelper.setServerUrl(context, server.url());
    }

    @After
    public void stop() {
        server.close();
        releaseStores();
    }

    /** Opens the sources screen and runs the keys that set a source, {url} standing for the served file's URL. */
    void setSource(String keys, String file) throws Exception {
        app.start(new Intent(context, ActivitySettingsSources.class));
        app.steps(keys.replace("{url}", server.url() + "/" + file));
        app.until(() -> app.window() == app.top().getWindow(), 20000); // a progress dialog while the screen saves
    }

    /** The downloads under way are kept in a static set (AppTest lets the stores themselves go): each test starts with none. */
    static void releaseStores() {
        PendingDownloadsLiveData.urls.clear();
    }
}

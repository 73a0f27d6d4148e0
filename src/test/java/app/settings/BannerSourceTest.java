package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/**
 * The user banners source: set on its source screen, loaded by BannersWork, its banners for every section on the home
 * screen; and the provider's banner list (one source a line, at the server URL setting), loaded by the first start's full load.
 */
public class BannerSourceTest extends SourceScreenTest {

    @Test
    public void bannersSetOnTheSourceScreenShowOnTheHomeScreen() throws Exception {
        setSource(AD + " DPAD_DOWN DPAD_CENTER " + URL_APPLIED, "banners.json");
        assertTrue(app.until(() -> InstanceLiveData.getInstance().getValue() != null, 20000));
        assertEquals(2, InstanceLiveData.getInstance().getValue().items.size());

        app.start(new Intent(context, ActivityMain.class));
        String shown = app.report();
        assertTrue(shown, shown.contains("[Winter offer] [Two months free]"));
        assertFalse("a banner of another section stays out", shown.contains("Movies only"));
    }

    @Test
    public void providerBannerListLoadedByTheFirstStartsFullLoad() throws Exception {
        // the full load, queued with a delay at the first start, runs once the driver plays the device's JobScheduler
        app.runsJobs = true;
        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.until(() -> PrefHelper.isLoaderFinished(context) && InstanceLiveData.getInstance().getValue() != null, 60000));
        assertTrue(server.requests.toString(), server.requests.contains("GET /source/serv_list_banner_sources.txt"));

        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.report(), app.report().contains("[Winter offer] [Two months free]"));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import team.anterra.player.ui.activities.ActivitySettingsInfo;

/** The user branding source: set on its source screen, loaded by BrandingWork, its logos and origin on the branding screen. */
public class BrandingSourceTest extends SourceScreenTest {

    @Test
    public void brandingSetOnTheSourceScreenShowsOnTheBrandingScreen() throws Exception {
        setSource(OPERATOR + " DPAD_CENTER " + URL_APPLIED, "branding.json");
        assertTrue(app.until(() -> BrandingLive.getInstance().getValue() != null, 20000));
        assertEquals(server.url() + "/icon.png", BrandingSource.getCachedLogoBadge(context));
        assertEquals("#FF3366", BrandingSource.getCachedColorSearch(context));

        Intent info = new Intent(context, ActivitySettingsInfo.class).putExtra("PARAM_MODE", 100009);
        app.start(info);
        app.steps("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("[Value from user]"));
        app.steps("DPAD_CENTER");
        assertTrue(app.report(), app.report().contains(server.url() + "/icon.png"));
    }

    @Test
    public void theUsersFileGoesBeforeTheCloudsAndTheBuildsRawResourceComesLast() throws Exception {
        Path cached = new File(FileStore.sourcesFolder(), "branding.json").toPath();
        Files.copy(Paths.get(getClass().getResource("/contentsources/branding.json").toURI()), cached);
        PrefHelper.putString(context, "branding_manual_url", server.url() + "/branding.json");
        PrefHelper.setEnabled(context, true);
        assertEquals("BR", BrandingSource.loadBranding(context).source);

        PrefHelper.setEnabled(context, false);
        assertEquals("the same file from the cloud source", "BRO", BrandingSource.loadBranding(context).source);

        Files.delete(cached);
        assertNull("no file: the build's raw resource, empty in this build", BrandingSource.loadBranding(context));
        assertNull(BrandingSource.loadBuildBranding(context));
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import org.junit.Test;

import team.anterra.player.ActivityMain;

/**
 * A user source of recommended apps: added on the app sources screen, loaded by AppRecomendedWork, its cards in the apps
 * section; the card's install downloads the APK (DownloadApkWork through PendingDownloadsLiveData) and hands it to the installer.
 */
public class AppSourceTest extends SourceScreenTest {

    @Test
    public void appSourceAddedOnItsScreenShowsItsAppWhoseInstallDownloadsTheApk() throws Exception {
        setSource("DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN " + URL_APPLIED, "apps.json");
        // the main screen adds its sections row when it is built: it opens once the work has loaded the apps
        assertTrue(app.until(() -> ItemListLiveData.getInstance().getValue() != null
                && ItemListLiveData.getInstance().getValue().contains(Section.app), 20000));
        app.start(new Intent(context, ActivityMain.class));
        assertTrue(app.report(), app.report().contains("[Main partitions] [Apps]"));
        app.steps("DPAD_RIGHT DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("[Local apps] [Test App]"));

        app.steps("DPAD_CENTER");
        assertTrue(app.report(), app.report().contains("[Update app action install]"));
        app.steps("DPAD_CENTER");
        File apk = new File(FileStore.apkFolder(), "testapp.apk");
        assertTrue(app.until(() -> PrefHelper.isInstallApk(context), 20000));
        assertEquals(new File(getClass().getResource("/contentsources/testapp.apk").toURI()).length(), apk.length());
        assertTrue(PendingDownloadsLiveData.urls.isEmpty());
    }
}

package team.anterra.player.updatework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.settings.FileStore;
import app.settings.PrefHelper;
import app.settings.RecentSearchLiveData;
import app.settings.UpdateStateLiveData;
import app.settings.UpdateStatus;
import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The update check of the update screen against update lists served here, the download and the installer. */
public class UpdateCheckTest extends AppTest {

    private static final Path ROOT = Paths.get("src/test/resources/update").toAbsolutePath();

    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    /** The app's process-wide stores start empty, as in a new process; FileProvider forgets an earlier test's storage. */
    @Before
    public void freshProcess() {
        UpdateStateLiveData.instance = null;
        RecentSearchLiveData.instance = null;
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Starts the app with the given server base and opens the update screen, which checks at once. */
    private void openUpdateScreen(String serverBase) throws Exception {
        app = new AppDriver(500);
        app.launch();
        app.settle(5000);
        PrefHelper.setServerUrl(context, serverBase);
        ActivityUpdate.show(app.top(), true);
        for (int i = 0; i < 40 && !UpdateStateLiveData.isAvailable(); i++) app.settle(500);
    }

    private void settleWhile(boolean updateScreenShown) throws Exception {
        for (int i = 0; i < 40 && (app.top() instanceof ActivityUpdate) == updateScreenShown; i++) app.settle(500);
    }

    @Test
    public void newerVersionOfTheAppsPackageIsInstalledOnceInstallsAreAllowed() throws Exception {
        try (LocalServer server = new LocalServer(ROOT)) {
            openUpdateScreen(server.url());
            UpdateStatus status = UpdateStateLiveData.getInstance().getValue();
            assertEquals(UpdateStatus.State.finded, status.state);
            assertEquals("2.8.204", status.update.getVersion(context).versionName);
            assertEquals(server.url() + "/apk/player.apk", status.update.getVersion(context).url);

            app.step("DPAD_CENTER"); // install: the device does not allow this app to install packages yet
            assertFalse(FileStore.getEngineZipFile().exists());
            assertFalse(PrefHelper.isInstallApk(context));

            shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
            app.step("DPAD_CENTER");
            settleWhile(true);
            assertTrue(app.top() instanceof ActivityMain);
            assertTrue(PrefHelper.isInstallApk(context));
            assertEquals(new String(Files.readAllBytes(ROOT.resolve("apk/player.apk"))),
                    new String(Files.readAllBytes(FileStore.getEngineZipFile().toPath())));
        }
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsAfterItsCountdown() throws Exception {
        try (LocalServer server = new LocalServer(ROOT)) {
            openUpdateScreen(server.url() + "/forced");
            assertTrue(UpdateStateLiveData.getInstance().getValue().update.isForceUpdate());
            settleWhile(true);
            assertTrue(PrefHelper.isInstallApk(context));
            assertTrue(FileStore.getEngineZipFile().exists());
        }
    }

    @Test
    public void apkOfAnotherPackageIsNotHandedToTheInstaller() throws Exception {
        try (LocalServer server = new LocalServer(ROOT)) {
            openUpdateScreen(server.url() + "/otherpackage");
            assertEquals("team.other.player", UpdateStateLiveData.getInstance().getValue().update.getVersion(context).packageName);
            shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
            app.step("DPAD_CENTER");
            app.settle(3000);
            assertTrue("downloaded", FileStore.getEngineZipFile().exists());
            assertNull(UpdateStateLiveData.getInstance().getValue().file);
            assertFalse(PrefHelper.isInstallApk(context));
            assertTrue(app.top() instanceof ActivityUpdate);
        }
    }
}

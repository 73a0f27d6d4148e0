package team.anterra.player.update.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppTest;

/** Which version of an update list the app takes, and when an update is forced. */
public class UpdateVersionTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Update read(String name) throws Exception {
        return Update.newInstance(context, new String(Files.readAllBytes(Paths.get("src/test/resources/update", name)), "UTF-8"));
    }

    @Test
    public void firstStableEnabledVersionOfTheAppsPackageIsTaken() throws Exception {
        Update update = read("source-template.txt");
        // the beta, the withdrawn (disabled) version and the version of another package come first in the list
        assertEquals("2.8.204", update.getVersion(context).versionName);
        assertEquals(208204, update.getVersion(context).versionCode);
        assertEquals("Player update", update.getUpdateDescription(context));
        assertEquals(1, update.mUpdateItems.size());
        assertFalse(update.isForceUpdate());
    }

    @Test
    public void withoutTheHardCheckAnotherPackagesVersionIsTaken() throws Exception {
        assertEquals("team.other.player", read("otherpackage/source-template.txt").getVersion(context).packageName);
    }

    @Test
    public void forcedUpdateAndListsWithoutAUsableVersion() throws Exception {
        assertTrue(read("forced/source-template.txt").isForceUpdate());

        Update onlyOtherPackage = Update.newInstance(context, "{\"block_technical\": {\"update-source_check_hard\": true}, \"block_main\": {},"
                + "\"update-source_versions\": [{\"update-version_channel\": \"stable\", \"update-version_enabled\": true,"
                + "\"update-version_package\": \"team.other.player\", \"update-version_name\": \"3.0.0\", \"update-version_code\": 300000,"
                + "\"update-version_url\": \"/apk/other.apk\"}]}");
        assertFalse(onlyOtherPackage.isValid(context));

        Update broken = Update.newInstance(context, "<html>not found</html>");
        assertNull(broken.getVersion(context));
        assertFalse(broken.isForceUpdate());
    }
}

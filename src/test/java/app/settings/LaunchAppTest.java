package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;

public class LaunchAppTest extends AppTest {

    // From the main screen: System, Profile, the master profile (no PIN), back to the main menu
    public static final String MASTER = "wait:6000 DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER wait:1000 DPAD_LEFT"
            + " DPAD_DOWN DPAD_RIGHT DPAD_CENTER wait:1000 DPAD_CENTER DPAD_CENTER wait:1000 DPAD_LEFT wait:1000 DPAD_LEFT DPAD_UP DPAD_UP";

    // An app installed on the device with a launcher entry
    public static ComponentName install(Context context, String packageName, String label) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        return main;
    }

    // The master profile lists every section of the build on the main screen; the apps section shows the device's
    // apps and a card starts its app
    @Test
    public void installedAppFromTheAppsSection() throws Exception {
        ComponentName weather = install(RuntimeEnvironment.getApplication(), "com.example.weather", "Weather");
        AppDriver app = new AppDriver(600);
        assertTrue(app.launch());
        SearchTest.keys(app, MASTER);
        String menu = app.report();
        assertTrue(menu, menu.contains("[Channels] [Movies] [Collections]"));
        SearchTest.keys(app, "DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT"); // the row scrolls to its last cards
        assertTrue(app.report(), app.report().contains("[Apps] [Pages]"));

        SearchTest.keys(app, "DPAD_CENTER wait:2000");
        assertTrue(app.report(), app.report().contains("[Applications nontv]"));
        SearchTest.keys(app, "DPAD_DOWN DPAD_CENTER");
        assertEquals(1, app.outside.size());
        assertEquals(weather, app.outside.get(0).getComponent());
    }
}

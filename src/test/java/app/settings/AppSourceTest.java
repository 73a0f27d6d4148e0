package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;

import androidx.leanback.widget.ArrayObjectAdapter;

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

    @Test
    public void operatorAppsSortedByTheRemoteKeepTheirOrder() throws Exception {
        String card = "{\"app-card_title\":\"%s\",\"app-card_package_name\":\"org.example.%s\",\"app-card_order\":%d}";
        SourceBlock block = SourceBlock.parse(context, 5L, 1, true, "{\"block_technical\":{},\"block_main\":{\"app-source_cards\":["
                + String.format(card, "First", "first", 1) + "," + String.format(card, "Second", "second", 2) + "]}}", "Operator", "");
        // the sort action on the row's first card, then the remote's right
        ArrayObjectAdapter row = new ArrayObjectAdapter();
        row.addAll(0, block.getApps());
        HomeRowsFragment3 apps = new HomeRowsFragment3();
        apps.context = context;
        apps.selectedRow = new IndexedListRow(new SortedHeaderItem(5L, "Operator", 0), row, 2, 15);
        apps.selectedRowAdapter = row;
        apps.selectedItem = row.get(0);
        HomeRowsFragment3.sortMode = true;
        apps.moveSelectedRight();
        HomeRowsFragment3.sortMode = false;
        assertEquals("org.example.second", block.getApps().get(0).getPackageName());
    }
}

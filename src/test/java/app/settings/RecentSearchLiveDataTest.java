package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;

import team.anterra.player.AppTest;

/** Recent searches, which the works also use as the register of what is running (a work is busy while its tag stands). */
public class RecentSearchLiveDataTest extends AppTest {

    @Test
    public void registersRunningWorkAndDropsTheEpgOnesOnRequest() {
        RecentSearchLiveData.instance = null; // a post of an earlier test's app may be pending on the kept one
        RecentSearchLiveData registry = RecentSearchLiveData.getInstance();
        registry.clear();
        shadowOf(Looper.getMainLooper()).idle();
        registry.addQuery("EpgRefreshWork");
        registry.addQuery("LoaderWork");
        registry.addQuery("ChannelWork");
        registry.addQuery("EpgRefreshWork");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("LoaderWork", "ChannelWork", "EpgRefreshWork"), registry.getValue());
        assertTrue(registry.hasMatch("epg"));

        registry.removeEpgEntries();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ChannelWork"), registry.getValue());
        assertFalse(registry.hasMatch("Epg"));

        registry.removeQuery("ChannelWork");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(registry.getValue().isEmpty());
    }
}

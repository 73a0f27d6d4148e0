package team.anterra.player.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;

/** The video ad that the main screen shows (after a channel's lock changed): the ad service has no ad for it. */
public class VideoAdTest extends AppTest {

    @Test
    public void withNoAdTheAdScreenClosesAndTheMainScreenIsBack() throws Exception {
        List<String> seen = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { seen.add("created " + a.getClass().getSimpleName()); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { seen.add("destroyed " + a.getClass().getSimpleName()); }
        });
        AppDriver app = new AppDriver(300);
        app.launch();
        app.settle(5000);
        ((ActivityMain) app.top()).applovin();
        app.settle(1000);
        assertTrue(app.top() instanceof ActivityMain);
        assertEquals(seen.toString(), 1, seen.stream().filter(s -> s.equals("created ActivityVideoAds")).count());
        assertTrue(seen.toString(), seen.contains("destroyed ActivityVideoAds"));
    }
}

package team.anterra.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app from its launcher activity and drives it like a remote (see AppDriver):
 * mvn -q test -Dtest=Start -Dkeys="DPAD_DOWN DPAD_CENTER text:http://127.0.0.1:8000/a.m3u BACK"
 * -Dstep.ms (default 1000) is the clock time run after each step. After each step it prints what is shown.
 * The keys that the app injects into its own window (its mute) reach it, as on a device; so does work queued with a delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.InjectedKeys.class)
public class Start {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver(Long.getLong("step.ms", 1000L));
        app.runsJobs = true; // work queued with a delay runs once it is due, as on a device
        if (!app.launch()) return;
        System.out.println("== after start: " + app.report());
        for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            if (!app.step(step)) {
                System.out.println("== after " + step + ": the app has finished");
                return;
            }
            System.out.println("== after " + step + ": " + app.report());
        }
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySettingsInfo;

/** Network time: the NTP server's answer, kept for a day, as the info screen shows it. */
public class NetworkTimeTest extends AppTest {

    private static final long ANSWER = 1796977376500L; // 11.12.2026 08:22:56.5 UTC

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void infoScreenShowsTheServersTime() throws Exception {
        AppDriver app = new AppDriver(300);
        app.launch();
        app.settle(5000);
        PrefHelper.setNtpServer(context, "time.local");
        ApplicationBase.getInstance().saveTimedValue(new TimedValue(ANSWER)); // the server's last answer, a moment ago
        ActivitySettingsInfo.open(app.top(), 100004);
        app.settle(2000);
        SettingsInfoFragment info = (SettingsInfoFragment) ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments().get(0);
        assertEquals("time.local\n11.12.2026 08:22 (UTC)", info.findActionById(10235L).getDescription().toString());
    }

    @Test
    public void replyTimestampIsReadUnsigned() {
        byte[] reply = new byte[48];
        long seconds = ANSWER / 1000 + 2208988800L; // NTP counts from 1900: past 2^31, its first byte has the high bit set
        for (int i = 0; i < 4; i++) reply[32 + i] = (byte) (seconds >> (24 - 8 * i));
        reply[36] = (byte) 0x80; // half a second
        SntpClient client = new SntpClient();
        assertEquals(ANSWER, client.readTimestamp(reply, 32));

        client.writeTimestamp(reply, 40, ANSWER + 123);
        assertEquals(ANSWER + 123, client.readTimestamp(reply, 40), 1);
    }

    @Test
    public void answerIsKeptADayThenAskedForAgain() {
        PrefHelper.setNtpServer(context, "[unresolvable"); // asking it fails at once
        TimedValue answer = new TimedValue(ANSWER);
        ApplicationBase.getInstance().saveTimedValue(answer);
        assertEquals(ANSWER, new NetworkTimeTask(null).doInBackground(), 1000);

        answer.timestamp -= 86400 * 1000L + 1; // a day has passed: the server is asked, and without an answer the device clock counts
        assertEquals(System.currentTimeMillis(), new NetworkTimeTask(null).doInBackground(), 1000);

        PrefHelper.setNtpServer(context, "");
        ApplicationBase.getInstance().saveTimedValue(new TimedValue(ANSWER));
        assertEquals(System.currentTimeMillis(), new NetworkTimeTask(null).doInBackground(), 1000);
    }
}

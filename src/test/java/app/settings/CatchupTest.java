package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppTest;

/** Catch-up: the archive URL that each catch-up type builds from a stream URL, and which times a channel's archive holds. */
public class CatchupTest extends AppTest {

    // 2020-03-04 20:45:18 UTC and an hour later
    static final long START = 1583354718000L;
    static final long NOW = START + 3600000L;

    static String url(String type, String stream, String template) {
        ChannelData data = new ChannelData(stream);
        data.catchupTypeKey = type;
        data.setCatchupTemplate(template);
        return data.getCatchupType().buildUrl(data, START, NOW);
    }

    @Test
    public void eachTypeBuildsItsUrlWithTheStartInUnixSeconds() {
        assertEquals("http://tv.example:8080/live/one.m3u8?token=a&utc=1583354718&lutc=1583358318",
                url("shift-1", "http://tv.example:8080/live/one.m3u8?token=a", null));
        assertEquals("http://tv.example:8080/live/one.m3u8?token=a&timeshift=1583354718&timenow=1583358318",
                url("shift-2", "http://tv.example:8080/live/one.m3u8?token=a", null));
        assertEquals("http://tv.example/two/index-1583354718-7200.m3u8", url("flussonic", "http://tv.example/two/index.m3u8", null));
        assertEquals("http://tv.example/two/mpegts-timeshift_abs-1583354718", url("flussonic-ts", "http://tv.example/two/mpegts", null));
        assertEquals("http://tv.example/live/u/p/5.ts?start=2020-03-04:20-45&duration=120", url("x-stream", "http://tv.example/live/u/p/5.ts", null));
        assertEquals("http://tv.example/live/5_60.m3u8", url("offset-min", "http://tv.example/live/5.m3u8", null));
        assertEquals("a dot in a folder of the path", "http://tv.example/hd/s1.2/5_60.m3u8",
                url("offset-min", "http://tv.example/hd/s1.2/5.m3u8", null));
        assertEquals("the playlist's own template", "http://arch.example/5/1583354718-3600.ts",
                url("default", "http://tv.example/live/5.m3u8", "http://arch.example/5/{utc}-{offset-sec}.ts"));
    }

    @Test
    public void withoutAKnownTypeTheStreamStaysLive() {
        assertEquals("http://tv.example/live/5.m3u8", url("no", "http://tv.example/live/5.m3u8", "http://arch.example/{utc}"));
        assertEquals("http://tv.example/live/5.m3u8", url("unknown-type", "http://tv.example/live/5.m3u8", null));
    }

    @Test
    public void aChannelsArchiveHoldsOnlyThePastWithinItsCatchUpDays() {
        long now = ApplicationBase.getCurrentTime();
        Channel3 kept = new Channel3();
        kept.catchupEnabled = true;
        kept.catchupType = "shift-1";
        kept.archiveDuration = 3 * 86400;
        assertTrue(kept.isCatchupAvailable());
        assertTrue(kept.isInArchive(now - 2 * 86400000L));
        assertFalse("older than its days", kept.isInArchive(now - 4 * 86400000L));
        assertFalse("not yet shown", kept.isInArchive(now + 60000L));

        Channel3 live = new Channel3();
        live.catchupType = "";
        assertFalse(live.isCatchupAvailable());
        assertFalse(live.isInArchive(now - 3600000L));
    }
}

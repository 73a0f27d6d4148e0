package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppTest;

/** The M3U rules the playlist jobs rest on: channel attributes, groups, catch-up of the header and of each channel, guide links. */
public class M3uParserTest extends AppTest {

    private static ArrayList<Channel3> parse(String playlist) {
        SourceConfig config = new SourceConfig("P");
        config.id = 7L;
        config.name = "tv";
        return config.getProvider(RuntimeEnvironment.getApplication()).parse(RuntimeEnvironment.getApplication(), playlist, 1, true);
    }

    private static List<String> values(List<ContentValues> rows, String... keys) {
        List<String> out = new ArrayList<>();
        for (ContentValues row : rows) {
            StringBuilder s = new StringBuilder();
            for (String key : keys) s.append(s.length() == 0 ? "" : "|").append(row.getAsString(key));
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void attributesAndGroupsOfEachChannel() {
        ArrayList<Channel3> channels = parse("#EXTM3U group-title=\"Other\"\n"
                + "#EXTINF:-1 tvg-id=\"one.tv\" tvg-name=\"One, HD\" tvg-logo=\"http://l/1.png\" group-title=\"News\",One TV\n"
                + "#EXTGRP:Local\n"
                + "http://s/1.ts\n"
                + "#EXTINF:-1 tvg-id='two.tv',Two TV\n"
                + "http://s/2.ts\n"
                + "#EXTINF:-1,No stream\n");

        // a channel without a stream is read but not saved
        assertEquals(3, channels.size());
        assertFalse(channels.get(2).isValid());
        Channel3 one = channels.get(0);
        assertEquals(Arrays.asList("One TV", "one.tv", "One, HD", "http://l/1.png"), Arrays.asList(one.getName(), one.getTvgId(), one.getTvgName(), one.getLogoUrl()));
        assertEquals(Arrays.asList("I|one.tv", "N|One, HD", "G|News", "E|Local"), values(one.getMultidata(), "field_type", "value"));
        // no group of its own: the header's
        assertEquals(Arrays.asList("I|two.tv", "G|Other"), values(channels.get(1).getMultidata(), "field_type", "value"));
        assertEquals(Arrays.asList("http://s/2.ts"), values(channels.get(1).getStreams(), "url"));
    }

    @Test
    public void catchupOfTheHeaderUnlessTheChannelHasItsOwn() {
        ArrayList<Channel3> channels = parse("#EXTM3U catchup-type=\"flussonic\" catchup-days=\"3\" catchup-source=\"utc={utc}\"\n"
                + "#EXTINF:-1 catchup-type=\"shift-1\" catchup-days=\"1\",Own\n"
                + "http://s/1.ts\n"
                + "#EXTINF:-1,Header\n"
                + "http://s/2.ts?a=b\n"
                + "#EXTINF:-1 catchup-enable=\"0\",Off\n"
                + "http://s/3.ts\n");

        assertEquals(Arrays.asList("shift-1|86400|1", "flussonic|259200|1", "flussonic|259200|0"),
                Arrays.asList(values(channels.get(0).getStreams(), "catchup_type", "catchup_seconds", "catchup_enable").get(0),
                        values(channels.get(1).getStreams(), "catchup_type", "catchup_seconds", "catchup_enable").get(0),
                        values(channels.get(2).getStreams(), "catchup_type", "catchup_seconds", "catchup_enable").get(0)));
        // a catch-up source without a host is put after the stream's own link
        assertEquals("{stream-url-link}?utc={utc}", channels.get(1).getStreams().get(0).getAsString("catchup_template"));
        assertEquals(Arrays.asList("1|86400", "1|259200", "0|0"), values(Arrays.asList(channels.get(0).toContentValues(),
                channels.get(1).toContentValues(), channels.get(2).toContentValues()), "have_archive", "archive_past_duration"));
    }

    @Test
    public void guideUrlsOfTheHeaderBecomeEpgSourcesOfThePlaylist() {
        parse("#EXTM3U url-tvg=\"http://g/a.xml, http://g/b.xml.gz\"\n#EXTINF:-1,One\nhttp://s/1.ts\n");
        assertEquals(Arrays.asList("EP|http://g/a.xml|7", "EP|http://g/b.xml.gz|7"), rows(base(), "SELECT type, url, id_list FROM sources ORDER BY url"));

        // the playlist read again: a guide still named stays once, one no longer named goes
        parse("#EXTM3U x-tvg-url=\"http://g/a.xml\"\n#EXTINF:-1,One\nhttp://s/1.ts\n");
        assertEquals(Arrays.asList("EP|http://g/a.xml|7"), rows(base(), "SELECT type, url, id_list FROM sources ORDER BY url"));
    }
}

package app.settings;

import static app.settings.TvSources.epg;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppTest;
import team.anterra.player.epg.EPGContentProvider;

/** The XMLTV rules the guide jobs rest on: the import into epg.db, the joining to the channels by tvg-id and name, the trimming. */
public class XmltvEpgImporterTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static long at(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time).getTime();
    }

    private final EpgSource source = new EpgSource("E", "xmltv");

    @Before
    public void importGuide() {
        source.id = 5L;
        assertTrue(source.download(context, new File("src/test/resources/tv-sources/guide.xml"), System.currentTimeMillis()));
    }

    @Test
    public void guideChannelsAndTheProgrammesStillToComeAreImported() {
        assertEquals(Arrays.asList("5|one.tv|{server}/one.png", "5|two.tv|", "5|three.tv|"),
                rows(epg(), "SELECT id_epgsource, id_epgchannel, icon FROM channels ORDER BY _id"));
        assertEquals(Arrays.asList("one.tv|1|en|one tv", "two.tv|1|en|two tv", "three.tv|1|en|three tv"),
                rows(epg(), "SELECT c.id_epgchannel, m.field_type, m.language, m.value FROM channels c JOIN multidata m ON m.id_multidata=c.id_multidata ORDER BY c._id"));
        // the programme of 2020 ended before the guide's depth; entities of the texts decoded
        assertEquals(Arrays.asList("one.tv|10|News & weather", "one.tv|12|The day", "one.tv|10|Late news", "two.tv|10|Match", "three.tv|10|Film"),
                rows(epg(), "SELECT p.id_epgchannel, m.field_type, m.value FROM programs p JOIN multidata m ON m.id_multidata=p.id_multidata ORDER BY p._id, m._id"));
    }

    @Test
    public void channelsJoinTheGuideByTvgIdAndNameAndTheRestIsTrimmed() throws Exception {
        // as the channel store writes them: a tvg-id of channel 1, the (lower-cased) name of channel 2, a name that is
        // no display name
        context.getContentResolver().bulkInsert(EPGContentProvider.crossChannelsUri, new ContentValues[]{
                EpgDatabaseHelper.makeValues(0L, 1L, "I", "one.tv", 0L),
                EpgDatabaseHelper.makeValues(0L, 2L, "N", "two tv", 0L),
                EpgDatabaseHelper.makeValues(0L, 3L, "N", "four tv", 0L)});
        context.getContentResolver().insert(EPGContentProvider.epgSourcesUri, source.toContentValues(context));
        EpgDatabaseHelper.rebuildCrossChannels(context);
        assertEquals(Arrays.asList("1|5|one.tv", "2|5|two.tv"), rows(epg(), "SELECT uid_channel, id_epgsource, value FROM crosschannels WHERE field_type='*' ORDER BY 1"));

        // the guide reaches back as far as the channels' catch-up (none here): half an hour after the first programme
        // ended, it goes, with the programmes of the channel no channel joined
        EpgDatabaseHelper.trimPrograms(context, at("209901011130"));
        assertEquals(Arrays.asList("one.tv|" + at("209901011100"), "two.tv|" + at("209901011000")),
                rows(epg(), "SELECT id_epgchannel, time_start FROM programs ORDER BY _id"));
    }
}

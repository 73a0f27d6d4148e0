package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import androidx.loader.content.AsyncTaskLoader;

import org.junit.Test;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;
import team.anterra.player.ui.activities.ActivitySearch;

public class SearchTest extends AppTest {

    // From the main screen: a playlist and its XMLTV guide added in the sources screens (settings, sources, TV channels)
    public static final String ADD_SOURCES = "wait:6000 DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_DOWN DPAD_CENTER"
            + " DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER"
            + " text:%1$s/playlist.m3u DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER wait:6000"
            + " DPAD_LEFT DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_CENTER"
            + " text:%1$s/epg.xml DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER wait:10000"
            + " DPAD_LEFT DPAD_LEFT DPAD_LEFT wait:1000";

    // The guide: each channel has an hour-long programme from two hours ago to four hours on
    public static void writeSources(Path dir) throws Exception {
        Files.copy(Paths.get("src/test/resources/search/playlist.m3u"), dir.resolve("playlist.m3u"));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long hour = 3600_000L;
        long start = System.currentTimeMillis() / hour * hour - 2 * hour;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        String[][] channels = {{"alpha.tv", "Alpha TV", "Morning News"}, {"beta.tv", "Beta Sport", "Football Live"},
                {"gamma.tv", "Gamma Kids", "Cartoon Hour"}};
        for (String[] channel : channels) {
            xml.append("<channel id=\"").append(channel[0]).append("\"><display-name>").append(channel[1]).append("</display-name></channel>\n");
            for (int i = 0; i < 6; i++) {
                xml.append("<programme start=\"").append(format.format(start + i * hour)).append("\" stop=\"")
                        .append(format.format(start + (i + 1) * hour)).append("\" channel=\"").append(channel[0])
                        .append("\"><title>").append(channel[2]).append("</title></programme>\n");
            }
        }
        Files.write(dir.resolve("epg.xml"), xml.append("</tv>\n").toString().getBytes("UTF-8"));
    }

    public static void keys(AppDriver app, String keys) throws Exception {
        for (String key : keys.split(" ")) {
            assertTrue("the app finished at " + key, app.step(key));
        }
    }

    // The search opens from the main screen's orb; a channel is found by its name, a programme by its title in the
    // guide, and picking the programme's channel plays it
    @Test
    public void channelAndProgrammeFromTheSources() throws Exception {
        Path dir = Files.createTempDirectory("search");
        writeSources(dir);
        try (LocalServer server = new LocalServer(dir)) {
            AppDriver app = new AppDriver(600);
            assertTrue(app.launch());
            keys(app, String.format(ADD_SOURCES, server.url()));
            assertTrue(app.top() instanceof ActivityMain);

            keys(app, "DPAD_LEFT DPAD_UP DPAD_UP DPAD_CENTER text:alpha wait:3000");
            assertTrue(app.top() instanceof ActivitySearch);
            String found = app.report();
            assertTrue(found, found.contains("[Channels] [Alpha TV]"));

            keys(app, "BACK DPAD_UP DPAD_CENTER text:football wait:3000");
            found = app.report();
            assertTrue(found, found.contains("[Programs] [Beta Sport]"));
            assertTrue(found, !found.contains("Alpha TV"));

            keys(app, "DPAD_DOWN DPAD_DOWN DPAD_CENTER");
            assertTrue(app.top() instanceof ActivityMain);
            assertEquals("Beta Sport", ChannelsLiveData.getInstance().getCurrentChannel().getName());

            // the matching rules, on the same lists: a channel by its name in any case, by the start of its number or
            // by the title on air; a programme by its title in any case, the ended ones for the archive
            assertEquals("[Alpha TV]", names(new SearchLoader(app.top()), "ALPHA"));
            assertEquals("[Beta Sport]", names(new SearchLoader(app.top()), "2"));
            assertEquals("[Beta Sport]", names(new SearchLoader(app.top()), "football"));
            assertEquals("[]", names(new SearchLoader(app.top()), "weather"));
            assertEquals("[Beta Sport]", names(new ChannelSearchLoader(app.top()), "LIVE"));
            assertEquals("[]", names(new ChannelSearchLoader(app.top()), "sport"));
            assertEquals("[Gamma Kids]", names(new EpgSearchLoader(app.top()), "cartoon"));
        }
    }

    public static String names(AsyncTaskLoader<ArrayList<Channel3>> loader, String query) throws Exception {
        loader.getClass().getField("query").set(loader, query);
        ArrayList<String> names = new ArrayList<>();
        for (Channel3 channel : loader.loadInBackground()) {
            names.add(channel.getName());
        }
        return names.toString();
    }
}

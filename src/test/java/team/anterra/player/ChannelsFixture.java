package team.anterra.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

import app.settings.BaseDbHelper;
import app.settings.ChannelsLiveData;
import app.settings.EpgDatabaseHelper;
import app.settings.PrefHelper;

import team.anterra.player.epg.works.EpgCheckerWork;

/**
 * Channels for the playback tests: the playlist of src/test/resources/channels (five channels, One with shift
 * catch-up, Two with Flussonic catch-up, Five without guide data) and an XMLTV guide of hourly programmes around the
 * current hour ("One +0" is on air), served here; the playlist is added as the playlist form adds it (a P source, loaded
 * by the source check), then the app runs from its launcher to the main screen.
 */
public final class ChannelsFixture implements AutoCloseable {

    public final AppDriver app = new AppDriver(300);
    public final LocalServer server;
    /** Start of the programme on air. */
    public final long hour = System.currentTimeMillis() / 3600000L * 3600000L;

    public ChannelsFixture() throws Exception {
        Path dir = Files.createTempDirectory("channels");
        server = new LocalServer(dir);
        try (InputStream in = ChannelsFixture.class.getResourceAsStream("/channels/playlist.m3u")) {
            String playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", server.url());
            Files.write(dir.resolve("playlist.m3u"), playlist.getBytes(StandardCharsets.UTF_8));
        }
        Files.write(dir.resolve("epg.xml"), guide().getBytes(StandardCharsets.UTF_8));

        AppDriver.awaitWorks(); // the checks of the start: a source added while one runs would wait for the next check
        AppDriver.deviceSettings();
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
        long id;
        try (Cursor c = db.rawQuery("SELECT max(id_source) FROM sources", null)) {
            id = c.moveToFirst() ? c.getLong(0) + 1 : 1;
        }
        ContentValues source = new ContentValues();
        source.put("id_source", id);
        source.put("type", "P");
        source.put("name", "Test playlist");
        source.put("url", server.url() + "/playlist.m3u");
        source.put("typeapi", "m3u");
        source.put("enable", 1);
        source.put("visible", 1);
        source.put("isuse_logo", 1);
        source.put("priority", id + 1000L);
        source.put("id_visual", 1);
        db.insert("sources", null, source);
        ChannelsLiveData.getInstance().refreshSource(id);
        // the works load the playlist and its guide on their own threads, in real time (slow on a busy machine)
        long deadline = System.currentTimeMillis() + 60000;
        for (long recheck = System.currentTimeMillis() + 10000; ChannelsLiveData.getInstance().getValue().size() < 5 || programmes() == 0; ) {
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("the playlist and its guide did not load: "
                    + ChannelsLiveData.getInstance().getValue().size() + " channels, " + programmes() + " programmes");
            // the guide check of the start was still running when the playlist asked for one, which it then drops (the
            // app's next check loads the guide): that next check, now
            if (System.currentTimeMillis() > recheck && !PrefHelper.isLoadingEpg(context)) {
                EpgCheckerWork.scheduleImmediateWork();
                recheck = System.currentTimeMillis() + 10000;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        app.launch();
        app.settle(6000);
    }

    private String guide() {
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        xmltv.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        String[] names = {"One", "Two", "Three", "Four"};
        for (String name : names) {
            xml.append("<channel id=\"").append(name.toLowerCase()).append("\"><display-name>").append(name)
                    .append("</display-name></channel>\n");
        }
        for (String name : names) {
            for (int h = -3; h <= 2; h++) {
                xml.append("<programme start=\"").append(xmltv.format(new Date(hour + h * 3600000L)))
                        .append("\" stop=\"").append(xmltv.format(new Date(hour + (h + 1) * 3600000L)))
                        .append("\" channel=\"").append(name.toLowerCase()).append("\"><title>").append(name)
                        .append(h < 0 ? " " : " +").append(h).append("</title><desc>About ").append(name)
                        .append("</desc></programme>\n");
            }
        }
        return xml.append("</tv>\n").toString();
    }

    private static int programmes() {
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT count(*) FROM programs", null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The playing channel's name, or null. */
    public static String current() {
        return ChannelsLiveData.getInstance().getCurrentChannel() == null ? null
                : ChannelsLiveData.getInstance().getCurrentChannel().getName();
    }

    @Override
    public void close() {
        server.close();
    }
}

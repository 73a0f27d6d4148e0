package app.settings;

import static org.junit.Assert.fail;

import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.requery.android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.LocalServer;

/** What the TV source tests share: the remote's way to the sources screens, the served test files, waiting for the works. */
public final class TvSources {

    /** From the launcher: the settings card of the main row, its sources card, TV channels (focus on playlists). */
    public static final String SCREEN = "wait:6000 DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_RIGHT DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_CENTER";
    /** From the TV channels menu: playlists, "add", its URL typed into the dialog, saved, applied. */
    public static final String ADD_PLAYLIST = "DPAD_CENTER DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER "
            + "text:%s DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER";
    /** From the playlists screen with "add" focused: the next playlist the same way. */
    public static final String ADD_NEXT_PLAYLIST = "DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER "
            + "text:%s DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER";

    private TvSources() {
    }

    /** Serves the files of src/test/resources/tv-sources from a folder, their {server} replaced by the server's base. */
    public static LocalServer serve(File folder) throws IOException {
        LocalServer server = new LocalServer(folder.toPath());
        File[] files = Paths.get("src/test/resources/tv-sources").toFile().listFiles();
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            write(folder.toPath().resolve(file.getName()), text.replace("{server}", server.url()));
        }
        return server;
    }

    public static void write(Path file, String text) throws IOException {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static AppDriver start(String keys) throws Exception {
        AppDriver app = new AppDriver(300);
        app.launch();
        // the main screen fills its rows from the app's stores on their own threads: the remote waits for the settings
        // card's row (built whole; the card, its last, lies past the screen's edge until the row scrolls to it)
        await(app, () -> app.report().contains("[Setting base webbrowserhelperpage title]"));
        AppDriver.awaitWorks(); // the checks of the start: a source added while one runs would wait for the next check
        press(app, keys);
        return app;
    }

    public static void press(AppDriver app, String keys) throws Exception {
        for (String key : keys.trim().split("\\s+")) {
            app.step(key);
        }
    }

    /** Lets the clock and the works' own threads run until the condition holds. */
    public static void await(AppDriver app, Callable<Boolean> condition) throws Exception {
        // the works run on their own threads: give them real time, generously, as the machine may be busy
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            if (condition.call()) return;
            Thread.sleep(100);
            app.settle(300);
        }
        fail("the works did not get there; the screen:\n" + app.report());
    }

    public static SQLiteDatabase base() {
        return BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    public static SQLiteDatabase epg() {
        return EpgDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /** The rows of a query, each as its columns joined by "|". */
    public static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}

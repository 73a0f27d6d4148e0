package app.settings;

import static app.settings.TvSources.base;
import static app.settings.TvSources.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.LocalServer;

/** The picons job, driven by the remote from the start: a picon archive is downloaded, unpacked and its logos registered. */
public class SourcesPiconsTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void piconArchiveIsDownloadedAndUnzipped() throws Exception {
        File folder = tmp.newFolder();
        try (LocalServer server = new LocalServer(folder.toPath());
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "picons.zip")))) {
            for (String name : new String[]{"One TV.png", "logos/Two TV.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
            zip.finish();
            // picons, "add", its URL, saved (the offer to keep the source declined), applied
            AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN"
                    + " DPAD_CENTER text:" + server.url() + "/picons.zip DPAD_DOWN DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER DPAD_RIGHT DPAD_CENTER");
            TvSources.await(app, () -> rows(base(), "SELECT _id FROM picons").size() == 2);

            assertEquals(Arrays.asList("Z|archive|" + server.url() + "/picons.zip"), rows(base(), "SELECT type, typeapi, url FROM sources"));
            List<String> picons = rows(base(), "SELECT ch_name, url FROM picons ORDER BY ch_name");
            assertEquals("one tv", picons.get(0).split("\\|")[0]);
            assertEquals("two tv", picons.get(1).split("\\|")[0]);
            assertArrayEquals("logos/Two TV.png".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(picons.get(1).split("\\|")[1]).toPath()));
        }
    }
}

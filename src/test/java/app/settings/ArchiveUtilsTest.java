package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppTest;

/** The archive job: EPG and picon downloads come packed as gzip, zip or tar and are unpacked by extract(). */
public class ArchiveUtilsTest extends AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private File zip(String name, String... entries) throws Exception {
        File f = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return f;
    }

    @Test
    public void extractsGzippedGuide() throws Exception {
        File gz = tmp.newFile("epg.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("<tv/>".getBytes(StandardCharsets.UTF_8));
        }
        File target = new File(tmp.getRoot(), "xmltv.xml");
        assertTrue(ArchiveUtils.isGzip(gz));
        assertFalse(ArchiveUtils.isZip(gz));
        assertTrue(ArchiveUtils.extract(RuntimeEnvironment.getApplication(), gz, target, "xmltv.xml"));
        assertEquals("<tv/>", read(target));
    }

    @Test
    public void extractsTheNamedKindOfEntryFromZip() throws Exception {
        File z = zip("epg.zip", "readme.txt", "skip", "guide.xml", "<tv/>");
        File target = new File(tmp.getRoot(), "xmltv.xml");
        assertTrue(ArchiveUtils.extract(RuntimeEnvironment.getApplication(), z, target, "xmltv.xml"));
        assertEquals("<tv/>", read(target));
        assertFalse(ArchiveUtils.extract(RuntimeEnvironment.getApplication(), zip("none.zip", "a.txt", "x"), target, "xmltv.xml"));
    }

    @Test
    public void unzipsPiconsButNothingOutsideTheFolder() throws Exception {
        File z = zip("picons.zip", "logos/one.png", "1", "../evil.png", "2");
        File dir = tmp.newFolder("picons");
        assertTrue(ArchiveUtils.extract(RuntimeEnvironment.getApplication(), z, dir, ""));
        assertEquals("1", read(new File(dir, "logos/one.png")));
        assertFalse(new File(tmp.getRoot(), "evil.png").exists());
    }

    @Test
    public void extractsTar() throws Exception {
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        byte[] body = "<tv/>".getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[512];
        System.arraycopy("guide.xml".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 9);
        byte[] size = String.format("%011o", body.length).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(size, 0, header, 124, size.length);
        header[156] = '0';
        tar.write(header);
        tar.write(body);
        tar.write(new byte[512 - body.length]);
        tar.write(new byte[1024]);
        File t = tmp.newFile("epg.tar");
        Files.write(t.toPath(), tar.toByteArray());
        File target = new File(tmp.getRoot(), "out/xmltv.xml");
        assertTrue(ArchiveUtils.isTar(t));
        assertTrue(ArchiveUtils.extract(RuntimeEnvironment.getApplication(), t, target, "xmltv.xml"));
        assertEquals("<tv/>", read(target));
    }
}

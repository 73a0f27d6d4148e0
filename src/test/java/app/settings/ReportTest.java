package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;

import javax.mail.Message;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsDebug;

/** Diagnostic reports mailed from the debug settings (ReportHelper, sent by ReportSender over SMTP). */
public class ReportTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    private ClassLoader appLoader;

    /** Mail of this test goes to the recording transport: JavaMail finds it named in its providers file. */
    @Before
    public void recordMail() throws Exception {
        RecordingTransport.sent.clear();
        URL providers = Paths.get("src/test/resources/reports/javamail.providers").toUri().toURL();
        appLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new ClassLoader(appLoader) {
            @Override
            public Enumeration<URL> getResources(String name) throws IOException {
                return name.equals("META-INF/javamail.providers") ? Collections.enumeration(Collections.singletonList(providers))
                        : super.getResources(name);
            }
        });
        app = new AppDriver(300);
        app.launch();
        app.settle(5000);
    }

    @After
    public void restoreLoader() {
        Thread.currentThread().setContextClassLoader(appLoader);
    }

    private void awaitMail() throws Exception {
        for (int i = 0; i < 50 && RecordingTransport.sent.isEmpty(); i++) app.settle(100);
    }

    @Test
    public void deviceReportGoesToTheReportMailbox() throws Exception {
        ActivitySettingsDebug.open(app.top());
        app.settle(1000);
        // the user's e-mail: user, e-mail, add new, typed and confirmed, then chosen from the list
        for (String step : new String[]{"DPAD_CENTER", "DPAD_CENTER", "DPAD_CENTER", "text:tester@example.com",
                "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER", "DPAD_DOWN", "DPAD_CENTER", "BACK"}) {
            app.step(step);
        }
        assertEquals("tester@example.com", PrefHelper.getUserEmail(context));
        ActivitySettingsDebug.open(app.top());
        app.settle(1000);
        app.step("DPAD_DOWN");
        app.step("DPAD_CENTER"); // send the device information
        awaitMail();
        assertEquals(1, RecordingTransport.sent.size());
        Message mail = RecordingTransport.sent.get(0);
        assertTrue(mail.getSubject().startsWith("DeviceInfo * "));
        assertEquals(AppConfig.getLogRecipientEmail(), mail.getAllRecipients()[0].toString());
        String body = (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
        assertTrue(body, body.contains("Debug E-mail: tester@example.com"));
        assertEquals(AppConfig.smtpHost(), mail.getSession().getProperty("mail.smtp.host"));
        assertEquals("true", mail.getSession().getProperty("mail.smtp.ssl.enable"));
    }

    @Test
    public void withoutTheUsersEmailNoReportIsSent() throws Exception {
        ActivitySettingsDebug.open(app.top());
        app.settle(1000);
        app.step("DPAD_DOWN");
        app.step("DPAD_CENTER");
        app.settle(1000);
        assertTrue(RecordingTransport.sent.isEmpty());
    }

    @Test
    public void databaseReportCarriesTheFile() throws Exception {
        File file = new File(context.getCacheDir(), "base.zip");
        Files.write(file.toPath(), "zip".getBytes());
        ReportHelper.sendDatabase("slow channel list", file);
        awaitMail();
        MimeMultipart parts = (MimeMultipart) RecordingTransport.sent.get(0).getContent();
        assertEquals(2, parts.getCount());
        assertEquals("base.zip", parts.getBodyPart(1).getFileName());
        assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("Databases * "));
    }
}

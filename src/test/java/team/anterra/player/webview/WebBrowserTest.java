package team.anterra.player.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.file.Paths;

import org.junit.Test;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ApplicationBase;
import team.anterra.player.LocalServer;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/** The built-in web browser: a page of the app's content opened in it, and the address typed into it. */
public class WebBrowserTest extends AppTest {

    private AppDriver start() throws Exception {
        AppDriver app = new AppDriver(500);
        app.launch();
        app.settle(5000);
        return app;
    }

    private static WebView webView(AppDriver app) {
        assertTrue(app.top() instanceof ActivityWebview);
        return app.top().findViewById(R.id.web_view);
    }

    @Test
    public void itemLinkOpensThePageWithTheDeviceHeaders() throws Exception {
        try (LocalServer server = new LocalServer(Paths.get("src/test/resources/update").toAbsolutePath())) {
            AppDriver app = start();
            ApplicationBase.openItem(app.top(), "What's new", server.url() + "/source-template.txt", null, null);
            app.settle(1000);
            WebView web = webView(app);
            assertEquals(server.url() + "/source-template.txt", shadowOf(web).getLastLoadedUrl());
            assertEquals("208203", shadowOf(web).getLastAdditionalHttpHeaders().get("Version-Code"));
            assertTrue(web.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void typedAddressGetsAScheme_otherTextIsSearchedFor() throws Exception {
        AppDriver app = start();
        ActivityWebview.start(app.top(), "Browser", "HalvaTV", "", true);
        app.settle(1000);
        for (String step : new String[]{"text:127.0.0.1:8106/pages/index.html", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"}) app.step(step);
        WebView web = webView(app);
        assertEquals("https://127.0.0.1:8106/pages/index.html", shadowOf(web).getLastLoadedUrl());

        ((ActivityWebview) app.top()).openUrl("");
        app.settle(500);
        for (String step : new String[]{"text:iptv player", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_CENTER"}) app.step(step);
        assertEquals("https://www.google.com/search?q=iptv+player", shadowOf(web).getLastLoadedUrl());
    }
}

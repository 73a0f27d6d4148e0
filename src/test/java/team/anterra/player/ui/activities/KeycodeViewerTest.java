package team.anterra.player.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/** The debug key-code viewer: each remote key's code, a repeated OK clears the list, a repeated Back leaves. */
public class KeycodeViewerTest extends AppTest {

    @Test
    public void showsTheCodesOfTheKeysAndLeavesOnTwoBacks() throws Exception {
        AppDriver app = new AppDriver(300);
        app.launch();
        app.settle(5000);
        ActivityKeycodes.launch(app.top());
        app.settle(500);
        for (String key : new String[]{"DPAD_UP", "5", "MENU"}) app.step(key);
        TextView codes = app.top().findViewById(R.id.codes);
        assertEquals("(19) (12) (82) ", codes.getText().toString());
        assertEquals("82", ((TextView) app.top().findViewById(R.id.cur_code)).getText().toString());

        app.step("DPAD_CENTER");
        app.step("DPAD_CENTER");
        assertEquals("", codes.getText().toString());

        app.step("BACK");
        assertTrue(app.top() instanceof ActivityKeycodes);
        app.step("BACK");
        assertFalse(app.top() instanceof ActivityKeycodes);
    }
}

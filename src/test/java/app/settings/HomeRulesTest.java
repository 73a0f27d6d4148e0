package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.leanback.widget.Action;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import team.anterra.player.ActivityMain;
import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.anterra.player.ui.activities.ActivitySettingsSources;

public class HomeRulesTest extends AppTest {

    // A card switched off does nothing; a card with a code opens only with that code; with a profile PIN an app
    // starts only after the PIN
    @Test
    public void cardsGuardedByTheirCodeAndTheProfilePin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName weather = LaunchAppTest.install(context, "com.example.weather", "Weather");
        AppDriver app = new AppDriver(600);
        assertTrue(app.launch());
        app.step("wait:6000");
        ActivityMain activity = (ActivityMain) app.top();
        RowClickListener listener = new RowClickListener(activity);
        ActionItem sources = new ActionItem(new Action(100005, "Sources"));

        PrefHelper.setEnableAct(context, 100005, false);
        listener.onItemClicked(null, sources, null, null);
        assertNull(AppDriver.dialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PrefHelper.setEnableAct(context, 100005, true);
        PrefHelper.setActPass(context, 100005, "1234");
        listener.onItemClicked(null, sources, null, null);
        assertFalse(enter("0000"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(enter("1234"));
        assertEquals(ActivitySettingsSources.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppDevice device = new AppDevice(context.getPackageManager().getPackageInfo(weather.getPackageName(), 0));
        PrefHelper.setProfileRootPass(context, "4321");
        PrefHelper.setProfileRootPassEnable(context, true);
        listener.onItemClicked(null, device, null, null);
        assertFalse(enter("1111"));
        assertTrue(enter("4321"));
        assertNull("the PIN only opens the way", shadowOf(activity).getNextStartedActivity());
        listener.onItemClicked(null, device, null, null);
        assertEquals(weather, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    // Types into the input dialog shown and confirms; true when the dialog accepted the text and closed
    public static boolean enter(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = AppDriver.dialog();
        assertNotNull(dialog);
        field(dialog.getWindow().getDecorView()).setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return !dialog.isShowing();
    }

    public static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    // The main menu's sections: the root profile sees those with content that are not hidden, the master profile
    // sees every section of the build, the hidden ones dimmed
    @Test
    public void sectionsByProfileAndContent() {
        Context context = RuntimeEnvironment.getApplication();
        MainBrowseFragment menu = new MainBrowseFragment();
        assertEquals("[]", ids(menu.buildSectionItems(false, context, new ArrayList<>())));
        assertEquals("[100024]", ids(menu.buildSectionItems(false, context, new ArrayList<>(Arrays.asList(Section.app)))));

        PrefHelper.setVisActFlag(context, 100024L, false);
        assertEquals("[]", ids(menu.buildSectionItems(false, context, new ArrayList<>(Arrays.asList(Section.app)))));

        ProfileSettingsFragment.profileType = "master";
        ArrayList<ActionItem> all = menu.buildSectionItems(false, context, new ArrayList<>());
        assertEquals("[100021, 100026, 100032, 100024, 100025]", ids(all));
        assertEquals(51, all.get(3).getAction().getIcon().getAlpha());
        assertEquals(255, all.get(4).getAction().getIcon().getAlpha());
    }

    // the works report the sections that have content from their own threads, often before the main thread runs
    @Test
    public void sectionsReportedTogetherAllStayAndACleanStartDropsThem() {
        ItemListLiveData sections = ItemListLiveData.getInstance();
        sections.addItem(Section.app);
        sections.addItem(Section.movies);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Section.app, Section.movies), sections.getValue());

        sections.clear(); // a full load clears the loaded data, then a source reports again
        sections.addItem(Section.pages);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Section.pages), sections.getValue());
    }

    public static String ids(ArrayList<ActionItem> items) {
        ArrayList<Long> ids = new ArrayList<>();
        for (ActionItem item : items) {
            ids.add(item.getAction().getId());
        }
        return ids.toString();
    }
}

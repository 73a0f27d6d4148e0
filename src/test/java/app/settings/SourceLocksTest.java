package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import team.anterra.player.AppDriver;
import team.anterra.player.AppTest;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/** The source locks the TV source screens keep: what a source's state or kind locks stays locked, and opens once it is let go. */
public class SourceLocksTest extends AppTest {

    private static void source(long id, String type, int enable) {
        ContentValues values = new ContentValues();
        values.put("id_source", id);
        values.put("type", type);
        values.put("name", type + id);
        values.put("url", "http://127.0.0.1:9/" + id);
        values.put("enable", enable);
        values.put("id_visual", 1);
        values.put("priority", id + 1000);
        BaseDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("sources", null, values);
    }

    private static Fragment shown(AppDriver app) {
        return ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void archiveStaysLockedUntilAPlaylistIsEnabled() throws Exception {
        source(1, "P", 0);
        AppDriver app = TvSources.start(TvSources.SCREEN + " DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertEquals(SourcesSettingsFragment.SourcesTvChannelFragment.class, shown(app).getClass());
        assertEquals(app.top().getString(R.string.toast_archive_error_exist), ShadowToast.getTextOfLatestToast());

        ContentValues enable = new ContentValues();
        enable.put("enable", 1);
        BaseDbHelper.getInstance(app.top()).getWritableDatabase().update("sources", enable, "id_source=1", null);
        TvSources.press(app, "DPAD_LEFT DPAD_CENTER DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER");
        assertEquals(ArchiveSettingsFragment.class, shown(app).getClass());
    }

    @Test
    public void cloudGuideRowOpensOnlyItsSwitchesNeverItsAddress() throws Exception {
        AppDriver app = TvSources.start(TvSources.SCREEN);
        source(1, "EO", 1);
        source(2, "E", 1);
        // EPG, the cloud guide's row (after "add" and the group title)
        TvSources.press(app, "DPAD_DOWN DPAD_CENTER DPAD_DOWN DPAD_CENTER");
        GuidedStepSupportFragment cloud = (GuidedStepSupportFragment) shown(app);
        assertEquals(EpgSourcesFragment.EpgSourceEditFragment.class, cloud.getClass());
        assertNull(cloud.findActionById(2L));
        assertNull(cloud.findButtonActionById(10L));

        // the user's own guide: address and delete
        TvSources.press(app, "DPAD_LEFT DPAD_DOWN DPAD_CENTER");
        GuidedStepSupportFragment own = (GuidedStepSupportFragment) shown(app);
        assertEquals(EpgSourcesFragment.EpgEditStep.class, own.getClass());
        assertEquals("http://127.0.0.1:9/2", own.findActionById(2L).getDescription().toString());
        assertEquals(app.top().getString(R.string.del), own.findButtonActionById(10L).getTitle().toString());
    }
}

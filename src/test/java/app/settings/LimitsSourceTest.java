package app.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import team.anterra.player.ApplicationBase;

/** The user limits source: set on its source screen, loaded by LimitsWork; this device's rules lock the search and drop decoders. */
public class LimitsSourceTest extends SourceScreenTest {

    @Test
    public void limitsSetOnTheSourceScreenDisableVoiceSearchAndDecoders() throws Exception {
        assertTrue(PrefHelper.isEntryMarked(context, ApplicationBase.ACTION_SEARCH));
        setSource("DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_DOWN DPAD_CENTER DPAD_CENTER " + URL_APPLIED, "limits.json");
        assertTrue(app.until(() -> UpdateLiveData.getInstance().getValue() != null, 20000));

        assertTrue(DeviceInfo.isLocked(context));
        assertFalse(PrefHelper.isEntryMarked(context, ApplicationBase.ACTION_SEARCH));
        List<PlayerEngine> players = Arrays.asList(PlayerEngine.getActiveListMediaPlayerId(AppConfig::isPlayerAvailable));
        assertFalse(players.toString(), players.contains(PlayerEngine.ENGINE_FFMPEG) || players.contains(PlayerEngine.ENGINE_OPENMAX));
        assertTrue("the other device's rule stays out", players.contains(PlayerEngine.EXOPLAYER) && players.contains(PlayerEngine.MEDIAPLAYER));
    }
}

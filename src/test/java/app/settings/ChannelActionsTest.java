package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

import team.anterra.player.AppTest;
import team.anterra.player.ChannelsFixture;
import team.anterra.player.ui.activities.ActivityPoster;

/**
 * The channel list's action menu (the card's EPG button, then OK), by the remote: favourite, hide, a PIN set and the
 * channel locked and unlocked with it, sorting of the favourites, removal from the last channels and from a playlist of
 * the user's, the channel's guide and a programme's details, the card of a channel without guide data.
 * Menu of One: Watch, guide, details, favourite, archive, hide, disable, lock, PIN, save (in a playlist of the user's:
 * delete, number, sort before save).
 */
public class ChannelActionsTest extends AppTest {

    static final String TO_LIST = "DPAD_CENTER DPAD_CENTER wait:1500 DPAD_RIGHT";
    static final String MENU = "DPAD_RIGHT DPAD_CENTER wait:1000";
    static final String OK = "DPAD_DOWN DPAD_RIGHT DPAD_CENTER wait:1500";

    static String down(int times) {
        return " DPAD_DOWN".repeat(times) + " DPAD_CENTER wait:1500";
    }

    static Channel3 channel(String name) {
        for (Channel3 channel : ChannelsLiveData.getInstance().getValue()) {
            if (channel.getName().equals(name)) return channel;
        }
        throw new AssertionError(name);
    }

    static boolean favourite(String name) {
        for (Channel3 channel : FavoritesLiveData.getInstance().getValue()) {
            if (channel.getName().equals(name)) return true;
        }
        return false;
    }

    @Test
    public void favouriteAndHide() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " " + MENU + down(3));
            assertTrue(favourite("One"));
            String list = f.app.report();
            assertTrue(list, list.contains("[One]"));

            f.app.steps(MENU + down(5));
            assertFalse(channel("One").isVisible(f.app.top()));
            list = f.app.report();
            assertFalse("hidden from the list", list.contains("[One]"));
        }
    }

    @Test
    public void channelArchiveOffAndChannelDisabledFromItsMenu() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " " + MENU + down(4));
            assertFalse(channel("One").isArchiveEnabled(f.app.top()));
            f.app.steps(MENU + down(6));
            assertFalse(channel("One").isEnabled(f.app.top()));
        }
    }

    @Test
    public void channelsSavedToANewUserPlaylistThenSortedNumberedAndDeletedThere() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // "save to": a new playlist of the user's is made and One saved into it, then Two into the same playlist
            f.app.steps(TO_LIST + " " + MENU + down(9) + " DPAD_DOWN DPAD_CENTER wait:1500 DPAD_DOWN DPAD_CENTER wait:1500");
            f.app.steps("DPAD_LEFT DPAD_LEFT DPAD_DOWN " + MENU + down(9) + " DPAD_DOWN DPAD_DOWN DPAD_CENTER wait:1500");
            List<String> saved = TvSources.rows(TvSources.base(), "SELECT url FROM sources WHERE type='PC'");
            assertEquals(1, saved.size());
            String playlist = new String(Files.readAllBytes(Paths.get(saved.get(0))), StandardCharsets.UTF_8);
            assertTrue(playlist, playlist.indexOf(f.server.url() + "/live/one.m3u8?token=a") < playlist.indexOf("Two"));

            // in that playlist's list (the last of the lists), One's menu has delete, number and sort before save
            f.app.steps("DPAD_LEFT DPAD_LEFT DPAD_LEFT wait:1000" + " DPAD_DOWN".repeat(4) + " wait:1500 DPAD_RIGHT wait:1000 "
                    + MENU + down(11) + " DPAD_DOWN wait:500");
            String pc = "SELECT %s FROM channels WHERE id_source IN (SELECT id_source FROM sources WHERE type='PC') ORDER BY order_pos";
            assertEquals(List.of("Two", "One"), TvSources.rows(TvSources.base(), String.format(pc, "name")));
            playlist = new String(Files.readAllBytes(Paths.get(saved.get(0))), StandardCharsets.UTF_8);
            assertTrue(playlist, playlist.indexOf("Two") < playlist.indexOf("One"));

            f.app.steps(MENU + down(10) + " DEL text:7 " + OK);
            assertEquals(List.of("2", "7"), TvSources.rows(TvSources.base(), String.format(pc, "show_number")));
            assertTrue(f.app.report(), f.app.report().contains("[7] [One]"));

            f.app.steps(MENU + down(9) + " wait:3000");
            assertEquals(List.of("Two"), TvSources.rows(TvSources.base(), String.format(pc, "name")));
            playlist = new String(Files.readAllBytes(Paths.get(saved.get(0))), StandardCharsets.UTF_8);
            assertFalse(playlist, playlist.contains("One"));
            assertEquals("the playlist's own One stays", "1", channel("One").getNumber());
        }
    }

    @Test
    public void userPlaylistEmptiedByDeletingItsChannel() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // One saved to a new playlist of the user's, deleted in that playlist's list (the last of the lists), which
            // then holds no card (the test above cannot: its sort mode keeps the arrow keys after the sort)
            f.app.steps(TO_LIST + " " + MENU + down(9) + " DPAD_DOWN DPAD_CENTER wait:1500 DPAD_DOWN DPAD_CENTER wait:1500");
            f.app.steps("DPAD_LEFT DPAD_LEFT DPAD_LEFT wait:1000" + " DPAD_DOWN".repeat(4) + " wait:1500 DPAD_RIGHT wait:1000 "
                    + MENU + down(9) + " wait:3000");
            assertEquals(List.of(), TvSources.rows(TvSources.base(),
                    "SELECT name FROM channels WHERE id_source IN (SELECT id_source FROM sources WHERE type='PC')"));
            assertFalse(f.app.report(), f.app.report().contains("[One]"));
            // the emptied list reads so once the first start's full load, queued with a delay, has run as on a device (its
            // name among the running works read [Loading])
            f.app.runsJobs = true;
            TvSources.await(f.app, () -> f.app.report().contains("[Empty]"));
            // and when the channels refresh, as each load does: the list asks its source to load once (the load's own
            // refresh asked again, without end, [Loading] all the while)
            ChannelsLiveData.getInstance().refresh();
            f.app.steps("wait:3000");
            assertTrue(f.app.report(), f.app.report().contains("[Empty]"));
        }
    }

    @Test
    public void channelDeletedFromAUserPlaylistLeavesTheEntriesOfTheOtherGroups() {
        // the file as "save to" writes it, each entry under its group: One's group a name with brackets and a plus
        Channel3 one = new Channel3();
        one.setName("One");
        one.url = "http://tv.example/one.ts";
        one.setGroup("Kids (6+)");
        Channel3 two = new Channel3();
        two.setName("Two");
        two.url = "http://tv.example/two.ts";
        two.setGroup("Sport");
        FileStore.saveChannelToPlaylist(99L, one);
        FileStore.saveChannelToPlaylist(99L, two);

        FileStore.removeChannelFromPlaylist(99L, one);
        String playlist = FileStore.readFile(FileStore.savedPlaylistFile("custom_pl_99.m3u"));
        assertFalse(playlist, playlist.contains(",One\n"));
        assertTrue(playlist, playlist.startsWith("#EXTM3U") && playlist.contains("#EXTGRP:Sport\n#EXTINF:0 ")
                && playlist.contains(",Two\nhttp://tv.example/two.ts\n"));
    }

    @Test
    public void playedChannelRemovedFromTheLastChannels() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // One played, OK to the lists: "Channels last" (above the list just left) holds it, its menu removes it
            f.app.steps(TO_LIST + " DPAD_CENTER wait:1500 DPAD_CENTER wait:1500 DPAD_UP wait:1000 DPAD_RIGHT wait:1000");
            assertEquals(1, SubscriptionsLiveData.getInstance().getValue().size());
            f.app.steps(MENU + down(3));
            assertEquals(0, SubscriptionsLiveData.getInstance().getValue().size());
            assertFalse(f.app.report(), f.app.report().contains("[One]"));
        }
    }

    @Test
    public void lockedWithItsPinAndUnlocked() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " " + MENU + down(8) + " text:1234 " + OK);
            assertEquals("1234", channel("One").getCode(f.app.top()));
            f.app.steps(MENU + down(7));
            assertTrue(channel("One").isLocked(f.app.top()));

            // unlocking asks for the PIN: a wrong one leaves the channel locked
            f.app.steps(MENU + down(7) + " text:9999 " + OK);
            assertTrue(channel("One").isLocked(f.app.top()));
            f.app.steps("DPAD_LEFT DPAD_UP DEL DEL DEL DEL text:1234 " + OK);
            assertFalse(channel("One").isLocked(f.app.top()));
        }
    }

    @Test
    public void favouritesSortedByTheArrowKeys() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            // One and Two in the favourites, whose list has the sort action after save, number
            f.app.steps(TO_LIST + " " + MENU + down(3) + " DPAD_DOWN " + MENU + down(3));
            f.app.steps("DPAD_LEFT DPAD_LEFT wait:1000 DPAD_UP wait:1500 DPAD_RIGHT");
            String list = f.app.report();
            assertTrue(list, list.indexOf("[One]") < list.indexOf("[Two]"));
            f.app.steps(MENU + down(11) + " DPAD_DOWN wait:500");
            list = f.app.report();
            assertTrue(list, list.indexOf("[Two]") < list.indexOf("[One]"));
        }
    }

    @Test
    public void guideOfTheChannelAndDetailsOfAProgramme() throws Exception {
        try (ChannelsFixture f = new ChannelsFixture()) {
            f.app.steps(TO_LIST + " " + MENU + down(1));
            assertTrue(f.app.top() instanceof ActivityPoster);
            String guide = f.app.report();
            assertTrue(guide, guide.contains("[One -3]") && guide.contains("[One +2]"));
            assertTrue(guide, guide.contains("focus: FrameLayout [One +0]"));

            f.app.steps("BACK wait:1000 " + MENU + down(2));
            String details = f.app.report();
            assertTrue(details, details.contains("DetailsActionsFragment") && details.contains("[One +0]") && details.contains("[Watch]"));

            // Five has no guide data: its card holds the slot of the hour on air and the time left in it
            f.app.steps("BACK wait:1000" + " DPAD_DOWN".repeat(4) + " wait:3000");
            String card = f.app.report();
            String slot = "focus: VirtualChannelCardView [5] [Five] [No data] [" + TimeFormatter.formatTime(f.hour) + "] ["
                    + TimeFormatter.formatTime(f.hour + 3600000L) + "] [00:";
            long left = (f.hour + 3600000L - System.currentTimeMillis()) / 60000L; // minutes, as the card counted them a moment ago
            assertTrue(card, card.contains(slot + String.format("%02d:", left)) || card.contains(slot + String.format("%02d:", left + 1)));
        }
    }
}

/*
 * Drives the quest board through the scripted host and checks the frames, the maps they carry, the
 * saved board file and the map packets each player received. Each test starts with a creative
 * player's board hung on a 6-wide, 3-high stone wall. Expected images come from BoardRenderer, cut
 * into 128x128 cells, so these tests fail only where the board no longer matches its own renderer.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ClientboundMapItemDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;

/** Jobs 8 to 12: the quest board, paging, streaming, quest progress and frame protection. */
class BoardTest extends HostTest {
    /**
     * Page count rounds up at four quests per page: with 10 quests, (10 + 3) / 4 = 3 pages.
     */
    private static final int PAGES = (Quests.defaultQuests().size() + 3) / 4;

    @BeforeEach
    void board() { wallWithBoard(); }

    private ItemFrame cell(int cell) {
        return frames().stream().filter(f -> f.entityTags().contains("knolcell_" + cell)).findFirst().orElseThrow();
    }

    /** The 128x128 slice of a rendered board for one cell. */
    private static byte[] slice(byte[] board, int cell) {
        byte[] out = new byte[128 * 128];
        // The rendered board is 768 bytes wide (six cells of 128) and stacked in rows of cells;
        // cell 7 is row 1, column 1, so its first row starts at (128 + 0) * 768 + 128 = 98432.
        for (int y = 0; y < 128; y++) System.arraycopy(board, ((cell / 6) * 128 + y) * 768 + (cell % 6) * 128, out, y * 128, 128);
        return out;
    }

    private static byte[] lastPatch(ServerPlayer p, int mapId) {
        // Keeps overwriting, so the newest patch for this map wins; null if none was sent.
        byte[] found = null;
        for (var packet : p.connection.sent)
            if (packet instanceof ClientboundMapItemDataPacket m && m.mapId().id() == mapId) found = m.colorPatch().orElseThrow().mapColors();
        return found;
    }

    @Test
    void creativePlacesFourteenFramesWithTheRenderedPage() {
        assertEquals(14, frames().size());
        byte[] page = BoardRenderer.render(Quests.defaultQuests(), 0, PAGES);
        for (ItemFrame f : frames()) {
            int c = Integer.parseInt(f.entityTags().stream().filter(t -> t.startsWith("knolcell_")).findFirst().orElseThrow().substring(9));
            var map = host.level.getMapData(f.getItem().get(DataComponents.MAP_ID));
            assertArrayEquals(slice(page, c), map.colors);
            // The cell row counts down from y 65, so cells 0 to 5 hang at y 65 and cells 6 to 11
            // at y 64.
            assertEquals(64 + (1 - c / 6), f.getBlockY());
            assertEquals(1, f.getBlockZ());
        }
        assertTrue(frames().stream().allMatch(f -> f.isInvulnerable() && f.getDirection().name().equals("SOUTH")));
    }

    @Test
    void placementRefusals() {
        // Three refusals: a survival player using the item, a click on the top face of a block,
        // and a spot where the board does not fit; none of them adds a frame.
        String out = run("join Bob", "give Bob tab 1", "use Bob 0 64 0 south", "use Alice 0 65 0 up", "use Alice 0 64 1 south");
        assertTrue(out.contains("[Bob] §cAlleen in creative te gebruiken."), out);
        assertTrue(out.contains("[Alice] §cKlik op de zijkant van een muur."));
        assertTrue(out.contains("[Alice] §cGeen ruimte: je hebt een vlakke muur van 6 breed en 3 hoog nodig"));
        assertEquals(14, frames().size());
    }

    @Test
    void rightmostFramePagesOnLeftmostBack() throws Exception {
        // Cell 11, the right end of the middle row, turns a page forward; the file stores the page
        // zero-based.
        run("interact Alice " + cell(11).getId());
        assertTrue(worldFile("knolpowerpoints_boards.json").contains("\"page\": 1"));
        run("interact Alice " + cell(8).getId());
        assertTrue(worldFile("knolpowerpoints_boards.json").contains("\"page\": 1"));
        // Cell 8 left the page at 1; cell 6 pages back, and a second click on the first page keeps
        // 0 instead of wrapping to the last page.
        run("interact Alice " + cell(6).getId(), "interact Alice " + cell(6).getId());
        assertTrue(worldFile("knolpowerpoints_boards.json").contains("\"page\": 0"));
        run("interact Alice " + cell(11).getId(), "join Bob");
        assertTrue(worldFile("knolpowerpoints_boards.json").contains("\"page\": 0"), "a join sends boards back to page 1");
    }

    @Test
    void nearPlayersAreSentTheirOwnProgressFarOnesNothing() {
        // One player stands by the board and one far off at x 300, who must get no map packets at
        // all.
        run("join Bob", "tp Bob 3 64 4", "join Carl", "tp Carl 300 64 0");
        int wolf = spawn("wolf 3 64 5");
        // Taming the wolf advances the first default quest to 1, which the expected render below
        // mirrors.
        run("interact Bob " + wolf, "tame " + wolf, "tick 60");
        ServerPlayer bob = host.player("Bob");
        int map = cell(3).getItem().get(DataComponents.MAP_ID).id();
        int[] values = new int[Quests.defaultQuests().size()];
        values[0] = 1;
        assertArrayEquals(slice(BoardRenderer.render(Quests.defaultQuests(), 0, PAGES, values), 3), lastPatch(bob, map));
        // The creative player's patch for the same map differs, so each player sees his own
        // progress.
        assertFalse(Arrays.equals(lastPatch(bob, map), lastPatch(host.player("Alice"), map)));
        assertTrue(host.player("Carl").connection.sent.stream().noneMatch(p -> p instanceof ClientboundMapItemDataPacket));
    }

    @Test
    void killsTamesBreedsAndMiningAdvanceQuests() throws Exception {
        run("join Bob", "tp Bob 3 64 4");
        // A zombie kill, a cow fed next to a spawned baby cow and one mined stone each add 1 to
        // their quest; nothing is tamed, so no taming quest appears.
        run("kill Bob " + spawn("zombie 3 64 6"));
        int cow = spawn("cow 3 64 6");
        run("interact Bob " + cow);
        spawn("cow 4 64 6 baby");
        String out = run("setblock 9 64 9 stone", "break Bob 9 64 9", "tick 10", "Bob /points progress");
        assertTrue(out.contains("[Bob] §6DOOD 5 ZOMBIES: §a1"), out);
        assertTrue(out.contains("[Bob] §6FOK 5 KOEIEN: §a1"));
        assertTrue(out.contains("[Bob] §6HAK 10000 STONE: §a1"));
        assertFalse(out.contains("TEM"));
    }

    @Test
    void finishedQuestSendsTitleFireworksAndACoin() {
        run("join Bob", "tp Bob 3 64 4");
        int ocelot = spawn("ocelot 3 64 6");
        // Taming an ocelot finishes its quest, which shows a title with set fade times, spawns a
        // firework for that player and pays one coin.
        String out = run("interact Bob " + ocelot, "tame " + ocelot, "Bob /points");
        assertTrue(out.contains("[Bob] title-times 10 80 20"), out);
        assertTrue(out.contains("[Bob] title Gefeliciteerd!"));
        assertTrue(out.contains("[Bob] subtitle Je hebt de achievement 'tem een ocelot' gehaald!"));
        assertTrue(out.contains("[Bob] entity-event") && out.contains("add-entity") && out.contains("firework_rocket"));
        assertTrue(out.contains("[Bob] §aYou have: 1 Points."));
    }

    @Test
    void survivalHitsOnBoardFramesAreCancelled() {
        // The survival hit is cancelled and the creative hit lands, removing one of the 14 frames.
        String out = run("join Bob", "attack Bob " + cell(7).getId(), "attack Alice " + cell(7).getId());
        assertTrue(out.contains(": geannuleerd") && out.contains(": raak"), out);
        assertEquals(13, frames().size());
    }
}

/*
 * Places the Quest Hub, note marks and coin marks from the creative tab and checks what follows.
 * It covers marks a survival player cannot break, marks dropped once their block is gone, the
 * built and protected hub, the portal that spends a coin on a timed loot show, and the holograms
 * shown to nearby players.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;

/** Jobs 13 to 16: marks, the Quest Hub, the portal coin game and holograms. */
class HubTest extends HostTest {
    /**
     * The note mark and portal of a hub placed on 0 63 -3, both two blocks south of it.
     */
    private static final String NOTE = "-3 63 -1", PORTAL = "0 63 -1";

    /** Alice (creative, facing north) places the hub on 0 63 -3 and leaves; Bob (survival) mines 500 coins. */
    private String hub() {
        // Breaking emerald ore pays 500, and the last step puts the survival player by the portal.
        return run("setblock 0 63 -3 stone", "join Alice creative", "give Alice tab 2", "use Alice 0 63 -3 up",
                "tp Alice 300 64 300", "join Bob", "setblock 5 63 5 emerald_ore", "break Bob 5 63 5", "tp Bob 0 63 -1");
    }

    @Test
    void markItemPlacesAMarkThatSurvivalCannotBreak() throws Exception {
        // Item 3 puts a note block on top of the clicked block, at 2 64 2, where the survival
        // break is refused.
        String out = run("setblock 2 63 2 stone", "join Alice creative", "join Bob", "give Bob tab 3", "use Bob 2 63 2 up",
                "break Bob 2 64 2");
        assertEquals("minecraft:note_block", host.level.getBlockState(new BlockPos(2, 64, 2)).toString());
        assertTrue(out.contains("[Bob] (action bar) §cDit kun je niet breken.") && out.contains("break 2 64 2: geannuleerd"), out);
        assertTrue(worldFile("knolpowerpoints_blocks.json").contains("\"note\": true"));
        out = run("break Alice 2 64 2");
        assertTrue(out.contains("break 2 64 2: gebroken"));
        // A creative break removes the block and its entry, leaving no positions in the file.
        assertFalse(worldFile("knolpowerpoints_blocks.json").contains("\"x\""));
    }

    @Test
    void marksWhoseBlockIsGoneAreDropped() throws Exception {
        // Item 4 adds a mark without a note; setting its block to air leaves the entry until a
        // later check drops it, within 100 ticks.
        run("setblock 2 63 2 stone", "join Alice creative", "give Alice tab 4", "use Alice 2 63 2 up", "setblock 2 64 2 air");
        assertTrue(worldFile("knolpowerpoints_blocks.json").contains("\"note\": false"));
        run("tick 100");
        assertFalse(worldFile("knolpowerpoints_blocks.json").contains("\"x\""));
    }

    @Test
    void hubIsBuiltTurnedProtectedMarkedAndGetsABoard() throws Exception {
        String out = hub();
        assertTrue(out.contains("[Alice] §aQuest Hub geplaatst."), out);
        assertEquals("minecraft:end_portal_frame[facing=south,eye=false]", host.level.getBlockState(new BlockPos(0, 63, -1)).toString());
        assertEquals("minecraft:note_block", host.level.getBlockState(new BlockPos(-3, 63, -1)).toString());
        assertEquals("minecraft:stone_bricks", host.level.getBlockState(new BlockPos(1, 66, -4)).toString());
        String marks = worldFile("knolpowerpoints_blocks.json");
        assertTrue(marks.contains("\"note\": true") && marks.contains("\"note\": false"));
        assertEquals(14, host.level.getEntities().stream().filter(e -> e instanceof ItemFrame).count());
        // Stone bricks built by the hub are protected; dirt put in afterwards is not.
        assertTrue(run("break Bob 1 66 -4").contains("geannuleerd"));
        run("setblock 1 65 -4 dirt");
        assertTrue(run("break Bob 1 65 -4").contains("gebroken"));
    }

    @Test
    void portalSpendsACoinAndDropsLootAtTick45() {
        hub();
        // Using the portal takes one coin at once: 500 becomes 499.
        String out = run("use Bob " + PORTAL + " up", "Bob /points");
        assertTrue(out.contains("[Bob] §aYou have: 499 Points."), out);
        // Through 42 ticks only the show runs; the loot drops on the next tick, as three entities
        // sent to the player.
        out = run("tick 42");
        assertTrue(out.contains("[sound] entity.firework_rocket.launch") && out.contains("[particle] flame"));
        assertFalse(out.contains("+ item #"));
        out = run("tick 1");
        assertTrue(out.contains("+ item #") && out.contains("[sound] entity.player.levelup"), out);
        assertTrue(out.contains("Kans om te vinden") && out.split("\\[Bob\\] add-entity").length == 4);
        // Eleven ticks later the loot is picked up and its entities removed, so no item is left in
        // the level.
        out = run("tick 11");
        assertTrue(out.contains("[Bob] picked up") && out.contains("[Bob] remove-entities"), out);
        assertTrue(host.level.getEntities().stream().noneMatch(e -> e instanceof ItemEntity));
    }

    @Test
    void portalRefusesWithoutCoins() {
        String out = run("setblock 0 63 -3 stone", "join Alice creative", "give Alice tab 2", "use Alice 0 63 -3 up",
                "join Carl", "use Carl " + PORTAL + " up", "tick 50");
        assertTrue(out.contains("[Carl] Je hebt geen KNOLPOWER coins meer!"), out);
        assertFalse(out.contains("+ item #"));
    }

    @Test
    void hologramsShowStatsAndTheBobbingPortalPanelWithinRange() {
        hub();
        String out = run("tick 10");
        assertTrue(out.contains("[Bob] entity-data") && out.contains("23=Statistieken Bob]"), out);
        assertTrue(out.contains("23=KNOLPOWER COINS\n500]") && out.contains("23=Achievements gehaald totaal: 0]"));
        assertTrue(out.contains("23=>> Klik om een KNOLPOWER coin te gebruiken <<"));
        assertTrue(out.contains("[Bob] teleport"));
        out = run("setblock 5 63 5 stone", "break Bob 5 63 5", "tick 10");
        // Mining one stone lifts the coin hologram from 500 to 501 within ten ticks.
        assertTrue(out.contains("23=KNOLPOWER COINS\n501]"), out);
        out = run("tp Bob 100 63 0", "tick 10");
        // Moving out of range sends that player six remove-entities messages.
        assertEquals(6, out.split("\\[Bob\\] remove-entities").length - 1, out);
    }
}

/*
 * Drives the mod's chat commands from player and console lines and checks their output: the
 * /points views, resetting quest progress with its coin refund, and the console-only /clear for
 * coins and achievements. Each run call returns only what its own lines printed, so checks never
 * see older output.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 5 to 7: /points, the progress resets and the owner's /clear. */
class CommandsTest extends HostTest {
    @Test
    void pointsCommands() {
        String out = run("join Alice", "join Bob", "setblock 1 64 0 stone", "break Bob 1 64 0",
                "Alice /points", "Alice /points Bob", "Alice /points players", "Alice /points help", "Alice /points shop");
        assertTrue(out.contains("[Alice] §aYou have: 0 Points."), out);
        assertTrue(out.contains("[Alice] §aBob has 1 Points."), out);
        assertTrue(out.contains("[Alice] §6Alice: §a0\n[Alice] §6Bob: §a1"));
        // Splitting into three parts means the help text was printed twice, once for help and once
        // for shop.
        assertTrue(out.split("\\+ /points players §aPoints of players online").length == 3);
        out = run("Alice /points progress", "Alice /points Zed", "/points");
        assertTrue(out.contains("[Alice] §cNog niets bijgehouden."), out);
        assertTrue(out.contains("[Alice] §cPlayer Zed not found."));
        assertTrue(out.contains("[console] §cThe console can't run the commands of the mod!"));
    }

    @Test
    void progressResetsTakeBackACoinPerFinishedQuest() {
        run("join Alice");
        // Killing a ghast finishes a quest and pays one coin, which the reset then takes back.
        run("kill Alice " + spawn("ghast 5 64 6"));
        String out = run("Alice /points", "/points clear Alice", "Alice /points", "Alice /points progress");
        assertTrue(out.contains("§aYou have: 1 Points."), out);
        assertTrue(out.contains("[console] §aVoortgang van Alice is gereset (1 punten van tasks afgetrokken)."));
        assertTrue(out.contains("§aYou have: 0 Points."));
        assertTrue(out.contains("[Alice] §cNog niets bijgehouden."), out);
        out = run("/clear progress Alice", "/clearprogress Alice", "/points clear Bob", "Alice /clearprogress Alice");
        // Both console aliases reset with 0 taken off, since the earlier reset already cleared the
        // finished quest; a player typing the alias gets the unknown-command reply.
        assertTrue(out.split("Voortgang van Alice is gereset \\(0").length == 3, out);
        assertTrue(out.contains("[console] §cSpeler Bob is niet online."));
        assertTrue(out.contains("[Alice] Unknown or incomplete command"));
    }

    @Test
    void ownerClearsCoinsAndAchievements() {
        String out = run("join Alice", "join Bob", "setblock 1 64 0 stone", "break Alice 1 64 0", "setblock 1 64 0 stone",
                "break Bob 1 64 0", "Alice /clear all coins", "Alice /clear Bob coins", "/clear Zed coins");
        // Players cannot use /clear at all; only the console can, and a name never seen in the
        // world is refused.
        assertTrue(out.contains("[Alice] Unknown or incomplete command: clear all coins"), out);
        assertTrue(out.contains("[Alice] Unknown or incomplete command: clear Bob coins"));
        assertTrue(out.contains("[console] §cSpeler Zed is nooit in deze wereld geweest."));
        out = run("/clear Bob coins", "/points players");
        assertTrue(out.contains("van Bob zijn gereset") && out.contains("§6Alice: §a1") && out.contains("§6Bob: §a0"), out);
        // The lower-case name still resets the player shown as Bob, so names are matched without
        // regard to case.
        out = run("/clear player Alice coins", "/clear all achievements", "/clear bob achievements", "/points players");
        assertTrue(out.contains("§6Alice: §a0") && out.contains("achievements en quest bord van iedereen in deze wereld"), out);
        assertTrue(out.contains("achievements en quest bord van Bob zijn gereset"));
    }
}

/*
 * Runs the plugin through a Bukkit host that reads command lines, and checks the saved config.yml
 * and the chat output. It covers message defaults written on enable, one zero entry per new
 * player, pay per mined material and the /points commands.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.bukkit.Launcher;

/** Jobs 18 to 21, through the stand-in Bukkit host. */
class PluginTest {
    @TempDir Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Launcher host;

    @BeforeEach
    void enable() throws Exception {
        host = new Launcher(new PrintStream(out, true, StandardCharsets.UTF_8));
        host.load(getClass().getClassLoader(), dir);
    }

    /**
     * Unlike the mod's tests, this returns everything printed since the host started, not just the
     * output of these lines.
     */
    private String run(String... lines) {
        for (String l : lines) host.line(l);
        return out.toString(StandardCharsets.UTF_8);
    }

    private String config() throws Exception {
        return Files.readString(dir.resolve("plugins/KnolpowerPoints/config.yml"));
    }

    @Test
    void enableSavesTheMessageDefaults() throws Exception {
        assertTrue(config().contains("PlayerPoints: '&aYou have: %Points% Points.'"));
        assertTrue(config().contains("PlayerSel: '&a%PlayerName% has %Points% Points.'"));
    }

    @Test
    void joinAddsANewPlayerAtZeroOnce() throws Exception {
        run("join Alice", "break Alice stone", "join Alice");
        // The second join keeps the 1 coin earned instead of resetting it to 0.
        assertTrue(config().contains("Alice: 1"), config());
    }

    @Test
    void blockBreaksPayByMaterial() throws Exception {
        run("join Alice", "break Alice stone", "break Alice gold_ore", "break Alice emerald_ore", "break Alice iron_ore");
        // Stone pays 1, so the three ores pay 550 between them.
        assertEquals(551, host.plugin.getConfig().getInt("Player.Alice"));
    }

    @Test
    void pointsCommands() {
        String o = run("join Alice", "join Bob", "break Bob diamond_ore", "Alice /points", "Alice /points help",
                "Alice /points shop", "Alice /points players", "/points");
        assertTrue(o.contains("[Alice] §aYou have: 0 Points."), o);
        // Three parts mean the help text appeared twice, once for help and once for shop.
        assertEquals(3, o.split("\\+ /points playername §aSee points of player\\)").length);
        // Diamond ore paid 100; this list shows names in green and points in grey.
        assertTrue(o.contains("[Alice] §aAlice: §70\n[Alice] §aBob: §7100"));
        assertTrue(o.contains("[console] §cThe console can't run the commands of the plugin!"));
    }
}

/*
 * Checks the coin ledger: a player's coins and UUID are written on join, mining pays per block
 * type, and the ledger survives a server stop followed by a new server on the same folder.
 */
package me.allavan.pointgame;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import standin.neoforge.Launcher;

/** Jobs 2 to 4: world data, join, mining coins. */
class CoinsTest extends HostTest {
    @Test
    void worldDataIsSavedAtStopAndLoadedAtStart() throws Exception {
        run("join Alice", "setblock 1 64 0 diamond_ore", "break Alice 1 64 0");
        host.stop();
        // A second host on the same folder must read the file the stopped one saved.
        Launcher again = new Launcher(dir, new PrintStream(new ByteArrayOutputStream()));
        assertTrue(again.server.getPlayerList().getPlayers().isEmpty());
        host = again;
        host.line("join Alice");
        // A returning player gets no chat on join.
        assertTrue(host.player("Alice").chat.isEmpty());
        host.line("Alice /points");
        assertTrue(host.player("Alice").chat.contains("§aYou have: 100 Points."));
    }

    @Test
    void joinAddsZeroCoinsAndTheUuid() throws Exception {
        run("join Alice");
        String data = worldFile("knolpowerpoints.json");
        assertTrue(data.contains("\"Alice\": 0"));
        assertTrue(data.contains("\"Alice\": \"" + host.player("Alice").getUUID() + "\""));
    }

    @Test
    void miningPaysByTheTableAndOtherBlocksPayNothing() {
        String out = run("join Alice", "setblock 1 64 0 stone", "setblock 2 64 0 diamond_ore", "setblock 3 64 0 dirt",
                "break Alice 1 64 0", "break Alice 2 64 0", "break Alice 3 64 0", "Alice /points");
        // Stone pays 1, diamond ore 100 and dirt nothing: 1 + 100 + 0 = 101.
        assertTrue(out.contains("[Alice] §aYou have: 101 Points."), out);
        assertFalse(out.contains("geannuleerd"));
    }
}

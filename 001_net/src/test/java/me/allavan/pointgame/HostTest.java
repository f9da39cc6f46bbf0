package me.allavan.pointgame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import me.allavan.pointgame.neo.KnolNeo;
import net.minecraft.world.entity.decoration.ItemFrame;
import standin.neoforge.Launcher;

/** Starts the mod once per process, as the game does, and a fresh server on the stand-in host per test. */
abstract class HostTest {
    static final Path GAME;

    static {
        try {
            GAME = Files.createTempDirectory("knolgame");
            Launcher.loadMod(KnolNeo.class, GAME);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @TempDir Path dir;
    Launcher host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws IOException {
        host = new Launcher(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Runs the lines and returns what was printed meanwhile. */
    String run(String... lines) {
        int from = out.toString(StandardCharsets.UTF_8).length();
        for (String l : lines) host.line(l);
        return out.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** Spawns "TYPE X Y Z [baby]" and returns the entity id. */
    int spawn(String what) {
        host.line("spawn " + what);
        var all = host.level.getEntities();
        return all.get(all.size() - 1).getId();
    }

    /** A stone wall at x 0..5, y 63..65, z 0, and creative Alice's board on its south face. */
    void wallWithBoard() {
        for (int x = 0; x < 6; x++) for (int y = 63; y < 66; y++) host.line("setblock " + x + " " + y + " 0 stone");
        run("join Alice creative", "give Alice tab 1", "use Alice 0 64 0 south");
    }

    List<ItemFrame> frames() {
        return host.level.getEntities().stream().filter(e -> e instanceof ItemFrame && !e.isRemoved()).map(e -> (ItemFrame) e).toList();
    }

    String worldFile(String name) throws IOException {
        return Files.readString(dir.resolve("world/knolpowerpoints").resolve(name));
    }
}

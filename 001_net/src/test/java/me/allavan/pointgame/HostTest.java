package me.allavan.pointgame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import me.allavan.pointgame.neo.KnolNeo;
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

    String worldFile(String name) throws IOException {
        return Files.readString(dir.resolve("world/knolpowerpoints").resolve(name));
    }
}

// Stand-in for NeoForge's FMLPaths: the game folder and the config folder below it, chosen by the host.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR("."), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) { this.relative = relative; }

    /** Sets every path below the game folder and creates the folders. */
    public static void setup(Path gameDir) {
        for (FMLPaths p : values()) {
            p.path = gameDir.resolve(p.relative).toAbsolutePath().normalize();
            try { Files.createDirectories(p.path); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }

    public Path get() { return path; }
}

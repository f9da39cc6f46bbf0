/*
 * Supplies a config directory through a lambda that implements getConfigDir, repeating the
 * reflective lookup on every call.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public interface FabricLoader {
    static FabricLoader getInstance() {
        // Resolve NeoForge's config directory reflectively, falling back to ./config
        return () -> {
            try {
                Object path = Class.forName("net.neoforged.fml.loading.FMLPaths")
                    .getField("CONFIGDIR").get(null);
                return (Path) path.getClass().getMethod("get").invoke(path);
            } catch (Throwable throwable) {
                // Any failure, including a missing class or a non-Path result, lands here.
                return Paths.get("config").toAbsolutePath();
            }
        };
    }

    Path getConfigDir();
}

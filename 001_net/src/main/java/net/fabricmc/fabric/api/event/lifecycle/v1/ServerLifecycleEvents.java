/*
 * Two static, final listener registries that mod code registers callbacks on; each callback is
 * handed the running MinecraftServer, so listeners need not hold the server themselves.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * SERVER_STARTING and SERVER_STOPPING listeners run on NeoForge's ServerStartingEvent and
 * ServerStoppingEvent.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}

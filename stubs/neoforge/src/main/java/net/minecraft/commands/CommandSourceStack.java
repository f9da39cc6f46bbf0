// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console when null),
// the console with owner rights, a player with none; feedback goes to the player's chat or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }

    public boolean hasPermission(int level) {
        return (player == null ? Commands.LEVEL_OWNERS : 0) >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }

    public void sendFailure(Component message) { tell(message); }

    private void tell(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else server.log("[console] " + message.getString());
    }
}

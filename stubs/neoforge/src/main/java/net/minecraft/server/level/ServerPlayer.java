// Stand-in for Minecraft's ServerPlayer: a connected player; chat and packets go through its connection.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    /** Everything this player was sent in chat or the action bar, in order. */
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        connection = new ServerGamePacketListenerImpl(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        chat.add(message.getString());
        level().getServer().log("[" + getName().getString() + "] " + (overlay ? "(action bar) " : "") + message.getString());
    }

    public NameAndId nameAndId() { return new NameAndId(getUUID(), getName().getString()); }

    /** A player that left is removed from the level. */
    public boolean hasDisconnected() { return isRemoved(); }
}

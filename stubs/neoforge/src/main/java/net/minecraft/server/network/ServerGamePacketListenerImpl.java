// Stand-in for Minecraft's ServerGamePacketListenerImpl: keeps and prints the packets a player is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    public final List<Packet> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public void send(Packet packet) {
        // Packets are kept and printed here; Minecraft writes them to the player's network
        // connection.
        sent.add(packet);
        player.level().getServer().log("[" + player.getName().getString() + "] " + packet);
    }
}

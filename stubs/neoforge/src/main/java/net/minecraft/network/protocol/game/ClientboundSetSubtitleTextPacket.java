// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/**
 * The game's record keeps the default record toString.
 */
public record ClientboundSetSubtitleTextPacket(Component text) implements Packet {
    @Override public String toString() { return "subtitle " + text.getString(); }
}

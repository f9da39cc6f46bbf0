// Stand-in for Minecraft's ClientboundTeleportEntityPacket.
package net.minecraft.network.protocol.game;

import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.PositionMoveRotation;

public record ClientboundTeleportEntityPacket(int id, PositionMoveRotation change, Set<?> relatives, boolean onGround) implements Packet {
    /**
     * Prints id and position only; the game's record prints every field.
     */
    @Override public String toString() {
        return String.format("teleport %d %.2f %.2f %.2f", id, change.position().x, change.position().y, change.position().z);
    }
}

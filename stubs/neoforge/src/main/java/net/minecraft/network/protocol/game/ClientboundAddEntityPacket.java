// Stand-in for Minecraft's ClientboundAddEntityPacket: a client-side entity appears.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public record ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
        EntityType<?> type, int data, Vec3 delta, double headYaw) implements Packet {
    @Override public String toString() {
        return String.format("add-entity %d %s at %.2f %.2f %.2f", id, BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath(), x, y, z);
    }
}

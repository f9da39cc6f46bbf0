// Stand-in for Minecraft's ClientboundEntityEventPacket: an entity event id (17: a rocket explodes).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundEntityEventPacket(int id, byte event) implements Packet {
    public ClientboundEntityEventPacket(Entity entity, byte event) { this(entity.getId(), event); }

    @Override public String toString() { return "entity-event " + id + " " + event; }
}

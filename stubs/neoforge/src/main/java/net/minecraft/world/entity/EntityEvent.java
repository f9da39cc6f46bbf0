// Stand-in for Minecraft's EntityEvent: the ids of entity events sent to clients.
package net.minecraft.world.entity;

public final class EntityEvent {
    public static final byte FIREWORKS_EXPLODE = 17;
}

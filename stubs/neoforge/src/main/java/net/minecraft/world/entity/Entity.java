// Stand-in for Minecraft's Entity: id, UUID, type, position, tags, synced data and removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private Vec3 delta = Vec3.ZERO;
    private boolean removed, invulnerable;
    private final Set<String> tags = new HashSet<>();
    protected final SynchedEntityData entityData = new SynchedEntityData();

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Gives the type's registry path, such as pig; Minecraft returns the custom name or the
     * translated type name.
     */
    public Component getName() { return Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath()); }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public BlockPos blockPosition() { return new BlockPos(getBlockX(), getBlockY(), getBlockZ()); }
    /**
     * Every entity gets a 0.6 by 1.8 box here; Minecraft sizes the box from the entity type's
     * dimensions.
     */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }
    /**
     * Always north here; Minecraft derives the facing from the entity's yaw.
     */
    public Direction getDirection() { return Direction.NORTH; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public void setDeltaMovement(double dx, double dy, double dz) { delta = new Vec3(dx, dy, dz); }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }

    public SynchedEntityData getEntityData() { return entityData; }

    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }

    /** Called once a tick while the entity is in a level. */
    public void tick() {}

    @Override public String toString() { return getName().getString() + " #" + id; }
}

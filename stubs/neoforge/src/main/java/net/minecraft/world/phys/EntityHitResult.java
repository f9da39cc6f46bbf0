// Stand-in for Minecraft's EntityHitResult: the entity and the point hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity, Vec3 location) {}

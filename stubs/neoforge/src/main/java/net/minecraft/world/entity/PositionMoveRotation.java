// Stand-in for Minecraft's PositionMoveRotation: position, movement and rotation in a teleport.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {}

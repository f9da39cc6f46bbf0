// Stand-in for Minecraft's particle options: a particle type by id.
package net.minecraft.core.particles;

public record ParticleOptions(String id) {}

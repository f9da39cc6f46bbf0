// Stand-in for Minecraft's ParticleTypes: the particles the project sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions FLAME = new ParticleOptions("flame");

    private ParticleTypes() {}
}

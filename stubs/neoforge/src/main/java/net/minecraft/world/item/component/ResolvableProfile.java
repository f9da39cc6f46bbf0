// Stand-in for Minecraft's ResolvableProfile: a player head's profile, here by name only.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

public record ResolvableProfile(String name) {
    public static final Codec<ResolvableProfile> CODEC = new Codec<>() {};

    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(name); }
}

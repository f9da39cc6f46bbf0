// Stand-in for Minecraft's ResolvableProfile: a player head's profile, by name or resolved with its GameProfile.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

public record ResolvableProfile(String name, GameProfile profile) {
    public static final Codec<ResolvableProfile> CODEC = new Codec<>() {};

    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(name, null); }

    public static ResolvableProfile createResolved(GameProfile profile) { return new ResolvableProfile(profile.name(), profile); }
}

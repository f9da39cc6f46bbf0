// Stand-in for Minecraft's SoundEvents: the sounds the project plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = new SoundEvent("entity.firework_rocket.launch");
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("entity.player.levelup");

    private SoundEvents() {}
}

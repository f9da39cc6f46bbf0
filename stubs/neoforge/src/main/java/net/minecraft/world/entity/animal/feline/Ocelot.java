// Stand-in for Minecraft's Ocelot: it trusts a player instead of being tamed (isTrusting is private).
package net.minecraft.world.entity.animal.feline;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Ocelot extends Animal {
    private boolean trusting;

    public Ocelot(EntityType<?> type, Level level) { super(type, level); }

    private boolean isTrusting() { return trusting; }
    public void setTrusting(boolean trusting) { this.trusting = trusting; }
}

// Stand-in for Minecraft's AbstractHorse (horse, donkey, mule).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Animal {
    private boolean tamed;

    public AbstractHorse(EntityType<?> type, Level level) { super(type, level); }

    public boolean isTamed() { return tamed; }
    public void setTamed(boolean tamed) { this.tamed = tamed; }
}

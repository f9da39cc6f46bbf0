// Stand-in for Minecraft's FireworkRocketEntity; its item is synced data.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.FIREWORK_ROCKET, level);
        // Unlike the game, sets no lifetime or starting motion.
        setPos(x, y, z);
        entityData.define(8, ItemStack.EMPTY);
        entityData.set(8, item.copy());
    }
}

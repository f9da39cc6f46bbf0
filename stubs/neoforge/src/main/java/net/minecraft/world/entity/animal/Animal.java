// Stand-in for Minecraft's Animal: age below zero is a baby, growing one per tick.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Animal extends LivingEntity {
    public static final int BABY_AGE = -24000;
    private int age;

    public Animal(EntityType<?> type, Level level) { super(type, level); }

    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }

    @Override public void tick() { if (age < 0) age++; }
}

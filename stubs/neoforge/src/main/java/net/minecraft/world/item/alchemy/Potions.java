// Stand-in for Minecraft's Potions: the potions the project names.
package net.minecraft.world.item.alchemy;

public final class Potions {
    public static final Potion LUCK = new Potion("luck");
    public static final Potion STRENGTH = new Potion("strength");
    public static final Potion POISON = new Potion("poison");
    public static final Potion INVISIBILITY = new Potion("invisibility");

    private Potions() {}
}

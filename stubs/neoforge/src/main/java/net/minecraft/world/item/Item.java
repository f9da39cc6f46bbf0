// Stand-in for Minecraft's Item: an item kind with its stack size.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final int maxStackSize;

    public Item(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }
}

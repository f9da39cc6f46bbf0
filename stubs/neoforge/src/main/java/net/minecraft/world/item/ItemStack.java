// Stand-in for Minecraft's ItemStack: an item, a count and its components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public Item getItem() { return item; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return count <= 0 || item == Items.AIR; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }

    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /**
     * Gives null for a component never set, whereas the game falls back to the item's default
     * components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.components.putAll(components);
        return c;
    }

    @Override public String toString() { return count + " " + item + (components.isEmpty() ? "" : " " + components); }
}

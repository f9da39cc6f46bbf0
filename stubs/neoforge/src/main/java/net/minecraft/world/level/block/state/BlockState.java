// Stand-in for Minecraft's BlockState: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block == Blocks.AIR; }

    /** Full solid blocks hold an item frame on every face. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) { return block.isSolid(); }

    /**
     * Gives null for a property the block lacks, whereas the game throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) { return (T) values.get(p); }

    /**
     * Adds any property or value unchecked and returns a new object, whereas the game throws on an
     * unknown property and returns its shared state.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    /** Turns every horizontal direction value. */
    public BlockState rotate(Rotation rotation) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.replaceAll((p, v) -> v instanceof Direction d ? rotation.rotate(d) : v);
        return new BlockState(block, copy);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override public int hashCode() { return Objects.hash(block, values); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(BuiltInRegistries.BLOCK.getKey(block).toString());
        if (!values.isEmpty()) {
            StringBuilder props = new StringBuilder();
            values.forEach((p, v) -> props.append(props.length() > 0 ? "," : "").append(p.getName()).append('=').append(Property.valueName(v)));
            sb.append('[').append(props).append(']');
        }
        return sb.toString();
    }
}

// Stand-in for Minecraft's Block: its properties and whether it is a full solid block.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final boolean solid;
    private final StateDefinition definition;
    private final BlockState defaultState;

    /**
     * The default state takes each property's first value, whereas game blocks choose their own
     * default state.
     */
    public Block(boolean solid, List<Property<?>> properties) {
        this.solid = solid;
        definition = new StateDefinition(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        defaultState = new BlockState(this, values);
    }

    public boolean isSolid() { return solid; }
    public BlockState defaultBlockState() { return defaultState; }
    public StateDefinition getStateDefinition() { return definition; }

    @Override public String toString() { return BuiltInRegistries.BLOCK.getKey(this).toString(); }
}

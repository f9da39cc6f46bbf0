// Stand-in for Minecraft's StateDefinition: the properties of a block by name.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public record StateDefinition(List<Property<?>> properties) {
    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }
}

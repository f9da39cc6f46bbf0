// Stand-in for Minecraft's block state Property: a name and its allowed values, parsed by their names.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }

    public static String valueName(Object v) { return v.toString().toLowerCase(Locale.ROOT); }

    public Optional<T> getValue(String text) {
        for (T v : values) if (valueName(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }
}

// Stand-in for Minecraft's DefaultedRegistry: an unknown id gives the default value.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public class DefaultedRegistry<T> extends Registry<T> {
    private final Identifier defaultId;

    public DefaultedRegistry(String defaultId) { this.defaultId = Identifier.parse(defaultId); }

    @Override public Identifier getKey(T value) {
        Identifier id = super.getKey(value);
        return id != null ? id : defaultId;
    }

    @Override public T getValue(Identifier id) {
        T value = super.getValue(id);
        return value != null ? value : super.getValue(defaultId);
    }
}

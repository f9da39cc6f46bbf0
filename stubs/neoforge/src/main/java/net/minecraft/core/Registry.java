// Stand-in for Minecraft's registries: values by id, ids by value, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        registry.put(key.identifier(), value);
        return value;
    }

    /**
     * A duplicate id or value simply overwrites here, where Minecraft's registries reject
     * duplicates and refuse writes once frozen.
     */
    public <V extends T> V put(Identifier id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return ids.get(value); }

    public T getValue(Identifier id) { return byId.get(id); }

    public T getOrThrow(ResourceKey<T> key) {
        T value = byId.get(key.identifier());
        if (value == null) throw new IllegalStateException("Missing key in registry: " + key);
        return value;
    }

    public List<T> values() { return new ArrayList<>(byId.values()); }
}

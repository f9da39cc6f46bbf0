// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, their defaults and what changed.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
    public record DataValue<T>(int id, T value) {
        @Override public String toString() { return id + "=" + value; }
    }

    private final Map<Integer, Object> defaults = new TreeMap<>(), values = new TreeMap<>();
    private final Map<Integer, Boolean> dirty = new TreeMap<>();

    public void define(int id, Object value) { defaults.put(id, value); values.put(id, value); }

    public void set(int id, Object value) {
        if (!Objects.equals(values.put(id, value), value)) dirty.put(id, true);
    }

    /** Null when every value is still its default. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (var e : values.entrySet())
            if (!Objects.equals(defaults.get(e.getKey()), e.getValue())) out.add(new DataValue<>(e.getKey(), e.getValue()));
        return out.isEmpty() ? null : out;
    }

    /** The values changed since the last call, or null. */
    public List<DataValue<?>> packDirty() {
        if (dirty.isEmpty()) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (int id : dirty.keySet()) out.add(new DataValue<>(id, values.get(id)));
        dirty.clear();
        return out;
    }
}

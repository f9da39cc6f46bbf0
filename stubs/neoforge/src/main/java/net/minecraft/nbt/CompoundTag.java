// Stand-in for Minecraft's CompoundTag: named values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public boolean contains(String key) { return values.containsKey(key); }

    public String getStringOr(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        t.values.putAll(values);
        return t;
    }

    /**
     * Prints the map form, such as {key=true}, not the SNBT text that Minecraft's CompoundTag
     * gives.
     */
    @Override public String toString() { return values.toString(); }
}

// Stand-in for Bukkit's FileConfiguration: dotted paths over nested maps, with defaults, saved and
// loaded as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    public class Options {
        public Options copyDefaults(boolean value) { copyDefaults = value; return this; }
    }

    private Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults;
    private boolean copyDefaults;

    /** A fresh configuration that keeps the defaults and options of the one before, if any. */
    public FileConfiguration(FileConfiguration before) {
        defaults = before == null ? new LinkedHashMap<>() : before.defaults;
        copyDefaults = before != null && before.copyDefaults;
    }

    public Options options() { return new Options(); }

    public void addDefault(String path, Object value) { put(defaults, path, value); }

    public boolean contains(String path) { return get(path) != null; }

    public void set(String path, Object value) { put(values, path, value); }

    public Object get(String path) {
        Object v = find(values, path);
        return v != null ? v : find(defaults, path);
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    /**
     * A stored value that is not a number gives 0 here, where Bukkit falls back to the default's
     * number.
     */
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    public void save(File file) {
        if (copyDefaults) merge(defaults, values);
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) { new Yaml(o).dump(values, w); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    @SuppressWarnings("unchecked")
    public void load(File file) {
        values = new LinkedHashMap<>();
        // A missing file leaves the configuration empty here, where Bukkit's load throws
        // FileNotFoundException; a YAML top level that is not a map is likewise ignored instead of
        // rejected.
        if (!file.exists()) return;
        try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object loaded = new Yaml().load(r);
            if (loaded instanceof Map<?, ?> m) values = (Map<String, Object>) m;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> root, String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> m)) return null;
            node = ((Map<String, Object>) m).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> root, String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) { next = new LinkedHashMap<String, Object>(); node.put(keys[i], next); }
            node = (Map<String, Object>) next;
        }
        node.put(keys[keys.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> from, Map<String, Object> into) {
        for (var e : from.entrySet()) {
            Object have = into.get(e.getKey());
            if (have == null) into.put(e.getKey(), e.getValue() instanceof Map ? new LinkedHashMap<>((Map<String, Object>) e.getValue()) : e.getValue());
            else if (have instanceof Map && e.getValue() instanceof Map) merge((Map<String, Object>) e.getValue(), (Map<String, Object>) have);
        }
    }
}

// Stand-in for the Bukkit API: a plugin's config, values on dotted paths such as
// players.kills.Alice, kept in a YAML file as nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    // When on, each default that has no value is written out at the next save
    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public int getInt(String path) {
        return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List) {
            for (Object o : (List<?>) get(path)) {
                list.add(String.valueOf(o));
            }
        }
        return list;
    }

    public void set(String path, Object value) {
        // A null value is stored and later saved as null, where Bukkit's set removes the path.
        values.put(path, value);
    }

    public void load(File file) throws IOException {
        // A missing file is skipped and the config keeps what it held, where Bukkit's load throws
        // FileNotFoundException.
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Object root = new Yaml().load(in);
                if (root instanceof Map) {
                    read("", (Map<?, ?>) root);
                }
            }
        }
    }

    private void read(String prefix, Map<?, ?> section) {
        for (Map.Entry<?, ?> e : section.entrySet()) {
            if (e.getValue() instanceof Map) {
                read(prefix + e.getKey() + ".", (Map<?, ?>) e.getValue());
            } else {
                values.put(prefix + e.getKey(), e.getValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        Map<String, Object> root = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Map<String, Object> section = root;
            String[] keys = e.getKey().split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
            }
            section.put(keys[keys.length - 1], e.getValue());
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(root, out);
        }
    }
}

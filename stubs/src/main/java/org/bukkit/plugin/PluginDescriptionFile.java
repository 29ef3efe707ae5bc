// Stand-in for the Bukkit API: what a plugin's plugin.yml says of it.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    /**
     * Reads only author, giving the text null if it is absent; Bukkit also reads authors and gives
     * an empty list.
     */
    public List<String> getAuthors() {
        return List.of(String.valueOf(yml.get("author")));
    }
}

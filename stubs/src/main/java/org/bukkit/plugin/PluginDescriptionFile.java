// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** The contents of plugin.yml: name, main class, version, api-version and the commands. */
public final class PluginDescriptionFile {
    private final String name, main, version, apiVersion;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        if (!(loaded instanceof Map<?, ?> map)) throw new IllegalArgumentException("plugin.yml is not a map");
        // Missing entries throw IllegalArgumentException in this stub, which only checks that they
        // are present; Bukkit throws InvalidDescriptionException and also rejects names with
        // invalid characters and main classes in the org.bukkit namespace.
        name = required(map, "name");
        main = required(map, "main");
        version = required(map, "version");
        apiVersion = map.get("api-version") == null ? null : map.get("api-version").toString();
        if (map.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet()) {
                Map<String, Object> body = e.getValue() instanceof Map<?, ?> m ? (Map<String, Object>) m : new LinkedHashMap<>();
                commands.put(e.getKey().toString(), body);
            }
        }
    }

    private static String required(Map<?, ?> map, String key) {
        Object v = map.get(key);
        if (v == null) throw new IllegalArgumentException("plugin.yml has no " + key);
        return v.toString();
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    /** Command name to its plugin.yml entries (usage, aliases, permission, ...). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.standin.ServerState;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Loads the plug-in whose plugin.yml is on the context class path, and switches plug-ins on and off. */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /**
     * Reads plugin.yml, creates the main class with data folder pluginsDir/name, registers its commands (name,
     * usage, aliases, permission) and permissions (default, children), then calls onLoad.
     */
    public static JavaPlugin loadPlugin(File pluginsDir) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        byte[] yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the class path");
            yml = in.readAllBytes();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(new ByteArrayInputStream(yml));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException ex) {
            throw new IllegalStateException("Cannot create the main class " + description.getMain(), ex);
        }
        plugin.init(description, new File(pluginsDir, description.getName()));
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            Map<String, Object> body = e.getValue();
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            if (body.get("usage") != null) command.setUsage(body.get("usage").toString());
            if (body.get("permission") != null) command.setPermission(body.get("permission").toString());
            Object aliases = body.get("aliases");
            command.setAliases(aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList()
                    : aliases == null ? List.of() : List.of(aliases.toString()));
            ServerState.registerCommand(command);
        }
        Map<?, ?> raw = new Yaml(new SafeConstructor(new LoaderOptions())).load(new ByteArrayInputStream(yml));
        if (raw.get("permissions") instanceof Map<?, ?> perms) {
            for (Map.Entry<?, ?> e : perms.entrySet()) {
                ServerState.registerPermission(e.getKey().toString(), e.getValue() instanceof Map<?, ?> m ? m : Map.of());
            }
        }
        ServerState.plugins.add(plugin);
        plugin.onLoad();
        return plugin;
    }

    /** Marks the plug-in enabled and calls onEnable (exceptions pass to the caller). */
    public static void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    /** Marks the plug-in disabled and calls onDisable (exceptions pass to the caller). */
    public static void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
    }
}

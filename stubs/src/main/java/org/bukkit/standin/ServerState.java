// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The state of the one stand-in server, shared by Bukkit, the API classes and Host. */
public final class ServerState {
    private record Permission(String defaultValue, Map<String, Boolean> children) {
    }

    public static volatile Thread mainThread = Thread.currentThread();
    public static final Map<String, World> worlds = new ConcurrentHashMap<>();
    public static final List<Player> online = new CopyOnWriteArrayList<>();
    /** Entities other than players, in spawn order. */
    public static final List<Entity> entities = new CopyOnWriteArrayList<>();
    public static final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    public static final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    /** Lower-case labels (names, aliases, "plugin:name") to commands. */
    public static final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    public static final Map<NamespacedKey, Recipe> recipes = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Permission> permissions = new ConcurrentHashMap<>();
    public static volatile PluginManager pluginManager = new PluginManager();
    public static volatile BukkitScheduler scheduler = new BukkitScheduler();
    public static volatile ScoreboardManager scoreboardManager = new ScoreboardManager();
    public static volatile ConsoleCommandSender console = new ConsoleCommandSender();

    private ServerState() {
    }

    /** Forgets everything; the calling thread becomes the main thread. */
    public static void reset() {
        mainThread = Thread.currentThread();
        worlds.clear();
        online.clear();
        entities.clear();
        ops.clear();
        plugins.clear();
        commands.clear();
        recipes.clear();
        permissions.clear();
        pluginManager = new PluginManager();
        scheduler = new BukkitScheduler();
        scoreboardManager = new ScoreboardManager();
        console = new ConsoleCommandSender();
    }

    /**
     * Registers the command under its name, "plugin:name" and its aliases; a label already taken stays with its owner
     * unless that owner is disabled (a plug-in loaded again after a stop, as on a server restart, takes it over).
     */
    public static void registerCommand(PluginCommand command) {
        String prefix = command.getPlugin().getName().toLowerCase(Locale.ROOT) + ":";
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, command.getName());
        for (String label : labels) {
            String l = label.toLowerCase(Locale.ROOT);
            for (String key : List.of(l, prefix + l)) {
                commands.compute(key, (k, held) -> held == null || !held.getPlugin().isEnabled() ? command : held);
            }
        }
    }

    /** Declares a permission from its plugin.yml entry: default (true, false, op, not op; op when absent) and children. */
    public static void registerPermission(String name, Map<?, ?> body) {
        Object def = body.get("default");
        String d = def == null ? "op" : def.toString().toLowerCase(Locale.ROOT).trim();
        d = switch (d) {
            case "true", "false", "op" -> d;
            case "not op", "!op", "notop" -> "not op";
            default -> throw new IllegalArgumentException("Unknown default '" + def + "' of permission " + name);
        };
        Map<String, Boolean> children = new LinkedHashMap<>();
        if (body.get("children") instanceof Map<?, ?> m) {
            m.forEach((k, v) -> children.put(k.toString().toLowerCase(Locale.ROOT), !Boolean.FALSE.equals(v)));
        } else if (body.get("children") instanceof List<?> l) {
            l.forEach(k -> children.put(k.toString().toLowerCase(Locale.ROOT), true));
        }
        permissions.put(name.toLowerCase(Locale.ROOT), new Permission(d, children));
    }

    /**
     * Without permission plug-ins a sender holds the declared permissions whose default applies to it (true, op for
     * ops, not op for others) and their children; a declared permission it does not hold is false, an undeclared
     * one belongs to ops only.
     */
    public static boolean hasPermission(boolean op, String name) {
        String perm = name.toLowerCase(Locale.ROOT);
        Map<String, Boolean> granted = new HashMap<>();
        for (Map.Entry<String, Permission> e : permissions.entrySet()) {
            if (applies(e.getValue().defaultValue(), op)) grant(e.getKey(), true, granted);
        }
        Boolean value = granted.get(perm);
        if (value != null) return value;
        return !permissions.containsKey(perm) && op;
    }

    private static boolean applies(String def, boolean op) {
        return def.equals("true") || def.equals("op") && op || def.equals("not op") && !op;
    }

    private static void grant(String name, boolean value, Map<String, Boolean> granted) {
        if (granted.containsKey(name)) return;
        granted.put(name, value);
        Permission p = permissions.get(name);
        if (p != null) p.children().forEach((child, v) -> grant(child, value ? v : !v, granted));
    }
}

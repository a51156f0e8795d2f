// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Dispenser;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.standin.ServerState;

/** Static access to the (stand-in) server. */
public final class Bukkit {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private Bukkit() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static PluginManager getPluginManager() {
        return ServerState.pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return ServerState.scheduler;
    }

    public static ScoreboardManager getScoreboardManager() {
        return ServerState.scoreboardManager;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return ServerState.console;
    }

    public static boolean isPrimaryThread() {
        return Thread.currentThread() == ServerState.mainThread;
    }

    /** The loaded world of that name, or null. */
    public static World getWorld(String name) {
        return ServerState.worlds.get(name);
    }

    /** A snapshot of the players online. */
    public static Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(ServerState.online));
    }

    public static Player getPlayer(UUID id) {
        for (Player p : ServerState.online) {
            if (p.getUniqueId().equals(id)) return p;
        }
        return null;
    }

    /** The online player with exactly this name, ignoring case, or null. */
    public static Player getPlayerExact(String name) {
        for (Player p : ServerState.online) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The exact match, else the online player whose name starts with the text (ignoring case) and is shortest. */
    public static Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String lower = name.toLowerCase(Locale.ROOT);
        Player best = null;
        for (Player p : ServerState.online) {
            if (p.getName().toLowerCase(Locale.ROOT).startsWith(lower) && (best == null || p.getName().length() < best.getName().length())) {
                best = p;
            }
        }
        return best;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    /** Default block data of the material: Door for doors, Dispenser (directional) for a dispenser, plain otherwise. */
    public static BlockData createBlockData(Material material) {
        if (material.name().endsWith("_DOOR")) return new Door(material);
        if (material == Material.DISPENSER) return new Dispenser(material);
        return new BlockData(material);
    }

    /** Registers a shaped or shapeless recipe; false when its key is already taken. */
    public static boolean addRecipe(Recipe recipe) {
        NamespacedKey key = recipe instanceof ShapedRecipe s ? s.getKey() : recipe instanceof ShapelessRecipe s ? s.getKey() : null;
        if (key == null) return false;
        synchronized (ServerState.recipes) {
            if (ServerState.recipes.containsKey(key)) return false;
            ServerState.recipes.put(key, recipe);
            return true;
        }
    }

    public static Recipe getRecipe(NamespacedKey key) {
        return ServerState.recipes.get(key);
    }

    /** The registered recipes in registration order (a snapshot). */
    public static Iterator<Recipe> recipeIterator() {
        synchronized (ServerState.recipes) {
            return new ArrayList<>(ServerState.recipes.values()).iterator();
        }
    }

    /** Runs a command line (without "/"); false when no such command exists. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = ServerState.commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs the plug-in on the stand-in: world "world" (stone floor at y=63), plug-in from ./plugins, operator
 * "Steve" at 0,64,0. Each input line is Steve's chat ("/..." a command), followed by 20 ticks; then the new
 * messages Steve got are printed without colours, and "[screen] title" when a new screen opened for him. At the
 * end the plug-in is disabled and Steve's items are printed as "[held] ..." lines.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Host.reset();
        World world = Host.createWorld("world");
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) world.getBlockAt(x, 63, z).setType(Material.STONE);
        }
        JavaPlugin plugin = Host.loadPlugin(new File("plugins"));
        Host.enable(plugin);
        Player steve = Host.join("Steve", "en_us", true, new Location(world, 0.5, 64, 0.5));
        int seen = print(out, steve, 0);
        InventoryView screen = steve.getOpenInventory();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            Host.chat(steve, line);
            Host.tick(20);
            seen = print(out, steve, seen);
            InventoryView now = steve.getOpenInventory();
            if (now != null && now != screen) out.println("[screen] " + ChatColor.stripColor(now.getTitle()));
            screen = now;
        }

        Host.disable(plugin);
        print(out, steve, seen);
        for (ItemStack item : steve.getInventory().getContents()) {
            if (item == null) continue;
            String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
                    ? " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\"" : "";
            out.println("[held] " + item.getType() + " x" + item.getAmount() + name);
        }
    }

    private static int print(PrintStream out, Player player, int from) {
        List<String> messages = player.getReceivedMessages();
        synchronized (messages) {
            for (int i = from; i < messages.size(); i++) out.println(ChatColor.stripColor(messages.get(i)));
            return messages.size();
        }
    }
}

package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import ru.TelneNia.rP_Sensor.gui.GuiItems;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

/**
 * Starts the server stand-in with a world "world" (stone floor at y=63), loads RP_Sensor from its
 * plugin.yml as a server does, enables it and joins the English player Alice at 0.5, 64, 0.5.
 */
abstract class SensorTestBase {

    @TempDir
    Path pluginsDir;
    World world;
    RP_Sensor plugin;
    Player alice;

    @BeforeEach
    void startServer() {
        Host.reset();
        world = Host.createWorld("world");
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                world.getBlockAt(x, 63, z).setType(Material.STONE);
            }
        }
        start();
        alice = Host.join("Alice", at(0.5, 64, 0.5));
    }

    @AfterEach
    void stopServer() {
        if (plugin != null && plugin.isEnabled()) {
            Host.disable(plugin);
        }
    }

    void start() {
        plugin = (RP_Sensor) Host.loadPlugin(pluginsDir.toFile());
        Host.enable(plugin);
    }

    /** Disables the plug-in (saving) and loads and enables a new instance from the same folder. */
    void restart() {
        Host.disable(plugin);
        start();
    }

    File dataFile(String name) {
        return new File(plugin.getDataFolder(), name);
    }

    Location at(double x, double y, double z) {
        return new Location(world, x, y, z);
    }

    Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /** The player places the sensor item of that type from the main hand at x, y, z. */
    PlacedSensor place(Player player, SensorType type, int x, int y, int z) {
        player.getInventory().setItemInMainHand(plugin.getSensorItems().get(type, player));
        Host.placeBlock(player, block(x, y, z));
        return plugin.getSensorManager().getByLocation("world", x, y, z);
    }

    /** Powers the block at x, y, z with a redstone block below it. */
    void power(int x, int y, int z) {
        block(x, y - 1, z).setType(Material.REDSTONE_BLOCK);
    }

    void unpower(int x, int y, int z) {
        block(x, y - 1, z).setType(Material.STONE);
    }

    /** Every message the player got, colour codes stripped, one per line. */
    static String messages(Player player) {
        StringBuilder sb = new StringBuilder();
        for (String message : List.copyOf(player.getReceivedMessages())) {
            sb.append(ChatColor.stripColor(message)).append('\n');
        }
        return sb.toString();
    }

    static String title(Player player) {
        return player.getOpenInventory() == null ? null : ChatColor.stripColor(player.getOpenInventory().getTitle());
    }

    static Map<String, String> ph(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    /** The English log text of the key with its {key} value pairs. */
    String log(String key, String... kv) {
        return plugin.getTextConfig().log("en", key, ph(kv));
    }

    /** The sensor's log as "player: message" lines. */
    List<String> logs(PlacedSensor s) {
        return s.getLogs().stream().map(e -> e.getPlayerName() + ": " + e.getMessage()).toList();
    }

    /** Whether the player was sent the text at key (chat.key when it has no dot), colour codes stripped. */
    boolean got(Player p, String key, String... kv) {
        String text = key.contains(".") ? plugin.getTextConfig().get(p, key, ph(kv)) : plugin.getTextConfig().chat(p, key, ph(kv));
        return messages(p).contains(ChatColor.stripColor(TextUtil.color(text)));
    }

    /** Alice left-clicks each raw slot of her open screen in turn. */
    void click(int... slots) {
        for (int slot : slots) Host.click(alice, slot, ClickType.LEFT);
    }

    /** The player clicks the button of the open screen that carries this action. */
    void clickButton(Player player, String action, ClickType click) {
        Inventory top = player.getOpenInventory().getTopInventory();
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (action.equals(GuiItems.getAction(top.getItem(slot), plugin))) {
                Host.click(player, slot, click);
                return;
            }
        }
        fail("no " + action + " button");
    }

    void hold(Material type) {
        alice.getInventory().setItemInMainHand(new ItemStack(type));
    }
}

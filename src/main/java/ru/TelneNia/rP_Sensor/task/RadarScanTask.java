/*
 * Looks at every powered radar sensor that has a track id and searches for online players in its
 * world who carry an item stamped with that id. The item can be anywhere in the inventory contents
 * or in the off hand. A hit is logged through the sensor manager only when the player's block
 * position differs from the last one stored on the sensor for that player. Stored keys for players
 * not seen this run are dropped. Data storage is saved once per run if any hit was logged.
 */
package ru.TelneNia.rP_Sensor.task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.RadarItemTag;

public class RadarScanTask extends BukkitRunnable {
    private final RP_Sensor plugin;

    public RadarScanTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Set when any radar sensor logs a hit in this run, so at most one save happens per run.
        boolean any = false;
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.RADAR) {
                continue;
            }
            UUID trackId = sensor.getRadarTrackId();
            if (trackId == null) {
                continue;
            }
            Location loc = sensor.getLocation();
            if (loc == null || loc.getWorld() == null) {
                continue;
            }
            Block block = loc.getBlock();
            if (!plugin.getSensorManager().isBlockPowered(block)) {
                continue;
            }
            World world = loc.getWorld();
            Set<UUID> seen = new HashSet<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.getWorld().equals(world)) {
                    continue;
                }
                if (!inventoryContainsTracked(player.getInventory(), trackId)) {
                    continue;
                }
                seen.add(player.getUniqueId());
                Location pl = player.getLocation();
                // Joins the player UUID and block coordinates, for example "<uuid>:10,64,-3".
                // Standing still produces the same key and no new entry, while moving one block
                // produces a new key and a log entry.
                String key = player.getUniqueId() + ":" + pl.getBlockX() + ","
                        + pl.getBlockY() + "," + pl.getBlockZ();
                if (key.equals(sensor.getRadarLastHitKey(player.getUniqueId()))) {
                    continue;
                }
                sensor.setRadarLastHitKey(player.getUniqueId(), key);
                SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(),
                        world.getName(), pl.getBlockX(), pl.getBlockY(), pl.getBlockZ());
                entry.setPlayerName(player.getName());
                entry.setMessage(plugin.getTextConfig().log("en", "radar"));
                plugin.getSensorManager().trigger(sensor, entry);
                any = true;
            }
            // Only players seen this run keep their stored key. A player who stops carrying the
            // item and later returns to the same block is logged again.
            sensor.retainRadarHits(seen);
        }
        if (any) {
            plugin.getDataStorage().save();
        }
    }

    /**
     * Checks every slot returned by getContents, then checks the off-hand item separately.
     */
    private boolean inventoryContainsTracked(PlayerInventory inv, UUID trackId) {
        for (ItemStack stack : inv.getContents()) {
            if (RadarItemTag.matches(plugin, stack, trackId)) {
                return true;
            }
        }
        return RadarItemTag.matches(plugin, inv.getItemInOffHand(), trackId);
    }
}

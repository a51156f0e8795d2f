/*
 * Removes TNT blocks, primed TNT and TNT minecarts from a water-trap sensor's zone, then records
 * what it removed. activate first clears blocks in a cube around the zone centre. It then clears
 * entities from a slightly larger box. SensorZone.contains makes the final decision for both
 * blocks and entities. Only when something was removed does it write a log entry, notify the owner
 * through the sensor manager and save storage.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.minecart.ExplosiveMinecart;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;

public class WaterTrapService {
    private final RP_Sensor plugin;

    public WaterTrapService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void activate(PlacedSensor sensor) {
        // A null sensor or any other sensor type returns with no effect.
        if (sensor == null || sensor.getType() != SensorType.WATER_TRAP) {
            return;
        }

        Location center = SensorZone.center(sensor);
        if (center == null || center.getWorld() == null) {
            return;
        }

        World world = center.getWorld();
        int radius = SensorZone.effectiveRadius(plugin, sensor);
        int destroyedBlocks = 0;
        int destroyedEntities = 0;

        int cx = center.getBlockX();
        int cy = center.getBlockY();
        int cz = center.getBlockZ();

        // Scans the cube of side 2r+1 around the centre, so radius 3 gives 7×7×7 = 343 blocks. The
        // cube only bounds the search; the zone check below decides which blocks count.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int y = cy - radius; y <= cy + radius; y++) {
                for (int z = cz - radius; z <= cz + radius; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() != Material.TNT) continue;

                    Location blockCenter = block.getLocation().add(0.5, 0.5, 0.5);
                    if (!SensorZone.contains(plugin, sensor, blockCenter)) continue;

                    // Passing false skips the physics update, so neighbouring blocks are not
                    // updated by this change.
                    block.setType(Material.AIR, false);
                    destroyedBlocks++;
                }
            }
        }

        // The 1.5 margin widens the entity search box past the block radius. Entities are still
        // kept only if their own position passes the zone check.
        double scanRadius = radius + 1.5;
        for (Entity entity : world.getNearbyEntities(center, scanRadius, scanRadius, scanRadius)) {
            if (!(entity instanceof TNTPrimed || entity instanceof ExplosiveMinecart)) {
                continue;
            }
            if (!SensorZone.contains(plugin, sensor, entity.getLocation())) {
                continue;
            }
            entity.remove();
            destroyedEntities++;
        }

        // When nothing was removed, there is no log entry, no notification and no save.
        if (destroyedBlocks == 0 && destroyedEntities == 0) {
            return;
        }

        // The entry records the sensor's own coordinates, not the zone centre. Its text comes from
        // the "en" water-trap template, with the two counts filled in as placeholders.
        SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(), sensor.getWorld(), sensor.getX(), sensor.getY(), sensor.getZ());
        Map<String, String> ph = new HashMap<>();
        ph.put("blocks", String.valueOf(destroyedBlocks));
        ph.put("entities", String.valueOf(destroyedEntities));
        entry.setMessage(plugin.getTextConfig().log("en", "water-trap", ph));
        plugin.getSensorManager().addLog(sensor, entry);
        plugin.getSensorManager().notifyOwnerIfEnabled(sensor, entry);
        plugin.getDataStorage().save();
    }
}

/*
 * Removes creepers inside a holy-trap sensor's zone and records how many were removed. tick scans
 * a box around the zone centre, keeps only entities that pass the zone's own shape test, and
 * returns a count. A caller can pass that count to logKills, which writes a log entry and notifies
 * the owner only when the count is positive.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;

public class HolyTrapService {
    private final RP_Sensor plugin;

    public HolyTrapService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public int tick(PlacedSensor sensor) {
        if (sensor == null || sensor.getType() != SensorType.HOLY_TRAP) {
            return 0;
        }
        Location center = SensorZone.center(sensor);
        if (center == null || center.getWorld() == null) {
            return 0;
        }
        World world = center.getWorld();
        int radius = SensorZone.effectiveRadius(plugin, sensor);
        // The box pads the radius by 1.5 blocks so the coarse entity query covers the whole zone,
        // and SensorZone.contains makes the exact decision. For radius 4 the box half-size is 5.5.
        double search = radius + 1.5D;
        int killed = 0;
        for (Entity entity : world.getNearbyEntities(center, search, search, search)) {
            if (!(entity instanceof Creeper)) {
                continue;
            }
            if (!SensorZone.contains(plugin, sensor, entity.getLocation())) {
                continue;
            }
            entity.remove();
            killed++;
        }
        return killed;
    }

    public void logKills(PlacedSensor sensor, int killed) {
        if (killed <= 0) {
            return;
        }
        SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(), sensor.getWorld(),
                sensor.getX(), sensor.getY(), sensor.getZ());
        Map<String, String> ph = Map.of("count", String.valueOf(killed));
        entry.setMessage(plugin.getTextConfig().log("en", "creepers", ph));
        plugin.getSensorManager().addLog(sensor, entry);
        plugin.getSensorManager().notifyOwnerIfEnabled(sensor, entry);
    }
}

/*
 * Scans thermal sensors outside the Nether for invisible players inside the sensor zone whose
 * calculated temperature differs from the configured ambient temperature. Each such player
 * triggers the sensor with an "invisible" log entry. The cooldown map, shared across runs, limits
 * each sensor-and-player pair to one trigger per ten seconds.
 */
package ru.TelneNia.rP_Sensor.task;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;

public class ThermalScanTask extends BukkitRunnable {
    /**
     * 10,000 ms, which is ten seconds between triggers for the same sensor and player.
     */
    private static final long THERMAL_COOLDOWN_MS = 10_000L;

    private final RP_Sensor plugin;
    /**
     * Maps the key "sensorId:playerUuid" to the time of the last trigger. An entry is overwritten
     * on the next trigger and is not removed when the cooldown ends.
     */
    private final Map<String, Long> cooldown = new HashMap<>();

    public ThermalScanTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // One timestamp per run, used both for the cooldown checks and for the entries created.
        long now = System.currentTimeMillis();
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.THERMAL) {
                continue;
            }
            Location origin = sensor.getLocation();
            if (origin == null) {
                continue;
            }
            World world = origin.getWorld();
            if (world.getEnvironment() == World.Environment.NETHER) {
                continue;
            }
            for (Player player : world.getPlayers()) {
                if (!player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                    continue;
                }
                if (!SensorZone.contains(plugin, sensor, player.getLocation())) {
                    continue;
                }
                double temperature = plugin.getSensorManager().calcTemperature(player);
                // Uses a tolerance of 0.01. For example, ambient + 0.005 counts as ambient and is
                // skipped, while ambient + 0.02 is reported.
                if (Math.abs(temperature - plugin.getConfigManager().getAmbientTemperature()) < 0.01) {
                    continue;
                }
                String key = sensor.getId() + ":" + player.getUniqueId();
                Long last = cooldown.get(key);
                // Example: last = 1000 and now = 9000 gives 8000 < 10000, so it is skipped; now =
                // 11000 gives 10000, which fires.
                if (last != null && now - last < THERMAL_COOLDOWN_MS) {
                    continue;
                }
                cooldown.put(key, now);
                // The entry records the sensor's own position, not the player's, and sets no
                // player name.
                SensorLogEntry entry = new SensorLogEntry(now, sensor.getWorld(),
                        sensor.getX(), sensor.getY(), sensor.getZ());
                entry.setMessage(plugin.getTextConfig().log("en", "invisible"));
                plugin.getSensorManager().trigger(sensor, entry);
            }
        }
    }
}

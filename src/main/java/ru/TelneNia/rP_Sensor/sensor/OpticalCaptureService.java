/*
 * Logs players seen by an optical sensor. capture checks the sensor block and can require redstone
 * power. It takes the view origin and direction from OpticalView and keeps each player in that
 * world whose body centre lies in a box reaching range blocks forward with a square cross-section.
 * Each kept player gets a log entry and an owner notification. A per-sensor, per-player timestamp
 * map stops the same player from being logged again within three seconds, unless force is set.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.CameraCapture;
import ru.TelneNia.rP_Sensor.util.OpticalView;

public class OpticalCaptureService {
    private static final long PER_PLAYER_COOLDOWN_MS = 3000L;

    private final RP_Sensor plugin;
    /**
     * Keyed by sensor id, then by player id. It holds the time each player was last logged by that
     * sensor, and nothing in this class removes entries.
     */
    private final Map<String, Map<UUID, Long>> lastSeen = new HashMap<>();

    public OpticalCaptureService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    /**
     * @param force снимок без кулдауна; пустая зона тоже пишется.
     */
    public int capture(PlacedSensor sensor, boolean requirePower, boolean force) {
        if (sensor == null || sensor.getType() != SensorType.OPTICAL) {
            return 0;
        }
        Location origin = sensor.getLocation();
        if (origin == null || origin.getWorld() == null) {
            return 0;
        }
        Block block = origin.getBlock();
        if (requirePower && !plugin.getSensorManager().isBlockPowered(block)) {
            return 0;
        }
        OpticalView view = OpticalView.of(sensor);
        if (view == null) {
            return 0;
        }

        int range = plugin.getConfigManager().getOpticalRange();
        double half = plugin.getConfigManager().getOpticalCrossSection() / 2.0;
        long now = System.currentTimeMillis();
        World world = origin.getWorld();
        Map<UUID, Long> seen = lastSeen.computeIfAbsent(sensor.getId(), k -> new HashMap<>());

        List<Player> targets = new ArrayList<>();
        for (Player player : world.getPlayers()) {
            if (!player.getWorld().equals(world)) {
                continue;
            }
            // Tests the point halfway up the player's height rather than the feet, so a player
            // counts only when their body centre is inside the box.
            Location body = player.getLocation().clone().add(0.0, player.getHeight() * 0.5D, 0.0);
            if (!isInViewBox(view.center, view.forward, body, range, half)) {
                continue;
            }
            if (!force) {
                Long last = seen.get(player.getUniqueId());
                if (last != null && now - last < PER_PLAYER_COOLDOWN_MS) {
                    continue;
                }
            }
            targets.add(player);
        }

        // When no player qualifies, only a forced capture writes an empty-zone entry; a normal
        // capture logs nothing.
        if (targets.isEmpty()) {
            if (force) {
                SensorLogEntry empty = new SensorLogEntry(now, sensor.getWorld(), sensor.getX(),
                        sensor.getY(), sensor.getZ());
                empty.setMessage(plugin.getTextConfig().log("en", "empty-zone"));
                plugin.getSensorManager().addLog(sensor, empty);
                plugin.getSensorManager().notifyOwnerIfEnabled(sensor, empty);
            }
            return 0;
        }
        for (Player player : targets) {
            seen.put(player.getUniqueId(), now);
            SensorLogEntry entry = new SensorLogEntry(now, sensor.getWorld(), sensor.getX(),
                    sensor.getY(), sensor.getZ());
            CameraCapture.Result capture = CameraCapture.resolve(player);
            // Only an IDENTIFIED result sets the photographed message here.
            // CameraCapture.applyToLog is then called for every result before the entry is stored.
            if (capture == CameraCapture.Result.IDENTIFIED) {
                entry.setMessage(plugin.getTextConfig().log("en", "photographed"));
            }
            CameraCapture.applyToLog(plugin, entry, player, capture);
            plugin.getSensorManager().addLog(sensor, entry);
            plugin.getSensorManager().notifyOwnerIfEnabled(sensor, entry);
        }
        return targets.size();
    }

    /**
     * Projects the point onto the forward axis. depth must lie between 0 and range, and the
     * sideways offset is then checked against half on the two axes across the dominant forward
     * axis. Example: forward (1,0,0), range 10, half 1.5 and offset (4,1,-2) give depth 4 and
     * lateral (0,1,-2). Since lz 2 exceeds 1.5, the point is outside.
     */
    static boolean isInViewBox(Location center, Vector forward, Location point, double range, double half) {
        Vector rel = point.toVector().subtract(center.toVector());
        double depth = rel.dot(forward);
        if (depth < 0 || depth > range) {
            return false;
        }
        Vector along = forward.clone().multiply(depth);
        Vector lateral = rel.clone().subtract(along);
        double lx = Math.abs(lateral.getX());
        double ly = Math.abs(lateral.getY());
        double lz = Math.abs(lateral.getZ());
        if (Math.abs(forward.getX()) > 0.5) {
            return ly <= half && lz <= half;
        }
        if (Math.abs(forward.getY()) > 0.5) {
            return lx <= half && lz <= half;
        }
        return lx <= half && ly <= half;
    }
}

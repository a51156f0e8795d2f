/*
 * Teleports a player between lift sensors stacked in one column. tryUse looks for a lift in the
 * block under the player or at their feet, then searches straight up or down for the nearest other
 * lift within the configured maximum distance. It moves the player onto that lift and keeps their
 * facing. A per-player timestamp map limits successful uses to one every 400 ms.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class LiftService {
    private final RP_Sensor plugin;
    /**
     * Maps a player id to the time of their last successful teleport. Only successful teleports
     * are stored, so a missing pair does not start a cooldown.
     */
    private final Map<UUID, Long> cooldown = new HashMap<>();

    public LiftService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void tryUse(Player player, int direction) {
        // Direction must be exactly 1 (increasing y) or -1 (decreasing y). Any other value is
        // ignored.
        if (player == null || (direction != 1 && direction != -1)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = cooldown.get(player.getUniqueId());
        if (last != null && now - last < 400L) {
            return;
        }
        PlacedSensor here = findLiftUnderPlayer(player);
        if (here == null) {
            return;
        }
        PlacedSensor target = findPairedLift(here, direction);
        if (target == null) {
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                    plugin.getConfigManager().message(player, "lift-no-pair",
                            Map.of("distance", String.valueOf(plugin.getConfigManager().getLiftMaxDistance()))));
            return;
        }
        Location dest = target.getLocation();
        if (dest == null || dest.getWorld() == null) {
            return;
        }
        // Places the player centred on top of the target block: +0.5 on x and z, and +1 on y.
        Location tp = dest.clone().add(0.5, 1.0, 0.5);
        tp.setYaw(player.getLocation().getYaw());
        tp.setPitch(player.getLocation().getPitch());
        player.teleport(tp);
        cooldown.put(player.getUniqueId(), now);
    }

    private PlacedSensor findLiftUnderPlayer(Player player) {
        Block feet = player.getLocation().getBlock();
        Block below = feet.getRelative(BlockFace.DOWN);
        // The block below is checked before the feet block, so standing on a lift takes precedence
        // over standing inside one.
        for (Block candidate : new Block[]{below, feet}) {
            PlacedSensor sensor = plugin.getSensorManager().getByLocation(candidate.getWorld().getName(),
                    candidate.getX(), candidate.getY(), candidate.getZ());
            if (sensor != null && sensor.getType() == SensorType.LIFT) {
                return sensor;
            }
        }
        return null;
    }

    private PlacedSensor findPairedLift(PlacedSensor from, int direction) {
        int max = plugin.getConfigManager().getLiftMaxDistance();
        String world = from.getWorld();
        int x = from.getX();
        int z = from.getZ();
        int y0 = from.getY();
        // Scanning from dy=1 returns the closest lift. With max 10 and direction -1 from y=64, it
        // checks y=63 down to y=54.
        for (int dy = 1; dy <= max; dy++) {
            int y = y0 + dy * direction;
            PlacedSensor sensor = plugin.getSensorManager().getByLocation(world, x, y, z);
            if (sensor != null && sensor.getType() == SensorType.LIFT) {
                return sensor;
            }
        }
        return null;
    }
}

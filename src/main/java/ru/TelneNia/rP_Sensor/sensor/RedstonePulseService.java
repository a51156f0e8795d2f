/*
 * Emits short redstone pulses for sensors by placing a redstone block and later putting things
 * back. pulse either fills a neighbouring air block or swaps the sensor's own block, records an
 * ActivePulse under the sensor id, and schedules endPulse plus a backup task. restore reverts one
 * pulse, while restoreAll reverts every active pulse at once. reconcileSensorBlocks repairs sensor
 * blocks found in a redstone or other unexpected state. All of these share the lastPulse and
 * active maps, keyed by sensor id.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.scheduler.BukkitTask;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.DoorSkinApplier;

public class RedstonePulseService {
    /**
     * Search order for adjacent pulses; the first air neighbour in this order receives the
     * redstone block.
     */
    private static final BlockFace[] FACES = {
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST,
            BlockFace.UP,
            BlockFace.DOWN
    };

    private final RP_Sensor plugin;
    /**
     * Maps a sensor id to the start time of its last pulse, used for the cooldown.
     */
    private final Map<String, Long> lastPulse = new ConcurrentHashMap<>();
    /**
     * Maps a sensor id to its pulse in effect. There is at most one per sensor, because pulse
     * refuses while an entry exists.
     */
    private final Map<String, ActivePulse> active = new ConcurrentHashMap<>();

    public RedstonePulseService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void pulse(PlacedSensor sensor) {
        if (!sensor.getType().emitsRedstone()) {
            return;
        }
        String key = sensor.getId();
        long now = System.currentTimeMillis();
        // Converts ticks at 50 ms each: a 20-tick cooldown gives 1000 ms, and negative config
        // values become 0.
        long cooldownMs = Math.max(0, plugin.getConfigManager().getPulseCooldownTicks()) * 50L;
        Long last = lastPulse.get(key);
        if (last != null && now - last < cooldownMs) {
            return;
        }
        if (active.containsKey(key)) {
            return;
        }

        Block sensorBlock = sensor.getLocation() == null ? null : sensor.getLocation().getBlock();
        if (sensorBlock == null) {
            return;
        }
        int duration = Math.max(4, plugin.getConfigManager().getPulseDurationTicks());
        ActivePulse pulse;

        if (sensor.getType().usesAdjacentPulse()) {
            Block pulseBlock = findAirNeighbor(sensorBlock);
            // With no air around the sensor, the pulse is skipped and no cooldown is recorded.
            if (pulseBlock == null) {
                return;
            }
            pulse = ActivePulse.adjacent(key, pulseBlock.getWorld().getName(),
                    pulseBlock.getX(), pulseBlock.getY(), pulseBlock.getZ());
            pulseBlock.setType(Material.REDSTONE_BLOCK, true);
        } else {
            Material original = sensor.getType().getMaterial();
            pulse = ActivePulse.replace(key, sensorBlock.getWorld().getName(),
                    sensorBlock.getX(), sensorBlock.getY(), sensorBlock.getZ(), original);
            sensorBlock.setType(Material.REDSTONE_BLOCK, true);
        }

        lastPulse.put(key, now);
        active.put(key, pulse);
        pulse.task = Bukkit.getScheduler().runTaskLater(plugin, () -> endPulse(key), duration);
        // Backup task 40 ticks after the normal end. It restores the block if the first task did
        // not clear this pulse's entry; a later pulse under the same id is left to run.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (active.get(key) == pulse) {
                endPulse(key);
            }
        }, duration + 40L);
    }

    private void endPulse(String key) {
        ActivePulse pulse = active.remove(key);
        if (pulse == null) {
            return;
        }
        if (pulse.task != null) {
            try {
                pulse.task.cancel();
            } catch (Exception ignored) {
            }
        }
        restore(pulse);
    }

    private void restore(ActivePulse pulse) {
        World world = Bukkit.getWorld(pulse.world);
        if (world == null) {
            return;
        }
        Block block = world.getBlockAt(pulse.x, pulse.y, pulse.z);
        // An adjacent pulse block is cleared to air only if it still holds redstone; anything
        // placed there since is left alone.
        if (pulse.adjacent) {
            if (block.getType() == Material.REDSTONE_BLOCK) {
                block.setType(Material.AIR, true);
            }
            return;
        }
        Material restoreTo = pulse.original;
        // If a sensor is still registered at that position, its current type's material takes
        // precedence over the one stored when the pulse started.
        PlacedSensor stillThere = plugin.getSensorManager().getByLocation(pulse.world, pulse.x, pulse.y, pulse.z);
        if (stillThere != null) {
            restoreTo = stillThere.getType().getMaterial();
        }
        // Traced cases: with no sensor left, an air block stays air, a redstone block returns to
        // the stored original, and any other block is left as is. With a sensor present, any
        // mismatched block is reset to its material.
        if (block.getType() == Material.REDSTONE_BLOCK || block.getType() != restoreTo) {
            if (stillThere == null && block.getType().isAir()) {
                return;
            }
            if (stillThere != null || block.getType() == Material.REDSTONE_BLOCK) {
                block.setType(restoreTo, true);
            }
        }
    }

    public void restoreAll() {
        Iterator<Map.Entry<String, ActivePulse>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ActivePulse> entry = it.next();
            ActivePulse pulse = entry.getValue();
            // Entries are removed through the iterator before restoring, so active ends empty and
            // any scheduled endPulse or backup task later finds nothing to end.
            it.remove();
            if (pulse.task != null) {
                try {
                    pulse.task.cancel();
                } catch (Exception ignored) {
                }
            }
            restore(pulse);
        }
    }

    public void reconcileSensorBlocks() {
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            Block block = sensor.getLocation() == null ? null : sensor.getLocation().getBlock();
            if (block == null) {
                continue;
            }
            // The first four checks turn specific materials found at ALARM, SOUND, OPTICAL and
            // DOOR_CAMERA sensors into the ones this code expects, or reapply the door skin, then
            // move on to the next sensor.
            if (sensor.getType() == SensorType.ALARM && block.getType() == Material.BELL) {
                block.setType(Material.REDSTONE_LAMP, true);
                continue;
            }
            if (sensor.getType() == SensorType.SOUND && block.getType() == Material.NOTE_BLOCK) {
                block.setType(Material.AMETHYST_BLOCK, true);
                continue;
            }
            if (sensor.getType() == SensorType.OPTICAL
                    && (block.getType() == Material.TINTED_GLASS || block.getType() == Material.GLASS)) {
                block.setType(Material.DISPENSER, true);
                continue;
            }
            if (sensor.getType() == SensorType.DOOR_CAMERA && block.getType() == Material.IRON_DOOR) {
                DoorSkinApplier.apply(block, sensor.getDoorCameraSkin());
                continue;
            }
            // The generic repair applies only to redstone sensors that pulse by replacing their
            // own block.
            if (sensor.getType().usesAdjacentPulse() || !sensor.getType().emitsRedstone()) {
                continue;
            }
            Material expected = sensor.getType().getMaterial();
            if (block.getType() != Material.REDSTONE_BLOCK && block.getType() == expected) {
                continue;
            }
            // A block that is neither the expected material, redstone nor air is kept as is; only
            // redstone or air is reset to the expected material.
            if (block.getType() != Material.REDSTONE_BLOCK && !block.getType().isAir()) {
                continue;
            }
            block.setType(expected, true);
        }
    }

    private Block findAirNeighbor(Block block) {
        for (BlockFace face : FACES) {
            Block rel = block.getRelative(face);
            if (rel.getType().isAir()) {
                return rel;
            }
        }
        return null;
    }

    public boolean isPulsing(String sensorId) {
        return active.containsKey(sensorId);
    }

    /**
     * Records where a pulse was placed. Adjacent pulses store AIR as the original because restore
     * only clears them, while replacement pulses store the sensor material to put back.
     */
    private static final class ActivePulse {
        final String id;
        final String world;
        final int x;
        final int y;
        final int z;
        final Material original;
        final boolean adjacent;
        BukkitTask task;

        private ActivePulse(String id, String world, int x, int y, int z, Material original, boolean adjacent) {
            this.id = id;
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.original = original;
            this.adjacent = adjacent;
        }

        static ActivePulse replace(String id, String world, int x, int y, int z, Material original) {
            return new ActivePulse(id, world, x, y, z, original, false);
        }

        static ActivePulse adjacent(String id, String world, int x, int y, int z) {
            return new ActivePulse(id, world, x, y, z, Material.AIR, true);
        }
    }
}

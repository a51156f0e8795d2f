/*
 * Draws a temporary particle outline of a sensor's detection area that only the sensor's owner
 * sees. show checks ownership, stops any preview already running for that player, and schedules a
 * repeating task that calls draw every PERIOD_TICKS until its run budget is used up or the player
 * goes offline. Tasks are stored per player UUID in active, so cancel and cancelAll can stop them.
 * draw picks a shape by sensor type: an optical box, block wireframes, a door's two blocks, a
 * database link sphere, or the owner-configured zone from SensorZone. Every shape is reduced to
 * drawLine and spawn calls, and spawn sends dust particles to the owner's client only.
 */
package ru.TelneNia.rP_Sensor.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Bisected;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

/**
 * Временная подсветка зоны сенсора перед владельцем.
 */
public class SensorAreaPreview {

    /**
     * Light-blue dust at size 1.1, shared by every point of every shape.
     */
    private static final Particle.DustOptions DUST =
            new Particle.DustOptions(Color.fromRGB(80, 200, 255), 1.1f);

    /**
     * Ticks between redraws; at 20 ticks per second this gives four redraws per second.
     */
    private static final int PERIOD_TICKS = 5;

    private final RP_Sensor plugin;
    /**
     * At most one preview task per player: show replaces the entry, cancel removes it.
     */
    private final Map<UUID, BukkitTask> active = new HashMap<>();

    public SensorAreaPreview(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void show(Player owner, PlacedSensor sensor) {
        if (owner == null || sensor == null) return;
        // Only the owner may see the preview; anyone else is ignored silently.
        if (!sensor.getOwner().equals(owner.getUniqueId())) return;
        Location origin = sensor.getLocation();
        if (origin  == null || origin.getWorld() == null) return;

        // Stops an earlier preview first, so two tasks never draw together and the old task is not
        // left running after its map entry is overwritten.
        cancel(owner.getUniqueId());

        int durationSeconds = plugin.getConfigManager().getAreaPreviewSeconds();
        // Turns seconds into a redraw count, for example 10 s → 200 ticks / 5 = 40 runs; zero or
        // negative seconds still give one run.
        int iterations = Math.max(1, (durationSeconds * 20) / PERIOD_TICKS);

        BukkitTask task = new BukkitRunnable() {
            int left = iterations;

            @Override
            public void run() {
                // Post-decrement: with 40 iterations, runs 1 to 40 draw and run 41 ends the task,
                // as does the owner logging off.
                if (!owner.isOnline() || left-- <= 0) {
                    // Qualified because BukkitRunnable's own no-arg cancel would otherwise hide
                    // the outer cancel(UUID); this removes the map entry and cancels this very
                    // task.
                    SensorAreaPreview.this.cancel(owner.getUniqueId());
                    return;
                }
                draw(owner, sensor);
            }
        }.runTaskTimer(plugin, 0L, PERIOD_TICKS);

        // Registered after scheduling; the task finds itself here by player id when it finishes.
        active.put(owner.getUniqueId(), task);
    }

    /**
     * Unknown ids are a no-op, so calling this twice is harmless.
     */
    public void cancel(UUID playerId) {
        BukkitTask task = active.remove(playerId);
        if (task != null) task.cancel();
    }

    public void cancelAll() {
        for (BukkitTask task : active.values()) {
            task.cancel();
        }
        // Cleared after cancelling so stale handles don't linger.
        active.clear();
    }

    private void draw(Player owner, PlacedSensor sensor) {
        Location loc = sensor.getLocation();
        // A run while the owner is in another world draws nothing but still used up one iteration.
        if (loc == null || loc.getWorld() == null || !owner.getWorld().equals(loc.getWorld())) {
            return;
        }
        SensorType type = sensor.getType();
        switch (type) {
            case OPTICAL -> drawOptical(owner, sensor);
            case WEIGHT, MILK_TRAP, REDSTONE, CAMERA_CHEST, RADAR, LIFT -> drawBlock(owner, loc);
            case DOOR_CAMERA -> drawDoor(owner, loc);
            case DATABASE -> {
                int r = plugin.getConfigManager().getDatabaseMaxLinkDistance();
                // Uses the database link distance from config, not the zone radius, centred on the
                // block's middle.
                drawSphere(owner, loc.clone().add(0.5, 0.5, 0.5), r);
            }
            default -> {
                // Any other type uses its configured zone if it has one, else the block outline.
                if (type.hasSphericalZone()) drawConfiguredZone(owner, sensor);
                else drawBlock(owner, loc);
            }
        }
    }

    /**
     * Uses the same center, radius and shape as SensorZone.contains, so the outline matches the
     * real trigger test.
     */
    private void drawConfiguredZone(Player owner, PlacedSensor sensor) {
        Location center = SensorZone.center(sensor);
        if (center == null) return;
        int radius = SensorZone.effectiveRadius(plugin, sensor);
        switch (sensor.getZoneShape()) {
            case DISC -> drawDisc(owner, center, radius);
            case UPPER -> drawHemisphere(owner, center, radius, true);
            case LOWER -> drawHemisphere(owner, center, radius, false);
            default -> drawSphere(owner, center, radius);
        }
    }

    private void drawDisc(Player owner, Location center, double radius) {
        World world = center.getWorld();
        if (world == null) return;
        // Point count grows with the circle: radius 2 gives 24 points, radius 5 gives 40.
        int points = Math.max(24, (int) (radius * 8));
        // Three circles at dy −1, 0 and +1 mark the vertical band of DISC, which accepts |dy| ≤ 1.
        for (double yOff : new double[]{-1, 0, 1}) {
            for (int i = 0; i < points; i++) {
                double a = 2 * Math.PI * i / points;
                double x = Math.cos(a) * radius;
                double z = Math.sin(a) * radius;
                spawn(owner, new Location(world, center.getX() + x, center.getY() + yOff, center.getZ() + z));
            }
        }
    }

    private void drawHemisphere(Player owner, Location center, double radius, boolean upper) {
        World world = center.getWorld();
        if (world == null) return;
        // Radius 5 gives 10 ring steps (11 latitudes, poles included) with 30 points each; small
        // radii use at least 6 and 16.
        int rings = Math.max(6, (int) (radius * 2));
        int pointsPerRing = Math.max(16, (int) (radius * 6));
        for (int ring = 0; ring <= rings; ring++) {
            double polar = Math.PI * ring / rings;
            double y = Math.cos(polar) * radius;
            // The ±0.05 margin matches contains, so the equator ring (present when rings is even)
            // is drawn by both halves.
            if (upper && y < -0.05) continue;
            if (!upper && y > 0.05) continue;
            double ringRadius = Math.sin(polar) * radius;
            // Rings too small to show are skipped; the poles are kept and collapse to a single
            // stacked point.
            if (ringRadius < 0.15 && ring != 0 && ring != rings) continue;
            for (int i = 0; i < pointsPerRing; i++) {
                double az = 2 * Math.PI * i / pointsPerRing;
                double cx = Math.cos(az) * ringRadius;
                double cz = Math.sin(az) * ringRadius;
                spawn(owner, new Location(world, center.getX() + cx, center.getY() + y, center.getZ() + cz));
            }
        }
    }

    private void drawOptical(Player owner, PlacedSensor sensor) {
        OpticalView view = OpticalView.of(sensor);
        if (view == null) return;

        int range = plugin.getConfigManager().getOpticalRange();
        double half = plugin.getConfigManager().getOpticalCrossSection() / 2.0;
        Location eye = view.center;
        Vector forward = view.forward;
        Vector right = view.right;
        Vector up = view.up;

        // Near face sits just in front of the sensor, far face at full range; each face is a
        // square of side equal to the cross-section.
        Location[] near = corners(eye, forward, right, up, 0.05, half);
        Location[] far = corners(eye, forward, right, up, range, half);

        // Index (i + 1) % 4 wraps corner 3 back to 0, closing each square; the third line joins
        // matching near and far corners.
        for (int i = 0; i < 4; i++) {
            drawLine(owner, near[i], near[(i + 1) % 4]);
            drawLine(owner, far[i], far[(i + 1) % 4]);
            drawLine(owner, near[i], far[i]);
        }
        // Extra cross-sections every 2 blocks, for example range 10 gives frames at depths 2, 4, 6
        // and 8.
        for (int d = 2; d < range; d += 2) {
            Location[] mid = corners(eye, forward, right, up, d, half);
            for (int i = 0; i < 4; i++) {
                drawLine(owner, mid[i], mid[(i + 1) % 4]);
            }
        }
    }

    /**
     * Corners go (−,−), (+,−), (+,+), (−,+), so neighbouring indices share an edge and never form
     * a diagonal.
     */
    private Location[] corners(Location eye, Vector forward, Vector right, Vector up, double depth, double half) {
        Location center = eye.clone().add(forward.clone().multiply(depth));
        return new Location[]{
                offset(center, right, up, -half, -half),
                offset(center, right, up, half, -half),
                offset(center, right, up, half, half),
                offset(center, right, up, -half, half)
        };
    }

    private Location offset(Location center, Vector right, Vector up, double r, double u) {
        return center.clone().add(right.clone().multiply(r)).add(up.clone().multiply(u));
    }

    private void drawDoor(Player owner, Location loc) {
        Block block = loc.getBlock();
        Location bottom = loc;
        // For the upper half of a two-part block, shift down so the outline always covers the
        // bottom and the block above it.
        if (block.getBlockData() instanceof Bisected bisected && bisected.getHalf() == Bisected.Half.TOP) {
            bottom = loc.clone().add(0, -1, 0);
        }
        drawBlock(owner, bottom);
        drawBlock(owner, bottom.clone().add(0, 1, 0));
    }

    private void drawBlock(Player owner, Location blockLoc) {
        // Snaps to the block grid so the cube spans exactly one block whatever the fractional
        // coordinates.
        double x = blockLoc.getBlockX();
        double y = blockLoc.getBlockY();
        double z = blockLoc.getBlockZ();
        Location[] c = {
                new Location(blockLoc.getWorld(), x, y, z),
                new Location(blockLoc.getWorld(), x + 1, y, z),
                new Location(blockLoc.getWorld(), x + 1, y, z + 1),
                new Location(blockLoc.getWorld(), x, y, z + 1),
                new Location(blockLoc.getWorld(), x, y + 1, z),
                new Location(blockLoc.getWorld(), x + 1, y + 1, z),
                new Location(blockLoc.getWorld(), x + 1, y + 1, z + 1),
                new Location(blockLoc.getWorld(), x, y + 1, z + 1)
        };
        // Four bottom edges, four top edges and four verticals joining corner k to k + 4.
        int[][] edges = {
                {0, 1}, {1, 2}, {2, 3}, {3, 0},
                {4, 5}, {5, 6}, {6, 7}, {7, 4},
                {0, 4}, {1, 5}, {2, 6}, {3, 7}
        };
        for (int[] e : edges) {
            drawLine(owner, c[e[0]], c[e[1]]);
        }
    }

    private void drawSphere(Player owner, Location center, double radius) {
        World world = center.getWorld();
        if (world == null) return;
        int rings = Math.max(6, (int) (radius * 2));
        int pointsPerRing = Math.max(16, (int) (radius * 6));
        for (int ring = 0; ring <= rings; ring++) {
            double polar = Math.PI * ring / rings;
            double y = Math.cos(polar) * radius;
            double ringRadius = Math.sin(polar) * radius;
            // Ring spacing and the skip of tiny rings work exactly as in drawHemisphere.
            if (ringRadius < 0.15 && ring != 0 && ring != rings) continue;
            for (int i = 0; i < pointsPerRing; i++) {
                double az = 2 * Math.PI * i / pointsPerRing;
                double cx = Math.cos(az) * ringRadius;
                double cz = Math.sin(az) * ringRadius;
                spawn(owner, new Location(world, center.getX() + cx, center.getY() + y, center.getZ() + cz));
            }
        }
    }

    private void drawLine(Player owner, Location from, Location to) {
        Vector dir = to.toVector().subtract(from.toVector());
        double length = dir.length();
        // A zero-length segment draws one point instead of normalizing a zero vector.
        if (length < 1e-6) {
            spawn(owner, from);
            return;
        }
        dir.normalize();
        double step = 0.35;
        // Points every 0.35 blocks from the start; a 1-block edge gets points at 0, 0.35 and 0.7,
        // so the far end may get no point of its own.
        for (double d = 0; d <= length; d += step) {
            spawn(owner, from.clone().add(dir.clone().multiply(d)));
        }
    }

    private void spawn(Player owner, Location loc) {
        // One particle with no spread and no speed, placed exactly at loc.
        owner.spawnParticle(Particle.DUST, loc, 1, 0, 0, 0, 0, DUST);
    }
}

/*
 * Computes a sensor's trigger zone: the center is the block's middle shifted by the owner's
 * offsets, the radius is the owner's setting clamped to the type's configured maximum, and
 * contains tests a point against the chosen shape. SensorAreaPreview draws its outline from these
 * same values.
 */
package ru.TelneNia.rP_Sensor.util;

import org.bukkit.Location;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;

/**
 * Расчёт зоны срабатывания сенсора с учётом настройки владельца.
 */
public final class SensorZone {

    private SensorZone() {}

    public static int maxRadius(RP_Sensor plugin, PlacedSensor sensor) {
        // Floored at 1, so a zero or negative configured radius still gives a one-block zone.
        return Math.max(1, plugin.getConfigManager().getRadius(sensor.getType()));
    }

    /** Радиус срабатывания: автоматически = максимум типа, иначе → задан владельцем (от 1 до максимума). */
    public static int effectiveRadius(RP_Sensor plugin, PlacedSensor sensor) {
        int max = maxRadius(plugin, sensor);
        int custom = sensor.getZoneRadius();
        // Zero or less means automatic; with max 8, a custom 12 gives 8 and a custom 3 gives 3.
        if (custom <= 0) return max;
        return Math.max(1, Math.min(max, custom));
    }

    public static Location center(PlacedSensor sensor) {
        Location loc = sensor.getLocation();
        if (loc == null) return null;
        // The owner's offsets are added on top of the half-block shift to the block's middle.
        return loc.clone().add(
                0.5 + sensor.getZoneOffsetX(),
                0.5 + sensor.getZoneOffsetY(),
                0.5 + sensor.getZoneOffsetZ()
        );
    }

    public static boolean contains(RP_Sensor plugin, PlacedSensor sensor, Location point) {
        if (point == null) return false;
        Location c = center(sensor);
        // Points with a null location, or in another world, are never inside.
        if (c == null || c.getWorld() == null || !c.getWorld().equals(point.getWorld())) {
            return false;
        }
        double r = effectiveRadius(plugin, sensor);
        double dx = point.getX() - c.getX();
        double dy = point.getY() - c.getY();
        double dz = point.getZ() - c.getZ();
        // UPPER and LOWER allow 0.05 past the equator; DISC is an upright cylinder of radius r
        // reaching 1 block above and below the center.
        return switch (sensor.getZoneShape()) {
            case SPHERE -> dx * dx + dy * dy + dz * dz <= r * r;
            case UPPER -> dy >= -0.05 && dx * dx + dy * dy + dz * dz <= r * r;
            case LOWER -> dy <= 0.05 && dx * dx + dy * dy + dz * dz <= r * r;
            case DISC -> {
                double horiz = dx * dx + dz * dz;
                yield horiz <= r * r && Math.abs(dy) <= 1.0;
            }
        };
    }
}

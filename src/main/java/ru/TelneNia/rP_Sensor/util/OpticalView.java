package ru.TelneNia.rP_Sensor.util;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.util.Vector;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;

/**
 * Базис оптического прицела: ориентация блока датчика определяет, куда «смотрит»
 * объектив и где у прицела «вверх» и «вправо».
 */
public final class OpticalView {
    /**
     * forward, right and up are unit vectors, with right and up perpendicular to forward.
     */
    public final Vector forward;
    public final Vector right;
    public final Vector up;
    public final Location center;

    private OpticalView(Vector forward, Vector right, Vector up, Location center) {
        this.forward = forward;
        this.right = right;
        this.up = up;
        this.center = center;
    }

    /**
     * Returns null when the sensor has no location or its facing has no direction.
     */
    public static OpticalView of(PlacedSensor sensor) {
        Location origin = sensor.getLocation();
        if (origin == null) {
            return null;
        }
        Block block = origin.getBlock();
        // Blocks without Directional data are treated as facing NORTH.
        BlockFace facing = BlockFace.NORTH;
        if (block.getBlockData() instanceof Directional directional) {
            facing = directional.getFacing();
        }
        Vector forward = facing.getDirection();
        // Skips faces whose direction is the zero vector, such as SELF.
        if (forward.lengthSquared() < 1.0E-6) {
            return null;
        }
        forward.normalize();

        Vector right;
        Vector up;
        // Only UP and DOWN have |y| > 0.5; every other face, including diagonals, has y = 0.
        if (Math.abs(forward.getY()) > 0.5) {
            // Датчик смотрит вверх или вниз: right — +X, up — +Z или -Z.
            right = new Vector(1, 0, 0);
            up = forward.getY() > 0 ? new Vector(0, 0, 1) : new Vector(0, 0, -1);
        } else {
            // Горизонтальный случай: right — поворот forward на 90° в плоскости XZ:
            // (x, z) -> (-z, x). Up — мировой +Y.
            right = new Vector(-forward.getZ(), 0, forward.getX()).normalize();
            up = new Vector(0, 1, 0);
        }

        // Adding 0.5 on each axis moves from the block corner to its centre. The offsets are in
        // blocks along right and up.
        Location center = origin.clone().add(0.5, 0.5, 0.5);
        // Центр блока со смещением оптики по горизонтали и вертикали.
        center.add(right.clone().multiply(sensor.getOpticalOffsetHorizontal()));
        center.add(up.clone().multiply(sensor.getOpticalOffsetVertical()));
        return new OpticalView(forward, right, up, center);
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.standin.ServerState;

/** Something in a world at a location; remove() takes it out of the world for good. */
public class Entity {
    private static final BlockFace[] BY_YAW = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};

    private final EntityType type;
    private final UUID uniqueId;
    private Location location;
    private boolean removed;

    protected Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A copy of the current location. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        if (removed) return false;
        this.location = location.clone();
        return true;
    }

    /** The horizontal direction the entity looks in, from its yaw. */
    public BlockFace getFacing() {
        return BY_YAW[Math.floorMod(Math.round(location.getYaw() / 90f), 4)];
    }

    /** Height of the entity's box in blocks. */
    public double getHeight() {
        return switch (type) {
            case PLAYER -> 1.8;
            case CREEPER -> 1.7;
            case TNT -> 0.98;
            case TNT_MINECART -> 0.7;
            case ITEM -> 0.25;
        };
    }

    public void remove() {
        removed = true;
        ServerState.entities.remove(this);
    }

    public boolean isDead() {
        return removed;
    }

    public boolean isValid() {
        return !removed;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + uniqueId + " at " + location + "}";
    }
}

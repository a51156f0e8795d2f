// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * The block at one position of a world. The world keeps one Block per position and the block keeps its own
 * material, block data and, for containers, its state (inventory and lid), so a Block object always reads the
 * current world.
 */
public class Block {
    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};

    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockData data;
    private BlockState state;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public synchronized Material getType() {
        return type;
    }

    public void setType(Material type) {
        setType(type, true);
    }

    /** Sets the material with its default block data; a different material also drops the container state. */
    public synchronized void setType(Material type, boolean applyPhysics) {
        if (type != this.type) state = null;
        this.type = type;
        this.data = Bukkit.createBlockData(type);
    }

    /** A copy of the block data; change it and pass it to setBlockData to apply. */
    public synchronized BlockData getBlockData() {
        if (data == null) data = Bukkit.createBlockData(type);
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    /** Stores a copy of the data; the block takes the data's material. */
    public synchronized void setBlockData(BlockData data, boolean applyPhysics) {
        if (data.getMaterial() != type) state = null;
        this.type = data.getMaterial();
        this.data = data.clone();
    }

    /**
     * Containers (chest, trapped chest, barrel, shulker boxes, dispenser) return their one stored state, which
     * keeps the inventory and lid; other blocks a plain state bound to this block.
     */
    public synchronized BlockState getState() {
        if (state != null) return state;
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) state = new Chest(this);
        else if (type == Material.BARREL) state = new Barrel(this);
        else if (type.name().endsWith("SHULKER_BOX")) state = new ShulkerBox(this);
        else if (type == Material.DISPENSER) state = new Container(this, 9, "Dispenser");
        else return new BlockState(this);
        return state;
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    /** Powered when one of the six neighbours is a redstone block. */
    public boolean isBlockPowered() {
        for (BlockFace face : SIDES) {
            if (getRelative(face).getType() == Material.REDSTONE_BLOCK) return true;
        }
        return false;
    }

    /** Powered directly, or through a neighbour that is not air and is itself powered. */
    public boolean isBlockIndirectlyPowered() {
        if (isBlockPowered()) return true;
        for (BlockFace face : SIDES) {
            Block n = getRelative(face);
            if (!n.getType().isAir() && n.isBlockPowered()) return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + ",type=" + getType() + "}";
    }
}

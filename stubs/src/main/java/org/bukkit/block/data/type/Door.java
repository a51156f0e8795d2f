// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;

/** Data of one half of a door: half, horizontal facing, hinge side, open and powered. */
public class Door extends BlockData implements Bisected, Directional, Openable, Powerable {
    public enum Hinge {
        LEFT, RIGHT
    }

    private Half half = Half.BOTTOM;
    private BlockFace facing = BlockFace.NORTH;
    private Hinge hinge = Hinge.LEFT;
    private boolean open, powered;

    public Door(Material material) {
        super(material);
    }

    @Override
    public Half getHalf() {
        return half;
    }

    @Override
    public void setHalf(Half half) {
        this.half = half;
    }

    @Override
    public BlockFace getFacing() {
        return facing;
    }

    @Override
    public void setFacing(BlockFace facing) {
        if (facing == BlockFace.UP || facing == BlockFace.DOWN || facing == BlockFace.SELF) {
            throw new IllegalArgumentException("Invalid face for a door: " + facing);
        }
        this.facing = facing;
    }

    public Hinge getHinge() {
        return hinge;
    }

    public void setHinge(Hinge hinge) {
        this.hinge = hinge;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    public boolean isPowered() {
        return powered;
    }

    @Override
    public void setPowered(boolean powered) {
        this.powered = powered;
    }

    @Override
    public Door clone() {
        Door d = new Door(getMaterial());
        d.half = half;
        d.facing = facing;
        d.hinge = hinge;
        d.open = open;
        d.powered = powered;
        return d;
    }

    @Override
    public String toString() {
        // This text is only a field list in this stub, unlike a Bukkit server, where block data
        // text gives the block's namespaced id and its state string.
        return "Door{" + getMaterial() + ",half=" + half + ",facing=" + facing + ",hinge=" + hinge + ",open=" + open + ",powered=" + powered + "}";
    }
}

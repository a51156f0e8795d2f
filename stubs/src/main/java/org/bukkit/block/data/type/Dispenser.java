// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;

/** Data of a dispenser: the face it shoots from, any of the six. */
public class Dispenser extends BlockData implements Directional {
    private BlockFace facing = BlockFace.NORTH;

    public Dispenser(Material material) {
        super(material);
    }

    @Override
    public BlockFace getFacing() {
        return facing;
    }

    @Override
    public void setFacing(BlockFace facing) {
        if (facing == BlockFace.SELF) throw new IllegalArgumentException("Invalid face for a dispenser: " + facing);
        this.facing = facing;
    }

    @Override
    public Dispenser clone() {
        Dispenser d = new Dispenser(getMaterial());
        d.facing = facing;
        return d;
    }

    @Override
    public String toString() {
        return "Dispenser{facing=" + facing + "}";
    }
}

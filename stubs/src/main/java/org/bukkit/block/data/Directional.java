// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

/** Data of a block that faces a direction. */
public interface Directional {
    BlockFace getFacing();

    /** Throws IllegalArgumentException for a face this block cannot take. */
    void setFacing(BlockFace facing);
}

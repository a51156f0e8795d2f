// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data;

/** Data of a block that is one half of a two-block-high whole, such as a door. */
public interface Bisected {
    enum Half {
        TOP, BOTTOM
    }

    Half getHalf();

    void setHalf(Half half);
}

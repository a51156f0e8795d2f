// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

/** The state of a barrel: 27 slots and a lid. */
public class Barrel extends Container implements Lidded {
    public Barrel(Block block) {
        super(block, 27, "Barrel");
    }
}

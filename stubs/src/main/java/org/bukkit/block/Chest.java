// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

/** The state of a chest or trapped chest: 27 slots and a lid. */
public class Chest extends Container implements Lidded {
    public Chest(Block block) {
        super(block, 27, "Chest");
    }
}

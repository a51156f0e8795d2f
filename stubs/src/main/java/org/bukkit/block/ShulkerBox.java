// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

/** The state of a shulker box of any colour: 27 slots and a lid. */
public class ShulkerBox extends Container implements Lidded {
    public ShulkerBox(Block block) {
        super(block, 27, "Shulker Box");
    }
}

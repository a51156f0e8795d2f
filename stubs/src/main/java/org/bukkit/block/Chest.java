// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/**
 * The state of a chest or trapped chest: 27 slots and a lid. A chest with one of the same kind beside it on the x
 * axis is half of a double chest, the one at the smaller x being the left half (the stand-in's rule; a server
 * joins chests as they are placed).
 */
public class Chest extends Container implements Lidded {
    private DoubleChest pair;

    public Chest(Block block) {
        super(block, 27, "Chest");
    }

    /** The double chest's inventory when this chest is half of one, else this chest's own. */
    @Override
    public Inventory getInventory() {
        Block west = getBlock().getRelative(BlockFace.WEST), east = getBlock().getRelative(BlockFace.EAST);
        Chest other = west.getType() == getType() ? (Chest) west.getState()
                : east.getType() == getType() ? (Chest) east.getState() : null;
        if (other == null) return getBlockInventory();
        if (pair == null || other.pair != pair) {
            pair = other.pair = other.getX() < getX() ? new DoubleChest(other, this) : new DoubleChest(this, other);
        }
        return pair.getInventory();
    }

    /** This chest's own 27 slots. */
    public Inventory getBlockInventory() {
        return super.getInventory();
    }
}

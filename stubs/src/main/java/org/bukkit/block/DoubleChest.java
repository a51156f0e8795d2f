// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Two chests joined into one 54-slot inventory. The stand-in world never joins chests on its own; this type
 * exists for the plug-in's checks and for callers that build one.
 */
public class DoubleChest implements InventoryHolder {
    private final Chest left, right;
    private final Inventory inventory;

    public DoubleChest(Chest left, Chest right) {
        this.left = left;
        this.right = right;
        this.inventory = new Inventory(this, 54, "Large Chest");
    }

    public InventoryHolder getLeftSide() {
        return left;
    }

    public InventoryHolder getRightSide() {
        return right;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}

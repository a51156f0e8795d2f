// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Two chests joined into one: its inventory holds the left half's 27 slots, then the right half's. */
public class DoubleChest implements InventoryHolder {
    private final Chest left, right;
    private final Inventory inventory;

    public DoubleChest(Chest left, Chest right) {
        this.left = left;
        this.right = right;
        this.inventory = new DoubleChestInventory(this, left.getBlockInventory(), right.getBlockInventory());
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

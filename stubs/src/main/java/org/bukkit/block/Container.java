// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A block that holds an inventory; the block keeps this one object, so the inventory's holder is this state. */
public class Container extends BlockState implements InventoryHolder {
    private final Inventory inventory;
    private boolean lidOpen;

    public Container(Block block, int size, String title) {
        super(block);
        this.inventory = new Inventory(this, size, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    // The lid, for the kinds that implement Lidded (Chest, Barrel, ShulkerBox).
    public void open() {
        lidOpen = true;
    }

    public void close() {
        lidOpen = false;
    }

    public boolean isOpen() {
        return lidOpen;
    }
}

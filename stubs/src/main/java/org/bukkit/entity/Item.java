// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** A dropped item stack lying in the world. */
public class Item extends Entity {
    private ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(EntityType.ITEM, UUID.randomUUID(), location);
        this.stack = stack.clone();
    }

    /** A copy of the stack. */
    public ItemStack getItemStack() {
        return stack.clone();
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

/** Something that owns an inventory: a container block, a player, a plug-in's menu. */
public interface InventoryHolder {
    Inventory getInventory();
}

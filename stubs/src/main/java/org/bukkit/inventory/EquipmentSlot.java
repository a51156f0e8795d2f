// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, CREEPER, TNT, TNT_MINECART, ITEM
}

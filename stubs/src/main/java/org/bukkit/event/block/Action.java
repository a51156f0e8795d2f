// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event.block;

/** What a player did with a hand in PlayerInteractEvent. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}

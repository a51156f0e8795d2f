// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event;

/** Marks a class whose @EventHandler methods receive events. */
public interface Listener {
}

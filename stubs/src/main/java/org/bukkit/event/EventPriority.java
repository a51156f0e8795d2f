// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event;

/** Handler order: LOWEST runs first, MONITOR last (only to observe the outcome). */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

/** Player statistics the plug-in counts. */
public enum Statistic {
    JUMP
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/** Lit TNT. */
public class TNTPrimed extends Entity {
    public TNTPrimed(Location location) {
        super(EntityType.TNT, UUID.randomUUID(), location);
    }
}

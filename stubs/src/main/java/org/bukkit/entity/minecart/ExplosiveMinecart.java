// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity.minecart;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A minecart with TNT. */
public class ExplosiveMinecart extends Entity {
    public ExplosiveMinecart(Location location) {
        super(EntityType.TNT_MINECART, UUID.randomUUID(), location);
    }
}

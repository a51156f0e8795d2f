// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Creeper extends LivingEntity {
    public Creeper(Location location) {
        super(EntityType.CREEPER, UUID.randomUUID(), location);
    }
}

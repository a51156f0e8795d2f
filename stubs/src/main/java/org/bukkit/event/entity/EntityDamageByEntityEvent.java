// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is about to be damaged by another entity. */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}

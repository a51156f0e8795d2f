// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

import org.bukkit.enchantments.Enchantment;

/** Looks server objects up by key. */
public interface Registry<T> {
    Registry<Enchantment> ENCHANTMENT = Enchantment::getByKey;

    /** The object under this key, or null when there is none. */
    T get(NamespacedKey key);
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** A crafting recipe. getKey and matches are here so the host can handle any recipe alike. */
public interface Recipe {
    ItemStack getResult();

    NamespacedKey getKey();

    /** Stand-in: whether a 3x3 crafting grid (9 slots row by row, null or air for empty) crafts this recipe. */
    boolean matches(ItemStack[] matrix);
}

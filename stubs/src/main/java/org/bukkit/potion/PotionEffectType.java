// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

/** A kind of potion effect, known by its key. */
public final class PotionEffectType {
    public static final PotionEffectType GLOWING = new PotionEffectType("glowing");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("invisibility");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("mining_fatigue");

    private final String key;

    private PotionEffectType(String key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(key);
    }

    @Override
    public String toString() {
        return "PotionEffectType[minecraft:" + key + "]";
    }
}

/*
 * Lists the door skins a door camera can take, each pairing a display label with a Bukkit door
 * Material. Two static lookups turn a stored Material or name back into a skin and fall back to
 * OAK on null, blank or unknown input, so callers never receive null.
 */
package ru.TelneNia.rP_Sensor.model;

import org.bukkit.Material;

public enum DoorCameraSkin {
    OAK("Дуб", Material.OAK_DOOR),
    SPRUCE("Ель", Material.SPRUCE_DOOR),
    BIRCH("Берёза", Material.BIRCH_DOOR),
    JUNGLE("Тропическое дерево", Material.JUNGLE_DOOR),
    ACACIA("Акация", Material.ACACIA_DOOR),
    DARK_OAK("Тёмный дуб", Material.DARK_OAK_DOOR),
    MANGROVE("Мангровое дерево", Material.MANGROVE_DOOR),
    CHERRY("Вишня", Material.CHERRY_DOOR),
    BAMBOO("Бамбук", Material.BAMBOO_DOOR),
    CRIMSON("Багровое", Material.CRIMSON_DOOR),
    WARPED("Искажённое", Material.WARPED_DOOR);

    private final String displayName;
    private final Material material;

    DoorCameraSkin(String displayName, Material material) {
        this.displayName = displayName;
        this.material = material;
    }

    public String getDisplayName() { return displayName; }
    public Material getMaterial() { return material; }

    /**
     * Scans values() in declaration order and returns the first skin whose material is identical;
     * STONE, for example, matches nothing and yields OAK.
     */
    public static DoorCameraSkin fromMaterial(Material m) {
        if (m == null) return OAK;
        for (DoorCameraSkin skin : values()) {
            if (skin.material == m) return skin;
        }
        return OAK;
    }

    /**
     * Tries the constant name first, then a Material name: "BIRCH_DOOR" fails the first valueOf,
     * resolves to Material.BIRCH_DOOR and maps to BIRCH. Both lookups are case-sensitive, so
     * "birch" gives OAK.
     */
    public static DoorCameraSkin fromName(String name) {
        if (name == null || name.isBlank()) return OAK;
        try {
            return DoorCameraSkin.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            try {
                return fromMaterial(Material.valueOf(name));
            } catch (IllegalArgumentException ignored2) {
                return OAK;
            }
        }
    }
}

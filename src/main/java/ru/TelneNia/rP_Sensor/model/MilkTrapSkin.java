/*
 * Enumerates the block skins a milk trap can wear, each pairing a display label with a Bukkit
 * block Material: planks, stone and deepslate families, sandstone, bricks and several white
 * blocks. fromMaterial and fromName restore a skin from a stored Material or from text. Both fall
 * back to WHITE_CONCRETE on null, blank or unmatched input instead of returning null, and that
 * fallback is the same Material that SensorType gives MILK_TRAP.
 */
package ru.TelneNia.rP_Sensor.model;

import org.bukkit.Material;

/**
 * Each constant is named exactly like its Material, so a Material name stored as text is already
 * resolved by the first valueOf in fromName.
 */
public enum MilkTrapSkin {
    /**
     * Plank variants come first; declaration order is also the order values() returns and the
     * order fromMaterial scans.
     */
    OAK_PLANKS("Дубовые доски", Material.OAK_PLANKS),
    SPRUCE_PLANKS("Еловые доски", Material.SPRUCE_PLANKS),
    BIRCH_PLANKS("Берёзовые доски", Material.BIRCH_PLANKS),
    JUNGLE_PLANKS("Тропические доски", Material.JUNGLE_PLANKS),
    ACACIA_PLANKS("Акациевые доски", Material.ACACIA_PLANKS),
    DARK_OAK_PLANKS("Доски тёмного дуба", Material.DARK_OAK_PLANKS),
    MANGROVE_PLANKS("Мангровые доски", Material.MANGROVE_PLANKS),
    CHERRY_PLANKS("Вишнёвые доски", Material.CHERRY_PLANKS),
    BAMBOO_PLANKS("Бамбуковые доски", Material.BAMBOO_PLANKS),
    CRIMSON_PLANKS("Багровые доски", Material.CRIMSON_PLANKS),
    WARPED_PLANKS("Искажённые доски", Material.WARPED_PLANKS),
    PALE_OAK_PLANKS("Доски бледного дуба", Material.PALE_OAK_PLANKS),
    /**
     * Stone variants follow, grouped by base stone: stone, andesite, diorite, granite, deepslate,
     * tuff, blackstone, basalt, end stone and prismarine.
     */
    STONE("Камень", Material.STONE),
    COBBLESTONE("Булыжник", Material.COBBLESTONE),
    MOSSY_COBBLESTONE("Замшелый булыжник", Material.MOSSY_COBBLESTONE),
    SMOOTH_STONE("Гладкий камень", Material.SMOOTH_STONE),
    STONE_BRICKS("Каменные кирпичи", Material.STONE_BRICKS),
    MOSSY_STONE_BRICKS("Замшелые каменные кирпичи", Material.MOSSY_STONE_BRICKS),
    CRACKED_STONE_BRICKS("Потрескавшиеся каменные кирпичи", Material.CRACKED_STONE_BRICKS),
    CHISELED_STONE_BRICKS("Резные каменные кирпичи", Material.CHISELED_STONE_BRICKS),
    ANDESITE("Андезит", Material.ANDESITE),
    POLISHED_ANDESITE("Полированный андезит", Material.POLISHED_ANDESITE),
    DIORITE("Диорит", Material.DIORITE),
    POLISHED_DIORITE("Полированный диорит", Material.POLISHED_DIORITE),
    GRANITE("Гранит", Material.GRANITE),
    POLISHED_GRANITE("Полированный гранит", Material.POLISHED_GRANITE),
    DEEPSLATE("Глубинный сланец", Material.DEEPSLATE),
    COBBLED_DEEPSLATE("Булыжный глубинный сланец", Material.COBBLED_DEEPSLATE),
    POLISHED_DEEPSLATE("Полированный глубинный сланец", Material.POLISHED_DEEPSLATE),
    DEEPSLATE_BRICKS("Кирпичи глубинного сланца", Material.DEEPSLATE_BRICKS),
    CRACKED_DEEPSLATE_BRICKS("Потрескавшиеся кирпичи сланца", Material.CRACKED_DEEPSLATE_BRICKS),
    DEEPSLATE_TILES("Плитка глубинного сланца", Material.DEEPSLATE_TILES),
    CRACKED_DEEPSLATE_TILES("Потрескавшаяся плитка сланца", Material.CRACKED_DEEPSLATE_TILES),
    CHISELED_DEEPSLATE("Резной глубинный сланец", Material.CHISELED_DEEPSLATE),
    TUFF("Туф", Material.TUFF),
    POLISHED_TUFF("Полированный туф", Material.POLISHED_TUFF),
    TUFF_BRICKS("Туфовые кирпичи", Material.TUFF_BRICKS),
    CHISELED_TUFF("Резной туф", Material.CHISELED_TUFF),
    CHISELED_TUFF_BRICKS("Резные туфовые кирпичи", Material.CHISELED_TUFF_BRICKS),
    BLACKSTONE("Чернит", Material.BLACKSTONE),
    POLISHED_BLACKSTONE("Полированный чернит", Material.POLISHED_BLACKSTONE),
    POLISHED_BLACKSTONE_BRICKS("Кирпичи полированного чернита", Material.POLISHED_BLACKSTONE_BRICKS),
    CHISELED_POLISHED_BLACKSTONE("Резной полированный чернит", Material.CHISELED_POLISHED_BLACKSTONE),
    CRACKED_POLISHED_BLACKSTONE_BRICKS("Потрескавшиеся кирпичи чернита", Material.CRACKED_POLISHED_BLACKSTONE_BRICKS),
    BASALT("Базальт", Material.BASALT),
    SMOOTH_BASALT("Гладкий базальт", Material.SMOOTH_BASALT),
    POLISHED_BASALT("Полированный базальт", Material.POLISHED_BASALT),
    END_STONE("Эндерняк", Material.END_STONE),
    END_STONE_BRICKS("Кирпичи из эндерняка", Material.END_STONE_BRICKS),
    PRISMARINE("Призмарин", Material.PRISMARINE),
    PRISMARINE_BRICKS("Призмариновые кирпичи", Material.PRISMARINE_BRICKS),
    DARK_PRISMARINE("Тёмный призмарин", Material.DARK_PRISMARINE),
    SANDSTONE("Песчаник", Material.SANDSTONE),
    SMOOTH_SANDSTONE("Гладкий песчаник", Material.SMOOTH_SANDSTONE),
    CUT_SANDSTONE("Резаный песчаник", Material.CUT_SANDSTONE),
    CHISELED_SANDSTONE("Резной песчаник", Material.CHISELED_SANDSTONE),
    RED_SANDSTONE("Красный песчаник", Material.RED_SANDSTONE),
    SMOOTH_RED_SANDSTONE("Гладкий красный песчаник", Material.SMOOTH_RED_SANDSTONE),
    CUT_RED_SANDSTONE("Резаный красный песчаник", Material.CUT_RED_SANDSTONE),
    CHISELED_RED_SANDSTONE("Резной красный песчаник", Material.CHISELED_RED_SANDSTONE),
    BRICKS("Кирпичи", Material.BRICKS),
    MUD_BRICKS("Саманные кирпичи", Material.MUD_BRICKS),
    NETHER_BRICKS("Адские кирпичи", Material.NETHER_BRICKS),
    RED_NETHER_BRICKS("Красные адские кирпичи", Material.RED_NETHER_BRICKS),
    QUARTZ_BRICKS("Кварцевые кирпичи", Material.QUARTZ_BRICKS),
    /**
     * WHITE_CONCRETE is the fallback for both lookups and equals the Material of
     * SensorType.MILK_TRAP, so the default skin and the sensor type's material coincide.
     */
    WHITE_CONCRETE("Белый бетон", Material.WHITE_CONCRETE),
    WHITE_WOOL("Белая шерсть", Material.WHITE_WOOL),
    WHITE_TERRACOTTA("Белая керамика", Material.WHITE_TERRACOTTA),
    QUARTZ_BLOCK("Кварц", Material.QUARTZ_BLOCK),
    CALCITE("Кальцит", Material.CALCITE),
    SNOW_BLOCK("Снег", Material.SNOW_BLOCK),
    BONE_BLOCK("Костный блок", Material.BONE_BLOCK),
    SMOOTH_QUARTZ("Гладкий кварц", Material.SMOOTH_QUARTZ),
    WHITE_STAINED_GLASS("Белое стекло", Material.WHITE_STAINED_GLASS),
    /**
     * IRON_BLOCK is also the Material of SensorType.WEIGHT; fromMaterial(IRON_BLOCK) still returns
     * this skin, since the lookup checks only this enum.
     */
    IRON_BLOCK("Железный блок", Material.IRON_BLOCK);

    private final String displayName;
    private final Material material;

    MilkTrapSkin(String displayName, Material material) {
        this.displayName = displayName;
        this.material = material;
    }

    public String getDisplayName() { return displayName; }
    public Material getMaterial() { return material; }

    /**
     * Linear scan in declaration order returning the first identical material. Every material
     * appears once, so order never decides between two constants, and an unlisted block such as
     * DIRT yields WHITE_CONCRETE.
     */
    public static MilkTrapSkin fromMaterial(Material m) {
        if (m == null) return WHITE_CONCRETE;
        for (MilkTrapSkin skin : values()) {
            if (skin.material == m) return skin;
        }
        return WHITE_CONCRETE;
    }

    /**
     * Null must be rejected here because Enum.valueOf throws NullPointerException, which the catch
     * blocks below do not handle.
     */
    public static MilkTrapSkin fromName(String name) {
        if (name == null || name.isBlank()) return WHITE_CONCRETE;
        try {
            // Matches exact, case-sensitive constant names: "TUFF" returns TUFF, while "tuff"
            // throws and moves on to the Material branch.
            return MilkTrapSkin.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            try {
                // Because constant names equal their Material names, any valid Material name
                // reaching this branch is one not listed here, such as "DIRT", so fromMaterial
                // returns WHITE_CONCRETE. Text that names no Material lands in the inner catch
                // with the same result.
                return fromMaterial(Material.valueOf(name));
            } catch (IllegalArgumentException ignored2) {
                return WHITE_CONCRETE;
            }
        }
    }
}

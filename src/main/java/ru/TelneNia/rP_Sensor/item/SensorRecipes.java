/*
 * Registers the crafting recipes: one shaped recipe per sensor type plus one shapeless recipe for
 * the cooling potion. Their results come from SensorItems in the Russian variant. Every key added
 * to the server is also kept in recipeKeys. unlockFor and unlockForOnline pass that list to
 * players, so register must run before them or nothing gets unlocked. getRecipeKeys exposes the
 * same list read-only.
 */
package ru.TelneNia.rP_Sensor.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

/**
 * Регистрация рецептов крафта сенсоров.
 */
public class SensorRecipes {

    private final RP_Sensor plugin;
    private final SensorItems items;
    /**
     * Filled only by register, in registration order, and read by the unlock methods and
     * getRecipeKeys.
     */
    private final List<NamespacedKey> recipeKeys = new ArrayList<>();

    public SensorRecipes(RP_Sensor plugin, SensorItems items) {
        this.plugin = plugin;
        this.items = items;
    }

    /** Зарегистрировать рецепты для всех типов сенсоров. */
    public void register() {
        // Each call passes three 3-character rows where a space is an empty slot, then alternating
        // symbol/material pairs for every non-space symbol in the rows.
        registerShaped(SensorType.REDSTONE, " R ", "RTR", " R ", 'R', Material.REDSTONE, 'T', Material.TARGET);
        registerShaped(SensorType.SOUND, " A ", "ASA", " A ", 'A', Material.AMETHYST_BLOCK, 'S', Material.SCULK_SENSOR);
        registerShaped(SensorType.OPTICAL, " E ", "EDE", " E ", 'E', Material.ENDER_EYE, 'D', Material.DISPENSER);
        registerShaped(SensorType.WEIGHT, " I ", "IBI", " I ", 'I', Material.IRON_INGOT, 'B', Material.IRON_BLOCK);
        registerShaped(SensorType.SCALES, " I ", "IPI", " I ", 'I', Material.IRON_INGOT, 'P', Material.LIGHT_WEIGHTED_PRESSURE_PLATE);
        registerShaped(SensorType.THERMAL, " M ", "MBM", " M ", 'M', Material.MAGMA_BLOCK, 'B', Material.BLAZE_POWDER);
        registerShaped(SensorType.SEISMIC, " O ", "OSO", " O ", 'O', Material.OBSIDIAN, 'S', Material.SCULK_SENSOR);
        registerShaped(SensorType.EXPLOSION, " G ", "GBG", " G ", 'G', Material.GUNPOWDER, 'B', Material.BLAST_FURNACE);
        registerShaped(SensorType.ANTIGRIEF, " C ", "CNC", " C ", 'C', Material.CRYING_OBSIDIAN, 'N', Material.NETHERITE_INGOT);
        registerShaped(SensorType.ALARM, " L ", "LRL", " L ", 'L', Material.REDSTONE_LAMP, 'R', Material.REDSTONE_BLOCK);
        registerShaped(SensorType.CHEST_LOCKER, "IRI", "RLR", "IRI", 'I', Material.IRON_BARS, 'R', Material.REDSTONE, 'L', Material.LODESTONE);
        registerShaped(SensorType.CAMERA_CHEST, " E ", "ECE", " R ", 'E', Material.ENDER_EYE, 'C', Material.CHEST, 'R', Material.REDSTONE);
        registerShaped(SensorType.DOOR_CAMERA, " E ", "EDE", " R ", 'E', Material.ENDER_EYE, 'D', Material.OAK_DOOR, 'R', Material.REDSTONE);
        registerShaped(SensorType.MILK_TRAP, " C ", "CMC", " C ", 'C', Material.WHITE_CONCRETE, 'M', Material.MILK_BUCKET);
        registerShaped(SensorType.DATABASE, " B ", "BRB", " B ", 'B', Material.BOOKSHELF, 'R', Material.REDSTONE_BLOCK);
        registerShaped(SensorType.RADAR, "NEN", "EBE", "DCD", 'N', Material.NETHERITE_INGOT, 'E', Material.ENDER_EYE, 'B', Material.BEACON, 'D', Material.DIAMOND_BLOCK, 'C', Material.COMPASS);
        registerShaped(SensorType.LIFT, " Q ", "QEQ", " Q ", 'Q', Material.PURPUR_BLOCK, 'E', Material.ENDER_PEARL);
        registerShaped(SensorType.TEXT, " P ", "PNP", " P ", 'P', Material.PAPER, 'N', Material.NOTE_BLOCK);
        registerShaped(SensorType.WATER_TRAP, " S ", "SWS", " S ", 'S', Material.SPONGE, 'W', Material.WATER_BUCKET);
        registerShaped(SensorType.HOLY_TRAP, " G ", "GSG", " G ", 'G', Material.GOLD_INGOT, 'S', Material.SEA_LANTERN);

        // Рецепт зелья охлаждения (shapeless)
        NamespacedKey coolingKey = new NamespacedKey(plugin, "cooling_potion");
        // The result is the Russian-named, tagged cooling potion; Material.POTION matches any
        // potion item regardless of its contents.
        ShapelessRecipe cooling = new ShapelessRecipe(coolingKey, items.createCoolingPotion());
        cooling.addIngredient(Material.POTION);
        cooling.addIngredient(Material.BLUE_ICE);
        cooling.addIngredient(Material.SNOWBALL);
        Bukkit.addRecipe(cooling);
        // Recording this key makes the potion recipe part of what players unlock, alongside the
        // sensor recipes.
        recipeKeys.add(coolingKey);
    }

    /** Добавить shaped-рецепт и сохранить ключ. */
    private void registerShaped(SensorType type, String row1, String row2, String row3,
                                Object... ingredients) {
        // The crafted item carries the sensor tag, so it is recognized even though its text is
        // fixed to Russian.
        ItemStack result = items.get(type);
        // The key is the lower-cased type name plus a suffix, e.g. CHEST_LOCKER becomes
        // "chest_locker_sensor", so each type must be registered at most once.
        NamespacedKey key = new NamespacedKey(plugin, type.name().toLowerCase() + "_sensor");
        ShapedRecipe recipe = new ShapedRecipe(key, result);
        recipe.shape(row1, row2, row3);
        // Reads the varargs two at a time: for 'R', REDSTONE, 'T', TARGET the loop runs at i=0 and
        // i=2. An odd count throws ArrayIndexOutOfBoundsException, and a swapped order throws
        // ClassCastException.
        for (int i = 0; i < ingredients.length; i += 2) {
            char symbol = (Character) ingredients[i];
            Material mat = (Material) ingredients[i + 1];
            recipe.setIngredient(symbol, mat);
        }
        Bukkit.addRecipe(recipe);
        recipeKeys.add(key);
    }

    /** Открыть рецепты игроку. */
    public void unlockFor(Player player) {
        // Before register has run the list is empty, and the method returns without touching the
        // player.
        if (recipeKeys.isEmpty()) {
            return;
        }
        player.discoverRecipes(recipeKeys);
    }

    /** Открыть рецепты всем онлайн-игрокам. */
    public void unlockForOnline() {
        // Only players online at the time of the call are covered; later joiners need their own
        // unlockFor call.
        for (Player player : Bukkit.getOnlinePlayers()) {
            unlockFor(player);
        }
    }

    public List<NamespacedKey> getRecipeKeys() {
        // This is a read-only view, so callers see keys added by a later register call but cannot
        // modify the list.
        return Collections.unmodifiableList(recipeKeys);
    }
}

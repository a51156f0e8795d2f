/*
 * Builds the plugin's sensor and cooling-potion items and recognizes them again by a tag stored in
 * the item's PersistentDataContainer. createItem and the private createCoolingPotion fill in a
 * display name and lore from TextConfig in a given language, then write the tag. getType and
 * isCoolingPotion read only that tag and ignore the name and lore. Because of this, an item made
 * in one language is still recognized by a player who uses another. The public overloads pick the
 * language either from a player or as the fixed "ru".
 */
package ru.TelneNia.rP_Sensor.item;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.config.TextConfig;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.PluginKeys;
import ru.TelneNia.rP_Sensor.util.TextUtil;

/**
 * Создание и распознавание предметов (сенсоров и зелий) по PersistentDataContainer.
 */
public class SensorItems {

    /**
     * Supplies the TextConfig for names and lore and the keys used to write and read the item
     * tags.
     */
    private final RP_Sensor plugin;

    public SensorItems(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    /** Создать предмет сенсора с локализованным именем/описанием. */
    public ItemStack createItem(SensorType type, String lang) {
        TextConfig text = plugin.getTextConfig();
        // The base material comes from the type; if it yields no ItemMeta, the item is returned
        // without a tag and getType will return null for it.
        ItemStack item = new ItemStack(type.getMaterial());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(TextUtil.color("&b" + text.typeName(lang, type)));
            List<String> lore = new ArrayList<>();
            for (String line : text.typeDesc(lang, type)) {
                lore.add(TextUtil.color("&7" + line));
            }
            appendRedstoneLore(lore, type, lang);
            meta.setLore(lore);
            // Stores the enum constant name, e.g. "CHEST_LOCKER", which getType parses back with
            // valueOf.
            meta.getPersistentDataContainer().set(PluginKeys.sensorType(plugin),
                    PersistentDataType.STRING, type.name());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Adds at most one line: an "emits" line for types that emit redstone, a "needs" line for the
     * seven listed types, and nothing for any other type.
     */
    private void appendRedstoneLore(List<String> lore, SensorType type, String lang) {
        TextConfig text = plugin.getTextConfig();
        // This is checked first, so a listed type that also emits redstone gets only the "emits"
        // line.
        if (type.emitsRedstone()) {
            lore.add(TextUtil.color(text.get(lang, "items.redstone-emits")));
        } else if (type == SensorType.OPTICAL || type == SensorType.ANTIGRIEF
                || type == SensorType.ALARM || type == SensorType.CHEST_LOCKER
                || type == SensorType.RADAR || type == SensorType.TEXT
                || type == SensorType.WATER_TRAP) {
            lore.add(TextUtil.color(text.get(lang, "items.redstone-needs")));
        }
    }

    /** Предмет сенсора на языке игрока. */
    public ItemStack get(SensorType type, Player player) {
        // The language is resolved from the player, so the same type gives differently worded but
        // equally tagged items.
        return createItem(type, plugin.getTextConfig().lang(player)).clone();
    }

    /** Предмет сенсора на русском (крафт / общий). */
    public ItemStack get(SensorType type) {
        // A fixed Russian text is used where no player is involved, such as recipe results.
        return createItem(type, "ru").clone();
    }

    /** Распознать тип сенсора по тегу PDC. */
    public SensorType getType(ItemStack item) {
        // Returns null when there is no item, no meta, no tag or an unknown constant name, so
        // callers need only one null check.
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        String raw = pdc.get(PluginKeys.sensorType(plugin), PersistentDataType.STRING);
        if (raw == null) {
            return null;
        }
        try {
            // Renaming or removing an enum constant makes items already tagged with the old name
            // unrecognized here.
            return SensorType.valueOf(raw);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isSensorItem(ItemStack item) {
        return getType(item) != null;
    }

    /** Создать «Зелье охлаждения» на языке игрока. */
    public ItemStack createCoolingPotion(Player player) {
        return createCoolingPotion(plugin.getTextConfig().lang(player));
    }

    /** Зелье охлаждения (русский, крафт). */
    public ItemStack createCoolingPotion() {
        return createCoolingPotion("ru");
    }

    /**
     * Builds a POTION item whose name and lore are taken as-is from the text config, with no extra
     * colour prefix.
     */
    private ItemStack createCoolingPotion(String lang) {
        TextConfig text = plugin.getTextConfig();
        ItemStack item = new ItemStack(Material.POTION);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(TextUtil.color(text.get(lang, "items.cooling-name")));
            List<String> lore = new ArrayList<>();
            for (String line : text.getList(lang, "items.cooling-lore")) {
                lore.add(TextUtil.color(line));
            }
            meta.setLore(lore);
            // The marker is the byte 1, and isCoolingPotion matches exactly that value.
            meta.getPersistentDataContainer().set(PluginKeys.coolingPotion(plugin),
                    PersistentDataType.BYTE, (byte) 1);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isCoolingPotion(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        Byte flag = pdc.get(PluginKeys.coolingPotion(plugin), PersistentDataType.BYTE);
        // A missing tag or any byte other than 1 counts as an ordinary potion.
        return flag != null && flag == 1;
    }

    public Material iconFor(SensorType type) {
        return type.getMaterial();
    }

    public String coloredName(SensorType type, Player player) {
        return ChatColor.AQUA + plugin.getTextConfig().typeName(player, type);
    }
}

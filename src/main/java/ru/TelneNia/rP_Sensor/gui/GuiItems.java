/*
 * Builds inventory items that serve as GUI buttons and reads back what they stand for. Each button
 * stores an action string, plus an optional data string, in its item meta's persistent data
 * container under keys from PluginKeys. getAction and getData read these from a clicked stack and
 * return null when they are absent.
 */
package ru.TelneNia.rP_Sensor.gui;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

import ru.TelneNia.rP_Sensor.util.PluginKeys;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public final class GuiItems {
  private GuiItems() {}

  public static void setAction(ItemMeta meta, JavaPlugin plugin, String action) {
    setAction(meta, plugin, action, null);
  }

  /**
   * A null data removes any earlier data key, so reusing a meta cannot leave a stale value behind.
   */
  public static void setAction(ItemMeta meta, JavaPlugin plugin, String action, String data) {
    if(meta == null) return;
    meta.getPersistentDataContainer().set(PluginKeys.guiAction(plugin), PersistentDataType.STRING, action);
    if(data != null) {
      meta.getPersistentDataContainer().set(PluginKeys.guiData(plugin), PersistentDataType.STRING, data);
    } else {
      meta.getPersistentDataContainer().remove(PluginKeys.guiData(plugin));
    }
  }

  public static String getAction(ItemStack stack, JavaPlugin plugin) {
    // Stacks without meta give null before getItemMeta is called.
    if(stack == null || !stack.hasItemMeta()) return null;
    return stack.getItemMeta().getPersistentDataContainer().get(PluginKeys.guiAction(plugin), PersistentDataType.STRING);
  }

  public static String getData(ItemStack stack, JavaPlugin plugin) {
    if(stack == null || !stack.hasItemMeta()) return null;
    return stack.getItemMeta().getPersistentDataContainer().get(PluginKeys.guiData(plugin), PersistentDataType.STRING);
  }

  public static ItemStack button(JavaPlugin plugin, Material mat, String action, String coloredName, List<String> coloredLore) {
    return button(plugin, mat, action, null, coloredName, coloredLore);
  }

  public static ItemStack button(JavaPlugin plugin, Material mat, String action, String data, String coloredName, List<String> coloredLore) {
    ItemStack stack = new ItemStack(mat);
    ItemMeta meta = stack.getItemMeta();
    // With no meta, the plain stack is returned without a name or action.
    if(meta != null) {
      meta.setDisplayName(TextUtil.color(coloredName));
      // Null or empty lore leaves the lore unset.
      if(coloredLore != null && !coloredLore.isEmpty()) {
        List<String> lore = new ArrayList<>();
        for(String l : coloredLore) lore.add(TextUtil.color(l));
        meta.setLore(lore);
      }
      setAction(meta, plugin, action, data);
      // Writes the edited meta back, since getItemMeta hands out a copy.
      stack.setItemMeta(meta);
    }
    return stack;
  }
}

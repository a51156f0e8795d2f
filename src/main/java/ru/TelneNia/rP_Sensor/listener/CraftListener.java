/*
 * Swaps crafted sensor items and cooling potions for copies that SensorItems builds for a given
 * player, keeping the stack size. onPrepareCraft rewrites the preview in the result slot for the
 * first player viewing the grid, and onCraft rewrites the item that the clicking player actually
 * takes. Both go through localize, and items it does not recognise are left alone.
 */
package ru.TelneNia.rP_Sensor.listener;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.item.SensorItems;
import ru.TelneNia.rP_Sensor.model.SensorType;

public class CraftListener implements Listener {

    private final RP_Sensor plugin;

    public CraftListener(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CraftingInventory inv = event.getInventory();
        ItemStack result = inv.getResult();
        if (result == null || result.getType().isAir()) return;

        Player viewer = findPlayerViewer(event.getViewers());
        if (viewer == null) return;

        ItemStack localized = localize(result, viewer);
        if (localized != null) {
            inv.setResult(localized);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        ItemStack current = event.getCurrentItem();
        if (current == null || current.getType().isAir()) return;

        ItemStack localized = localize(current, player);
        if (localized != null) {
            event.setCurrentItem(localized);
        }
    }

    /**
     * Checks for a sensor type first, then a cooling potion, and returns null for anything else,
     * so callers leave the slot alone. The amount is copied: a craft yielding 4 gives 4 rebuilt
     * items.
     */
    private ItemStack localize(ItemStack stack, Player player) {
        SensorItems items = plugin.getSensorItems();

        SensorType type = items.getType(stack);
        if (type != null) {
            ItemStack out = items.get(type, player);
            out.setAmount(stack.getAmount());
            return out;
        }
        if (items.isCoolingPotion(stack)) {
            ItemStack out = items.createCoolingPotion(player);
            out.setAmount(stack.getAmount());
            return out;
        }
        return null;
    }

    /**
     * Returns the first Player in iteration order, or null when no viewer is a player.
     */
    private Player findPlayerViewer(Iterable<? extends HumanEntity> viewers) {
        for (HumanEntity viewer : viewers) {
            if (viewer instanceof Player) {
                return (Player) viewer;
            }
        }
        return null;
    }
}

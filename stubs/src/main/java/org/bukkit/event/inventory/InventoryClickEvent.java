// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of an open screen (top inventory first, then the player's). */
public class InventoryClickEvent extends InventoryInteractEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    /** The inventory the raw slot is in, or null when outside the screen. */
    public Inventory getClickedInventory() {
        return transaction.getInventory(rawSlot);
    }

    /** The item in the clicked slot, or null. */
    public ItemStack getCurrentItem() {
        return transaction.getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        transaction.setItem(rawSlot, item);
    }

    /** The item on the player's cursor, or null. */
    public ItemStack getCursor() {
        return transaction.getCursor();
    }
}

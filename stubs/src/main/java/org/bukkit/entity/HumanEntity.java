// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Lidded;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A human: inventory, the screen open on top of it, the item on the cursor and a game mode. */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory;
    private InventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(String name, UUID uniqueId, Location location) {
        super(EntityType.PLAYER, uniqueId, location);
        this.name = name;
        this.inventory = new PlayerInventory(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open screen, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Closes the open screen, fires InventoryOpenEvent and, unless it is cancelled, shows the inventory (a
     * lidded container opens its lid). Returns the new view, or null when cancelled.
     */
    public InventoryView openInventory(Inventory inventory) {
        if (openView != null) closeInventory();
        InventoryView view = new InventoryView(inventory, getInventory(), this, inventory.getTitle());
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        inventory.getViewers().add(this);
        if (inventory.getHolder() instanceof Lidded lid) lid.open();
        openView = view;
        return view;
    }

    /**
     * Closes the open screen (the last viewer leaving closes a lid); as on a server, the cursor item goes back into
     * the inventory and what does not fit drops at the player's feet.
     */
    public void closeInventory() {
        if (openView == null) return;
        if (cursor != null) {
            for (ItemStack rest : inventory.addItem(cursor).values()) getWorld().dropItemNaturally(getLocation(), rest);
            cursor = null;
        }
        Inventory top = openView.getTopInventory();
        top.getViewers().remove(this);
        if (top.getViewers().isEmpty() && top.getHolder() instanceof Lidded lid) lid.close();
        openView = null;
    }

    /** The item on the cursor, or null when it is empty. */
    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType().isAir() ? null : item;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }
}

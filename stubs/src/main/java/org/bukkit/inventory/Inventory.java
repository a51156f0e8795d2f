// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * A row of item slots. setItem stores a copy; getItem returns the stored stack itself, so changing it changes
 * the slot. Empty slots (and stacks of air or of no items) read as null.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    /** The screen title this inventory is shown with (stand-in: Bukkit keeps it on the view). */
    public String getTitle() {
        return title;
    }

    /** The live list of players looking at this inventory. */
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItem(int index) {
        ItemStack stack = items[index];
        if (stack != null && (stack.getType().isAir() || stack.getAmount() <= 0)) items[index] = stack = null;
        return stack;
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    /** A copy of the slot array, null for empty slots. */
    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < out.length; i++) out[i] = getItem(i);
        return out;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public void clear(int index) {
        items[index] = null;
    }

    /**
     * Adds copies of the stacks, first topping up similar stacks, then filling empty slots, never past a stack's
     * max size. Returns what did not fit, keyed by the argument's index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = Objects.requireNonNull(stacks[i], "item");
            int max = stack.getMaxStackSize();
            int remaining = stack.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                    ItemStack here = getItem(slot);
                    boolean fits = pass == 0 ? here != null && here.isSimilar(stack) && here.getAmount() < max : here == null;
                    if (!fits) continue;
                    int have = here == null ? 0 : here.getAmount();
                    int put = Math.min(max - have, remaining);
                    if (here == null) {
                        here = stack.clone();
                        store(slot, here);
                    }
                    here.setAmount(have + put);
                    remaining -= put;
                }
            }
            if (remaining > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(remaining);
                leftovers.put(i, rest);
            }
        }
        return leftovers;
    }

    /** Puts the stack itself into the slot, for addItem to top up. */
    void store(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** How many of the first slots addItem may fill. */
    int storageSize() {
        return items.length;
    }

    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    /** The first slot holding this material, or -1. */
    public int first(Material material) {
        for (int i = 0; i < items.length; i++) {
            ItemStack stack = getItem(i);
            if (stack != null && stack.getType() == material) return i;
        }
        return -1;
    }
}

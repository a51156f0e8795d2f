// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

/** The slots of a double chest: first the left half's own slots, then the right half's. */
public class DoubleChestInventory extends Inventory {
    private final Inventory left, right;

    public DoubleChestInventory(InventoryHolder holder, Inventory left, Inventory right) {
        super(holder, left.getSize() + right.getSize(), "Large Chest");
        this.left = left;
        this.right = right;
    }

    private Inventory half(int index) {
        return index < left.getSize() ? left : right;
    }

    private int inHalf(int index) {
        return index < left.getSize() ? index : index - left.getSize();
    }

    @Override
    public ItemStack getItem(int index) {
        return half(index).getItem(inHalf(index));
    }

    @Override
    public void setItem(int index, ItemStack item) {
        half(index).setItem(inHalf(index), item);
    }

    @Override
    void store(int slot, ItemStack stack) {
        half(slot).store(inHalf(slot), stack);
    }

    @Override
    public void clear() {
        left.clear();
        right.clear();
    }

    @Override
    public void clear(int index) {
        half(index).clear(inHalf(index));
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;


/** A crafting grid: slot 0 the result, slots 1-9 the 3x3 matrix row by row. */
public class CraftingInventory extends Inventory {
    private Recipe recipe;

    public CraftingInventory(InventoryHolder holder) {
        super(holder, 10, "Crafting");
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack item) {
        setItem(0, item);
    }

    public void setMatrix(ItemStack[] contents) {
        if (contents.length > 9) throw new IllegalArgumentException("A matrix has 9 slots, not " + contents.length);
        for (int i = 0; i < 9; i++) setItem(i + 1, i < contents.length ? contents[i] : null);
    }

    /** The recipe the matrix matches, or null. */
    public Recipe getRecipe() {
        return recipe;
    }

    /** Stand-in only: the host sets the matched recipe. */
    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }
}

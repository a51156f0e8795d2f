// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A recipe of up to 9 ingredients in any arrangement. */
public class ShapelessRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private final List<Material> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    public ShapelessRecipe addIngredient(Material ingredient) {
        if (ingredients.size() == 9) throw new IllegalArgumentException("A shapeless recipe has at most 9 ingredients");
        ingredients.add(ingredient);
        return this;
    }

    /** The grid's non-empty slots hold exactly the ingredients, as a multiset. */
    @Override
    public boolean matches(ItemStack[] matrix) {
        List<Material> got = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Material m = ShapedRecipe.typeAt(matrix, i);
            if (m != null) got.add(m);
        }
        List<Material> want = new ArrayList<>(ingredients);
        got.sort(null);
        want.sort(null);
        return !want.isEmpty() && want.equals(got);
    }
}

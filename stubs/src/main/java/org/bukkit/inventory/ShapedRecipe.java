// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/** A recipe laid out in up to 3 rows of up to 3 symbols; a space is an empty cell. */
public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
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

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("A shape has 1 to 3 rows");
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Rows must be 1 to 3 symbols long, all alike: " + row);
            }
        }
        rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char symbol, Material ingredient) {
        if (symbol == ' ' || String.join("", rows).indexOf(symbol) < 0) {
            throw new IllegalArgumentException("Symbol is not in the shape: '" + symbol + "'");
        }
        ingredients.put(symbol, ingredient);
        return this;
    }

    /** The shape, trimmed of blank edges, may sit anywhere in the grid; every other cell must be empty. */
    @Override
    public boolean matches(ItemStack[] matrix) {
        Material[][] want = new Material[3][3];
        Material[][] got = new Material[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (r < rows.length && c < rows[r].length() && rows[r].charAt(c) != ' ') {
                    want[r][c] = ingredients.get(rows[r].charAt(c));
                }
                got[r][c] = typeAt(matrix, r * 3 + c);
            }
        }
        int[] w = bounds(want), g = bounds(got);
        if (w == null || g == null || w[2] - w[0] != g[2] - g[0] || w[3] - w[1] != g[3] - g[1]) return false;
        for (int r = 0; r <= w[2] - w[0]; r++) {
            for (int c = 0; c <= w[3] - w[1]; c++) {
                if (want[w[0] + r][w[1] + c] != got[g[0] + r][g[1] + c]) return false;
            }
        }
        return true;
    }

    /** First row, first column, last row, last column of the filled cells, or null when none is. */
    private static int[] bounds(Material[][] cells) {
        int[] b = null;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                if (cells[r][c] == null) continue;
                if (b == null) b = new int[] {r, c, r, c};
                b[0] = Math.min(b[0], r);
                b[1] = Math.min(b[1], c);
                b[2] = Math.max(b[2], r);
                b[3] = Math.max(b[3], c);
            }
        }
        return b;
    }

    /** The material in a grid slot, or null when it is empty or past the end of the array. */
    static Material typeAt(ItemStack[] matrix, int i) {
        ItemStack stack = i < matrix.length ? matrix[i] : null;
        return stack == null || stack.getType().isAir() || stack.getAmount() <= 0 ? null : stack.getType();
    }
}

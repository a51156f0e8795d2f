// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** A stack of one material. Its meta is null until set to something other than a blank meta. */
public class ItemStack implements Serializable {
    private static final long serialVersionUID = 1L;
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    /** Changes the material; the meta is dropped for air and converted when the kind of meta changes. */
    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "type");
        if (meta != null) setItemMeta(meta);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta (a blank one if none is set): BookMeta for books, null for air. */
    public ItemMeta getItemMeta() {
        ItemMeta blank = blankMeta(type);
        if (blank == null || meta == null) return blank;
        return blank instanceof BookMeta ? new BookMeta(meta) : new ItemMeta(meta);
    }

    /** Stores a copy of the meta; null or a blank meta clears it. Returns false for air, which has no meta. */
    public boolean setItemMeta(ItemMeta newMeta) {
        ItemMeta blank = blankMeta(type);
        if (newMeta == null || blank == null) {
            meta = null;
            return newMeta == null;
        }
        ItemMeta copy = blank instanceof BookMeta ? new BookMeta(newMeta) : new ItemMeta(newMeta);
        meta = copy.equals(blank) ? null : copy;
        return true;
    }

    private static ItemMeta blankMeta(Material type) {
        if (type.isAir()) return null;
        return type == Material.WRITTEN_BOOK || type == Material.WRITABLE_BOOK ? new BookMeta() : new ItemMeta();
    }

    public void addEnchantment(Enchantment ench, int level) {
        if (level < 1 || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Level " + level + " is out of 1.." + ench.getMaxLevel() + " for " + ench);
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        if (m == null) throw new IllegalArgumentException("Cannot enchant " + type);
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    public boolean containsEnchantment(Enchantment ench) {
        return meta != null && meta.hasEnchant(ench);
    }

    /** Same material and meta; the amounts may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && isSimilar(s) && amount == s.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
    }
}

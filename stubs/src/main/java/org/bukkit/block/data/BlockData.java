// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The data of a block beyond its material; Bukkit.createBlockData picks the kind for a material. */
public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        return new BlockData(material);
    }

    @Override
    public String toString() {
        return "BlockData{" + material + "}";
    }
}

/*
 * Changes a door to a skin material while keeping its state. apply finds the bottom half through
 * resolveBottom and clones its door data. It then rewrites both halves from that snapshot. A block
 * that is not a door just has its material set.
 */
package ru.TelneNia.rP_Sensor.util;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Door;

import ru.TelneNia.rP_Sensor.model.DoorCameraSkin;

/**
 * Меняет материал обеих половин двери сразу, сохраняя направление,
 * шарнир, открытость и питание нижней половины.
 */
public final class DoorSkinApplier {
    private DoorSkinApplier() {
    }

    /**
     * Устанавливает обеим половинам двери материал скина. Вызывающий
     * может передавать любую из половин — нижняя определяется сама.
     */
    public static void apply(Block anyDoorHalf, DoorCameraSkin skin) {
        // A null skin falls back to oak.
        if (skin == null) {
            skin = DoorCameraSkin.OAK;
        }
        Block bottom = resolveBottom(anyDoorHalf);
        Block top = bottom.getRelative(BlockFace.UP);

        if (bottom.getBlockData() instanceof Door bottomData) {
            // Состояние нижней половины запоминается до смены материала.
            Door snapshot = (Door) bottomData.clone();
            Material material = skin.getMaterial();
            // Physics is off in both setType and setBlockData, so neither half gets a block update
            // while the other still has the old material.
            setHalf(bottom, material, Bisected.Half.BOTTOM, snapshot);
            setHalf(top, material, Bisected.Half.TOP, snapshot);
            return;
        }
        bottom.setType(skin.getMaterial(), false);
    }

    private static void setHalf(Block block, Material material, Bisected.Half half, Door template) {
        // setType gives the new material its default data. Half, facing, hinge, open and powered
        // are therefore copied back, and the top half takes the bottom half's values.
        block.setType(material, false);
        if (block.getBlockData() instanceof Door door) {
            door.setHalf(half);
            door.setFacing(template.getFacing());
            door.setHinge(template.getHinge());
            door.setOpen(template.isOpen());
            door.setPowered(template.isPowered());
            block.setBlockData(door, false);
        }
    }

    /**
     * A top half returns the block below it; a bottom half or a non-door block returns itself. The
     * block below is not checked to be a door.
     */
    public static Block resolveBottom(Block block) {
        if (block.getBlockData() instanceof Door door && door.getHalf() == Bisected.Half.TOP) {
            return block.getRelative(BlockFace.DOWN);
        }
        return block;
    }
}

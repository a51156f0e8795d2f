/*
 * Reads, writes and compares the radar track UUID kept as a string under the radar_track key in an
 * item's persistent data container. RadarScanTask calls matches to find tracked items a player
 * carries.
 */
package ru.TelneNia.rP_Sensor.util;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import ru.TelneNia.rP_Sensor.RP_Sensor;

public final class RadarItemTag {
    private RadarItemTag() {
    }

    /**
     * Returns null for a null stack, an item with no meta, a missing or blank value, or a string
     * that is not a valid UUID.
     */
    public static UUID read(RP_Sensor plugin, ItemStack stack) {
        if (stack == null || !stack.hasItemMeta()) {
            return null;
        }
        String raw = stack.getItemMeta().getPersistentDataContainer()
                .get(PluginKeys.radarTrack(plugin), PersistentDataType.STRING);
        if (raw == null || raw.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(raw);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public static ItemStack stamp(RP_Sensor plugin, ItemStack stack, UUID trackId) {
        // Works on a clone and leaves the input stack unchanged. The copy comes back unstamped if
        // it has no meta or trackId is null.
        ItemStack copy = stack.clone();
        ItemMeta meta = copy.getItemMeta();
        if (meta == null || trackId == null) {
            return copy;
        }
        meta.getPersistentDataContainer().set(
                PluginKeys.radarTrack(plugin),
                PersistentDataType.STRING,
                trackId.toString()
        );
        copy.setItemMeta(meta);
        return copy;
    }

    public static boolean matches(RP_Sensor plugin, ItemStack stack, UUID trackId) {
        // The guard stops a NullPointerException from trackId.equals. An untagged item reads null,
        // which never equals a real id.
        if (trackId == null) {
            return false;
        }
        return trackId.equals(read(plugin, stack));
    }
}

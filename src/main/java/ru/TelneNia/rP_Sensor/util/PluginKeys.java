package ru.TelneNia.rP_Sensor.util;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keys are scoped to the plugin. Renaming a key string leaves data already stored under the old
 * key unread.
 */
public final class PluginKeys {
    private PluginKeys() {
    }

    public static NamespacedKey sensorType(JavaPlugin plugin) {
        return new NamespacedKey(plugin, "sensor_type");
    }

    public static NamespacedKey coolingPotion(JavaPlugin plugin) {
        return new NamespacedKey(plugin, "cooling_potion");
    }

    /** На отслеживаемом предмете: PDC {@code radar_track} = UUID трека радара. */
    public static NamespacedKey radarTrack(JavaPlugin plugin) {
        return new NamespacedKey(plugin, "radar_track");
    }

    /** На кнопках плагинных GUI: PDC {@code gui_action} = действие кнопки. */
    public static NamespacedKey guiAction(JavaPlugin plugin) {
        return new NamespacedKey(plugin, "gui_action");
    }

    /** Доп. данные кнопки. */
    public static NamespacedKey guiData(JavaPlugin plugin) {
        return new NamespacedKey(plugin, "gui_data");
    }
}

package ru.TelneNia.rP_Sensor.util;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;

/** Классификация игрока при съёмке и запись результата в лог. */
public final class CameraCapture {
    private CameraCapture() {
    }

    public enum Result {
        /** В кадре игрок без маски — в лог пишется его имя. */
        IDENTIFIED,
        /** В кадре игрок в маске — имя не пишется. */
        MASKED,
        /** Игрок невидим — пустой кадр. */
        NOTHING
    }

    /** Классифицирует захваченного игрока. */
    public static Result resolve(Player player) {
        // Invisibility takes precedence over a mask, so an invisible masked player gives NOTHING.
        if (player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            return Result.NOTHING;
        }
        // Only the helmet slot counts. A mask held in a hand does not hide the name.
        ItemStack helmet = player.getInventory().getHelmet();
        if (helmet != null && isMask(helmet.getType())) {
            return Result.MASKED;
        }
        return Result.IDENTIFIED;
    }

    /**
     * Any helmet outside this list leaves the player identifiable.
     */
    private static boolean isMask(Material material) {
        return material == Material.CARVED_PUMPKIN
                || material == Material.PLAYER_HEAD
                || material == Material.CREEPER_HEAD
                || material == Material.ZOMBIE_HEAD
                || material == Material.SKELETON_SKULL
                || material == Material.WITHER_SKELETON_SKULL
                || material == Material.PIGLIN_HEAD
                || material == Material.DRAGON_HEAD;
    }

    /**
     * Записывает в лог обработку результата. Для {@link Result#MASKED} и {@link Result#NOTHING}
     * не трогает позицию — только имя/текст. Для IDENTIFIED текст по умолчанию из конфига, если ещё не задан.
     */
    public static void applyToLog(RP_Sensor plugin, SensorLogEntry entry, Player player, Result result) {
        // IDENTIFIED keeps an already set message and only fills in the default. MASKED and
        // NOTHING always overwrite the message and clear the name. A null result throws
        // NullPointerException here.
        switch (result) {
            case IDENTIFIED -> {
                entry.setPlayerName(player.getName());
                if (entry.getMessage() == null) {
                    entry.setMessage(plugin.getTextConfig().log("en", "photographed"));
                }
            }
            case MASKED -> {
                entry.setPlayerName(null);
                entry.setMessage(plugin.getTextConfig().log("en", "masked"));
            }
            case NOTHING -> {
                entry.setPlayerName(null);
                entry.setMessage(plugin.getTextConfig().log("en", "empty-shot"));
            }
        }
    }
}

package ru.TelneNia.rP_Sensor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/** Цвета (&-коды), отправка сообщений с префиксом и формат времени журнала. */
public final class TextUtil {
    private TextUtil() {
    }

    /** Переводит &-коды в цвета чата; null остаётся null. */
    public static String color(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    public static void send(Player player, String prefix, String message) {
        player.sendMessage(color(prefix + message));
    }

    /** Например 17.12.2026 23:54:43, по часовому поясу сервера. */
    public static String formatTime(long timestamp) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(timestamp));
    }
}

/*
 * Lets the owner of a text sensor set its message through chat, and sends that message to players
 * inside the sensor's zone. beginSetText records which sensor a player is editing; handleChat
 * takes that record on the player's next chat message, checks the sensor, and then stores, clears
 * or rejects the text, saving storage on change. broadcast is called separately with a sensor and
 * sends one coloured line to each player in range. Pending edits exist only in memory.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class TextBroadcastService {

    private final RP_Sensor plugin;
    /**
     * Maps a player's UUID to the id of the sensor whose text they are entering. A player has at
     * most one pending edit, and a new beginSetText replaces the old one.
     */
    private final Map<UUID, String> awaitingText = new HashMap<>();

    public TextBroadcastService(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void beginSetText(Player player, PlacedSensor sensor) {
        if (player == null || sensor == null) {
            return;
        }
        awaitingText.put(player.getUniqueId(), sensor.getId());
        Map<String, String> ph = new HashMap<>();
        ph.put("id", sensor.getId());
        ph.put("max", String.valueOf(plugin.getConfigManager().getTextMaxLength()));
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                plugin.getConfigManager().message(player, "text-prompt", ph));
    }

    public boolean isAwaiting(UUID playerId) {
        return awaitingText.containsKey(playerId);
    }

    /**
     * Returns false only when the player had no pending edit. True means the message was used up,
     * even when the sensor is gone, is not a text sensor, or is not owned by the player; in those
     * cases it is dropped without a reply. The pending edit is removed first and put back only for
     * text that is too long, so the player can try again.
     */
    public boolean handleChat(Player player, String message) {
        String id = awaitingText.remove(player.getUniqueId());
        if (id == null) {
            return false;
        }
        PlacedSensor sensor = plugin.getSensorManager().getById(id);
        if (sensor == null || sensor.getType() != SensorType.TEXT
                || !sensor.getOwner().equals(player.getUniqueId())) {
            return true;
        }
        String trimmed = message == null ? "" : message.trim();
        int max = plugin.getConfigManager().getTextMaxLength();
        Map<String, String> ph = new HashMap<>();
        ph.put("id", id);
        ph.put("max", String.valueOf(max));
        if (trimmed.length() > max) {
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                    plugin.getConfigManager().message(player, "text-too-long", ph));
            awaitingText.put(player.getUniqueId(), id);
            return true;
        }
        // Either keyword, in any letter case, clears the text instead of setting it.
        if (trimmed.equalsIgnoreCase("очистить") || trimmed.equalsIgnoreCase("clear")) {
            sensor.setBroadcastText(null);
            plugin.getDataStorage().save();
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                    plugin.getConfigManager().message(player, "text-cleared", ph));
            return true;
        }
        sensor.setBroadcastText(trimmed);
        plugin.getDataStorage().save();
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                plugin.getConfigManager().message(player, "text-set", ph));
        return true;
    }

    public void broadcast(PlacedSensor sensor) {
        if (sensor == null || sensor.getType() != SensorType.TEXT) {
            return;
        }
        String text = sensor.getBroadcastText();
        if (text == null || text.isBlank()) {
            return;
        }
        org.bukkit.Location loc = sensor.getLocation();
        if (loc == null || loc.getWorld() == null) {
            return;
        }
        // Uses the prefix without a player argument and adds "&f" before the text, so one coloured
        // line is built once and shared by every recipient.
        String line = TextUtil.color(plugin.getConfigManager().getPrefix() + "&f" + text);
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Players in other worlds are skipped before the zone check.
            if (!player.getWorld().equals(loc.getWorld())) {
                continue;
            }
            if (!SensorZone.contains(plugin, sensor, player.getLocation())) {
                continue;
            }
            player.sendMessage(line);
        }
    }
}

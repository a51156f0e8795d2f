/*
 * Holds one sensor log record: the time and block coordinates are fixed when it is built, and the
 * message, player, broken block and source fields are optional and settable. `formatSummary`
 * builds one display line from whichever optional parts are non-null, placing a bracketed source
 * prefix first when the entry has a source sensor id. `toMap` and `fromMap` use the same keys, so
 * a map written by one reads back through the other. `copy` gives an independent entry with the
 * same values.
 */
package ru.TelneNia.rP_Sensor.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;

/**
 * Одна запись журнала датчика: время, место, текст, игрок, сломанный блок и, для копий в базе
 * данных, датчик-источник.
 */
public class SensorLogEntry {

    private final long timestamp;
    private final String world;
    private final int x;
    private final int y;
    private final int z;
    /**
     * May stay null. `summary` skips a null part, and `formatSummary` with a viewer falls back to
     * the trigger text only when this field, the player and the block are all null.
     */
    private String message;
    private String playerName;
    private String blockType;
    /**
     * A non-null id is what makes `source()` add the prefix. The type name has a setter but no
     * getter, and is read only by `source()` and `toMap`.
     */
    private String sourceSensorId;
    private String sourceTypeName;

    public SensorLogEntry(long timestamp, String world, int x, int y, int z) {
        this.timestamp = timestamp;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public long getTimestamp() { return timestamp; }
    public String getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getBlockType() { return blockType; }
    public void setBlockType(String blockType) { this.blockType = blockType; }
    public String getSourceSensorId() { return sourceSensorId; }
    public void setSourceSensorId(String sourceSensorId) { this.sourceSensorId = sourceSensorId; }
    public void setSourceTypeName(String sourceTypeName) { this.sourceTypeName = sourceTypeName; }

    /**
     * The fields are assigned directly rather than through the setters. The strings are immutable,
     * so later setter calls on either entry leave the other unchanged.
     */
    public SensorLogEntry copy() {
        SensorLogEntry copy = new SensorLogEntry(timestamp, world, x, y, z);
        copy.message = message;
        copy.playerName = playerName;
        copy.blockType = blockType;
        copy.sourceSensorId = sourceSensorId;
        copy.sourceTypeName = sourceTypeName;
        return copy;
    }

    /** Краткая строка без перевода: имя сломанного блока остаётся как есть. */
    public String formatSummary() {
        // The raw block id goes in unchanged, so the result reads like "Steve: STONE".
        return summary(blockType);
    }

    /** Строка для журнала, книги и уведомления владельцу на языке игрока. */
    public String formatSummary(RP_Sensor plugin, Player viewer) {
        // An entry with no text, player or block renders as the source prefix plus the localized
        // "trigger" log text, for example "[Sound Sensor S-3] " followed by that text.
        if (message == null && playerName == null && blockType == null) {
            return source() + plugin.getTextConfig().log(viewer, "trigger");
        }
        // The null check is required because `Map.of` throws on a null value. Otherwise the block
        // id fills the {block} slot of the viewer's "logs.block-broken" template.
        String block = blockType == null ? null : plugin.getTextConfig().get(viewer, "logs.block-broken",
                Map.of("block", blockType));
        return summary(block);
    }

    /** Например «[Sound Sensor S-3] Steve: Step». */
    private String summary(String blockText) {
        // The message takes priority over the block text. For example, player "Steve" with message
        // null and block text "Block broken: STONE" gives "Steve: Block broken: STONE", and the
        // same entry with message "Step" gives "Steve: Step".
        StringBuilder sb = new StringBuilder(source());
        if (playerName != null) {
            sb.append(playerName);
            // The separator is added only when something follows the name, so a player-only entry
            // renders as just "Steve".
            if (message != null || blockText != null) sb.append(": ");
        }
        if (message != null) {
            sb.append(message);
        } else if (blockText != null) {
            sb.append(blockText);
        }
        return sb.toString();
    }

    private String source() {
        // For example, type name "Sound Sensor" and id "S-3" give "[Sound Sensor S-3] "; with a
        // null id the result is an empty string.
        return sourceSensorId == null ? "" : "[" + sourceTypeName + " " + sourceSensorId + "] ";
    }

    /**
     * The insertion order of the `LinkedHashMap` fixes the key order, and null fields are kept as
     * entries with null values. Four keys (player, block, sourceId, sourceType) differ from the
     * field names, and `fromMap` reads exactly these keys.
     */
    Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("timestamp", timestamp);
        map.put("world", world);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("message", message);
        map.put("player", playerName);
        map.put("block", blockType);
        map.put("sourceId", sourceSensorId);
        map.put("sourceType", sourceTypeName);
        return map;
    }

    /**
     * A timestamp that is not a Number becomes 0. Missing coordinates default to 0 through
     * `PlacedSensor.num`. The string fields are cast directly, so a non-string value throws
     * `ClassCastException`, while an absent key yields null.
     */
    static SensorLogEntry fromMap(Map<?, ?> map) {
        SensorLogEntry entry = new SensorLogEntry(
                map.get("timestamp") instanceof Number n ? n.longValue() : 0L, (String) map.get("world"),
                PlacedSensor.num(map, "x", 0), PlacedSensor.num(map, "y", 0), PlacedSensor.num(map, "z", 0));
        entry.message = (String) map.get("message");
        entry.playerName = (String) map.get("player");
        entry.blockType = (String) map.get("block");
        entry.sourceSensorId = (String) map.get("sourceId");
        entry.sourceTypeName = (String) map.get("sourceType");
        return entry;
    }
}

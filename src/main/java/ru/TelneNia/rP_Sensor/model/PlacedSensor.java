package ru.TelneNia.rP_Sensor.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

import ru.TelneNia.rP_Sensor.util.ItemStackCodec;

/**
 * Установленный датчик: место, владелец, настройки и журнал. DataStorage сохраняет его через
 * toMap() в JSON и читает обратно через fromMap(), где Gson отдаёт все числа как Double.
 */
public class PlacedSensor {

    /** Владелец общих (ownerless) датчиков, например весов. */
    public static final UUID PUBLIC_OWNER = new UUID(0L, 0L);

    private final String id;
    private final SensorType type;
    private UUID owner;
    private final String world;
    private final int x;
    private final int y;
    private final int z;

    private String label;
    private boolean notifyOnTrigger = true;
    private final List<SensorLogEntry> logs = new ArrayList<>();

    private int zoneRadius;
    private ZoneShape zoneShape = ZoneShape.SPHERE;
    private int zoneOffsetX;
    private int zoneOffsetY;
    private int zoneOffsetZ;
    private int opticalOffsetVertical;
    private int opticalOffsetHorizontal;

    private int soundFrequencySeconds = 10;
    private boolean soundDetectSteps = true;
    private boolean soundDetectJumps = true;
    private boolean soundDetectSprint = true;
    private boolean soundDetectHits = true;
    private boolean soundDetectChests = true;
    private boolean soundDetectArmor = true;
    private boolean soundDetectEat = true;

    private int activationCount;
    private long cooldownUntil;
    private final List<MissedAlarm> missedAlarms = new ArrayList<>();

    private MilkTrapSkin milkTrapSkin = MilkTrapSkin.WHITE_CONCRETE;
    private DoorCameraSkin doorCameraSkin = DoorCameraSkin.OAK;
    private String broadcastText;
    private final Set<UUID> whitelist = new HashSet<>();
    private final List<String> linkedSensorIds = new ArrayList<>();

    private UUID radarTrackId;
    private ItemStack radarDisplay;
    /** Последняя позиция, на которой радар записал игрока (ключ RadarScanTask). */
    private final Map<UUID, String> radarLastHits = new HashMap<>();

    public PlacedSensor(String id, SensorType type, UUID owner, Location location) {
        this(id, type, owner, location.getWorld().getName(),
                location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    private PlacedSensor(String id, SensorType type, UUID owner, String world, int x, int y, int z) {
        this.id = id;
        this.type = type;
        this.owner = owner;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getId() { return id; }
    public SensorType getType() { return type; }
    public UUID getOwner() { return owner; }
    public void setOwner(UUID owner) { this.owner = owner; }
    public boolean isOwnerless() { return PUBLIC_OWNER.equals(owner); }
    public String getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    /** Null, если мир не загружен. */
    public Location getLocation() {
        World w = Bukkit.getWorld(world);
        return w == null ? null : new Location(w, x, y, z);
    }

    /** Блок, которым датчик стоит в мире: у молочной ловушки и двери-камеры это скин. */
    public Material getWorldMaterial() {
        if (type == SensorType.MILK_TRAP) return milkTrapSkin.getMaterial();
        if (type == SensorType.DOOR_CAMERA) return doorCameraSkin.getMaterial();
        return type.getMaterial();
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getLabelOrId() {
        return label != null && !label.isBlank() ? label : id;
    }

    /** Подпись, а без неё — мир и координаты. */
    public String getDisplayName() {
        return label != null && !label.isBlank() ? label : world + " " + x + ", " + y + ", " + z;
    }

    public boolean isNotifyOnTrigger() { return notifyOnTrigger; }
    public void setNotifyOnTrigger(boolean notifyOnTrigger) { this.notifyOnTrigger = notifyOnTrigger; }

    /** Живой список, новые записи в начале. */
    public List<SensorLogEntry> getLogs() { return logs; }

    public int getZoneRadius() { return zoneRadius; }
    public void setZoneRadius(int zoneRadius) { this.zoneRadius = zoneRadius; }
    public ZoneShape getZoneShape() { return zoneShape; }
    public void setZoneShape(ZoneShape zoneShape) { this.zoneShape = zoneShape; }
    public int getZoneOffsetX() { return zoneOffsetX; }
    public void setZoneOffsetX(int zoneOffsetX) { this.zoneOffsetX = zoneOffsetX; }
    public int getZoneOffsetY() { return zoneOffsetY; }
    public void setZoneOffsetY(int zoneOffsetY) { this.zoneOffsetY = zoneOffsetY; }
    public int getZoneOffsetZ() { return zoneOffsetZ; }
    public void setZoneOffsetZ(int zoneOffsetZ) { this.zoneOffsetZ = zoneOffsetZ; }

    public void resetZoneOffset() {
        zoneOffsetX = 0;
        zoneOffsetY = 0;
        zoneOffsetZ = 0;
    }

    public int getOpticalOffsetVertical() { return opticalOffsetVertical; }
    public void setOpticalOffsetVertical(int value) { this.opticalOffsetVertical = value; }
    public int getOpticalOffsetHorizontal() { return opticalOffsetHorizontal; }
    public void setOpticalOffsetHorizontal(int value) { this.opticalOffsetHorizontal = value; }

    public void resetOpticalOffset() {
        opticalOffsetVertical = 0;
        opticalOffsetHorizontal = 0;
    }

    public int getSoundFrequencySeconds() { return soundFrequencySeconds; }

    /** Кнопка частоты шагает по 2 с; значение держится в пределах 2..60. */
    public void setSoundFrequencySeconds(int seconds) {
        this.soundFrequencySeconds = Math.max(2, Math.min(60, seconds));
    }

    public boolean isSoundDetectSteps() { return soundDetectSteps; }
    public void setSoundDetectSteps(boolean value) { this.soundDetectSteps = value; }
    public boolean isSoundDetectJumps() { return soundDetectJumps; }
    public void setSoundDetectJumps(boolean value) { this.soundDetectJumps = value; }
    public boolean isSoundDetectSprint() { return soundDetectSprint; }
    public void setSoundDetectSprint(boolean value) { this.soundDetectSprint = value; }
    public boolean isSoundDetectHits() { return soundDetectHits; }
    public void setSoundDetectHits(boolean value) { this.soundDetectHits = value; }
    public boolean isSoundDetectChests() { return soundDetectChests; }
    public void setSoundDetectChests(boolean value) { this.soundDetectChests = value; }
    public boolean isSoundDetectArmor() { return soundDetectArmor; }
    public void setSoundDetectArmor(boolean value) { this.soundDetectArmor = value; }
    public boolean isSoundDetectEat() { return soundDetectEat; }
    public void setSoundDetectEat(boolean value) { this.soundDetectEat = value; }

    public int getActivationCount() { return activationCount; }
    public void setActivationCount(int activationCount) { this.activationCount = activationCount; }
    public void setCooldownUntil(long cooldownUntil) { this.cooldownUntil = cooldownUntil; }

    public boolean isOnCooldown() {
        return System.currentTimeMillis() < cooldownUntil;
    }

    public List<MissedAlarm> getMissedAlarms() { return missedAlarms; }

    public MilkTrapSkin getMilkTrapSkin() { return milkTrapSkin; }
    public void setMilkTrapSkin(MilkTrapSkin skin) { this.milkTrapSkin = skin; }
    public DoorCameraSkin getDoorCameraSkin() { return doorCameraSkin; }
    public void setDoorCameraSkin(DoorCameraSkin skin) { this.doorCameraSkin = skin; }

    public String getBroadcastText() { return broadcastText; }
    public void setBroadcastText(String broadcastText) { this.broadcastText = broadcastText; }

    /** Игроки, на которых антигриф не действует. */
    public Set<UUID> getWhitelist() { return whitelist; }

    public List<String> getLinkedSensorIds() { return linkedSensorIds; }

    /** False, если датчик уже привязан или мест больше нет. */
    public boolean linkSensor(String sensorId, int max) {
        if (linkedSensorIds.contains(sensorId) || linkedSensorIds.size() >= max) {
            return false;
        }
        linkedSensorIds.add(sensorId);
        return true;
    }

    public boolean unlinkSensor(String sensorId) {
        return linkedSensorIds.remove(sensorId);
    }

    public UUID getRadarTrackId() { return radarTrackId; }
    public ItemStack getRadarDisplay() { return radarDisplay; }

    public boolean hasRadarBound() {
        return radarTrackId != null;
    }

    public void bindRadar(UUID trackId, ItemStack display) {
        this.radarTrackId = trackId;
        this.radarDisplay = display;
        radarLastHits.clear();
    }

    public void clearRadarBind() {
        bindRadar(null, null);
    }

    public String getRadarLastHitKey(UUID player) {
        return radarLastHits.get(player);
    }

    public void setRadarLastHitKey(UUID player, String key) {
        radarLastHits.put(player, key);
    }

    /** Забывает игроков, которых радар больше не видит, чтобы их следующее появление записалось. */
    public void retainRadarHits(Set<UUID> seen) {
        radarLastHits.keySet().retainAll(seen);
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("type", type.name());
        map.put("owner", owner.toString());
        map.put("world", world);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("label", label);
        map.put("notify", notifyOnTrigger);
        List<Map<String, Object>> logMaps = new ArrayList<>();
        for (SensorLogEntry entry : logs) {
            logMaps.add(entry.toMap());
        }
        map.put("logs", logMaps);
        map.put("zoneRadius", zoneRadius);
        map.put("zoneShape", zoneShape.name());
        map.put("zoneOffsetX", zoneOffsetX);
        map.put("zoneOffsetY", zoneOffsetY);
        map.put("zoneOffsetZ", zoneOffsetZ);
        map.put("opticalOffsetVertical", opticalOffsetVertical);
        map.put("opticalOffsetHorizontal", opticalOffsetHorizontal);
        map.put("soundFrequency", soundFrequencySeconds);
        map.put("soundSteps", soundDetectSteps);
        map.put("soundJumps", soundDetectJumps);
        map.put("soundSprint", soundDetectSprint);
        map.put("soundHits", soundDetectHits);
        map.put("soundChests", soundDetectChests);
        map.put("soundArmor", soundDetectArmor);
        map.put("soundEat", soundDetectEat);
        map.put("activationCount", activationCount);
        map.put("cooldownUntil", cooldownUntil);
        List<Map<String, Object>> missed = new ArrayList<>();
        for (MissedAlarm alarm : missedAlarms) {
            missed.add(alarm.toMap());
        }
        map.put("missedAlarms", missed);
        map.put("milkTrapSkin", milkTrapSkin.name());
        map.put("doorCameraSkin", doorCameraSkin.name());
        map.put("broadcastText", broadcastText);
        List<String> white = new ArrayList<>();
        for (UUID uuid : whitelist) {
            white.add(uuid.toString());
        }
        map.put("whitelist", white);
        map.put("linkedSensors", new ArrayList<>(linkedSensorIds));
        map.put("radarTrackId", radarTrackId == null ? null : radarTrackId.toString());
        map.put("radarDisplay", ItemStackCodec.encode(radarDisplay));
        return map;
    }

    public static PlacedSensor fromMap(Map<String, Object> map) {
        PlacedSensor sensor = new PlacedSensor((String) map.get("id"),
                SensorType.valueOf((String) map.get("type")),
                UUID.fromString((String) map.get("owner")), (String) map.get("world"),
                num(map, "x", 0), num(map, "y", 0), num(map, "z", 0));
        sensor.label = (String) map.get("label");
        sensor.notifyOnTrigger = bool(map, "notify", true);
        if (map.get("logs") instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Map<?, ?> m) {
                    sensor.logs.add(SensorLogEntry.fromMap(m));
                }
            }
        }
        sensor.zoneRadius = num(map, "zoneRadius", 0);
        sensor.zoneShape = ZoneShape.fromName((String) map.get("zoneShape"));
        sensor.zoneOffsetX = num(map, "zoneOffsetX", 0);
        sensor.zoneOffsetY = num(map, "zoneOffsetY", 0);
        sensor.zoneOffsetZ = num(map, "zoneOffsetZ", 0);
        sensor.opticalOffsetVertical = num(map, "opticalOffsetVertical", 0);
        sensor.opticalOffsetHorizontal = num(map, "opticalOffsetHorizontal", 0);
        sensor.soundFrequencySeconds = num(map, "soundFrequency", 10);
        sensor.soundDetectSteps = bool(map, "soundSteps", true);
        sensor.soundDetectJumps = bool(map, "soundJumps", true);
        sensor.soundDetectSprint = bool(map, "soundSprint", true);
        sensor.soundDetectHits = bool(map, "soundHits", true);
        sensor.soundDetectChests = bool(map, "soundChests", true);
        sensor.soundDetectArmor = bool(map, "soundArmor", true);
        sensor.soundDetectEat = bool(map, "soundEat", true);
        sensor.activationCount = num(map, "activationCount", 0);
        sensor.cooldownUntil = map.get("cooldownUntil") instanceof Number n ? n.longValue() : 0L;
        if (map.get("missedAlarms") instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof Map<?, ?> m) {
                    sensor.missedAlarms.add(MissedAlarm.fromMap(m));
                }
            }
        }
        sensor.milkTrapSkin = MilkTrapSkin.fromName((String) map.get("milkTrapSkin"));
        sensor.doorCameraSkin = DoorCameraSkin.fromName((String) map.get("doorCameraSkin"));
        sensor.broadcastText = (String) map.get("broadcastText");
        if (map.get("whitelist") instanceof List<?> list) {
            for (Object o : list) {
                sensor.whitelist.add(UUID.fromString(String.valueOf(o)));
            }
        }
        if (map.get("linkedSensors") instanceof List<?> list) {
            for (Object o : list) {
                sensor.linkedSensorIds.add(String.valueOf(o));
            }
        }
        Object track = map.get("radarTrackId");
        sensor.radarTrackId = track == null ? null : UUID.fromString(track.toString());
        sensor.radarDisplay = ItemStackCodec.decode((String) map.get("radarDisplay"));
        return sensor;
    }

    static int num(Map<?, ?> map, String key, int def) {
        return map.get(key) instanceof Number n ? n.intValue() : def;
    }

    private static boolean bool(Map<?, ?> map, String key, boolean def) {
        return map.get(key) instanceof Boolean b ? b : def;
    }

    /** Тревога, сработавшая без владельца в сети; выдаётся при его входе. */
    public static class MissedAlarm {
        private final String sensorId;
        private final String world;
        private final int x;
        private final int y;
        private final int z;
        private final long timestamp;

        public MissedAlarm(String sensorId, Location location, long timestamp) {
            this(sensorId, location.getWorld().getName(), location.getBlockX(), location.getBlockY(),
                    location.getBlockZ(), timestamp);
        }

        private MissedAlarm(String sensorId, String world, int x, int y, int z, long timestamp) {
            this.sensorId = sensorId;
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.timestamp = timestamp;
        }

        public String getSensorId() { return sensorId; }
        public String getWorld() { return world; }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getZ() { return z; }
        public long getTimestamp() { return timestamp; }

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("sensorId", sensorId);
            map.put("world", world);
            map.put("x", x);
            map.put("y", y);
            map.put("z", z);
            map.put("timestamp", timestamp);
            return map;
        }

        static MissedAlarm fromMap(Map<?, ?> map) {
            return new MissedAlarm((String) map.get("sensorId"), (String) map.get("world"),
                    num(map, "x", 0), num(map, "y", 0), num(map, "z", 0),
                    map.get("timestamp") instanceof Number n ? n.longValue() : 0L);
        }
    }
}

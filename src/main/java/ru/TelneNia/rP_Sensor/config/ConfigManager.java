/*
 * Reads config.yml into cached fields, clamping and normalizing values as they load, and hands out
 * chat text through the plugin's TextConfig. reload() must run before any getter returns
 * configured values; until then the fields hold Java defaults (zero, or null for the glow color)
 * and the two maps are empty. Each reload first writes the default config if none exists, re-reads
 * the file, recomputes every field, then reloads the text config when one is attached. The message
 * and prefix helpers without a player use the English text. When no TextConfig is attached they
 * fall back to the key path or a built-in prefix.
 */
package ru.TelneNia.rP_Sensor.config;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

/**
 * Loads and exposes all tuning values from {@code config.yml}. Message text is
 * delegated to {@link TextConfig}.
 */
public class ConfigManager {

    private final RP_Sensor plugin;

    /**
     * Search radius per sensor type, cleared and refilled on every load; DATABASE is added later
     * from the clamped link distance.
     */
    private final Map<SensorType, Integer> radii = new EnumMap<>(SensorType.class);
    /**
     * Weight gained per food material, rebuilt from the weight.food-gains section on every load;
     * materials not listed count as 0.
     */
    private final Map<Material, Double> foodGains = new HashMap<>();

    private int maxLogEntries;
    private int pulseDurationTicks;
    private int pulseCooldownTicks;

    private int alarmGlowSeconds;
    private int alarmCooldownSeconds;
    private int alarmMaxActivations;
    private ChatColor alarmGlowColor;

    private int opticalScanInterval;
    private int opticalRange;
    private int opticalCrossSection;
    private int areaPreviewSeconds;

    private int thermalScanInterval;
    private double ambientTemperature;
    private double invisibleTemperature;
    private int coolingDurationSeconds;

    private int antigriefCheckInterval;
    private int miningFatigueAmplifier;

    private double weightMin;
    private double weightMax;
    private double weightDefaultMin;
    private double weightDefaultMax;
    private int passiveIntervalSeconds;
    private double passiveLoss;
    private double walkLoss;
    private double sprintLoss;
    private double jumpLoss;

    private int databaseMaxLinkDistance;
    private int databaseMaxLinkedSensors;
    private int databaseMaxLogPages;
    private int databaseLogsPerPage;
    private int radarScanInterval;

    private int liftMaxDistance;

    private int textRadius;
    private int textMaxLength;

    public ConfigManager(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    /**
     * The order matters: the defaults are saved before reloadConfig, so a first run reads the
     * bundled values rather than an empty file, and the text config is reloaded only after the
     * numeric values.
     */
    public void reload() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        loadValues();
        if (plugin.getTextConfig() != null) {
            plugin.getTextConfig().reload();
        }
    }

    private void loadValues() {
        FileConfiguration cfg = plugin.getConfig();

        this.maxLogEntries = cfg.getInt("storage.max-log-entries", 1000);
        this.pulseDurationTicks = cfg.getInt("redstone-pulse.duration-ticks", 10);
        this.pulseCooldownTicks = cfg.getInt("redstone-pulse.cooldown-ticks", 20);

        radii.clear();
        radii.put(SensorType.SOUND, cfg.getInt("radii.sound", 8));
        // optical.range takes priority over radii.optical, which defaults to 10. This radius keeps
        // the raw value, while opticalRange below is clamped to at least 1: a range of 0 gives
        // radius 0 but getOpticalRange 1.
        radii.put(SensorType.OPTICAL, cfg.getInt("optical.range", cfg.getInt("radii.optical", 10)));
        radii.put(SensorType.THERMAL, cfg.getInt("radii.thermal", 10));
        radii.put(SensorType.SEISMIC, cfg.getInt("radii.seismic", 16));
        radii.put(SensorType.EXPLOSION, cfg.getInt("radii.explosion", 16));
        radii.put(SensorType.ALARM, cfg.getInt("radii.alarm", 20));
        radii.put(SensorType.ANTIGRIEF, cfg.getInt("radii.antigrief", 15));
        radii.put(SensorType.CHEST_LOCKER, cfg.getInt("radii.chest-locker", 10));
        radii.put(SensorType.SCALES, cfg.getInt("radii.scales", 8));
        // radii.text wins over text.radius, which defaults to 5; textRadius later clamps this
        // entry to at least 1.
        radii.put(SensorType.TEXT, cfg.getInt("radii.text", cfg.getInt("text.radius", 5)));
        radii.put(SensorType.WATER_TRAP, cfg.getInt("radii.water-trap", 15));
        radii.put(SensorType.HOLY_TRAP, cfg.getInt("radii.holy-trap", 10));
        // These three types get fixed radii that no config key can change.
        radii.put(SensorType.CAMERA_CHEST, 0);
        radii.put(SensorType.WEIGHT, 1);
        radii.put(SensorType.REDSTONE, 0);

        this.alarmGlowSeconds = cfg.getInt("alarm.glow-duration-seconds", 30);
        this.alarmCooldownSeconds = cfg.getInt("alarm.cooldown-seconds", 60);
        this.alarmMaxActivations = cfg.getInt("alarm.max-activations", 30);
        try {
            // The name is upper-cased before the enum lookup, so "aqua" resolves to AQUA; any name
            // that is not a ChatColor constant falls back to RED.
            this.alarmGlowColor = ChatColor.valueOf(cfg.getString("alarm.glow-color", "RED").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            this.alarmGlowColor = ChatColor.RED;
        }

        this.opticalScanInterval = cfg.getInt("optical.scan-interval-ticks", 10);
        this.opticalRange = Math.max(1, cfg.getInt("optical.range", 10));
        this.opticalCrossSection = Math.max(1, cfg.getInt("optical.cross-section", 3));
        // An even cross-section is bumped to the next odd number: 4 becomes 5, and 0 is first
        // clamped to 1.
        if (this.opticalCrossSection % 2 == 0) {
            this.opticalCrossSection++;
        }
        this.areaPreviewSeconds = Math.max(1, cfg.getInt("area-preview.duration-seconds", 10));

        this.thermalScanInterval = cfg.getInt("thermal.scan-interval-ticks", 20);
        this.ambientTemperature = cfg.getDouble("thermal.ambient-temperature", 36.5D);
        this.invisibleTemperature = cfg.getDouble("thermal.invisible-temperature", 37.2D);
        this.coolingDurationSeconds = cfg.getInt("thermal.cooling-duration-seconds", 120);

        this.antigriefCheckInterval = cfg.getInt("antigrief.check-interval-ticks", 20);
        // antigrief.weakness-amplifier is read only when antigrief.mining-fatigue-amplifier is
        // absent; with neither key present the amplifier is 4.
        this.miningFatigueAmplifier = cfg.getInt("antigrief.mining-fatigue-amplifier",
                cfg.getInt("antigrief.weakness-amplifier", 4));

        this.weightMin = cfg.getDouble("weight.min", 30.0D);
        this.weightMax = cfg.getDouble("weight.max", 150.0D);
        // Each bound falls back to the single weight.default key before its own literal. Setting
        // only weight.default: 70 therefore makes both bounds 70.
        this.weightDefaultMin = cfg.getDouble("weight.default-min", cfg.getDouble("weight.default", 52.0D));
        this.weightDefaultMax = cfg.getDouble("weight.default-max", cfg.getDouble("weight.default", 88.0D));
        // Inverted bounds are swapped before clamping. With min 30, max 150, default-min 200 and
        // default-max 20, the swap gives 20..200, and clamping gives 30..150.
        if (this.weightDefaultMax < this.weightDefaultMin) {
            double tmp = this.weightDefaultMin;
            this.weightDefaultMin = this.weightDefaultMax;
            this.weightDefaultMax = tmp;
        }
        this.weightDefaultMin = Math.max(this.weightMin, Math.min(this.weightMax, this.weightDefaultMin));
        this.weightDefaultMax = Math.max(this.weightMin, Math.min(this.weightMax, this.weightDefaultMax));
        this.passiveIntervalSeconds = cfg.getInt("weight.passive-loss.interval-seconds", 1800);
        this.passiveLoss = cfg.getDouble("weight.passive-loss.amount", 0.02D);
        this.walkLoss = cfg.getDouble("weight.active-loss.walk", 0.00004D);
        this.sprintLoss = cfg.getDouble("weight.active-loss.sprint", 0.00008D);
        this.jumpLoss = cfg.getDouble("weight.active-loss.jump", 0.0002D);

        this.databaseMaxLinkDistance = Math.max(1, cfg.getInt("database.max-link-distance", 20));
        this.databaseMaxLinkedSensors = Math.max(1, cfg.getInt("database.max-linked-sensors", 3));
        this.databaseMaxLogPages = Math.max(1, cfg.getInt("database.max-log-pages", 3));
        // Page size is held to 1..45: a configured 60 becomes 45, and 0 becomes 1.
        this.databaseLogsPerPage = Math.max(1, Math.min(45, cfg.getInt("database.logs-per-page", 45)));
        // The database radius is set from the clamped link distance, so it is always at least 1.
        this.radii.put(SensorType.DATABASE, this.databaseMaxLinkDistance);
        // Radar scans run no more often than every 20 ticks: a configured 5 becomes 20.
        this.radarScanInterval = Math.max(20, cfg.getInt("radar.scan-interval-ticks", 100));

        this.liftMaxDistance = Math.max(1, cfg.getInt("lift.max-distance", 10));

        // Text length is held to 1..256.
        this.textMaxLength = Math.max(1, Math.min(256, cfg.getInt("text.max-length", 100)));
        this.textRadius = Math.max(1, radii.getOrDefault(SensorType.TEXT, 5));

        foodGains.clear();
        ConfigurationSection foodSection = cfg.getConfigurationSection("weight.food-gains");
        if (foodSection != null) {
            // Only direct children are read. Keys match Material constants case-insensitively, so
            // "cooked_beef" becomes COOKED_BEEF; an unknown name is logged and skipped without
            // aborting the rest.
            for (String key : foodSection.getKeys(false)) {
                try {
                    Material material = Material.valueOf(key.toUpperCase(Locale.ROOT));
                    foodGains.put(material, foodSection.getDouble(key));
                } catch (IllegalArgumentException ignored) {
                    plugin.getLogger().warning("Unknown food material in config: " + key);
                }
            }
        }
    }

    /**
     * Resolves the key under chat. in the English text. Without a TextConfig the key path itself
     * is returned.
     */
    public String message(String path) {
        if (plugin.getTextConfig() != null) {
            return plugin.getTextConfig().chat("en", path);
        }
        return path;
    }

    /**
     * Without a TextConfig, each {key} token in the path string itself is replaced, so the caller
     * still gets the placeholders filled in.
     */
    public String message(String path, Map<String, String> placeholders) {
        if (plugin.getTextConfig() != null) {
            return plugin.getTextConfig().chat("en", path, placeholders);
        }
        String msg = path;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            msg = msg.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return msg;
    }

    /**
     * Picks the language from the player's client locale via TextConfig.
     */
    public String message(Player player, String path) {
        return plugin.getTextConfig().chat(player, path);
    }

    public String message(Player player, String path, Map<String, String> placeholders) {
        return plugin.getTextConfig().chat(player, path, placeholders);
    }

    /**
     * A type with no map entry yields radius 0.
     */
    public int getRadius(SensorType type) {
        return radii.getOrDefault(type, 0);
    }

    public int getMaxLogEntries() {
        return maxLogEntries;
    }

    public int getPulseDurationTicks() {
        return pulseDurationTicks;
    }

    public int getPulseCooldownTicks() {
        return pulseCooldownTicks;
    }

    public int getAlarmGlowSeconds() {
        return alarmGlowSeconds;
    }

    public int getAlarmCooldownSeconds() {
        return alarmCooldownSeconds;
    }

    public int getAlarmMaxActivations() {
        return alarmMaxActivations;
    }

    public ChatColor getAlarmGlowColor() {
        return alarmGlowColor;
    }

    public int getOpticalScanInterval() {
        return opticalScanInterval;
    }

    public int getOpticalRange() {
        return opticalRange;
    }

    public int getOpticalCrossSection() {
        return opticalCrossSection;
    }

    public int getAreaPreviewSeconds() {
        return areaPreviewSeconds;
    }

    public int getThermalScanInterval() {
        return thermalScanInterval;
    }

    public double getAmbientTemperature() {
        return ambientTemperature;
    }

    public double getInvisibleTemperature() {
        return invisibleTemperature;
    }

    public int getCoolingDurationSeconds() {
        return coolingDurationSeconds;
    }

    public int getAntigriefCheckInterval() {
        return antigriefCheckInterval;
    }

    public int getMiningFatigueAmplifier() {
        return miningFatigueAmplifier;
    }

    public double getWeightMin() {
        return weightMin;
    }

    public double getWeightMax() {
        return weightMax;
    }

    /**
     * Midpoint of the default range: with 52 and 88 this returns 70.
     */
    public double getWeightDefault() {
        return (weightDefaultMin + weightDefaultMax) / 2.0D;
    }

    public double getWeightDefaultMin() {
        return weightDefaultMin;
    }

    public double getWeightDefaultMax() {
        return weightDefaultMax;
    }

    public int getPassiveIntervalSeconds() {
        return passiveIntervalSeconds;
    }

    public double getPassiveLoss() {
        return passiveLoss;
    }

    public double getWalkLoss() {
        return walkLoss;
    }

    public double getSprintLoss() {
        return sprintLoss;
    }

    public double getJumpLoss() {
        return jumpLoss;
    }

    public double getFoodGain(Material material) {
        return foodGains.getOrDefault(material, 0.0D);
    }

    /**
     * Reads "prefix" from the English text. Without a TextConfig it returns a built-in prefix
     * written with & color codes.
     */
    public String getPrefix() {
        if (plugin.getTextConfig() != null) {
            return plugin.getTextConfig().get("en", "prefix");
        }
        return "&8[&bSensor&8]&r ";
    }

    public String getPrefix(Player player) {
        return plugin.getTextConfig().prefix(player);
    }

    public int getDatabaseMaxLinkDistance() {
        return databaseMaxLinkDistance;
    }

    public int getDatabaseMaxLinkedSensors() {
        return databaseMaxLinkedSensors;
    }

    public int getDatabaseMaxLogPages() {
        return databaseMaxLogPages;
    }

    public int getDatabaseLogsPerPage() {
        return databaseLogsPerPage;
    }

    /**
     * Capacity of the database log view: 3 pages of 45 gives 135. This is separate from
     * storage.max-log-entries.
     */
    public int getDatabaseMaxLogEntries() {
        return databaseMaxLogPages * databaseLogsPerPage;
    }

    public int getRadarScanInterval() {
        return radarScanInterval;
    }

    public int getLiftMaxDistance() {
        return liftMaxDistance;
    }

    public int getTextRadius() {
        return textRadius;
    }

    public int getTextMaxLength() {
        return textMaxLength;
    }
}

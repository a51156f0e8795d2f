/*
 * Keeps sensors in memory, indexed both by id and by a "world:x:y:z" location key, together with
 * player weights, cooling deadlines and kept destroyed alarms. load rebuilds all of this from
 * disk. It reads the per-owner files when players/ has any, and otherwise migrates the single
 * legacy blocks.json. register is the one path that fills both sensor indexes, and it keeps the id
 * counter ahead of every numeric id it sees. save rewrites every file from memory and deletes
 * stale owner files, so between saves the maps, not the files, hold the current state.
 */
package ru.TelneNia.rP_Sensor.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;

/**
 * Holds sensors, player weights and cooling deadlines in memory. It persists them as meta.json,
 * one players/<owner>.json per owner, weights.json and cooling.json. An owner's file also keeps
 * the alarms destroyed while the owner was away, until the owner has been told.
 */
public class DataStorage {
    private final RP_Sensor plugin;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private final File playersDir;
    private final File metaFile;
    private final File legacyBlocksFile;
    private final File weightsFile;
    private final File coolingFile;

    /**
     * Primary store, keyed by sensor id such as "S-12".
     */
    private final Map<String, PlacedSensor> sensorsById = new ConcurrentHashMap<>();
    /**
     * Maps a location key to a sensor id; remove keeps it in step with sensorsById.
     */
    private final Map<String, String> locationIndex = new ConcurrentHashMap<>();
    private final Map<UUID, Double> weights = new ConcurrentHashMap<>();
    /**
     * Maps an owner UUID to an epoch-millisecond deadline, which isCooled compares against
     * System.currentTimeMillis.
     */
    private final Map<UUID, Long> coolingUntil = new ConcurrentHashMap<>();
    /**
     * Alarms already gone from the world, keyed by id. They are held only until
     * takeDestroyedAlarms hands them to their owner.
     */
    private final Map<String, PlacedSensor> destroyedAlarms = new ConcurrentHashMap<>();
    /**
     * Next numeric id to hand out. register raises it above any loaded id, and it reaches disk
     * only through meta.json in save.
     */
    private int nextId = 1;

    public DataStorage(RP_Sensor plugin) {
        this.plugin = plugin;
        File dataFolder = plugin.getDataFolder();
        // A failure to create a folder only logs a warning; later reads and writes then fail and
        // are logged by their own handlers.
        if (!dataFolder.exists() && !dataFolder.mkdirs()) {
            plugin.getLogger().warning("Не удалось создать папку данных плагина");
        }
        this.playersDir = new File(dataFolder, "players");
        this.metaFile = new File(dataFolder, "meta.json");
        this.legacyBlocksFile = new File(dataFolder, "blocks.json");
        this.weightsFile = new File(dataFolder, "weights.json");
        this.coolingFile = new File(dataFolder, "cooling.json");

        if (!playersDir.exists() && !playersDir.mkdirs()) {
            plugin.getLogger().warning("Не удалось создать папку players/");
        }
    }

    public void load() {
        // Clearing first lets load run again without duplicating entries or keeping ones that were
        // removed.
        sensorsById.clear();
        locationIndex.clear();
        weights.clear();
        coolingUntil.clear();
        destroyedAlarms.clear();
        nextId = 1;

        loadMeta();
        // Weights and cooling come before a migration, whose save writes them out.
        loadWeights();
        loadCooling();

        File[] playerFiles = playersDir.listFiles((dir, name) -> name.endsWith(".json"));
        // As soon as players/ holds any .json file, blocks.json is ignored. Migration therefore
        // runs only on a data folder without per-owner files.
        boolean loadedFromPlayers = playerFiles != null && playerFiles.length > 0;

        if (loadedFromPlayers) {
            for (File file : playerFiles) {
                loadPlayerFile(file);
            }
        } else if (legacyBlocksFile.exists()) {
            migrateLegacyBlocks();
        }
    }

    private void loadMeta() {
        if (!metaFile.exists()) return;
        try (FileReader reader = new FileReader(metaFile)) {
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> root = gson.fromJson(reader, type);
            // Gson reads untyped JSON numbers as Double, hence the Number check and intValue. A
            // missing or non-numeric value leaves nextId at 1 until register raises it.
            if (root != null && root.get("nextId") instanceof Number n) {
                nextId = n.intValue();
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка загрузки meta.json: " + e.getMessage());
        }
    }

    private void loadPlayerFile(File file) {
        try (FileReader reader = new FileReader(file)) {
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> root = gson.fromJson(reader, type);
            if (root == null) return;
            // Files without a "blocks" list are skipped. The "uuid" field is not read back,
            // because each sensor map carries its own owner. An exception stops this file only,
            // and the other files still load; the file is kept aside so that save does not
            // delete or overwrite it.
            if (!(root.get("blocks") instanceof List<?> list)) return;
            for (Object o : list) {
                if (o instanceof Map<?, ?> map) {
                    // For ownerless types, register replaces whatever owner the file holds with
                    // the public owner.
                    PlacedSensor sensor = PlacedSensor.fromMap((Map<String, Object>) map);
                    register(sensor);
                }
            }
            if (root.get("destroyedAlarms") instanceof List<?> destroyed) {
                for (Object o : destroyed) {
                    if (o instanceof Map<?, ?> map) {
                        PlacedSensor sensor = PlacedSensor.fromMap((Map<String, Object>) map);
                        // Destroyed alarms go only into destroyedAlarms and not into the indexes,
                        // so getById and getByLocation do not find them.
                        destroyedAlarms.put(sensor.getId(), sensor);
                    }
                }
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка загрузки " + file.getName() + ": " + e.getMessage());
            // The .json.bak name falls outside the .json filter that both load and the cleanup in
            // save use.
            File backup = new File(playersDir, file.getName() + ".bak");
            if (file.renameTo(backup)) {
                plugin.getLogger().warning("Файл сохранён как players/" + backup.getName());
            }
        }
    }

    private void migrateLegacyBlocks() {
        plugin.getLogger().info("Миграция blocks.json → players/...");
        try (FileReader reader = new FileReader(legacyBlocksFile)) {
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> root = gson.fromJson(reader, type);
            if (root != null) {
                if (root.get("nextId") instanceof Number n) {
                    // Takes the larger of the counter from meta.json and the legacy one; register
                    // may raise it further.
                    nextId = Math.max(nextId, n.intValue());
                }
                if (root.get("blocks") instanceof List<?> list) {
                    for (Object o : list) {
                        if (o instanceof Map<?, ?> map) {
                            PlacedSensor sensor = PlacedSensor.fromMap((Map<String, Object>) map);
                            register(sensor);
                        }
                    }
                }
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка миграции blocks.json: " + e.getMessage());
            // Returning before save and rename leaves blocks.json in place, so the next load tries
            // again if players/ is still empty.
            return;
        }
        // Saving first means the legacy file is renamed only after the per-owner files have been
        // written.
        save();
        File backup = new File(plugin.getDataFolder(), "blocks.json.bak");
        if (legacyBlocksFile.renameTo(backup)) {
            plugin.getLogger().info("Старый blocks.json сохранён как blocks.json.bak");
        } else {
            plugin.getLogger().warning("Не удалось переименовать blocks.json — удалите вручную после проверки players/");
        }
    }

    private void loadWeights() {
        if (!weightsFile.exists()) return;
        try (FileReader reader = new FileReader(weightsFile)) {
            Type type = new TypeToken<Map<String, Double>>() {}.getType();
            Map<String, Double> raw = gson.fromJson(reader, type);
            if (raw == null) return;
            for (Map.Entry<String, Double> entry : raw.entrySet()) {
                // A malformed UUID key throws and ends the loop. Entries read before it stay, and
                // the rest are skipped.
                weights.put(UUID.fromString(entry.getKey()), entry.getValue());
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка загрузки weights.json: " + e.getMessage());
        }
    }

    private void loadCooling() {
        if (!coolingFile.exists()) return;
        try (FileReader reader = new FileReader(coolingFile)) {
            Type type = new TypeToken<Map<String, Long>>() {}.getType();
            Map<String, Long> raw = gson.fromJson(reader, type);
            if (raw == null) return;
            for (Map.Entry<String, Long> entry : raw.entrySet()) {
                // A malformed UUID key here likewise keeps earlier entries and skips the rest.
                coolingUntil.put(UUID.fromString(entry.getKey()), entry.getValue());
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Ошибка загрузки cooling.json: " + e.getMessage());
        }
    }

    /**
     * Synchronized, so two saves do not interleave their file writes. Writes run in the order
     * meta, owner files, stale-file cleanup, weights, cooling. An IOException stops at the failing
     * step, and every later file keeps its previous contents.
     */
    public synchronized void save() {
        try {
            if (!playersDir.exists() && !playersDir.mkdirs()) {
                plugin.getLogger().warning("Не удалось создать папку players/");
            }

            Map<String, Object> meta = new HashMap<>();
            meta.put("nextId", nextId);
            try (FileWriter writer = new FileWriter(metaFile)) {
                gson.toJson(meta, writer);
            }

            Map<UUID, List<Map<String, Object>>> byOwner = new HashMap<>();
            for (PlacedSensor sensor : sensorsById.values()) {
                byOwner.computeIfAbsent(sensor.getOwner(), k -> new ArrayList<>())
                        .add(sensor.toMap());
            }
            Map<UUID, List<Map<String, Object>>> destroyedByOwner = new HashMap<>();
            for (PlacedSensor sensor : destroyedAlarms.values()) {
                // An owner with only destroyed alarms still gets a file, with an empty blocks
                // list. loadPlayerFile skips any file that lacks a blocks list, and the alarms
                // would be lost without it.
                byOwner.computeIfAbsent(sensor.getOwner(), k -> new ArrayList<>());
                destroyedByOwner.computeIfAbsent(sensor.getOwner(), k -> new ArrayList<>()).add(sensor.toMap());
            }

            Set<String> written = new HashSet<>();
            for (Map.Entry<UUID, List<Map<String, Object>>> entry : byOwner.entrySet()) {
                UUID owner = entry.getKey();
                String fileName = owner.toString() + ".json";
                written.add(fileName);
                Map<String, Object> root = new HashMap<>();
                root.put("uuid", owner.toString());
                root.put("blocks", entry.getValue());
                if (destroyedByOwner.containsKey(owner)) {
                    root.put("destroyedAlarms", destroyedByOwner.get(owner));
                }
                File file = new File(playersDir, fileName);
                try (FileWriter writer = new FileWriter(file)) {
                    gson.toJson(root, writer);
                }
            }

            // Deletes every .json in players/ that was not written above, meaning owners left with
            // no sensors and no destroyed alarms to report. Any other .json placed in that folder
            // is deleted too.
            File[] existing = playersDir.listFiles((dir, name) -> name.endsWith(".json"));
            if (existing != null) {
                for (File file : existing) {
                    if (!written.contains(file.getName()) && !file.delete()) {
                        plugin.getLogger().warning("Не удалось удалить пустой файл: " + file.getName());
                    }
                }
            }

            Map<String, Double> weightOut = new HashMap<>();
            for (Map.Entry<UUID, Double> entry : weights.entrySet()) {
                weightOut.put(entry.getKey().toString(), entry.getValue());
            }
            try (FileWriter writer = new FileWriter(weightsFile)) {
                gson.toJson(weightOut, writer);
            }

            Map<String, Long> coolingOut = new HashMap<>();
            for (Map.Entry<UUID, Long> entry : coolingUntil.entrySet()) {
                coolingOut.put(entry.getKey().toString(), entry.getValue());
            }
            try (FileWriter writer = new FileWriter(coolingFile)) {
                gson.toJson(coolingOut, writer);
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Ошибка сохранения данных: " + e.getMessage());
        }
    }

    private void register(PlacedSensor sensor) {
        // Ownerless types always get PUBLIC_OWNER. save then groups them into that owner's file,
        // and getByOwner leaves them out.
        if (sensor.getType() != null && sensor.getType().isOwnerless()) {
            sensor.setOwner(PlacedSensor.PUBLIC_OWNER);
        }
        sensorsById.put(sensor.getId(), sensor);
        locationIndex.put(locationKey(sensor.getWorld(), sensor.getX(), sensor.getY(), sensor.getZ()), sensor.getId());
        try {
            // For id "S-12" this parses 12 and lifts nextId to at least 13. Ids that do not parse
            // after stripping "S-" leave nextId unchanged.
            int numeric = Integer.parseInt(sensor.getId().replace("S-", ""));
            if (numeric >= nextId) nextId = numeric + 1;
        } catch (NumberFormatException ignored) {}
    }

    public String nextId() {
        // Returns the current value, then advances: "S-5" leaves the counter at 6. The advance is
        // persisted only by a later save.
        return "S-" + (nextId++);
    }

    public void add(PlacedSensor sensor) {
        register(sensor);
    }

    public void keepDestroyedAlarm(PlacedSensor sensor) {
        destroyedAlarms.put(sensor.getId(), sensor);
    }

    /** Removes the owner's kept destroyed alarms and returns them. */
    public List<PlacedSensor> takeDestroyedAlarms(UUID owner) {
        List<PlacedSensor> taken = new ArrayList<>();
        // taken.add always returns true, so an entry is removed exactly when its owner matches and
        // is collected at the same moment. The removal stays in memory until the next save
        // rewrites the owner's file.
        destroyedAlarms.values().removeIf(sensor -> sensor.getOwner().equals(owner) && taken.add(sensor));
        return taken;
    }

    public PlacedSensor remove(String id) {
        PlacedSensor sensor = sensorsById.remove(id);
        if (sensor != null) {
            locationIndex.remove(locationKey(sensor.getWorld(), sensor.getX(), sensor.getY(), sensor.getZ()));
        }
        return sensor;
    }

    public PlacedSensor getById(String id) {
        return sensorsById.get(id);
    }

    public PlacedSensor getByLocation(String world, int x, int y, int z) {
        String id = locationIndex.get(locationKey(world, x, y, z));
        // The id is looked up again in sensorsById, so an index entry with no matching sensor
        // yields null.
        return id == null ? null : sensorsById.get(id);
    }

    public Collection<PlacedSensor> getAll() {
        // Returns the map's live values view, not a copy, so it reflects later adds and removes.
        return sensorsById.values();
    }

    public List<PlacedSensor> getByOwner(UUID owner) {
        List<PlacedSensor> list = new ArrayList<>();
        for (PlacedSensor sensor : sensorsById.values()) {
            // Either flag being set excludes a sensor. The list therefore holds only sensors that
            // are both owned and owned by this UUID.
            if (!sensor.isOwnerless() && !sensor.getType().isOwnerless() && sensor.getOwner().equals(owner)) {
                list.add(sensor);
            }
        }
        return list;
    }

    public double getWeight(UUID uuid, double defaultValue) {
        return weights.getOrDefault(uuid, defaultValue);
    }

    public boolean hasWeight(UUID uuid) {
        return weights.containsKey(uuid);
    }

    public void setWeight(UUID uuid, double value) {
        weights.put(uuid, value);
    }

    public Map<UUID, Double> getWeights() {
        // Returns the live map. WeightManager writes through setWeight while iterating it, which
        // ConcurrentHashMap allows without a ConcurrentModificationException.
        return weights;
    }

    public void setCoolingUntil(UUID uuid, long until) {
        coolingUntil.put(uuid, until);
    }

    public boolean isCooled(UUID uuid) {
        Long until = coolingUntil.get(uuid);
        if (until == null) return false;
        // Expired deadlines are removed lazily on the first check after they pass. The removal
        // reaches cooling.json only at the next save.
        if (System.currentTimeMillis() >= until) {
            coolingUntil.remove(uuid);
            return false;
        }
        return true;
    }

    public static String locationKey(String world, int x, int y, int z) {
        // For world "world" and coordinates 10, 64, -3, this gives "world:10:64:-3".
        return world + ":" + x + ":" + y + ":" + z;
    }
}

/*
 * Tracks a per-player weight held in DataStorage. The weight rises when food is eaten and falls on
 * walking, sprinting, jumping and a passive tick. Every write goes through setWeight, which clamps
 * the value into the configured minimum and maximum. Players without a stored weight start from
 * personalDefault, a value derived from their UUID, and weights sitting at the floor are reset to
 * that default on join and by migrateFloorWeights. Only the join, migration and passive-tick paths
 * call storage.save; other changes stay in memory until some save runs.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.storage.DataStorage;

public class WeightManager {
    private final RP_Sensor plugin;
    private final DataStorage storage;

    public WeightManager(RP_Sensor plugin, DataStorage storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    /**
     * Maps the UUID to a fixed point in [lo, hi], so the same player always gets the same default.
     * The low 16 bits of the XOR of both UUID halves become t in [0, 1]. For lo 60, hi 80 and low
     * bits 0x8000, t is about 0.5 and the result rounds to 70.0. An empty or inverted range
     * returns lo, rounded to one decimal.
     */
    public double personalDefault(UUID uuid) {
        double lo = plugin.getConfigManager().getWeightDefaultMin();
        double hi = plugin.getConfigManager().getWeightDefaultMax();
        if (hi <= lo) {
            return Math.round(lo * 10.0) / 10.0;
        }
        long mix = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        double t = (mix & 0xFFFFL) / 65535.0;
        double value = lo + t * (hi - lo);
        return Math.round(value * 10.0) / 10.0;
    }

    public void ensurePlayerWeight(Player player) {
        UUID uuid = player.getUniqueId();
        double personal = personalDefault(uuid);
        if (!storage.hasWeight(uuid)) {
            setWeight(uuid, personal);
            storage.save();
            return;
        }
        if (resetIfAtFloor(uuid)) {
            storage.save();
        }
    }

    public void migrateFloorWeights() {
        boolean changed = false;
        // Iterates a copy of the keys because resetIfAtFloor writes into the same map.
        for (UUID uuid : List.copyOf(storage.getWeights().keySet())) {
            if (resetIfAtFloor(uuid)) {
                changed = true;
            }
        }
        if (changed) {
            storage.save();
        }
    }

    private boolean resetIfAtFloor(UUID uuid) {
        double min = plugin.getConfigManager().getWeightMin();
        double current = storage.getWeight(uuid, personalDefault(uuid));
        // A weight within 0.05 of the minimum counts as at the floor. With minimum 40, a weight of
        // 40.03 is reset to the player's default, while 40.1 is kept.
        if (Math.abs(current - min) < 0.05) {
            setWeight(uuid, personalDefault(uuid));
            return true;
        }
        return false;
    }

    public double getWeight(Player player) {
        UUID uuid = player.getUniqueId();
        // A missing entry is created on first read but is not saved here.
        if (!storage.hasWeight(uuid)) {
            double personal = personalDefault(uuid);
            setWeight(uuid, personal);
            return personal;
        }
        return storage.getWeight(uuid, personalDefault(uuid));
    }

    public void setWeight(UUID uuid, double value) {
        // With minimum 40 and maximum 150, a value of 160 is stored as 150 and 35 as 40.
        double clamped = Math.max(plugin.getConfigManager().getWeightMin(), Math.min(plugin.getConfigManager().getWeightMax(), value));
        storage.setWeight(uuid, clamped);
    }

    public void addFood(Player player, Material food) {
        double gain = plugin.getConfigManager().getFoodGain(food);
        // Foods with zero or negative configured gain change nothing.
        if (gain <= 0) return;
        addWeight(player, gain);
    }

    public void addWeight(Player player, double gain) {
        if (player == null || gain == 0) return;
        setWeight(player.getUniqueId(), getWeight(player) + gain);
    }

    public void onWalk(Player player, boolean sprint) {
        double loss = sprint ? plugin.getConfigManager().getSprintLoss() : plugin.getConfigManager().getWalkLoss();
        lose(player, loss);
    }

    public void onJump(Player player) {
        lose(player, plugin.getConfigManager().getJumpLoss());
    }

    public void passiveTick() {
        double amount = plugin.getConfigManager().getPassiveLoss();
        // Weights at or below the minimum are left alone. Others drop by the passive amount, and
        // setWeight stops them at the minimum. Storage is saved after every tick, whether or not
        // anything changed.
        for (UUID uuid : storage.getWeights().keySet()) {
            double current = storage.getWeight(uuid, personalDefault(uuid));
            if (current > plugin.getConfigManager().getWeightMin()) {
                setWeight(uuid, current - amount);
            }
        }
        storage.save();
    }

    private void lose(Player player, double amount) {
        double current = getWeight(player);
        // Reading through getWeight also creates a missing entry with the player's default before
        // any loss is applied.
        if (current <= plugin.getConfigManager().getWeightMin()) return;
        setWeight(player.getUniqueId(), current - amount);
    }

    public void ignoreHungerDamage(EntityDamageEvent event) {
    }
}

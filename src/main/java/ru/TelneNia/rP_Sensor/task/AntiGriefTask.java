/*
 * Finds powered anti-grief sensors and gives mining fatigue to every player in the sensor's world
 * who stands inside its zone. The sensor's owner, whitelisted players and holders of the bypass
 * permission are skipped. Players affected this run are remembered. A player who was affected last
 * run but not this run has mining fatigue removed, so the effect ends as soon as the player leaves
 * every zone or power drops.
 */
package ru.TelneNia.rP_Sensor.task;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;

public class AntiGriefTask extends BukkitRunnable {
    private final RP_Sensor plugin;
    /**
     * Players given fatigue on the previous run. The set is replaced wholesale at the end of each
     * run.
     */
    private final Set<UUID> affected = new HashSet<>();

    public AntiGriefTask(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        Set<UUID> currentlyAffected = new HashSet<>();
        // Read once per run, so the same configured amplifier applies to every sensor in this
        // pass.
        int amplifier = plugin.getConfigManager().getMiningFatigueAmplifier();
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.ANTIGRIEF) {
                continue;
            }
            Location loc = sensor.getLocation();
            if (loc == null) {
                continue;
            }
            Block block = loc.getBlock();
            if (!plugin.getSensorManager().isBlockPowered(block)) {
                continue;
            }
            for (Player player : loc.getWorld().getPlayers()) {
                if (player.getUniqueId().equals(sensor.getOwner())
                        || sensor.getWhitelist().contains(player.getUniqueId())
                        || player.hasPermission("rpsensor.bypass")) {
                    continue;
                }
                if (!SensorZone.contains(plugin, sensor, player.getLocation())) {
                    continue;
                }
                // Lasts 40 ticks, so the effect runs out on its own if it is no longer refreshed.
                // The flags are ambient false, particles shown and icon shown.
                player.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 40,
                        amplifier, false, true, true));
                currentlyAffected.add(player.getUniqueId());
            }
        }
        // Removal strips any mining fatigue the player has, whatever its source. Players who are
        // offline are skipped because getPlayer returns null for them.
        for (UUID uuid : affected) {
            if (!currentlyAffected.contains(uuid)) {
                Player p = Bukkit.getPlayer(uuid);
                if (p != null) {
                    p.removePotionEffect(PotionEffectType.MINING_FATIGUE);
                }
            }
        }
        affected.clear();
        affected.addAll(currentlyAffected);
    }
}

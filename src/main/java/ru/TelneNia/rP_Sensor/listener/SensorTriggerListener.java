package ru.TelneNia.rP_Sensor.listener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

/**
 * Датчики, срабатывающие от действий игроков: звук, редстоун, вес, весы, молочная ловушка и лифт.
 */
public class SensorTriggerListener implements Listener {

    /** Виды шума звукового датчика; ключ журнала — logs.sound-&lt;kind&gt;. */
    private enum Noise { STEP, JUMP, SPRINT, HIT, CHEST, ARMOR, EAT }

    private final RP_Sensor plugin;
    /** Время последнего срабатывания каждого звукового датчика, мс. */
    private final Map<String, Long> lastSound = new HashMap<>();

    public SensorTriggerListener(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    /** Блок запитан прямо или через соседний блок. */
    public static boolean isEffectivelyPowered(Block block) {
        return block.isBlockPowered() || block.isBlockIndirectlyPowered();
    }

    /** Вызывается ChestListener, когда игрок открыл контейнер. */
    public void onChestOpen(Player player, Location location) {
        hearNoise(player, Noise.CHEST);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!PlayerListener.movedToAnotherBlock(event.getFrom(), event.getTo())) {
            return;
        }
        Player player = event.getPlayer();
        if (player.isSprinting()) {
            hearNoise(player, Noise.SPRINT);
        } else if (!player.isSneaking()) {
            hearNoise(player, Noise.STEP);
        }
        Block feet = event.getTo().getBlock();
        stepOn(player, sensorAt(feet));
        stepOn(player, sensorAt(feet.getRelative(BlockFace.DOWN)));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onJump(PlayerStatisticIncrementEvent event) {
        if (event.getStatistic() != Statistic.JUMP) {
            return;
        }
        hearNoise(event.getPlayer(), Noise.JUMP);
        plugin.getLiftService().tryUse(event.getPlayer(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSneak(PlayerToggleSneakEvent event) {
        if (event.isSneaking()) {
            plugin.getLiftService().tryUse(event.getPlayer(), -1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHit(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            hearNoise(player, Noise.HIT);
        }
    }

    /** Правый клик с бронёй в руке надевает её в пустой слот. */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onArmor(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        ItemStack item = event.getItem();
        if (item == null) {
            return;
        }
        String name = item.getType().name();
        PlayerInventory inv = event.getPlayer().getInventory();
        // Only a piece whose slot is empty is put on.
        if (name.endsWith("_HELMET") && inv.getHelmet() == null || name.endsWith("_CHESTPLATE") && inv.getChestplate() == null
                || name.endsWith("_LEGGINGS") && inv.getLeggings() == null || name.endsWith("_BOOTS") && inv.getBoots() == null) {
            hearNoise(event.getPlayer(), Noise.ARMOR);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent event) {
        hearNoise(event.getPlayer(), Noise.EAT);
    }

    private PlacedSensor sensorAt(Block block) {
        return plugin.getSensorManager().getByLocation(block.getWorld().getName(),
                block.getX(), block.getY(), block.getZ());
    }

    private void stepOn(Player player, PlacedSensor sensor) {
        if (sensor == null) {
            return;
        }
        switch (sensor.getType()) {
            case REDSTONE -> trigger(sensor, player, plugin.getTextConfig().log("en", "stepped-on"));
            case WEIGHT -> trigger(sensor, player, plugin.getTextConfig().log("en", "weight",
                    Map.of("weight", formatWeight(player))));
            case MILK_TRAP -> {
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    player.removePotionEffect(effect.getType());
                }
                trigger(sensor, player, plugin.getTextConfig().log("en", "milk-trap"));
            }
            case SCALES -> {
                Location at = sensor.getLocation();
                Map<String, String> ph = new HashMap<>();
                ph.put("player", player.getName());
                ph.put("weight", formatWeight(player));
                for (Player nearby : at.getWorld().getPlayers()) {
                    if (SensorZone.contains(plugin, sensor, nearby.getLocation())) {
                        TextUtil.send(nearby, plugin.getConfigManager().getPrefix(nearby),
                                plugin.getConfigManager().message(nearby, "scales-weight", ph));
                    }
                }
            }
            default -> {
            }
        }
    }

    /**
     * Every sound sensor whose zone holds the player and that listens for this noise logs it, at
     * most once per its frequency.
     */
    private void hearNoise(Player player, Noise noise) {
        long now = System.currentTimeMillis();
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.SOUND || !listensFor(sensor, noise)) {
                continue;
            }
            if (!SensorZone.contains(plugin, sensor, player.getLocation())) {
                continue;
            }
            Long last = lastSound.get(sensor.getId());
            if (last != null && now - last < sensor.getSoundFrequencySeconds() * 1000L) {
                continue;
            }
            lastSound.put(sensor.getId(), now);
            trigger(sensor, player, plugin.getTextConfig().log("en",
                    "sound-" + noise.name().toLowerCase(Locale.ROOT)));
        }
    }

    private static boolean listensFor(PlacedSensor sensor, Noise noise) {
        return switch (noise) {
            case STEP -> sensor.isSoundDetectSteps();
            case JUMP -> sensor.isSoundDetectJumps();
            case SPRINT -> sensor.isSoundDetectSprint();
            case HIT -> sensor.isSoundDetectHits();
            case CHEST -> sensor.isSoundDetectChests();
            case ARMOR -> sensor.isSoundDetectArmor();
            case EAT -> sensor.isSoundDetectEat();
        };
    }

    /** The entry is placed where the player stands and names the player. */
    private void trigger(PlacedSensor sensor, Player player, String message) {
        Location at = player.getLocation();
        SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(), at.getWorld().getName(),
                at.getBlockX(), at.getBlockY(), at.getBlockZ());
        entry.setPlayerName(player.getName());
        entry.setMessage(message);
        plugin.getSensorManager().trigger(sensor, entry);
        plugin.getDataStorage().save();
    }

    private String formatWeight(Player player) {
        return String.format(Locale.ROOT, "%.1f", plugin.getWeightManager().getWeight(player));
    }
}

/*
 * Bukkit event handlers that connect sensor items to blocks in the world. Placing a recognised
 * sensor item registers a PlacedSensor with the sensor manager, breaking one removes it and hands
 * the item back, and right-clicking one opens its management menu for the owner. Door sensors are
 * stored at the door's bottom half, and findSensorAt with resolveDoorBottom maps either half to
 * that spot. Explosion sensors are fed by TNT placement, TNT minecart placement and entity or
 * block explosions through handleExplosion; seismic sensors are fed by block breaks, and door
 * cameras by door clicks. HIGH handlers change or cancel events, while MONITOR handlers only
 * record events that went through.
 */
package ru.TelneNia.rP_Sensor.listener;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Door;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.CameraCapture;
import ru.TelneNia.rP_Sensor.util.DoorSkinApplier;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class BlockListener implements Listener {

    private final RP_Sensor plugin;
    /**
     * Last accepted door-camera trigger in epoch millis, keyed "sensorId:playerUUID", so each
     * player has their own 1.5 s window on each door.
     */
    private final Map<String, Long> doorCameraCooldown = new HashMap<>();
    /**
     * Last explosion trigger in epoch millis per sensor id; the key has no source in it, so one
     * 500 ms window covers every kind of explosion near that sensor.
     */
    private final Map<String, Long> explosionCooldown = new HashMap<>();

    public BlockListener(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        SensorType type = plugin.getSensorItems().getType(item);
        if (type == null) return;

        Player player = event.getPlayer();
        if (!player.hasPermission("rpsensor.use")) {
            event.setCancelled(true);
            return;
        }

        Block block = event.getBlockPlaced();
        // Doors are always registered at the bottom half, which is the location findSensorAt falls
        // back to when either half is clicked or broken.
        if (type.isDoor()) {
            Block bottom = resolveDoorBottom(block);
            PlacedSensor placed = plugin.getSensorManager().place(player, type, bottom.getLocation());
            // The skin is applied when the placed door's material differs from the skin's
            // material, and always for iron doors. Example: an oak door whose skin material is
            // also oak is left as placed.
            if (bottom.getType() != placed.getDoorCameraSkin().getMaterial()
                    || bottom.getType() == Material.IRON_DOOR) {
                DoorSkinApplier.apply(bottom, placed.getDoorCameraSkin());
            }
            return;
        }

        // The block is forced to the sensor type's material with physics off (false), so
        // neighbours get no update from the swap.
        if (block.getType() != type.getMaterial()) {
            block.setType(type.getMaterial(), false);
        }
        plugin.getSensorManager().place(player, type, block.getLocation());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTntBlockPlace(BlockPlaceEvent event) {
        if (event.getBlockPlaced().getType() != Material.TNT) return;
        if (plugin.getSensorItems().getType(event.getItemInHand()) != null) return;

        Location loc = event.getBlockPlaced().getLocation().add(0.5, 0.5, 0.5);
        handleExplosion(loc, plugin.getTextConfig().log("en", "tnt-place"));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTntMinecartPlace(EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ExplosiveMinecart)) return;
        handleExplosion(event.getEntity().getLocation(), plugin.getTextConfig().log("en", "tnt-minecart"));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        PlacedSensor sensor = findSensorAt(block);
        if (sensor == null) return;

        Player player = event.getPlayer();
        event.setDropItems(false);
        event.setExpToDrop(0);

        // Camera chest contents are dropped by hand, then the inventory is cleared so nothing is
        // dropped twice. Only this chest's own slots: the other half of a double chest keeps its
        // own.
        if (sensor.getType() == SensorType.CAMERA_CHEST
                && block.getState() instanceof Chest container) {
            for (ItemStack content : container.getBlockInventory().getContents()) {
                if (content != null && !content.getType().isAir()) {
                    block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), content.clone());
                }
            }
            container.getBlockInventory().clear();
        }

        // Message placeholders: the sensor type's name localized for the breaking player, and the
        // sensor id.
        Map<String, String> ph = new HashMap<>();
        ph.put("type", plugin.getTextConfig().typeName(player, sensor.getType()));
        ph.put("id", sensor.getId());
        plugin.getSensorManager().remove(sensor, false, player);

        if (player.getGameMode() != GameMode.CREATIVE) {
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5),
                    plugin.getSensorItems().get(sensor.getType(), player));
        }

        // Ownerless sensor types use the "broken-public" message instead of "broken".
        String brokenKey = sensor.getType().isOwnerless() ? "broken-public" : "broken";
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                plugin.getConfigManager().message(player, brokenKey, ph));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onManageInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getPlayer().isSneaking() && isHoldingPlaceableBlock(event.getPlayer())) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null) return;

        PlacedSensor sensor = findSensorAt(block);
        if (sensor == null) return;

        if (sensor.getType() == SensorType.DATABASE
                || sensor.getType() == SensorType.EXPLOSION
                || sensor.getType() == SensorType.RADAR
                || sensor.getType() == SensorType.OPTICAL
                || sensor.getType() == SensorType.TEXT
                || sensor.getType() == SensorType.ALARM
                || sensor.getType() == SensorType.ANTIGRIEF
                || sensor.getType() == SensorType.CHEST_LOCKER
                || sensor.getType() == SensorType.WATER_TRAP
                || sensor.getType() == SensorType.HOLY_TRAP
                || sensor.getType() == SensorType.SOUND
                || sensor.getType() == SensorType.THERMAL
                || sensor.getType() == SensorType.SEISMIC
                || sensor.getType() == SensorType.WEIGHT
                || sensor.getType() == SensorType.REDSTONE
                || sensor.getType() == SensorType.MILK_TRAP) {
            event.setCancelled(true);
            Player player = event.getPlayer();
            if (!sensor.getOwner().equals(player.getUniqueId())) {
                TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                        plugin.getConfigManager().message(player, "not-owner"));
                return;
            }
            plugin.getSensorsGui().openManage(player, sensor);
        }
    }

    /**
     * Tells whether the main-hand item would place something: any block material, plus items that
     * place blocks, matched by exact type or by name. Example: OAK_SIGN matches through "SIGN",
     * and REDSTONE is listed because the dust is not itself a block material; an empty hand
     * returns false.
     */
    private boolean isHoldingPlaceableBlock(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand == null || hand.getType().isAir()) {
            return false;
        }
        Material type = hand.getType();
        return type.isBlock()
                || type == Material.REDSTONE
                || type == Material.STRING
                || type.name().endsWith("_BUTTON")
                || type.name().endsWith("_PRESSURE_PLATE")
                || type.name().contains("TORCH")
                || type.name().contains("SIGN")
                || type.name().contains("BANNER")
                || type.name().endsWith("_DOOR")
                || type.name().endsWith("_TRAPDOOR")
                || type.name().endsWith("_FENCE_GATE")
                || type == Material.LADDER
                || type == Material.LEVER
                || type == Material.TRIPWIRE_HOOK
                || type == Material.REPEATER
                || type == Material.COMPARATOR
                || type == Material.RAIL
                || type.name().endsWith("_RAIL");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onOpticalInventory(InventoryOpenEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (holder instanceof BlockState state) {
            Block block = state.getBlock();
            PlacedSensor sensor = plugin.getSensorManager().getByLocation(block.getWorld().getName(),
                    block.getX(), block.getY(), block.getZ());
            if (sensor != null && sensor.getType() == SensorType.OPTICAL) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDoorCamera(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getHand() != EquipmentSlot.HAND) return;

        Block block = event.getClickedBlock();
        if (block == null || !(block.getBlockData() instanceof Door)) return;

        PlacedSensor sensor = findSensorAt(block);
        if (sensor == null || sensor.getType() != SensorType.DOOR_CAMERA) return;

        Player player = event.getPlayer();
        String cdKey = sensor.getId() + ":" + player.getUniqueId();
        long now = System.currentTimeMillis();
        Long last = doorCameraCooldown.get(cdKey);
        // The stamp is only written when a click is accepted. Example: clicks at 1000, 2200 and
        // 2600 ms: 2200 is 1200 ms after 1000 and is dropped, leaving the stamp at 1000; 2600 is
        // 1600 ms after it and is logged.
        if (last != null && now - last < 1500) return;
        doorCameraCooldown.put(cdKey, now);

        // The entry uses the sensor's stored coordinates, which is the bottom half, not the
        // clicked block. Only an IDENTIFIED capture gets the "door-open" text here; other results
        // are left to applyToLog.
        SensorLogEntry entry = new SensorLogEntry(now, sensor.getWorld(),
                sensor.getX(), sensor.getY(), sensor.getZ());
        CameraCapture.Result result = CameraCapture.resolve(player);
        if (result == CameraCapture.Result.IDENTIFIED) {
            entry.setMessage(plugin.getTextConfig().log("en", "door-open"));
        }
        CameraCapture.applyToLog(plugin, entry, player, result);
        plugin.getSensorManager().trigger(sensor, entry);
        plugin.getDataStorage().save();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSeismic(BlockBreakEvent event) {
        Block broken = event.getBlock();
        ItemStack tool = event.getPlayer().getInventory().getItemInMainHand();
        Enchantment silkTouch = Registry.ENCHANTMENT.get(NamespacedKey.minecraft("silk_touch"));
        if (tool != null && silkTouch != null && tool.containsEnchantment(silkTouch)) {
            return;
        }

        Location loc = broken.getLocation();
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.SEISMIC) continue;
            if (!SensorZone.contains(plugin, sensor, loc)) continue;

            SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(),
                    loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
            entry.setBlockType(broken.getType().name());
            plugin.getSensorManager().trigger(sensor, entry);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void protectSensorsFromExplosion(EntityExplodeEvent event) {
        event.blockList().removeIf(this::isProtectedSensorBlock);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void protectSensorsFromBlockExplosion(BlockExplodeEvent event) {
        event.blockList().removeIf(this::isProtectedSensorBlock);
    }

    private boolean isProtectedSensorBlock(Block block) {
        // Both halves of a door sensor are protected.
        return findSensorAt(block) != null;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityExplosion(EntityExplodeEvent event) {
        handleExplosion(event.getLocation(), event.getEntity() != null
                ? event.getEntity().getType().name() : "ENTITY");
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockExplosion(BlockExplodeEvent event) {
        Block block = event.getBlock();
        handleExplosion(block.getLocation().add(0.5, 0.5, 0.5), block.getType().name());
    }

    /**
     * Scans every sensor; each EXPLOSION sensor whose zone contains the location gets an entry at
     * the explosion's block coordinates, unless it fired less than 500 ms ago. Example: two
     * creeper blasts 300 ms apart near one sensor log only the first, while placing TNT and its
     * blast a few seconds later log twice.
     */
    private void handleExplosion(Location loc, String source) {
        if (loc == null || loc.getWorld() == null) return;
        long now = System.currentTimeMillis();
        boolean any = false;
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.EXPLOSION) continue;
            if (!SensorZone.contains(plugin, sensor, loc)) continue;

            Long last = explosionCooldown.get(sensor.getId());
            if (last != null && now - last < 500) continue;
            explosionCooldown.put(sensor.getId(), now);

            SensorLogEntry entry = new SensorLogEntry(now, loc.getWorld().getName(),
                    loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
            // Sources equal to the localized TNT texts are stored as they are; anything else is an
            // entity or material name and gets the explosion prefix. Example: "CREEPER" is stored
            // as the prefix followed by "CREEPER".
            String tntPlace = plugin.getTextConfig().log("en", "tnt-place");
            String tntCart = plugin.getTextConfig().log("en", "tnt-minecart");
            if (source.equals(tntPlace) || source.equals(tntCart)) {
                entry.setMessage(source);
            } else {
                entry.setMessage(plugin.getTextConfig().log("en", "explosion-prefix") + source);
            }
            plugin.getSensorManager().trigger(sensor, entry);
            any = true;
        }
        // Storage is saved once after the scan, and only if at least one sensor fired.
        if (any) plugin.getDataStorage().save();
    }

    /**
     * Tries the exact block first; for a door it then tries the bottom half, so a click on the top
     * half finds the sensor one block below. Returns null when neither matches.
     */
    private PlacedSensor findSensorAt(Block block) {
        PlacedSensor sensor = plugin.getSensorManager().getByLocation(block.getWorld().getName(),
                block.getX(), block.getY(), block.getZ());
        if (sensor != null) return sensor;
        if (block.getBlockData() instanceof Door) {
            Block bottom = resolveDoorBottom(block);
            return plugin.getSensorManager().getByLocation(bottom.getWorld().getName(),
                    bottom.getX(), bottom.getY(), bottom.getZ());
        }
        return null;
    }

    /**
     * A top door half maps to the block below; bottom halves and non-door blocks come back
     * unchanged.
     */
    static Block resolveDoorBottom(Block block) {
        if (block.getBlockData() instanceof Door door
                && door.getHalf() == Bisected.Half.TOP) {
            return block.getRelative(BlockFace.DOWN);
        }
        return block;
    }
}

/*
 * Enforces chest locker sensors and logs camera chest openings. A chest, trapped chest, barrel or
 * shulker box is locked when any CHEST_LOCKER sensor whose zone contains it stands on a powered
 * block; breaking, right-clicking and opening it are then cancelled and the player gets the
 * "chest-locked" message. When a container opens unlocked, each camera chest among its blocks logs
 * an entry and saves storage, and the opening is passed on to the sensor trigger listener when one
 * exists.
 */
package ru.TelneNia.rP_Sensor.listener;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Lidded;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryHolder;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.CameraCapture;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class ChestListener implements Listener {

    private final RP_Sensor plugin;

    public ChestListener(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    // Before BlockListener (HIGH), so a locked camera chest is not removed as a sensor.
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!isLockableContainer(block.getType())) {
            return;
        }
        if (!isLockedByChestLocker(block.getLocation())) {
            return;
        }
        event.setCancelled(true);
        TextUtil.send(event.getPlayer(), plugin.getConfigManager().getPrefix(event.getPlayer()),
                plugin.getConfigManager().message(event.getPlayer(), "chest-locked"));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getHand() != EquipmentSlot.HAND) return;

        Block block = event.getClickedBlock();
        if (block == null || !isLockableContainer(block.getType())) return;
        if (!isLockedByChestLocker(block.getLocation())) return;

        event.setCancelled(true);
        forceCloseLid(block);
        TextUtil.send(event.getPlayer(), plugin.getConfigManager().getPrefix(event.getPlayer()),
                plugin.getConfigManager().message(event.getPlayer(), "chest-locked"));
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();

        InventoryHolder holder = event.getInventory().getHolder();
        List<Block> containerBlocks = resolveContainerBlocks(holder);
        if (containerBlocks.isEmpty()) return;

        // A double chest is locked when either of its halves is.
        if (containerBlocks.stream().anyMatch(b -> isLockedByChestLocker(b.getLocation()))) {
            // The cancel and lid close happen at once, and a scheduled task repeats the close
            // together with closeInventory one tick later, after this event has been handled.
            event.setCancelled(true);
            for (Block block : containerBlocks) {
                forceCloseLid(block);
            }
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                for (Block block : containerBlocks) {
                    forceCloseLid(block);
                }
            });
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                    plugin.getConfigManager().message(player, "chest-locked"));
            return;
        }

        // Each half of a double chest can be its own camera chest, so each matching half logs and
        // saves on its own.
        for (Block block : containerBlocks) {
            PlacedSensor sensor = plugin.getSensorManager().getByLocation(block.getWorld().getName(),
                    block.getX(), block.getY(), block.getZ());
            if (sensor == null || sensor.getType() != SensorType.CAMERA_CHEST) continue;

            SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(),
                    sensor.getWorld(), sensor.getX(), sensor.getY(), sensor.getZ());
            CameraCapture.Result result = CameraCapture.resolve(player);
            if (result == CameraCapture.Result.IDENTIFIED) {
                entry.setMessage(plugin.getTextConfig().log("en", "chest-open"));
            }
            CameraCapture.applyToLog(plugin, entry, player, result);
            plugin.getSensorManager().trigger(sensor, entry);
            plugin.getDataStorage().save();
        }

        // Only the first block's location is passed on, which for a double chest is the left half
        // when it resolves to a Chest.
        if (plugin.getSensorTriggerListener() != null) {
            plugin.getSensorTriggerListener().onChestOpen(player, containerBlocks.get(0).getLocation());
        }
    }

    /**
     * Closes the given block's lid, and for a chest that is part of a double chest, closes both
     * halves' lids from their own block states, whichever half was passed in.
     */
    private void forceCloseLid(Block block) {
        if (block.getState() instanceof Lidded lidded) {
            lidded.close();
        }
        if (block.getState() instanceof Chest chest) {
            InventoryHolder holder = chest.getInventory().getHolder();
            if (holder instanceof DoubleChest dc) {
                if (dc.getLeftSide() instanceof Chest left
                        && left.getBlock().getState() instanceof Lidded leftLid) {
                    leftLid.close();
                }
                if (dc.getRightSide() instanceof Chest right
                        && right.getBlock().getState() instanceof Lidded rightLid) {
                    rightLid.close();
                }
            }
        }
    }

    /**
     * Returns true on the first CHEST_LOCKER sensor whose zone contains the chest and whose block
     * is powered, skipping lockers with no location. Example: two lockers cover a chest, one
     * unpowered and one powered, so the chest is locked.
     */
    private boolean isLockedByChestLocker(Location chestLoc) {
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            if (sensor.getType() != SensorType.CHEST_LOCKER) continue;
            if (!SensorZone.contains(plugin, sensor, chestLoc)) continue;

            Location lockerLoc = sensor.getLocation();
            if (lockerLoc == null) continue;

            // Locked while the locker block is powered
            Block lockerBlock = lockerLoc.getBlock();
            if (plugin.getSensorManager().isBlockPowered(lockerBlock)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A double chest gives up to two blocks, left first, and its halves skip the material check. A
     * single container is kept only if lockable, and any other holder gives an empty list.
     */
    private List<Block> resolveContainerBlocks(InventoryHolder holder) {
        List<Block> blocks = new ArrayList<>();
        if (holder instanceof DoubleChest) {
            DoubleChest dc = (DoubleChest) holder;
            InventoryHolder left = dc.getLeftSide();
            InventoryHolder right = dc.getRightSide();
            if (left instanceof Chest) blocks.add(((Chest) left).getBlock());
            if (right instanceof Chest) blocks.add(((Chest) right).getBlock());
        } else if (holder instanceof Container) {
            Block b = ((Container) holder).getBlock();
            if (isLockableContainer(b.getType())) blocks.add(b);
        }
        return blocks;
    }

    /**
     * The "SHULKER_BOX" suffix covers the plain shulker box and every coloured one, such as
     * RED_SHULKER_BOX.
     */
    private boolean isLockableContainer(Material type) {
        return type == Material.CHEST
                || type == Material.TRAPPED_CHEST
                || type == Material.BARREL
                || type.name().endsWith("SHULKER_BOX");
    }
}

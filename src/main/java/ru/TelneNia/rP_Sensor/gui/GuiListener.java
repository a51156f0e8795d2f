/*
 * Handles clicks in the plugin's sensor menus, which it recognises by a SensorGuiHolder on the
 * open inventory. It cancels the click and reads the action and data tags from the clicked item
 * through GuiItems. It then passes them to one handler per menu type, named by the holder.
 * Handlers look the sensor up again in the sensor manager by id before acting, and most also check
 * the owner and sensor type. Each change is written with the data storage's save(), and the
 * affected menu is then reopened, so the screen is rebuilt from the new sensor state.
 */
package ru.TelneNia.rP_Sensor.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.config.TextConfig;
import ru.TelneNia.rP_Sensor.model.DoorCameraSkin;
import ru.TelneNia.rP_Sensor.model.MilkTrapSkin;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.DoorSkinApplier;
import ru.TelneNia.rP_Sensor.util.RadarItemTag;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class GuiListener implements Listener {

    /**
     * The source of every service used here: sensor manager, menus, data storage, text and config.
     */
    private final RP_Sensor plugin;

    public GuiListener(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Only players get menus and messages, so clicks by any other entity are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Inventories without this holder are not plugin menus, and their clicks are left
        // untouched and not cancelled.
        if (!(event.getInventory().getHolder() instanceof SensorGuiHolder holder)) {
            return;
        }
        // Plain left and right clicks in the player's own inventory pick up and put down as usual,
        // so an item can be carried on the cursor (the radar binds it) and trigger nothing.
        boolean ownInventory = event.getClickedInventory() != null && event.getClickedInventory() != event.getView().getTopInventory();
        if (ownInventory && (event.getClick() == ClickType.LEFT || event.getClick() == ClickType.RIGHT)) {
            return;
        }
        // Every other click is cancelled before any other check, so nothing can be taken from or
        // placed into a plugin menu: clicks in the menu itself, and shift-clicks, double-clicks and
        // number keys made from the player's own inventory while the menu is open.
        event.setCancelled(true);
        // Those other clicks in the bottom (player) inventory trigger nothing.
        if (event.getClickedInventory() == null || ownInventory) {
            return;
        }
        ItemStack current = event.getCurrentItem();
        // An item with no meta has no action tag to read, so the click stays cancelled and does
        // nothing.
        if (current == null || !current.hasItemMeta()) {
            return;
        }

        // Items without an action tag are inert: the click was already cancelled, so nothing moves
        // and nothing happens.
        String action = GuiItems.getAction(current, this.plugin);
        if (action == null) {
            return;
        }
        // Data may be null; each handler that needs it checks for null itself.
        String data = GuiItems.getData(current, this.plugin);

        // The sensor id comes from the holder, not from the item, so a handler always acts on the
        // sensor the menu was opened for. MANAGE also gets the click type, the item and the event,
        // because radar binding reads and replaces the cursor item.
        switch (holder.getType()) {
            case MAIN -> handleMain(player, action, data);
            case MANAGE -> handleManage(player, holder.getSensorId(), action, data, event.getClick(), current, event);
            case SOUND_SENSITIVITY -> handleSensitivity(player, holder.getSensorId(), action);
            case MILK_TRAP_SKIN -> handleMilkSkin(player, holder, action, data);
            case DOOR_CAMERA_SKIN -> handleDoorSkin(player, holder.getSensorId(), action, data);
            case OPTICAL_OFFSET -> handleOpticalOffset(player, holder.getSensorId(), action);
            case ZONE_SETTINGS -> handleZoneSettings(player, holder.getSensorId(), action, event.getClick());
            case LOGS -> handleLogs(player, holder, action);
            case DATABASE_LINK -> handleDatabaseLink(player, holder.getSensorId(), action, data);
            case LIB -> {
                if ("close".equals(action)) {
                    player.closeInventory();
                }
            }
        }
    }

    /**
     * The data tag of an entry holds a sensor id. It is looked up again and its owner checked, so
     * an id that no longer exists, or names another player's sensor, opens nothing.
     */
    private void handleMain(Player player, String action, String data) {
        // The barrier shown when the player has no sensors closes the screen.
        if ("close".equals(action)) {
            player.closeInventory();
            return;
        }
        if (!"main_open".equals(action) || data == null) {
            return;
        }
        PlacedSensor sensor = this.plugin.getSensorManager().getById(data);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())) {
            return;
        }
        this.plugin.getSensorsGui().openManage(player, sensor);
    }

    private void handleLogs(Player player, SensorGuiHolder holder, String action) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(holder.getSensorId());
        // Back works even when the sensor is gone, and falls back to the main list.
        if ("back".equals(action)) {
            if (sensor != null) {
                this.plugin.getSensorsGui().openManage(player, sensor);
            } else {
                this.plugin.getSensorsGui().openMain(player);
            }
            return;
        }
        if (sensor == null || !sensor.getType().isDatabase()) {
            return;
        }
        // Paging passes the holder's page plus or minus one to openLogs, which gets any range
        // limits from its own code. Example: on page 2, prev asks for page 1.
        if ("logs_prev".equals(action)) {
            this.plugin.getSensorsGui().openLogs(player, sensor, holder.getPage() - 1);
        } else if ("logs_next".equals(action)) {
            this.plugin.getSensorsGui().openLogs(player, sensor, holder.getPage() + 1);
        }
    }

    private void handleManage(Player player, String id, String action, String data, ClickType click, ItemStack current,
                              InventoryClickEvent event) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        // A missing or foreign sensor closes the menu instead of ignoring the click, because
        // everything on this screen refers to that sensor.
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())) {
            player.closeInventory();
            return;
        }

        TextConfig text = this.plugin.getTextConfig();
        // Placeholders for the chat message; each action fills in the keys its message uses.
        Map<String, String> ph = new HashMap<>();
        switch (action) {
            case "back" -> this.plugin.getSensorsGui().openMain(player);
            case "logs" -> this.plugin.getSensorsGui().openLogs(player, sensor);
            case "radar_target" -> {
                if (sensor.getType() == SensorType.RADAR) {
                    handleRadarTargetSlot(player, sensor, event);
                }
            }
            case "set_text" -> {
                if (sensor.getType() != SensorType.TEXT) {
                    return;
                }
                // A right click clears the text at once, saves and redraws the menu. Any other
                // click closes the menu and hands the player to the text broadcast service to
                // enter new text.
                if (click.isRightClick()) {
                    sensor.setBroadcastText(null);
                    this.plugin.getDataStorage().save();
                    ph.put("id", sensor.getId());
                    TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                            this.plugin.getConfigManager().message(player, "text-cleared", ph));
                    this.plugin.getSensorsGui().openManage(player, sensor);
                } else {
                    player.closeInventory();
                    this.plugin.getTextBroadcast().beginSetText(player, sensor);
                }
            }
            case "print_book" -> {
                if (!sensor.getType().isDatabase()) {
                    return;
                }
                ItemStack book = this.plugin.getSensorManager().createDatabaseLogBook(sensor, player);
                ph.put("id", sensor.getId());
                // A null book means the database has nothing to print, and the player is told so.
                if (book == null) {
                    TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                            this.plugin.getConfigManager().message(player, "database-no-logs", ph));
                    return;
                }
                // A book that does not fit drops at the player's feet.
                for (ItemStack rest : player.getInventory().addItem(book).values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), rest);
                }
                player.closeInventory();
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "database-printed", ph));
            }
            case "link_sensor" -> {
                if (sensor.getType().isDatabase()) {
                    this.plugin.getSensorsGui().openDatabaseLink(player, sensor);
                }
            }
            case "db_linked" -> {
                if (!sensor.getType().isDatabase() || data == null) {
                    return;
                }
                // The link is removed first, and the unlinked sensor is then looked up only to
                // name its type. If it no longer exists, an English fallback label is used.
                this.plugin.getSensorManager().unlinkSensorFromDatabase(sensor, data, true);
                PlacedSensor removed = this.plugin.getSensorManager().getById(data);
                ph.put("id", data);
                ph.put("db", sensor.getId());
                ph.put("type", removed != null ? text.typeName(player, removed.getType()) : text.log("en", "sensor-fallback"));
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "database-unlinked", ph));
                this.plugin.getSensorsGui().openDatabaseManage(player, sensor);
            }
            case "db_lost" -> {
                if (!sensor.getType().isDatabase() || data == null) {
                    return;
                }
                // Same unlink as db_linked, but with no message, before the database menu is
                // redrawn.
                this.plugin.getSensorManager().unlinkSensorFromDatabase(sensor, data, true);
                this.plugin.getSensorsGui().openDatabaseManage(player, sensor);
            }
            case "activate_alarm" -> {
                player.closeInventory();
                // No type check here; the menu is closed before the alarm is activated.
                this.plugin.getSensorManager().activateAlarm(sensor, true);
            }
            case "frequency" -> {
                if (sensor.getType() != SensorType.SOUND) {
                    return;
                }
                // Left click adds 2 seconds and right click subtracts 2 (10 becomes 12 or 8). This
                // code applies no bound before handing the value to the sensor.
                int freq = sensor.getSoundFrequencySeconds();
                if (click.isRightClick()) {
                    sensor.setSoundFrequencySeconds(freq - 2);
                } else {
                    sensor.setSoundFrequencySeconds(freq + 2);
                }
                this.plugin.getDataStorage().save();
                this.plugin.getSensorsGui().openManage(player, sensor);
            }
            case "sensitivity" -> {
                if (sensor.getType() == SensorType.SOUND) {
                    this.plugin.getSensorsGui().openSoundSensitivity(player, sensor);
                }
            }
            case "milk_texture" -> {
                if (sensor.getType() == SensorType.MILK_TRAP) {
                    this.plugin.getSensorsGui().openMilkTrapSkin(player, sensor);
                }
            }
            case "door_texture" -> {
                if (sensor.getType() == SensorType.DOOR_CAMERA) {
                    this.plugin.getSensorsGui().openDoorCameraSkin(player, sensor);
                }
            }
            case "optical_offset" -> {
                if (sensor.getType() == SensorType.OPTICAL) {
                    this.plugin.getSensorsGui().openOpticalOffset(player, sensor);
                }
            }
            case "zone_settings" -> {
                if (sensor.getType().hasSphericalZone()) {
                    this.plugin.getSensorsGui().openZoneSettings(player, sensor);
                }
            }
            case "show_area" -> {
                // Radar and lift sensors get no area preview; for other types the menu closes so
                // the preview can be seen.
                if (sensor.getType() == SensorType.RADAR || sensor.getType() == SensorType.LIFT) {
                    return;
                }
                player.closeInventory();
                this.plugin.getAreaPreview().show(player, sensor);
                ph.put("seconds", String.valueOf(this.plugin.getConfigManager().getAreaPreviewSeconds()));
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "area-preview", ph));
            }
            case "remote_snap" -> {
                if (sensor.getType() != SensorType.OPTICAL) {
                    return;
                }
                player.closeInventory();
                // The number capture returns goes into the message, and storage is saved after the
                // capture.
                int count = this.plugin.getOpticalCapture().capture(sensor, false, true);
                this.plugin.getDataStorage().save();
                ph.put("id", sensor.getId());
                ph.put("count", String.valueOf(count));
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "optical-remote", ph));
            }
            case "notifications" -> {
                // Alarm sensors have no notification toggle; for every other type each click flips
                // the flag.
                if (sensor.getType() == SensorType.ALARM) {
                    return;
                }
                sensor.setNotifyOnTrigger(!sensor.isNotifyOnTrigger());
                this.plugin.getDataStorage().save();
                this.plugin.getSensorsGui().openManage(player, sensor);
            }
            case "delete" -> {
                // The menu is closed and the type and id are read before destroyBlock runs, and
                // the message goes out last.
                player.closeInventory();
                ph.put("type", text.typeName(player, sensor.getType()));
                ph.put("id", sensor.getId());
                this.plugin.getSensorManager().destroyBlock(sensor, true, player);
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "broken", ph));
            }
            default -> {
            }
        }
    }

    /**
     * Binds a single item to a radar, or unbinds it. With a binding and an empty cursor the
     * binding is cleared. With an item on the cursor, any old binding is replaced. An empty cursor
     * and no binding only prompts for an item. The item is rejected if its meta or its material
     * allows stacks above 1, or if it is a sensor item; both cases use the same stackable message.
     */
    private void handleRadarTargetSlot(Player player, PlacedSensor sensor, InventoryClickEvent event) {
        Map<String, String> ph = new HashMap<>();
        ph.put("id", sensor.getId());
        if (sensor.hasRadarBound()) {
            ItemStack cursor = event.getCursor();
            if (cursor == null || cursor.getType().isAir()) {
                sensor.clearRadarBind();
                this.plugin.getDataStorage().save();
                TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                        this.plugin.getConfigManager().message(player, "radar-unbound", ph));
                this.plugin.getSensorsGui().openManage(player, sensor);
                return;
            }
        }

        ItemStack cursor = event.getCursor();
        if (cursor == null || cursor.getType().isAir()) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "radar-need-item"));
            return;
        }
        if (cursor.getMaxStackSize() > 1 || cursor.getType().getMaxStackSize() > 1) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "radar-stackable"));
            return;
        }
        if (this.plugin.getSensorItems().isSensorItem(cursor)) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "radar-stackable"));
            return;
        }

        // Each binding gets a fresh id stamped into the item. The sensor keeps a clone as its
        // display copy, and the stamped stack, cut to one, goes back on the cursor so the player
        // carries the tracked item.
        UUID trackId = UUID.randomUUID();
        ItemStack stamped = RadarItemTag.stamp(this.plugin, cursor, trackId);
        stamped.setAmount(1);

        ItemStack display = stamped.clone();
        sensor.bindRadar(trackId, display);
        // The click was cancelled, so setting the cursor through the view is what puts the stamped
        // item back in the player's hand.
        event.getView().setCursor(stamped);
        this.plugin.getDataStorage().save();
        TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                this.plugin.getConfigManager().message(player, "radar-bound", ph));
        this.plugin.getSensorsGui().openManage(player, sensor);
    }

    /**
     * The database is checked for existence, owner and database type on every click. Any failure
     * closes the menu, because the screen is about that database.
     */
    private void handleDatabaseLink(Player player, String dbId, String action, String data) {
        PlacedSensor database = this.plugin.getSensorManager().getById(dbId);
        if (database == null || !database.getOwner().equals(player.getUniqueId()) || !database.getType().isDatabase()) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openDatabaseManage(player, database);
            return;
        }
        if (!"link_sensor".equals(action) || data == null) {
            return;
        }
        PlacedSensor target = this.plugin.getSensorManager().getById(data);
        Map<String, String> ph = new HashMap<>();
        ph.put("db", database.getId());
        // The db and distance placeholders are filled before the target is known, because the
        // too-far message needs them.
        ph.put("distance", String.valueOf(this.plugin.getConfigManager().getDatabaseMaxLinkDistance()));
        // An unknown or foreign target is ignored without a message.
        if (target == null || !target.getOwner().equals(player.getUniqueId())) {
            return;
        }
        ph.put("id", target.getId());
        ph.put("type", this.plugin.getTextConfig().typeName(player, target.getType()));
        // Checks run in a fixed order: linkable type, distance, capacity, then the link itself.
        // Example: with a maximum of 5 and 5 already linked, the full message is sent before
        // linkSensorToDatabase is called. A false result from linkSensorToDatabase reuses that
        // message.
        if (!target.getType().canLinkToDatabase()) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "database-link-invalid"));
            return;
        }
        if (!this.plugin.getSensorManager().isWithinLinkDistance(database, target)) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "database-link-far", ph));
            return;
        }
        if (database.getLinkedSensorIds().size() >= this.plugin.getConfigManager().getDatabaseMaxLinkedSensors()) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "database-link-full"));
            return;
        }
        if (!this.plugin.getSensorManager().linkSensorToDatabase(database, target)) {
            TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                    this.plugin.getConfigManager().message(player, "database-link-full"));
            return;
        }
        TextUtil.send(player, this.plugin.getConfigManager().getPrefix(player),
                this.plugin.getConfigManager().message(player, "database-linked", ph));
        this.plugin.getSensorsGui().openDatabaseManage(player, database);
    }

    private void handleOpticalOffset(Player player, String id, String action) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        // The id, owner and optical type are checked again, so a stale or foreign menu just
        // closes.
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())
                || sensor.getType() != SensorType.OPTICAL) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openManage(player, sensor);
            return;
        }
        if ("offset_info".equals(action)) {
            return;
        }
        // Each direction is a toggle toward a single step. Pressing up at 1 returns to 0,
        // otherwise it sets 1. Example: vertical -1, up gives 1 and not 0. Only the values -1, 0
        // and 1 come out of these branches.
        switch (action) {
            case "offset_up" ->
                    sensor.setOpticalOffsetVertical(sensor.getOpticalOffsetVertical() == 1 ? 0 : 1);
            case "offset_down" ->
                    sensor.setOpticalOffsetVertical(sensor.getOpticalOffsetVertical() == -1 ? 0 : -1);
            case "offset_left" ->
                    sensor.setOpticalOffsetHorizontal(sensor.getOpticalOffsetHorizontal() == -1 ? 0 : -1);
            case "offset_right" ->
                    sensor.setOpticalOffsetHorizontal(sensor.getOpticalOffsetHorizontal() == 1 ? 0 : 1);
            case "offset_reset" -> sensor.resetOpticalOffset();
            // Unknown actions return before the save and the redraw.
            default -> {
                return;
            }
        }
        this.plugin.getDataStorage().save();
        this.plugin.getSensorsGui().openOpticalOffset(player, sensor);
    }

    private void handleZoneSettings(Player player, String id, String action, ClickType click) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId()) || !sensor.getType().hasSphericalZone()) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openManage(player, sensor);
            return;
        }
        if ("zone_info".equals(action)) {
            return;
        }
        // The radius starts from the effective radius, not the stored one. Left click adds 1 and
        // right click subtracts 1, and the result is clamped to between 1 and the maximum.
        // Example: maximum 8 and current 8, left gives 9, which becomes 8. Current 1, right gives
        // 0, which becomes 1. If the maximum is below 1, the result is still 1.
        if ("zone_radius".equals(action)) {
            int max = SensorZone.maxRadius(this.plugin, sensor);
            int current = SensorZone.effectiveRadius(this.plugin, sensor);
            int next = click.isRightClick() ? current - 1 : current + 1;
            sensor.setZoneRadius(Math.max(1, Math.min(max, next)));
            this.plugin.getDataStorage().save();
            this.plugin.getSensorsGui().openZoneSettings(player, sensor);
            return;
        }
        if ("zone_shape".equals(action)) {
            // Each click moves to the shape that next() returns.
            sensor.setZoneShape(sensor.getZoneShape().next());
            this.plugin.getDataStorage().save();
            this.plugin.getSensorsGui().openZoneSettings(player, sensor);
            return;
        }
        switch (action) {
            // Same toggle as the optical offset, on three axes. West and north set -1; east, south
            // and up set 1; down sets -1.
            case "zone_up" -> sensor.setZoneOffsetY(sensor.getZoneOffsetY() == 1 ? 0 : 1);
            case "zone_down" -> sensor.setZoneOffsetY(sensor.getZoneOffsetY() == -1 ? 0 : -1);
            case "zone_west" -> sensor.setZoneOffsetX(sensor.getZoneOffsetX() == -1 ? 0 : -1);
            case "zone_east" -> sensor.setZoneOffsetX(sensor.getZoneOffsetX() == 1 ? 0 : 1);
            case "zone_north" -> sensor.setZoneOffsetZ(sensor.getZoneOffsetZ() == -1 ? 0 : -1);
            case "zone_south" -> sensor.setZoneOffsetZ(sensor.getZoneOffsetZ() == 1 ? 0 : 1);
            case "zone_reset" -> sensor.resetZoneOffset();
            default -> {
                return;
            }
        }
        this.plugin.getDataStorage().save();
        this.plugin.getSensorsGui().openZoneSettings(player, sensor);
    }

    private void handleSensitivity(Player player, String id, String action) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())
                || sensor.getType() != SensorType.SOUND) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openManage(player, sensor);
            return;
        }
        // Only a known toggle saves and redraws; any other action leaves the menu as it is.
        boolean changed = true;
        switch (action) {
            case "sound_steps" -> sensor.setSoundDetectSteps(!sensor.isSoundDetectSteps());
            case "sound_jumps" -> sensor.setSoundDetectJumps(!sensor.isSoundDetectJumps());
            case "sound_sprint" -> sensor.setSoundDetectSprint(!sensor.isSoundDetectSprint());
            case "sound_hits" -> sensor.setSoundDetectHits(!sensor.isSoundDetectHits());
            case "sound_chests" -> sensor.setSoundDetectChests(!sensor.isSoundDetectChests());
            case "sound_armor" -> sensor.setSoundDetectArmor(!sensor.isSoundDetectArmor());
            case "sound_eat" -> sensor.setSoundDetectEat(!sensor.isSoundDetectEat());
            default -> changed = false;
        }
        if (changed) {
            this.plugin.getDataStorage().save();
            this.plugin.getSensorsGui().openSoundSensitivity(player, sensor);
        }
    }

    /**
     * The holder's page is kept through paging and selection, so choosing a skin reopens the page
     * that was showing.
     */
    private void handleMilkSkin(Player player, SensorGuiHolder holder, String action, String data) {
        String id = holder.getSensorId();
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())
                || sensor.getType() != SensorType.MILK_TRAP) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openManage(player, sensor);
            return;
        }
        if ("milk_prev".equals(action)) {
            this.plugin.getSensorsGui().openMilkTrapSkin(player, sensor, holder.getPage() - 1);
            return;
        }
        if ("milk_next".equals(action)) {
            this.plugin.getSensorsGui().openMilkTrapSkin(player, sensor, holder.getPage() + 1);
            return;
        }
        if (!"milk_skin".equals(action) || data == null) {
            return;
        }

        MilkTrapSkin selected;
        // The data tag holds an enum constant name. valueOf throws IllegalArgumentException on an
        // unknown name, and that click is ignored.
        try {
            selected = MilkTrapSkin.valueOf(data);
        } catch (IllegalArgumentException ex) {
            return;
        }
        sensor.setMilkTrapSkin(selected);
        Location loc = sensor.getLocation();
        if (loc != null) {
            // The physics flag is false, so the block is swapped without physics updates; this
            // runs only when the sensor has a location.
            loc.getBlock().setType(selected.getMaterial(), false);
        }
        this.plugin.getDataStorage().save();
        this.plugin.getSensorsGui().openMilkTrapSkin(player, sensor, holder.getPage());
    }

    private void handleDoorSkin(Player player, String id, String action, String data) {
        PlacedSensor sensor = this.plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())
                || sensor.getType() != SensorType.DOOR_CAMERA) {
            player.closeInventory();
            return;
        }
        if ("back".equals(action)) {
            this.plugin.getSensorsGui().openManage(player, sensor);
            return;
        }
        if ("door_skin".equals(action) && data != null) {
            DoorCameraSkin selected;
            try {
                selected = DoorCameraSkin.valueOf(data);
            } catch (IllegalArgumentException ex) {
                return;
            }
            sensor.setDoorCameraSkin(selected);
            Location loc = sensor.getLocation();
            if (loc != null) {
                // The chosen skin is applied to the placed block by DoorSkinApplier, and only when
                // the sensor has a location.
                DoorSkinApplier.apply(loc.getBlock(), selected);
            }
            this.plugin.getDataStorage().save();
            this.plugin.getSensorsGui().openDoorCameraSkin(player, sensor);
        }
    }
}

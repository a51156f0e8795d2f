/*
 * Builds the chest-style inventory menus through which a player lists, inspects and configures
 * their placed sensors, including the browsable type library, paged logs, database linking, zone
 * and optical offsets, sound filters and block skins. Every public open method follows the same
 * order: create a SensorGuiHolder tagged with a GuiType (and usually the sensor id, sometimes a
 * page), pass it to Bukkit.createInventory, link the inventory back into the holder, fill slots,
 * then open it for the player. Buttons come from GuiItems and carry an action string, and
 * sometimes an extra id such as a sensor id or enum name, next to their visible text. All visible
 * text is looked up per player in TextConfig, with placeholder maps filled from the sensor and
 * from ConfigManager values. The private helpers at the end build the buttons that several screens
 * share.
 */
package ru.TelneNia.rP_Sensor.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.config.TextConfig;
import ru.TelneNia.rP_Sensor.model.DoorCameraSkin;
import ru.TelneNia.rP_Sensor.model.MilkTrapSkin;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class SensorsGui {

    /**
     * Single source for the text config, the sensor manager and the config manager; nothing else
     * is stored, so each open call reads fresh sensor state.
     */
    private final RP_Sensor plugin;

    public SensorsGui(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    /**
     * Lists the player's own sensors as icons in order, one per slot, in a menu just tall enough
     * to hold them.
     */
    public void openMain(Player player) {
        TextConfig text = plugin.getTextConfig();
        List<PlacedSensor> sensors = plugin.getSensorManager().getByOwner(player.getUniqueId());
        // Rounds the sensor count up to whole 9-slot rows, with at least one row and at most six.
        // Example: 0 sensors gives max(0,1)=1, (1-1)/9+1=1 row, so 9 slots; 10 sensors gives
        // 9/9+1=2 rows, so 18 slots; 60 sensors gives 7 rows, capped to 54 slots.
        int size = Math.min(54, Math.max(9, ((Math.max(sensors.size(), 1) - 1) / 9 + 1) * 9));
        // The holder has to exist before the inventory because createInventory takes it as owner;
        // the inventory is then handed back to the holder on the next lines so each one can reach
        // the other.
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.MAIN, null);
        Inventory inv = Bukkit.createInventory(holder, size, TextUtil.color(text.gui(player, "main-title")));
        holder.setInventory(inv);

        if (sensors.isEmpty()) {
            // With no sensors the only content is a barrier in slot 4, the middle of the single
            // 9-slot row, carrying the "close" action and the empty-list message as its name.
            inv.setItem(4, GuiItems.button(plugin, Material.BARRIER, "close",
                    text.gui(player, "empty-sensors"),
                    List.of()));
        } else {
            int slot = 0;
            for (PlacedSensor sensor : sensors) {
                // Sensors past the 54th are not shown, since the inventory cannot grow beyond six
                // rows.
                if (slot >= size) {
                    break;
                }
                inv.setItem(slot++, createSensorIcon(player, sensor));
            }
        }
        player.openInventory(inv);
    }

    /**
     * Shows one icon per SensorType in enum order, with description, redstone behaviour and
     * crafting hint in the lore, and a close button in the bottom row.
     */
    public void openLib(Player player) {
        TextConfig text = plugin.getTextConfig();
        SensorType[] types = SensorType.values();
        // One row for every nine types plus one spare bottom row for the close button, clamped to
        // 3–6 rows. Example: 12 types gives 11/9+2=3 rows (27 slots); 20 types gives 19/9+2=4
        // rows.
        int rows = Math.min(6, Math.max(3, (types.length - 1) / 9 + 2));
        int size = rows * 9;
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.LIB, null);
        Inventory inv = Bukkit.createInventory(holder, size, TextUtil.color(text.gui(player, "lib-title")));
        holder.setInventory(inv);

        int slot = 0;
        for (SensorType type : types) {
            // Stops before the last row, so type icons never take the slot reserved for the close
            // button.
            if (slot >= size - 9) {
                break;
            }
            List<String> lore = new ArrayList<>();
            lore.add("");
            for (String line : text.typeDesc(player, type)) {
                lore.add("&7" + line);
            }
            lore.add("");
            // Each type gets exactly one redstone line: it emits a pulse, it is one of the seven
            // listed types that get the needs-redstone lines plus a hint, or it gets the
            // no-redstone line.
            if (type.emitsRedstone()) {
                lore.add(text.gui(player, "emits-pulse"));
            } else if (type == SensorType.OPTICAL || type == SensorType.ANTIGRIEF
                    || type == SensorType.ALARM || type == SensorType.CHEST_LOCKER
                    || type == SensorType.RADAR || type == SensorType.TEXT
                    || type == SensorType.WATER_TRAP) {
                lore.add(text.gui(player, "needs-redstone"));
                lore.add(text.gui(player, "needs-redstone-hint"));
            } else {
                lore.add(text.gui(player, "no-redstone"));
            }
            if (type.isOwnerless()) {
                lore.add(text.gui(player, "ownerless"));
            }
            lore.add("");
            lore.add(text.gui(player, "craft-hint"));
            // The button carries the enum constant name as its id, so the clicked type can be
            // matched back with SensorType.valueOf-style lookup by name.
            inv.setItem(slot++, GuiItems.button(plugin, type.getMaterial(), "lib_type",
                    type.name(), "&b" + text.typeName(player, type), lore));
        }
        // size-5 is the centre column of the last row; for 27 slots that is slot 22.
        inv.setItem(size - 5, GuiItems.button(plugin, Material.BARRIER, "close",
                text.gui(player, "close"), List.of()));
        player.openInventory(inv);
    }

    public void openLogs(Player player, PlacedSensor sensor) {
        openLogs(player, sensor, 0);
    }

    /**
     * Shows one page of the sensor's log entries as paper items, newest order as stored in
     * getLogs, with page arrows only for database sensors.
     */
    public void openLogs(Player player, PlacedSensor sensor, int page) {
        TextConfig text = plugin.getTextConfig();
        // Database sensors page their logs using configured page size and page count; every other
        // type shows up to 45 entries on a single page.
        int perPage = sensor.getType().isDatabase()
                ? plugin.getConfigManager().getDatabaseLogsPerPage() : 45;
        int maxPages = sensor.getType().isDatabase()
                ? plugin.getConfigManager().getDatabaseMaxLogPages() : 1;
        // Clamps the requested page into 0..maxPages-1, and to 0 if maxPages is 0 or less.
        // Example: page 5 with maxPages 3 gives min(5,2)=2, shown as "3" in the title.
        int safePage = Math.max(0, Math.min(page, maxPages - 1));
        // The clamped page is stored in the holder so the next and previous buttons can be
        // resolved against the page actually shown.
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.LOGS, sensor.getId(), safePage);
        Map<String, String> titlePh = new HashMap<>();
        titlePh.put("id", sensor.getId());
        titlePh.put("page", String.valueOf(safePage + 1));
        titlePh.put("maxPages", String.valueOf(maxPages));
        String titleKey = sensor.getType().isDatabase() ? "logs-db-title" : "logs-title";
        Inventory inv = Bukkit.createInventory(holder, 54,
                TextUtil.color(text.gui(player, titleKey, titlePh)));
        holder.setInventory(inv);

        List<SensorLogEntry> logs = sensor.getLogs();
        // start is the index of the first entry on this page; limit is how many remain, capped at
        // perPage and never negative. Example: 30 logs, perPage 28, page 1 gives start 28 and
        // limit min(28,2)=2; a start past the end gives limit 0 and an empty page.
        int start = safePage * perPage;
        int limit = Math.min(perPage, Math.max(0, logs.size() - start));
        for (int i = 0; i < limit; i++) {
            SensorLogEntry log = logs.get(start + i);
            ItemStack paper = new ItemStack(Material.PAPER);
            ItemMeta meta = paper.getItemMeta();
            // The item name is the entry's timestamp; the lore holds the summary and the world
            // plus block coordinates, each line colored here because ItemMeta is set directly
            // rather than through GuiItems.
            meta.setDisplayName(TextUtil.color("&e" + TextUtil.formatTime(log.getTimestamp())));
            List<String> lore = new ArrayList<>();
            lore.add(TextUtil.color("&7" + log.formatSummary(plugin, player)));
            lore.add(TextUtil.color("&8" + log.getWorld() + " "
                    + log.getX() + "," + log.getY() + "," + log.getZ()));
            meta.setLore(lore);
            paper.setItemMeta(meta);
            inv.setItem(i, paper);
        }

        if (sensor.getType().isDatabase()) {
            if (safePage > 0) {
                inv.setItem(45, GuiItems.button(plugin, Material.ARROW, "logs_prev",
                        text.gui(player, "page-prev"), List.of()));
            }
            // Next appears only when another page is allowed by config and entries exist beyond
            // this page. Example: 30 logs, perPage 28, maxPages 3 on page 0: 1<3 and 28<30, so the
            // arrow shows; on page 1, 56<30 fails and it does not.
            if (safePage + 1 < maxPages && start + perPage < logs.size()) {
                inv.setItem(53, GuiItems.button(plugin, Material.ARROW, "logs_next",
                        text.gui(player, "page-next"), List.of()));
            }
        }

        // Slot 49 is the centre of the bottom row of the 54-slot menu.
        inv.setItem(49, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Builds the 27-slot control panel of one sensor; database sensors are diverted to their own
     * larger layout before anything is created.
     */
    public void openManage(Player player, PlacedSensor sensor) {
        if (sensor.getType().isDatabase()) {
            openDatabaseManage(player, sensor);
            return;
        }
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", sensor.getId());
        // Both this layout and the database layout use GuiType.MANAGE; only the sensor's type
        // tells them apart.
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.MANAGE, sensor.getId());
        Inventory inv = Bukkit.createInventory(holder, 27,
                TextUtil.color(text.gui(player, "manage-title", titlePh)));
        holder.setInventory(inv);

        // Fixed slots: icon 11, logs 13, type-specific controls 14 and 15, zone button 16, area or
        // info 20, notifications 21, delete 22, back 18.
        inv.setItem(11, createSensorIcon(player, sensor));
        Map<String, String> countPh = Map.of("count", String.valueOf(sensor.getLogs().size()));
        inv.setItem(13, GuiItems.button(plugin, Material.BOOK, "logs",
                text.gui(player, "logs"),
                List.of(text.gui(player, "log-count", countPh))));
        // For alarms the lore shows used activations against the configured maximum and, while the
        // sensor is on cooldown, an extra cooldown line.
        if (sensor.getType() == SensorType.ALARM) {
            Map<String, String> alarmPh = new HashMap<>();
            alarmPh.put("used", String.valueOf(sensor.getActivationCount()));
            alarmPh.put("max", String.valueOf(plugin.getConfigManager().getAlarmMaxActivations()));
            List<String> alarmLore = new ArrayList<>();
            alarmLore.add(text.gui(player, "alarm-uses", alarmPh));
            if (sensor.isOnCooldown()) {
                alarmLore.add(text.gui(player, "alarm-cooldown-line"));
            }
            inv.setItem(15, GuiItems.button(plugin, Material.REDSTONE_TORCH, "activate_alarm",
                    text.gui(player, "activate-alarm"), alarmLore));
        }
        // Sound sensors use both 14 (frequency, in seconds) and 15 (a summary of the seven
        // detection flags that leads to the sensitivity screen).
        if (sensor.getType() == SensorType.SOUND) {
            Map<String, String> freqPh = Map.of("seconds", String.valueOf(sensor.getSoundFrequencySeconds()));
            inv.setItem(14, GuiItems.button(plugin, Material.CLOCK, "frequency",
                    text.gui(player, "frequency"),
                    List.of(text.gui(player, "frequency-current", freqPh), text.gui(player, "frequency-hint"),
                            text.gui(player, "frequency-click"))));
            inv.setItem(15, buildSoundSensitivityPreview(player, sensor));
        }
        // The skin button shows the currently chosen skin's own material as its icon, so the panel
        // previews the disguise.
        if (sensor.getType() == SensorType.MILK_TRAP) {
            Map<String, String> skinPh = Map.of("skin", text.milkSkin(player, sensor.getMilkTrapSkin()));
            inv.setItem(15, GuiItems.button(plugin, sensor.getMilkTrapSkin().getMaterial(), "milk_texture",
                    text.gui(player, "block-texture"),
                    List.of(text.gui(player, "skin-current", skinPh), text.gui(player, "skin-click"))));
        }
        if (sensor.getType() == SensorType.DOOR_CAMERA) {
            Map<String, String> skinPh = Map.of("skin", text.doorSkin(player, sensor.getDoorCameraSkin()));
            inv.setItem(15, GuiItems.button(plugin, sensor.getDoorCameraSkin().getMaterial(), "door_texture",
                    text.gui(player, "door-texture"),
                    List.of(text.gui(player, "skin-current", skinPh),
                            text.gui(player, "door-skin-hint"), text.gui(player, "skin-click"))));
        }
        // Optical sensors show both offsets with an explicit sign, plus a remote snapshot button
        // whose lore only describes a command.
        if (sensor.getType() == SensorType.OPTICAL) {
            Map<String, String> offPhV = Map.of("offset", formatOffset(sensor.getOpticalOffsetVertical()));
            Map<String, String> offPhH = Map.of("offset", formatOffset(sensor.getOpticalOffsetHorizontal()));
            inv.setItem(15, GuiItems.button(plugin, Material.COMPASS, "optical_offset",
                    text.gui(player, "zone-offset-optical"),
                    List.of(text.gui(player, "offset-current-v", offPhV),
                            text.gui(player, "offset-current-h", offPhH),
                            text.gui(player, "offset-hint"), text.gui(player, "click-configure"))));
            inv.setItem(14, GuiItems.button(plugin, Material.SPYGLASS, "remote_snap",
                    text.gui(player, "remote-snap"),
                    List.of(text.gui(player, "remote-snap-desc1"), text.gui(player, "remote-snap-desc2"),
                            text.gui(player, "remote-snap-cmd"))));
        }
        if (sensor.getType() == SensorType.RADAR) {
            inv.setItem(15, buildRadarSlot(player, sensor));
        }
        if (sensor.getType() == SensorType.TEXT) {
            inv.setItem(15, buildTextSlot(player, sensor));
        }
        // Any type with a spherical zone gets the zone settings button in slot 16, independently
        // of the type-specific slots above.
        if (sensor.getType().hasSphericalZone()) {
            inv.setItem(16, buildZonePreviewButton(player, sensor));
        }
        // Alarms are the only type without the notification toggle.
        if (sensor.getType() != SensorType.ALARM) {
            inv.setItem(21, buildNotifyButton(player, sensor, text.gui(player, "notify-hint")));
        }
        // Radar and lift do not get the area preview; each instead gets an info button with the
        // "zone_info" action and its own text, the lift one showing the configured maximum
        // distance.
        if (sensor.getType() != SensorType.RADAR && sensor.getType() != SensorType.LIFT) {
            Map<String, String> prevPh = Map.of("seconds",
                    String.valueOf(plugin.getConfigManager().getAreaPreviewSeconds()));
            inv.setItem(20, GuiItems.button(plugin, Material.ENDER_EYE, "show_area",
                    text.gui(player, "show-area"),
                    List.of(text.gui(player, "preview-duration", prevPh),
                            text.gui(player, "preview-only-you"))));
        } else if (sensor.getType() == SensorType.RADAR) {
            inv.setItem(20, GuiItems.button(plugin, Material.COMPASS, "zone_info",
                    text.gui(player, "radar-zone-title"),
                    List.of(text.gui(player, "radar-zone1"), text.gui(player, "radar-zone2"))));
        } else {
            Map<String, String> liftPh = Map.of("distance",
                    String.valueOf(plugin.getConfigManager().getLiftMaxDistance()));
            inv.setItem(20, GuiItems.button(plugin, Material.ENDER_PEARL, "zone_info",
                    text.gui(player, "lift-title"),
                    List.of(text.gui(player, "lift-info1"), text.gui(player, "lift-info2", liftPh))));
        }
        // Delete is present for every non-database type, in slot 22 between the notification
        // toggle and nothing on the right.
        inv.setItem(22, GuiItems.button(plugin, Material.TNT, "delete",
                text.gui(player, "delete-block"),
                List.of(text.gui(player, "delete-hint"))));
        inv.setItem(18, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Builds the 36-slot panel of a database sensor: up to three link slots on the second row, log
     * and print buttons, notification toggle, area preview and delete.
     */
    public void openDatabaseManage(Player player, PlacedSensor database) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", database.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.MANAGE, database.getId());
        Inventory inv = Bukkit.createInventory(holder, 36,
                TextUtil.color(text.gui(player, "db-title", titlePh)));
        holder.setInventory(inv);

        inv.setItem(4, createSensorIcon(player, database));
        int maxLinks = plugin.getConfigManager().getDatabaseMaxLinkedSensors();
        int distance = plugin.getConfigManager().getDatabaseMaxLinkDistance();
        List<String> linked = database.getLinkedSensorIds();
        // Link slots are capped by both the configured maximum and these three positions. Example:
        // maxLinks 5 still fills only 10, 11 and 12; maxLinks 2 fills 10 and 11 and leaves 12
        // empty.
        int[] slots = {10, 11, 12};
        for (int i = 0; i < maxLinks && i < slots.length; i++) {
            if (i < linked.size()) {
                String sid = linked.get(i);
                // A linked id that no longer resolves to a sensor is shown as a barrier with the
                // "db_lost" action and the id, instead of being dropped from the list.
                PlacedSensor linkedSensor = plugin.getSensorManager().getById(sid);
                if (linkedSensor != null) {
                    Map<String, String> idPh = Map.of("id", sid);
                    List<String> lore = new ArrayList<>();
                    lore.add(text.gui(player, "id-line", idPh));
                    lore.add("&7" + linkedSensor.getWorld() + " " + linkedSensor.getX()
                            + "," + linkedSensor.getY() + "," + linkedSensor.getZ());
                    // Range is recomputed on every render, so a linked sensor is flagged out of
                    // range with the configured distance without changing the link list.
                    boolean near = plugin.getSensorManager().isWithinLinkDistance(database, linkedSensor);
                    lore.add(near ? text.gui(player, "db-in-range")
                            : text.gui(player, "db-out-range", Map.of("distance", String.valueOf(distance))));
                    lore.add(text.gui(player, "db-unlink"));
                    inv.setItem(slots[i], GuiItems.button(plugin, linkedSensor.getWorldMaterial(), "db_linked",
                            sid,
                            text.gui(player, "linked-prefix") + text.typeName(player, linkedSensor.getType()),
                            lore));
                } else {
                    inv.setItem(slots[i], GuiItems.button(plugin, Material.BARRIER, "db_lost",
                            sid,
                            text.gui(player, "lost-prefix") + sid,
                            text.guiList(player, "db-lost-hint")));
                }
            } else {
                // Free slots show their 1-based position against the maximum, e.g. "2/3", and
                // carry the "link_sensor" action without an id.
                Map<String, String> slotPh = new HashMap<>();
                slotPh.put("slot", String.valueOf(i + 1));
                slotPh.put("max", String.valueOf(maxLinks));
                inv.setItem(slots[i], GuiItems.button(plugin, Material.GRAY_STAINED_GLASS_PANE,
                        "link_sensor",
                        text.gui(player, "link-sensor"),
                        List.of(text.gui(player, "db-link-slot", slotPh),
                                "&7" + text.chat(player, "database-link-far")
                                        .replace("{distance}", String.valueOf(distance)),
                                text.gui(player, "click-configure"))));
            }
        }
        // The log button shows stored entries against the configured maximum and the configured
        // page count.
        int maxEntries = plugin.getConfigManager().getDatabaseMaxLogEntries();
        Map<String, String> logPh = new HashMap<>();
        logPh.put("count", String.valueOf(database.getLogs().size()));
        logPh.put("max", String.valueOf(maxEntries));
        inv.setItem(14, GuiItems.button(plugin, Material.BOOK, "logs",
                text.gui(player, "logs"),
                List.of(text.gui(player, "db-log-count", logPh),
                        text.gui(player, "db-pages", Map.of("pages",
                                String.valueOf(plugin.getConfigManager().getDatabaseMaxLogPages()))))));
        inv.setItem(15, GuiItems.button(plugin, Material.WRITABLE_BOOK, "print_book",
                text.gui(player, "print-book"),
                text.guiList(player, "print-hint")));
        // Same notification toggle as regular sensors, but with a database-specific hint line.
        inv.setItem(21, buildNotifyButton(player, database, text.gui(player, "notify-db-hint")));
        // One map feeds both lore lines; each text key uses only the placeholders it contains.
        Map<String, String> prevPh = new HashMap<>();
        prevPh.put("distance", String.valueOf(distance));
        prevPh.put("seconds", String.valueOf(plugin.getConfigManager().getAreaPreviewSeconds()));
        inv.setItem(20, GuiItems.button(plugin, Material.ENDER_EYE, "show_area",
                text.gui(player, "show-area"),
                List.of(text.gui(player, "db-preview-hint", prevPh),
                        text.gui(player, "preview-duration", prevPh))));
        inv.setItem(22, GuiItems.button(plugin, Material.TNT, "delete",
                text.gui(player, "delete-block"),
                List.of(text.gui(player, "delete-hint"))));
        inv.setItem(27, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Lists the owner's sensors that can still be linked to this database and opens them as
     * "link_sensor" buttons carrying each sensor's id.
     */
    public void openDatabaseLink(Player player, PlacedSensor database) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", database.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.DATABASE_LINK, database.getId());
        Inventory inv = Bukkit.createInventory(holder, 54,
                TextUtil.color(text.gui(player, "db-link-title", titlePh)));
        holder.setInventory(inv);

        // The distance value is only shown in lore; whether a sensor qualifies is decided by
        // isWithinLinkDistance.
        int distance = plugin.getConfigManager().getDatabaseMaxLinkDistance();
        int slot = 0;
        for (PlacedSensor sensor : plugin.getSensorManager().getByOwner(player.getUniqueId())) {
            // Three filters in order: the type must allow linking, the sensor must not already be
            // linked to this database, and it must be within link distance of it.
            if (!sensor.getType().canLinkToDatabase()) {
                continue;
            }
            if (database.getLinkedSensorIds().contains(sensor.getId())) {
                continue;
            }
            if (!plugin.getSensorManager().isWithinLinkDistance(database, sensor)) {
                continue;
            }
            // The limit is checked after filtering, so up to 45 eligible sensors are shown and the
            // bottom row stays free for the back button.
            if (slot >= 45) {
                break;
            }
            Map<String, String> idPh = Map.of("id", sensor.getId());
            List<String> lore = new ArrayList<>();
            lore.add(text.gui(player, "id-line", idPh));
            lore.add("&7" + sensor.getWorld() + " " + sensor.getX() + "," + sensor.getY()
                    + "," + sensor.getZ());
            lore.add(text.gui(player, "link-click", Map.of("distance", String.valueOf(distance))));
            inv.setItem(slot++, GuiItems.button(plugin, sensor.getWorldMaterial(), "link_sensor",
                    sensor.getId(),
                    "&b" + text.typeName(player, sensor.getType()),
                    lore));
        }
        inv.setItem(49, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Lays out a cross of offset buttons for an optical sensor, with the current offsets in an
     * info item on the right.
     */
    public void openOpticalOffset(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", sensor.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.OPTICAL_OFFSET, sensor.getId());
        Inventory inv = Bukkit.createInventory(holder, 27,
                TextUtil.color(text.gui(player, "optical-offset-title", titlePh)));
        holder.setInventory(inv);

        // Vertical offset uses up/down and horizontal uses left/right; a button is marked active
        // only when the offset equals exactly that direction's unit value, and reset only when
        // both are 0.
        int v = sensor.getOpticalOffsetVertical();
        int h = sensor.getOpticalOffsetHorizontal();
        inv.setItem(4, offsetButton(player, Material.LIME_DYE, "offset_up", v == 1, "offset-up-desc"));
        inv.setItem(12, offsetButton(player, Material.YELLOW_DYE, "offset_left", h == -1, "offset-left-desc"));
        inv.setItem(13, offsetButton(player, Material.COMPASS, "offset_reset", v == 0 && h == 0, "offset-reset-desc"));
        inv.setItem(14, offsetButton(player, Material.ORANGE_DYE, "offset_right", h == 1, "offset-right-desc"));
        inv.setItem(22, offsetButton(player, Material.RED_DYE, "offset_down", v == -1, "offset-down-desc"));
        Map<String, String> infoPhV = Map.of("offset", formatOffset(v));
        Map<String, String> infoPhH = Map.of("offset", formatOffset(h));
        inv.setItem(16, GuiItems.button(plugin, Material.PAPER, "offset_info",
                text.gui(player, "current-offset"),
                List.of(text.gui(player, "offset-current-v", infoPhV),
                        text.gui(player, "offset-current-h", infoPhH),
                        text.gui(player, "offset-info"))));
        inv.setItem(18, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Shows radius, shape and a three-axis offset cross for a sensor's zone, with a summary item
     * at the top.
     */
    public void openZoneSettings(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", sensor.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.ZONE_SETTINGS, sensor.getId());
        Inventory inv = Bukkit.createInventory(holder, 36,
                TextUtil.color(text.gui(player, "zone-title", titlePh)));
        holder.setInventory(inv);

        // The shown radius is the effective one from SensorZone, shown against the maximum it
        // allows for this sensor.
        int max = SensorZone.maxRadius(plugin, sensor);
        int eff = SensorZone.effectiveRadius(plugin, sensor);
        Map<String, String> radiusPh = Map.of("radius", String.valueOf(eff), "max", String.valueOf(max));
        inv.setItem(11, GuiItems.button(plugin, Material.ENDER_PEARL, "zone_radius",
                text.gui(player, "radius"),
                List.of(text.gui(player, "radius-current", radiusPh),
                        text.gui(player, "radius-hint"), text.gui(player, "radius-click"))));
        Map<String, String> shapePh = Map.of("shape", text.shape(player, sensor.getZoneShape()));
        inv.setItem(13, GuiItems.button(plugin, Material.HEART_OF_THE_SEA, "zone_shape",
                text.gui(player, "shape", shapePh),
                List.of(text.gui(player, "shape-hint"), text.gui(player, "shape-click"))));
        // Y offset uses slots 15 and 31, X uses 21 (west, -1) and 23 (east, +1), Z uses 24 (north,
        // -1) and 25 (south, +1), with reset in 22 active only when all three are 0.
        inv.setItem(15, zoneOffsetButton(player, Material.LIME_DYE, "zone_up",
                sensor.getZoneOffsetY() == 1, "zone-up-desc"));
        inv.setItem(21, zoneOffsetButton(player, Material.YELLOW_DYE, "zone_west",
                sensor.getZoneOffsetX() == -1, "zone-west-desc"));
        inv.setItem(22, zoneOffsetButton(player, Material.COMPASS, "zone_reset",
                sensor.getZoneOffsetX() == 0 && sensor.getZoneOffsetY() == 0
                        && sensor.getZoneOffsetZ() == 0, "zone-reset-desc"));
        inv.setItem(23, zoneOffsetButton(player, Material.ORANGE_DYE, "zone_east",
                sensor.getZoneOffsetX() == 1, "zone-east-desc"));
        inv.setItem(24, zoneOffsetButton(player, Material.LIGHT_BLUE_DYE, "zone_north",
                sensor.getZoneOffsetZ() == -1, "zone-north-desc"));
        inv.setItem(25, zoneOffsetButton(player, Material.PURPLE_DYE, "zone_south",
                sensor.getZoneOffsetZ() == 1, "zone-south-desc"));
        inv.setItem(31, zoneOffsetButton(player, Material.RED_DYE, "zone_down",
                sensor.getZoneOffsetY() == -1, "zone-down-desc"));
        Map<String, String> infoPh = Map.of(
                "radius", String.valueOf(eff),
                "max", String.valueOf(max),
                "shape", text.shape(player, sensor.getZoneShape()),
                "ox", formatOffset(sensor.getZoneOffsetX()),
                "oy", formatOffset(sensor.getZoneOffsetY()),
                "oz", formatOffset(sensor.getZoneOffsetZ()));
        inv.setItem(4, GuiItems.button(plugin, Material.PAPER, "zone_info",
                text.gui(player, "current-zone"),
                List.of(text.gui(player, "zone-radius", infoPh),
                        text.gui(player, "zone-shape", infoPh),
                        text.gui(player, "zone-offset", infoPh))));
        inv.setItem(27, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Seven on/off toggles, slots 10 to 16, one per sound category the sensor can react to, each
     * showing its current state.
     */
    public void openSoundSensitivity(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", sensor.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.SOUND_SENSITIVITY, sensor.getId());
        Inventory inv = Bukkit.createInventory(holder, 27,
                TextUtil.color(text.gui(player, "sensitivity-title", titlePh)));
        holder.setInventory(inv);

        inv.setItem(10, toggleItem(player, Material.LEATHER_BOOTS, "sound_steps",
                sensor.isSoundDetectSteps(), "sound-step", "sound-step-desc"));
        inv.setItem(11, toggleItem(player, Material.RABBIT_FOOT, "sound_jumps",
                sensor.isSoundDetectJumps(), "sound-jump", "sound-jump-desc"));
        inv.setItem(12, toggleItem(player, Material.SUGAR, "sound_sprint",
                sensor.isSoundDetectSprint(), "sound-sprint", "sound-sprint-desc"));
        inv.setItem(13, toggleItem(player, Material.IRON_SWORD, "sound_hits",
                sensor.isSoundDetectHits(), "sound-hit", "sound-hit-desc"));
        inv.setItem(14, toggleItem(player, Material.CHEST, "sound_chests",
                sensor.isSoundDetectChests(), "sound-chest", "sound-chest-desc"));
        inv.setItem(15, toggleItem(player, Material.IRON_CHESTPLATE, "sound_armor",
                sensor.isSoundDetectArmor(), "sound-armor", "sound-armor-desc"));
        inv.setItem(16, toggleItem(player, Material.COOKED_BEEF, "sound_eat",
                sensor.isSoundDetectEat(), "sound-eat", "sound-eat-desc"));
        inv.setItem(22, backButton(player));
        player.openInventory(inv);
    }

    public void openMilkTrapSkin(Player player, PlacedSensor sensor) {
        openMilkTrapSkin(player, sensor, 0);
    }

    /**
     * Pages through every MilkTrapSkin, 45 per page, marking the one the sensor currently uses.
     */
    public void openMilkTrapSkin(Player player, PlacedSensor sensor, int page) {
        TextConfig text = plugin.getTextConfig();
        MilkTrapSkin[] skins = MilkTrapSkin.values();
        int pageSize = 45;
        // Last page index is (count-1)/45. Example: 100 skins gives 99/45=2, so pages 0–2 and a
        // title of "x/3"; with no skins Java integer division gives 0 and a single empty page.
        int maxPage = Math.max(0, (skins.length - 1) / pageSize);
        // The parameter itself is clamped so every later use, including the holder, sees the
        // corrected page.
        page = Math.max(0, Math.min(page, maxPage));
        Map<String, String> titlePh = new HashMap<>();
        titlePh.put("id", sensor.getId());
        titlePh.put("page", String.valueOf(page + 1));
        titlePh.put("maxPages", String.valueOf(maxPage + 1));
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.MILK_TRAP_SKIN, sensor.getId(), page);
        Inventory inv = Bukkit.createInventory(holder, 54,
                TextUtil.color(text.gui(player, "milk-trap-title", titlePh)));
        holder.setInventory(inv);

        int start = page * pageSize;
        int end = Math.min(start + pageSize, skins.length);
        int slot = 0;
        for (int i = start; i < end; i++) {
            MilkTrapSkin skin = skins[i];
            boolean selected = sensor.getMilkTrapSkin() == skin;
            List<String> lore = new ArrayList<>();
            lore.add("&8" + skin.getMaterial().name());
            lore.add(selected ? text.gui(player, "selected") : text.gui(player, "click-select"));
            // The selected marker reuses the offset-active and offset-inactive texts as its name
            // prefix.
            String prefix = selected ? text.gui(player, "offset-active")
                    : text.gui(player, "offset-inactive");
            // The button id is the skin's enum name, so the chosen skin can be found by name.
            inv.setItem(slot++, GuiItems.button(plugin, skin.getMaterial(), "milk_skin",
                    skin.name(), prefix + text.milkSkin(player, skin), lore));
        }
        if (page > 0) {
            inv.setItem(45, GuiItems.button(plugin, Material.ARROW, "milk_prev",
                    text.gui(player, "milk-prev"), List.of()));
        }
        inv.setItem(49, backButton(player));
        if (page < maxPage) {
            inv.setItem(53, GuiItems.button(plugin, Material.ARROW, "milk_next",
                    text.gui(player, "milk-next"), List.of()));
        }
        player.openInventory(inv);
    }

    /**
     * Shows every door skin in a single 27-slot page, marking the current one.
     */
    public void openDoorCameraSkin(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> titlePh = Map.of("id", sensor.getId());
        SensorGuiHolder holder = new SensorGuiHolder(SensorGuiHolder.GuiType.DOOR_CAMERA_SKIN, sensor.getId());
        Inventory inv = Bukkit.createInventory(holder, 27,
                TextUtil.color(text.gui(player, "door-skin-title", titlePh)));
        holder.setInventory(inv);

        int slot = 0;
        for (DoorCameraSkin skin : DoorCameraSkin.values()) {
            // Only the first 18 skins fit, in the two upper rows; the third row holds the back
            // button at 22.
            if (slot >= 18) {
                break;
            }
            boolean selected = sensor.getDoorCameraSkin() == skin;
            List<String> lore = new ArrayList<>();
            lore.add("&8" + skin.getMaterial().name());
            lore.add(selected ? text.gui(player, "selected") : text.gui(player, "click-select"));
            String prefix = selected ? text.gui(player, "offset-active")
                    : text.gui(player, "offset-inactive");
            inv.setItem(slot++, GuiItems.button(plugin, skin.getMaterial(), "door_skin",
                    skin.name(), prefix + text.doorSkin(player, skin), lore));
        }
        inv.setItem(22, backButton(player));
        player.openInventory(inv);
    }

    /**
     * Summarizes all seven sound flags in one lore list, one status line each, under the
     * "sensitivity" action.
     */
    private ItemStack buildSoundSensitivityPreview(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        List<String> lore = new ArrayList<>();
        lore.add(text.gui(player, "sensitivity-hint"));
        lore.add(statusLine(player, text.gui(player, "sound-step"), sensor.isSoundDetectSteps()));
        lore.add(statusLine(player, text.gui(player, "sound-jump"), sensor.isSoundDetectJumps()));
        lore.add(statusLine(player, text.gui(player, "sound-sprint"), sensor.isSoundDetectSprint()));
        lore.add(statusLine(player, text.gui(player, "sound-hit"), sensor.isSoundDetectHits()));
        lore.add(statusLine(player, text.gui(player, "sound-chest"), sensor.isSoundDetectChests()));
        lore.add(statusLine(player, text.gui(player, "sound-armor"), sensor.isSoundDetectArmor()));
        lore.add(statusLine(player, text.gui(player, "sound-eat"), sensor.isSoundDetectEat()));
        lore.add(text.gui(player, "click-configure"));
        return GuiItems.button(plugin, Material.NOTE_BLOCK, "sensitivity",
                text.gui(player, "sensitivity"), lore);
    }

    /**
     * When a radar has a bound target with a stored display item, shows a copy of that item;
     * otherwise a gray pane with four lines on how to bind one.
     */
    private ItemStack buildRadarSlot(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        ItemStack target = sensor.getRadarDisplay();
        if (sensor.hasRadarBound() && target != null) {
            // The stored item is cloned so renaming it and adding the action below does not alter
            // the sensor's own display item.
            ItemStack slot = target.clone();
            ItemMeta meta = slot.getItemMeta();
            List<String> lore = meta != null && meta.hasLore()
                    ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            lore.add("&8—");
            lore.addAll(text.guiList(player, "radar-bound-hint"));
            meta.setDisplayName(TextUtil.color(text.gui(player, "tracking-target")));
            meta.setLore(lore.stream().map(TextUtil::color).toList());
            // The action is written straight onto the copied meta because this item is not built
            // through GuiItems.button.
            GuiItems.setAction(meta, plugin, "radar_target");
            slot.setItemMeta(meta);
            return slot;
        }
        return GuiItems.button(plugin, Material.GRAY_STAINED_GLASS_PANE, "radar_target",
                text.gui(player, "tracking-target"),
                List.of(text.gui(player, "radar-target-empty1"),
                        text.gui(player, "radar-target-empty2"),
                        text.gui(player, "radar-target-empty3"),
                        text.gui(player, "radar-target-empty4")));
    }

    /**
     * Shows the current broadcast text, or an empty-text line when it is null or blank, followed
     * by the zone summary and usage lines.
     */
    private ItemStack buildTextSlot(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        List<String> lore = new ArrayList<>();
        String current = sensor.getBroadcastText();
        if (current != null && !current.isBlank()) {
            lore.add(text.gui(player, "text-current", Map.of("text", current)));
        } else {
            lore.add(text.gui(player, "text-empty-line"));
        }
        int eff = SensorZone.effectiveRadius(plugin, sensor);
        int max = SensorZone.maxRadius(plugin, sensor);
        Map<String, String> zonePh = Map.of(
                "radius", String.valueOf(eff),
                "max", String.valueOf(max),
                "shape", text.shape(player, sensor.getZoneShape()));
        lore.add(text.gui(player, "text-zone", zonePh));
        lore.add(text.gui(player, "text-lmb"));
        lore.add(text.gui(player, "text-rmb"));
        lore.add(text.gui(player, "text-cmd"));
        return GuiItems.button(plugin, Material.PAPER, "set_text", text.gui(player, "set-text"), lore);
    }

    /**
     * Summary of radius, shape and signed offsets under the "zone_settings" action; the same three
     * lines appear in the zone screen's info item.
     */
    private ItemStack buildZonePreviewButton(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        int eff = SensorZone.effectiveRadius(plugin, sensor);
        int max = SensorZone.maxRadius(plugin, sensor);
        Map<String, String> ph = Map.of(
                "radius", String.valueOf(eff),
                "max", String.valueOf(max),
                "shape", text.shape(player, sensor.getZoneShape()),
                "ox", formatOffset(sensor.getZoneOffsetX()),
                "oy", formatOffset(sensor.getZoneOffsetY()),
                "oz", formatOffset(sensor.getZoneOffsetZ()));
        return GuiItems.button(plugin, Material.SLIME_BALL, "zone_settings",
                text.gui(player, "zone-action"),
                List.of(text.gui(player, "zone-radius", ph),
                        text.gui(player, "zone-shape", ph),
                        text.gui(player, "zone-offset", ph),
                        text.gui(player, "click-configure")));
    }

    /**
     * The icon itself shows the state: a bell when notifications are on, gray dye when off; the
     * hint line is passed in so database and regular panels can differ.
     */
    private ItemStack buildNotifyButton(Player player, PlacedSensor sensor, String hint) {
        TextConfig text = plugin.getTextConfig();
        return GuiItems.button(plugin, sensor.isNotifyOnTrigger() ? Material.BELL : Material.GRAY_DYE,
                "notifications",
                text.gui(player, "notifications"),
                List.of(statusLine(player, text.gui(player, "notifications"), sensor.isNotifyOnTrigger()),
                        hint, text.gui(player, "click-toggle")));
    }

    /**
     * Builds one optical offset button; the label is chosen from the action, and an unknown action
     * falls back to the action string as its label.
     */
    private ItemStack offsetButton(Player player, Material material, String action, boolean active, String descKey) {
        TextConfig text = plugin.getTextConfig();
        String label = switch (action) {
            case "offset_up" -> text.gui(player, "offset-up");
            case "offset_down" -> text.gui(player, "offset-down");
            case "offset_left" -> text.gui(player, "offset-left");
            case "offset_right" -> text.gui(player, "offset-right");
            case "offset_reset" -> text.gui(player, "offset-reset");
            default -> action;
        };
        // Two different text pairs are used: active/inactive as the name prefix,
        // offset-active/offset-inactive as the last lore line.
        String prefix = active ? text.gui(player, "active") : text.gui(player, "inactive");
        return GuiItems.button(plugin, material, action, prefix + label,
                List.of("&7" + text.gui(player, descKey),
                        active ? text.gui(player, "offset-active") : text.gui(player, "offset-inactive")));
    }

    /**
     * Same scheme as offsetButton for the seven zone actions, using zone text keys for the labels.
     */
    private ItemStack zoneOffsetButton(Player player, Material material, String action, boolean active, String descKey) {
        TextConfig text = plugin.getTextConfig();
        String label = switch (action) {
            case "zone_up" -> text.gui(player, "zone-up");
            case "zone_down" -> text.gui(player, "zone-down");
            case "zone_west" -> text.gui(player, "zone-west");
            case "zone_east" -> text.gui(player, "zone-east");
            case "zone_north" -> text.gui(player, "zone-north");
            case "zone_south" -> text.gui(player, "zone-south");
            case "zone_reset" -> text.gui(player, "zone-reset");
            default -> action;
        };
        String prefix = active ? text.gui(player, "active") : text.gui(player, "inactive");
        return GuiItems.button(plugin, material, action, prefix + label,
                List.of("&7" + text.gui(player, descKey),
                        active ? text.gui(player, "offset-active") : text.gui(player, "offset-inactive")));
    }

    /**
     * Builds one sound toggle: name colored green when enabled or red when disabled, then
     * description, status line and toggle hint.
     */
    private ItemStack toggleItem(Player player, Material material, String action, boolean enabled,
            String nameKey, String descKey) {
        TextConfig text = plugin.getTextConfig();
        String name = text.gui(player, nameKey);
        String colorPrefix = enabled ? "&a" : "&c";
        List<String> lore = new ArrayList<>();
        lore.add("&7" + text.gui(player, descKey));
        lore.add(statusLine(player, name, enabled));
        lore.add(text.gui(player, "toggle-hint"));
        return GuiItems.button(plugin, material, action, colorPrefix + name, lore);
    }

    /**
     * Joins the filled status-label text with the on or off text, e.g. the label text followed
     * directly by the "on" text.
     */
    private String statusLine(Player player, String label, boolean enabled) {
        TextConfig text = plugin.getTextConfig();
        Map<String, String> ph = Map.of("label", label);
        return text.gui(player, "status-label", ph) + (enabled
                ? text.gui(player, "status-on")
                : text.gui(player, "status-off"));
    }

    /**
     * Every screen's back button uses the same "back" action.
     */
    private ItemStack backButton(Player player) {
        return GuiItems.button(plugin, Material.ARROW, "back",
                plugin.getTextConfig().gui(player, "back"), List.of());
    }

    /**
     * Builds the sensor's icon from its world material, naming it by type and listing id, display
     * name, skin where relevant and a manage hint, each line colored here.
     */
    private ItemStack createSensorIcon(Player player, PlacedSensor sensor) {
        TextConfig text = plugin.getTextConfig();
        ItemStack stack = new ItemStack(sensor.getWorldMaterial());
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(TextUtil.color("&b" + text.typeName(player, sensor.getType())));
        List<String> lore = new ArrayList<>();
        Map<String, String> idPh = Map.of("id", sensor.getId());
        lore.add(TextUtil.color(text.gui(player, "id-line", idPh)));
        lore.add(TextUtil.color("&7" + sensor.getDisplayName()));
        if (sensor.getType() == SensorType.MILK_TRAP) {
            lore.add(TextUtil.color(text.gui(player, "texture-line",
                    Map.of("texture", text.milkSkin(player, sensor.getMilkTrapSkin())))));
        }
        if (sensor.getType() == SensorType.DOOR_CAMERA) {
            lore.add(TextUtil.color(text.gui(player, "door-line",
                    Map.of("door", text.doorSkin(player, sensor.getDoorCameraSkin())))));
        }
        // Coordinates are added only when the sensor has a non-blank label.
        if (sensor.getLabel() != null && !sensor.getLabel().isBlank()) {
            Map<String, String> coordPh = new HashMap<>();
            coordPh.put("world", sensor.getWorld());
            coordPh.put("x", String.valueOf(sensor.getX()));
            coordPh.put("y", String.valueOf(sensor.getY()));
            coordPh.put("z", String.valueOf(sensor.getZ()));
            lore.add(TextUtil.color(text.gui(player, "coordinates", coordPh)));
        }
        lore.add(TextUtil.color(text.gui(player, "click-manage")));
        meta.setLore(lore);
        // The icon always carries "main_open" with the sensor id, also when it is placed in the
        // manage panels.
        GuiItems.setAction(meta, plugin, "main_open", sensor.getId());
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * Adds an explicit plus sign to positive values only: 1 becomes "+1", while 0 and -1 stay "0"
     * and "-1".
     */
    private String formatOffset(int value) {
        if (value > 0) {
            return "+" + value;
        }
        return String.valueOf(value);
    }
}

/*
 * Manages the lifecycle of placed sensors: placing them, removing them, breaking their blocks,
 * logging triggers, notifying owners, linking sensors to database sensors and firing alarms. Every
 * change goes through DataStorage, which is saved after placements, removals, link changes and
 * alarm activations. A trigger runs through trigger, then addLog and appendLog, which also copies
 * the entry into each linked database within link distance; after that comes a throttled owner
 * message and, for some types, a redstone pulse. Alarms mark nearby players glowing through one
 * shared scoreboard team and count their activations. Once the configured limit is reached, the
 * alarm destroys its own block, and storage keeps it for an offline owner until
 * deliverMissedAlarms reports it.
 */
package ru.TelneNia.rP_Sensor.sensor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.listener.SensorTriggerListener;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.storage.DataStorage;
import ru.TelneNia.rP_Sensor.util.SensorZone;
import ru.TelneNia.rP_Sensor.util.TextUtil;

public class SensorManager {

    /**
     * Name of the team on the main scoreboard whose colour tints the glow of players caught by an
     * alarm; ensureGlowTeam creates it when it is missing.
     */
    private static final String GLOW_TEAM = "rpsensor_glow";

    private final RP_Sensor plugin;
    private final DataStorage storage;
    private final RedstonePulseService pulseService;
    /**
     * Time in epoch milliseconds of the last owner message for each notifyKey key, read and
     * written by notifyOwnerIfEnabled to allow one message per key every 3000 ms.
     */
    private final Map<String, Long> lastNotifyAt = new ConcurrentHashMap<>();

    public SensorManager(RP_Sensor plugin, DataStorage storage, RedstonePulseService pulseService) {
        this.plugin = plugin;
        this.storage = storage;
        this.pulseService = pulseService;
    }

    /**
     * Takes the next id from storage, then stores and saves the sensor before telling the player.
     * Ownerless types get PlacedSensor.PUBLIC_OWNER instead of the player's UUID, and the message
     * key switches from "placed" to "placed-public" to match.
     */
    public PlacedSensor place(Player player, SensorType type, Location location) {
        String id = storage.nextId();
        UUID ownerId = type.isOwnerless() ? PlacedSensor.PUBLIC_OWNER : player.getUniqueId();
        PlacedSensor sensor = new PlacedSensor(id, type, ownerId, location);
        storage.add(sensor);
        storage.save();

        Map<String, String> ph = new HashMap<>();
        ph.put("type", plugin.getTextConfig().typeName(player, type));
        ph.put("id", id);
        String msgKey = type.isOwnerless() ? "placed-public" : "placed";
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                plugin.getConfigManager().message(player, msgKey, ph));
        return sensor;
    }

    public void remove(PlacedSensor sensor, boolean dropItem) {
        remove(sensor, dropItem, null);
    }

    /**
     * Database links are dropped first, while the sensor still has its id and type for the log
     * text, and only then is it removed and saved. The drop uses the breaker's variant of the item
     * when a breaker is known and the plain item otherwise. With a null location, the record is
     * still removed but nothing drops.
     */
    public void remove(PlacedSensor sensor, boolean dropItem, Player breaker) {
        notifyDatabasesOnSensorRemoval(sensor, breaker);
        Location loc = sensor.getLocation();
        storage.remove(sensor.getId());
        storage.save();
        if (loc != null && dropItem) {
            ItemStack drop = breaker != null
                    ? plugin.getSensorItems().get(sensor.getType(), breaker)
                    : plugin.getSensorItems().get(sensor.getType());
            // The offset of 0.5 on each axis puts the drop at the block's centre rather than its
            // corner.
            loc.getWorld().dropItemNaturally(loc.clone().add(0.5, 0.5, 0.5), drop);
        }
    }

    public void destroyBlock(PlacedSensor sensor, boolean dropItem) {
        destroyBlock(sensor, dropItem, null);
    }

    /**
     * For a camera chest, the contents are dropped and the inventory cleared before anything else.
     * The record is then removed, which also handles the sensor item drop, and last the block is
     * set to air with physics off (the false argument).
     */
    public void destroyBlock(PlacedSensor sensor, boolean dropItem, Player breaker) {
        Location loc = sensor.getLocation();
        if (loc != null && sensor.getType() == SensorType.CAMERA_CHEST) {
            org.bukkit.block.BlockState state = loc.getBlock().getState();
            // Only this chest's own slots: the other half of a double chest keeps its own.
            if (state instanceof org.bukkit.block.Chest container) {
                for (ItemStack content : container.getBlockInventory().getContents()) {
                    if (content == null || content.getType().isAir()) {
                        continue;
                    }
                    // Clones are dropped, and the block inventory is cleared right after, so the
                    // dropped stacks are the only copies left.
                    loc.getWorld().dropItemNaturally(loc.clone().add(0.5, 0.5, 0.5), content.clone());
                }
                container.getBlockInventory().clear();
            }
        }
        remove(sensor, dropItem, breaker);
        if (loc != null) {
            // A door sensor sits at the bottom half; its top half goes with it.
            org.bukkit.block.Block above = loc.getBlock().getRelative(org.bukkit.block.BlockFace.UP);
            // The top block is cleared only if it really is a door, so a door sensor whose upper
            // half is already gone does not wipe an unrelated block above it.
            if (sensor.getType().isDoor() && above.getBlockData() instanceof org.bukkit.block.data.type.Door) {
                above.setType(Material.AIR, false);
            }
            loc.getBlock().setType(Material.AIR, false);
        }
    }

    public PlacedSensor getById(String id) {
        return storage.getById(id);
    }

    public PlacedSensor getByLocation(String world, int x, int y, int z) {
        return storage.getByLocation(world, x, y, z);
    }

    public java.util.Collection<PlacedSensor> getAll() {
        return storage.getAll();
    }

    public List<PlacedSensor> getByOwner(UUID owner) {
        return storage.getByOwner(owner);
    }

    /**
     * A null sensor is ignored. The entry is logged first (which also mirrors it into linked
     * databases), then the owner is notified, and a redstone pulse fires only for types that emit
     * redstone.
     */
    public void trigger(PlacedSensor sensor, SensorLogEntry entry) {
        if (sensor == null) {
            return;
        }
        addLog(sensor, entry);
        notifyOwnerIfEnabled(sensor, entry);
        if (sensor.getType().emitsRedstone()) {
            pulseService.pulse(sensor);
        }
    }

    /**
     * Alarms are skipped here because activateAlarm sends its own message. A message goes out only
     * if the sensor has notifications on and its owner is online.
     */
    public void notifyOwnerIfEnabled(PlacedSensor sensor, SensorLogEntry entry) {
        if (sensor == null || sensor.getType() == SensorType.ALARM) {
            return;
        }
        if (!sensor.isNotifyOnTrigger()) {
            return;
        }
        Player owner = Bukkit.getPlayer(sensor.getOwner());
        if (owner == null || !owner.isOnline()) {
            return;
        }
        long now = System.currentTimeMillis();
        String key = notifyKey(sensor, entry);
        Long last = lastNotifyAt.get(key);
        // Example: a message at t=10000 is sent; the same key at t=12500 is dropped because 2500 <
        // 3000; at t=13000 it is sent, since 3000 is not below the limit.
        if (last != null && now - last < 3000L) {
            return;
        }
        lastNotifyAt.put(key, now);
        Map<String, String> ph = new HashMap<>();
        ph.put("id", sensor.getLabelOrId());
        ph.put("type", plugin.getTextConfig().typeName(owner, sensor.getType()));
        // With no entry, the summary falls back to the generic "trigger" log text.
        ph.put("summary", entry != null ? entry.formatSummary(plugin, owner)
                : plugin.getTextConfig().log(owner, "trigger"));
        ph.put("world", sensor.getWorld());
        ph.put("x", String.valueOf(sensor.getX()));
        ph.put("y", String.valueOf(sensor.getY()));
        ph.put("z", String.valueOf(sensor.getZ()));
        TextUtil.send(owner, plugin.getConfigManager().getPrefix(owner),
                plugin.getConfigManager().message(owner, "sensor-triggered", ph));
    }

    /**
     * Builds "sensorId:who", where who is the entry's player name, or else its plain summary, or
     * else "event" when there is no entry. Two players triggering the same sensor are therefore
     * throttled separately.
     */
    private static String notifyKey(PlacedSensor sensor, SensorLogEntry entry) {
        String who = entry != null && entry.getPlayerName() != null ? entry.getPlayerName()
                : entry != null ? entry.formatSummary() : "event";
        return sensor.getId() + ":" + who;
    }

    public void addLog(PlacedSensor sensor, SensorLogEntry entry) {
        appendLog(sensor, entry, true);
    }

    /**
     * The newest entry goes to index 0, and the list is trimmed from the end down to the cap (the
     * database cap for databases, the general cap otherwise), so the oldest entries drop out.
     * Example: with a cap of 50 and 50 entries, adding makes 51 and the last one is removed.
     * Mirrored copies are appended with mirror=false, so they never mirror again.
     */
    private void appendLog(PlacedSensor sensor, SensorLogEntry entry, boolean mirror) {
        List<SensorLogEntry> logs = sensor.getLogs();
        logs.add(0, entry);
        int max = sensor.getType().isDatabase()
                ? plugin.getConfigManager().getDatabaseMaxLogEntries()
                : plugin.getConfigManager().getMaxLogEntries();
        while (logs.size() > max) {
            logs.remove(logs.size() - 1);
        }
        if (mirror && !sensor.getType().isDatabase()) {
            mirrorLogToDatabases(sensor, entry);
        }
    }

    /**
     * Scans every sensor and gives each database that lists the source id and is still within link
     * distance its own copy of the entry, tagged with the source id and the English type name.
     */
    private void mirrorLogToDatabases(PlacedSensor source, SensorLogEntry entry) {
        for (PlacedSensor db : getAll()) {
            if (!db.getType().isDatabase() || !db.getLinkedSensorIds().contains(source.getId())) {
                continue;
            }
            if (!isWithinLinkDistance(db, source)) {
                continue;
            }
            // Copying keeps the source's own entry free of the source tags set on the next two
            // lines.
            SensorLogEntry copy = entry.copy();
            copy.setSourceSensorId(source.getId());
            copy.setSourceTypeName(plugin.getTextConfig().typeName("en", source.getType()));
            appendLog(db, copy, false);
        }
    }

    /**
     * Returns false when either sensor, location or world is missing, or when the worlds differ.
     * It compares squared distance to the squared limit to avoid a square root. Example: a limit
     * of 16 with offsets 10, 0 and 12 gives 100+144=244 ≤ 256, which is in range.
     */
    public boolean isWithinLinkDistance(PlacedSensor database, PlacedSensor sensor) {
        if (database == null || sensor == null) {
            return false;
        }
        Location a = database.getLocation();
        Location b = sensor.getLocation();
        if (a == null || b == null || a.getWorld() == null || b.getWorld() == null) {
            return false;
        }
        if (!a.getWorld().equals(b.getWorld())) {
            return false;
        }
        double max = plugin.getConfigManager().getDatabaseMaxLinkDistance();
        return a.distanceSquared(b) <= max * max;
    }

    /**
     * Any failed check returns false and leaves nothing changed, including a false result from
     * database.linkSensor with the configured maximum. Only after a successful link is an English
     * "db-linked" event logged and storage saved.
     */
    public boolean linkSensorToDatabase(PlacedSensor database, PlacedSensor sensor) {
        if (database == null || sensor == null) {
            return false;
        }
        if (!database.getType().isDatabase()) {
            return false;
        }
        if (!sensor.getType().canLinkToDatabase()) {
            return false;
        }
        if (!isWithinLinkDistance(database, sensor)) {
            return false;
        }
        int max = plugin.getConfigManager().getDatabaseMaxLinkedSensors();
        if (!database.linkSensor(sensor.getId(), max)) {
            return false;
        }
        Map<String, String> linkPh = new HashMap<>();
        linkPh.put("type", plugin.getTextConfig().typeName("en", sensor.getType()));
        linkPh.put("id", sensor.getId());
        addDatabaseEvent(database, plugin.getTextConfig().log("en", "db-linked", linkPh));
        storage.save();
        return true;
    }

    /**
     * The manual flag chooses the log key: "db-unlinked" for true, "db-lost" for false. The linked
     * sensor is looked up after unlinking; if it no longer exists, the type falls back to the
     * "sensor-fallback" text.
     */
    public boolean unlinkSensorFromDatabase(PlacedSensor database, String sensorId, boolean manual) {
        if (database == null || !database.getType().isDatabase() || sensorId == null) {
            return false;
        }
        if (!database.unlinkSensor(sensorId)) {
            return false;
        }
        PlacedSensor linked = getById(sensorId);
        Map<String, String> unlinkPh = new HashMap<>();
        unlinkPh.put("id", sensorId);
        unlinkPh.put("type", linked != null
                ? plugin.getTextConfig().typeName("en", linked.getType())
                : plugin.getTextConfig().log("en", "sensor-fallback"));
        String logKey = manual ? "db-unlinked" : "db-lost";
        addDatabaseEvent(database, plugin.getTextConfig().log("en", logKey, unlinkPh));
        storage.save();
        return true;
    }

    /**
     * Event entries carry the database's own coordinates and the current time, and are appended
     * without mirroring.
     */
    private void addDatabaseEvent(PlacedSensor database, String message) {
        SensorLogEntry entry = new SensorLogEntry(System.currentTimeMillis(),
                database.getWorld(), database.getX(), database.getY(), database.getZ());
        entry.setMessage(message);
        appendLog(database, entry, false);
    }

    /**
     * Removing a database itself logs nothing here. byOther is true only when a breaker is known
     * and is not the owner, which logs "db-lost"; the owner breaking it, or a removal with no
     * breaker, logs "db-unlinked". No save is done here because remove saves right after.
     */
    private void notifyDatabasesOnSensorRemoval(PlacedSensor removed, Player breaker) {
        if (removed == null || removed.getType().isDatabase()) {
            return;
        }
        boolean byOther = breaker != null && !removed.getOwner().equals(breaker.getUniqueId());
        for (PlacedSensor db : getAll()) {
            if (!db.getType().isDatabase() || !db.getLinkedSensorIds().contains(removed.getId())) {
                continue;
            }
            db.unlinkSensor(removed.getId());
            Map<String, String> lostPh = new HashMap<>();
            lostPh.put("id", removed.getId());
            lostPh.put("type", plugin.getTextConfig().typeName("en", removed.getType()));
            String logKey = byOther ? "db-lost" : "db-unlinked";
            addDatabaseEvent(db, plugin.getTextConfig().log("en", logKey, lostPh));
        }
    }

    /**
     * Returns null for a non-database, an empty log or missing book meta. The title, header and
     * count have their colour codes stripped; then each entry adds its time, summary and a blank
     * line, newest first, since logs are stored newest first.
     */
    public ItemStack createDatabaseLogBook(PlacedSensor database, Player viewer) {
        if (database == null || !database.getType().isDatabase()) {
            return null;
        }
        List<SensorLogEntry> logs = database.getLogs();
        if (logs.isEmpty()) {
            return null;
        }
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta meta = (BookMeta) book.getItemMeta();
        if (meta == null) {
            return null;
        }
        Map<String, String> idPh = new HashMap<>();
        idPh.put("id", database.getId());
        idPh.put("count", String.valueOf(logs.size()));
        meta.setTitle(org.bukkit.ChatColor.stripColor(
                TextUtil.color(plugin.getTextConfig().get(viewer, "gui.db-book-title", idPh))));
        meta.setAuthor("RP_Sensor");
        StringBuilder page = new StringBuilder();
        page.append(org.bukkit.ChatColor.stripColor(
                TextUtil.color(plugin.getTextConfig().get(viewer, "gui.db-book-header", idPh)))).append('\n');
        page.append(org.bukkit.ChatColor.stripColor(
                TextUtil.color(plugin.getTextConfig().get(viewer, "gui.db-book-count", idPh)))).append("\n\n");
        for (SensorLogEntry log : logs) {
            String line = TextUtil.formatTime(log.getTimestamp()) + "\n"
                    + log.formatSummary(plugin, viewer) + "\n\n";
            // A page is flushed when the next entry would push it past 900 characters. Example: a
            // page at 850 plus a 60-character entry gives 910, so the entry starts a new page. A
            // single entry longer than 900 still goes on one page.
            if (page.length() + line.length() > 900) {
                meta.addPage(page.toString());
                page = new StringBuilder();
            }
            page.append(line);
        }
        if (page.length() > 0) {
            meta.addPage(page.toString());
        }
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Returns false for a non-alarm, for a missing location, or while on cooldown; in the cooldown
     * case the owner is told only for GUI activations. Otherwise it sets glowing on every player
     * in the zone except the owner and bypass holders, counts the activation, starts the cooldown,
     * tells the owner or queues a missed alarm, logs the event, and destroys the alarm at the
     * activation limit.
     */
    public boolean activateAlarm(PlacedSensor sensor, boolean fromGui) {
        if (sensor.getType() != SensorType.ALARM) {
            return false;
        }
        if (sensor.isOnCooldown()) {
            Player owner = Bukkit.getPlayer(sensor.getOwner());
            if (owner != null && fromGui) {
                TextUtil.send(owner, plugin.getConfigManager().getPrefix(owner),
                        plugin.getConfigManager().message(owner, "alarm-cooldown"));
            }
            return false;
        }

        Location center = sensor.getLocation();
        if (center == null) {
            return false;
        }

        // Seconds are converted to ticks at 20 per second, e.g. 10 s gives 200 ticks. The same
        // value sets the effect length and the delay before leaving the team, so the colour and
        // the glow end together.
        int glowTicks = plugin.getConfigManager().getAlarmGlowSeconds() * 20;
        ensureGlowTeam();

        for (Player nearby : center.getWorld().getPlayers()) {
            if (nearby.getUniqueId().equals(sensor.getOwner())) {
                continue;
            }
            if (nearby.hasPermission("rpsensor.bypass")) {
                continue;
            }
            if (!SensorZone.contains(plugin, sensor, nearby.getLocation())) {
                continue;
            }
            // Amplifier 0, not ambient, no particles, icon shown.
            nearby.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, glowTicks, 0, false, false, true));
            addToGlowTeam(nearby);
            Bukkit.getScheduler().runTaskLater(plugin, () -> removeFromGlowTeam(nearby), glowTicks);
        }

        sensor.setActivationCount(sensor.getActivationCount() + 1);
        // The cooldown is stored as an absolute epoch time; e.g. a 60 s setting gives now + 60000.
        sensor.setCooldownUntil(System.currentTimeMillis() + plugin.getConfigManager().getAlarmCooldownSeconds() * 1000L);

        Map<String, String> ph = new HashMap<>();
        ph.put("id", sensor.getLabelOrId());
        ph.put("world", center.getWorld().getName());
        ph.put("x", String.valueOf(center.getBlockX()));
        ph.put("y", String.valueOf(center.getBlockY()));
        ph.put("z", String.valueOf(center.getBlockZ()));

        Player owner = Bukkit.getPlayer(sensor.getOwner());
        String msg = plugin.getConfigManager().message(owner, "alarm-triggered", ph);
        if (owner != null && owner.isOnline()) {
            TextUtil.send(owner, plugin.getConfigManager().getPrefix(owner), msg);
        } else {
            // An offline owner gets a MissedAlarm queued on the sensor, which deliverMissedAlarms
            // later reads out and clears.
            sensor.getMissedAlarms().add(new PlacedSensor.MissedAlarm(sensor.getId(), center, System.currentTimeMillis()));
        }

        SensorLogEntry log = new SensorLogEntry(System.currentTimeMillis(),
                center.getWorld().getName(), center.getBlockX(), center.getBlockY(), center.getBlockZ());
        log.setMessage(plugin.getTextConfig().log("en", "alarm"));
        addLog(sensor, log);

        // Example: with a limit of 3, the third activation destroys the alarm. The save in the
        // else branch is needed only when the alarm survives, because destroyBlock saves through
        // remove.
        if (sensor.getActivationCount() >= plugin.getConfigManager().getAlarmMaxActivations()) {
            if (owner != null) {
                Map<String, String> dest = new HashMap<>();
                dest.put("id", sensor.getLabelOrId());
                TextUtil.send(owner, plugin.getConfigManager().getPrefix(owner),
                        plugin.getConfigManager().message(owner, "alarm-destroyed", dest));
            } else {
                // Kept with its missed alarms until deliverMissedAlarms tells the owner.
                storage.keepDestroyedAlarm(sensor);
            }
            destroyBlock(sensor, true);
        } else {
            storage.save();
        }

        return true;
    }

    /**
     * Cooled players and players in full netherite read as the ambient temperature; everyone else
     * reads as the configured invisible temperature.
     */
    public double calcTemperature(Player player) {
        if (plugin.getDataStorage().isCooled(player.getUniqueId())) {
            return plugin.getConfigManager().getAmbientTemperature();
        }
        if (hasFullNetherite(player)) {
            return plugin.getConfigManager().getAmbientTemperature();
        }
        return plugin.getConfigManager().getInvisibleTemperature();
    }

    /**
     * All four armour slots must hold netherite armour. isNetherite accepts any of the four
     * pieces, so it does not check that a piece matches its slot.
     */
    public boolean hasFullNetherite(Player player) {
        org.bukkit.inventory.PlayerInventory inv = player.getInventory();
        return isNetherite(inv.getHelmet()) && isNetherite(inv.getChestplate())
                && isNetherite(inv.getLeggings()) && isNetherite(inv.getBoots());
    }

    private boolean isNetherite(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        Material type = stack.getType();
        return type == Material.NETHERITE_HELMET || type == Material.NETHERITE_CHESTPLATE
                || type == Material.NETHERITE_LEGGINGS || type == Material.NETHERITE_BOOTS;
    }

    /**
     * Delegates to the listener's static check, so both apply the same power rule.
     */
    public boolean isBlockPowered(org.bukkit.block.Block block) {
        return SensorTriggerListener.isEffectivelyPowered(block);
    }

    /**
     * Creates the team on the main scoreboard if it is missing. Colour and name-tag visibility are
     * reapplied on every activation, so a changed glow colour applies to the next alarm.
     */
    private void ensureGlowTeam() {
        org.bukkit.scoreboard.Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        org.bukkit.scoreboard.Team team = board.getTeam(GLOW_TEAM);
        if (team == null) {
            team = board.registerNewTeam(GLOW_TEAM);
        }
        team.setColor(plugin.getConfigManager().getAlarmGlowColor());
        team.setOption(org.bukkit.scoreboard.Team.Option.NAME_TAG_VISIBILITY,
                org.bukkit.scoreboard.Team.OptionStatus.ALWAYS);
    }

    private void addToGlowTeam(Player player) {
        org.bukkit.scoreboard.Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        org.bukkit.scoreboard.Team team = board.getTeam(GLOW_TEAM);
        // Players are added by name, and existing members are skipped.
        if (team != null && !team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }
    }

    private void removeFromGlowTeam(Player player) {
        org.bukkit.scoreboard.Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        org.bukkit.scoreboard.Team team = board.getTeam(GLOW_TEAM);
        if (team != null) {
            team.removeEntry(player.getName());
        }
    }

    /**
     * The header is sent once before the first alarm that has entries. Each sensor's queue is
     * cleared after it is listed. Alarms destroyed while the player was away are listed too, then
     * reported destroyed. Storage is saved only if something was delivered.
     */
    public void deliverMissedAlarms(Player player) {
        List<PlacedSensor> owned = getByOwner(player.getUniqueId());
        List<PlacedSensor> destroyed = storage.takeDestroyedAlarms(player.getUniqueId());
        // Destroyed alarms are added to the owned list so that their queued missed alarms are
        // listed along with the rest.
        owned.addAll(destroyed);
        boolean any = false;
        for (PlacedSensor sensor : owned) {
            // Only alarms with queued entries produce output.
            if (sensor.getType() != SensorType.ALARM || sensor.getMissedAlarms().isEmpty()) {
                continue;
            }
            if (!any) {
                TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                        plugin.getConfigManager().message(player, "missed-alarms-header"));
                any = true;
            }
            for (PlacedSensor.MissedAlarm missed : sensor.getMissedAlarms()) {
                Map<String, String> ph = new HashMap<>();
                ph.put("id", missed.getSensorId());
                ph.put("world", missed.getWorld());
                ph.put("x", String.valueOf(missed.getX()));
                ph.put("y", String.valueOf(missed.getY()));
                ph.put("z", String.valueOf(missed.getZ()));
                ph.put("time", TextUtil.formatTime(missed.getTimestamp()));
                TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                        plugin.getConfigManager().message(player, "missed-alarm-line", ph));
            }
            sensor.getMissedAlarms().clear();
        }
        // Each destroyed alarm is reported after all the lines, even if its queue was empty.
        for (PlacedSensor sensor : destroyed) {
            Map<String, String> dest = new HashMap<>();
            dest.put("id", sensor.getLabelOrId());
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player),
                    plugin.getConfigManager().message(player, "alarm-destroyed", dest));
        }
        if (any) {
            storage.save();
        }
    }
}

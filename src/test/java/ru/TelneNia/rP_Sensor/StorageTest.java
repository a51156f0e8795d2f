/*
 * Checks what the plug-in writes to disk: config copies and command registration at start, saving
 * on disable and by the autosave task, the settings, logs, weight and cooling flag kept across a
 * restart, moving an older single blocks.json into per-player files, and setting aside a player
 * file that cannot be parsed. Player data lives in players/<uuid>.json under the data folder.
 * Tests read that file as raw text, compare sensors through toMap() snapshots, and force a full
 * save-and-load cycle with restart() or Host.disable followed by start().
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

class StorageTest extends SensorTestBase {

    /**
     * Returns the raw JSON text, so tests can search for quoted values such as "STONE".
     */
    String saved(Player owner) throws Exception {
        return Files.readString(dataFile("players/" + owner.getUniqueId() + ".json").toPath());
    }

    /** Right-clicks the sensor's block, then clicks the given raw slots in turn (negative: right click). */
    void clicks(PlacedSensor sensor, int... slots) {
        Host.rightClickBlock(alice, block(sensor.getX(), sensor.getY(), sensor.getZ()));
        for (int slot : slots) {
            // The sign marks a right click and Math.abs recovers the slot, so slot 0 can only be
            // left-clicked.
            Host.click(alice, Math.abs(slot), slot < 0 ? ClickType.RIGHT : ClickType.LEFT);
        }
    }

    Map<String, Object> snapshot() {
        // Keyed by sensor id in a TreeMap, so two snapshots compare equal whatever order getAll
        // returns.
        Map<String, Object> all = new TreeMap<>();
        for (PlacedSensor sensor : plugin.getSensorManager().getAll()) {
            all.put(sensor.getId(), sensor.toMap());
        }
        return all;
    }

    @Test
    void startCopiesConfigsAndRegistersCommandsStopEndsPulsesAndSaves() throws Exception {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("text_config.yml").isFile());
        List<String> console = Bukkit.getConsoleSender().getReceivedMessages();
        // From the console, each player-only command answers with exactly one players-only line.
        for (String command : List.of("sensors", "sensor", "antigrief", "alarm")) {
            console.clear();
            Host.command(Bukkit.getConsoleSender(), command);
            assertEquals(List.of(plugin.getTextConfig().cmd("en", "players-only")), console, command);
        }
        console.clear();
        Host.command(Bukkit.getConsoleSender(), "rpsensor");
        // The admin usage text is sent with & codes turned into section-sign colour codes.
        assertEquals(List.of(plugin.getTextConfig().cmd("en", "admin-usage").replace('&', '\u00A7')), console);

        place(alice, SensorType.SEISMIC, 0, 64, 3);
        Host.breakBlock(alice, block(2, 63, 3));
        // A trigger turns the sensor block into a redstone block, and the new log is not on disk
        // yet. Disabling ends the pulse, leaving obsidian, and writes the log.
        assertEquals(Material.REDSTONE_BLOCK, block(0, 64, 3).getType());
        assertFalse(saved(alice).contains("\"STONE\""));
        Host.disable(plugin);
        assertEquals(Material.OBSIDIAN, block(0, 64, 3).getType());
        assertTrue(saved(alice).contains("\"STONE\""));

        // The autosave task writes what changed in memory.
        start();
        block(-2, 63, 3).setType(Material.DIRT);
        Host.breakBlock(alice, block(-2, 63, 3));
        // The file still lacks DIRT 5999 ticks after start and has it one tick later, so the
        // autosave first runs at tick 6000.
        Host.tick(5999);
        assertFalse(saved(alice).contains("\"DIRT\""));
        Host.tick(1);
        assertTrue(saved(alice).contains("\"DIRT\""));
    }

    @Test
    void everySettingLogWeightAndCoolingSurviveRestart() throws Exception {
        // Bob's alarm is powered while he is offline, so it stores a missed alarm that must
        // survive the restart.
        Player bob = Host.join("Bob", at(-5.5, 64, -5.5));
        PlacedSensor alarm = place(bob, SensorType.ALARM, -6, 64, -6);
        Host.quit(bob);
        PlacedSensor sound = place(alice, SensorType.SOUND, 3, 64, 0);
        PlacedSensor database = place(alice, SensorType.DATABASE, 3, 64, 2);
        // Clicks 10 and 0 link the database to the sound sensor; Alice's jump then gives the
        // database a log entry sourced from it.
        clicks(database, 10, 0);
        Host.jump(alice);
        // S-2 is the sound sensor, the second one placed.
        Host.command(alice, "sensor label S-2 Hall");
        // These clicks change several sound settings; besides the notify flag, they are checked
        // only through the snapshot.
        clicks(sound, 14, -14, -14, 21, 15, 10, 22, 16, -11, 13, 15, 23);
        PlacedSensor text = place(alice, SensorType.TEXT, 3, 64, 4);
        Host.command(alice, "sensor text " + text.getId() + " Hello there");
        clicks(place(alice, SensorType.MILK_TRAP, 3, 64, 6), 15, 3);
        clicks(place(alice, SensorType.OPTICAL, 3, 64, -2), 15, 4, 14);
        PlacedSensor radar = place(alice, SensorType.RADAR, 3, 64, -4);
        alice.getInventory().setItem(8, new ItemStack(Material.DIAMOND_SWORD));
        clicks(radar, 62, 15);
        power(-6, 64, -6);
        Host.tick(25);
        PlacedSensor antigrief = place(alice, SensorType.ANTIGRIEF, 3, 64, -6);
        Host.command(alice, "antigrief " + antigrief.getId() + " add Alice");
        alice.getInventory().setItemInMainHand(new ItemStack(Material.COOKED_BEEF));
        Host.consume(alice);
        alice.getInventory().setItemInMainHand(plugin.getSensorItems().createCoolingPotion(alice));
        Host.consume(alice);
        // Placing and then breaking a sensor uses up an id. After the restart the next id must be
        // one past it; for example, if last was S-9, the new sensor is S-10.
        PlacedSensor last = place(alice, SensorType.REDSTONE, -3, 64, 0);
        Host.breakBlock(alice, block(-3, 64, 0));

        assertEquals(List.of(sound.getId()), database.getLinkedSensorIds());
        assertEquals(sound.getId(), database.getLogs().get(0).getSourceSensorId());
        assertEquals(1, alarm.getMissedAlarms().size());
        assertFalse(sound.isNotifyOnTrigger());
        Map<String, Object> before = snapshot();
        double weight = plugin.getWeightManager().getWeight(alice);
        restart();
        assertEquals(before, snapshot());
        assertEquals(weight, plugin.getWeightManager().getWeight(alice));
        assertTrue(plugin.getDataStorage().isCooled(alice.getUniqueId()));
        // substring(2) drops the "S-" prefix before the number is parsed.
        assertEquals("S-" + (Integer.parseInt(last.getId().substring(2)) + 1),
                place(alice, SensorType.REDSTONE, -3, 64, 0).getId());
    }

    @Test
    void oldBlocksJsonIsMigratedIntoPlayers() throws Exception {
        alice.getInventory().setItemInMainHand(new ItemStack(Material.COOKED_BEEF));
        Host.consume(alice);
        alice.getInventory().setItemInMainHand(plugin.getSensorItems().createCoolingPotion(alice));
        Host.consume(alice);
        double weight = plugin.getWeightManager().getWeight(alice);
        Host.disable(plugin);
        String owner = alice.getUniqueId().toString();
        // The legacy file holds nextId 10 and one seismic sensor S-7 owned by Alice.
        Files.writeString(dataFile("blocks.json").toPath(), "{\"nextId\": 10, \"blocks\": [{\"id\": \"S-7\","
                + " \"type\": \"SEISMIC\", \"owner\": \"" + owner + "\", \"world\": \"world\", \"x\": 2, \"y\": 64,"
                + " \"z\": 2, \"label\": \"Old\"}]}");
        start();
        PlacedSensor old = plugin.getSensorManager().getById("S-7");
        assertEquals("Old", old.getLabel());
        assertEquals(owner, old.getOwner().toString());
        // The migrated sensor is written into Alice's player file, and the old file is renamed
        // with a .bak suffix.
        assertTrue(saved(alice).contains("\"Old\""));
        assertFalse(dataFile("blocks.json").exists());
        assertTrue(dataFile("blocks.json.bak").isFile());
        // Numbering continues from the legacy nextId.
        assertEquals("S-10", place(alice, SensorType.SEISMIC, 4, 64, 4).getId());
        // Weight and cooling already stored for Alice are not lost by the migration.
        assertEquals(weight, plugin.getWeightManager().getWeight(alice));
        assertTrue(plugin.getDataStorage().isCooled(alice.getUniqueId()));
    }

    @Test
    void anUnreadablePlayerFileIsKeptAside() throws Exception {
        Host.disable(plugin);
        // Truncated JSON that cannot be parsed.
        String broken = "{\"blocks\": [{\"id\": \"S-5\", \"type\": \"SEISMIC\",";
        Files.writeString(dataFile("players/" + alice.getUniqueId() + ".json").toPath(), broken);
        start();
        place(alice, SensorType.SEISMIC, 4, 64, 4);
        // After start and a new placement, the unreadable text sits unchanged in a .json.bak copy.
        assertEquals(broken, Files.readString(dataFile("players/" + alice.getUniqueId() + ".json.bak").toPath()));
    }
}

/*
 * Tests two sensor kinds through their management screens. For the database sensor, the tests
 * cover linking nearby sensors, mirroring their logs with a source id, a three-sensor limit,
 * unlinking, and printing the logs to a book. For the radar, the tests cover binding a
 * non-stackable held item, logging its carrier while the radar is powered, and unbinding. Block
 * breaks, clicks and server ticks are driven in a set order, and each assertion depends on the
 * state the earlier steps left behind.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.sensor.SensorManager;
import ru.TelneNia.rP_Sensor.util.RadarItemTag;

class DatabaseRadarTest extends SensorTestBase {

    /**
     * Gives the type name in Alice's language, as it appears in the chat placeholders.
     */
    private String typeName(SensorType type) {
        return plugin.getTextConfig().typeName(alice, type);
    }

    @Test
    void databaseLinksMirrorsUnlinksAndPrints() {
        SensorManager sm = plugin.getSensorManager();
        PlacedSensor db = place(alice, SensorType.DATABASE, 0, 64, -5);
        PlacedSensor seismic = place(alice, SensorType.SEISMIC, 5, 64, 0);
        PlacedSensor far = place(alice, SensorType.SEISMIC, 0, 64, 20);
        place(alice, SensorType.TEXT, -5, 64, 0);
        Host.rightClickBlock(alice, block(0, 64, -5));
        assertEquals("Database " + db.getId(), title(alice));
        // Slot 10 opens the link picker, which offers only the seismic sensor: the far one and the
        // text sensor are left out.
        click(10);
        assertEquals(Material.OBSIDIAN, alice.getOpenInventory().getTopInventory().getItem(0).getType());
        assertNull(alice.getOpenInventory().getTopInventory().getItem(1));
        click(0);
        assertEquals(List.of(seismic.getId()), db.getLinkedSensorIds());
        assertTrue(got(alice, "database-linked", "type", typeName(SensorType.SEISMIC), "id", seismic.getId(), "db", db.getId()));
        // A direct link call refuses the sensor placed 25 blocks away.
        assertFalse(sm.linkSensorToDatabase(db, far));

        // A break under the linked seismic sensor is also copied into the database, tagged with
        // the seismic sensor's id.
        Host.breakBlock(alice, block(7, 63, 0));
        assertEquals(seismic.getId(), db.getLogs().get(0).getSourceSensorId());
        int mirrored = db.getLogs().size();
        // The far sensor logs its own break, and the database does not get a copy.
        Host.breakBlock(alice, block(0, 63, 22));
        assertEquals(1, far.getLogs().size());
        assertEquals(mirrored, db.getLogs().size());

        PlacedSensor b = place(alice, SensorType.SEISMIC, -3, 64, -8);
        PlacedSensor c = place(alice, SensorType.SEISMIC, 3, 64, -8);
        PlacedSensor d = place(alice, SensorType.SEISMIC, 0, 64, -10);
        // With the seismic sensor, b and c linked there are three links, so picking d reports the
        // link limit as full.
        assertTrue(sm.linkSensorToDatabase(db, b) && sm.linkSensorToDatabase(db, c));
        plugin.getSensorsGui().openDatabaseLink(alice, db);
        click(0);
        assertTrue(got(alice, "database-link-full"));
        assertFalse(db.getLinkedSensorIds().contains(d.getId()));

        Host.rightClickBlock(alice, block(0, 64, -5));
        // With links present, slot 10 on the database screen now unlinks the seismic sensor.
        click(10);
        assertFalse(db.getLinkedSensorIds().contains(seismic.getId()));
        assertTrue(got(alice, "database-unlinked", "type", typeName(SensorType.SEISMIC), "id", seismic.getId(), "db", db.getId()));
        int logs = db.getLogs().size();
        Host.breakBlock(alice, block(12, 63, 8));
        // The unlinked sensor still logs its second entry, but the database count stays the same.
        assertEquals(2, seismic.getLogs().size());
        assertEquals(logs, db.getLogs().size());

        // Slot 15 closes the screen and gives a written book containing the mirrored break.
        click(15);
        assertNull(title(alice));
        assertTrue(got(alice, "database-printed", "id", db.getId()));
        ItemStack book = alice.getInventory().getItem(alice.getInventory().first(Material.WRITTEN_BOOK));
        assertTrue(String.join("", ((BookMeta) book.getItemMeta()).getPages()).contains("Block broken: STONE"));

        PlacedSensor empty = place(alice, SensorType.DATABASE, -8, 64, 8);
        Host.rightClickBlock(alice, block(-8, 64, 8));
        // Printing a database with no logs gives the no-logs message instead of a book.
        click(15);
        assertTrue(got(alice, "database-no-logs", "id", empty.getId()));
    }

    @Test
    void radarBindsLogsCarriersAndUnbinds() {
        PlacedSensor radar = place(alice, SensorType.RADAR, 5, 64, 5);
        Host.rightClickBlock(alice, block(5, 64, 5));
        // Binding with no item on the cursor is refused.
        click(15);
        assertTrue(got(alice, "radar-need-item"));
        // Raw slots 54 and 55: hotbar slots 0 and 1 below the 27-slot manage screen.
        alice.getInventory().setItem(0, new ItemStack(Material.DIRT));
        alice.getInventory().setItem(1, new ItemStack(Material.DIAMOND_SWORD));
        assertFalse(Host.click(alice, 55, ClickType.SHIFT_LEFT));
        // The dirt is picked up and offered, and it is refused as stackable.
        click(54, 15);
        assertTrue(got(alice, "radar-stackable"));
        assertFalse(radar.hasRadarBound());
        // Clicking 54 puts the dirt back and clicking 55 takes the sword; binding then leaves the
        // cursor empty and tags the sword with the radar's track id.
        click(54, 55, 15);
        assertTrue(got(alice, "radar-bound", "id", radar.getId()));
        assertNull(alice.getItemOnCursor());
        assertEquals(radar.getRadarTrackId(), RadarItemTag.read(plugin, alice.getInventory().getItem(1)));
        alice.closeInventory();
        Host.join("Bob", at(6.5, 64, 6.5));

        // The first log comes on tick 80 and names Alice, the carrier, not Bob. Later checks fall
        // on ticks 180 and 280: at 180 Alice has not moved and nothing is logged, and at 280,
        // after her move, a second entry is added.
        power(5, 64, 5);
        Host.tick(79);
        assertTrue(radar.getLogs().isEmpty());
        Host.tick(1);
        assertEquals(1, radar.getLogs().size());
        assertEquals("Alice", radar.getLogs().get(0).getPlayerName());
        Host.tick(100);
        assertEquals(1, radar.getLogs().size());
        Host.move(alice, at(2.5, 64, 0.5));
        Host.tick(99);
        assertEquals(1, radar.getLogs().size());
        Host.tick(1);
        assertEquals(2, radar.getLogs().size());

        // While the radar is unpowered, a move of the carrier adds no log.
        unpower(5, 64, 5);
        Host.move(alice, at(3.5, 64, 0.5));
        Host.tick(100);
        assertEquals(2, radar.getLogs().size());

        Host.rightClickBlock(alice, block(5, 64, 5));
        // Slot 15 now unbinds the item, and after that even powered ticks log nothing.
        click(15);
        assertFalse(radar.hasRadarBound());
        assertTrue(got(alice, "radar-unbound", "id", radar.getId()));
        power(5, 64, 5);
        Host.tick(100);
        assertEquals(2, radar.getLogs().size());
    }
}

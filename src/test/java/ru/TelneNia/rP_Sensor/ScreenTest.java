/*
 * Operates the sensor screens and commands the way Alice would: the text command and set-text
 * button, a powered text sensor's zone message, the logs screen with paging and the notification
 * switch, the area preview, the zone editor, sound frequency and sensitivity, and block skins.
 * Screens are opened by right-clicking a sensor block or with the sensors command, then worked by
 * raw slot clicks, so these tests depend on each screen's slot layout. Results are read from the
 * PlacedSensor, from SensorZone, from the open screen's title and contents, or from chat.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.*;


import org.bukkit.Material;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.MilkTrapSkin;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.model.ZoneShape;
import ru.TelneNia.rP_Sensor.util.SensorZone;

class ScreenTest extends SensorTestBase {

    /**
     * The top inventory is the plug-in's screen, not Alice's own inventory.
     */
    private Inventory screen() {
        return alice.getOpenInventory().getTopInventory();
    }

    /**
     * Counts only lines exactly equal to the prefixed text, so each line counts as one delivery of
     * the broadcast and text embedded in other lines is ignored.
     */
    private long shown(Player p, String text) {
        return messages(p).lines().filter(("[Sensor] " + text)::equals).count();
    }

    @Test
    void textCommandSetsClearsAndRefuses() {
        String id = place(alice, SensorType.TEXT, 0, 64, 3).getId();
        PlacedSensor text = plugin.getSensorManager().getById(id);
        // The seismic sensor serves as a sensor of the wrong type for the text command.
        String seismic = place(alice, SensorType.SEISMIC, 8, 64, 8).getId();
        Host.command(alice, "sensor text " + id + " hello world");
        assertEquals("hello world", text.getBroadcastText());
        assertTrue(got(alice, "text-set", "id", id));
        // 101 characters is one more than the 100-character limit; the rejected text leaves the
        // old one in place.
        Host.command(alice, "sensor text " + id + " " + "x".repeat(101));
        assertTrue(got(alice, "text-too-long", "max", "100"));
        assertEquals("hello world", text.getBroadcastText());
        Host.command(alice, "sensor text " + id);
        assertTrue(got(alice, "commands.text-usage"));
        Host.command(alice, "sensor text " + seismic + " hi");
        assertTrue(got(alice, "commands.text-wrong-type"));
        Player bob = Host.join("Bob", at(9.5, 64, 9.5));
        // Bob does not own the sensor, so its id is reported to him as unknown.
        Host.command(bob, "sensor text " + id + " mine");
        assertTrue(got(bob, "unknown-id", "id", id));
        // The literal word clear removes the text instead of setting it.
        Host.command(alice, "sensor text " + id + " clear");
        assertNull(text.getBroadcastText());
        assertTrue(got(alice, "text-cleared", "id", id));
    }

    @Test
    void setTextButtonTakesTheNextChatLineOrClears() {
        PlacedSensor text = place(alice, SensorType.TEXT, 0, 64, 3);
        Host.rightClickBlock(alice, block(0, 64, 3));
        // On the text sensor's screen, slot 15 closes the screen and starts waiting for the next
        // chat line.
        click(15);
        assertNull(title(alice));
        assertTrue(got(alice, "text-prompt", "id", text.getId(), "max", "100"));
        // A line that is too long is refused but capture stays active, so the next line is
        // accepted.
        Host.chat(alice, "y".repeat(101));
        Host.tick(1);
        assertTrue(got(alice, "text-too-long", "max", "100"));
        Host.chat(alice, "from chat");
        Host.tick(1);
        assertEquals("from chat", text.getBroadcastText());
        // The captured line is not echoed as chat, not even to its sender.
        assertFalse(messages(alice).contains("<Alice>"));
        // Capture ended with the accepted line, so this one is ordinary chat.
        Host.chat(alice, "hello");
        assertTrue(messages(alice).contains("<Alice> hello"));
        assertEquals("from chat", text.getBroadcastText());

        Host.rightClickBlock(alice, block(0, 64, 3));
        // Right-clicking the same button clears the text instead of asking for a new one.
        Host.click(alice, 15, ClickType.RIGHT);
        assertNull(text.getBroadcastText());
        assertTrue(got(alice, "text-cleared", "id", text.getId()));
    }

    @Test
    void poweredTextSensorTellsPlayersInItsZoneOnce() {
        PlacedSensor text = place(alice, SensorType.TEXT, 0, 64, 3);
        Host.command(alice, "sensor text " + text.getId() + " Welcome");
        // Bob stands at x=10.5, outside the sensor's zone, so he must never get the text.
        Player bob = Host.join("Bob", at(10.5, 64, 0.5));
        // Without power nothing is sent, even after 25 ticks.
        Host.tick(25);
        assertEquals(0, shown(alice, "Welcome"));
        power(0, 64, 3);
        Host.tick(5);
        assertEquals(1, shown(alice, "Welcome"));
        assertEquals(0, shown(bob, "Welcome"));
        // Staying powered does not repeat the message.
        Host.tick(20);
        assertEquals(1, shown(alice, "Welcome"));
        // Power turned off and on again is a new rising edge, so the message is sent a second
        // time.
        unpower(0, 64, 3);
        Host.tick(5);
        power(0, 64, 3);
        Host.tick(5);
        assertEquals(2, shown(alice, "Welcome"));
    }

    @Test
    void logsScreenAndNotificationsToggle() {
        PlacedSensor seismic = place(alice, SensorType.SEISMIC, 3, 64, 3);
        // Breaking stone in the zone logs the type and also messages the owner.
        Host.breakBlock(alice, block(5, 63, 5));
        assertTrue(messages(alice).contains("Block broken: STONE"));
        Host.rightClickBlock(alice, block(3, 64, 3));
        // Slot 13 opens the seismic sensor's logs; its single entry is one paper in slot 0.
        click(13);
        assertEquals("Logs " + seismic.getId(), title(alice));
        assertEquals(Material.PAPER, screen().getItem(0).getType());
        assertNull(screen().getItem(1));
        // Clicking 49 then 21 turns notifications off. Later breaks are still logged, but no
        // message reaches Alice.
        click(49, 21);
        assertFalse(seismic.isNotifyOnTrigger());
        int before = alice.getReceivedMessages().size();
        // Dirt is placed first so there is a block to break.
        block(6, 64, 6).setType(Material.DIRT);
        Host.breakBlock(alice, block(6, 64, 6));
        assertEquals(2, seismic.getLogs().size());
        assertEquals(before, alice.getReceivedMessages().size());

        PlacedSensor db = place(alice, SensorType.DATABASE, -6, 64, -6);
        for (int i = 0; i < 50; i++) {
            plugin.getSensorManager().addLog(db, new SensorLogEntry(i, "world", 0, 64, 0));
        }
        Host.rightClickBlock(alice, block(-6, 64, -6));
        // The database screen keeps its logs button in slot 14, not 13. Page 1 fills slots 0 to 44
        // and leaves slot 45 empty.
        click(14);
        assertEquals("Logs " + db.getId() + " (1/3)", title(alice));
        assertNotNull(screen().getItem(44));
        assertNull(screen().getItem(45));
        // Slot 53 moves forward. Page 2 holds entries in slots 0 to 4 and has no forward button in
        // slot 53; slot 45 goes back.
        click(53);
        assertEquals("Logs " + db.getId() + " (2/3)", title(alice));
        assertNotNull(screen().getItem(4));
        assertNull(screen().getItem(5));
        assertNull(screen().getItem(53));
        click(45);
        assertEquals("Logs " + db.getId() + " (1/3)", title(alice));
    }

    @Test
    void areaPreviewShowsParticlesToTheOwnerUntilItEnds() {
        place(alice, SensorType.SEISMIC, 3, 64, 3);
        Host.rightClickBlock(alice, block(3, 64, 3));
        // Slot 20 closes the screen and starts a 10-second preview.
        click(20);
        assertNull(title(alice));
        assertTrue(got(alice, "area-preview", "seconds", "10"));
        Host.tick(5);
        int early = alice.getShownParticles();
        assertTrue(early > 0);
        Host.tick(200);
        int all = alice.getShownParticles();
        assertTrue(all > early);
        // The count no longer grows after 40 more ticks, so the preview ended on its own.
        Host.tick(40);
        assertEquals(all, alice.getShownParticles());
    }

    @Test
    void zoneSettingsMoveAndShrinkTheZone() {
        PlacedSensor s = place(alice, SensorType.SEISMIC, 3, 64, 3);
        Host.rightClickBlock(alice, block(3, 64, 3));
        // Slot 16 opens the zone screen.
        click(16);
        assertEquals("Zone " + s.getId(), title(alice));
        click(11);
        assertEquals(16, SensorZone.effectiveRadius(plugin, s));
        // Twenty right clicks end at radius 1; the radius goes no lower here.
        for (int i = 0; i < 20; i++) Host.click(alice, 11, ClickType.RIGHT);
        assertEquals(1, SensorZone.effectiveRadius(plugin, s));
        // With radius 1 around the block at 3,64,3, x=4.5 is inside and x=5.5 is outside.
        assertTrue(SensorZone.contains(plugin, s, at(4.5, 64.5, 3.5)));
        assertFalse(SensorZone.contains(plugin, s, at(5.5, 64.5, 3.5)));
        // Slot 23 shifts the zone one block towards +x: 5.5 is now inside and 2.5 is outside,
        // while y=63.7 below the sensor still counts.
        click(23);
        assertTrue(SensorZone.contains(plugin, s, at(5.5, 64.5, 3.5)));
        assertFalse(SensorZone.contains(plugin, s, at(2.5, 64.5, 3.5)));
        assertTrue(SensorZone.contains(plugin, s, at(4.5, 63.7, 3.5)));
        // Two clicks on slot 13 cycle the shape to UPPER, which excludes the point at y=63.7.
        click(13, 13);
        assertEquals(ZoneShape.UPPER, s.getZoneShape());
        assertFalse(SensorZone.contains(plugin, s, at(4.5, 63.7, 3.5)));
        // After slot 22 the sensor's own block is inside the zone again.
        click(22);
        assertTrue(SensorZone.contains(plugin, s, at(3.5, 64.5, 3.5)));
    }

    @Test
    void soundFrequencyAndSensitivity() {
        PlacedSensor sound = place(alice, SensorType.SOUND, 3, 64, 3);
        Host.rightClickBlock(alice, block(3, 64, 3));
        // One left click on slot 14 shows a frequency of 12; each right click then takes off 2:
        // 12, 10, 8.
        click(14);
        assertEquals(12, sound.getSoundFrequencySeconds());
        Host.click(alice, 14, ClickType.RIGHT);
        Host.click(alice, 14, ClickType.RIGHT);
        assertEquals(8, sound.getSoundFrequencySeconds());
        // Slot 15 opens the sensitivity screen; at this setting a jump is not logged.
        click(15, 11);
        assertEquals("Sensitivity " + sound.getId(), title(alice));
        Host.jump(alice);
        assertTrue(sound.getLogs().isEmpty());
        // Slot 11 changes the sensitivity so that the same jump is logged.
        click(11);
        Host.jump(alice);
        assertEquals(1, sound.getLogs().size());
    }

    @Test
    void skinsChangeTheBlocks() {
        PlacedSensor door = place(alice, SensorType.DOOR_CAMERA, 6, 64, 3);
        // From the sensors list, slots 0, 15 and 1 lead to the door camera's spruce skin, and the
        // placed blocks change at once.
        Host.command(alice, "sensors");
        click(0, 15, 1);
        assertEquals(Material.SPRUCE_DOOR, door.getDoorCameraSkin().getMaterial());
        assertEquals(Material.SPRUCE_DOOR, block(6, 64, 3).getType());
        assertEquals(Material.SPRUCE_DOOR, block(6, 65, 3).getType());
        // The door occupies two blocks, and the upper one must be the top half.
        assertEquals(Bisected.Half.TOP, ((Door) block(6, 65, 3).getBlockData()).getHalf());

        PlacedSensor milk = place(alice, SensorType.MILK_TRAP, 3, 64, 3);
        Host.rightClickBlock(alice, block(3, 64, 3));
        // On the milk trap's screen, 15 then 0 selects oak planks and replaces its block right
        // away.
        click(15, 0);
        assertEquals(MilkTrapSkin.OAK_PLANKS, milk.getMilkTrapSkin());
        assertEquals(Material.OAK_PLANKS, block(3, 64, 3).getType());
    }
}

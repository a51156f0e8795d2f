/*
 * Tests placing and removing sensor blocks: sequential ids, ownership, public sensors, item drops,
 * two-block door sensors, removal through the delete button, and which players can open the manage
 * screen. Chat text is checked against strings rendered from the text config in Alice's language
 * through `say`, and dropped items are found by reading the sensor type off every item entity in
 * the world.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

class PlacementTest extends SensorTestBase {

    /**
     * Renders the chat key with the type's localized name and the id, with colours stripped, as it
     * appears in received messages.
     */
    private String say(String key, SensorType type, String id) {
        return ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().chat(alice, key,
                Map.of("type", plugin.getTextConfig().typeName(alice, type), "id", id))));
    }

    /** The sensor items lying in the world. */
    private List<SensorType> drops() {
        // Every item entity in the world counts, so drops from earlier steps in the same test stay
        // in the list.
        return world.getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> plugin.getSensorItems().getType(((Item) e).getItemStack())).toList();
    }

    @Test
    void placingRegistersAndBreakingRemovesWithItsItem() {
        PlacedSensor seismic = place(alice, SensorType.SEISMIC, 3, 64, 3);
        // Ids are given out in order: the next sensor gets S-2.
        assertEquals("S-1", seismic.getId());
        assertEquals(alice.getUniqueId(), seismic.getOwner());
        assertEquals(Material.OBSIDIAN, block(3, 64, 3).getType());
        assertTrue(messages(alice).contains(say("placed", SensorType.SEISMIC, "S-1")));

        PlacedSensor scales = place(alice, SensorType.SCALES, 6, 64, 3);
        assertEquals("S-2", scales.getId());
        // A scales sensor has no owner and announces itself with the placed-public text.
        assertTrue(scales.isOwnerless());
        assertTrue(messages(alice).contains(say("placed-public", SensorType.SCALES, "S-2")));

        Host.breakBlock(alice, block(3, 64, 3));
        assertNull(plugin.getSensorManager().getById("S-1"));
        assertEquals(Material.AIR, block(3, 64, 3).getType());
        assertEquals(List.of(SensorType.SEISMIC), drops());
        assertTrue(messages(alice).contains(say("broken", SensorType.SEISMIC, "S-1")));

        alice.setGameMode(GameMode.CREATIVE);
        Host.breakBlock(alice, block(6, 64, 3));
        assertNull(plugin.getSensorManager().getById("S-2"));
        // The count stays at 1, the seismic item already on the ground, so breaking the public
        // sensor in creative mode drops nothing.
        assertEquals(1, drops().size());
        assertTrue(messages(alice).contains(say("broken-public", SensorType.SCALES, "S-2")));
    }

    @Test
    void doorSensorSitsAtTheBottomAndBreaksFromTheTop() {
        PlacedSensor door = place(alice, SensorType.DOOR_CAMERA, 3, 64, 3);
        assertNotNull(door);
        // The door sensor also covers the block above, so breaking y 65 removes it and drops one
        // item.
        Host.breakBlock(alice, block(3, 65, 3));
        assertNull(plugin.getSensorManager().getById(door.getId()));
        assertEquals(List.of(SensorType.DOOR_CAMERA), drops());
    }

    @Test
    void deleteButtonRemovesTheSensor() {
        PlacedSensor door = place(alice, SensorType.DOOR_CAMERA, 3, 64, 3);
        Host.command(alice, "sensors");
        Host.click(alice, 0, ClickType.LEFT);
        // Manage slot 22 deletes the sensor: the screen closes, both blocks become air and one
        // item drops.
        Host.click(alice, 22, ClickType.LEFT);
        assertNull(title(alice));
        assertNull(plugin.getSensorManager().getById(door.getId()));
        assertEquals(Material.AIR, block(3, 64, 3).getType());
        assertEquals(Material.AIR, block(3, 65, 3).getType());
        assertEquals(List.of(SensorType.DOOR_CAMERA), drops());
        assertTrue(messages(alice).contains(say("broken", SensorType.DOOR_CAMERA, door.getId())));
    }

    @Test
    void rightClickOpensManageForTheOwnerOnly() {
        PlacedSensor sensor = place(alice, SensorType.SEISMIC, 3, 64, 3);
        Player bob = Host.join("Bob", at(4.5, 64, 4.5));
        // A player who is not the owner gets the not-owner text and no screen opens.
        Host.rightClickBlock(bob, block(3, 64, 3));
        assertNull(title(bob));
        assertTrue(messages(bob).contains(ChatColor.stripColor(TextUtil.color(
                plugin.getTextConfig().chat(bob, "not-owner")))));

        Host.rightClickBlock(alice, block(3, 64, 3));
        assertEquals(ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().gui(alice, "manage-title",
                Map.of("id", sensor.getId())))), title(alice));

        // Sneaking with a block in hand places against the sensor instead.
        alice.closeInventory();
        alice.getInventory().setItemInMainHand(new org.bukkit.inventory.ItemStack(Material.DIRT));
        Host.sneak(alice, true);
        assertTrue(Host.rightClickBlock(alice, block(3, 64, 3)));
        assertNull(title(alice));
    }
}

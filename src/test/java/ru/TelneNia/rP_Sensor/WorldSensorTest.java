/*
 * Places sensors around the player and drives block breaks, explosions, block and entity
 * placements and clicks through Host. It then checks the sensor blocks, their log entries, chat
 * lines, and the blocks and items left in the world. Several sensors are checked as pulses: a
 * resting block is swapped for a redstone block for a set number of ticks and then swapped back.
 * restart() shows resting blocks being set right again. Logs are compared newest first, and
 * entries with no player name show as "null: ".
 */
package ru.TelneNia.rP_Sensor;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;

/** Sensors that react to what happens to blocks: pulses, seismic, explosion, chest locker, cameras. */
class WorldSensorTest extends SensorTestBase {

    @Test
    void emittingSensorsPulseAndAreReconciledAtStart() throws InterruptedException {
        // Breaking a block near the seismic sensor swaps it to a redstone block for exactly 10
        // ticks: it is still powered after 9 and back to obsidian at tick 10.
        place(alice, SensorType.SEISMIC, 3, 64, 3);
        Host.breakBlock(alice, block(5, 63, 5));
        assertEquals(REDSTONE_BLOCK, block(3, 64, 3).getType());
        Host.tick(9);
        assertEquals(REDSTONE_BLOCK, block(3, 64, 3).getType());
        Host.tick(1);
        assertEquals(OBSIDIAN, block(3, 64, 3).getType());
        // After the cooldown a new pulse lasts its full time, past the first pulse's backup end at tick 50.
        Thread.sleep(1000);
        // The clock reads 10 + 35 = 45 ticks at the second break, so the check 9 ticks later is at
        // tick 54, after the first pulse's backup end at 50, and the block must still be powered.
        // The pulse ends at 55.
        Host.tick(35);
        Host.breakBlock(alice, block(5, 63, 4));
        Host.tick(9);
        assertEquals(REDSTONE_BLOCK, block(3, 64, 3).getType());
        Host.tick(1);
        assertEquals(OBSIDIAN, block(3, 64, 3).getType());

        // A camera chest looks like a plain chest. Opening it puts a redstone block on its north
        // side (z - 1), which turns to air 10 ticks later.
        place(alice, SensorType.CAMERA_CHEST, -3, 64, -3);
        Host.rightClickBlock(alice, block(-3, 64, -3));
        assertEquals(CHEST, block(-3, 64, -3).getType());
        assertEquals(REDSTONE_BLOCK, block(-3, 64, -4).getType());
        Host.tick(10);
        assertEquals(AIR, block(-3, 64, -4).getType());

        place(alice, SensorType.THERMAL, 6, 64, 6);
        place(alice, SensorType.ALARM, 8, 64, 8);
        // Each sensor block is set wrong before restart(): the seismic one powered, the thermal
        // and alarm ones cleared. Afterwards the seismic is obsidian and the thermal is magma
        // again, while the alarm stays air.
        block(3, 64, 3).setType(REDSTONE_BLOCK);
        block(6, 64, 6).setType(AIR);
        block(8, 64, 8).setType(AIR);
        restart();
        assertEquals(OBSIDIAN, block(3, 64, 3).getType());
        assertEquals(MAGMA_BLOCK, block(6, 64, 6).getType());
        assertEquals(AIR, block(8, 64, 8).getType());
    }

    @Test
    void seismicLogsBlocksBrokenInItsZoneExceptWithSilkTouch() {
        PlacedSensor s = place(alice, SensorType.SEISMIC, 0, 64, 3);
        Player bob = Host.join("Bob", at(2.5, 64, 2.5));
        // Of the three breaks only Bob's plain one counts. The silk touch break is inside the zone
        // but ignored, and Alice's break at (20,63,20) is outside the zone.
        Host.breakBlock(bob, block(2, 63, 2));
        ItemStack pick = new ItemStack(DIAMOND_PICKAXE);
        pick.addEnchantment(Enchantment.SILK_TOUCH, 1);
        bob.getInventory().setItemInMainHand(pick);
        Host.breakBlock(bob, block(3, 63, 2));
        Host.breakBlock(alice, block(20, 63, 20));
        assertEquals(1, s.getLogs().size());
        SensorLogEntry e = s.getLogs().get(0);
        // The entry keeps the broken block's type and coordinates, and its summary is the
        // block-broken text with that type.
        assertEquals(List.of("STONE", 2, 63), List.of(e.getBlockType(), e.getX(), e.getY()));
        assertEquals(log("block-broken", "block", "STONE"), e.formatSummary(plugin, alice));
    }

    @Test
    void explosionSensorLogsBlastsAndTntAndSensorsSurvive() throws InterruptedException {
        PlacedSensor s = place(alice, SensorType.EXPLOSION, 0, 64, 3);
        place(alice, SensorType.LIFT, 1, 64, 3);
        PlacedSensor door = place(alice, SensorType.DOOR_CAMERA, 0, 64, 4);
        // There are three blasts: one with no source far away, one by a creeper beside the sensor
        // and one started at a block. Only the creeper's blast appears in the list checked below.
        Host.explode(null, at(40, 64, 40), 2);
        Host.explode(world.spawnEntity(at(0.5, 64, 4.5), EntityType.CREEPER), at(0.5, 64, 3.5), 2);
        Host.explodeBlock(block(2, 63, 3), 2);
        // The blasts clear the ground blocks but leave the lift block and both halves of the door
        // camera. The door camera also stays registered as the same object.
        assertEquals(List.of(PURPUR_PILLAR, AIR, AIR, OAK_DOOR, OAK_DOOR), List.of(block(1, 64, 3).getType(),
                block(0, 63, 3).getType(), block(2, 63, 3).getType(), block(0, 64, 4).getType(), block(0, 65, 4).getType()));
        assertSame(door, plugin.getSensorManager().getById(door.getId()));
        // Ten ticks after the blasts, the explosion sensor shows a blast furnace.
        Host.tick(10);
        assertEquals(BLAST_FURNACE, block(0, 64, 3).getType());
        Thread.sleep(550);
        alice.getInventory().setItemInMainHand(new ItemStack(TNT));
        Host.placeBlock(alice, block(3, 64, 0));
        Thread.sleep(550);
        Host.placeEntity(alice, block(-3, 63, 0), EntityType.TNT_MINECART);
        // The list is newest first, so the TNT minecart placed last heads it, and the creeper's
        // entry ends with the entity type.
        assertEquals(List.of("null: " + log("tnt-minecart"), "null: " + log("tnt-place"),
                "null: " + log("explosion-prefix") + "CREEPER"), logs(s));
    }

    @Test
    void poweredChestLockerKeepsContainersInItsZoneShut() {
        place(alice, SensorType.CHEST_LOCKER, 0, 64, 3);
        alice.getInventory().setItemInMainHand(new ItemStack(CHEST));
        Host.placeBlock(alice, block(2, 64, 2));
        alice.getInventory().setItemInMainHand(new ItemStack(CHEST));
        Host.placeBlock(alice, block(15, 64, 15));
        // Once powered, the locker blocks the chest at (2,64,2) inside its zone, while the one at
        // (15,64,15) still opens. A blocked click and a blocked break each send one locked line,
        // hence two.
        power(0, 64, 3);
        assertTrue(Host.rightClickBlock(alice, block(15, 64, 15)));
        alice.closeInventory();
        assertFalse(Host.rightClickBlock(alice, block(2, 64, 2)));
        assertFalse(Host.breakBlock(alice, block(2, 64, 2)));
        assertNull(alice.getOpenInventory());
        String locked = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',
                plugin.getTextConfig().chat(alice, "chest-locked")));
        assertEquals(2, messages(alice).lines().filter(l -> l.endsWith(locked)).count());
        // A double chest is locked when either half is: here only its right half is in the zone.
        for (int x : new int[] {-10, -9}) {
            alice.getInventory().setItemInMainHand(new ItemStack(CHEST));
            Host.placeBlock(alice, block(x, 64, 3));
        }
        // Clicking the half at x = -10, which lies outside the zone, still opens nothing.
        Host.rightClickBlock(alice, block(-10, 64, 3));
        assertNull(alice.getOpenInventory());
        // A camera chest inside the powered zone also resists breaking: the block stays, the
        // sensor stays registered, no item drops, and Bob gets only the locked line because his
        // earlier messages were cleared first.
        PlacedSensor camera = place(alice, SensorType.CAMERA_CHEST, 4, 64, 3);
        Player bob = Host.join("Bob", at(4.5, 64, 4.5));
        bob.getReceivedMessages().clear();
        assertFalse(Host.breakBlock(bob, block(4, 64, 3)));
        assertEquals(CHEST, block(4, 64, 3).getType());
        assertSame(camera, plugin.getSensorManager().getById(camera.getId()));
        assertTrue(world.getEntities().stream().noneMatch(e -> e instanceof Item));
        assertEquals(1, messages(bob).lines().count());
        assertTrue(messages(bob).strip().endsWith(locked));
        // Once unpowered, the same chest opens again.
        unpower(0, 64, 3);
        assertTrue(Host.rightClickBlock(alice, block(2, 64, 2)));
        assertNotNull(alice.getOpenInventory());
    }

    @Test
    void cameraChestAndDoorCameraLogWhoOpenedThem() {
        PlacedSensor chest = place(alice, SensorType.CAMERA_CHEST, 0, 64, 3);
        PlacedSensor door = place(alice, SensorType.DOOR_CAMERA, 3, 64, 3);
        Player bob = Host.join("Bob", at(1.5, 64, 1.5));
        // Bob opens the chest three times: plainly, with a carved pumpkin on his head, and while
        // invisible. Newest first, the entries are an empty shot, a masked one and the plain
        // opening, which is the only one that names him.
        Host.rightClickBlock(bob, block(0, 64, 3));
        assertNotNull(bob.getOpenInventory());
        bob.closeInventory();
        bob.getInventory().setHelmet(new ItemStack(CARVED_PUMPKIN));
        Host.rightClickBlock(bob, block(0, 64, 3));
        bob.getInventory().setHelmet(null);
        bob.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        Host.rightClickBlock(bob, block(0, 64, 3));
        assertEquals(List.of("null: " + log("empty-shot"), "null: " + log("masked"), "Bob: " + log("chest-open")),
                logs(chest));
        // Two clicks on the door camera, first on its upper half and then on its lower half, give
        // a single door-open entry.
        Host.rightClickBlock(alice, block(3, 65, 3));
        Host.rightClickBlock(alice, block(3, 64, 3));
        assertEquals(List.of("Alice: " + log("door-open")), logs(door));
        // Breaking a camera chest that is half of a double chest leaves the other half's contents in it.
        alice.getInventory().setItemInMainHand(new ItemStack(CHEST));
        Host.placeBlock(alice, block(-1, 64, 3));
        ((Chest) block(-1, 64, 3).getState()).getBlockInventory().setItem(0, new ItemStack(APPLE));
        Host.breakBlock(alice, block(0, 64, 3));
        assertNotNull(((Chest) block(-1, 64, 3).getState()).getInventory().getItem(0));
    }
}

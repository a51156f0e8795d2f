/*
 * Checks sensors driven by the plug-in's timed tasks and by redstone power changes: optical
 * photographs and remote snaps, the alarm's glow and cooldown, a powered alarm's activation limit,
 * antigrief fatigue, thermal detection of invisible players, the water trap clearing TNT, and the
 * holy trap removing creepers. Each test places a sensor near Alice, joins players or spawns
 * entities around it, and advances time with Host.tick. It then compares the sensor's log, as
 * "player: message" lines built from the English log texts, or players' effects and messages, with
 * what is expected.
 */
package ru.TelneNia.rP_Sensor;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Team;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;

/** Sensors run by the plug-in's timed tasks and redstone edges. */
class TaskSensorTest extends SensorTestBase {

    /** The English chat text of the key, colour codes stripped, as messages() shows it. */
    String chat(String key, String... kv) {
        // Always uses the English chat texts; colour codes are translated and then stripped so the
        // result matches messages() output.
        return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',
                plugin.getTextConfig().chat("en", key, ph(kv))));
    }

    void invisible(Player p) {
        // 6000 ticks of invisibility outlast any wait in these tests.
        p.addPotionEffect(new PotionEffect(INVISIBILITY, 6000, 0));
    }

    @Test
    void opticalPhotographsWhilePoweredSnapsOnDemandAndCannotBeOpened() {
        PlacedSensor s = place(alice, SensorType.OPTICAL, 0, 64, 3);
        Host.move(alice, at(9.5, 64, 9.5));
        // The owner can snap by id from anywhere, here from outside the zone, where the count is
        // 0.
        Host.command(alice, "sensor snap S-1");
        assertTrue(messages(alice).contains(chat("optical-remote", "id", "S-1", "count", "0")));
        Host.move(alice, at(0.5, 64, 0.5));
        Player bob = Host.join("Bob", at(0.5, 64, 1.5));
        // A carved pumpkin on Bob's head produces a masked entry instead of a photograph.
        bob.getInventory().setHelmet(new ItemStack(Material.CARVED_PUMPKIN));
        Host.tick(60);
        // Without power the task logs only an empty-zone entry, with no player name.
        assertEquals(List.of("null: " + log("empty-zone")), logs(s));
        power(0, 64, 3);
        Host.tick(20);
        // Entries are listed newest first, so the earlier empty-zone entry ends the list.
        assertEquals(List.of("null: " + log("masked"), "Alice: " + log("photographed"), "null: " + log("empty-zone")),
                logs(s));
        // Only the owner may snap; to Bob the id is unknown.
        Host.command(bob, "sensor snap S-1");
        assertTrue(messages(bob).contains(chat("unknown-id", "id", "S-1")));

        invisible(Host.join("Carol", at(0.5, 64, 2)));
        Host.join("Dave", at(2.5, 64, 1.5));
        Host.command(alice, "sensor snap S-1");
        assertTrue(messages(alice).contains(chat("optical-remote", "id", "S-1", "count", "3")));
        // The newest entry is the empty-shot text.
        assertEquals("null: " + log("empty-shot"), logs(s).get(0));

        Host.rightClickBlock(alice, block(0, 64, 3));
        Host.click(alice, 15, ClickType.LEFT);
        // Slots 15 and 14 on the optical screen set the horizontal offset to 1.
        Host.click(alice, 14, ClickType.LEFT);
        assertEquals(1, s.getOpticalOffsetHorizontal());
        // After clicks 18 and 14 the snap counts 4 and Dave is photographed.
        Host.click(alice, 18, ClickType.LEFT);
        Host.click(alice, 14, ClickType.LEFT);
        assertTrue(messages(alice).contains(chat("optical-remote", "id", "S-1", "count", "4")));
        assertTrue(logs(s).contains("Dave: " + log("photographed")));

        // Sneaking while holding a block skips the screen when the sensor is right-clicked.
        Host.sneak(alice, true);
        alice.getInventory().setItemInMainHand(new ItemStack(Material.DIRT));
        Host.rightClickBlock(alice, block(0, 64, 3));
        assertNull(alice.getOpenInventory());
    }

    @Test
    void alarmMakesOthersInItsZoneGlowAndCoolsDown() {
        PlacedSensor s = place(alice, SensorType.ALARM, 0, 64, 3);
        Player bob = Host.join("Bob", at(3.5, 64, 3.5));
        Player far = Host.join("Carol", at(30.5, 64, 3.5));
        Player op = Host.join("Op", "en_us", true, at(1.5, 64, 3.5));
        Host.command(bob, "alarm S-1");
        assertTrue(messages(bob).contains(chat("unknown-id", "id", "S-1")));
        Host.command(alice, "alarm S-1");
        // Glowing is given both as a potion effect and as an entry in the rpsensor_glow team, so
        // both are checked.
        Team team = Bukkit.getScoreboardManager().getMainScoreboard().getTeam("rpsensor_glow");
        assertTrue(bob.hasPotionEffect(GLOWING) && team.hasEntry("Bob"));
        // Only Bob is affected: the owner is not, Carol at x=30.5 is outside the zone, and Op is
        // not affected either.
        for (Player p : List.of(alice, far, op)) assertFalse(p.hasPotionEffect(GLOWING) || team.hasEntry(p.getName()));
        assertTrue(messages(alice).contains(chat("alarm-triggered", "id", "S-1", "world", "world", "x", "0", "y", "64", "z", "3")));
        Host.rightClickBlock(alice, block(0, 64, 3));
        // Slot 15 tries to trigger again within the cooldown; the refusal is the last message and
        // the count stays at 1.
        Host.click(alice, 15, ClickType.LEFT);
        assertTrue(messages(alice).endsWith(chat("alarm-cooldown") + "\n"));
        assertEquals(1, s.getActivationCount());
        // After 600 ticks both the effect and the team entry are gone.
        Host.tick(600);
        assertFalse(bob.hasPotionEffect(GLOWING) || team.hasEntry("Bob"));
    }

    @Test
    void poweredAlarmFiresOnceWaitsForItsOwnerAndBreaksAtItsLimit() throws Exception {
        Path cfg = dataFile("config.yml").toPath();
        // The limit is cut to 3 and the cooldown to 0 in the copied config; the console reload
        // applies both.
        Files.writeString(cfg, Files.readString(cfg).replace("max-activations: 30", "max-activations: 3")
                .replace("cooldown-seconds: 60", "cooldown-seconds: 0"));
        Host.command(Bukkit.getConsoleSender(), "rpsensor reload");
        PlacedSensor s = place(alice, SensorType.ALARM, 0, 64, 3);
        Host.quit(alice);
        power(0, 64, 3);
        // Power held for 40 ticks counts as one activation, because firing happens on the rising
        // edge.
        Host.tick(40);
        assertEquals(1, s.getActivationCount());
        alice = Host.join("Alice", at(0.5, 64, 0.5));
        assertTrue(messages(alice).contains(chat("missed-alarms-header")));
        // Once reported at join, the missed alarms are cleared.
        assertTrue(s.getMissedAlarms().isEmpty());
        Host.command(alice, "alarm S-1");
        assertEquals(2, s.getActivationCount());
        // The last activation comes while the owner is away; she hears of it and of the loss when she is back.
        Host.quit(alice);
        // A new rising edge gives the third activation, which reaches the limit of 3. The sensor
        // is removed, its block becomes air and an alarm item is dropped.
        unpower(0, 64, 3);
        Host.tick(20);
        power(0, 64, 3);
        Host.tick(20);
        assertNull(plugin.getSensorManager().getById("S-1"));
        assertEquals(Material.AIR, block(0, 64, 3).getType());
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item i
                && plugin.getSensorItems().getType(i.getItemStack()) == SensorType.ALARM));
        // The destruction notice waits for Alice through a restart.
        restart();
        alice = Host.join("Alice", at(0.5, 64, 0.5));
        assertTrue(messages(alice).contains(chat("missed-alarms-header")));
        assertTrue(messages(alice).contains(chat("alarm-destroyed", "id", "S-1")));
    }

    @Test
    void antigriefTiresStrangersInItsZoneWhilePowered() {
        place(alice, SensorType.ANTIGRIEF, 0, 64, 3);
        Player bob = Host.join("Bob", at(3.5, 64, 3.5));
        Player carol = Host.join("Carol", at(2.5, 64, 2.5));
        // Carol is added to the sensor's list, so only Bob, a stranger, gets mining fatigue.
        Host.command(alice, "antigrief S-1 add Carol");
        power(0, 64, 3);
        Host.tick(20);
        assertTrue(bob.hasPotionEffect(MINING_FATIGUE));
        assertFalse(carol.hasPotionEffect(MINING_FATIGUE) || alice.hasPotionEffect(MINING_FATIGUE));
        // Leaving the zone removes the effect within 20 ticks, and returning brings it back.
        Host.move(bob, at(40.5, 64, 40.5));
        Host.tick(20);
        assertFalse(bob.hasPotionEffect(MINING_FATIGUE));
        Host.move(bob, at(3.5, 64, 3.5));
        Host.tick(20);
        assertTrue(bob.hasPotionEffect(MINING_FATIGUE));
        // Turning the power off removes the effect.
        unpower(0, 64, 3);
        Host.tick(20);
        assertFalse(bob.hasPotionEffect(MINING_FATIGUE));
    }

    @Test
    void thermalSpotsInvisiblePlayersUnlessCooledOrInNetherite() {
        PlacedSensor s = place(alice, SensorType.THERMAL, 0, 64, 3);
        for (String name : List.of("Bob", "Carol", "Dave")) {
            invisible(Host.join(name, at(2.5, 64, 2.5)));
        }
        PlayerInventory carol = Bukkit.getPlayerExact("Carol").getInventory();
        // Full netherite armour hides Carol, and the cooling potion hides Dave, so one invisible
        // entry, for Bob, is expected.
        carol.setHelmet(new ItemStack(Material.NETHERITE_HELMET));
        carol.setChestplate(new ItemStack(Material.NETHERITE_CHESTPLATE));
        carol.setLeggings(new ItemStack(Material.NETHERITE_LEGGINGS));
        carol.setBoots(new ItemStack(Material.NETHERITE_BOOTS));
        Player dave = Bukkit.getPlayerExact("Dave");
        dave.getInventory().setItemInMainHand(plugin.getSensorItems().createCoolingPotion(dave));
        Host.consume(dave);
        assertTrue(messages(dave).contains(chat("cooled", "seconds", "120")));
        Host.tick(80);
        assertEquals(List.of("null: " + log("invisible")), logs(s));
    }

    @Test
    void waterTrapClearsTntFromItsZoneOnARisingEdge() {
        PlacedSensor s = place(alice, SensorType.WATER_TRAP, 0, 64, 3);
        block(2, 64, 2).setType(Material.TNT);
        block(11, 64, 14).setType(Material.TNT);
        Entity primed = world.spawnEntity(at(1.5, 64, 1.5), EntityType.TNT);
        Entity cart = world.spawnEntity(at(-1.5, 64, 1.5), EntityType.TNT_MINECART);
        Entity far = world.spawnEntity(at(11.5, 64, 14.5), EntityType.TNT);
        // Nothing is cleared while the sensor is unpowered.
        Host.tick(40);
        assertEquals(Material.TNT, block(2, 64, 2).getType());
        power(0, 64, 3);
        Host.tick(5);
        // Only TNT inside the zone is removed; the block at 11,64,14 stays.
        assertEquals(List.of(Material.AIR, Material.TNT), List.of(block(2, 64, 2).getType(), block(11, 64, 14).getType()));
        // Primed TNT and the TNT minecart in the zone are removed, and the far one stays; the log
        // counts 1 block and 2 entities.
        assertEquals(List.of(true, true, false), List.of(primed.isDead(), cart.isDead(), far.isDead()));
        assertEquals(List.of("null: " + log("water-trap", "blocks", "1", "entities", "2")), logs(s));
        // Power stays on, with no new edge, so fresh TNT in the zone survives.
        block(2, 64, 2).setType(Material.TNT);
        Host.tick(10);
        assertEquals(Material.TNT, block(2, 64, 2).getType());
    }

    @Test
    void holyTrapRemovesCreepersInItsZone() {
        PlacedSensor s = place(alice, SensorType.HOLY_TRAP, 0, 64, 3);
        Entity a = world.spawnEntity(at(2.5, 64, 2.5), EntityType.CREEPER);
        Entity b = world.spawnEntity(at(-3.5, 64, 5.5), EntityType.CREEPER);
        Entity out = world.spawnEntity(at(9.5, 64, 12.5), EntityType.CREEPER);
        Host.tick(40);
        // Creepers at 2.5,2.5 and -3.5,5.5 are inside the zone and removed without power; the one
        // at 9.5,12.5 is outside and stays.
        assertEquals(List.of(true, true, false), List.of(a.isDead(), b.isDead(), out.isDead()));
        assertEquals(List.of("null: " + log("creepers", "count", "2")), logs(s));
    }
}

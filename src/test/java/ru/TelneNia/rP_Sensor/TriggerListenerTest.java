/*
 * Drives players through Host actions next to placed sensors, then checks what each sensor logs,
 * which block it turns into, where lift users end up and which players get which chat lines. Sound
 * sensors are checked for each noise, for their zone and for their repeat frequency. Stepping
 * sensors are checked for their block swap and for potion effects. Owner notices are checked for
 * their 3 s per-cause limit and for their toggle. The sound frequency is waited out with
 * Thread.sleep, while block restores are advanced with Host.tick.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorLogEntry;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

class TriggerListenerTest extends SensorTestBase {

    /** The sensor's log messages alone. */
    private static List<String> messagesLogged(PlacedSensor sensor) {
        return sensor.getLogs().stream().map(SensorLogEntry::getMessage).toList();
    }

    /**
     * Builds the expected weight text with one decimal in Locale.ROOT, so the separator is a point
     * whatever the JVM's default locale; for example, 72.456 gives "72.5".
     */
    private String weightOf(Player player) {
        return String.format(Locale.ROOT, "%.1f", plugin.getWeightManager().getWeight(player));
    }

    @Test
    void soundSensorHearsEachNoiseOncePerFrequencyInItsZoneOnly() throws InterruptedException {
        // At (20,64,20) this sensor is away from every action below, which all happen within a few
        // blocks of the origin, so it must log nothing.
        PlacedSensor far = place(alice, SensorType.SOUND, 20, 64, 20);
        block(-3, 64, 2).setType(Material.CHEST);
        // The chest and the creeper give the chest and hit noises something to act on.
        Entity creeper = world.spawnEntity(at(-1.5, 64, 1.5), EntityType.CREEPER);
        String[] noises = {"step", "sprint", "jump", "hit", "chest", "armor", "eat"};
        Runnable[] actions = {
            () -> Host.move(alice, at(1.5, 64, 0.5)),
            () -> {
                alice.setSprinting(true);
                Host.move(alice, at(2.5, 64, 0.5));
                alice.setSprinting(false);
            },
            () -> Host.jump(alice),
            () -> Host.attack(alice, creeper),
            () -> {
                Host.rightClickBlock(alice, block(-3, 64, 2));
                alice.closeInventory();
            },
            () -> {
                hold(Material.IRON_HELMET);
                Host.rightClickAir(alice);
            },
            () -> {
                hold(Material.BREAD);
                Host.consume(alice);
            }};
        // Each noise gets a fresh sensor; the earlier ones stay quiet for their 10 s frequency.
        for (int i = 0; i < noises.length; i++) {
            PlacedSensor sound = place(alice, SensorType.SOUND, i - 3, 64, 5);
            actions[i].run();
            assertEquals(List.of(log("sound-" + noises[i])), messagesLogged(sound), noises[i]);
        }
        assertTrue(far.getLogs().isEmpty(), "outside the zone");

        PlacedSensor sound = place(alice, SensorType.SOUND, 4, 64, 5);
        // Steps taken while sneaking must not be heard. The steps option of the sensor at (4,64,5)
        // is then turned off through its sensitivity button and checked on the sensor itself.
        Host.sneak(alice, true);
        Host.move(alice, at(3.5, 64, 0.5));
        Host.sneak(alice, false);
        assertTrue(sound.getLogs().isEmpty(), "sneaking steps are silent");
        Host.rightClickBlock(alice, block(4, 64, 5));
        clickButton(alice, "sensitivity", ClickType.LEFT);
        clickButton(alice, "sound_steps", ClickType.LEFT);
        alice.closeInventory();
        assertFalse(sound.isSoundDetectSteps());
        Host.move(alice, at(2.5, 64, 0.5));
        assertTrue(sound.getLogs().isEmpty(), "steps toggled off");
        // The jump is logged, but eating an apple right after adds nothing, because it falls
        // inside the frequency window the jump opened.
        Host.jump(alice);
        hold(Material.APPLE);
        Host.consume(alice);
        assertEquals(List.of(log("sound-jump")), messagesLogged(sound));

        Host.rightClickBlock(alice, block(4, 64, 5));
        // Four right-clicks on frequency leave it at 2 s, as asserted below. The 2050 ms wait
        // clears that window by 50 ms, so the second jump is heard.
        for (int i = 0; i < 4; i++) {
            clickButton(alice, "frequency", ClickType.RIGHT);
        }
        alice.closeInventory();
        assertEquals(2, sound.getSoundFrequencySeconds());
        Thread.sleep(2050);
        Host.jump(alice);
        assertEquals(List.of(log("sound-jump"), log("sound-jump")), messagesLogged(sound), "heard again after its frequency");
    }

    @Test
    void steppingOnRedstoneWeightMilkTrapAndScales() {
        PlacedSensor redstone = place(alice, SensorType.REDSTONE, 2, 64, 0);
        PlacedSensor weight = place(alice, SensorType.WEIGHT, 4, 64, 0);
        PlacedSensor milk = place(alice, SensorType.MILK_TRAP, 6, 64, 0);
        place(alice, SensorType.SCALES, 8, 64, 0);
        Player bob = Host.join("Bob", at(10.5, 64, 3.5));
        Player carol = Host.join("Carol", at(-20.5, 64, 0.5));

        // Standing at y 65 over the block at y 64 counts as stepping on it. The redstone sensor
        // turns into a redstone block and is a target again after 11 ticks.
        Host.move(alice, at(2.5, 65, 0.5));
        assertEquals(List.of(log("stepped-on")), messagesLogged(redstone));
        assertEquals("Alice", redstone.getLogs().get(0).getPlayerName());
        assertEquals(Material.REDSTONE_BLOCK, block(2, 64, 0).getType());
        Host.tick(11);
        assertEquals(Material.TARGET, block(2, 64, 0).getType());

        Host.move(alice, at(4.5, 65, 0.5));
        assertEquals(List.of(log("weight", "weight", weightOf(alice))),
                messagesLogged(weight));

        // Both effects are on before the step, so the milk trap must clear every active effect,
        // not just one.
        alice.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 200, 0));
        alice.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
        Host.move(alice, at(6.5, 65, 0.5));
        assertTrue(alice.getActivePotionEffects().isEmpty());
        assertEquals(List.of(log("milk-trap")), messagesLogged(milk));

        // Bob, about 3.6 blocks from the scales, gets the weight line, while Carol, about 29
        // blocks away, does not. The expected line is built from the same text key and stripped of
        // colour.
        Host.move(alice, at(8.5, 64, 0.5));
        String shown = ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().chat(alice, "scales-weight",
                Map.of("player", "Alice", "weight", weightOf(alice)))));
        assertTrue(messages(alice).contains(shown), messages(alice));
        assertTrue(messages(bob).contains(shown), messages(bob));
        assertFalse(messages(carol).contains(shown));
    }

    @Test
    void liftJumpGoesUpSneakGoesDownToTheNextLift() {
        // Lifts stand three blocks apart at y 64, 67 and 70, and a player standing on one is at
        // its y + 1.
        place(alice, SensorType.LIFT, 3, 64, 0);
        place(alice, SensorType.LIFT, 3, 67, 0);
        place(alice, SensorType.LIFT, 3, 70, 0);
        Player bob = Host.join("Bob", at(3.5, 71, 0.5));
        Player carol = Host.join("Carol", at(3.5, 65, 0.5));
        Host.move(alice, at(3.5, 65, 0.5));
        // Alice jumps on the lowest lift and lands on the next one up, at 68. Bob sneaks on the
        // top one and drops to the same spot. Carol, on the lowest, has no lift below, so she
        // stays put and gets the lift-no-pair line.
        Host.jump(alice);
        assertEquals(at(3.5, 68, 0.5), alice.getLocation());
        Host.sneak(bob, true);
        assertEquals(at(3.5, 68, 0.5), bob.getLocation());
        Host.sneak(carol, true);
        assertEquals(at(3.5, 65, 0.5), carol.getLocation());
        assertTrue(messages(carol).contains(ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().chat(carol,
                "lift-no-pair", Map.of("distance", "10"))))), messages(carol));
    }

    @Test
    void ownerNoticedOncePer3sPerSensorAndCauseUnlessToggledOff() {
        PlacedSensor noticed = place(alice, SensorType.REDSTONE, 3, 64, 0);
        PlacedSensor quiet = place(alice, SensorType.REDSTONE, 3, 64, 3);
        Host.rightClickBlock(alice, block(3, 64, 3));
        clickButton(alice, "notifications", ClickType.LEFT);
        alice.closeInventory();
        Player bob = Host.join("Bob", at(5.5, 64, 0.5));
        Player carol = Host.join("Carol", at(5.5, 64, 1.5));
        // Bob steps on, off and on again, then Carol steps on. That gives three entries on the
        // noticed sensor, but Bob's repeat within 3 s is the same cause, so Alice gets two
        // notices: Bob's first step and Carol's.
        Location onNoticed = at(3.5, 65, 0.5);
        Host.move(bob, onNoticed);
        Host.move(bob, at(4.5, 64, 0.5));
        Host.move(bob, onNoticed);
        Host.move(carol, onNoticed);
        // Bob's step on the sensor whose notifications were turned off is still logged, yet must
        // send Alice nothing.
        Host.move(bob, at(3.5, 65, 3.5));
        assertEquals(3, noticed.getLogs().size());
        assertEquals(1, quiet.getLogs().size());
        String type = plugin.getTextConfig().typeName(alice, SensorType.REDSTONE);
        String got = messages(alice);
        // Counts occurrences of the prefix. Split with limit -1 keeps trailing empty pieces, so "a
        // P b P " split on "P " gives three pieces, which means two occurrences.
        assertEquals(2, got.split(type + " " + noticed.getId() + ": ", -1).length - 1, got);
        assertFalse(got.contains(type + " " + quiet.getId() + ": "), got);
    }
}

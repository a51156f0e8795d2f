/*
 * Exercises the plug-in's handling of player events: weight, recipes and the missed-alarm report
 * at join, the end of an area preview at quit, capturing a chat line as a text sensor's text, the
 * crafted cooling potion against thermal sensors, weight changes from eating and moving, and the
 * language of crafted sensor items. Each test starts from SensorTestBase's fresh world with Alice
 * already joined. It drives the server only through Host calls and ticks. It then reads state back
 * from the plug-in's managers, or from the messages players received with colour codes stripped.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

class PlayerListenerTest extends SensorTestBase {

    /**
     * Reads the weight from the data storage rather than the weight manager, so assertions see the
     * value that was actually recorded.
     */
    private double weight(Player player) {
        return plugin.getDataStorage().getWeight(player.getUniqueId(), -1);
    }

    /**
     * Builds the chat line as Alice sees it: her configured text with its placeholders filled,
     * colour codes translated by TextUtil.color and then stripped, so it can be found in
     * messages().
     */
    private String chatText(String key, Map<String, String> values) {
        return ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().chat(alice, key, values)));
    }

    /**
     * Compares items by visible name only, with colour codes removed, since crafted and
     * factory-made items are separate objects.
     */
    private static String name(ItemStack item) {
        return ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    @Test
    void joinGivesPersonalWeightUnlocksRecipesAndListsMissedAlarms() {
        // The default is worked out per player, and join must store exactly that value.
        double personal = plugin.getWeightManager().personalDefault(alice.getUniqueId());
        assertEquals(personal, weight(alice));
        assertTrue(personal >= 52 && personal <= 88, "within weight.default-min/max: " + personal);
        // Every sensor type has its own recipe key, the lower-case type name plus _sensor; for
        // example ALARM gives alarm_sensor.
        for (SensorType type : SensorType.values()) {
            assertTrue(alice.hasDiscoveredRecipe(new NamespacedKey(plugin, type.name().toLowerCase() + "_sensor")), type.name());
        }
        assertTrue(alice.hasDiscoveredRecipe(new NamespacedKey(plugin, "cooling_potion")));

        // The alarm is powered after Alice quits, so it fires while its owner is offline; 25 ticks
        // give the sensor task time to run before she rejoins.
        PlacedSensor alarm = place(alice, SensorType.ALARM, 3, 64, 0);
        // Pushing the weight down to 30 lets the last assertion show that join replaces such a
        // weight with the personal default.
        plugin.getWeightManager().setWeight(alice.getUniqueId(), 30.0);
        Host.quit(alice);
        power(3, 64, 0);
        Host.tick(25);
        // Join returns a new Player object, so the field is reassigned for the helpers that use
        // alice.
        alice = Host.join("Alice", at(0.5, 64, 0.5));
        String got = messages(alice);
        assertTrue(got.contains(chatText("missed-alarms-header", Map.of())), got);
        // The missed alarm is reported with its id, world name and block coordinates in this exact
        // format.
        assertTrue(got.contains("Alarm " + alarm.getId() + " at world 3, 64, 0"), got);
        assertEquals(personal, weight(alice), "a weight stuck at the floor is reset at join");
    }

    @Test
    void quitStopsTheAreaPreview() {
        place(alice, SensorType.SOUND, 3, 64, 0);
        Host.rightClickBlock(alice, block(3, 64, 0));
        // Slot order differs between screens, so the button is found by its action; 6 ticks let
        // the preview draw some particles.
        clickButton(alice, "show_area", ClickType.LEFT);
        Host.tick(6);
        // The old Player object is kept because alice points to a new one after rejoining. Its
        // particle count must not grow over the next 20 ticks, which shows the preview task
        // stopped at quit.
        Player before = alice;
        int shown = before.getShownParticles();
        assertTrue(shown > 0);
        Host.quit(before);
        alice = Host.join("Alice", at(0.5, 64, 0.5));
        Host.tick(20);
        assertEquals(shown, before.getShownParticles());
    }

    @Test
    void chatAwaitedForSetTextBecomesTheTextOnTheMainThreadUnseen() {
        Player bob = Host.join("Bob", at(2.5, 64, 0.5));
        PlacedSensor text = place(alice, SensorType.TEXT, 3, 64, 0);
        Host.rightClickBlock(alice, block(3, 64, 0));
        clickButton(alice, "set_text", ClickType.LEFT);
        Host.chat(alice, "Hello there");
        // Chat arrives outside the tick loop, so the text is applied only after the next tick.
        assertNull(text.getBroadcastText(), "handled on the main thread, not in the chat thread");
        Host.tick(1);
        assertEquals("Hello there", text.getBroadcastText());
        // The captured line is not broadcast to other players.
        assertFalse(messages(bob).contains("Hello there"));
        // Only one line is captured: the next one is ordinary chat that Bob sees, and it leaves
        // the text unchanged.
        Host.chat(alice, "Hi all");
        Host.tick(1);
        assertTrue(messages(bob).contains("<Alice> Hi all"));
        assertEquals("Hello there", text.getBroadcastText());
    }

    @Test
    void drinkingTheCraftedCoolingPotionHidesFromThermalSensors() {
        Player bob = Host.join("Bob", at(2.5, 64, 0.5));
        PlacedSensor thermal = place(alice, SensorType.THERMAL, 3, 64, 3);
        // The grid is read row by row: a snowball in the top-left corner, then a potion and blue
        // ice in the first two slots of the middle row.
        ItemStack potion = Host.craft(alice, new ItemStack[] {new ItemStack(Material.SNOWBALL), null, null,
                new ItemStack(Material.POTION), new ItemStack(Material.BLUE_ICE), null, null, null, null});
        assertEquals(name(plugin.getSensorItems().createCoolingPotion(alice)), name(potion));
        alice.getInventory().setItemInMainHand(potion);
        Host.consume(alice);
        // Drinking sets a 120-second cooling time and marks the player as cooled in storage.
        assertTrue(messages(alice).contains(chatText("cooled", Map.of("seconds", "120"))), messages(alice));
        assertTrue(plugin.getDataStorage().isCooled(alice.getUniqueId()));
        // Alice is invisible but cooled, and the thermal sensor logs nothing for 70 ticks. Once
        // Bob is invisible without cooling, one entry appears within 20 ticks.
        alice.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 2000, 0));
        Host.tick(70);
        assertTrue(thermal.getLogs().isEmpty());
        bob.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 2000, 0));
        Host.tick(20);
        assertEquals(1, thermal.getLogs().size());
    }

    @Test
    void foodRaisesWeightWalkingSprintingJumpingAndTimeLowerIt() {
        double w = weight(alice);
        hold(Material.COOKED_BEEF);
        Host.consume(alice);
        // Cooked beef adds 0.3; the 1e-9 tolerance absorbs floating-point error.
        assertEquals(w + 0.3, weight(alice), 1e-9);
        // 149.9 plus the gain from bread would exceed 150, so the stored weight stops at exactly
        // 150.
        plugin.getWeightManager().setWeight(alice.getUniqueId(), 149.9);
        hold(Material.BREAD);
        Host.consume(alice);
        assertEquals(150.0, weight(alice), 1e-9, "clamped to weight.max");
        w = weight(alice);
        // Moving from 0.5 to 0.9 stays inside block 0,0 and costs nothing. Moving on to x=1.5
        // enters block 1 and costs 0.00004 for walking.
        Host.move(alice, at(0.9, 64, 0.9));
        assertEquals(w, weight(alice), 1e-9, "no loss within the same block");
        Host.move(alice, at(1.5, 64, 0.5));
        assertEquals(w - 0.00004, weight(alice), 1e-9);
        w = weight(alice);
        // Sprinting doubles the cost of one block to 0.00008.
        alice.setSprinting(true);
        Host.move(alice, at(2.5, 64, 0.5));
        assertEquals(w - 0.00008, weight(alice), 1e-9);
        w = weight(alice);
        Host.jump(alice);
        assertEquals(w - 0.0002, weight(alice), 1e-9);
        w = weight(alice);
        // 36000 idle ticks lower the weight by 0.02.
        Host.tick(36000);
        assertEquals(w - 0.02, weight(alice), 1e-9);
    }

    @Test
    void craftedSensorComesInTheCraftersLanguage() {
        // Ivan's locale is ru_ru, so his crafted item must carry the Russian name.
        Player ivan = Host.join("Ivan", "ru_ru", false, at(1.5, 64, 0.5));
        for (Player crafter : new Player[] {ivan, alice}) {
            ItemStack q = new ItemStack(Material.PURPUR_BLOCK);
            // Purpur blocks fill the four edge-centre slots, 1, 3, 5 and 7, around an ender pearl
            // in the centre slot.
            ItemStack made = Host.craft(crafter, new ItemStack[] {null, q, null, q,
                    new ItemStack(Material.ENDER_PEARL), q, null, q, null});
            assertEquals(SensorType.LIFT, plugin.getSensorItems().getType(made));
            assertEquals(plugin.getTextConfig().typeName(crafter, SensorType.LIFT), name(made));
            // The result goes into the crafter's first inventory slot.
            assertEquals(made, crafter.getInventory().getItem(0));
        }
        // The ru_ru locale resolves to the "ru" text set for the type name.
        assertEquals(plugin.getTextConfig().typeName("ru", SensorType.LIFT), name(ivan.getInventory().getItem(0)));
    }
}

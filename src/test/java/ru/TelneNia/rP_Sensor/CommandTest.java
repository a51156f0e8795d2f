/*
 * Runs the plugin's chat commands as players and checks the replies, the opened screens and the
 * resulting state: usage and help, the sensor library, the sensor list, labels, reload and give,
 * the antigrief whitelist, alarm, and per-locale text. Expected replies are rendered from the
 * plugin's own text config through `tx` and `reply` rather than written out literally, so editing
 * the language file does not break the tests. `run` clears the player's received messages before
 * each command, so every assertion sees only that command's output.
 */
package ru.TelneNia.rP_Sensor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.Host;
import org.junit.jupiter.api.Test;

import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

class CommandTest extends SensorTestBase {

    /** The text at path in lang with {key} value pairs filled in, colour codes stripped. */
    String tx(String lang, String path, String... kv) {
        // `kv` alternates key and value, so ("id", "S-1", "label", "x") becomes {id=S-1, label=x}.
        // An odd count throws at `kv[i + 1]`.
        Map<String, String> ph = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            ph.put(kv[i], kv[i + 1]);
        }
        // The colour codes are translated and then stripped, so the expected text is plain and can
        // be compared with the plain text the tests read back.
        return ChatColor.stripColor(TextUtil.color(plugin.getTextConfig().get(lang, path, ph)));
    }

    String en(String path, String... kv) {
        return tx("en", path, kv);
    }

    /** A chat reply: the prefix and the chat.key text. */
    String reply(String lang, String key, String... kv) {
        // The trailing newline matches how `run` output ends each received message, so a
        // single-message reply compares exactly.
        return tx(lang, "prefix") + tx(lang, "chat." + key, kv) + "\n";
    }

    /** Runs the command line as the player and returns only what it got for it. */
    static String run(Player player, String line) {
        // Clearing first keeps earlier chat, such as placement notices, out of the returned text.
        player.getReceivedMessages().clear();
        Host.command(player, line);
        return messages(player);
    }

    static ItemStack held(Player player) {
        // Sensor items are obsidian here, so this returns the stack in the first slot that holds
        // one.
        return player.getInventory().getItem(player.getInventory().first(Material.OBSIDIAN));
    }

    Inventory screen(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void sensorUsageHelpAndConsoleGetsPlayersOnly() {
        String usage = run(alice, "sensor");
        for (int i = 1; i <= 5; i++) {
            assertTrue(usage.contains(en("commands.sensor-usage-" + i) + "\n"), usage);
        }
        String help = run(alice, "sensor help");
        assertTrue(help.startsWith(en("prefix") + en("commands.sensor-help-header") + "\n"), help);
        for (String line : plugin.getTextConfig().cmdList("en", "sensor-help-lines")) {
            assertTrue(help.contains(ChatColor.stripColor(TextUtil.color(line))), line);
        }
        // The console gets exactly one message, the players-only text with no prefix.
        List<String> console = Bukkit.getConsoleSender().getReceivedMessages();
        console.clear();
        Host.command(Bukkit.getConsoleSender(), "sensor help");
        assertEquals(List.of(en("commands.players-only")), console);
    }

    @Test
    void sensorLibShowsEveryType() {
        Host.command(alice, "sensor lib");
        assertEquals(en("gui.lib-title"), title(alice));
        SensorType[] types = SensorType.values();
        // Library slot i holds the material of the i-th type in enum order.
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i].getMaterial(), screen(alice).getItem(i).getType(), types[i].name());
        }
    }

    @Test
    void sensorsListsOwnSensorsAndAClickOpensManage() {
        Host.command(alice, "sensors");
        // With no sensors yet, no screen is open after the command and the click.
        Host.click(alice, 4, ClickType.LEFT);
        assertNull(alice.getOpenInventory());
        place(alice, SensorType.SEISMIC, 2, 64, 2);
        Player bob = Host.join("Bob", at(5.5, 64, 0.5));
        place(bob, SensorType.SOUND, 6, 64, 0);
        Host.command(alice, "sensors");
        assertEquals(en("gui.main-title"), title(alice));
        // Only Alice's own sensor is listed: Bob's sound sensor does not appear in slot 1.
        assertEquals(Material.OBSIDIAN, screen(alice).getItem(0).getType());
        assertNull(screen(alice).getItem(1));
        Host.click(alice, 0, ClickType.LEFT);
        assertEquals(en("gui.manage-title", "id", "S-1"), title(alice));
    }

    @Test
    void sensorLabelUpTo32CharactersOnOwnSensorsOnly() {
        PlacedSensor own = place(alice, SensorType.SEISMIC, 2, 64, 2);
        Player bob = Host.join("Bob", at(5.5, 64, 0.5));
        PlacedSensor foreign = place(bob, SensorType.SEISMIC, 6, 64, 0);
        // 16 + 1 + 15 gives exactly 32 characters, which is accepted; appending "c" makes 33,
        // which is rejected and leaves the label as it was.
        String label = "a".repeat(16) + " " + "b".repeat(15);
        assertEquals(reply("en", "label-set", "id", "S-1", "label", label), run(alice, "sensor label S-1 " + label));
        assertEquals(label, own.getLabel());
        assertEquals(reply("en", "label-too-long"), run(alice, "sensor label S-1 " + label + "c"));
        assertEquals(label, own.getLabel());
        // S-2 belongs to Bob, yet the reply is the same unknown-id as for the nonexistent S-9.
        assertEquals(reply("en", "unknown-id", "id", "S-2"), run(alice, "sensor label S-2 mine"));
        assertNull(foreign.getLabel());
        assertEquals(reply("en", "unknown-id", "id", "S-9"), run(alice, "sensor label S-9 x"));
        // A missing label argument gets the usage line without the prefix.
        assertEquals(en("commands.label-usage") + "\n", run(alice, "sensor label S-1"));
    }

    @Test
    void rpsensorReloadRereadsFilesAndGiveHandsOutItemsInTheReceiversLanguage() throws Exception {
        Player olga = Host.join("Olga", "en_us", true, at(3.5, 64, 3.5));
        Player ivan = Host.join("Ivan", "ru_ru", false, at(4.5, 64, 4.5));
        Path text = dataFile("text_config.yml").toPath();
        // The files on disk are edited first, and the changes take effect only after the reload on
        // the next line.
        Files.writeString(text, Files.readString(text).replace("\"Sensor library\"", "\"Sensor shelf\""));
        Path config = dataFile("config.yml").toPath();
        // With the limit lowered from 100 to 5, the six-character "abcdef" is rejected and the
        // reply shows max 5.
        Files.writeString(config, Files.readString(config).replace("max-length: 100", "max-length: 5"));
        assertEquals(reply("en", "reloaded"), run(olga, "rpsensor reload"));
        Host.command(alice, "sensor lib");
        assertEquals("Sensor shelf", title(alice));
        place(alice, SensorType.TEXT, 2, 64, 2);
        assertEquals(reply("en", "text-too-long", "max", "5"), run(alice, "sensor text S-1 abcdef"));

        String given = run(olga, "rpsensor give Ivan seismic 3");
        // The reply names the type in the sender's English, while the item itself is built for the
        // receiver in "ru". The lowercase "seismic" is accepted.
        assertEquals(reply("en", "given", "player", "Ivan", "amount", "3", "type", en("types.SEISMIC.name")), given);
        assertTrue(held(ivan).isSimilar(plugin.getSensorItems().createItem(SensorType.SEISMIC, "ru")));
        assertEquals(3, held(ivan).getAmount());
        Host.command(olga, "rpsensor give Alice SEISMIC");
        assertTrue(held(alice).isSimilar(plugin.getSensorItems().createItem(SensorType.SEISMIC, "en")));
        assertEquals(reply("en", "player-not-found", "player", "Nobody"), run(olga, "rpsensor give Nobody SEISMIC"));
        assertEquals(reply("en", "unknown-type", "type", "FOO"), run(olga, "rpsensor give Ivan FOO"));

        // Alice's give prints nothing and adds nothing, so her stack stays at the single item from
        // the earlier give that had no amount.
        assertEquals("", run(alice, "rpsensor give Alice SEISMIC 5"));
        assertEquals(1, held(alice).getAmount());
    }

    @Test
    void antigriefWhitelistForTheOwnerSavedAndTabCompleted() throws Exception {
        place(alice, SensorType.ANTIGRIEF, 2, 64, 2);
        place(alice, SensorType.ALARM, 4, 64, 4);
        Player bob = Host.join("Bob", at(6.5, 64, 0.5));
        place(bob, SensorType.ANTIGRIEF, 6, 64, 0);
        String bobId = bob.getUniqueId().toString();
        // The whitelist is saved in the owner's players/<uuid>.json file, and the file is read
        // back to confirm each change.
        Path saved = dataFile("players/" + alice.getUniqueId() + ".json").toPath();

        // The name "bob" is resolved to the player Bob.
        assertEquals(reply("en", "antigrief-added", "player", "Bob", "id", "S-1"), run(alice, "antigrief S-1 add bob"));
        assertTrue(Files.readString(saved).contains(bobId));
        assertEquals(reply("en", "antigrief-list", "id", "S-1", "players", "Bob"), run(alice, "antigrief S-1 list"));
        assertEquals(reply("en", "player-not-found", "player", "Nobody", "id", "S-1"), run(alice, "antigrief S-1 add Nobody"));
        // S-2 is Alice's alarm, S-3 is Bob's antigrief and S-9 does not exist, and all three get
        // unknown-id.
        for (String id : List.of("S-2", "S-3", "S-9")) {
            assertEquals(reply("en", "unknown-id", "id", id), run(alice, "antigrief " + id + " list"));
        }
        // A missing player name or an unknown action such as "kick" gets the usage line.
        assertEquals(en("commands.antigrief-usage") + "\n", run(alice, "antigrief S-1 add"));
        assertEquals(en("commands.antigrief-usage") + "\n", run(alice, "antigrief S-1 kick Bob"));

        TabCompleter tab = plugin.getCommand("antigrief").getTabCompleter();
        org.bukkit.command.Command cmd = plugin.getCommand("antigrief");
        // The first argument offers only Alice's own antigrief id, the second argument offers the
        // three actions, and the third argument is filtered by the prefix "b" down to whitelisted
        // Bob.
        assertEquals(List.of("S-1"), tab.onTabComplete(alice, cmd, "antigrief", new String[] {""}));
        assertEquals(List.of("add", "remove", "list"), tab.onTabComplete(alice, cmd, "antigrief", new String[] {"S-1", ""}));
        assertEquals(List.of("Bob"), tab.onTabComplete(alice, cmd, "antigrief", new String[] {"S-1", "remove", "b"}));

        // An offline whitelisted player is listed and removed by UUID.
        Host.quit(bob);
        // Once Bob is offline, the list shows his UUID string instead of his name, and removal by
        // that UUID works.
        assertEquals(reply("en", "antigrief-list", "id", "S-1", "players", bobId), run(alice, "antigrief S-1 list"));
        assertEquals(reply("en", "antigrief-removed", "player", bobId, "id", "S-1"), run(alice, "antigrief S-1 remove " + bobId));
        assertTrue(!Files.readString(saved).contains(bobId));
        // Removing Bob a second time reports that he is not listed.
        assertEquals(reply("en", "antigrief-not-listed", "player", "Bob", "id", "S-1"), run(alice, "antigrief S-1 remove Bob"));
        assertEquals(reply("en", "antigrief-list-empty", "id", "S-1"), run(alice, "antigrief S-1 list"));
    }

    @Test
    void alarmWithAWrongIdGetsUnknownId() {
        place(alice, SensorType.ANTIGRIEF, 2, 64, 2);
        Player bob = Host.join("Bob", at(6.5, 64, 0.5));
        PlacedSensor bobs = place(bob, SensorType.ALARM, 6, 64, 0);
        // S-1 is Alice's antigrief sensor, S-2 is Bob's alarm and S-9 does not exist; none of them
        // are accepted, and Bob's alarm is never triggered.
        for (String id : List.of("S-1", "S-2", "S-9")) {
            assertEquals(reply("en", "unknown-id", "id", id), run(alice, "alarm " + id));
        }
        assertEquals(0, bobs.getActivationCount());
    }

    @Test
    void russianLocaleGetsRussianTextOthersEnglish() {
        Player ivan = Host.join("Ivan", "ru_ru", false, at(4.5, 64, 4.5));
        // The ru_ru player gets the Russian reply, which must differ from the English one, while
        // Alice gets English.
        String ru = run(ivan, "sensor label S-9 x");
        assertEquals(reply("ru", "unknown-id", "id", "S-9"), ru);
        assertNotEquals(reply("en", "unknown-id", "id", "S-9"), ru);
        assertEquals(reply("en", "unknown-id", "id", "S-9"), run(alice, "sensor label S-9 x"));
        Host.command(ivan, "sensors");
        assertEquals(tx("ru", "gui.main-title"), title(ivan));
    }
}

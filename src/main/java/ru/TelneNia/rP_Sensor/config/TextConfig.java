/*
 * Loads text_config.yml from the plugin's data folder and resolves text keys, each prefixed by a
 * language code, either "ru" or "en". Every lookup passes through get or getList. These try the
 * requested language first, then English, and a missing string finally resolves to the key path
 * itself. A missing list resolves to an empty list. The topic helpers (chat, gui, logs, commands,
 * types, shapes, skins) only prepend their section name before delegating. reload() must run
 * before any lookup, because the loaded configuration is null until then. A player's language
 * comes from their client locale; any other sender gets English.
 */
package ru.TelneNia.rP_Sensor.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.DoorCameraSkin;
import ru.TelneNia.rP_Sensor.model.MilkTrapSkin;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.model.ZoneShape;

/**
 * Holds all user-facing text from {@code text_config.yml}, keyed by language
 * ({@code ru}/{@code en}). Players get text by their client locale; other
 * command senders get English. Missing entries fall back to English, then to
 * the key path itself.
 */
public class TextConfig {

    private final RP_Sensor plugin;
    /**
     * Replaced as a whole on each reload; null before the first one.
     */
    private FileConfiguration config;

    public TextConfig(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        File file = new File(plugin.getDataFolder(), "text_config.yml");
        if (!file.exists()) {
            // Copies the bundled file only when none exists; passing false means an existing file
            // is never overwritten.
            plugin.saveResource("text_config.yml", false);
        }
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public String lang(Player player) {
        if (player == null) return "en";
        String locale = player.getLocale();
        // Any locale beginning with "ru", such as "ru_ru", maps to "ru"; all others, including a
        // null locale, map to "en".
        if (locale != null && locale.toLowerCase(Locale.ROOT).startsWith("ru")) return "ru";
        return "en";
    }

    public String lang(CommandSender sender) {
        if (sender instanceof Player player) return lang(player);
        return "en";
    }

    // --- raw getters ---------------------------------------------------

    public String get(String lang, String path) {
        // get("ru", "chat.x") tries "ru.chat.x", then "en.chat.x", and finally returns "chat.x"
        // itself.
        String value = config.getString(lang + "." + path);
        if (value == null && !"en".equals(lang)) value = config.getString("en." + path);
        return value != null ? value : path;
    }

    public String get(Player player, String path) {
        return get(lang(player), path);
    }

    public String get(Player player, String path, Map<String, String> placeholders) {
        String msg = get(player, path);
        // Each literal {key} token is replaced in map order, every occurrence at once. A null map
        // leaves the text untouched.
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                msg = msg.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return msg;
    }

    public String get(String lang, String path, Map<String, String> placeholders) {
        String msg = get(lang, path);
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                msg = msg.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return msg;
    }

    public List<String> getList(String lang, String path) {
        List<String> list = config.getStringList(lang + "." + path);
        // An empty list counts as missing, so an explicitly empty Russian list still falls back to
        // the English one.
        if (list.isEmpty() && !"en".equals(lang)) list = config.getStringList("en." + path);
        // Returns a fresh ArrayList so callers can modify the result without touching the loaded
        // configuration.
        return new ArrayList<>(list);
    }

    public List<String> getList(Player player, String path) {
        return getList(lang(player), path);
    }

    public String prefix(Player player) {
        return get(player, "prefix");
    }

    // --- messages ------------------------------------------------------

    public String chat(Player player, String key) {
        return get(player, "chat." + key);
    }

    public String chat(Player player, String key, Map<String, String> placeholders) {
        return get(player, "chat." + key, placeholders);
    }

    public String chat(String lang, String key) {
        return get(lang, "chat." + key);
    }

    public String chat(String lang, String key, Map<String, String> placeholders) {
        return get(lang, "chat." + key, placeholders);
    }

    // --- sensor type names & descriptions ------------------------------

    public String typeName(Player player, SensorType type) {
        // The enum constant name forms the key, for example types.SOUND.name for SOUND.
        return get(player, "types." + type.name() + ".name");
    }

    public String typeName(String lang, SensorType type) {
        return get(lang, "types." + type.name() + ".name");
    }

    public List<String> typeDesc(Player player, SensorType type) {
        return getList(player, "types." + type.name() + ".desc");
    }

    public List<String> typeDesc(String lang, SensorType type) {
        return getList(lang, "types." + type.name() + ".desc");
    }

    // --- GUI -----------------------------------------------------------

    public String gui(Player player, String key) {
        return get(player, "gui." + key);
    }

    public String gui(Player player, String key, Map<String, String> placeholders) {
        return get(player, "gui." + key, placeholders);
    }

    public String shape(Player player, ZoneShape shape) {
        return get(player, "shapes." + shape.name());
    }

    public List<String> guiList(Player player, String key) {
        return getList(player, "gui." + key);
    }

    public List<String> guiList(String lang, String key) {
        return getList(lang, "gui." + key);
    }

    // --- camera skins --------------------------------------------------

    public String doorSkin(Player player, DoorCameraSkin skin) {
        return get(player, "skins.door." + skin.name());
    }

    /** Milk Trap block name. */
    public String milkSkin(Player player, MilkTrapSkin skin) {
        // Unlike doorSkin, this lookup has a readable fallback when no text exists.
        String path = "skins.milk." + skin.name();
        String value = get(lang(player), path);
        // If the locale has no entry, derive a readable name from the material.
        if (value.equals(path)) return prettifyMaterial(skin.getMaterial().name());
        return value;
    }

    // --- logs ----------------------------------------------------------

    public String log(Player player, String key) {
        // Resolves the player's language first, then delegates to the language-code overload.
        return log(lang(player), key);
    }

    public String log(String lang, String key) {
        return get(lang, "logs." + key);
    }

    public String log(String lang, String key, Map<String, String> placeholders) {
        return get(lang, "logs." + key, placeholders);
    }

    // --- commands ------------------------------------------------------

    public String cmd(Player player, String key) {
        return get(player, "commands." + key);
    }

    public String cmd(Player player, String key, Map<String, String> placeholders) {
        return get(player, "commands." + key, placeholders);
    }

    public String cmd(String lang, String key) {
        return get(lang, "commands." + key);
    }

    public String cmd(String lang, String key, Map<String, String> placeholders) {
        return get(lang, "commands." + key, placeholders);
    }

    public List<String> cmdList(Player player, String key) {
        return getList(player, "commands." + key);
    }

    public List<String> cmdList(String lang, String key) {
        return getList(lang, "commands." + key);
    }

    private static String prettifyMaterial(String materialName) {
        // Turns "WHITE_STAINED_GLASS" into "White Stained Glass". Empty pieces from doubled or
        // edge underscores are skipped, so no extra spaces appear.
        String[] parts = materialName.toLowerCase(Locale.ROOT).split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0)));
            // A one-letter part contributes only its upper-cased first character.
            if (part.length() > 1) sb.append(part.substring(1));
        }
        return sb.toString();
    }
}

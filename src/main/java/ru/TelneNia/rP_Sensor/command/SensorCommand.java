/*
 * Implements /sensor for players, dispatching the first argument to help, the library GUI,
 * labelling, a remote optical capture, or setting the broadcast text of a text sensor. The label,
 * snap and text handlers share one pattern: check argument count, look up the sensor by id, reply
 * unknown-id unless the sender owns it, check the type where needed, change the sensor, save
 * storage at once and report through a placeholder message. Tab completion offers the subcommand
 * names, then the sender's own sensor ids filtered by the type the chosen subcommand needs.
 */
package ru.TelneNia.rP_Sensor.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.PlacedSensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

/**
 * /sensor — справка по датчикам, библиотека, подписи, снимок, текст.
 */
public class SensorCommand implements CommandExecutor, TabCompleter {

    private final RP_Sensor plugin;

    public SensorCommand(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getTextConfig().cmd("en", "players-only"));
            return true;
        }
        if (!player.hasPermission("rpsensor.use")) {
            return true;
        }

        if (args.length == 0) {
            sendUsage(player);
            return true;
        }

        // The subcommand is matched ignoring case; anything unrecognised shows the usage lines
        // instead of an error.
        switch (args[0].toLowerCase()) {
            case "help" -> sendHelp(player);
            case "lib" -> plugin.getSensorsGui().openLib(player);
            case "label" -> handleLabel(player, args);
            case "snap" -> handleSnap(player, args);
            case "text" -> handleText(player, args);
            default -> sendUsage(player);
        }
        return true;
    }

    private void sendUsage(Player player) {
        // Usage text is stored as five separate keys, sensor-usage-1 through sensor-usage-5, sent
        // in order.
        for (int i = 1; i <= 5; i++) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "sensor-usage-" + i)));
        }
    }

    private void sendHelp(Player player) {
        String prefix = plugin.getConfigManager().getPrefix(player);
        player.sendMessage(TextUtil.color(prefix + plugin.getTextConfig().cmd(player, "sensor-help-header")));
        for (String line : plugin.getTextConfig().cmdList(player, "sensor-help-lines")) {
            player.sendMessage(TextUtil.color(line));
        }
    }

    private void handleSnap(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "snap-usage")));
            return;
        }
        PlacedSensor sensor = plugin.getSensorManager().getById(args[1]);
        // Ownership is checked before type, so another player's sensor gets unknown-id rather than
        // a wrong-type message.
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())) {
            Map<String, String> ph = new HashMap<>();
            ph.put("id", args[1]);
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "unknown-id", ph));
            return;
        }
        if (sensor.getType() != SensorType.OPTICAL) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "snap-wrong-type")));
            return;
        }
        // The returned count is shown to the player as the count placeholder, and storage is saved
        // right after the capture rather than waiting for the periodic save.
        int count = plugin.getOpticalCapture().capture(sensor, false, true);
        plugin.getDataStorage().save();

        Map<String, String> ph = new HashMap<>();
        ph.put("id", sensor.getId());
        ph.put("count", String.valueOf(count));
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "optical-remote", ph));
    }

    private void handleLabel(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "label-usage")));
            return;
        }
        String id = args[1];
        PlacedSensor sensor = plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())) {
            Map<String, String> ph = new HashMap<>();
            ph.put("id", id);
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "unknown-id", ph));
            return;
        }
        // Everything after the id is joined with single spaces, e.g. "/sensor label ab12 Front
        // door" gives "Front door", 10 characters; more than 32 characters is rejected before the
        // label changes.
        String labelText = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        if (labelText.length() > 32) {
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "label-too-long"));
            return;
        }
        sensor.setLabel(labelText);
        plugin.getDataStorage().save();
        Map<String, String> ph = new HashMap<>();
        ph.put("id", id);
        ph.put("label", labelText);
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "label-set", ph));
    }

    private void handleText(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "text-usage")));
            return;
        }
        String id = args[1];
        PlacedSensor sensor = plugin.getSensorManager().getById(id);
        if (sensor == null || !sensor.getOwner().equals(player.getUniqueId())) {
            Map<String, String> ph = new HashMap<>();
            ph.put("id", id);
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "unknown-id", ph));
            return;
        }

        if (sensor.getType() != SensorType.TEXT) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "text-wrong-type")));
            return;
        }

        // Trimmed after joining, so leading and trailing spaces do not count toward the length
        // limit.
        String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length)).trim();
        int max = plugin.getConfigManager().getTextMaxLength();
        Map<String, String> ph = new HashMap<>();
        ph.put("id", id);
        // max is placed in the placeholders for every reply, including the cleared and set
        // messages.
        ph.put("max", String.valueOf(max));

        // The clear words are checked before the length limit, so clearing works whatever max is
        // set to; clearing stores null rather than an empty string.
        if (text.equalsIgnoreCase("очистить") || text.equalsIgnoreCase("clear")) {
            sensor.setBroadcastText(null);
            plugin.getDataStorage().save();
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "text-cleared", ph));
            return;
        }

        // For example, with a max of 100, a 101-character text is rejected and the old text stays
        // unchanged.
        if (text.length() > max) {
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "text-too-long", ph));
            return;
        }

        sensor.setBroadcastText(text);
        plugin.getDataStorage().save();
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "text-set", ph));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) {
            return List.of();
        }
        if (args.length == 1) {
            return filter(List.of("help", "lib", "label", "snap", "text"), args[0]);
        }
        // Second-argument suggestions depend on the subcommand: snap lists only OPTICAL sensors,
        // text only TEXT sensors, and label every sensor the sender owns.
        if (args.length == 2 && (args[0].equalsIgnoreCase("label") || args[0].equalsIgnoreCase("snap") || args[0].equalsIgnoreCase("text"))) {
            return filter(plugin.getSensorManager().getByOwner(player.getUniqueId()).stream()
                    .filter(s -> args[0].equalsIgnoreCase("snap") ? s.getType() == SensorType.OPTICAL
                            : args[0].equalsIgnoreCase("text") ? s.getType() == SensorType.TEXT : true)
                    .map(PlacedSensor::getId)
                    .collect(Collectors.toList()), args[1]);
        }
        return List.of();
    }

    /**
     * Prefix match ignoring case that keeps each option's own spelling; an empty input matches and
     * returns every option.
     */
    private List<String> filter(List<String> options, String input) {
        String lower = input.toLowerCase();
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(lower)) {
                result.add(option);
            }
        }
        return result;
    }
}

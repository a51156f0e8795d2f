package ru.TelneNia.rP_Sensor.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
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
 * /antigrief &lt;id&gt; add|remove|list [игрок] — белый список датчика антигриф.
 */
public class AntigriefCommand implements CommandExecutor, TabCompleter {

    private final RP_Sensor plugin;

    public AntigriefCommand(RP_Sensor plugin) {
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
        boolean list = args.length >= 2 && args[1].equalsIgnoreCase("list");
        if (args.length < 2 || (!list && args.length < 3)) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "antigrief-usage")));
            return true;
        }

        PlacedSensor sensor = plugin.getSensorManager().getById(args[0]);
        Map<String, String> ph = new HashMap<>();
        ph.put("id", args[0]);
        // As with /alarm, a missing, foreign or other-type id gets the same unknown-id reply.
        if (sensor == null || sensor.getType() != SensorType.ANTIGRIEF || !sensor.getOwner().equals(player.getUniqueId())) {
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "unknown-id", ph));
            return true;
        }

        if (list) {
            List<String> names = new ArrayList<>();
            for (UUID uuid : sensor.getWhitelist()) {
                Player online = Bukkit.getPlayer(uuid);
                names.add(online != null ? online.getName() : uuid.toString());
            }
            ph.put("players", String.join(", ", names));
            String key = names.isEmpty() ? "antigrief-list-empty" : "antigrief-list";
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, key, ph));
            return true;
        }

        ph.put("player", args[2]);
        String key;
        switch (args[1].toLowerCase(Locale.ROOT)) {
            case "add" -> {
                Player target = Bukkit.getPlayerExact(args[2]);
                if (target == null) {
                    key = "player-not-found";
                } else {
                    sensor.getWhitelist().add(target.getUniqueId());
                    plugin.getDataStorage().save();
                    ph.put("player", target.getName());
                    key = "antigrief-added";
                }
            }
            case "remove" -> {
                UUID uuid = findListed(sensor, args[2]);
                if (uuid == null) {
                    key = "antigrief-not-listed";
                } else {
                    sensor.getWhitelist().remove(uuid);
                    plugin.getDataStorage().save();
                    key = "antigrief-removed";
                }
            }
            default -> {
                player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "antigrief-usage")));
                return true;
            }
        }
        TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, key, ph));
        return true;
    }

    /** Listed players are matched by online name, or by UUID text for players who are offline. */
    private UUID findListed(PlacedSensor sensor, String nameOrUuid) {
        for (UUID uuid : sensor.getWhitelist()) {
            Player online = Bukkit.getPlayer(uuid);
            if (uuid.toString().equalsIgnoreCase(nameOrUuid)
                    || (online != null && online.getName().equalsIgnoreCase(nameOrUuid))) {
                return uuid;
            }
        }
        return null;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!(sender instanceof Player player)) {
            return List.of();
        }
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            for (PlacedSensor sensor : plugin.getSensorManager().getByOwner(player.getUniqueId())) {
                if (sensor.getType() == SensorType.ANTIGRIEF) {
                    options.add(sensor.getId());
                }
            }
        } else if (args.length == 2) {
            options.addAll(List.of("add", "remove", "list"));
        } else if (args.length == 3 && !args[1].equalsIgnoreCase("list")) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                options.add(online.getName());
            }
        }
        String lower = args[args.length - 1].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(lower));
        return options;
    }
}

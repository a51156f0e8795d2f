/*
 * Handles /alarm for players: after the permission check it looks up the sensor by id, requires it
 * to be an ALARM sensor owned by the sender, and then activates it through SensorManager with the
 * flag true. Tab completion lists only the sender's own alarm ids that start with the typed text,
 * ignoring case.
 */
package ru.TelneNia.rP_Sensor.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
 * /alarm &lt;id&gt; — активировать тревогу своего датчика.
 */
public class AlarmCommand implements CommandExecutor, TabCompleter {

    private final RP_Sensor plugin;

    public AlarmCommand(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            // A non-player sender has no player to pick a language from, so the English text is
            // requested explicitly.
            sender.sendMessage(plugin.getTextConfig().cmd("en", "players-only"));
            return true;
        }
        // Without the permission the command returns quietly, sending no message.
        if (!player.hasPermission("rpsensor.use")) {
            return true;
        }
        if (args.length < 1) {
            player.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(player, "alarm-usage")));
            return true;
        }

        PlacedSensor sensor = plugin.getSensorManager().getById(args[0]);
        // A missing id, a non-alarm sensor and another player's sensor all get the same unknown-id
        // reply, so the answer does not show whether the id exists for someone else.
        if (sensor == null || sensor.getType() != SensorType.ALARM || !sensor.getOwner().equals(player.getUniqueId())) {
            Map<String, String> ph = new HashMap<>();
            ph.put("id", args[0]);
            TextUtil.send(player, plugin.getConfigManager().getPrefix(player), plugin.getConfigManager().message(player, "unknown-id", ph));
            return true;
        }

        plugin.getSensorManager().activateAlarm(sensor, true);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; for example, typed "AB" becomes "ab" and matches
        // an owned alarm with id "ab12" but not "xab".
        if (sender instanceof Player player && args.length == 1) {
            String lower = args[0].toLowerCase(Locale.ROOT);
            List<String> result = new ArrayList<>();
            for (PlacedSensor sensor : plugin.getSensorManager().getByOwner(player.getUniqueId())) {
                if (sensor.getType() == SensorType.ALARM
                        && sensor.getId().toLowerCase(Locale.ROOT).startsWith(lower)) {
                    result.add(sensor.getId());
                }
            }
            return result;
        }
        // For console senders or later arguments no suggestions are offered.
        return List.of();
    }
}

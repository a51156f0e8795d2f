package ru.TelneNia.rP_Sensor.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.TelneNia.rP_Sensor.RP_Sensor;

/**
 * /sensors — список датчиков игрока.
 */
public class SensorsCommand implements CommandExecutor {

    private final RP_Sensor plugin;

    public SensorsCommand(RP_Sensor plugin) {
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
        plugin.getSensorsGui().openMain(player);
        return true;
    }
}

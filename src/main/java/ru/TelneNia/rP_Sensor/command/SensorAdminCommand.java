package ru.TelneNia.rP_Sensor.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ru.TelneNia.rP_Sensor.RP_Sensor;
import ru.TelneNia.rP_Sensor.model.SensorType;
import ru.TelneNia.rP_Sensor.util.TextUtil;

/**
 * /rpsensor reload | give &lt;игрок&gt; &lt;тип&gt; [кол-во] — администрирование.
 */
public class SensorAdminCommand implements CommandExecutor, TabCompleter {

    private final RP_Sensor plugin;

    public SensorAdminCommand(RP_Sensor plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("rpsensor.admin")) {
            return true;
        }
        // The console gets English, players their own language.
        String lang = plugin.getTextConfig().lang(sender);
        String prefix = TextUtil.color(plugin.getTextConfig().get(lang, "prefix"));
        if (args.length >= 1 && args[0].equalsIgnoreCase("reload")) {
            plugin.getConfigManager().reload();
            sender.sendMessage(prefix + TextUtil.color(plugin.getTextConfig().chat(lang, "reloaded")));
            return true;
        }
        if (args.length < 3 || !args[0].equalsIgnoreCase("give")) {
            sender.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(lang, "admin-usage")));
            return true;
        }

        Map<String, String> ph = new HashMap<>();
        ph.put("player", args[1]);
        ph.put("type", args[2]);
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(prefix + TextUtil.color(plugin.getTextConfig().chat(lang, "player-not-found", ph)));
            return true;
        }
        SensorType type;
        try {
            type = SensorType.valueOf(args[2].toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            sender.sendMessage(prefix + TextUtil.color(plugin.getTextConfig().chat(lang, "unknown-type", ph)));
            return true;
        }
        int amount;
        try {
            amount = args.length >= 4 ? Math.max(1, Math.min(64, Integer.parseInt(args[3]))) : 1;
        } catch (NumberFormatException ex) {
            sender.sendMessage(TextUtil.color(plugin.getTextConfig().cmd(lang, "admin-usage")));
            return true;
        }
        ItemStack item = plugin.getSensorItems().get(type, target);
        item.setAmount(amount);
        // What does not fit drops at the player's feet.
        for (ItemStack rest : target.getInventory().addItem(item).values()) {
            target.getWorld().dropItemNaturally(target.getLocation(), rest);
        }
        ph.put("player", target.getName());
        // The reply names the type in the sender's language (the console's is English).
        ph.put("type", plugin.getSensorItems().coloredName(type, sender instanceof Player p ? p : null));
        ph.put("amount", String.valueOf(amount));
        sender.sendMessage(prefix + TextUtil.color(plugin.getTextConfig().chat(lang, "given", ph)));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("rpsensor.admin")) {
            return List.of();
        }
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(List.of("reload", "give"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                options.add(online.getName());
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            for (SensorType type : SensorType.values()) {
                options.add(type.name());
            }
        }
        String lower = args[args.length - 1].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(lower));
        return options;
    }
}

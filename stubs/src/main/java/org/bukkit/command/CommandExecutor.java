// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.command;

public interface CommandExecutor {
    /** Returns false to have the command's usage sent to the sender. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

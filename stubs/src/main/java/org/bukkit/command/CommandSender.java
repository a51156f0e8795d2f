// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.command;

/** Someone who can run commands and be sent messages: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String... messages);

    String getName();

    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);
}

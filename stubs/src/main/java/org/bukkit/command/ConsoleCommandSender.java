// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.standin.ServerState;

/** The server console: always op; its messages go to the server log and are kept for reading back. */
public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        messages.add(message);
        Bukkit.getLogger().info(ChatColor.stripColor(message));
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of the server console");
    }

    @Override
    public boolean hasPermission(String name) {
        return ServerState.hasPermission(true, name);
    }

    /** Stand-in: every message sent to the console, in order. */
    public List<String> getReceivedMessages() {
        return messages;
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;

/** A team on a scoreboard: colour, options and entries (player names). */
public class Team {
    public enum Option {
        NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, COLLISION_RULE
    }

    public enum OptionStatus {
        ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM
    }

    private final Scoreboard scoreboard;
    private final String name;
    private ChatColor color = ChatColor.RESET;
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private final Set<String> entries = new LinkedHashSet<>();

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void setColor(ChatColor color) {
        if (color == null) throw new IllegalArgumentException("Color cannot be null");
        this.color = color;
    }

    public synchronized void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    /** Adds the entry, taking it off any other team of the scoreboard. */
    public void addEntry(String entry) {
        Team other = scoreboard.getEntryTeam(entry);
        if (other != null && other != this) other.removeEntry(entry);
        synchronized (this) {
            entries.add(entry);
        }
    }

    public synchronized boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public synchronized boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}

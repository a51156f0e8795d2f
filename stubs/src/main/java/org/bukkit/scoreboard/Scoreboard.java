// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

/** A set of named teams; an entry (a player name) is on at most one team. */
public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public synchronized Team getTeam(String name) {
        return teams.get(name);
    }

    public synchronized Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    /** The team the entry is on, or null. */
    public synchronized Team getEntryTeam(String entry) {
        for (Team t : teams.values()) {
            if (t.hasEntry(entry)) return t;
        }
        return null;
    }
}

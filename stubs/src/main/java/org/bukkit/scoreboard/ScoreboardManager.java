// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.scoreboard;

/** Gives the server's main scoreboard. */
public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }
}

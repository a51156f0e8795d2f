// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A player joined; the join message (null for none) is then sent to everyone online. */
public class PlayerJoinEvent extends PlayerEvent {
    private String joinMessage;

    public PlayerJoinEvent(Player playerJoined, String joinMessage) {
        super(playerJoined);
        this.joinMessage = joinMessage;
    }

    public String getJoinMessage() {
        return joinMessage;
    }
}

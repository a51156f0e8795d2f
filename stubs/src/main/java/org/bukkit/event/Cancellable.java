// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}

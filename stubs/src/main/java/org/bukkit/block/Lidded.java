// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block;

/** A container whose lid can be opened and closed. */
public interface Lidded {
    void open();

    void close();

    boolean isOpen();
}

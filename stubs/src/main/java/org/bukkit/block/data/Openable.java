// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.block.data;

public interface Openable {
    boolean isOpen();

    void setOpen(boolean open);
}

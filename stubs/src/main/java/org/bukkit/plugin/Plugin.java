// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();

    boolean isEnabled();

    Logger getLogger();
}

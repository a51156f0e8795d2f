// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * A section of a configuration: values and sub-sections under dotted paths ("a.b.c"). Getters without a default
 * fall back to the root's defaults; getters with an explicit default return that default when the path is absent.
 */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path);

    long getLong(String path, long def);

    double getDouble(String path);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<?> getList(String path, List<?> def);

    List<String> getStringList(String path);
}

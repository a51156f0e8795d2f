// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.standin.ServerState;

/**
 * A player. Besides the Bukkit members it records what the player was shown: every message (colour codes
 * kept) and the number of particle spawns.
 */
public class Player extends HumanEntity implements CommandSender {
    private final String locale;
    private volatile boolean sneaking, sprinting;
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private int particles;
    private final Set<NamespacedKey> discovered = new HashSet<>();
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);

    public Player(String name, UUID uniqueId, String locale, Location location) {
        super(name, uniqueId, location);
        this.locale = locale;
    }

    @Override
    public void sendMessage(String message) {
        if (message != null) messages.add(message);
    }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    @Override
    public boolean isOp() {
        return ServerState.ops.contains(getUniqueId());
    }

    @Override
    public void setOp(boolean op) {
        if (op) ServerState.ops.add(getUniqueId());
        else ServerState.ops.remove(getUniqueId());
    }

    @Override
    public boolean hasPermission(String name) {
        return ServerState.hasPermission(isOp(), name);
    }

    /** The client language, e.g. "en_us" or "ru_ru". */
    public String getLocale() {
        return locale;
    }

    /** As on a server: true while a player with this UUID is online, also for the object of an earlier login. */
    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) != null;
    }

    @Override
    public boolean isValid() {
        return ServerState.online.contains(this) && super.isValid();
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        this.sneaking = sneak;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** 1.8 standing, 1.5 sneaking. */
    @Override
    public double getHeight() {
        return sneaking ? 1.5 : 1.8;
    }

    /** Shows particles to this player only; the data must be of the particle's data type. */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        if (data != null && !particle.getDataType().isInstance(data)) {
            throw new IllegalArgumentException("data should be " + particle.getDataType() + " got " + data.getClass());
        }
        if (data == null && particle.getDataType() != Void.class) {
            throw new IllegalArgumentException("missing required data " + particle.getDataType());
        }
        synchronized (this) {
            particles++;
        }
    }

    /** Discovers the registered recipes among the keys; returns how many were new. */
    public synchronized int discoverRecipes(Collection<NamespacedKey> recipes) {
        int added = 0;
        for (NamespacedKey key : recipes) {
            if (Bukkit.getRecipe(key) != null && discovered.add(key)) added++;
        }
        return added;
    }

    public synchronized boolean hasDiscoveredRecipe(NamespacedKey recipe) {
        return discovered.contains(recipe);
    }

    public synchronized int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    public synchronized void setStatistic(Statistic statistic, int newValue) {
        statistics.put(statistic, newValue);
    }

    /** Stand-in: every message sent to this player, in order (a live list; tests may clear it). */
    public List<String> getReceivedMessages() {
        return messages;
    }

    /** Stand-in: how many spawnParticle calls this player was shown. */
    public synchronized int getShownParticles() {
        return particles;
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.ServerState;

/**
 * A world: one Block object per position touched (all air until set), and the entities whose location is in it.
 * Worlds are equal only to themselves.
 */
public class World {
    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private record Pos(int x, int y, int z) {
    }

    private final String name;
    private final Environment environment;
    private final Map<Pos, Block> blocks = new ConcurrentHashMap<>();

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Pos(x, y, z), p -> new Block(this, x, y, z));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Player p : ServerState.online) {
            if (p.getWorld() == this) out.add(p);
        }
        return out;
    }

    /** Players first, then the other entities, in spawn order. */
    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>(getPlayers());
        for (Entity e : ServerState.entities) {
            if (e.getWorld() == this) out.add(e);
        }
        return out;
    }

    /** Entities (players included) whose position lies in the box of the given half-sizes around the location. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                out.add(e);
            }
        }
        return out;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Location at = location.clone();
        at.setWorld(this);
        Entity entity = switch (type) {
            case CREEPER -> new Creeper(at);
            case TNT -> new TNTPrimed(at);
            case TNT_MINECART -> new ExplosiveMinecart(at);
            default -> throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        };
        ServerState.entities.add(entity);
        return entity;
    }

    /** Drops a copy of the stack as an item entity at the location. */
    public Item dropItemNaturally(Location location, ItemStack item) {
        if (item == null || item.getType().isAir()) throw new IllegalArgumentException("Cannot drop air");
        Location at = location.clone();
        at.setWorld(this);
        Item entity = new Item(at, item.clone());
        ServerState.entities.add(entity);
        return entity;
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}

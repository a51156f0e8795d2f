// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Door;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.potion.PotionEffect;

/**
 * Drives the stand-in server for tests and the example: worlds, the plug-in, players, time and player actions.
 * Everything runs on the calling (main) thread, except the chat event, fired on another thread and waited for.
 * Each action fires the events a server fires, then does the vanilla result unless an event was cancelled;
 * the boolean results say whether the action went through.
 */
public final class Host {
    private Host() {
    }

    /** A fresh server: no worlds, players, plug-ins, tasks, recipes, teams; tick 0; this thread is the main thread. */
    public static void reset() {
        ServerState.reset();
    }

    public static World createWorld(String name) {
        return createWorld(name, World.Environment.NORMAL);
    }

    /** A flat world of air. */
    public static World createWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        if (ServerState.worlds.putIfAbsent(name, world) != null) throw new IllegalArgumentException("World " + name + " already exists");
        return world;
    }

    /** Loads the plug-in described by plugin.yml on the context class path, with data folder pluginsDir/name. */
    public static JavaPlugin loadPlugin(File pluginsDir) {
        return JavaPluginLoader.loadPlugin(pluginsDir);
    }

    public static void enable(JavaPlugin plugin) {
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    /** onDisable, then the plug-in's tasks are cancelled and its listeners dropped. */
    public static void disable(JavaPlugin plugin) {
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    /** Joins with locale en_us, keeping the name's operator status from earlier sessions (none at first). */
    public static Player join(String name, Location at) {
        return join(name, "en_us", null, at);
    }

    public static Player join(String name, String locale, boolean op, Location at) {
        return join(name, locale, Boolean.valueOf(op), at);
    }

    private static Player join(String name, String locale, Boolean op, Location at) {
        if (Bukkit.getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(name, id, locale, at);
        if (op != null) player.setOp(op);
        ServerState.online.add(player);
        PlayerJoinEvent event = call(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        broadcast(event.getJoinMessage());
        return player;
    }

    /** PlayerQuitEvent while still online, then the player's screen closes and they go offline. */
    public static void quit(Player player) {
        PlayerQuitEvent event = call(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        player.closeInventory();
        ServerState.online.remove(player);
        broadcast(event.getQuitMessage());
    }

    private static void broadcast(String message) {
        if (message == null) return;
        for (Player p : ServerState.online) p.sendMessage(message);
        ServerState.console.sendMessage(message);
    }

    /** Same as Bukkit.dispatchCommand: the line without "/". */
    public static boolean command(CommandSender sender, String line) {
        return Bukkit.dispatchCommand(sender, line);
    }

    /**
     * Like Player.chat: "/..." runs as a command; anything else fires AsyncPlayerChatEvent on another thread and,
     * unless cancelled, sends the formatted line to every recipient (and the console).
     */
    public static void chat(Player player, String message) {
        if (message.startsWith("/")) {
            command(player, message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(ServerState.online));
        Thread thread = new Thread(() -> Bukkit.getPluginManager().callEvent(event), "Async Chat Thread");
        thread.start();
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ex) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), player.getName(), event.getMessage());
        for (Player p : event.getRecipients()) p.sendMessage(line);
        ServerState.console.sendMessage(line);
    }

    /** Advances time tick by tick: runs the tasks due, then counts potion effects down (they end at 0). */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Bukkit.getScheduler().heartbeat();
            List<LivingEntity> living = new ArrayList<>(ServerState.online);
            for (Entity e : ServerState.entities) {
                if (e instanceof LivingEntity le) living.add(le);
            }
            for (LivingEntity entity : living) {
                for (PotionEffect effect : entity.getActivePotionEffects()) {
                    if (effect.getDuration() < 0) continue;
                    entity.removePotionEffect(effect.getType());
                    if (effect.getDuration() > 1) entity.addPotionEffect(effect.withDuration(effect.getDuration() - 1));
                }
            }
        }
    }

    /**
     * Places the block item in the main hand into the (air) target. The block is set first (a door with its top
     * half, facing where the player looks; a directional block facing the player), then BlockPlaceEvent; cancelled
     * puts the blocks back, otherwise one item is used up (not in creative).
     */
    public static boolean placeBlock(Player player, Block target) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material type = hand.getType();
        if (type.isAir() || !type.isBlock() || !target.getType().isAir()) return false;
        BlockData data = Bukkit.createBlockData(type);
        Block top = target.getRelative(BlockFace.UP);
        if (data instanceof Door && !top.getType().isAir()) return false;
        Material before = target.getType(), topBefore = top.getType();
        if (data instanceof Door door) door.setFacing(player.getFacing());
        else if (data instanceof Directional directional) directional.setFacing(player.getFacing().getOppositeFace());
        target.setBlockData(data);
        if (data instanceof Door door) {
            Door upper = door.clone();
            upper.setHalf(Bisected.Half.TOP);
            top.setBlockData(upper);
        }
        BlockPlaceEvent event = call(new BlockPlaceEvent(target, target.getRelative(BlockFace.DOWN), hand, player, EquipmentSlot.HAND));
        if (event.isCancelled()) {
            target.setType(before);
            if (data instanceof Door) top.setType(topBefore);
            return false;
        }
        if (player.getGameMode() != GameMode.CREATIVE) useOne(player.getInventory());
        return true;
    }

    /**
     * BlockBreakEvent; unless cancelled the block item drops (if drops are on and not in creative), a container's
     * contents drop and its viewers' screens close, and the block (both halves of a door) becomes air.
     */
    public static boolean breakBlock(Player player, Block block) {
        if (block.getType().isAir()) return false;
        BlockBreakEvent event = call(new BlockBreakEvent(block, player));
        if (event.isCancelled()) return false;
        World world = block.getWorld();
        Location drop = block.getLocation().add(0.5, 0.5, 0.5);
        if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE) world.dropItemNaturally(drop, new ItemStack(block.getType()));
        if (block.getState() instanceof Container container) {
            for (HumanEntity viewer : new ArrayList<>(container.getInventory().getViewers())) viewer.closeInventory();
            Inventory inv = container instanceof Chest chest ? chest.getBlockInventory() : container.getInventory();
            for (ItemStack content : inv.getContents()) {
                if (content != null) world.dropItemNaturally(drop, content);
            }
            inv.clear();
        }
        Block other = otherDoorHalf(block);
        block.setType(Material.AIR);
        if (other != null) other.setType(Material.AIR);
        return true;
    }

    private static Block otherDoorHalf(Block block) {
        if (!(block.getBlockData() instanceof Door door)) return null;
        Block other = block.getRelative(door.getHalf() == Bisected.Half.TOP ? BlockFace.DOWN : BlockFace.UP);
        return other.getBlockData() instanceof Door ? other : null;
    }

    /**
     * PlayerInteractEvent (RIGHT_CLICK_BLOCK, main hand, its item, the face towards the player); unless cancelled a
     * container opens for the player (InventoryOpenEvent) and a door other than an iron door opens or closes.
     */
    public static boolean rightClickBlock(Player player, Block block) {
        PlayerInteractEvent event = call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, itemInHand(player), block,
                player.getFacing().getOppositeFace(), EquipmentSlot.HAND));
        if (event.isCancelled()) return false;
        if (block.getState() instanceof Container container) {
            player.openInventory(container.getInventory());
        } else if (block.getBlockData() instanceof Door door && block.getType() != Material.IRON_DOOR) {
            Block other = otherDoorHalf(block);
            for (Block half : other == null ? List.of(block) : List.of(block, other)) {
                Door data = (Door) half.getBlockData();
                data.setOpen(!door.isOpen());
                half.setBlockData(data);
            }
        }
        return true;
    }

    /**
     * PlayerInteractEvent (RIGHT_CLICK_AIR, main hand); like a client, nothing is sent with an empty hand. Unless
     * cancelled, a helmet, chestplate, leggings or boots in the hand goes to its armour slot if that is empty.
     */
    public static boolean rightClickAir(Player player) {
        ItemStack item = itemInHand(player);
        if (item == null) return false;
        PlayerInteractEvent event = call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, null, EquipmentSlot.HAND));
        if (event.isCancelled()) return false;
        PlayerInventory inv = player.getInventory();
        String name = item.getType().name();
        ItemStack piece = item.clone();
        piece.setAmount(1);
        if (name.endsWith("_HELMET") && inv.getHelmet() == null) inv.setHelmet(piece);
        else if (name.endsWith("_CHESTPLATE") && inv.getChestplate() == null) inv.setChestplate(piece);
        else if (name.endsWith("_LEGGINGS") && inv.getLeggings() == null) inv.setLeggings(piece);
        else if (name.endsWith("_BOOTS") && inv.getBoots() == null) inv.setBoots(piece);
        else return true;
        useOne(inv);
        return true;
    }

    /**
     * InventoryClickEvent on the player's open screen (clicked inventory and current item from the raw slot, the
     * player's cursor); unless cancelled the cursor and the slot swap.
     */
    public static boolean click(Player player, int rawSlot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        if (view == null) throw new IllegalStateException(player.getName() + " has no screen open");
        if (call(new InventoryClickEvent(view, rawSlot, click)).isCancelled()) return false;
        ItemStack inSlot = view.getItem(rawSlot);
        view.setItem(rawSlot, player.getItemOnCursor());
        player.setItemOnCursor(inSlot);
        return true;
    }

    /** PlayerMoveEvent from the player's location; unless cancelled the player is at the event's destination. */
    public static boolean move(Player player, Location to) {
        PlayerMoveEvent event = call(new PlayerMoveEvent(player, player.getLocation(), to.clone()));
        if (event.isCancelled()) return false;
        player.teleport(event.getTo());
        return true;
    }

    /** PlayerStatisticIncrementEvent for JUMP; unless cancelled the count goes up by one. */
    public static boolean jump(Player player) {
        int before = player.getStatistic(Statistic.JUMP);
        if (call(new PlayerStatisticIncrementEvent(player, Statistic.JUMP, before, before + 1)).isCancelled()) return false;
        player.setStatistic(Statistic.JUMP, before + 1);
        return true;
    }

    public static boolean sneak(Player player, boolean sneaking) {
        if (call(new PlayerToggleSneakEvent(player, sneaking)).isCancelled()) return false;
        player.setSneaking(sneaking);
        return true;
    }

    /**
     * Eats or drinks the main-hand item (food, potion or milk): PlayerItemConsumeEvent; unless cancelled, milk
     * clears the effects, and outside creative one item is used (a potion leaves a glass bottle, milk a bucket).
     */
    public static boolean consume(Player player) {
        PlayerInventory inv = player.getInventory();
        ItemStack hand = inv.getItemInMainHand();
        Material type = hand.getType();
        if (!(type.isEdible() || type == Material.POTION || type == Material.MILK_BUCKET)) return false;
        if (call(new PlayerItemConsumeEvent(player, hand.clone(), EquipmentSlot.HAND)).isCancelled()) return false;
        if (type == Material.MILK_BUCKET) {
            for (PotionEffect effect : player.getActivePotionEffects()) player.removePotionEffect(effect.getType());
        }
        if (player.getGameMode() == GameMode.CREATIVE) return true;
        if (type == Material.POTION) inv.setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE));
        else if (type == Material.MILK_BUCKET) inv.setItemInMainHand(new ItemStack(Material.BUCKET));
        else useOne(inv);
        return true;
    }

    /** EntityDamageByEntityEvent (ENTITY_ATTACK, 1 damage); returns whether it was not cancelled. */
    public static boolean attack(Player player, Entity target) {
        return !call(new EntityDamageByEntityEvent(player, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 1.0)).isCancelled();
    }

    /**
     * Crafts from a 3x3 matrix (row by row, null for empty): the first registered recipe that matches gives a
     * crafting grid with its result, PrepareItemCraftEvent (the player viewing), then CraftItemEvent on the result
     * slot. Unless cancelled, the event's current item goes into the player's inventory (what does not fit drops),
     * the matrix array is used up in place (a filled bucket leaves a bucket) and the crafted item is returned.
     * Null when no recipe matches, the result was cleared or the craft was cancelled.
     */
    public static ItemStack craft(Player player, ItemStack[] matrix) {
        if (matrix.length != 9) throw new IllegalArgumentException("A crafting matrix has 9 slots, not " + matrix.length);
        Recipe recipe = null;
        for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext() && recipe == null; ) {
            Recipe r = it.next();
            if (r instanceof ShapedRecipe s && s.matches(matrix) || r instanceof ShapelessRecipe l && l.matches(matrix)) recipe = r;
        }
        if (recipe == null) return null;
        CraftingInventory grid = new CraftingInventory(player);
        grid.setMatrix(matrix);
        grid.setResult(recipe.getResult());
        grid.setRecipe(recipe);
        grid.getViewers().add(player);
        try {
            InventoryView view = new InventoryView(grid, player.getInventory(), player, "Crafting");
            call(new PrepareItemCraftEvent(grid, view, false));
            if (grid.getResult() == null) return null;
            CraftItemEvent event = call(new CraftItemEvent(recipe, view, 0, ClickType.LEFT));
            ItemStack made = event.getCurrentItem();
            if (event.isCancelled() || made == null) return null;
            made = made.clone();
            for (ItemStack rest : player.getInventory().addItem(made.clone()).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), rest);
            }
            for (int i = 0; i < 9; i++) matrix[i] = usedUp(matrix[i]);
            return made;
        } finally {
            grid.getViewers().remove(player);
        }
    }

    private static ItemStack usedUp(ItemStack stack) {
        if (stack == null || stack.getType().isAir()) return null;
        if (stack.getType().name().endsWith("_BUCKET")) return new ItemStack(Material.BUCKET);
        if (stack.getAmount() <= 1) return null;
        ItemStack rest = stack.clone();
        rest.setAmount(stack.getAmount() - 1);
        return rest;
    }

    /** Spawns the entity on top of the block, then EntityPlaceEvent; cancelled removes it and gives null. */
    public static Entity placeEntity(Player player, Block on, EntityType type) {
        Entity entity = on.getWorld().spawnEntity(on.getLocation().add(0.5, 1.0, 0.5), type);
        if (call(new EntityPlaceEvent(entity, player, on, BlockFace.UP, EquipmentSlot.HAND)).isCancelled()) {
            entity.remove();
            return null;
        }
        return entity;
    }

    /**
     * An explosion at the location caused by the entity (or null): EntityExplodeEvent with the non-air blocks whose
     * centres lie within the radius; unless cancelled the blocks still in blockList() become air.
     */
    public static boolean explode(Entity source, Location at, int radius) {
        EntityExplodeEvent event = call(new EntityExplodeEvent(source, at.clone(), blocksAround(at, radius), 1.0f));
        if (event.isCancelled()) return false;
        for (Block b : event.blockList()) b.setType(Material.AIR);
        return true;
    }

    /** The same for a block exploding (BlockExplodeEvent), centred on the block. */
    public static boolean explodeBlock(Block source, int radius) {
        BlockExplodeEvent event = call(new BlockExplodeEvent(source, blocksAround(source.getLocation().add(0.5, 0.5, 0.5), radius), 1.0f));
        if (event.isCancelled()) return false;
        for (Block b : event.blockList()) b.setType(Material.AIR);
        return true;
    }

    private static List<Block> blocksAround(Location at, int radius) {
        List<Block> blocks = new ArrayList<>();
        for (int x = at.getBlockX() - radius; x <= at.getBlockX() + radius; x++) {
            for (int y = at.getBlockY() - radius; y <= at.getBlockY() + radius; y++) {
                for (int z = at.getBlockZ() - radius; z <= at.getBlockZ() + radius; z++) {
                    double dx = x + 0.5 - at.getX(), dy = y + 0.5 - at.getY(), dz = z + 0.5 - at.getZ();
                    Block b = at.getWorld().getBlockAt(x, y, z);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !b.getType().isAir()) blocks.add(b);
                }
            }
        }
        return blocks;
    }

    private static <E extends Event> E call(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static ItemStack itemInHand(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        return hand == null || hand.getType().isAir() ? null : hand;
    }

    private static void useOne(PlayerInventory inv) {
        ItemStack hand = inv.getItemInMainHand();
        if (hand.getAmount() <= 1) {
            inv.setItemInMainHand(null);
        } else {
            ItemStack rest = hand.clone();
            rest.setAmount(hand.getAmount() - 1);
            inv.setItemInMainHand(rest);
        }
    }
}

// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

/** A player placed an entity (such as a minecart) on a block; cancelling removes it again. */
public class EntityPlaceEvent extends EntityEvent implements Cancellable {
    private final Player player;
    private final Block block;
    private final EquipmentSlot hand;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public EntityPlaceEvent(Entity entity, Player player, Block block, BlockFace blockFace, EquipmentSlot hand) {
        super(entity);
        this.player = player;
        this.block = block;
        this.hand = hand;
    }

    public Player getPlayer() {
        return player;
    }

    public Block getBlock() {
        return block;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}

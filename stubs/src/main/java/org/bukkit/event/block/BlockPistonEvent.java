// Stand-in for the Paper API.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Lacks isSticky, which Bukkit's BlockPistonEvent has.
 */
public abstract class BlockPistonEvent extends Event implements Cancellable {

    private final Block piston;
    private final List<Block> blocks;
    private final BlockFace direction;
    private boolean cancelled;

    protected BlockPistonEvent(Block piston, List<Block> blocks, BlockFace direction) {
        this.piston = piston;
        this.blocks = List.copyOf(blocks);
        this.direction = direction;
    }

    public Block getBlock() {
        return piston;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    /**
     * The direction the blocks move.
     */
    public BlockFace getDirection() {
        return direction;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}

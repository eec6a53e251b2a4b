/*
 * Cancels sticky-piston extensions and retractions whose moved blocks include waterlogged blocks.
 * The configured detection mode decides whether any waterlogged block is enough or a movement
 * tracker with a threshold must agree. The tracker keeps state across events: chunk unloads and
 * block breaks drop entries from it, and clearCache empties it along with the log limiter. Each
 * cancellation may log a warning, limited per piston position and action.
 */
package io.github.teltano.noworldflood.listener;

import io.github.teltano.noworldflood.NoWorldFlood;
import io.github.teltano.noworldflood.config.Config;
import io.github.teltano.noworldflood.detector.WaterloggedBlockDetector;
import io.github.teltano.noworldflood.detector.WaterloggedMovementTracker;
import io.github.teltano.noworldflood.util.BlockPosition;
import io.github.teltano.noworldflood.util.ChunkPosition;
import io.github.teltano.noworldflood.util.LogRateLimiter;
import io.github.teltano.noworldflood.util.PistonAction;
import io.github.teltano.noworldflood.util.PistonLogKey;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

public final class WaterProtectionListener implements Listener {
    
    private static final int MAX_LOG_CACHE_ENTRIES = 128;
    /**
     * 600 ticks is 30 seconds at the normal 20 ticks per second, so one piston and action logs at
     * most once in that span.
     */
    private static final long LOG_COOLDOWN_TICKS = 600L;
    private final NoWorldFlood plugin;
    private final Config config;
    private final WaterloggedMovementTracker movementTracker = new WaterloggedMovementTracker();
    /**
     * Holds at most 128 keys, and the least recently used piston key is evicted first.
     */
    private final LogRateLimiter<PistonLogKey> logRateLimiter = new LogRateLimiter<>(MAX_LOG_CACHE_ENTRIES, LOG_COOLDOWN_TICKS);
    
    public WaterProtectionListener(NoWorldFlood plugin, Config config) {
        this.plugin = plugin;
        this.config = config;
    }
    
    /**
     * Drops all tracked movement state and log timestamps, so later pistons are judged and logged
     * as if never seen.
     */
    public void clearCache() {
        movementTracker.clear();
        logRateLimiter.clear();
    }
    
    public List<BlockPosition> trackedPositions() {
        return movementTracker.trackedPositions();
    }

    /**
     * HIGHEST runs after lower priorities, and ignoreCancelled skips events that an earlier
     * handler already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        if (!config.isEnabled()) return;
        // Only sticky or moving-piston blocks are checked, so a plain piston is never cancelled
        // here.
        if (!isSticky(event.getBlock())) return;
        if (shouldBlockPiston(event.getBlocks(), event.getDirection())) {
            event.setCancelled(true);
            logPiston(event.getBlock(), PistonAction.EXTENDING);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        if (!config.isEnabled()) return;
        if (!isSticky(event.getBlock())) return;
        if (shouldBlockPiston(event.getBlocks(), event.getDirection())) {
            event.setCancelled(true);
            logPiston(event.getBlock(), PistonAction.RETRACTING);
        }
    }

    /**
     * MONITOR runs last and only removes tracker entries for the unloaded chunk, so positions in
     * it are no longer held.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkUnload(ChunkUnloadEvent event) {
        movementTracker.removeChunk(ChunkPosition.from(event.getChunk()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        movementTracker.removeBlock(event.getBlock());
    }

    private boolean isSticky(Block block) {
        Material mat = block.getType();
        return mat == Material.STICKY_PISTON
            || mat == Material.MOVING_PISTON;
    }

    private boolean shouldBlockPiston(List<Block> movedBlocks, BlockFace movementDirection) {
        return switch (config.detectionMode()) {
          case WATERLOGGED_BLOCKS -> WaterloggedBlockDetector.hasWaterloggedBlock(movedBlocks);
          case MOVEMENT_TRACKING -> {
            List<BlockPosition> waterlogged = WaterloggedBlockDetector.waterloggedPositions(movedBlocks);
            // An empty list short-circuits the check, so the tracker is not consulted when no
            // moved block is waterlogged.
            yield !waterlogged.isEmpty() && movementTracker.shouldBlock(waterlogged, movementDirection, config.movementThreshold());
          }
        };
    }

    /* Warnings are rate-limited per piston position and action. */
    private void logPiston(Block piston, PistonAction action) {
        if (!config.shouldLogBlockedPistons()) return;
        // The key pairs the piston's block position with the action, so extending and retracting
        // at one spot each have their own cooldown.
        if (!logRateLimiter.shouldLog(PistonLogKey.from(piston, action), currentTick())) {return;}
        plugin.getLogger().warning("Blocked piston " + action + " at " + piston.getWorld().getName()
            + " " + piston.getX() + "," + piston.getY() + "," + piston.getZ() + " because it matched detection mode " + config.detectionModeText() + ".");
    }

    private long currentTick() {
        // Reads the int tick as unsigned, so a tick count past Integer.MAX_VALUE stays positive
        // and keeps increasing; for example, -2147483648 becomes 2147483648.
        return Integer.toUnsignedLong(plugin.getServer().getCurrentTick());
    }
}

package io.github.teltano.noworldflood.util;

import java.util.UUID;

import org.bukkit.block.Block;

/**
 * A block's place in a world. Compared by value, so it can key maps.
 */
public record BlockPosition(UUID worldId, int x, int y, int z) {
    public static BlockPosition from(Block block) {
        return new BlockPosition(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
    }

    public BlockPosition offset(int offsetX, int offsetY, int offsetZ) {
        return new BlockPosition(worldId, x + offsetX, y + offsetY, z + offsetZ);
    }
}

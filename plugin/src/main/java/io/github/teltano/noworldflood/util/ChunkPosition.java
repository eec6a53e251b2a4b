package io.github.teltano.noworldflood.util;

import java.util.UUID;

import org.bukkit.Chunk;

/**
 * A chunk's place in a world. Both factories give equal values for the same chunk.
 */
public record ChunkPosition(UUID worldId, int x, int z) {
    public static ChunkPosition from(BlockPosition position) {
        // A chunk is 16 blocks wide; the shift rounds down, so block -1 is in chunk -1.
        return new ChunkPosition(position.worldId(), position.x() >> 4, position.z() >> 4);
    }

    public static ChunkPosition from(Chunk chunk) {
        return new ChunkPosition(chunk.getWorld().getUID(), chunk.getX(), chunk.getZ());
    }
}

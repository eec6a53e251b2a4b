/*
 * Calls WaterloggedMovementTracker directly with positions at height 64 and z 0 of one world.
 * shouldBlock takes the moved positions, the direction and the threshold, answers whether to
 * block, and on an allowed move shifts each trace to its new place.
 */
package io.github.teltano.noworldflood.detector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.teltano.noworldflood.util.BlockPosition;
import io.github.teltano.noworldflood.util.ChunkPosition;

import java.util.List;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.junit.jupiter.api.Test;

class WaterloggedMovementTrackerTest {

    private final World world = new World("world");
    private final WaterloggedMovementTracker tracker = new WaterloggedMovementTracker();

    private BlockPosition at(int x) {
        return BlockPosition.from(world.getBlockAt(x, 64, 0));
    }

    @Test
    void aChainPushedTogetherKeepsEveryTrace() {
        assertFalse(tracker.shouldBlock(List.of(at(0), at(1)), BlockFace.EAST, 3));
        // Positions 0 and 1 move to 1 and 2. Place 1 is both an old and a new place, yet both
        // traces survive.
        assertEquals(Set.of(at(1), at(2)), Set.copyOf(tracker.trackedPositions()));
    }

    @Test
    void netDisplacementCountsAndABlockedMoveChangesNoTrace() {
        assertFalse(tracker.shouldBlock(List.of(at(0)), BlockFace.EAST, 2));
        // East then west is back at zero, so one more step west stays under the threshold.
        assertFalse(tracker.shouldBlock(List.of(at(1)), BlockFace.WEST, 2));
        assertFalse(tracker.shouldBlock(List.of(at(0)), BlockFace.WEST, 2));
        // The trace at -1 has net displacement -1, so one more step west makes it 2 in size and
        // reaches the threshold. The move is refused: 5 gains no trace and -1 stays.
        assertTrue(tracker.shouldBlock(List.of(at(-1), at(5)), BlockFace.WEST, 2));
        assertEquals(List.of(at(-1)), tracker.trackedPositions());
    }

    @Test
    void aTraceMovesToTheChunkItIsPushedInto() {
        tracker.shouldBlock(List.of(at(15)), BlockFace.EAST, 3);
        // 15 >> 4 is 0, but the trace now sits at 16, in chunk 1, so removing chunk 0 keeps it.
        tracker.removeChunk(ChunkPosition.from(new Chunk(world, 0, 0)));
        assertEquals(List.of(at(16)), tracker.trackedPositions());
        tracker.removeChunk(ChunkPosition.from(new Chunk(world, 1, 0)));
        assertEquals(List.of(), tracker.trackedPositions());
    }
}

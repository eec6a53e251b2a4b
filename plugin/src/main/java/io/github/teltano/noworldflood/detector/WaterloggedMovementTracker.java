/*
 * Tracks how far each waterlogged block has moved in net, keyed by its current position, and
 * decides whether a further move should be refused. Two concurrent maps are kept in step: one from
 * position to accumulated trace, and one from each position's chunk key to the positions in it,
 * which lets a whole chunk be dropped at once. shouldBlock first computes every move without
 * changing state, then either refuses or commits all of them together.
 */
package io.github.teltano.noworldflood.detector;

import io.github.teltano.noworldflood.util.BlockPosition;
import io.github.teltano.noworldflood.util.ChunkPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public final class WaterloggedMovementTracker {

    /**
     * A position is kept here together with its entry in its chunk's set in positionsByChunk;
     * putTrace and removeTrace update both.
     */
    private final Map<BlockPosition, MovementTrace> tracesByPosition = new ConcurrentHashMap<>();
    private final Map<ChunkPosition, Set<BlockPosition>> positionsByChunk = new ConcurrentHashMap<>();

    public boolean shouldBlock(List<BlockPosition> waterloggedPositions, BlockFace movementDirection,
            int movementThreshold) {
        Movement movement = Movement.from(movementDirection);
        List<PendingMove> pendingMoves = findPendingMoves(waterloggedPositions, movement);

        // Block if any block would exceed the threshold; otherwise move every trace to its new position.
        for (PendingMove pendingMove : pendingMoves) {
            // Net distance is Manhattan distance from where tracking started: with threshold 3, a
            // block already moved east twice (netX 2) reaches 3 on a third east push and is
            // refused, while a west push brings it back to 1.
            if (pendingMove.nextTrace().netDistance() >= movementThreshold) {
                return true;
            }
        }

        // All old positions are removed before any new one is put: when blocks at x 0 and x 1 move
        // east together, putting the first at x 1 before removing x 1 would delete the trace just
        // written.
        pendingMoves.forEach(pendingMove -> removeTrace(pendingMove.from()));
        pendingMoves.forEach(pendingMove -> putTrace(pendingMove.to(), pendingMove.nextTrace()));

        return false;
    }

    public void clear() {
        tracesByPosition.clear();
        positionsByChunk.clear();
    }

    public List<BlockPosition> trackedPositions() {
        return List.copyOf(tracesByPosition.keySet());
    }

    public void removeChunk(ChunkPosition chunkPosition) {
        Set<BlockPosition> positions = positionsByChunk.remove(chunkPosition);
        if (positions == null) {
            return;
        }

        positions.forEach(tracesByPosition::remove);
    }

    public void removeBlock(Block block) {
        removeTrace(BlockPosition.from(block));
    }

    private List<PendingMove> findPendingMoves(List<BlockPosition> waterloggedPositions, Movement movement) {
        List<PendingMove> pendingMoves = new ArrayList<>();

        for (BlockPosition from : waterloggedPositions) {
            BlockPosition to = movement.apply(from);
            // An untracked block starts at zero, so its first push gives distance 1 and is refused
            // only when the threshold is 1.
            MovementTrace currentTrace = tracesByPosition.getOrDefault(from, MovementTrace.start());
            MovementTrace nextTrace = currentTrace.after(movement);
            pendingMoves.add(new PendingMove(from, to, nextTrace));
        }

        return pendingMoves;
    }

    private void putTrace(BlockPosition position, MovementTrace trace) {
        tracesByPosition.put(position, trace);
        positionsByChunk.computeIfAbsent(ChunkPosition.from(position), ignored -> ConcurrentHashMap.newKeySet())
                .add(position);
    }

    private void removeTrace(BlockPosition position) {
        if (tracesByPosition.remove(position) == null) {
            return;
        }

        ChunkPosition chunkPosition = ChunkPosition.from(position);
        Set<BlockPosition> positions = positionsByChunk.get(chunkPosition);
        if (positions == null) {
            return;
        }

        positions.remove(position);
        if (positions.isEmpty()) {
            // The two-argument remove drops the chunk entry only if it still maps to this emptied
            // set.
            positionsByChunk.remove(chunkPosition, positions);
        }
    }

    private record PendingMove(BlockPosition from, BlockPosition to, MovementTrace nextTrace) {
    }

    private record Movement(int x, int y, int z) {

        private static Movement from(BlockFace face) {
            return new Movement(face.getModX(), face.getModY(), face.getModZ());
        }

        private BlockPosition apply(BlockPosition position) {
            return position.offset(x, y, z);
        }
    }

    private record MovementTrace(int netX, int netY, int netZ) {

        private static MovementTrace start() {
            return new MovementTrace(0, 0, 0);
        }

        private MovementTrace after(Movement movement) {
            return new MovementTrace(netX + movement.x(), netY + movement.y(), netZ + movement.z());
        }

        private int netDistance() {
            return Math.abs(netX) + Math.abs(netY) + Math.abs(netZ);
        }
    }
}

/*
 * Static helpers that test blocks for a waterlogged state: a block counts only if its data
 * implements Waterlogged and that flag is set.
 */
package io.github.teltano.noworldflood.detector;

import io.github.teltano.noworldflood.util.BlockPosition;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

public class WaterloggedBlockDetector {

    public static boolean hasWaterloggedBlock(List<Block> blocks) {
        for (Block block : blocks) {
            // Stops at the first match; an empty list gives false.
            if (isWaterlogged(block)) {
                return true;
            }
        }

        return false;
    }

    public static List<BlockPosition> waterloggedPositions(List<Block> blocks) {
        List<BlockPosition> positions = new ArrayList<>();
        for (Block block : blocks) {
            if (isWaterlogged(block)) {
                // Positions keep the input order, and blocks that are not waterlogged are skipped.
                positions.add(BlockPosition.from(block));
            }
        }

        return positions;
    }

    public static boolean isWaterlogged(Block block) {
        BlockData data = block.getBlockData();
        return data instanceof Waterlogged waterlogged && waterlogged.isWaterlogged();
    }
}

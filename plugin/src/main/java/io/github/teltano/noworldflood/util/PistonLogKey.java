/*
 * Identifies one piston position and action for log rate limiting, with equality and hash derived
 * from both components.
 */
package io.github.teltano.noworldflood.util;

import org.bukkit.block.Block;

public record PistonLogKey(BlockPosition position, PistonAction action) {
    public static PistonLogKey from(Block piston, PistonAction action) {
        return new PistonLogKey(BlockPosition.from(piston), action);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof PistonLogKey(BlockPosition otherPosition, PistonAction otherAction)) {
            return action == otherAction && position.equals(otherPosition);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal keys share position and action, so they hash alike, and the ordinal keeps the two
        // actions at one position apart.
        return 31 * position.hashCode() + action.ordinal();
    }
}

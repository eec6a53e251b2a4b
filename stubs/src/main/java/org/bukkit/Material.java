// Stand-in for the Paper API: a few materials; some can be waterlogged.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(false),
    PISTON(false),
    STICKY_PISTON(false),
    MOVING_PISTON(false),
    OAK_SLAB(true),
    OAK_STAIRS(true),
    OAK_FENCE(true);

    private final boolean waterloggable;

    Material(boolean waterloggable) {
        this.waterloggable = waterloggable;
    }

    public boolean isWaterloggable() {
        return waterloggable;
    }
}

// Stand-in for the Paper API: one block of a world, changed in place.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

public final class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private boolean waterlogged;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /**
     * The flag sets waterlogging here; Bukkit's setType(Material, boolean) takes an applyPhysics
     * flag instead.
     */
    public void setType(Material type, boolean waterlogged) {
        this.type = type;
        this.waterlogged = waterlogged;
    }

    /**
     * A snapshot; the data of a block that can be waterlogged implements Waterlogged.
     */
    public BlockData getBlockData() {
        boolean wet = waterlogged;
        return type.isWaterloggable() ? (Waterlogged) () -> wet : new BlockData() { };
    }

    public Block getRelative(BlockFace face, int distance) {
        return world.getBlockAt(x + face.getModX() * distance, y + face.getModY() * distance,
                z + face.getModZ() * distance);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}

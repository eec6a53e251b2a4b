// Stand-in for the Paper API.
package org.bukkit.block.data;

public interface BlockData {
}

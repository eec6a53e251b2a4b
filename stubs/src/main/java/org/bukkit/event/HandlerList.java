// Stand-in for the Paper API.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class HandlerList {

    /**
     * Uses whichever server Bukkit holds now; Bukkit's own handler lists are static.
     */
    public static void unregisterAll(Plugin plugin) {
        Bukkit.getServer().getPluginManager().unregisterAll(plugin);
    }
}

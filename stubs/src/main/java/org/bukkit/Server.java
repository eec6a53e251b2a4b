// Stand-in for the Paper API: a server with one world.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.util.UUID;

import org.bukkit.plugin.PluginManager;

public final class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final long startNanos = System.nanoTime();
    private final World world;

    public Server(World world) {
        this.world = world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    // The stand-in schedules nothing, so its schedulers have nothing to cancel.
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        return plugin -> { };
    }

    public AsyncScheduler getAsyncScheduler() {
        return plugin -> { };
    }

    /**
     * Ticks since the server started, 20 a second.
     */
    public int getCurrentTick() {
        return (int) ((System.nanoTime() - startNanos) / 50_000_000L);
    }

    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }
}

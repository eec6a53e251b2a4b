// Stand-in for the Paper API.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface AsyncScheduler {
    void cancelTasks(Plugin plugin);
}

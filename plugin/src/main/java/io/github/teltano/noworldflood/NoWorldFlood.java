/*
 * Wires the plugin together: on enable it writes the default config if absent, builds the shared
 * Config, starts metrics, then creates the water protection listener and the command executor,
 * which reaches the listener only through its clearCache and trackedPositions method references.
 * On disable it undoes these steps by unregistering handlers, cancelling tasks on both the global
 * region and async schedulers, clearing the listener cache and detaching the command.
 */
package io.github.teltano.noworldflood;

import io.github.teltano.noworldflood.command.NoWorldFloodCommand;
import io.github.teltano.noworldflood.config.Config;
import io.github.teltano.noworldflood.libs.bstats.bukkit.Metrics;
import io.github.teltano.noworldflood.libs.bstats.charts.SimplePie;
import io.github.teltano.noworldflood.listener.WaterProtectionListener;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

public class NoWorldFlood extends JavaPlugin {

    // Installed on the command while the plugin is disabled so it no longer reaches the old executor.
    private static final CommandExecutor DISABLED_COMMAND = (sender, command, label, args) -> false;
    private static final int PLUGIN_ID = 33020;

    private Config config;
    private WaterProtectionListener listener;
    private NoWorldFloodCommand commandExecutor;

    @Override
    public void onEnable() {
        // Must run before Config is built, because the Config constructor reads the file straight
        // away.
        saveDefaultConfig();

        this.config = new Config(this);
        // Called after config is assigned, because the chart's supplier reads that field each time
        // the pie value is collected.
        initMetrics();

        this.listener = new WaterProtectionListener(this, config);
        this.commandExecutor = new NoWorldFloodCommand(config, listener::clearCache, listener::trackedPositions);

        getServer().getPluginManager().registerEvents(listener, this);
        PluginCommand command = getCommand("noworldflood");
        if (command != null) {
            command.setExecutor(commandExecutor);
            command.setTabCompleter(commandExecutor);
        }

        getLogger().info("NoWorldFlood enabled. Protection is " + config.stateText()
                + " using " + config.detectionModeText() + " mode.");
    }

    @Override
    public void onDisable() {
        // Handlers are removed first so no further events reach the listener while its cache is
        // being cleared.
        HandlerList.unregisterAll(this);
        getServer().getGlobalRegionScheduler().cancelTasks(this);
        getServer().getAsyncScheduler().cancelTasks(this);

        if (listener != null) {
            listener.clearCache();
        }

        PluginCommand command = getCommand("noworldflood");
        if (command != null) {
            command.setExecutor(DISABLED_COMMAND);
            command.setTabCompleter(null);
        }

        this.commandExecutor = null;
        this.listener = null;
        this.config = null;
        getLogger().info("NoWorldFlood disabled.");
    }

    private void initMetrics() {
        Metrics metrics = new Metrics(this, PLUGIN_ID);
        metrics.addCustomChart(new SimplePie("detection_mode", () -> config.detectionModeText()));
    }
}

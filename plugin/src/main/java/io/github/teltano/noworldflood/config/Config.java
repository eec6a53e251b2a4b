/*
 * Holds the plugin's settings from the Bukkit config file, with load copying values into fields at
 * construction and on every reload. The enabled flag can also be switched at runtime by enable and
 * disable, which only change the field and are overwritten by the next reload.
 */
package io.github.teltano.noworldflood.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class Config {

    private final JavaPlugin plugin;

    /**
     * Fields are volatile so a value written by a command or reload is seen by other threads
     * reading it through the getters.
     */
    private volatile boolean enabled;
    private volatile DetectionMode detectionMode;
    private volatile boolean logBlocked;
    private volatile int movementThreshold;

    public Config(JavaPlugin plugin) {
        this.plugin = plugin;
        load();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean shouldLogBlockedPistons() {
        return logBlocked;
    }

    public DetectionMode detectionMode() {
        return detectionMode;
    }

    public int movementThreshold() {
        return movementThreshold;
    }

    public String stateText() {
        return enabled ? "enabled" : "disabled";
    }

    public String detectionModeText() {
        // Returns the enum constant name, such as WATERLOGGED_BLOCKS, not its config value.
        return detectionMode.toString();
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void reload() {
        // The Bukkit copy is re-read from disk first; otherwise load would see the old values.
        plugin.reloadConfig();
        load();
    }

    private void load() {
        var config = plugin.getConfig();
        // The enabled flag has only this one key, with no fallback path, and defaults to true.
        this.enabled = config.getBoolean("enabled", true);
        this.detectionMode = DetectionMode.from(getString(config, "detection.mode", "detection-mode", "movement-tracking"));
        this.logBlocked = getBoolean(config, "logging.blocked-pistons", "log-blocked-pistons", true);
        // Clamped to at least 1, so a configured 0 or -5 becomes 1.
        this.movementThreshold = Math.max(1, getInt(config, "detection.movement-threshold", "movement-threshold", 3));
    }

    // The getters below prefer the current path and fall back to the legacy key.
    private String getString(FileConfiguration config, String path, String legacyPath, String defaultValue) {
        if (config.contains(path)) {
            return config.getString(path, defaultValue);
        }
        return config.getString(legacyPath, defaultValue);
    }

    private boolean getBoolean(FileConfiguration config, String path, String legacyPath, boolean defaultValue) {
        if (config.contains(path)) {
            return config.getBoolean(path, defaultValue);
        }
        return config.getBoolean(legacyPath, defaultValue);
    }

    private int getInt(FileConfiguration config, String path, String legacyPath, int defaultValue) {
        if (config.contains(path)) {
            return config.getInt(path, defaultValue);
        }
        return config.getInt(legacyPath, defaultValue);
    }
}

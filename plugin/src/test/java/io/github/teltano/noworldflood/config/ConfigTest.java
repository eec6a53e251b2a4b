/*
 * Builds a Config from a bare JavaPlugin whose data folder holds only the given YAML, then reads
 * the parsed settings back.
 */
package io.github.teltano.noworldflood.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @TempDir
    Path folder;

    private Config load(String yaml) throws IOException {
        Files.writeString(folder.resolve("config.yml"), yaml);
        JavaPlugin plugin = new JavaPlugin() { };
        // No server, logger or commands are passed; the data folder is all Config gets to read.
        plugin.init(null, folder.toFile(), null, Map.of());
        return new Config(plugin);
    }

    @Test
    void legacyKeysAreReadWhenTheCurrentKeyIsAbsentAndLoseWhenItIsSet() throws IOException {
        Config config = load("detection-mode: waterlogged-blocks\nlog-blocked-pistons: false\nmovement-threshold: 5\n"
                + "detection:\n  movement-threshold: 2\n");
        // The legacy flat keys are used because detection has no mode or logging key, but
        // detection.movement-threshold 2 wins over the legacy 5.
        assertEquals(DetectionMode.WATERLOGGED_BLOCKS, config.detectionMode());
        assertFalse(config.shouldLogBlockedPistons());
        assertEquals(2, config.movementThreshold());
    }

    @Test
    void theThresholdIsClampedToOneAndAnUnknownModeTracksMovement() throws IOException {
        // flood is not a known mode and 0 is below the least allowed threshold, so the next lines
        // expect both fallbacks.
        Config config = load("detection:\n  mode: flood\n  movement-threshold: 0\n");
        assertEquals(DetectionMode.MOVEMENT_TRACKING, config.detectionMode());
        assertEquals(1, config.movementThreshold());
    }
}

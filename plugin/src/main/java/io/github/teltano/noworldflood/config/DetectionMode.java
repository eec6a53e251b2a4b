/*
 * Lists the two detection modes and maps a config string onto one, case-insensitively and
 * accepting either hyphen or underscore spelling.
 */
package io.github.teltano.noworldflood.config;

import java.util.Locale;

public enum DetectionMode {

    MOVEMENT_TRACKING("movement-tracking"),
    WATERLOGGED_BLOCKS("waterlogged-blocks");

    private final String configValue;

    DetectionMode(String configValue) {
        this.configValue = configValue;
    }

    public static DetectionMode from(String value) {
        // Null and any unrecognised value, such as "flood", fall back to MOVEMENT_TRACKING.
        if (value == null) {
            return MOVEMENT_TRACKING;
        }

        return switch (value.toLowerCase(Locale.ROOT)) {
            case "waterlogged-blocks", "waterlogged_blocks" -> WATERLOGGED_BLOCKS;
            case "movement-tracking", "movement_tracking" -> MOVEMENT_TRACKING;
            default -> MOVEMENT_TRACKING;
        };
    }

    public String configValue() {
        return configValue;
    }
}

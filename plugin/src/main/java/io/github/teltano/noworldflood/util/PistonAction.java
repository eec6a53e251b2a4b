/*
 * Names the piston motion that was blocked, used in log keys and messages.
 */
package io.github.teltano.noworldflood.util;

public enum PistonAction {
    EXTENDING,
    RETRACTING
}

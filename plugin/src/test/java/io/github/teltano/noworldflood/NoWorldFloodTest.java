/*
 * Every test builds a fresh StandInServer in its own temporary folder, loads the compiled plugin
 * from target/classes, enables it, then feeds console lines through run and compares what was
 * printed. reloadWith rewrites the plugin's config.yml and reloads it. pushSlab sets up one
 * sticky-piston push and keeps only the piston outcome lines, so many checks are ordered lists of
 * MOVED and CANCELLED.
 */
package io.github.teltano.noworldflood;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Each job, through the plugin as the stand-in server loads it from its build output.
class NoWorldFloodTest {

    private static final String MOVED = "The piston moved 1 block(s).";
    private static final String CANCELLED = "The piston move was cancelled.";
    private static final String USAGE = "/noworldflood [status|enable|disable|reload|debug]\n";
    /**
     * Sets only detection.mode. The first test shows that the written defaults are
     * MOVEMENT_TRACKING with threshold 3.
     */
    private static final String WATERLOGGED_MODE = "detection:\n  mode: waterlogged-blocks\n";

    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws IOException, ReflectiveOperationException {
        server = new StandInServer(folder.toFile(), new PrintStream(output, true));
        server.load(new File("target/classes"));
        server.setEnabled(true);
    }

    private String run(String... lines) {
        // Cleared first, so the result holds only what these lines printed.
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString();
    }

    private String reloadWith(String config) throws IOException {
        Files.writeString(folder.resolve("plugins/NoWorldFlood/config.yml"), config);
        return run("noworldflood reload");
    }

    /** A sticky piston at 0 64 0 pushes a waterlogged slab east, then the lines run. */
    private List<String> pushSlab(String... lines) {
        // When allowed, the push moves the slab from 1 64 0 to 2 64 0, the place the debug test
        // lists. The setup output is kept, so this push's outcome comes first in the list.
        String pushed = run("set 0 64 0 STICKY_PISTON", "set 1 64 0 OAK_SLAB waterlogged", "extend 0 64 0 EAST");
        return (pushed + run(lines)).lines().filter(line -> line.startsWith("The piston")).toList();
    }

    @Test
    void enablingWritesTheConfigAndStatusIsTheBareCommand() throws IOException {
        assertTrue(Files.readString(folder.resolve("plugins/NoWorldFlood/config.yml")).contains("movement-threshold: 3"));
        String status = "NoWorldFlood protection is enabled using MOVEMENT_TRACKING mode.\n";
        assertEquals(status + status, run("noworldflood status", "noworldflood"));
    }

    @Test
    void disableStopsChecksUntilEnabled() throws IOException {
        reloadWith(WATERLOGGED_MODE);
        run("noworldflood disable");
        // The push made while disabled moves. After enable, the slab is set again at 1 64 0 and
        // the same push is cancelled.
        assertEquals(List.of(MOVED, CANCELLED),
                pushSlab("noworldflood enable", "set 1 64 0 OAK_SLAB waterlogged", "extend 0 64 0 EAST"));
    }

    @Test
    void reloadReadsTheEditedModeAndThreshold() throws IOException {
        assertTrue(reloadWith(WATERLOGGED_MODE).endsWith("enabled using WATERLOGGED_BLOCKS mode.\n"));
        // With no mode key the plugin falls back to movement tracking, and threshold 1 makes the
        // very first one-block push reach it, as the next line checks.
        assertTrue(reloadWith("detection:\n  movement-threshold: 1\n").endsWith("MOVEMENT_TRACKING mode.\n"));
        assertEquals(List.of(CANCELLED), pushSlab());
    }

    @Test
    void debugListsTracesAndUnloadedWorldsUntilDisableForgetsThem() {
        pushSlab();
        assertEquals("NoWorldFlood is tracking 1 waterlogged block position(s).\n- world 2,64,0\n",
                run("noworldflood debug"));
        // Another server takes Bukkit's place, so this server's world is no longer loaded there.
        new StandInServer(folder.toFile(), System.out);
        // The new server's only world has its own random UUID, so the old world's id no longer
        // resolves through Bukkit, and the trace is expected as Unloaded World.
        assertTrue(run("noworldflood debug").endsWith("- Unloaded World 2,64,0\n"));
        assertTrue(run("noworldflood disable", "noworldflood debug").endsWith("tracking 0 waterlogged block position(s).\n"));
    }

    @Test
    void tabCompletesSubcommandsForAdminsOnly() {
        // An empty prefix lists all five subcommands in this order. RE matches only reload, so
        // matching ignores case, and steve, lacking the permission, gets nothing.
        assertEquals("[reload, enable, disable, status, debug]\n[reload]\n[]\n",
                run("tab noworldflood ", "tab noworldflood RE", "as steve tab noworldflood "));
    }

    @Test
    void unknownSubcommandsGetTheUsageAndNonAdminsAreRefused() {
        // An unknown subcommand gets the usage. steve's disable is refused, and the next line
        // shows protection stayed on.
        assertEquals(USAGE + "[to steve] You do not have permission to use this command.\n",
                run("noworldflood flood", "as steve noworldflood disable"));
        assertTrue(run("noworldflood").contains("protection is enabled"));
    }

    @Test
    void waterloggedBlocksModeCancelsStickyPistonsOnly() throws IOException {
        reloadWith(WATERLOGGED_MODE);
        // The cancelled sticky push leaves the slab at 1 64 0, so the plain piston set in the same
        // place pushes it and it moves.
        assertEquals(List.of(CANCELLED, MOVED), pushSlab("set 0 64 0 PISTON", "extend 0 64 0 EAST"));
    }

    @Test
    void movementTrackingCancelsAtTheThreshold() {
        // With the default threshold 3, the slab's net displacement reaches 1, then 2, and the
        // third push east would make it 3, so that push is cancelled.
        assertEquals(List.of(MOVED, MOVED, CANCELLED), pushSlab("set 1 64 0 STICKY_PISTON", "extend 1 64 0 EAST",
                "set 2 64 0 STICKY_PISTON", "extend 2 64 0 EAST"));
    }

    @Test
    void chunkUnloadAndBlockBreakForgetTraces() {
        // The second slab ends at -3 64 -2, in chunk -1 -1.
        pushSlab("set -3 64 0 STICKY_PISTON", "set -3 64 -1 OAK_SLAB waterlogged", "extend -3 64 0 NORTH");
        // The first slab sits at 2 64 0 in chunk 0 0 and the second at -3 64 -2, where -3 >> 4 and
        // -2 >> 4 are both -1. Unloading chunk -1 -1 therefore drops only the second trace.
        assertTrue(run("unload -1 -1", "noworldflood debug").endsWith("1 waterlogged block position(s).\n- world 2,64,0\n"));
        assertTrue(run("break 2 64 0", "noworldflood debug").endsWith("tracking 0 waterlogged block position(s).\n"));
    }

    @Test
    void blockedPistonsAreLoggedOncePerPistonAndActionWithinTheCooldown() throws IOException {
        reloadWith(WATERLOGGED_MODE);
        // Only the slab at 2 is waterlogged, yet both the retract and the extend are blocked. Each
        // action is repeated but logged once within the cooldown, leaving one warning per action.
        String log = run("set 0 64 0 STICKY_PISTON", "set 2 64 0 OAK_SLAB waterlogged", "retract 0 64 0 EAST",
                "retract 0 64 0 EAST", "set 1 64 0 OAK_SLAB", "extend 0 64 0 EAST", "extend 0 64 0 EAST");
        String warning = "[WARNING] [NoWorldFlood] Blocked piston %s at world 0,64,0 because it matched detection mode"
                + " WATERLOGGED_BLOCKS.";
        assertEquals(List.of(warning.formatted("RETRACTING"), warning.formatted("EXTENDING")),
                log.lines().filter(line -> line.startsWith("[WARNING]")).toList());
        reloadWith(WATERLOGGED_MODE + "logging:\n  blocked-pistons: false\n");
        assertEquals(CANCELLED + "\n", run("extend 0 64 0 EAST"));
    }

    @Test
    void disablingThePluginStopsItsHandlersAndLeavesTheCommandInert() throws IOException {
        reloadWith(WATERLOGGED_MODE);
        server.setEnabled(false);
        assertEquals(USAGE + "[]\n", run("noworldflood status", "tab noworldflood "));
        // The plugin's event handlers are gone too, so even waterlogged mode lets the push move.
        assertEquals(List.of(MOVED), pushSlab());
    }
}

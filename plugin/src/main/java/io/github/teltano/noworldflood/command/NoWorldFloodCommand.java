/*
 * Handles the admin command: every call and every tab completion first requires the
 * noworldflood.admin permission, then the first argument selects an action on the shared Config.
 * Disable and reload also run the runtime-state callback, and debug lists whatever the position
 * supplier returns, so the command reaches tracked state only through those two callbacks.
 */
package io.github.teltano.noworldflood.command;

import io.github.teltano.noworldflood.config.Config;
import io.github.teltano.noworldflood.util.BlockPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.jspecify.annotations.NonNull;

public final class NoWorldFloodCommand implements TabExecutor {

    private static final String PERMISSION = "noworldflood.admin";
    private static final List<String> SUBCOMMANDS = List.of("reload", "enable", "disable", "status", "debug");

    private final Config config;
    /**
     * Run after disable and reload so positions tracked under the old settings do not carry over;
     * enable leaves them in place.
     */
    private final Runnable clearRuntimeState;
    private final Supplier<List<BlockPosition>> trackedPositions;

    public NoWorldFloodCommand(Config config, Runnable clearRuntimeState,
            Supplier<List<BlockPosition>> trackedPositions) {
        this.config = config;
        this.clearRuntimeState = clearRuntimeState;
        this.trackedPositions = trackedPositions;
    }

    @Override
    public boolean onCommand(@NonNull CommandSender sender, @NonNull Command command, @NonNull String label,
            String[] args) {
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage("You do not have permission to use this command.");
            // Returns true even when denied, so the sender gets only this message and not the
            // usage text.
            return true;
        }

        // No argument behaves like status, so a bare command shows the current state and mode.
        if (args.length == 0 || args[0].equalsIgnoreCase("status")) {
            sender.sendMessage("NoWorldFlood protection is " + config.stateText() + " using "
                    + config.detectionModeText() + " mode.");
            return true;
        }

        // Matching is case-insensitive with Locale.ROOT, so ENABLE and Enable select the same
        // branch regardless of the server locale.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "enable" -> {
                config.enable();
                sender.sendMessage("NoWorldFlood protection enabled.");
                return true;
            }
            case "disable" -> {
                config.disable();
                clearRuntimeState.run();
                sender.sendMessage("NoWorldFlood protection disabled until enabled or reloaded.");
                return true;
            }
            case "reload" -> {
                config.reload();
                clearRuntimeState.run();
                sender.sendMessage("NoWorldFlood configuration reloaded. Protection is " + config.stateText()
                        + " using " + config.detectionModeText() + " mode.");
                return true;
            }
            case "debug" -> {
                sendTrackedPositions(sender);
                return true;
            }
            default -> {
                // Unknown subcommands return false so the server prints the command's usage
                // message.
                return false;
            }
        }
    }

    private void sendTrackedPositions(CommandSender sender) {
        List<BlockPosition> positions = trackedPositions.get();
        sender.sendMessage("NoWorldFlood is tracking " + positions.size() + " waterlogged block position(s).");
        for (BlockPosition position : positions) {
            // A position's world may no longer be loaded, in which case getWorld gives null and a
            // placeholder name is shown instead.
            World world = Bukkit.getWorld(position.worldId());
            String worldName = "Unloaded World";
            if (world != null) {
                worldName = world.getName();
            }
            sender.sendMessage("- " + worldName + " " + position.x() + "," + position.y() + "," + position.z());
        }
    }

    @Override
    public List<String> onTabComplete(@NonNull CommandSender sender, @NonNull Command command, @NonNull String alias,
            String[] args) {
        if (!sender.hasPermission(PERMISSION)) {
            return List.of();
        }
        // Only the first argument is completed; deeper arguments get no suggestions.
        if (args.length != 1) {
            return List.of();
        }

        String prefix = args[0].toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            // An empty prefix matches everything, so the full list is returned directly.
            return SUBCOMMANDS;
        }

        // Matches keep list order: for example "d" yields disable then debug, and "x" yields an
        // empty list.
        List<String> matches = new ArrayList<>();
        for (String subcommand : SUBCOMMANDS) {
            if (subcommand.startsWith(prefix)) {
                matches.add(subcommand);
            }
        }
        return matches;
    }
}

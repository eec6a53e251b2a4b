// Stand-in for the Paper server: loads plugins, enables them and drives them with
// console lines over one world named "world".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {

    private static final int PUSH_LIMIT = 12;

    private final File folder;
    private final PrintStream out;
    private final World world = new World("world");
    private final Server server = new Server(world);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(server);
    }

    /**
     * Runs in the server folder: loads every jar in ./plugins, then reads console lines until stop.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer host = new StandInServer(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            host.load(jar);
        }
        host.setEnabled(true);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && host.run(line)) {
        }
        host.setEnabled(false);
    }

    /**
     * Loads a plugin from its jar or from its build output folder.
     */
    @SuppressWarnings("unchecked")
    public void load(File plugin) throws IOException, ReflectiveOperationException {
        URLClassLoader loader = new URLClassLoader(new URL[] {plugin.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<String, PluginCommand> declared = new HashMap<>();
        ((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of())).forEach(
                (label, properties) -> declared.put(label, new PluginCommand(properties == null ? ""
                        : properties.getOrDefault("usage", ""))));
        // A label declared by two plugins keeps the later plugin's command here, whereas Bukkit's
        // command map keeps the first one and reaches the other only as pluginname:label.
        commands.putAll(declared);
        JavaPlugin instance = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        instance.init(server, new File(folder, "plugins/" + name), logger(name), declared);
        plugins.add(instance);
    }

    public void setEnabled(boolean enabled) {
        // Plugins are enabled here in load order, which follows the jar listing, whereas Paper
        // orders them by their depend and softdepend entries.
        plugins.forEach(plugin -> plugin.setEnabled(enabled));
    }

    /**
     * Runs one console line as the console; false once it is stop.
     */
    public boolean run(String line) {
        if (line.equals("stop")) {
            return false;
        }
        if (!line.isBlank()) {
            try {
                run(new Sender("CONSOLE", true, out), line.split(" ", -1));
            } catch (RuntimeException e) {
                out.println("Cannot run '" + line + "': " + e);
            }
        }
        return true;
    }

    private void run(CommandSender sender, String[] words) {
        switch (words[0]) {
            case "as" -> run(new Sender(words[1], false, out), Arrays.copyOfRange(words, 2, words.length));
            case "tab" -> out.println(command(words[1]).tabComplete(sender, words[1],
                    Arrays.copyOfRange(words, 2, words.length)));
            case "set" -> block(words).setType(Material.valueOf(words[4]),
                    words.length > 5 && words[5].equals("waterlogged"));
            case "extend", "retract" -> movePiston(block(words), BlockFace.valueOf(words[4]), words[0].equals("extend"));
            case "break" -> breakBlock(block(words));
            case "unload" -> server.getPluginManager().callEvent(new ChunkUnloadEvent(
                    new Chunk(world, Integer.parseInt(words[1]), Integer.parseInt(words[2]))));
            default -> command(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private PluginCommand command(String label) {
        PluginCommand command = commands.get(label);
        if (command == null) {
            throw new IllegalArgumentException("Unknown command " + label);
        }
        return command;
    }

    private Block block(String[] words) {
        return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /**
     * Extending pushes the row of blocks in front one step along the facing; retracting, a sticky
     * piston pulls the block two steps in front one step back.
     */
    private void movePiston(Block piston, BlockFace facing, boolean extend) {
        List<Block> moved = new ArrayList<>();
        if (extend) {
            // Every non-air block in the row is pushed here, while the game stops at blocks that
            // cannot be pushed, such as obsidian.
            for (Block next = piston.getRelative(facing, 1); next.getType() != Material.AIR;
                    next = next.getRelative(facing, 1)) {
                moved.add(next);
            }
            if (moved.size() > PUSH_LIMIT) {
                // A row that is too long throws here, whereas the game leaves the piston
                // unextended without raising any error.
                throw new IllegalStateException("A piston pushes " + PUSH_LIMIT + " blocks at most");
            }
        } else if (piston.getType() == Material.STICKY_PISTON && piston.getRelative(facing, 2).getType() != Material.AIR) {
            moved.add(piston.getRelative(facing, 2));
        }
        BlockFace direction = extend ? facing : facing.getOppositeFace();
        BlockPistonEvent event = extend ? new BlockPistonExtendEvent(piston, moved, direction)
                : new BlockPistonRetractEvent(piston, moved, direction);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            out.println("The piston move was cancelled.");
            return;
        }
        for (Block block : moved.reversed()) {
            block.getRelative(direction, 1).setType(block.getType(),
                    block.getBlockData() instanceof Waterlogged data && data.isWaterlogged());
            block.setType(Material.AIR, false);
        }
        out.println("The piston moved " + moved.size() + " block(s).");
    }

    private void breakBlock(Block block) {
        // The event carries no player here, unlike Bukkit, whose BlockBreakEvent always names the
        // player who breaks the block.
        BlockBreakEvent event = new BlockBreakEvent(block);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR, false);
        }
        out.println(event.isCancelled() ? "The break was cancelled." : "The block was broken.");
    }

    private Logger logger(String pluginName) {
        return new Logger(pluginName, null) {
            @Override
            public void log(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + pluginName + "] " + record.getMessage());
            }
        };
    }

    /**
     * The console has every permission; a player named in an "as" line has none.
     */
    private record Sender(String name, boolean console, PrintStream out) implements CommandSender {
        @Override
        public boolean hasPermission(String permission) {
            // A player has no permission at all here, while in Bukkit a player still holds every
            // permission whose default is true.
            return console;
        }

        @Override
        public void sendMessage(String message) {
            out.println(console ? message : "[to " + name + "] " + message);
        }
    }
}

// Stand-in for the game server: one world and one player standing in it. It loads the plug-in that plugin.yml
// names from the classpath, enables it, and reads lines from standard input until "stop" or the end of the input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer extends Server {
    // the same at every start, so that what a plug-in saved finds its world again
    public static final UUID WORLD_ID = new UUID(0, 1);

    public final World world = new World(WORLD_ID);
    public final Player player;
    public final JavaPlugin plugin;
    private final CommandSender console = System.out::println;
    private final List<String> commands = new ArrayList<>();
    private String name;

    public ConsoleServer() throws IOException, ReflectiveOperationException {
        worlds.add(world);
        Bukkit.setServer(this);
        player = world.spawn(new Location(world, 0, 64, 0), Player.class);
        String main = null;
        boolean inCommands = false;
        try (BufferedReader yml = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml")))) {
            for (String line; (line = yml.readLine()) != null; ) {
                // Only top-level name and main, and keys indented two spaces under commands, are
                // read. The real server parses the whole file as YAML, including aliases and
                // permissions.
                String[] pair = line.trim().split(":\\s*", 2);
                if (!line.startsWith(" ")) {
                    inCommands = pair[0].equals("commands");
                    if (pair[0].equals("name")) {
                        name = pair[1];
                    } else if (pair[0].equals("main")) {
                        main = pair[1];
                    }
                } else if (inCommands && line.matches(" {2}\\S.*")) {
                    commands.add(pair[0].toLowerCase());
                }
            }
        }
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.init(new File("plugins", name));
        System.out.println("Enabling " + name);
        plugin.onEnable();
    }

    // Carries out one line: "/..." is typed by the player in chat, anything else at the console.
    // Returns false on "stop".
    public boolean run(String line) {
        boolean chat = line.startsWith("/");
        String[] words = line.substring(chat ? 1 : 0).trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        CommandSender sender = chat ? player : console;
        try {
            String command = words[0].toLowerCase();
            if (commands.contains(command)) {
                // The result of onCommand is ignored here, while the real server sends the
                // command's usage text when it returns false.
                plugin.onCommand(sender, new Command(command), words[0], args);
            } else if (!chat && command.equals("tick")) {
                tick(Integer.parseInt(args[0]));
            } else if (!chat && command.equals("tp")) {
                player.teleport(new Location(world, Double.parseDouble(args[0]), Double.parseDouble(args[1]),
                        Double.parseDouble(args[2])));
            } else if (!chat && command.equals("entities")) {
                for (Entity entity : world.getEntities()) {
                    Location at = entity.getLocation();
                    System.out.printf("%s %.2f %.2f %.2f%n", entity.getClass().getSimpleName(), at.getX(), at.getY(),
                            at.getZ());
                }
            } else if (!chat && command.equals("stop")) {
                return false;
            } else {
                sender.sendMessage("Unknown command: " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("Unhandled exception executing command '" + line + "'");
            e.printStackTrace(System.out);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    // Runs server ticks: in each, the due scheduled tasks, then every entity moves by its velocity.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            getScheduler().tick();
            for (Entity entity : world.getEntities()) {
                // Entities move by exactly their velocity each tick, without the game's gravity or
                // friction.
                entity.teleport(entity.getLocation().add(entity.getVelocity()));
            }
        }
    }

    public void stop() {
        System.out.println("Disabling " + name);
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && server.run(line); ) {
        }
        server.stop();
    }
}

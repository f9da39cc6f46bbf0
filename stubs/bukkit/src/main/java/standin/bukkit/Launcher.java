// Stand-in Bukkit host: reads plugin.yml, constructs the plugin's main class, enables it, then runs
// input lines ("join NAME", "break NAME MATERIAL", "NAME /points ...", "/points ...") and prints what
// each player and the console are sent.
package standin.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Launcher {
    private final Server server = new Server();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final CommandSender console;
    private Map<String, Object> commands = Map.of();
    public JavaPlugin plugin;

    private record Sender(String name, PrintStream out) implements Player {
        @Override public void sendMessage(String message) { out.println("[" + name + "] " + message); }
        @Override public String getName() { return name; }
        @Override public String getDisplayName() { return name; }
    }

    public Launcher(PrintStream out) {
        this.out = out;
        console = new CommandSender() {
            @Override public void sendMessage(String message) { out.println("[console] " + message); }
            @Override public String getName() { return "CONSOLE"; }
        };
        Bukkit.setServer(server);
    }

    /** Reads plugin.yml from the loader, constructs the main class with its data folder under plugins/ and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, Path gameDir) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml ontbreekt");
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        if (yml.get("commands") instanceof Map<?, ?> c) commands = (Map<String, Object>) c;
        // The constructor runs before init, so the name and data folder are still null inside it,
        // whereas Bukkit has them set already; onLoad is never called here.
        plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(name, gameDir.resolve("plugins").resolve(name).toFile());
        plugin.onEnable();
        out.println("[server] " + name + " " + yml.get("version") + " enabled");
        return plugin;
    }

    public void line(String line) {
        String[] w = line.trim().split(" +");
        if (w[0].isEmpty()) return;
        if (w[0].equals("join")) {
            Player p = new Sender(w[1], out);
            players.put(w[1], p);
            server.addPlayer(p);
            server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        } else if (w[0].equals("break")) {
            // An unknown player name puts a null player in the event, and the block is not removed
            // afterwards.
            server.getPluginManager().callEvent(new BlockBreakEvent(new Block(Material.valueOf(w[2].toUpperCase(Locale.ROOT))), players.get(w[1])));
        } else if (w[0].startsWith("/")) {
            command(console, w, 0);
        } else if (w.length > 1 && w[1].startsWith("/") && players.containsKey(w[0])) {
            command(players.get(w[0]), w, 1);
        } else {
            out.println("[server] onbekende regel: " + line);
        }
    }

    private void command(CommandSender sender, String[] w, int at) {
        String label = w[at].substring(1);
        if (!commands.containsKey(label)) { sender.sendMessage("Unknown command. Type \"/help\" for help."); return; }
        // The boolean from onCommand is ignored, where Bukkit sends the plugin.yml usage text on
        // false; aliases, permissions and case folding of the label are not handled either.
        plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(w, at + 1, w.length));
    }

    /** java standin.bukkit.Launcher PLUGIN.jar &lt; lines */
    public static void main(String[] args) throws Exception {
        Launcher host = new Launcher(System.out);
        URLClassLoader loader = new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Launcher.class.getClassLoader());
        host.load(loader, Path.of(""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String l; (l = in.readLine()) != null; ) {
            try { host.line(l); }
            catch (RuntimeException e) { System.out.println("[server] fout in '" + l + "': " + e); }
        }
    }
}

// Stand-in for a Minecraft server, not one: it loads the plugin that plugin.yml names the way a
// server does, then a person plays the server's part from the console, one command a line.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    public final Server server = new Server();
    public final JavaPlugin plugin;

    // Enables the plugin with its data folder plugins/<name>/ under the server's folder
    public ConsoleServer(File folder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = ConsoleServer.class.getResourceAsStream("/plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        // The plugin's main class is loaded by name from this program's own class path, unlike
        // Bukkit, which loads each plugin from its jar through a class loader of its own.
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        new ConsoleServer(new File(".")).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    // Runs commands until stop or the end of input, then disables the plugin
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && command(line)) {
        }
        plugin.onDisable();
    }

    public boolean command(String line) {
        String[] a = line.trim().split("\\s+");
        Player p = a.length > 1 ? server.getPlayer(a[1]) : null;
        Player killer = a.length > 2 ? server.getPlayer(a[2]) : null;
        if (a[0].equals("stop") && a.length == 1) {
            return false;
        } else if (a[0].equals("join") && a.length == 2) {
            server.join(new Player(a[1]));
        } else if (a[0].equals("tick") && a.length == 2 && a[1].matches("\\d{1,18}")) {
            server.tick(Long.parseLong(a[1]));
        } else if (a[0].equals("damage") && a.length == 2 && a[1].equals("mob")) {
            server.callEvent(new EntityDamageEvent(() -> EntityType.ZOMBIE));
        } else if (!a[0].matches("quit|damage|death|board") || a.length != 2 && !(a[0].equals("death") && a.length == 3)) {
            System.out.println("Unknown command: " + line);
        } else if (p == null || a.length == 3 && killer == null) {
            System.out.println("Not an online player: " + (p == null ? a[1] : a[2]));
        } else if (a[0].equals("quit")) {
            // The player is only dropped from the online list and the plugin hears nothing, unlike
            // a Bukkit server, which fires a PlayerQuitEvent when a player leaves.
            server.quit(p);
        } else if (a[0].equals("damage")) {
            server.callEvent(new EntityDamageEvent(p));
        } else if (a[0].equals("death")) {
            p.setKiller(killer);
            server.callEvent(new PlayerDeathEvent(p));
        } else {
            printBoard(p);
        }
        return true;
    }

    // The title, then each entry with its score, highest first and ties by entry
    private void printBoard(Player p) {
        Objective sidebar = p.getScoreboard() == null ? null : p.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            System.out.println(p.getName() + " has no sidebar");
            return;
        }
        System.out.println(sidebar.getDisplayName());
        sidebar.getScores().entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .forEach(e -> System.out.println(e.getKey() + " " + e.getValue()));
    }
}

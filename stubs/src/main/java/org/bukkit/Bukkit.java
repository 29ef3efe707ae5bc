// Stand-in for the Bukkit API: the static entry point to the running stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    static Server server;

    public static ScoreboardManager getScoreboardManager() {
        return new ScoreboardManager();
    }

    // The online player of that name, else an offline player of that name
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player p = server.getPlayer(name);
        return p != null ? p : new OfflinePlayer(name);
    }
}

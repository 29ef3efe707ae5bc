// Stand-in for the Bukkit API: an online player, with the sidebar it was last given.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements Entity {
    private Scoreboard scoreboard;
    private Player killer;

    public Player(String name) {
        super(name);
    }

    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    // The player who killed this one, or null
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}

// Stand-in for the Bukkit API: a titled list of entries with scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private String displayName;
    private DisplaySlot displaySlot;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    // The entry is the player's name; it shows once a score is set
    public Score getScore(OfflinePlayer p) {
        return new Score(scores, p.getName());
    }

    public Map<String, Integer> getScores() {
        return scores;
    }
}

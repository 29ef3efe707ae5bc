// Stand-in for the Bukkit API: a board of objectives that a player can be shown.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective();
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives) {
            if (o.getDisplaySlot() == slot) {
                return o;
            }
        }
        return null;
    }
}

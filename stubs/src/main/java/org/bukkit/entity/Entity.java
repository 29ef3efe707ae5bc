// Stand-in for the Bukkit API: anything in the world that can be hurt.
package org.bukkit.entity;

public interface Entity {
    EntityType getType();
}

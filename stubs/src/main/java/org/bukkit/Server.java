// Stand-in for the Bukkit API and a Minecraft server: online players, event delivery to
// registered listeners, and repeating tasks run as ticks pass. It also serves as the plugin
// manager and the scheduler.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private static class Task {
        final Runnable run;
        final long period;
        long due;

        Task(Runnable run, long due, long period) {
            this.run = run;
            this.due = due;
            this.period = period;
        }
    }

    public Server() {
        Bukkit.server = this;
    }

    public Server getPluginManager() {
        return this;
    }

    public Server getScheduler() {
        return this;
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    public Player getPlayer(String name) {
        return online.get(name);
    }

    public void join(Player p) {
        online.put(p.getName(), p);
        callEvent(new PlayerJoinEvent(p));
    }

    public void quit(Player p) {
        online.remove(p.getName());
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
                handlers.put(m, listener);
            }
        }
    }

    // Delivers the event to every handler whose parameter takes it
    public void callEvent(Object event) {
        for (Map.Entry<Method, Listener> h : handlers.entrySet()) {
            if (h.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    h.getKey().invoke(h.getValue(), event);
                } catch (ReflectiveOperationException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
        tasks.add(new Task(run, currentTick + delay, period));
        return tasks.size();
    }

    // Passes n ticks one by one, running each task that falls due
    public void tick(long n) {
        for (long i = 0; i < n; i++) {
            currentTick++;
            for (Task t : tasks) {
                if (t.due == currentTick) {
                    t.due += t.period;
                    t.run.run();
                }
            }
        }
    }
}

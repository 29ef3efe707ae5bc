/*
 * Keeps per-player kill and death counts in the plugin config and shows them on a sidebar
 * scoreboard. Joins register a player's name, and death events add a death for the victim and a
 * kill for the killer, saving the config on each change. A repeating task flips the static
 * STAT_TYPE between a personal "Info" board and a "Top 5" kill ranking and then redraws every
 * online player's board. Joins, deaths and damage also redraw boards in whichever mode is current,
 * so the timer and the event handlers share that one mode.
 */
package iscoreboard;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class IScoreboard extends JavaPlugin implements Listener {
    /**
     * Assigned in onEnable from getConfig(); every stat read and write in the class goes through
     * this shared object.
     */
    public static FileConfiguration cfg;

    public static final int STAT_TYPE_PRIVATE = 0;
    public static final int STAT_TYPE_GLOBAL = 1;

    /**
     * Length of one display period in minutes; manage multiplies it into server ticks.
     */
    public static final int mins = 1;
    /**
     * Current display mode, shared by the timer and all event handlers. It starts private, but the
     * first timer run flips it to global.
     */
    public static int STAT_TYPE = STAT_TYPE_PRIVATE;

    @Override
    public void onEnable() {
        System.out.println("Enabling " + this.getDescription().getName() + " by " + this.getDescription().getAuthors() + " v" + this.getDescription().getVersion());
        this.getServer().getPluginManager().registerEvents(this, this);
        cfg = getConfig();
        // Registers the config defaults before manage starts the timer, so the first redraw
        // already finds the registered list.
        this.addCfg();
        this.manage();
        System.out.println(this.getDescription().getName() + " by " + this.getDescription().getAuthors() + " v" + this.getDescription().getVersion() + " enabled.");
    }

    @Override
    public void onDisable() {
        System.out.println(this.getDescription().getName() + " by " + this.getDescription().getAuthors() + " v" + this.getDescription().getVersion() + " disabled.");
    }

    /**
     * Registers an empty "players.registered" list as a default, and copyDefaults writes it into
     * the saved file. On first run getStringList then finds a real list instead of a missing path.
     */
    public void addCfg() {
        List<String> players = new ArrayList<String>();
        cfg.addDefault("players.registered", players);
        cfg.options().copyDefaults(true);
        saveConfig();
    }

    // Switches between the private and global view every minute and redraws all boards
    public void manage() {
        // Delay is 20 ticks and the period is 1200 * mins ticks. At Minecraft's 20 ticks per
        // second with mins = 1, that means a first flip about one second after enable and then one
        // every 60 seconds. Because the toggle runs before the redraw, each redraw shows the new
        // mode.
        this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                toggleStatType();
                updateScoreboard();
            }
        }, 20, 1200 * mins);
    }

    /**
     * Only the two known values are swapped; any other value of STAT_TYPE is left as it is.
     */
    public void toggleStatType() {
        if (STAT_TYPE == STAT_TYPE_PRIVATE) {
            STAT_TYPE = STAT_TYPE_GLOBAL;
            return;
        } else if (STAT_TYPE == STAT_TYPE_GLOBAL) {
            STAT_TYPE = STAT_TYPE_PRIVATE;
            return;
        }
    }

    public void registerPlayer(Player p) {
        // Names are matched exactly, so a name already present is not added twice. The list is
        // still written back and saved on every join.
        List<String> players = cfg.getStringList("players.registered");
        if (!players.contains(p.getName())) {
            players.add(p.getName());
        }
        cfg.set("players.registered", players);
        saveConfig();
    }

    public int getPlayerKills(OfflinePlayer p) {
        // Stats live under "players.kills.<name>", and getInt returns 0 for a missing path, so a
        // player with no record counts as zero kills. The OfflinePlayer parameter lets the ranking
        // read counts for players who are not online.
        return cfg.getInt("players.kills." + p.getName());
    }

    public int getPlayerDeaths(Player p) {
        return cfg.getInt("players.deaths." + p.getName());
    }

    /**
     * Each set saves the whole config to disk immediately, so a kill or death is persisted as soon
     * as it is counted.
     */
    public void setPlayerKills(Player p, int kills) {
        cfg.set("players.kills." + p.getName(), kills);
        saveConfig();
    }

    public void setPlayerDeaths(Player p, int deaths) {
        cfg.set("players.deaths." + p.getName(), deaths);
        saveConfig();
    }

    /**
     * Picks the board for the current STAT_TYPE; with the two known values exactly one branch
     * runs.
     */
    public void loadScoreboard(Player p) {
        if (STAT_TYPE == STAT_TYPE_PRIVATE) {
            loadPrivateScoreboard(p);
        }
        if (STAT_TYPE == STAT_TYPE_GLOBAL) {
            loadGlobalScoreboard(p);
        }
    }

    public void loadPrivateScoreboard(Player p) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        // A new board is built on every call, so nothing from an earlier draw carries over.
        Scoreboard board = manager.getNewScoreboard();

        Objective objective = board.registerNewObjective("board", "dummy");
        objective.setDisplayName(ChatColor.GOLD + "Info");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // The coloured labels are used as score entry names, so the sidebar shows each label with
        // the player's count as its number.
        Score kills = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Kills:"));
        Score deaths = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.RED + "Deaths:"));

        kills.setScore(getPlayerKills(p));
        deaths.setScore(getPlayerDeaths(p));

        p.setScoreboard(board);
    }

    public void loadGlobalScoreboard(Player p) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        Scoreboard board = manager.getNewScoreboard();

        Objective objective = board.registerNewObjective("board", "dummy");
        objective.setDisplayName(ChatColor.BOLD + " " + ChatColor.RED + "Top 5");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        // Every size check calls getMostKills again, which rebuilds the ranking from the config
        // each time. With three registered players, the first three blocks run and the board has
        // three rows, each entry being a blue name with that player's kill count.
        if (getMostKills().size() >= 1) {
            OfflinePlayer name1 = getMostKills().get(0);
            Score mostKills1 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name1.getName()));
            mostKills1.setScore(getPlayerKills(name1));

            p.setScoreboard(board);
        }
        if (getMostKills().size() >= 2) {
            OfflinePlayer name2 = getMostKills().get(1);
            Score mostKills2 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name2.getName()));
            mostKills2.setScore(getPlayerKills(name2));

            p.setScoreboard(board);
        }
        if (getMostKills().size() >= 3) {
            OfflinePlayer name3 = getMostKills().get(2);
            Score mostKills3 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name3.getName()));
            mostKills3.setScore(getPlayerKills(name3));

            p.setScoreboard(board);
        }
        if (getMostKills().size() >= 4) {
            OfflinePlayer name4 = getMostKills().get(3);
            Score mostKills4 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name4.getName()));
            mostKills4.setScore(getPlayerKills(name4));

            p.setScoreboard(board);
        }
        if (getMostKills().size() >= 5) {
            OfflinePlayer name5 = getMostKills().get(4);
            Score mostKills5 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name5.getName()));
            mostKills5.setScore(getPlayerKills(name5));

            p.setScoreboard(board);
        }


        // With no registered players none of the blocks above run, so this call is the one that
        // still gives the player the empty "Top 5" board.
        p.setScoreboard(board);


        p.setScoreboard(board);
    }

    /**
     * Draws the personal kills and deaths together with a spacer, a "Top 5" header and the ranking
     * on a single board.
     */
    public void loadScoreboardOutdated(Player p) {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        Scoreboard board = manager.getNewScoreboard();

        Objective objective = board.registerNewObjective("board", "dummy");
        objective.setDisplayName(ChatColor.GOLD + "Info");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);

        Score kills = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN + "Kills:"));
        Score deaths = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.RED + "Deaths:"));

        kills.setScore(getPlayerKills(p));
        deaths.setScore(getPlayerDeaths(p));

        try {
            // The spacer and header both get 0, the same value as players with no kills.
            Score space1 = objective.getScore(Bukkit.getOfflinePlayer(""));
            space1.setScore(0);
            Score mostKillsHeader = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BOLD + "" + ChatColor.RED + "Top 5"));
            mostKillsHeader.setScore(0);

            // When fewer than five players are ranked, get throws at the first missing index. The
            // empty catch then skips the rest, so the board keeps only the rows added so far and
            // is still set below.
            OfflinePlayer name1 = getMostKills().get(0);
            Score mostKills1 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name1.getName()));
            mostKills1.setScore(getPlayerKills(name1));

            OfflinePlayer name2 = getMostKills().get(1);
            Score mostKills2 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name2.getName()));
            mostKills2.setScore(getPlayerKills(name2));

            OfflinePlayer name3 = getMostKills().get(2);
            Score mostKills3 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name3.getName()));
            mostKills3.setScore(getPlayerKills(name3));

            OfflinePlayer name4 = getMostKills().get(3);
            Score mostKills4 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name4.getName()));
            mostKills4.setScore(getPlayerKills(name4));

            OfflinePlayer name5 = getMostKills().get(4);
            Score mostKills5 = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.BLUE + name5.getName()));
            mostKills5.setScore(getPlayerKills(name5));
        } catch (Exception ex) {
        }
        p.setScoreboard(board);
    }

    public void updateScoreboard() {
        // Redraws each online player's board in the current mode; offline players are left alone.
        for (Player p : getServer().getOnlinePlayers()) {
            loadScoreboard(p);
        }
    }

    // Picks up to five registered players with the most kills, highest first
    public List<OfflinePlayer> getMostKills() {
        // Runs five selection passes over the registered names, each taking the highest kill count
        // among names not already picked. The comparison is strict, so ties go to the name listed
        // first. Example: A=3, B=5, C=5 in that order gives B, C, A. Starting each maximum at -1
        // lets players with 0 kills still be ranked. The result holds at most five entries and
        // fewer when fewer names are registered.
        List<OfflinePlayer> mostKills = new ArrayList<OfflinePlayer>();
        List<String> players = cfg.getStringList("players.registered");

        int maxValue1 = -1;
        OfflinePlayer maxValuePlayer1 = null;

        for (String s : players) {
            // Each pass rereads every player's count from the config, so one call costs about five
            // reads per registered name.
            int kills = getPlayerKills(Bukkit.getOfflinePlayer(s));

            if (kills > maxValue1) {
                maxValue1 = kills;
                maxValuePlayer1 = Bukkit.getOfflinePlayer(s);
            }
        }

        if (maxValuePlayer1 != null) {
            mostKills.add(maxValuePlayer1);
        }

        int maxValue2 = -1;
        OfflinePlayer maxValuePlayer2 = null;

        for (String s : players) {
            int kills = getPlayerKills(Bukkit.getOfflinePlayer(s));

            // Earlier picks are excluded by case-insensitive name comparison. Because &&
            // short-circuits, a name equal to the first pick is rejected before any later check
            // runs.
            if (kills > maxValue2 && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer1.getName())) {
                maxValue2 = kills;
                maxValuePlayer2 = Bukkit.getOfflinePlayer(s);
            }
        }

        if (maxValuePlayer2 != null) {
            mostKills.add(maxValuePlayer2);
        }

        int maxValue3 = -1;
        OfflinePlayer maxValuePlayer3 = null;

        for (String s : players) {
            int kills = getPlayerKills(Bukkit.getOfflinePlayer(s));

            if (kills > maxValue3 && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer1.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer2.getName())) {
                maxValue3 = kills;
                maxValuePlayer3 = Bukkit.getOfflinePlayer(s);
            }
        }

        if (maxValuePlayer3 != null) {
            mostKills.add(maxValuePlayer3);
        }

        int maxValue4 = -1;
        OfflinePlayer maxValuePlayer4 = null;

        for (String s : players) {
            int kills = getPlayerKills(Bukkit.getOfflinePlayer(s));

            if (kills > maxValue4 && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer1.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer2.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer3.getName())) {
                maxValue4 = kills;
                maxValuePlayer4 = Bukkit.getOfflinePlayer(s);
            }
        }

        if (maxValuePlayer4 != null) {
            mostKills.add(maxValuePlayer4);
        }

        int maxValue5 = -1;
        OfflinePlayer maxValuePlayer5 = null;

        for (String s : players) {
            int kills = getPlayerKills(Bukkit.getOfflinePlayer(s));

            if (kills > maxValue5 && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer1.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer2.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer3.getName()) && !Bukkit.getOfflinePlayer(s).getName().equalsIgnoreCase(maxValuePlayer4.getName())) {
                maxValue5 = kills;
                maxValuePlayer5 = Bukkit.getOfflinePlayer(s);
            }
        }

        if (maxValuePlayer5 != null) {
            mostKills.add(maxValuePlayer5);
        }

        return mostKills;
    }

    public void addPlayerKill(Player p) {
        // Reads the current count, adds one and writes it back through the saving setter.
        setPlayerKills(p, getPlayerKills(p) + 1);
    }

    public void addPlayerDeath(Player p) {
        setPlayerDeaths(p, getPlayerDeaths(p) + 1);
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDeath(PlayerDeathEvent e) {
        try {
            // The victim's death is counted and their board redrawn before the killer is examined,
            // so the death is kept even if the killer step fails.
            Player p = e.getEntity();
            addPlayerDeath(p);

            loadScoreboard(p);

            // When there is no killer, getKiller() returns null and this check throws. The empty
            // catch then ends the handler, so only the death is recorded.
            if (e.getEntity().getKiller().getType() == EntityType.PLAYER) {

                Player k = e.getEntity().getKiller();
                addPlayerKill(k);

                // Redraws every online board, so the killer's new count and any ranking change
                // appear for everyone at once.
                updateScoreboard();
            }
        } catch (Exception ex) {
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Registers the player before drawing, so a player joining while the global mode is shown
        // can already appear in the ranking.
        registerPlayer(e.getPlayer());
        loadScoreboard(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDamage(EntityDamageEvent e) {
        // Only player entities are redrawn. Every hit a player takes refreshes that player's board
        // in the current mode.
        if (e.getEntity().getType() == EntityType.PLAYER) {
            Player p = (Player) e.getEntity();
            loadScoreboard(p);
        }
    }
}

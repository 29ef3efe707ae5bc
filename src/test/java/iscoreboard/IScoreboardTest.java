/*
 * Drives the plugin end to end through the console server: play sends commands to one server kept
 * for the whole test and returns what they print, and config reads back the config.yml the plugin
 * saved. Boards are compared as the console prints them, title first, then entries by score,
 * highest first, ties by entry text. STAT_TYPE is static and shared by all tests, so setUp puts it
 * back to the private view before each one and System.out is swapped for a buffer until tearDown.
 */
package iscoreboard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import console.ConsoleServer;

/**
 * Each test starts the console stand-in server on a new folder, which loads the plugin through
 * plugin.yml, and plays the server's part with its commands.
 */
class IScoreboardTest {
    private static final String BY = "IScoreboard by [IScoreboard developers] v1.0";
    private static final String INFO = "§6Info\n";
    private static final String TOP = "§l §cTop 5\n";
    /**
     * With both scores at 0, Kills prints before Deaths because §a sorts before §c; once Deaths is
     * 1 it moves to the top, as in DIED.
     */
    private static final String NONE = INFO + "§aKills: 0\n§cDeaths: 0\n";
    private static final String DIED = INFO + "§cDeaths: 1\n§aKills: 0\n";

    @TempDir
    Path dir;
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void setUp() {
        IScoreboard.STAT_TYPE = IScoreboard.STAT_TYPE_PRIVATE;
        System.setOut(new PrintStream(out, true, UTF_8));
    }

    @AfterEach
    void tearDown() {
        System.setOut(stdout);
    }

    // Runs the commands on the running server, starting one if there is none; returns what they print
    private String play(String... lines) throws Exception {
        if (server == null) {
            server = new ConsoleServer(dir.toFile());
        }
        // The buffer is cleared after any start, so the plugin's enable messages stay out of the
        // result.
        out.reset();
        for (String line : lines) {
            server.command(line);
        }
        return out.toString(UTF_8);
    }

    private String config() throws IOException {
        return Files.readString(dir.resolve("plugins/IScoreboard/config.yml"));
    }

    @Test
    void startSeedsConfigAndStopSaysDisabled() throws Exception {
        new ConsoleServer(dir.toFile()).run(new BufferedReader(new StringReader("stop")));
        assertEquals("Enabling " + BY + "\n" + BY + " enabled.\n" + BY + " disabled.\n", out.toString(UTF_8));
        assertEquals("players:\n  registered: []\n", config());
    }

    @Test
    void joinRegistersNameOnceAndDrawsPrivateView() throws Exception {
        assertEquals(NONE, play("join Alice", "quit Alice", "join Alice", "board Alice"));
        assertEquals("players:\n  registered:\n  - Alice\n", config());
    }

    @Test
    void deathByPlayerCountsBothAndRedrawsEveryone() throws Exception {
        assertEquals(DIED + INFO + "§aKills: 1\n§cDeaths: 0\n", play("join Alice", "join Bob", "death Alice Bob", "board Alice", "board Bob"));
        assertTrue(config().endsWith("deaths:\n    Alice: 1\n  kills:\n    Bob: 1\n"));
    }

    @Test
    void deathWithoutKillerCountsOnlyTheDeath() throws Exception {
        assertEquals(DIED, play("join Alice", "death Alice", "board Alice"));
        assertFalse(config().contains("kills"));
    }

    @Test
    void damageRedrawsOnlyPlayers() throws Exception {
        play("join Alice");
        // The view is switched only after the join, so the mob hit leaves Alice's board as drawn
        // in the private view, and only a player's hit redraws it in the global view.
        IScoreboard.STAT_TYPE = IScoreboard.STAT_TYPE_GLOBAL;
        assertEquals(NONE, play("damage mob", "board Alice"));
        assertEquals(TOP + "§9Alice 0\n", play("damage Alice", "board Alice"));
    }

    @Test
    void viewSwitchesAfter20TicksThenEvery1200() throws Exception {
        String top = TOP + "§9Alice 0\n§9Bob 0\n";
        // The first switch falls on tick 20, so 19 ticks still show the private view; the next
        // falls 1200 ticks later at tick 1220, so 1199 more keep the top five and one more brings
        // the private view back.
        assertEquals(NONE + top + top + NONE, play("join Alice", "join Bob", "tick 19", "board Bob", "tick 1", "board Bob", "tick 1199", "board Bob", "tick 1", "board Bob"));
    }

    @Test
    void globalViewTakesTopFiveByKillsOnlineOrNotTiesToEarlierRegistered() throws Exception {
        play("join A", "join B", "join C", "join D", "join E", "join F", "death A F", "death B F", "death A E", "quit F");
        // F has 2 kills and E has 1; A to D tie at 0, and D, registered last of them, is the one
        // left out, while F is listed though offline.
        assertEquals(TOP + "§9F 2\n§9E 1\n§9A 0\n§9B 0\n§9C 0\n", play("tick 20", "board A"));
    }

    @Test
    void statsAreReadBackAfterRestart() throws Exception {
        play("join Alice", "join Bob", "death Alice Bob");
        // Dropping the server makes the next play start a new one on the same folder, so Alice's
        // death and Bob's kill must come back from config.yml; Bob is not online yet still appears
        // in the top five.
        server = null;
        assertEquals(DIED + TOP + "§9Bob 1\n§9Alice 0\n", play("join Alice", "board Alice", "tick 20", "board Alice"));
    }

    @Test
    void outdatedBoardShowsInfoAndAsManyOfTopFiveAsThereAre() throws Exception {
        play("join Alice", "join Bob", "death Alice Bob");
        ((IScoreboard) server.plugin).loadScoreboardOutdated(server.server.getPlayer("Alice"));
        // Both views share one sidebar here, and with only two players registered just two
        // top-five entries appear.
        assertEquals(INFO + "§9Bob 1\n§cDeaths: 1\n 0\n§9Alice 0\n§aKills: 0\n§l§cTop 5 0\n", play("board Alice"));
    }
}

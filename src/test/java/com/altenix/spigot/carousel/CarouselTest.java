/*
 * Tests the carousel plug-in end to end through a ConsoleServer, which loads the plug-in named in
 * plugin.yml and enables it. Each test first clears the plugins folder and routes System.out into
 * a buffer. It then starts the server and feeds it lines, either as the player ("/...") or at the
 * console. It checks the printed replies, the rideable minecarts in the world and the saved
 * Carousels.json. places computes where carts should stand, and assertCartsAt matches those places
 * against the world. start() must come before run() or assertCartsAt, because both use the server
 * field it sets.
 */
package com.altenix.spigot.carousel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.minecart.RideableMinecart;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

// Drives the plug-in through the stand-in server, in the folder the tests run in (target/).
class CarouselTest {
    /**
     * Relative paths resolve against the working directory. FILE assumes plugin.yml names the
     * plug-in Carousel, because the server gives the plug-in the data folder plugins/<name>.
     */
    private static final Path DATA = Path.of("plugins");
    private static final Path FILE = Path.of("plugins/Carousel/Carousels.json");
    /**
     * Collects every reply, because both the player's sendMessage and the console sender print to
     * System.out.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream systemOut;
    private ConsoleServer server;

    @BeforeEach
    void captureOutput() throws IOException {
        // Without this, a file left by an earlier test would be loaded on enable and spawn extra
        // carts.
        deleteData();
        systemOut = System.out;
        // Swapped before start(), so the server's own "Enabling ..." line lands in the buffer
        // rather than on the real console.
        System.setOut(new PrintStream(output, true));
    }

    @AfterEach
    void restoreOutput() throws IOException {
        System.setOut(systemOut);
        deleteData();
    }

    private static void deleteData() throws IOException {
        if (Files.exists(DATA)) {
            try (Stream<Path> paths = Files.walk(DATA)) {
                // Files.walk lists a folder before its contents, and reverse order flips that, so
                // files go before the folders holding them. A failed delete returns false and is
                // ignored.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    private void start() throws Exception {
        server = new ConsoleServer();
        // Drops the lines printed while enabling, so later checks only see command output.
        output.reset();
    }

    private List<String> run(String line) {
        output.reset();
        server.run(line);
        // lines() splits on both \n and \r\n, so the line separator println uses does not matter.
        return output.toString().lines().toList();
    }

    private static JSONArray records() throws Exception {
        // The records sit in an array under the top-level key "Carousels".
        return (JSONArray) ((JSONObject) new JSONParser().parse(Files.readString(FILE))).get("Carousels");
    }

    // Where the code puts the carts of a carousel standing at x, y, z and turned by rotation degrees.
    private static List<double[]> places(double x, double y, double z, double radius, int groups, int size,
            double groupRadius, double rotation) {
        List<double[]> places = new ArrayList<>();
        for (int g = 0; g < groups; g++) {
            // Only the group centres take the rotation. For example, with 3 groups, radius 10 and
            // rotation 0, group 1 sits at 120 degrees: x = 10·sin 120° ≈ 8.660, z = 10·cos 120° =
            // -5.
            double a = Math.toRadians(360.0 * g / groups + rotation);
            for (int c = 0; c < size; c++) {
                double b = Math.toRadians(360.0 * c / size);
                // Each cart is offset around its group centre by groupRadius and raised 0.1 above
                // y. For example, places(0, 64, 0, 10, 3, 4, 2, 0) puts the first cart at 0, 64.1,
                // 12.
                places.add(new double[] {x + Math.sin(a) * radius + Math.sin(b) * groupRadius, y + 0.1,
                        z + Math.cos(a) * radius + Math.cos(b) * groupRadius});
            }
        }
        return places;
    }

    @SafeVarargs
    private void assertCartsAt(List<double[]>... carousels) {
        // Filtering on RideableMinecart leaves the player entity out of the count.
        List<Location> carts = server.world.getEntities().stream().filter(e -> e instanceof RideableMinecart)
                .map(Entity::getLocation).toList();
        List<double[]> expected = Stream.of(carousels).flatMap(List::stream).toList();
        // Comparing counts first makes extra carts fail the test, not only missing ones.
        assertEquals(expected.size(), carts.size());
        for (double[] p : expected) {
            assertTrue(carts.stream().anyMatch(l -> Math.abs(l.getX() - p[0]) < 1e-3
                    && Math.abs(l.getY() - p[1]) < 1e-3 && Math.abs(l.getZ() - p[2]) < 1e-3),
                    String.format("no cart at %.3f %.3f %.3f", p[0], p[1], p[2]));
        }
    }

    private static String record(int id, double x, double y, double z, double radius, int groups, int size,
            double groupRadius, double speed) {
        // Locale.ROOT keeps '.' as the decimal mark, so the JSON parses under any default locale.
        return String.format(Locale.ROOT, "{\"id\":%d,\"worldId\":\"%s\",\"x\":%.1f,\"y\":%.1f,\"z\":%.1f,"
                + "\"radius\":%.1f,\"groupCount\":%d,\"groupSize\":%d,\"groupRadius\":%.1f,\"rotationSpeed\":%.1f}",
                id, ConsoleServer.WORLD_ID, x, y, z, radius, groups, size, groupRadius, speed);
    }

    @Test
    void enableSpawnsTheSavedCarousels() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"Carousels\":[" + record(1, 0, 64, 0, 10, 3, 4, 2, 5) + ","
                + record(2, 50, 70, -20, 6, 2, 3, 1.5, 1) + "]}");
        start();
        // Saved carousels are expected at rotation 0 after enable, whatever their rotationSpeed.
        assertCartsAt(places(0, 64, 0, 10, 3, 4, 2, 0), places(50, 70, -20, 6, 2, 3, 1.5, 0));
    }

    @Test
    void everyTickTurnsTheCarousel() throws Exception {
        start();
        run("/carousel create 10 3 4 2 9");
        // At speed 9, the test expects 90 degrees after 11 ticks, which is 9 × 10, so one tick
        // brings no turn.
        run("tick 11");
        assertCartsAt(places(0, 64, 0, 10, 3, 4, 2, 90));
    }

    @Test
    void carouselListsTheCommands() throws Exception {
        start();
        assertEquals(List.of("List of commands:", "/carousel", "/carousel list", "/carousel create", "/carousel reset",
                "/carousel remove"), run("/carousel"));
    }

    @Test
    void createSpawnsRoundThePlayerAndSaves() throws Exception {
        start();
        run("tp 5 64 -3");
        assertTrue(run("/carousel create 10 3 4 2 5").contains("Carousel created"));
        assertCartsAt(places(5, 64, -3, 10, 3, 4, 2, 0));
        JSONObject saved = (JSONObject) records().get(0);
        // json-simple reads whole numbers as Long and decimals as Double, hence 3L and 4L. The id
        // is left out because the test does not fix its value.
        assertEquals(List.of(ConsoleServer.WORLD_ID.toString(), 5.0, 64.0, -3.0, 10.0, 3L, 4L, 2.0, 5.0),
                Stream.of("worldId", "x", "y", "z", "radius", "groupCount", "groupSize", "groupRadius",
                        "rotationSpeed").map(saved::get).toList());
        assertEquals(1, records().size());
    }

    @Test
    void createRefusesConsoleWrongCountAndValuesOver100() throws Exception {
        start();
        // Without the leading slash the line comes from the console, which create refuses.
        assertEquals(List.of("Command can only be executed by a player"), run("carousel create 10 3 4 2 5"));
        assertEquals(List.of("To create a carousel, please specify radius, amount of groups, group size, group radius "
                + "and rotation speed", "Example: /carousel create 10.5 5 6 2.7 0.4"), run("/carousel create 10 3 4 2"));
        assertEquals(List.of("To avoid server crashes, no values can be larger than 100. Please keep all values below "
                + "100 to create a carousel"), run("/carousel create 10 3 101 2 5"));
        assertCartsAt();
        assertEquals(0, records().size());
    }

    @Test
    void listShowsEveryCarousel() throws Exception {
        start();
        run("/carousel create 10 3 4 2 5");
        // The exact text is matched, including the missing space in "Group Size:4" and the empty
        // line after each carousel.
        assertEquals(List.of("List of all carousels:", "Id: " + ((JSONObject) records().get(0)).get("id")
                + " X: 0.0 Y: 64.0 Z: 0.0", "Radius: 10.0 Amount of groups: 3 Group Size:4 Group Radius: 2.0 "
                + "Rotation Speed: 5.0", ""), run("/carousel list"));
    }

    @Test
    void removeTakesOnlyThatCarousel() throws Exception {
        start();
        run("/carousel create 10 3 4 2 5");
        run("tp 100 64 100");
        run("/carousel create 6 2 3 1 5");
        run("/carousel remove " + ((JSONObject) records().get(0)).get("id"));
        assertCartsAt(places(100, 64, 100, 6, 2, 3, 1, 0));
        assertEquals(1, records().size());
        assertEquals(100.0, ((JSONObject) records().get(0)).get("x"));
    }

    @Test
    void cleanRemovesEveryCartAndItsRider() throws Exception {
        start();
        run("/carousel create 10 3 4 2 5");
        // Index 0 is the player, spawned first by the server, so index 1 is a cart.
        Entity cart = server.world.getEntities().get(1);
        cart.setPassenger(server.player);
        // clean is not among the commands that /carousel lists, yet it is expected to work from
        // the console.
        run("carousel clean");
        assertEquals(List.of(server.player), server.world.getEntities());
        assertNull(cart.getPassenger());
    }

    @Test
    void disableRemovesEveryCart() throws Exception {
        start();
        run("/carousel create 10 3 4 2 5");
        server.stop();
        assertEquals(List.of(server.player), server.world.getEntities());
    }

    @Test
    void resetPutsTheCartsBackWhereTheyStarted() throws Exception {
        start();
        run("/carousel create 10 3 4 2 5");
        run("tp 100 64 100");
        run("/carousel create 6 2 3 1 5");
        String saved = Files.readString(FILE);
        run("tick 11");
        assertTrue(run("/carousel reset " + ((JSONObject) records().get(0)).get("id")).contains("Carousel reset"));
        // Only the first carousel is reset; the second keeps the 50 degrees (5 × 10) it turned.
        assertCartsAt(places(0, 64, 0, 10, 3, 4, 2, 0), places(100, 64, 100, 6, 2, 3, 1, 50));
        run("carousel reset all");
        assertCartsAt(places(0, 64, 0, 10, 3, 4, 2, 0), places(100, 64, 100, 6, 2, 3, 1, 0));
        run("tick 3");
        // After a reset, 3 ticks at speed 5 give 10 degrees, again one step fewer than the ticks
        // run.
        assertCartsAt(places(0, 64, 0, 10, 3, 4, 2, 10), places(100, 64, 100, 6, 2, 3, 1, 10));
        // Resetting must leave the saved file byte for byte as it was.
        assertEquals(saved, Files.readString(FILE));
    }
}

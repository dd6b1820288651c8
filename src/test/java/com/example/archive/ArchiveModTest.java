/*
 * Starts the mod once through onInitialize() with FabricLoader pointed at a folder kept only for
 * the config. Each test then fires SERVER_STOPPING with a MinecraftServer built over its own fresh
 * game folder and inspects the zips that appear there. writeLevelDat and zipContents are also used
 * by GameStartTest. All tests share ArchiveConfig.getInstance(), so the test that changes its
 * fields puts them back right after its stops.
 */
package com.example.archive;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipFile;

import com.example.archive.fabric.ArchiveConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod as Fabric joins it: onInitialize() once, then SERVER_STOPPING for servers over
 * temporary game folders.
 */
class ArchiveModTest {

    static final String TODAY = LocalDate.now().toString();

    /**
     * Static so that one config folder serves the whole class, while each test's worlds and
     * backups go under the per-test gameDir.
     */
    @TempDir
    static Path configGameDir;

    @TempDir
    Path gameDir;

    @BeforeAll
    static void loadMod() {
        // Must run before onInitialize, so that the mod reads FabricLoader's game folder as this
        // static one when it registers its listeners.
        FabricLoader.getInstance().setGameDir(configGameDir);
        new ArchiveMod().onInitialize();
    }

    /** Writes a gzip NBT level.dat; a null name writes one without a Data compound. */
    static void writeLevelDat(Path worldDir, String levelName) throws IOException {
        Files.createDirectories(worldDir);
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(worldDir.resolve("level.dat"))))) {
            // Writes NBT by hand. Tag 10 is a compound, 8 a string, 3 an int, and 0 ends a
            // compound. Each named tag is its type byte, then its name in writeUTF's
            // length-prefixed form, then its payload. The root compound has an empty name.
            out.writeByte(10);
            out.writeUTF("");
            out.writeByte(3);
            out.writeUTF("version");
            out.writeInt(19133);
            if (levelName != null) {
                out.writeByte(10);
                out.writeUTF("Data");
                out.writeByte(8);
                out.writeUTF("LevelName");
                out.writeUTF(levelName);
                out.writeByte(0);
            }
            // Closes the root compound; with a null name, the root holds only version.
            out.writeByte(0);
        }
    }

    private void stopServer(Path worldDir, String levelName) {
        // Calls every registered SERVER_STOPPING listener as a shutdown would. The third
        // constructor argument is the server's own name, which the tests show loses to the
        // level.dat name.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(new MinecraftServer(gameDir, worldDir, levelName));
    }

    static Map<String, byte[]> zipContents(Path zip) throws IOException {
        Map<String, byte[]> contents = new TreeMap<>();
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            // The TreeMap keys entries by name, so keySet() prints sorted, which the string
            // comparisons below depend on.
            for (var entry : Collections.list(zipFile.entries())) {
                contents.put(entry.getName(), zipFile.getInputStream(entry).readAllBytes());
            }
        }
        return contents;
    }

    private static long zipCount(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            // Counts only .zip files; a folder that does not exist makes Files.list throw, failing
            // the test.
            return files.filter(file -> file.toString().endsWith(".zip")).count();
        }
    }

    @Test
    void stopZipsEveryFileUnderTheLevelDatName() throws Exception {
        Path worldDir = gameDir.resolve("saves/New World");
        writeLevelDat(worldDir, " My:World? ");
        Files.createDirectories(worldDir.resolve("region"));
        Files.writeString(worldDir.resolve("region/r.0.0.mca"), "region");

        stopServer(worldDir, "ignored");

        // " My:World? " becomes My_World_: the outer spaces are trimmed and ':' and '?' become
        // '_'. The result names both the folder and the zip, while "New World" and "ignored" are
        // not used.
        Path zip = gameDir.resolve("backups/My_World_/My_World_-" + TODAY + "-(#1).zip");
        Map<String, byte[]> contents = zipContents(zip);
        // Paths are relative to the world folder, and directories get their own entries ending in
        // '/', as region/ shows.
        assertEquals("[level.dat, region/, region/r.0.0.mca]", contents.keySet().toString());
        assertArrayEquals("region".getBytes(), contents.get("region/r.0.0.mca"));
        assertArrayEquals(Files.readAllBytes(worldDir.resolve("level.dat")), contents.get("level.dat"));
    }

    @Test
    void missingWorldZipsTheGameFolderWithoutItsBackups() throws Exception {
        Files.writeString(gameDir.resolve("options.txt"), "options");
        // Two stops for the same missing world, so the second zip must be numbered #2.
        for (int stop = 0; stop < 2; stop++) {
            stopServer(gameDir.resolve("saves/Missing"), "Missing");
        }

        Path zip = gameDir.resolve("backups/Missing/Missing-" + TODAY + "-(#2).zip");
        // With no world folder, the whole game folder is zipped. backups/ appears only as empty
        // folder entries, because the earlier #1 zip inside backups/Missing is left out.
        assertEquals("[backups/, backups/Missing/, options.txt]", zipContents(zip).keySet().toString());
    }

    @Test
    void worldNameFallsBackToServerNameThenSaveFolderThenFolderName() throws Exception {
        Path worldDir = gameDir.resolve("world");
        writeLevelDat(worldDir, null);
        stopServer(worldDir, "Server Level");
        // With no Data compound in level.dat, the server's name is used.
        assertEquals(1, zipCount(gameDir.resolve("backups/Server Level")));

        writeLevelDat(gameDir.resolve("saves/Other"), "Other World");
        // A server name of "." is passed over. The zip goes under Other, the folder under saves
        // that holds a level.dat, not under its LevelName "Other World".
        stopServer(worldDir, ".");
        assertEquals(1, zipCount(gameDir.resolve("backups/Other")));

        Files.delete(gameDir.resolve("saves/Other/level.dat"));
        // Once saves/Other has no level.dat and the server name is blank, only the world folder's
        // own name, world, is left.
        stopServer(worldDir, " ");
        assertEquals(1, zipCount(gameDir.resolve("backups/world")));
    }

    @Test
    void everyConfiguredFolderGetsOneZipAndGameBackupsAlwaysDoes() throws Exception {
        Path worldDir = gameDir.resolve("saves/W");
        writeLevelDat(worldDir, "W");
        Path absolute = gameDir.resolve("absolute");
        ArchiveConfig config = ArchiveConfig.getInstance();

        config.backupDirectory = "single";
        stopServer(worldDir, "W");
        assertEquals(1, zipCount(gameDir.resolve("single/W")));
        // While the list is empty, backupDirectory decides, and backups/ still gets its own zip as
        // well.
        assertEquals(1, zipCount(gameDir.resolve("backups/W")));

        // The list replaces backupDirectory. Relative entries resolve against the game folder, and
        // the absolute one is used as is. "relative/../relative" is the same folder as "relative",
        // and "backups" is always written, so each of those must still get only one zip.
        config.backupDirectories.addAll(List.of("relative", absolute.toString(), "relative/../relative", "backups"));
        stopServer(worldDir, "W");
        // Resets the shared config at once, so later tests in this JVM see the defaults again.
        config.backupDirectories.clear();
        config.backupDirectory = "backups";

        assertEquals(1, zipCount(gameDir.resolve("relative/W")));
        assertEquals(1, zipCount(absolute.resolve("W")));
        assertEquals(2, zipCount(gameDir.resolve("backups/W")));
        assertEquals(1, zipCount(gameDir.resolve("single/W")), "the list wins over backupDirectory");
    }
}

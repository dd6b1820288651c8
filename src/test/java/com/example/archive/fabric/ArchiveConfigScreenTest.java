/*
 * Builds the settings screen through ArchiveClientMod's Mod Menu factory and drives it with
 * Clicks, which renders once and clicks where a given text was drawn. Each test then checks the
 * shared backupDirectories list, config/archive.json and what the screen draws next. Before each
 * test the game folder is set, any saved file is deleted and the list is emptied, so any file
 * found afterwards was written by that test.
 */
package com.example.archive.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.shedaniel.clothconfig2.api.ClothConfigScreen;
import me.shedaniel.clothconfig2.api.IntegerListEntry;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings screen that Mod Menu opens through ArchiveClientMod, clicked as a player does.
 */
class ArchiveConfigScreenTest {

    @TempDir
    static Path gameDir;

    /**
     * Taken at construction, this is the very list the config singleton holds, so the screen's
     * edits show here and clearing it here clears the config.
     */
    private final List<String> directories = ArchiveConfig.getInstance().backupDirectories;
    private class_437 screen;
    private Consumer<class_332> render;

    @BeforeEach
    void openScreen() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Files.deleteIfExists(archiveJson());
        directories.clear();
        // A fresh screen per test, built after the list is emptied so its rows start from an empty
        // list.
        screen = new ArchiveClientMod().getModConfigScreenFactory().create(null);
        render = context -> screen.method_25394(context, 0, 0, 0);
    }

    private static Path archiveJson() {
        return gameDir.resolve("config/archive.json");
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(archiveJson())).getAsJsonObject();
    }

    @Test
    void selectFileAddsTheChosenFolderOnceAndSaves() throws Exception {
        String chosen = System.getProperty("user.dir");
        for (int pick = 0; pick < 2; pick++) {
            // The test expects user.dir to be the folder picked. Picking it twice must leave a
            // single entry, and awaiting the picker thread each time makes the second pick see the
            // first.
            Clicks.click(screen, render, "Select File", 0);
            Clicks.awaitThreads("archive-folder-picker");
        }

        assertEquals(List.of(chosen), directories);
        assertEquals("[\"" + chosen + "\"]", saved().get("backupDirectories").toString());
        // The draw context prints text in quotes, so a drawn row shows the path quoted.
        assertTrue(Clicks.render(render).contains("\"" + chosen + "\""));
    }

    @Test
    void openFolderHandsThatRowToXdgOpen() throws Exception {
        // The folder that was opened is read back from the file named by XDG_OPEN_TRACE.
        Path trace = Path.of(System.getenv("XDG_OPEN_TRACE"));
        Files.deleteIfExists(trace);
        directories.addAll(List.of("/first", "/second"));

        // Occurrence 1 is the second row's button, so /second must be the one opened.
        Clicks.click(screen, render, "Open Folder", 1);

        // Opening happens off the click, so the test polls up to 100 times 50 ms, five seconds,
        // for the trace to have content.
        for (int wait = 0; wait < 100 && !(Files.exists(trace) && Files.size(trace) > 0); wait++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("/second"), Files.readAllLines(trace));
    }

    @Test
    void removeDropsThatRowAndSaves() throws Exception {
        directories.addAll(List.of("/first", "/second"));

        Clicks.click(screen, render, "Remove", 0);

        assertEquals(List.of("/second"), directories);
        assertEquals("[\"/second\"]", saved().get("backupDirectories").toString());
        assertFalse(Clicks.render(render).contains("\"/first\""));
    }

    @Test
    void limitFieldSavesOneToHundredOnly() throws Exception {
        // Finds the first IntegerListEntry row and takes its first child as the text field.
        class_342 field = ((ClothConfigScreen) screen).method_25396().stream()
            .filter(entry -> entry instanceof IntegerListEntry)
            .map(entry -> (class_342) entry.method_25396().get(0))
            .findFirst().orElseThrow();

        field.method_1852("7");
        Clicks.click(screen, render, "Save", 0);
        assertEquals(7, saved().get("backupLimitPerWorld").getAsInt());

        // With the file gone, any save after this would show up as a new file.
        Files.delete(archiveJson());
        // 0 and 101 lie just outside 1 to 100, and "seven" is not a number. Each must block the
        // save, leaving no file and the config still at 7.
        for (String wrong : new String[] {"0", "101", "seven"}) {
            field.method_1852(wrong);
            Clicks.click(screen, render, "Save", 0);
            assertFalse(Files.exists(archiveJson()), wrong);
            assertEquals(7, ArchiveConfig.getInstance().backupLimitPerWorld, wrong);
        }
    }
}

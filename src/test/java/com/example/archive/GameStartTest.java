/*
 * Runs the game entry point ExampleGame.main with a temporary game folder and the world's path,
 * capturing everything printed. It then checks the config line, the client start message, the
 * texts drawn on the settings screen and the zip written on stop.
 */
package com.example.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ExampleGame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod started as the game starts it, from fabric.mod.json, on a game folder without a config.
 */
class GameStartTest {

    @TempDir
    Path gameDir;

    @Test
    void gameLoadsTheModShowsItsScreenAndBacksUpOnStop() throws Exception {
        Path worldDir = gameDir.resolve("saves/New World");
        ArchiveModTest.writeLevelDat(worldDir, "My World");
        Files.writeString(worldDir.resolve("icon.png"), "icon");

        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // System.out goes to a buffer only for the run and is restored in finally, so a throwing
        // main leaves the console as it was; the capture is then echoed to the console.
        System.setOut(new PrintStream(output, true));
        try {
            ExampleGame.main(new String[] {gameDir.toString(), "saves/New World", "."});
        } finally {
            System.setOut(console);
        }
        String printed = output.toString();
        console.print(printed);

        // The expected values are ArchiveConfig's field defaults.
        assertTrue(printed.contains("Config loaded: Backup directory: backups, max 5 backups per world"));
        assertTrue(printed.contains("[Archive] Client initialized!"));
        for (String text : new String[] {"Archive Settings", "Backups", "Backups per World", "Select File", "Save"}) {
            assertTrue(printed.contains("\"" + text + "\""), text);
        }
        // The zip is named after the level.dat name "My World", not the folder "New World", and
        // icon.png is zipped along with level.dat.
        Path zip = gameDir.resolve("backups/My World/My World-" + ArchiveModTest.TODAY + "-(#1).zip");
        assertEquals("[icon.png, level.dat]", ArchiveModTest.zipContents(zip).keySet().toString());
    }
}

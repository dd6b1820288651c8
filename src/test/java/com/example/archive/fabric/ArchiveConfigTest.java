/*
 * Checks that getInstance() reads config/archive.json, with fields missing from the file kept at
 * their defaults. It also checks that save() writes the changed fields back after both the file
 * and the config folder have been deleted.
 */
package com.example.archive.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveConfigTest {

    @TempDir
    Path gameDir;

    @Test
    void readsArchiveJsonAndSaveWritesWhatWasSet() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        Path file = gameDir.resolve("config/archive.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"backupDirectories\": [\"a\", \"/srv/b\"], \"backupLimitPerWorld\": 9}");

        ArchiveConfig config = ArchiveConfig.getInstance();
        assertEquals(List.of("a", "/srv/b"), config.backupDirectories);
        assertEquals(9, config.backupLimitPerWorld);
        assertEquals("backups", config.backupDirectory, "a field missing from the file keeps its default");

        config.backupDirectories.add("c");
        config.backupLimitPerWorld = 3;
        config.backupDirectory = "elsewhere";
        Files.delete(file);
        // Deleting the folder too means save() has to recreate it before writing.
        Files.delete(file.getParent());
        config.save();

        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The list keeps the order it was read in, with the added entry last.
        assertEquals("[\"a\",\"/srv/b\",\"c\"]", saved.get("backupDirectories").toString());
        assertEquals(3, saved.get("backupLimitPerWorld").getAsInt());
        assertEquals("elsewhere", saved.get("backupDirectory").getAsString());
    }
}

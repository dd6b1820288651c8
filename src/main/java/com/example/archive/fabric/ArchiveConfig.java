package com.example.archive.fabric;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The settings, kept in config/archive.json. Read once, on the first getInstance(); fields missing
 * from the file keep their defaults.
 */
public class ArchiveConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static ArchiveConfig instance;

    /** Single backup folder, relative to the game directory unless absolute. */
    public String backupDirectory = "backups";
    /** Backup folders; when not empty, used instead of backupDirectory. Edited in place by the screen. */
    public List<String> backupDirectories = new ArrayList<>();
    public int backupLimitPerWorld = 5;

    public static synchronized ArchiveConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static Path getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("archive.json");
    }

    /**
     * A missing or unreadable file gives the defaults; a read error is only printed.
     */
    private static ArchiveConfig load() {
        Path configFile = getConfigFile();
        if (Files.exists(configFile)) {
            try (Reader reader = Files.newBufferedReader(configFile)) {
                ArchiveConfig config = GSON.fromJson(reader, ArchiveConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                System.err.println("[Archive] Could not read " + configFile + ", using defaults: " + e.getMessage());
            }
        }
        return new ArchiveConfig();
    }

    /**
     * Writes the settings, creating the config folder. Errors are only printed.
     */
    public synchronized void save() {
        Path configFile = getConfigFile();
        try {
            Files.createDirectories(configFile.getParent());
            try (Writer writer = Files.newBufferedWriter(configFile)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            System.err.println("[Archive] Could not save " + configFile + ":");
            e.printStackTrace();
        }
    }
}

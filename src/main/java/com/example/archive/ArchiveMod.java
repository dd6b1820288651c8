/*
 * Archives the running world when the server stops: once into each configured backup folder and
 * once into the game directory's own backups folder, each time inside a subfolder named after the
 * world. onInitialize loads the config and registers onServerStop. onServerStop resolves the world
 * directory, falling back to the game directory if it is absent, then the world name and the
 * deduplicated list of target folders. It then calls ArchiveManager.backupWorld once per target
 * with the configured per-world limit.
 */
package com.example.archive;

import com.example.archive.fabric.ArchiveConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class ArchiveMod implements ModInitializer {
    /**
     * Set once in onInitialize; onServerStop and resolveBackupTargets read
     * ArchiveConfig.getInstance() directly instead of this field.
     */
    public static ArchiveConfig CONFIG;

    @Override
    public void onInitialize() {
        System.out.println("[Archive] Mod initialized!");

        // Load config
        CONFIG = ArchiveConfig.getInstance();
        System.out.println("[Archive] Config loaded: Backup directory: " + CONFIG.backupDirectory + ", max " + CONFIG.backupLimitPerWorld + " backups per world");

        // Register server stop event
        ServerLifecycleEvents.SERVER_STOPPING.register(this::onServerStop);
    }

    private void onServerStop(MinecraftServer server) {
        try {
            // The game directory is made canonical so that relative target paths resolve against
            // one fixed base and compare by path string.
            File gameDir = toCanonical(server.method_3831().toFile());
            File worldDir = server.method_27050(class_5218.field_24188).toFile();
            
            // Falling back archives the whole game directory, less its backup zips.
            if (worldDir == null || !worldDir.exists()) {
                System.err.println("[Archive] World directory not found via save path, using server run directory instead.");
                worldDir = gameDir;
            }
            
            int backupLimit = ArchiveConfig.getInstance().backupLimitPerWorld;
            String worldName = resolveWorldName(server, gameDir, worldDir);
            List<File> backupTargets = resolveBackupTargets(gameDir);
            File minecraftBackupDir = new File(gameDir, "backups");

            // The check uses absolute path strings, so a configured entry of "backups" (resolved
            // to gameDir/backups) is matched here and the folder is not backed up into twice.
            if (backupTargets.stream().noneMatch(target -> target.getAbsolutePath().equals(minecraftBackupDir.getAbsolutePath()))) {
                backupTargets.add(minecraftBackupDir);
            }

            // Each target gets its own zip, and the limit is kept separately in each target's
            // world subfolder, because cleanup only lists backupDir.
            for (File baseBackupDir : backupTargets) {
                File backupDir = new File(baseBackupDir, worldName);
                System.out.println("[Archive] Backing up world: " + worldName);
                System.out.println("[Archive] Using backup directory: " + backupDir.getAbsolutePath());
                System.out.println("[Archive] Backup limit: " + backupLimit);
                ArchiveManager.backupWorld(worldDir, backupDir, worldName, backupLimit);
            }
        } catch (Exception e) {
            System.err.println("[Archive] Error during backup:");
            e.printStackTrace();
        }
    }

    /**
     * Fallbacks, tried in order: the name stored in level.dat, the name the server returns, the
     * first folder under saves that holds a level.dat (listFiles gives no set order), the world
     * directory's own name, then "world".
     */
    private String resolveWorldName(MinecraftServer server, File gameDir, File worldDir) {
        String levelDatName = readLevelNameFromDat(worldDir);
        if (levelDatName != null) {
            return sanitizeWorldName(levelDatName);
        }

        String levelName = server.method_27728().method_150();
        if (levelName != null && !levelName.isBlank() && !".".equals(levelName.trim())) {
            return sanitizeWorldName(levelName);
        }

        File canonicalGameDir = toCanonical(gameDir);
        File savesDir = new File(canonicalGameDir, "saves");
        if (savesDir.isDirectory()) {
            File[] saveFolders = savesDir.listFiles(File::isDirectory);
            if (saveFolders != null) {
                for (File saveFolder : saveFolders) {
                    if (new File(saveFolder, "level.dat").exists()) {
                        return sanitizeWorldName(saveFolder.getName());
                    }
                }
            }
        }

        File canonicalWorldDir = toCanonical(worldDir);
        String worldName = canonicalWorldDir.getName();
        // A canonical root path can have an empty name, which would give a blank folder and file
        // prefix.
        if (worldName == null || worldName.isBlank() || ".".equals(worldName)) {
            return "world";
        }

        return sanitizeWorldName(worldName);
    }

    /**
     * Returns null when level.dat is missing, has no Data entry, has a blank LevelName, or cannot
     * be read, so the caller moves on to its next fallback.
     */
    private String readLevelNameFromDat(File worldDir) {
        try {
            File levelDat = new File(worldDir, "level.dat");
            if (!levelDat.exists()) {
                return null;
            }

            class_2487 root = class_2507.method_30613(levelDat.toPath(), class_2505.method_53898());
            class_2487 data = root.method_10562("Data").orElse(null);
            if (data == null) {
                return null;
            }

            String name = data.method_10558("LevelName").orElse(null);
            if (name == null || name.isBlank()) {
                return null;
            }

            return name;
        } catch (Exception e) {
            System.err.println("[Archive] Could not read LevelName from level.dat: " + e.getMessage());
            return null;
        }
    }

    /**
     * If canonicalizing fails, the absolute form is returned, so callers always get an absolute
     * path to compare.
     */
    private File toCanonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    /**
     * Trims the name, then replaces each character that Windows forbids in file names; for example
     * " My:World? " becomes "My_World_".
     */
    private String sanitizeWorldName(String name) {
        return name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * A non-empty backupDirectories list takes precedence over the single backupDirectory. Blank
     * entries are skipped, and relative entries resolve under gameDir. Duplicates are dropped by
     * canonical path while the first-seen order is kept, so "backups" and an absolute path to
     * gameDir/backups give one target.
     */
    private List<File> resolveBackupTargets(File gameDir) {
        List<File> resolvedTargets = new ArrayList<>();
        Set<String> seenTargets = new HashSet<>();
        ArchiveConfig archiveConfig = ArchiveConfig.getInstance();

        List<String> configuredPaths = new ArrayList<>();
        if (archiveConfig.backupDirectories != null && !archiveConfig.backupDirectories.isEmpty()) {
            configuredPaths.addAll(archiveConfig.backupDirectories);
        } else if (archiveConfig.backupDirectory != null && !archiveConfig.backupDirectory.isBlank()) {
            configuredPaths.add(archiveConfig.backupDirectory);
        }

        for (String configuredPath : configuredPaths) {
            if (configuredPath == null || configuredPath.isBlank()) {
                continue;
            }

            File target = new File(configuredPath);
            if (!target.isAbsolute()) {
                target = new File(gameDir, configuredPath);
            }

            target = toCanonical(target);

            String normalizedTarget = target.getAbsolutePath();
            if (seenTargets.add(normalizedTarget)) {
                resolvedTargets.add(target);
            }
        }

        return resolvedTargets;
    }
}

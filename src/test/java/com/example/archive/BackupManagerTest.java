/*
 * Checks BackupManager.enforceBackupLimit on backups/<world> inside a temporary game folder set
 * through FabricLoader, with the limit set on the shared ArchiveConfig. Backups are folders whose
 * modification times set their age.
 */
package com.example.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.example.archive.fabric.ArchiveConfig;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupManagerTest {

    @TempDir
    Path gameDir;

    /**
     * The folder's time is set last, because writing entries into a folder updates its
     * modification time.
     */
    private Path backup(Path worldDir, String name, long modifiedMillis) throws Exception {
        Path backup = Files.createDirectories(worldDir.resolve(name).resolve("region"));
        Files.writeString(backup.resolve("r.0.0.mca"), name);
        Files.writeString(backup.getParent().resolve("level.dat"), name);
        Files.setLastModifiedTime(backup.getParent(), FileTime.fromMillis(modifiedMillis));
        return backup.getParent();
    }

    private static String list(Path dir) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(path -> path.getFileName().toString()).sorted().collect(Collectors.toList()).toString();
        }
    }

    @Test
    void createsTheWorldFolderThenDeletesTheOldestBackupAtTheLimit() throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        ArchiveConfig.getInstance().backupLimitPerWorld = 3;
        Path worldDir = gameDir.resolve("backups/W");

        // Called before any backup exists, it must create backups/W.
        BackupManager.enforceBackupLimit("W");
        assertTrue(Files.isDirectory(worldDir));

        backup(worldDir, "a", 3_000_000);
        // Times are in milliseconds: a is the newest at 3,000,000, and b is the oldest at
        // 1,000,000.
        backup(worldDir, "b", 1_000_000);
        BackupManager.enforceBackupLimit("W");
        assertEquals("[a, b]", list(worldDir), "under the limit nothing is deleted");

        backup(worldDir, "c", 2_000_000);
        // The third backup reaches the limit of 3, and b, the oldest, is removed, leaving two.
        // Deletion therefore happens at the limit, leaving room for one more, not only above it.
        BackupManager.enforceBackupLimit("W");
        assertEquals("[a, c]", list(worldDir));
    }
}

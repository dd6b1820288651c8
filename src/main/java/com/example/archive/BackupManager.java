package com.example.archive;

import com.example.archive.fabric.ArchiveConfig;
import com.example.archive.fabric.BackupPathUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Manages backup limits and cleanup
 */
public class BackupManager {
    
    /**
     * Check the backup limit for a world. If it is reached, delete the oldest backup.
     */
    public static void enforceBackupLimit(String worldName) {
        int limit = ArchiveConfig.getInstance().backupLimitPerWorld;
        Path worldBackupDir = BackupPathUtil.resolveWorldBackupDirectory(worldName);
        
        try {
            // The first call only creates the folder and never deletes a backup.
            if (!Files.exists(worldBackupDir)) {
                Files.createDirectories(worldBackupDir);
                return;
            }
            
            // Get all backup directories
            List<Path> existingBackups;
            try (Stream<Path> entries = Files.list(worldBackupDir)) {
                existingBackups = entries
                    .filter(path -> Files.isDirectory(path))
                    .collect(Collectors.toList());
            }
            
            // Uses >= so a slot is freed before the next backup is added: with limit 3 and 3
            // directories, the oldest is deleted.
            if (existingBackups.size() >= limit) {
                // Delete the oldest backup
                Path oldestBackup = findOldestBackup(existingBackups);
                if (oldestBackup != null) {
                    deleteBackupDirectory(oldestBackup);
                }
            }
            
        } catch (IOException e) {
            // Errors are printed, never thrown to the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * Find the oldest backup directory based on last modified time
     */
    private static Path findOldestBackup(List<Path> backups) {
        if (backups.isEmpty()) {
            return null;
        }
        
        return backups.stream()
            .min((a, b) -> {
                try {
                    FileTime timeA = Files.getLastModifiedTime(a);
                    FileTime timeB = Files.getLastModifiedTime(b);
                    return timeA.compareTo(timeB);
                } catch (IOException e) {
                    // Entries whose time cannot be read compare as equal, so which one is picked
                    // among them is not defined.
                    return 0;
                }
            })
            .orElse(null);
    }
    
    /**
     * Delete the backup directory with everything in it, deepest paths first
     */
    private static void deleteBackupDirectory(Path backupPath) {
        try (Stream<Path> paths = Files.walk(backupPath)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(path);
            }
            System.out.println("[Archive] Deleted oldest backup: " + backupPath.getFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

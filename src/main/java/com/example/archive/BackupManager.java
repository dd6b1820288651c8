package com.example.archive;

import com.example.archive.fabric.ArchiveConfig;
import com.example.archive.fabric.BackupPathUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Manages backup limits and cleanup
 */
public class BackupManager {
    
    /**
     * Check the backup limit for a world. If it is reached, handle the oldest backup.
     */
    public static void enforceBackupLimit(String worldName) {
        int limit = ArchiveConfig.getInstance().backupLimitPerWorld;
        Path worldBackupDir = BackupPathUtil.resolveWorldBackupDirectory(worldName);
        
        try {
            // The first call only creates the folder and never handles a backup.
            if (!Files.exists(worldBackupDir)) {
                Files.createDirectories(worldBackupDir);
                return;
            }
            
            // Get all backup directories
            List<Path> existingBackups = Files.list(worldBackupDir)
                .filter(path -> Files.isDirectory(path))
                .collect(Collectors.toList());
            
            // Uses >= so a slot is freed before the next backup is added: with limit 3 and 3
            // directories, the oldest is handled.
            if (existingBackups.size() >= limit) {
                // Handle the oldest backup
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
     * Report the backup directory that would be deleted; nothing is removed yet
     */
    private static void deleteBackupDirectory(Path backupPath) {
        try {
            // TODO: Implement actual directory deletion
            System.out.println("[Archive] Would delete oldest backup: " + backupPath.getFileName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.example.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveManager {

    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Group 1 is the world name, group 2 the date and group 3 the backup number. The name group is
     * lazy and the date is anchored, so hyphenated names still parse:
     * "My-World-YYYY-MM-DD-(#3).zip" gives "My-World", the date and "3".
     */
    private static final Pattern BACKUP_PATTERN = Pattern.compile("^(.+?)-(\\d{4}-\\d{2}-\\d{2})-\\(#(\\d+)\\)\\.zip$");

    /**
     * Backup a world to backupFolder with naming: world-YYYY-MM-DD-(#N).zip
     * Automatically deletes old backups if limit is exceeded
     */
    public static void backupWorld(File worldDirectory, File backupFolder, int maxBackups) {
        // Uses the folder name as the world name. The overload below handles a blank or "." name.
        backupWorld(worldDirectory, backupFolder, worldDirectory.getName(), maxBackups);
    }

    /**
     * Backup a world to backupFolder with naming: worldName-YYYY-MM-DD-(#N).zip
     * Automatically deletes old backups if limit is exceeded
     * 
     * @param worldDirectory the world to archive
     * @param backupFolder the backup destination folder
     * @param worldName the exact world name to use in filename and for cleanup
     * @param maxBackups maximum number of backups to keep per world
     */
    public static void backupWorld(File worldDirectory, File backupFolder, String worldName, int maxBackups) {
        try {
            if (!worldDirectory.exists()) {
                System.out.println("[Archive] World directory not found!");
                return;
            }

            // Tries the folder name first, then "world", so the file name never starts with a
            // blank or "." prefix.
            if (worldName == null || worldName.isBlank() || ".".equals(worldName)) {
                worldName = worldDirectory.getName();
            }
            if (worldName == null || worldName.isBlank() || ".".equals(worldName)) {
                worldName = "world";
            }

            // Create backup folder if it doesn't exist
            backupFolder.mkdirs();

            // Generate date for filename
            String date = LocalDateTime.now().format(DATE_FORMAT);
            // Numbering restarts at 1 each new day, because only files with today's date are
            // counted.
            int nextBackupNumber = getNextBackupNumber(backupFolder, worldName, date);
            
            // Create backup filename: world-YYYY-MM-DD-(#N).zip
            String backupFileName = worldName + "-" + date + "-(#" + nextBackupNumber + ").zip";
            File backupFile = new File(backupFolder, backupFileName);

            System.out.println("[Archive] Starting backup of " + worldName);
            System.out.println("[Archive] Creating: " + backupFileName);

            zipDirectory(worldDirectory.toPath(), backupFile);

            // Integer division, so any backup under 1 MB reports 0 MB.
            long size = backupFile.length() / 1024 / 1024;
            System.out.println("[Archive] Backup completed: " + backupFileName + " (" + size + " MB)");

            // Cleanup old backups if limit exceeded
            cleanupOldBackups(backupFolder, worldName, maxBackups);

        } catch (Exception e) {
            // Failures are logged and never thrown to the caller. If zipping fails, cleanup is
            // skipped.
            System.err.println("[Archive] Backup failed!");
            e.printStackTrace();
        }
    }

    /**
     * Get the next backup number for today
     */
    private static int getNextBackupNumber(File backupFolder, String worldName, String date) {
        if (!backupFolder.exists()) {
            return 1;
        }

        File[] files = backupFolder.listFiles((dir, name) -> {
            // A cheap prefix check runs before the full regex match.
            if (!name.startsWith(worldName + "-" + date)) {
                return false;
            }
            return BACKUP_PATTERN.matcher(name).matches();
        });

        if (files == null || files.length == 0) {
            return 1;
        }

        int maxNumber = 0;
        for (File file : files) {
            Matcher matcher = BACKUP_PATTERN.matcher(file.getName());
            if (matcher.matches()) {
                // The group holds only digits, but more than ten of them overflow int. The
                // resulting NumberFormatException ends up in the catch in backupWorld.
                int number = Integer.parseInt(matcher.group(3));
                if (number > maxNumber) {
                    maxNumber = number;
                }
            }
        }

        // One past the highest number, not the count, so gaps are never reused: #1, #2 and #5 give
        // #6.
        return maxNumber + 1;
    }

    /**
     * Delete oldest backups if count exceeds maxBackups
     */
    private static void cleanupOldBackups(File backupFolder, String worldName, int maxBackups) {
        if (!backupFolder.exists()) {
            return;
        }

        File[] backupFiles = backupFolder.listFiles((dir, name) -> {
            if (!name.startsWith(worldName + "-")) {
                return false;
            }
            return BACKUP_PATTERN.matcher(name).matches();
        });

        // Runs after the new zip exists, so that zip counts toward the limit. With maxBackups 0 or
        // less, every matching backup is deleted, including the one just made.
        if (backupFiles == null || backupFiles.length <= maxBackups) {
            return;
        }

        // The key is the date plus a 10-digit zero-padded number, so string order matches age: #10
        // sorts after #9.
        Arrays.sort(backupFiles, Comparator.comparing(ArchiveManager::extractSortKey));

        // Deletes the oldest files first. A failed delete is only logged, so more than maxBackups
        // files can remain.
        int deleteCount = backupFiles.length - maxBackups;
        for (int i = 0; i < deleteCount; i++) {
            if (backupFiles[i].delete()) {
                System.out.println("[Archive] Deleted old backup: " + backupFiles[i].getName());
            } else {
                System.err.println("[Archive] Failed to delete old backup: " + backupFiles[i].getName());
            }
        }
    }

    private static String extractSortKey(File file) {
        Matcher matcher = BACKUP_PATTERN.matcher(file.getName());
        if (matcher.matches()) {
            String date = matcher.group(2);
            int id = Integer.parseInt(matcher.group(3));
            return date + "#" + String.format("%010d", id);
        }

        // Any name that does not match sorts before every real date.
        return "0000-00-00#0000000000_" + file.getName();
    }

    private static void zipDirectory(Path sourceDir, File zipFile) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            Files.walk(sourceDir)
                // Backup zips are left out, so a folder that holds a backup folder (the game
                // directory when the world is missing) zips neither older backups nor this one.
                .filter(path -> !path.equals(sourceDir) && !BACKUP_PATTERN.matcher(path.getFileName().toString()).matches())
                .forEach(path -> {
                    try {
                        // Backslashes become '/' because zip entry names use forward slashes.
                        String zipEntryName = sourceDir.relativize(path).toString().replace("\\", "/");
                        if (Files.isDirectory(path)) {
                            // A trailing slash marks the entry as a directory in the zip.
                            if (!zipEntryName.endsWith("/")) {
                                zipEntryName += "/";
                            }
                            ZipEntry entry = new ZipEntry(zipEntryName);
                            zos.putNextEntry(entry);
                            zos.closeEntry();
                        } else {
                            ZipEntry entry = new ZipEntry(zipEntryName);
                            zos.putNextEntry(entry);
                            try (InputStream in = Files.newInputStream(path)) {
                                // If reading fails partway, the entry keeps whatever bytes were
                                // already written. closeEntry still runs so the next entry starts
                                // cleanly.
                                in.transferTo(zos);
                            } catch (IOException e) {
                                // File could not be read (e.g. locked), skip its contents
                                System.err.println("[Archive] Skipping locked file: " + path.getFileName());
                            }
                            zos.closeEntry();
                        }
                    } catch (IOException e) {
                        // The lambda cannot throw checked exceptions, so a failing entry is logged
                        // and the walk goes on.
                        System.err.println("[Archive] Error adding: " + path);
                    }
                });
        }
    }
}

/*
 * Turns the configured backupDirectory string into a Path and gives each world a subfolder named
 * after it. An absolute setting is used as is; a relative one such as backups resolves against the
 * game directory, giving gameDir/backups/worldName.
 */
package com.example.archive.fabric;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.loader.api.FabricLoader;

public class BackupPathUtil {

    public static Path resolveBackupDirectory() {
        String configPath = ArchiveConfig.getInstance().backupDirectory;
        Path path = Paths.get(configPath);
        if (path.isAbsolute()) {
            return path;
        }
        return FabricLoader.getInstance().getGameDir().resolve(path);
    }

    public static Path resolveWorldBackupDirectory(String worldName) {
        return resolveBackupDirectory().resolve(worldName);
    }
}

/*
 * Drives ArchiveManager.backupWorld directly on a temporary folder. One test checks that a new zip
 * takes the number one past the highest of today's zips for that world, and that only as many
 * newest zips as the limit allows remain. The other checks that a world folder that does not exist
 * leaves no backups folder behind.
 */
package com.example.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveManagerTest {

    private static final String TODAY = ArchiveModTest.TODAY;

    @TempDir
    Path dir;

    @Test
    void numbersOnePastTodaysHighestAndDeletesTheOldestBeyondTheLimit() throws Exception {
        Path world = Files.createDirectories(dir.resolve("W"));
        Files.writeString(world.resolve("level.dat"), "x");
        Path backups = Files.createDirectories(dir.resolve("backups"));
        // Today's numbers are 9 and 10, so the new zip must be #11, and the 2020 zip does not
        // count. With limit 2, both the 2020 zip and #9 must go. #10 counts as higher than #9 only
        // if the numbers are compared as numbers, since as text "10" sorts before "9".
        for (String name : new String[] {"W-2020-01-01-(#1).zip", "W-" + TODAY + "-(#9).zip", "W-" + TODAY + "-(#10).zip"}) {
            Files.writeString(backups.resolve(name), "old");
        }

        ArchiveManager.backupWorld(world.toFile(), backups.toFile(), 2);

        String[] left = backups.toFile().list();
        Arrays.sort(left);
        assertEquals("[W-" + TODAY + "-(#10).zip, W-" + TODAY + "-(#11).zip]", Arrays.toString(left));
    }

    @Test
    void missingWorldFolderMakesNothing() {
        File backups = dir.resolve("backups").toFile();
        // A missing world must not even create the backups folder.
        ArchiveManager.backupWorld(dir.resolve("missing").toFile(), backups, "W", 5);
        assertFalse(backups.exists());
    }
}

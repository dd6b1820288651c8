/*
 * Tests FolderPickerEntry, a row that edits ArchiveConfig.backupDirectory, rendered alone 400 wide
 * and clicked through Clicks. Reset must restore the default and save. Browse opens a Swing
 * JFileChooser; the test finds it among the showing windows, approves a folder on the Swing
 * thread, and waits for the picker thread before checking the config, archive.json and the row's
 * value.
 */
package com.example.archive.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The single-folder row on a caller's screen; Browse needs a display (the tests run under Xvfb).
 */
class FolderPickerEntryTest {

    @TempDir
    static Path gameDir;

    private FolderPickerEntry entry;
    private Consumer<class_332> render;

    @BeforeEach
    void createRow() {
        FabricLoader.getInstance().setGameDir(gameDir);
        ArchiveConfig config = ArchiveConfig.getInstance();
        config.backupDirectory = "/somewhere";
        entry = new FolderPickerEntry(class_2561.method_43471("archive.option.backupDirectory"),
            class_2561.method_43473(), config.backupDirectory, "backups", config::save);
        // Row render arguments are index 0, y 0, x 0, width 400 and height 24, with the mouse at
        // 0,0.
        render = context -> entry.render(context, 0, 0, 0, 400, 24, 0, 0, false, 0);
    }

    private static String savedBackupDirectory() throws Exception {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/archive.json")))
            .getAsJsonObject().get("backupDirectory").getAsString();
    }

    @Test
    void resetSetsTheDefaultAndSaves() throws Exception {
        // Translation keys are drawn untranslated, so the key itself is the text Clicks looks for.
        Clicks.click(entry, render, "archive.option.backupDirectory.reset", 0);

        assertEquals("backups", ArchiveConfig.getInstance().backupDirectory);
        assertEquals("backups", savedBackupDirectory());
    }

    @Test
    void browseSetsTheApprovedFolderAndSaves() throws Exception {
        Path chosen = Files.createDirectories(gameDir.resolve("chosen"));

        Clicks.click(entry, render, "archive.option.backupDirectory.button", 0);
        JFileChooser chooser = null;
        // The click does not block while the dialog opens, so the test polls up to 200 times 50
        // ms, ten seconds, searching each showing window for a JFileChooser.
        for (int wait = 0; wait < 200 && chooser == null; wait++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                chooser = window.isShowing() && chooser == null ? findChooser(window) : chooser;
            }
        }
        // A final copy for the lambda, because chooser is reassigned inside the loop.
        JFileChooser shown = chooser;
        // Swing components are meant to be touched on the event dispatch thread; invokeAndWait
        // runs the selection there and returns once it is done.
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(chosen.toFile());
            shown.approveSelection();
        });
        // Waiting for the picker thread to end lets the config and file be checked only after the
        // choice has been stored.
        Clicks.awaitThreads("archive-folder-picker");

        assertEquals(chosen.toString(), ArchiveConfig.getInstance().backupDirectory);
        assertEquals(chosen.toString(), savedBackupDirectory());
        assertEquals(chosen.toString(), entry.getValue());
    }

    /**
     * Searches the component tree depth-first and returns the first JFileChooser found, or null.
     */
    private static JFileChooser findChooser(Component component) {
        if (component instanceof JFileChooser) {
            return (JFileChooser) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JFileChooser found = findChooser(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * A config list row that edits a list of directory strings in place. Render draws a Select File
 * button on a header row, then each directory's path with Open Folder and Remove buttons on its
 * own 25-pixel row below. Clicks go first to Select File, then to the Open buttons, then to the
 * Remove buttons, and otherwise to the superclass. Select File runs an operating-system folder
 * dialog on a background thread and adds the chosen path through execute on the object from
 * class_310.method_1551(). Remove deletes by index, and every change to the list is followed by
 * save, which runs the supplied callback.
 */
package com.example.archive.fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_6379;

public class MultiDirectoryPickerEntry extends AbstractConfigListEntry<List<String>> {
    
    /**
     * Pixel layout: buttons are 90 by 20, each row is 25 tall, and 5 pixels separate the buttons
     * from each other and from the right edge.
     */
    private static final int BUTTON_WIDTH = 90;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_HEIGHT = 25;
    private static final int GAP = 5;
    
    private final class_2561 labelText;
    /**
     * The list passed in is kept, not copied, so additions and removals here change the caller's
     * list before the callback saves it.
     */
    private final List<String> directories;
    private final Runnable saveRunnable;
    
    private class_4185 selectFileButton;
    /**
     * Rebuilt on every render to match directories, with the same index in both lists belonging to
     * the same directory row; both are empty before the first render.
     */
    private List<class_4185> openButtons;
    private List<class_4185> removeButtons;
    
    public MultiDirectoryPickerEntry(
        class_2561 labelText,
        class_2561 tooltipText,
        List<String> currentValues,
        Runnable saveCallback
    ) {
        super(labelText, true);
        this.openButtons = new ArrayList<>();
        this.removeButtons = new ArrayList<>();
        this.labelText = labelText;
        // A null list is replaced by a new empty list that belongs only to this entry.
        this.directories = currentValues != null ? currentValues : new ArrayList<>();
        this.saveRunnable = saveCallback;
    }
    
    @Override
    public List<String> getValue() {
        // Returns a copy, so callers cannot change directories through the result.
        return new ArrayList<>(directories);
    }
    
    @Override
    public Optional<class_2561> getError() {
        return Optional.empty();
    }
    
    @Override
    public void save() {
        saveRunnable.run();
    }
    
    @Override
    public class_2561 getFieldName() {
        return labelText;
    }
    
    @Override
    public List<? extends class_364> method_25396() {
        // Select File is listed only once render has created it; the Open and Remove buttons are
        // the ones built in the latest frame.
        List<class_364> children = new ArrayList<>();
        if (selectFileButton != null) {
            children.add(selectFileButton);
        }
        children.addAll(openButtons);
        children.addAll(removeButtons);
        return children;
    }
    
    @Override
    public List<? extends class_6379> narratables() {
        return Collections.emptyList();
    }
    
    @Override
    public Iterator<String> getSearchTags() {
        return Collections.<String>emptyList().iterator();
    }
    
    @Override
    public void render(
        class_332 context,
        int index,
        int y,
        int x,
        int entryWidth,
        int entryHeight,
        int mouseX,
        int mouseY,
        boolean isMouseOver,
        float tickDelta
    ) {
        if (selectFileButton == null) {
            selectFileButton = class_4185.method_46430(
                class_2561.method_43470("Select File"),
                btn -> openFolderPicker()
            ).method_46434(x + entryWidth - BUTTON_WIDTH - GAP, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431();
        }
        
        // Re-anchored every frame to the header row, GAP short of the right edge. With x 0 and
        // width 400 it starts at 305.
        selectFileButton.method_46421(x + entryWidth - BUTTON_WIDTH - GAP);
        selectFileButton.method_46419(y);
        selectFileButton.method_25394(context, mouseX, mouseY, tickDelta);
        
        // Directory rows start below the header row and each one sits ROW_HEIGHT further down,
        // which matches getItemHeight.
        int currentY = y + ROW_HEIGHT;
        openButtons.clear();
        removeButtons.clear();
        
        // Buttons are rebuilt every frame so they always match the current list
        for (int i = 0; i < directories.size(); i++) {
            String dir = directories.get(i);
            // Copied to a final local because the Remove lambda can only capture an effectively
            // final value, and each lambda must keep its own row's index.
            final int dirIndex = i;
            
            context.method_51439(
                class_310.method_1551().field_1772,
                class_2561.method_43470(dir),
                x + 5,
                currentY + 5,
                0xFFFFFF,
                false
            );
            
            // Both buttons end GAP short of the right edge, with Open one button width plus GAP
            // to the left. For example, with x 0 and width 400, Open is at 210 and Remove at 305.
            int openButtonX = x + entryWidth - BUTTON_WIDTH - GAP - BUTTON_WIDTH - GAP;
            int removeButtonX = x + entryWidth - BUTTON_WIDTH - GAP;
            
            // Open Folder is 5 pixels narrower than BUTTON_WIDTH, so it ends at 295 in the example
            // above and leaves 10 pixels before Remove.
            class_4185 openBtn = class_4185.method_46430(
                class_2561.method_43470("Open Folder"),
                btn -> openFolder(dir)
            ).method_46434(openButtonX, currentY, BUTTON_WIDTH - 5, BUTTON_HEIGHT).method_46431();
            
            class_4185 removeBtn = class_4185.method_46430(
                class_2561.method_43470("Remove"),
                btn -> removeDirectory(dirIndex)
            ).method_46434(removeButtonX, currentY, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431();
            
            openButtons.add(openBtn);
            removeButtons.add(removeBtn);
            
            openBtn.method_25394(context, mouseX, mouseY, tickDelta);
            removeBtn.method_25394(context, mouseX, mouseY, tickDelta);
            
            currentY += ROW_HEIGHT;
        }
    }
    
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // These three values are used only for the printed trace; the hit tests below pass the
        // whole click to each button.
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        
        System.out.println("[Archive] mouseClicked called: x=" + mouseX + " y=" + mouseY + " button=" + button);
        
        if (selectFileButton != null) {
            System.out.println("[Archive] selectFileButton pos: " + selectFileButton.method_46426() + "," +
                selectFileButton.method_46427() + " size: " + selectFileButton.method_25368() + "x" +
                selectFileButton.method_25364());
            
            // The first button whose method_25402 returns true consumes the click, and the search
            // stops there.
            if (selectFileButton.method_25402(click, doubleClick)) {
                System.out.println("[Archive] selectFileButton clicked!");
                return true;
            }
        }
        
        for (class_4185 btn : openButtons) {
            if (btn.method_25402(click, doubleClick)) {
                return true;
            }
        }
        
        for (class_4185 btn : removeButtons) {
            if (btn.method_25402(click, doubleClick)) {
                return true;
            }
        }
        
        // None of this row's own buttons took the click, so the superclass handles it.
        return super.method_25402(click, doubleClick);
    }
    
    @Override
    public boolean method_25406(class_11909 click) {
        // Release events are offered in the same order as clicks: Select File, then the Open
        // buttons, then the Remove buttons, then the superclass.
        if (selectFileButton != null && selectFileButton.method_25406(click)) {
            return true;
        }
        
        for (class_4185 btn : openButtons) {
            if (btn.method_25406(click)) {
                return true;
            }
        }
        
        for (class_4185 btn : removeButtons) {
            if (btn.method_25406(click)) {
                return true;
            }
        }
        
        return super.method_25406(click);
    }
    
    /**
     * Picks the dialog by os.name on a named background thread, so render and click handling do
     * not wait while the dialog is open. Any failure, such as a dialog program that cannot be
     * started, is only printed.
     */
    private void openFolderPicker() {
        System.out.println("[Archive] Select File button clicked!");
        new Thread(() -> {
            try {
                String osName = System.getProperty("os.name").toLowerCase();
                // Matching is by substring on the lower-cased name: win selects Windows, mac
                // selects macOS, and every other name uses the Linux dialogs.
                if (osName.contains("win")) {
                    openFolderPickerWindows();
                } else if (osName.contains("mac")) {
                    openFolderPickerMac();
                } else {
                    openFolderPickerLinux();
                }
            } catch (Exception e) {
                System.out.println("[Archive] Error opening folder picker:");
                e.printStackTrace();
            }
        }, "archive-folder-picker").start();
    }
    
    /**
     * Writes a small VBScript that asks Shell.Application to browse for a folder and echoes the
     * chosen path, then runs it with cscript and reads its output.
     */
    private void openFolderPickerWindows() throws Exception {
        String vbScript = "Set objShell = CreateObject(\"Shell.Application\")\n" +
            "Set objFolder = objShell.BrowseForFolder(0, \"Select a folder for backups:\", 0, 0)\n" +
            "If Not objFolder Is Nothing Then\n" +
            "  WScript.Echo objFolder.Self.Path\n" +
            "End If";
        
        File tempFile = File.createTempFile("browse", ".vbs");
        // The temporary script is kept until the JVM exits rather than deleted right after the
        // run.
        tempFile.deleteOnExit();
        
        try (FileWriter writer = new FileWriter(tempFile)) {
            writer.write(vbScript);
        }
        
        ProcessBuilder pb = new ProcessBuilder("cscript.exe", "//NoLogo", tempFile.getAbsolutePath());
        // Error output is merged into the same stream, which is why the loop below keeps only
        // lines that look like paths.
        pb.redirectErrorStream(true);
        Process process = pb.start();
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        String selectedPath = null;
        // Take the first output line that looks like a path
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // For example, C:\Games\Backups passes through the :\ test, while a blank line or a
            // message with neither :\ nor / is skipped.
            if (!line.isEmpty() && (line.contains(":\\") || line.contains("/"))) {
                selectedPath = line;
                break;
            }
        }
        
        // Here the exit code is only printed; a selection is accepted whenever a path-like line
        // was found.
        int exitCode = process.waitFor();
        reader.close();
        System.out.println("[Archive] VBScript exit code: " + exitCode);
        
        if (selectedPath != null && !selectedPath.isEmpty()) {
            System.out.println("[Archive] Selected path: " + selectedPath);
            final String finalPath = selectedPath;
            // The list is changed through execute on the object from class_310.method_1551()
            // instead of on this thread. A path already in the list is ignored, so nothing is
            // added twice or saved again.
            class_310.method_1551().execute(() -> {
                if (!directories.contains(finalPath)) {
                    directories.add(finalPath);
                    save();
                    System.out.println("[Archive] Added path and saved");
                }
            });
        }
    }
    
    /**
     * Runs an AppleScript through osascript that shows choose folder and prints the POSIX path;
     * the first non-blank output line is taken as the selection.
     */
    private void openFolderPickerMac() throws Exception {
        ProcessBuilder pb = new ProcessBuilder("osascript", "-e", 
            "tell application \"System Events\"\n" +
            "  set folder_path to choose folder\n" +
            "  POSIX path of folder_path\n" +
            "end tell");
        pb.redirectErrorStream(true);
        Process process = pb.start();
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        String selectedPath = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                selectedPath = line;
                break;
            }
        }
        
        int exitCode = process.waitFor();
        reader.close();
        System.out.println("[Archive] AppleScript exit code: " + exitCode);
        
        // A non-zero exit code, such as from a cancelled dialog, discards the line that was read,
        // since with merged streams it could be error text.
        if (exitCode == 0 && selectedPath != null && !selectedPath.isEmpty()) {
            System.out.println("[Archive] Selected path: " + selectedPath);
            final String finalPath = selectedPath;
            // Applies the same duplicate check and save as the Windows branch, through execute.
            class_310.method_1551().execute(() -> {
                if (!directories.contains(finalPath)) {
                    directories.add(finalPath);
                    save();
                    System.out.println("[Archive] Added path and saved");
                }
            });
        }
    }
    
    /**
     * Only a failure to start zenity switches to kdialog; if zenity starts and the user cancels,
     * kdialog is not tried.
     */
    private void openFolderPickerLinux() throws Exception {
        ProcessBuilder pb;
        Process process;
        try {
            pb = new ProcessBuilder("zenity", "--file-selection", "--directory", "--title=Select backup folder");
            process = pb.redirectErrorStream(true).start();
        } catch (Exception e) {
            // zenity is not installed, so kdialog asks instead.
            pb = new ProcessBuilder("kdialog", "--getexistingdirectory", "/home");
            process = pb.redirectErrorStream(true).start();
        }
        
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        String selectedPath = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                selectedPath = line;
                break;
            }
        }
        
        int exitCode = process.waitFor();
        reader.close();
        System.out.println("[Archive] Dialog exit code: " + exitCode);
        
        // Exit code 0 is required, so a cancelled dialog or a merged error line adds nothing.
        if (exitCode == 0 && selectedPath != null && !selectedPath.isEmpty()) {
            System.out.println("[Archive] Selected path: " + selectedPath);
            final String finalPath = selectedPath;
            class_310.method_1551().execute(() -> {
                if (!directories.contains(finalPath)) {
                    directories.add(finalPath);
                    save();
                    System.out.println("[Archive] Added path and saved");
                }
            });
        }
    }
    
    /**
     * Opens the directory with the platform's file manager command on its own thread. exec returns
     * without waiting for that program, and errors are only printed.
     */
    private void openFolder(String path) {
        new Thread(() -> {
            try {
                if (System.getProperty("os.name").toLowerCase().contains("win")) {
                    Runtime.getRuntime().exec(new String[] { "explorer", path });
                } else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
                    Runtime.getRuntime().exec(new String[] { "open", path });
                } else {
                    Runtime.getRuntime().exec(new String[] { "xdg-open", path });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "archive-open-folder").start();
    }
    
    /**
     * Out-of-range indexes are ignored. Otherwise the entry at that position is removed and the
     * list is saved at once, and later rows move up and get new indexes on the next render.
     */
    private void removeDirectory(int index) {
        if (index >= 0 && index < directories.size()) {
            directories.remove(index);
            save();
        }
    }
    
    @Override
    public int getItemHeight() {
        // One header row plus one row per directory, so three directories give 25 + 3 × 25 = 100
        // pixels.
        return ROW_HEIGHT + (directories.size() * ROW_HEIGHT);
    }
    
    @Override
    public Optional<List<String>> getDefaultValue() {
        // The default is an empty list, newly made on each call.
        return Optional.of(new ArrayList<>());
    }
}

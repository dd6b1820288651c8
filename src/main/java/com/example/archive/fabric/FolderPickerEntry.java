/*
 * A config list row for one folder path string. On the first render call it builds pathDisplay and
 * two buttons, then repositions them every frame from the row's x, y and width. Browse opens a
 * Swing directory chooser on a separate thread and applies the chosen absolute path through
 * execute on the object from class_310.method_1551(). Reset applies defaultValue directly. Both
 * routes set currentValue, pathDisplay and ArchiveConfig.getInstance().backupDirectory, then call
 * save, which runs the supplied callback.
 */
package com.example.archive.fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_6379;

public class FolderPickerEntry extends AbstractConfigListEntry<String> {
    
    /**
     * Row layout in pixels: the label takes the first 150, then the path box, Browse and Reset
     * follow with 5-pixel gaps. See render for how the path box width is derived.
     */
    private static final int LABEL_WIDTH = 150;
    private static final int BROWSE_WIDTH = 80;
    private static final int RESET_WIDTH = 55;
    private static final int HORIZONTAL_GAP = 5;
    private static final int ROW_HEIGHT = 20;
    
    private final class_2561 labelText;
    private final class_2561 tooltipText;
    private final String defaultValue;
    /**
     * Starts as the constructor's value, or as defaultValue when that is null; Browse and Reset
     * replace it.
     */
    private String currentValue;
    private final Runnable saveRunnable;
    
    /**
     * Created on the first render call and reused afterwards; it stays null until then, which is
     * why method_25396 and resetToDefault check it.
     */
    private class_342 pathDisplay;
    private class_4185 browseButton;
    private class_4185 resetButton;
    
    public FolderPickerEntry(
        class_2561 labelText,
        class_2561 tooltipText,
        String currentValue,
        String defaultValue,
        Runnable saveCallback
    ) {
        super(labelText, true);
        this.labelText = labelText;
        this.tooltipText = tooltipText;
        // A null current value falls back to the default, so currentValue is null only when both
        // are null.
        this.currentValue = currentValue != null ? currentValue : defaultValue;
        this.defaultValue = defaultValue;
        this.saveRunnable = saveCallback;
    }
    
    @Override
    public String getValue() {
        return currentValue;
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
    public boolean isRequiresRestart() {
        return super.isRequiresRestart();
    }
    
    @Override
    public void setRequiresRestart(boolean requiresRestart) {
        super.setRequiresRestart(requiresRestart);
    }
    
    @Override
    public class_2561 getFieldName() {
        return labelText;
    }
    
    @Override
    public List<? extends class_364> method_25396() {
        // Only widgets that render has already built are listed, so before the first frame the row
        // reports no children.
        List<class_364> children = new ArrayList<>();
        if (pathDisplay != null) {
            children.add(pathDisplay);
        }
        if (browseButton != null) {
            children.add(browseButton);
        }
        if (resetButton != null) {
            children.add(resetButton);
        }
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
        // Widgets are built only once. The x of 0 and width of 1 given here are overwritten every
        // frame by the positioning calls below.
        if (pathDisplay == null) {
            pathDisplay = new class_342(
                class_310.method_1551().field_1772,
                x + LABEL_WIDTH,
                y,
                1,
                ROW_HEIGHT,
                class_2561.method_43473()
            );
            pathDisplay.method_1888(false);
            pathDisplay.method_1880(500);
            pathDisplay.method_1852(currentValue);
            
            browseButton = class_4185.method_46430(
                class_2561.method_43471("archive.option.backupDirectory.button"),
                btn -> openFolderPicker()
            ).method_46434(0, y, BROWSE_WIDTH, ROW_HEIGHT).method_46431();
            
            resetButton = class_4185.method_46430(
                class_2561.method_43471("archive.option.backupDirectory.reset"),
                btn -> resetToDefault()
            ).method_46434(0, y, RESET_WIDTH, ROW_HEIGHT).method_46431();
        }
        
        // Passing currentValue to pathDisplay every frame keeps the box in step with changes made
        // by Browse or Reset.
        pathDisplay.method_1852(currentValue);
        
        // The path box gets what is left after the label, both buttons and three gaps, but never
        // less than 80. For example, entryWidth 400 gives 400-150-80-55-15 = 100, while entryWidth
        // 300 gives 0, so 80 is used.
        int pathWidth = Math.max(80, entryWidth - LABEL_WIDTH - BROWSE_WIDTH - RESET_WIDTH - (HORIZONTAL_GAP * 3));
        
        context.method_51439(
            class_310.method_1551().field_1772,
            labelText,
            x,
            y + 5,
            0xFFFFFF,
            false
        );
        
        pathDisplay.method_46421(x + LABEL_WIDTH);
        pathDisplay.method_46419(y);
        pathDisplay.method_25358(pathWidth);
        pathDisplay.method_25394(context, mouseX, mouseY, tickDelta);
        
        // Browse sits one gap after the path box and Reset one gap after Browse. With x 0 and
        // pathWidth 100, Browse starts at 255 and Reset at 340.
        browseButton.method_46421(x + LABEL_WIDTH + pathWidth + HORIZONTAL_GAP);
        browseButton.method_46419(y);
        browseButton.method_25394(context, mouseX, mouseY, tickDelta);
        
        resetButton.method_46421(x + LABEL_WIDTH + pathWidth + HORIZONTAL_GAP + BROWSE_WIDTH + HORIZONTAL_GAP);
        resetButton.method_46419(y);
        resetButton.method_25394(context, mouseX, mouseY, tickDelta);
        
        if (isMouseOver && !tooltipText.getString().isEmpty()) {
            context.method_51438(
                class_310.method_1551().field_1772,
                tooltipText,
                mouseX,
                mouseY
            );
        }
    }
    
    /**
     * Runs the chooser on its own named thread so render is not held up. The dialog itself is
     * shown through invokeAndWait on the Swing event thread, and the one-element array carries its
     * result back to this thread.
     */
    private void openFolderPicker() {
        new Thread(() -> {
            try {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Select backup folder");
                
                // The chooser opens in the current folder only if that path exists and is a
                // directory; otherwise it keeps its own starting folder.
                File currentDirectory = new File(currentValue);
                if (currentDirectory.exists() && currentDirectory.isDirectory()) {
                    chooser.setCurrentDirectory(currentDirectory);
                }

                int[] result = new int[1];
                SwingUtilities.invokeAndWait(() -> {
                    result[0] = chooser.showOpenDialog(null);
                });

                // A cancelled or failed dialog leaves everything unchanged. An approved choice is
                // applied through execute on the object from class_310.method_1551() rather than
                // on this thread.
                if (result[0] == JFileChooser.APPROVE_OPTION) {
                    String selectedPath = chooser.getSelectedFile().getAbsolutePath();
                    class_310.method_1551().execute(() -> {
                        currentValue = selectedPath;
                        pathDisplay.method_1852(selectedPath);
                        ArchiveConfig.getInstance().backupDirectory = selectedPath;
                        save();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "archive-folder-picker").start();
    }
    
    /**
     * Restores defaultValue in the entry, in the path box if it exists, and in the config field,
     * then saves at once without asking.
     */
    private void resetToDefault() {
        currentValue = defaultValue;
        if (pathDisplay != null) {
            pathDisplay.method_1852(defaultValue);
        }
        ArchiveConfig.getInstance().backupDirectory = defaultValue;
        save();
    }
    
    @Override
    public int getItemHeight() {
        // Adds four pixels of spacing to the 20-pixel row, so each row is 24 pixels tall.
        return ROW_HEIGHT + 4;
    }
    
    @Override
    public Optional<String> getDefaultValue() {
        return Optional.of(defaultValue);
    }
}

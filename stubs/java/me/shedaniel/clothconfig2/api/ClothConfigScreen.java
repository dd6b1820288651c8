// Stand-in for Cloth Config's settings screen: draws its title, each category and its rows
// stacked by their heights, hands clicks to the rows, and has a Save button that saves every row
// and then runs the saving runnable, unless a row has an error.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {

    private static final int LEFT = 10;
    private static final int ROW_WIDTH = 400;
    private static final int ROW_GAP = 4;

    private final class_2561 title;
    private final Collection<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final class_4185 saveButton;

    ClothConfigScreen(class_2561 title, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        this.title = title;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
        // This stub's button reads "Save" and leaves the screen open after saving, whereas Cloth
        // Config's screen offers Save & Quit and returns to the parent.
        this.saveButton = class_4185.method_46430(class_2561.method_43470("Save"), button -> saveAll())
            .method_46434(LEFT, 0, 80, 20).method_46431();
    }

    /** The rows of every category. */
    public List<AbstractConfigListEntry<?>> method_25396() {
        List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
        categories.forEach(category -> entries.addAll(category.entries));
        return entries;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(class_310.method_1551().field_1772, title, LEFT, 5, 0xFFFFFF, true);
        int y = 20;
        for (ConfigCategory category : categories) {
            context.method_51439(class_310.method_1551().field_1772, category.name, LEFT, y, 0xFFFFFF, true);
            y += 15;
            for (int i = 0; i < category.entries.size(); i++) {
                AbstractConfigListEntry<?> entry = category.entries.get(i);
                int height = entry.getItemHeight();
                boolean mouseOver = mouseX >= LEFT && mouseX < LEFT + ROW_WIDTH && mouseY >= y && mouseY < y + height;
                entry.render(context, i, y, LEFT, ROW_WIDTH, height, mouseX, mouseY, mouseOver, delta);
                y += height + ROW_GAP;
            }
        }
        saveButton.method_46419(y + 5);
        saveButton.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (saveButton.method_25402(click, doubleClick)) {
            return true;
        }
        for (class_364 entry : method_25396()) {
            if (entry.method_25402(click, doubleClick)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        for (class_364 entry : method_25396()) {
            if (entry.method_25406(click)) {
                return true;
            }
        }
        return false;
    }

    private void saveAll() {
        List<AbstractConfigListEntry<?>> entries = method_25396();
        for (AbstractConfigListEntry<?> entry : entries) {
            // Here an error only prints a line and stops the save, whereas Cloth Config keeps its
            // save button disabled while a row reports an error.
            Optional<class_2561> error = entry.getError();
            if (error.isPresent()) {
                System.out.println("[Cloth Config] Not saved: " + entry.getFieldName().getString() + ": " + error.get().getString());
                return;
            }
        }
        entries.forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
    }
}

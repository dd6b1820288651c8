// Stand-in for Cloth Config's AbstractConfigListEntry: one setting row of a settings screen. A
// click goes to the row's children in order.
package me.shedaniel.clothconfig2.api;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_6379;

public abstract class AbstractConfigListEntry<T> implements class_364 {

    private final class_2561 fieldName;
    private boolean requiresRestart;

    /**
     * This stub drops the editable flag, whereas Cloth Config keeps it and takes it into account
     * in isEditable().
     */
    public AbstractConfigListEntry(class_2561 fieldName, boolean editable) {
        this.fieldName = fieldName;
    }

    public abstract T getValue();

    public abstract Optional<T> getDefaultValue();

    /** An error keeps the screen from saving. */
    public Optional<class_2561> getError() {
        return Optional.empty();
    }

    /** Hands the value on to where it is kept. */
    public abstract void save();

    public boolean isRequiresRestart() {
        return requiresRestart;
    }

    public void setRequiresRestart(boolean requiresRestart) {
        this.requiresRestart = requiresRestart;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    /** The row's children. */
    public abstract List<? extends class_364> method_25396();

    public abstract List<? extends class_6379> narratables();

    public abstract Iterator<String> getSearchTags();

    public abstract void render(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                                int mouseX, int mouseY, boolean isMouseOver, float tickDelta);

    public abstract int getItemHeight();

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_364 child : method_25396()) {
            if (child.method_25402(click, doubleClick)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        for (class_364 child : method_25396()) {
            if (child.method_25406(click)) {
                return true;
            }
        }
        return false;
    }
}

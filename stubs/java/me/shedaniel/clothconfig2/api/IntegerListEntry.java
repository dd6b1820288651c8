// Stand-in for Cloth Config's int field row: a label and a text field. Text that is not a number,
// or a number outside min..max, is an error.
package me.shedaniel.clothconfig2.api;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_6379;

/**
 * Keeps the number as text in a field cut to 11 characters and parses the trimmed text on each
 * getValue, getError and save, so save hands text that is not a number over as the default value;
 * the error messages are English literals here, where Cloth Config uses translation keys.
 */
public final class IntegerListEntry extends AbstractConfigListEntry<Integer> {

    private static final int LABEL_WIDTH = 150;

    private final int defaultValue;
    private final int min;
    private final int max;
    private final class_2561[] tooltip;
    private final Consumer<Integer> saveConsumer;
    private final class_342 textField;

    IntegerListEntry(class_2561 fieldName, int value, int defaultValue, int min, int max,
                     class_2561[] tooltip, Consumer<Integer> saveConsumer) {
        super(fieldName, true);
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        this.textField = new class_342(class_310.method_1551().field_1772, 0, 0, 100, 20, fieldName);
        textField.method_1880(11);
        textField.method_1852(String.valueOf(value));
    }

    @Override
    public Integer getValue() {
        try {
            return Integer.parseInt(textField.method_1882().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Optional<Integer> getDefaultValue() {
        return Optional.of(defaultValue);
    }

    @Override
    public Optional<class_2561> getError() {
        int value;
        try {
            value = Integer.parseInt(textField.method_1882().trim());
        } catch (NumberFormatException e) {
            return Optional.of(class_2561.method_43470("Not a valid number: " + textField.method_1882()));
        }
        if (value < min) {
            return Optional.of(class_2561.method_43470("Too small: at least " + min));
        }
        if (value > max) {
            return Optional.of(class_2561.method_43470("Too large: at most " + max));
        }
        return Optional.empty();
    }

    @Override
    public void save() {
        saveConsumer.accept(getValue());
    }

    @Override
    public List<? extends class_364> method_25396() {
        return List.of(textField);
    }

    @Override
    public List<? extends class_6379> narratables() {
        return Collections.emptyList();
    }

    @Override
    public Iterator<String> getSearchTags() {
        return List.of(getFieldName().getString()).iterator();
    }

    @Override
    public void render(class_332 context, int index, int y, int x, int entryWidth, int entryHeight,
                       int mouseX, int mouseY, boolean isMouseOver, float tickDelta) {
        context.method_51439(class_310.method_1551().field_1772, getFieldName(), x, y + 5, 0xFFFFFF, false);
        textField.method_46421(x + LABEL_WIDTH);
        textField.method_46419(y);
        textField.method_25394(context, mouseX, mouseY, tickDelta);
        if (isMouseOver) {
            for (class_2561 line : tooltip) {
                context.method_51438(class_310.method_1551().field_1772, line, mouseX, mouseY);
            }
        }
    }

    @Override
    public int getItemHeight() {
        return 24;
    }
}

// Stand-in for Cloth Config's ConfigEntryBuilder: builds the ready-made setting rows; only the int
// field is used.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;

/**
 * Builds int field rows only, and there is no static create(), unlike Cloth Config, which hands
 * out its builder through ConfigEntryBuilder.create().
 */
public final class ConfigEntryBuilder {

    ConfigEntryBuilder() {
    }

    public IntFieldBuilder startIntField(class_2561 fieldName, int value) {
        return new IntFieldBuilder(fieldName, value);
    }

    public static final class IntFieldBuilder {
        private final class_2561 fieldName;
        private final int value;
        private int defaultValue;
        private int min = Integer.MIN_VALUE;
        private int max = Integer.MAX_VALUE;
        private class_2561[] tooltip = new class_2561[0];
        private Consumer<Integer> saveConsumer = newValue -> { };

        private IntFieldBuilder(class_2561 fieldName, int value) {
            this.fieldName = fieldName;
            this.value = value;
            this.defaultValue = value;
        }

        public IntFieldBuilder setDefaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public IntFieldBuilder setMin(int min) {
            this.min = min;
            return this;
        }

        public IntFieldBuilder setMax(int max) {
            this.max = max;
            return this;
        }

        public IntFieldBuilder setTooltip(class_2561... tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public IntFieldBuilder setSaveConsumer(Consumer<Integer> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public IntegerListEntry build() {
            return new IntegerListEntry(fieldName, value, defaultValue, min, max, tooltip, saveConsumer);
        }
    }
}

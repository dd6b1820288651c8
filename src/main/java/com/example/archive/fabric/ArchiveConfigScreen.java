/*
 * Builds the settings screen with the ClothConfig builder. One category holds a custom
 * MultiDirectoryPickerEntry for the backup directory list and an integer field for the per-world
 * backup limit. The picker's own callback and the builder's saving runnable both call save on the
 * instance from ArchiveConfig.getInstance(). The picker therefore saves on every change, while the
 * limit reaches config.backupLimitPerWorld only through the builder's save consumer.
 */
package com.example.archive.fabric;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class ArchiveConfigScreen {

    public static class_437 createConfigScreen(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("archive.config.title"))
            .setSavingRunnable(ArchiveConfig.getInstance()::save);

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();
        ArchiveConfig config = ArchiveConfig.getInstance();

        // The picker receives config.backupDirectories itself, not a copy, so adding or removing
        // entries changes the config list directly.
        builder.getOrCreateCategory(class_2561.method_43471("archive.category.backups"))
            .addEntry(new MultiDirectoryPickerEntry(
                class_2561.method_43471("archive.option.backupDirectories"),
                class_2561.method_43471("archive.option.backupDirectories.tooltip"),
                config.backupDirectories,
                ArchiveConfig.getInstance()::save))
            .addEntry(entryBuilder.startIntField(class_2561.method_43471("archive.option.backupLimitPerWorld"), config.backupLimitPerWorld)
                .setDefaultValue(5)
                .setMin(1)
                .setMax(100)
                .setTooltip(class_2561.method_43471("archive.option.backupLimitPerWorld.tooltip"))
                .setSaveConsumer(newValue -> config.backupLimitPerWorld = newValue)
                .build());

        return builder.build();
    }
}

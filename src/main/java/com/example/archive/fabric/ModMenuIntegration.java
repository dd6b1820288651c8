/*
 * Gives the mod menu a config screen factory that builds ArchiveConfigScreen with the calling
 * screen as its parent.
 */
package com.example.archive.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ArchiveConfigScreen::createConfigScreen;
    }
}

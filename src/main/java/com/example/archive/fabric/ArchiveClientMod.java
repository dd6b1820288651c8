/*
 * Serves as the client entry point, printing a startup message, and gives the mod menu a config
 * screen factory backed by ArchiveConfigScreen.createConfigScreen.
 */
package com.example.archive.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;

public class ArchiveClientMod implements ClientModInitializer, ModMenuApi {

    @Override
    public void onInitializeClient() {
        System.out.println("[Archive] Client initialized!");
    }

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ArchiveConfigScreen::createConfigScreen;
    }
}

// Stand-in for Fabric Loader's ModInitializer: the game calls a mod's "main" entrypoint through it.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

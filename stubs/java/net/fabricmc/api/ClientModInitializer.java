// Stand-in for Fabric Loader's ClientModInitializer: the game calls a mod's "client" entrypoint
// through it.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}

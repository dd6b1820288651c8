// Stand-in for the game and its Fabric loader, as an example start: loads the mod from
// fabric.mod.json, opens its settings screen once and stops a server over one world.
// Arguments: GAME_DIR [WORLD_DIR (under GAME_DIR unless absolute; default "world") [LEVEL_NAME]].
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/**
 * Runs every main entrypoint, then every client one, then renders each modmenu config screen once
 * with a null parent, and last fires SERVER_STOPPING on a server built from the arguments, whereas
 * the real game fires that event only when a running server shuts down.
 */
public final class ExampleGame {

    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws Exception {
        Path gameDir = Paths.get(args[0]).toAbsolutePath();
        Path worldDir = gameDir.resolve(args.length > 1 ? args[1] : "world");
        String levelName = args.length > 2 ? args[2] : worldDir.getFileName().toString();
        FabricLoader.getInstance().setGameDir(gameDir);

        JsonObject mod = readJson("fabric.mod.json", JsonObject.class);
        String modId = mod.get("id").getAsString();
        class_2561.LANGUAGE.putAll(readJson("assets/" + modId + "/lang/en_us.json", new TypeToken<Map<String, String>>() { }.getType()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
            ((ModMenuApi) create(name)).getModConfigScreenFactory().create(null).method_25394(new class_332(), 0, 0, 0);
        }

        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(new MinecraftServer(gameDir, worldDir, levelName));
    }

    private static <T> T readJson(String resource, Type type) throws IOException {
        try (InputStream in = ExampleGame.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Missing resource " + resource);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, type);
            }
        }
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }
}

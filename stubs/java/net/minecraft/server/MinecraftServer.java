// Stand-in for Minecraft's MinecraftServer: a stopped server that only tells its directories and
// level name. Nothing of the real game runs.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_5218;
import net.minecraft.class_5219;

public class MinecraftServer {

    private final Path runDirectory;
    private final Path worldDirectory;
    private final class_5219 saveProperties;

    public MinecraftServer(Path runDirectory, Path worldDirectory, String levelName) {
        this.runDirectory = runDirectory;
        this.worldDirectory = worldDirectory;
        this.saveProperties = () -> levelName;
    }

    /** The run (game) directory. */
    public Path method_3831() {
        return runDirectory;
    }

    /** A path in the world's save folder; for ROOT the folder with "." appended. */
    public Path method_27050(class_5218 savePath) {
        return worldDirectory.resolve(savePath.relativePath);
    }

    /** The save properties. */
    public class_5219 method_27728() {
        return saveProperties;
    }
}

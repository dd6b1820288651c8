// Stand-in for Minecraft's world save path (class_5218); only ROOT is used.
package net.minecraft;

public final class class_5218 {

    /** ROOT: the world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}

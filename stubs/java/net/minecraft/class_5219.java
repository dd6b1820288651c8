// Stand-in for Minecraft's save properties (class_5219).
package net.minecraft;

public interface class_5219 {

    /** The level name. */
    String method_150();
}

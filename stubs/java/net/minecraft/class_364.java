// Stand-in for Minecraft's GUI element (class_364): takes mouse clicks and releases.
package net.minecraft;

public interface class_364 {

    /** Mouse clicked; true when taken. */
    default boolean method_25402(class_11909 click, boolean doubleClick) {
        return false;
    }

    /** Mouse released; true when taken. */
    default boolean method_25406(class_11909 click) {
        return false;
    }
}

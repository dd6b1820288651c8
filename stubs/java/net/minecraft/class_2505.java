// Stand-in for Minecraft's NBT size tracker (class_2505); only the unlimited one is used.
package net.minecraft;

public final class class_2505 {

    /** A tracker without a limit. */
    public static class_2505 method_53898() {
        return new class_2505();
    }
}

// Stand-in for Minecraft's game client (class_310). There is no game thread here: execute runs the
// task at once on the caller's thread.
package net.minecraft;

public final class class_310 {

    private static final class_310 INSTANCE = new class_310();

    /** The text renderer. */
    public final class_327 field_1772 = new class_327();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        task.run();
    }
}

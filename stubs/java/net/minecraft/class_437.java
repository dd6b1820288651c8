// Stand-in for Minecraft's screen (class_437): something the game renders and clicks into.
package net.minecraft;

public abstract class class_437 implements class_364 {

    /** Renders the screen. */
    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}

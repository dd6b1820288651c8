// Stand-in for Minecraft's draw context (class_332): prints each text it draws with its position,
// so one render shows what a screen holds.
package net.minecraft;

public class class_332 {

    /** Draws text. */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        System.out.println("[draw] \"" + text.getString() + "\" at " + x + "," + y);
    }

    /** Draws a tooltip. */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        System.out.println("[tooltip] \"" + text.getString() + "\" at " + x + "," + y);
    }
}

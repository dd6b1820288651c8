// Stand-in for Minecraft's text field (class_342): holds and draws its text. Typing is done with
// method_1852, as the field does for each key.
package net.minecraft;

public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** Sets whether the player may edit the text. */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** Sets the longest text the field holds. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    /** Sets the text, cut to the longest length. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** The text. */
    public String method_1882() {
        return text;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51439(class_310.method_1551().field_1772, class_2561.method_43470(text), x, y, editable ? 0xE0E0E0 : 0x707070, true);
    }
}

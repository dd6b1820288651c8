// Stand-in for Minecraft's clickable widget (class_339), the base of buttons and text fields: its
// place and size, and a left click inside it.
package net.minecraft;

/**
 * Takes a left click inside its bounds, calls onClick and claims the release the same way, unlike
 * Minecraft, which also checks that the widget is active and visible and plays a click sound.
 */
public abstract class class_339 implements class_364 {

    protected int x;
    protected int y;
    protected int width;
    protected final int height;
    protected final class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);

    /** Called for a left click inside the widget. */
    protected void onClick() {
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (!isLeftClickInside(click)) {
            return false;
        }
        onClick();
        return true;
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return isLeftClickInside(click);
    }

    private boolean isLeftClickInside(class_11909 click) {
        return click.method_74245() == 0
            && click.comp_4798() >= x && click.comp_4798() < x + width
            && click.comp_4799() >= y && click.comp_4799() < y + height;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public void method_25358(int width) {
        this.width = width;
    }
}

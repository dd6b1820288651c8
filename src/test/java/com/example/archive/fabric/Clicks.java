package com.example.archive.fabric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_364;

/**
 * Clicks as a player does: renders once, finds where a text was drawn and left-clicks there.
 */
final class Clicks {

    private static final Pattern DRAWN = Pattern.compile("\\[draw\\] \"(.*)\" at (-?\\d+),(-?\\d+)");

    /** What one render draws, as the draw context prints it. */
    static String render(Consumer<class_332> render) {
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        try {
            render.accept(new class_332());
        } finally {
            System.setOut(console);
        }
        return output.toString();
    }

    /** Renders, then clicks the given occurrence (from 0) of the text. */
    static void click(class_364 target, Consumer<class_332> render, String text, int occurrence) {
        Matcher drawn = DRAWN.matcher(render(render));
        while (drawn.find()) {
            if (drawn.group(1).equals(text) && occurrence-- == 0) {
                class_11909 click = new class_11909(Integer.parseInt(drawn.group(2)) + 1, Integer.parseInt(drawn.group(3)) + 1, 0);
                target.method_25402(click, false);
                target.method_25406(click);
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" is not on the screen");
    }

    /** Waits for the mod's worker threads of that name to end. */
    static void awaitThreads(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name)) {
                thread.join(10_000);
            }
        }
    }
}

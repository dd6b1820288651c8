// Stand-in for Minecraft's text (class_2561): literal or translatable. A translatable text reads
// the language table that the game loads from the mods' en_us.json files.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_2561 {

    /** Translation key to English text. */
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    private final String key;
    private final String literal;

    private class_2561(String key, String literal) {
        this.key = key;
        this.literal = literal;
    }

    /** Translatable text. */
    public static class_2561 method_43471(String key) {
        return new class_2561(key, null);
    }

    /** Literal text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(null, text);
    }

    /** Empty text. */
    public static class_2561 method_43473() {
        return method_43470("");
    }

    public String getString() {
        return literal != null ? literal : LANGUAGE.getOrDefault(key, key);
    }
}

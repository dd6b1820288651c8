// Stand-in for Minecraft's NBT compound (class_2487), filled by the class_2507 reader.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {

    final Map<String, Object> entries = new HashMap<>();

    /** The child compound with this name. */
    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? Optional.of(compound) : Optional.empty();
    }

    /** The string with this name. */
    public Optional<String> method_10558(String key) {
        return entries.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }
}

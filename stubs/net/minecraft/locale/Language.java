// Stands in for Minecraft's net.minecraft.locale.Language: the one table of translations that Component reads.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private Language() {
    }

    public static void putAll(final Map<String, String> entries) {
        ENTRIES.putAll(entries);
    }

    /**
     * A key with no entry reads as itself, as in the game.
     */
    public static String getOrDefault(final String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}

/*
 * Maps lowercase preset names to 0xRRGGBB color ints, filled once in a static initializer. Lookups
 * normalize the name first, and isValid is true exactly when a lookup finds an entry.
 */
package org.drabedex.team.core.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Curated preset colors (RGB 0xRRGGBB ints) teammates can pick from. The map is read-only after
 * class init.
 */
public final class TeamColors {
    private TeamColors() {}

    /**
     * LinkedHashMap keeps insertion order, so names() iterates the presets in the order they are
     * put below.
     */
    private static final Map<String, Integer> PRESETS = new LinkedHashMap<>();

    static {
        PRESETS.put("white", 0xFFFFFF);
        PRESETS.put("orange", 0xFFA500);
        PRESETS.put("magenta", 0xFF55FF);
        PRESETS.put("light_blue", 0x55FFFF);
        PRESETS.put("yellow", 0xFFFF55);
        PRESETS.put("lime", 0x55FF55);
        PRESETS.put("pink", 0xFFAACC);
        PRESETS.put("gray", 0x888888);
        PRESETS.put("cyan", 0x00AAAA);
        PRESETS.put("purple", 0xAA00AA);
        PRESETS.put("blue", 0x5555FF);
        PRESETS.put("green", 0x55AA55);
        PRESETS.put("red", 0xFF5555);
        PRESETS.put("aqua", 0x55FFFF);
        PRESETS.put("gold", 0xFFD54F);
        PRESETS.put("black", 0x222222);
    }

    public static Set<String> names() {
        // A read-only view over the key set, so callers cannot add or remove presets through it.
        return Collections.unmodifiableSet(PRESETS.keySet());
    }

    public static Optional<Integer> byName(String name) {
        if (name == null) {
            return Optional.empty();
        }
        // Lowercases and strips the input, so " Red " finds the red entry; unknown names give an
        // empty Optional.
        return Optional.ofNullable(PRESETS.get(name.toLowerCase().strip()));
    }

    public static boolean isValid(String name) {
        return byName(name).isPresent();
    }
}

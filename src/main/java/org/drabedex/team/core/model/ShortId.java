package org.drabedex.team.core.model;

import java.util.Locale;
import java.util.Random;
import java.util.function.Predicate;

import org.drabedex.team.core.TeamConfig;

/** Short, typeable team codes such as {@code K3Q9ZD}. */
public final class ShortId {
    /**
     * 36 symbols; for a length of 6 that gives 36^6 = 2,176,782,336 codes.
     */
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private ShortId() {}

    /** Draws codes until {@code exists} says one is free. */
    public static String generateUnique(Random rnd, Predicate<String> exists) {
        // Keeps drawing while codes are taken; a returned code is one for which exists answered
        // false.
        while (true) {
            StringBuilder sb = new StringBuilder(TeamConfig.SHORT_ID_LENGTH);
            for (int i = 0; i < TeamConfig.SHORT_ID_LENGTH; i++) {
                sb.append(ALPHABET.charAt(rnd.nextInt(ALPHABET.length())));
            }
            String code = sb.toString();
            if (!exists.test(code)) {
                return code;
            }
        }
    }

    /** True when the input, as a player types it, has the form of a code (case ignored). */
    public static boolean looksLikeCode(String input) {
        if (input == null) {
            return false;
        }
        // Normalized first, so " k3q9zd " is accepted.
        String s = normalize(input);
        if (s.length() != TeamConfig.SHORT_ID_LENGTH) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (ALPHABET.indexOf(s.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** The canonical form of a typed code: trimmed and upper case. */
    public static String normalize(String input) {
        // Locale.ROOT keeps the result independent of the default locale.
        return input.strip().toUpperCase(Locale.ROOT);
    }
}

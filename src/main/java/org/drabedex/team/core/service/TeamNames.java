package org.drabedex.team.core.service;

/**
 * Validation rules for team names.
 */
public final class TeamNames {

    public static final int MIN_LENGTH = 2;
    public static final int MAX_LENGTH = 24;

    private TeamNames() {
    }

    /**
     * True if the name is 2-24 characters of letters, digits, spaces, underscores or hyphens,
     * with no leading or trailing whitespace.
     */
    public static boolean isValid(String name) {
        if (name == null) {
            return false;
        }
        // Rejects leading or trailing whitespace of any kind; inner spaces are allowed.
        if (!name.equals(name.strip())) {
            return false;
        }
        int len = name.length();
        // Length counts UTF-16 chars, so a character outside the BMP counts as two.
        if (len < MIN_LENGTH || len > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            char c = name.charAt(i);
            // Character.isLetterOrDigit accepts letters and digits from any script, not only
            // ASCII.
            boolean ok = Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}

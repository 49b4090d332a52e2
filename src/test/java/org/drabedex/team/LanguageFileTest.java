/*
 * Checks that every translation key the mod's Java sources use has an entry in the English
 * language file. It gathers key-shaped string literals from src/main/java, adds the keys built at
 * run time from enum values, and fails with the list of keys the file lacks.
 */
package org.drabedex.team;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.forge.client.ClientSettings;
import org.junit.jupiter.api.Test;

class LanguageFileTest {

    /** The string literals of a Java source, comments left out. */
    static List<String> literals(String src) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            // A line comment is skipped up to its newline, or to the end of the source when none
            // follows.
            if (src.startsWith("//", i)) {
                int end = src.indexOf('\n', i);
                i = end < 0 ? src.length() : end;
            } else if (src.startsWith("/*", i)) {
                i = src.indexOf("*/", i + 2) + 1;
            } else if (c == '"' || c == '\'') {
                StringBuilder sb = new StringBuilder();
                // Character literals are scanned too, so a quote inside one does not open a
                // string, but only double-quoted text is kept.
                for (i++; src.charAt(i) != c; i++) {
                    if (src.charAt(i) == '\\') {
                        // A backslash and the character after it are both kept, so an escaped
                        // quote does not end the literal.
                        sb.append(src.charAt(i++));
                    }
                    sb.append(src.charAt(i));
                }
                if (c == '"') {
                    out.add(sb.toString());
                }
            }
        }
        return out;
    }

    @Test
    void everyKeyTheCodeUsesHasAnEnglishText() throws Exception {
        JsonObject lang;
        try (Reader r = new InputStreamReader(getClass().getResourceAsStream("/assets/team/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = JsonParser.parseReader(r).getAsJsonObject();
        }
        Set<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                for (String s : literals(Files.readString(f))) {
                    // Keeps literals starting with team. or key., not ending in a dot, with at
                    // least two dots: "team.msg.created" is kept, "team.json" is not.
                    if (s.matches("(team|key)\\.[\\w.]*[^.]") && s.chars().filter(ch -> ch == '.').count() >= 2) {
                        keys.add(s);
                    }
                }
            }
        }
        // Guards against a scan that finds nothing, which would make the final check pass
        // vacuously.
        assertTrue(keys.contains("team.msg.created") && keys.contains("key.team.open_gui"));
        for (TeamResult.Status st : TeamResult.Status.values()) {
            if (st != TeamResult.Status.OK) {
                // Error keys are built from the status names at run time, e.g. a status NOT_FOUND
                // gives team.err.not_found, so they never appear as literals.
                keys.add("team.err." + st.name().toLowerCase(Locale.ROOT));
            }
        }
        keys.add("team.err.unknown");
        Stream.of(ClientSettings.MarkerSize.values()).forEach(m -> keys.add(m.key));
        Stream.of(ClientSettings.HideDistance.values()).forEach(h -> keys.add(h.key));
        // Comparing with an empty list makes a failure print the missing keys.
        assertEquals(List.of(), keys.stream().filter(k -> !lang.has(k)).toList());
    }
}

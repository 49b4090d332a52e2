// Stand-in for Minecraft's language table: English texts read from assets/<modid>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

public final class Language {
    private static final Pattern SLOT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static final Map<String, String> TEXTS = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();

    private Language() {}

    /** The text of a key, or the key itself when no language file has it. */
    public static synchronized String get(String key) {
        // The key's mod is one of its dot-separated parts ("team.msg.x", "key.team.x",
        // "key.categories.team"); each part's language file is read once.
        for (String part : key.split("\\.")) {
            if (LOADED.add(part)) {
                load(part);
            }
        }
        return TEXTS.getOrDefault(key, key);
    }

    /** The key's text with its %s and %1$s slots filled (a component by its own text). */
    public static String format(String key, Object... args) {
        String pattern = get(key);
        Matcher m = SLOT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value;
            if (m.group().equals("%%")) {
                value = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static void load(String modId) {
        // Only en_us is read, whatever language is chosen, unlike Minecraft.
        String path = "assets/" + modId + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return;
            }
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            o.entrySet().forEach(e -> TEXTS.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

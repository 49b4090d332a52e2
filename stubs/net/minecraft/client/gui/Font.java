// Stand-in for Minecraft's Font: a plain fixed-width font, 6 px per character, 9 px per line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /** Line height. */
    public final int f_92710_ = 9;

    public Font() {
    }

    /** Width of a string. */
    public int m_92895_(String text) {
        return text == null ? 0 : CHAR_WIDTH * text.codePointCount(0, text.length());
    }

    /** Word-wraps the text into lines no wider than maxWidth; a word longer than a line is split. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            int before = lines.size();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) {
                    continue;
                }
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(candidate) <= maxWidth) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(new FormattedCharSequence(line));
                }
                while (m_92895_(word) > maxWidth) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) {
                        head = word.substring(0, word.offsetByCodePoints(0, 1));
                    }
                    lines.add(new FormattedCharSequence(head));
                    word = word.substring(head.length());
                }
                line = word;
            }
            if (!line.isEmpty() || lines.size() == before) {
                lines.add(new FormattedCharSequence(line));
            }
        }
        return lines;
    }

    /** The longest prefix of s that fits in maxWidth. */
    public String m_92834_(String s, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (chars >= s.codePointCount(0, s.length())) {
            return s;
        }
        return s.substring(0, s.offsetByCodePoints(0, chars));
    }
}

// Stand-in for Minecraft's FormattedCharSequence: one line of text, as a word-wrap produces it.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}

// Stand-in for Minecraft's ChatFormatting: the chat colours the mod uses, with their RGB values.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    GOLD(0xFFAA00);

    private final int rgb;

    ChatFormatting(int rgb) {
        this.rgb = rgb;
    }

    public int rgb() {
        return rgb;
    }
}

// Stand-in for Minecraft's Mth: the maths helper the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /** Linear interpolation from start to end. */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}

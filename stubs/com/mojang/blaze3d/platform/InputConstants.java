// Stand-in for Mojang's InputConstants: whether a key code names a keyboard key or a mouse button.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    /**
     * Mojang's Type also has SCANCODE; this stub has only two.
     */
    public enum Type { KEYSYM, MOUSE }
}

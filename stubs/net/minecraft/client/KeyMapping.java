// Stand-in for Minecraft's KeyMapping: a named key binding that queues a click per press.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int code;
    private final String category;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        // Unlike Minecraft, this constructor registers the mapping in no global list.
        this.name = name;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean matches(InputConstants.Type type, int code) {
        return this.type == type && this.code == code;
    }

    /** Queues one click, as a press of the bound key does. */
    public void click() {
        clicks++;
    }

    /** Consumes one queued click; false when there was none. */
    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }
}

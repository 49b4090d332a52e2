// Stand-in for Minecraft's Options: the client settings the mod reads, and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** The HUD is hidden. */
    public boolean f_92062_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}

// Stand-in for Minecraft's Component: chat text, literal or translatable, with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {

    /** The text as a player reads it, translation keys resolved. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** Translatable text. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** Translatable text with arguments for its {@code %s} slots. */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** Literal text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }
}

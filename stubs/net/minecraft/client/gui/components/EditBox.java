// Stand-in for Minecraft's EditBox: a one-line text field with a maximum length, hint and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint;
    private int frame;

    public EditBox(Font font, int x, int y, int w, int h, Component message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    /** Set value, cut to the max length. */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** Value. */
    public String m_94155_() {
        return value;
    }

    /** Max length; cuts the value. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** Editable. */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** Hint, shown while empty and not focused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Tick: advances the cursor blink. */
    public void m_94120_() {
        frame++;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        return isMouseOver(mx, my);
    }

    @Override
    public boolean charTyped(char c) {
        // Accepts 167 (§), which Minecraft refuses along with control characters; with no cursor,
        // text is always appended at the end.
        if (!m_93696_() || !editable || value.length() >= maxLength || c < ' ' || c == 127) {
            return false;
        }
        value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (key != BACKSPACE || !m_93696_() || !editable) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
        }
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        g.m_280509_(x, y, x + w, y + h, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF000000);
        int tx = x + 4, ty = y + (h - 8) / 2, room = w - 8;
        if (value.isEmpty() && !m_93696_()) {
            if (hint != null) {
                g.m_280056_(font, font.m_92834_(hint.getString(), room), tx, ty, 0xFF505050, false);
            }
            return;
        }
        // Only the leading part that fits is shown, so text typed past the box's width stays
        // hidden, whereas Minecraft scrolls to keep the cursor visible.
        String shown = font.m_92834_(value, room);
        int end = g.m_280056_(font, shown, tx, ty, 0xFFFFFFFF, false);
        if (m_93696_() && editable && frame / 6 % 2 == 0 && end + font.m_92895_("_") <= x + w - 2) {
            g.m_280056_(font, "_", end, ty, 0xFFFFFFFF, false);
        }
    }
}

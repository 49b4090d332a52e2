// Stand-in for Minecraft's Button: a clickable labelled box, made with a builder.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private static final Font FONT = new Font();

    private final OnPress onPress;
    private final Tooltip tooltip;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, Tooltip tooltip) {
        super(x, y, w, h, message);
        this.onPress = onPress;
        this.tooltip = tooltip;
    }

    /** A builder for a button with that message and action. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Any mouse button presses it here, with no click sound, unlike Minecraft, where only the
        // left button counts and a click sound plays.
        if (!f_93623_ || !isMouseOver(mx, my)) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        int x = getX(), y = getY(), w = getWidth(), h = getHeight();
        int fill = !f_93623_ ? 0xFF2C2C2C : isMouseOver(mouseX, mouseY) ? 0xFF7080A0 : 0xFF505868;
        g.m_280509_(x, y, x + w, y + h, 0xFF000000);
        // Flat fills stand in for Minecraft's textured button; the fill darkens when inactive and
        // lightens under the mouse.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        String text = FONT.m_92834_(getMessage().getString(), w - 4);
        g.m_280056_(FONT, text, x + (w - FONT.m_92895_(text)) / 2, y + (h - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, false);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** Bounds. */
        public Builder m_252987_(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.width = w;
            this.height = h;
            return this;
        }

        /** Tooltip. */
        public Builder m_257505_(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** Build. */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, tooltip);
        }
    }
}

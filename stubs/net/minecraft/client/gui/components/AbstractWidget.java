// Stand-in for Minecraft's AbstractWidget: a positioned, sized GUI element with a message and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private boolean focused;

    /** Active: takes clicks. */
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    /** Is focused. */
    public boolean m_93696_() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mx, double my) {
        // Ignores f_93623_; Minecraft's version is false for an inactive or hidden widget.
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public abstract void render(GuiGraphics g, int mouseX, int mouseY, float partial);

    public boolean mouseClicked(double mx, double my, int button) {
        // Minecraft's widget instead accepts an active, visible left click and returns true.
        return false;
    }

    public boolean keyPressed(int key) {
        return false;
    }

    public boolean charTyped(char c) {
        return false;
    }
}

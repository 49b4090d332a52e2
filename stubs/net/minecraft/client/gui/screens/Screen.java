// Stand-in for Minecraft's Screen: a GUI screen with a title, a size and a list of widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int ESCAPE = 256;

    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    public final void init(Minecraft mc, int width, int height) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** Init: builds the widgets. */
    protected void m_7856_() {
    }

    /** Adds a widget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** The live widget list. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** Pauses the game. */
    public boolean m_7043_() {
        return true;
    }

    /** Render: the widgets in order. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            widget.render(g, mouseX, mouseY, partial);
        }
    }

    /** Background: darkens the whole screen. */
    public void m_280273_(GuiGraphics g) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** Rebuilds the widgets. */
    protected void m_232761_() {
        widgets.clear();
        m_7856_();
    }

    /** Tick. */
    public void m_86600_() {
    }

    /** Mouse click: the first active widget under the point takes it and the focus. */
    public boolean m_6375_(double x, double y, int button) {
        List<AbstractWidget> snapshot = List.copyOf(widgets);
        AbstractWidget target = null;
        for (AbstractWidget widget : snapshot) {
            if (widget.f_93623_ && widget.isMouseOver(x, y)) {
                target = widget;
                break;
            }
        }
        m_7522_(target);
        // The widget's action may rebuild this screen or open another, so it runs last.
        return target != null && target.mouseClicked(x, y, button);
    }

    /** Set focused: that widget takes the focus from the others (null: none has it). */
    public void m_7522_(AbstractWidget target) {
        for (AbstractWidget widget : widgets) {
            widget.setFocused(widget == target);
        }
    }

    /** Key press: Escape closes the screen, other keys go to the focused widget. */
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Unlike Minecraft, Escape closes every screen, with no shouldCloseOnEsc check or onClose
        // hook.
        if (key == ESCAPE) {
            f_96541_.m_91152_(null);
            return true;
        }
        AbstractWidget focused = focused();
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char c) {
        AbstractWidget focused = focused();
        return focused != null && focused.charTyped(c);
    }

    private AbstractWidget focused() {
        for (AbstractWidget widget : widgets) {
            if (widget.m_93696_()) {
                return widget;
            }
        }
        return null;
    }
}

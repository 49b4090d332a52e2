/*
 * A modal yes/no dialog. The confirm button runs the supplied callback and the cancel button does
 * not. Both then switch to the given parent screen, which need not be the screen that opened the
 * dialog. The prompt is word-wrapped to the panel width each time it is drawn.
 */
package org.drabedex.team.forge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Simple yes/no confirmation for team actions (kick, transfer, disband). */
public final class ConfirmScreen extends Screen {

    private static final int W = 240;
    private static final int H = 96;
    private static final int COL_PANEL = 0xF0121620;
    private static final int COL_HEADER = 0xFFB04040;
    private static final int COL_TEXT = 0xFFFFFFFF;

    private final Screen parent;
    private final Component prompt;
    private final Runnable onConfirm;

    public ConfirmScreen(Screen parent, Component prompt, Runnable onConfirm) {
        super(Component.m_237115_("team.gui.confirm_title"));
        this.parent = parent;
        this.prompt = prompt;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void m_7856_() {
        // The panel position is not stored. This method and the drawing method each center it with
        // the same W and H, so changing one formula without the other puts the buttons and the
        // panel out of line.
        int left = (this.f_96543_ - W) / 2;
        int top = (this.f_96544_ - H) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.confirm"), b -> {
            // The callback runs before the screen switch, so any screen it sets itself is then
            // replaced by parent.
            onConfirm.run();
            this.f_96541_.m_91152_(parent);
        }).m_252987_(left + 12, top + H - 28, 104, 20).m_253136_());
        // The two 104-pixel buttons sit 8 pixels apart starting at left + 12, which leaves 12
        // pixels on the right. Their top is 28 pixels above the panel's bottom edge.
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.cancel"),
                b -> this.f_96541_.m_91152_(parent)).m_252987_(left + 12 + 104 + 8, top + H - 28, 104, 20).m_253136_());
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int left = (this.f_96543_ - W) / 2;
        int top = (this.f_96544_ - H) / 2;
        g.m_280509_(left, top, left + W, top + H, COL_PANEL);
        g.m_280509_(left, top, left + W, top + 18, COL_HEADER);
        g.m_280056_(this.f_96547_, I18n.m_118938_("team.gui.confirm_title"), left + 8, top + 5, COL_TEXT, false);

        int tw = W - 24;
        // Wraps the prompt to W - 24 = 216 pixels. Lines start 28 pixels below the top and each
        // one moves down by the font's line height plus one pixel.
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(prompt, tw);
        int ty = top + 28;
        for (FormattedCharSequence line : lines) {
            g.m_280649_(this.f_96547_, line, left + 12, ty, COL_TEXT, false);
            ty += this.f_96547_.f_92710_ + 1;
        }
        // The superclass call comes last so the buttons draw over the panel and the text.
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}

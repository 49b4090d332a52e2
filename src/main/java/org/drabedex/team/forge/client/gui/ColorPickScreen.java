/*
 * Shows the team palette as a two-column grid of buttons, one per name from TeamColors.names().
 * Clicking a button sends a SET_COLOR action with that name to the server and returns to the
 * parent screen. The layout pass stores left, top, panelW, panelH and rows for the drawing method.
 * The drawing method works out each cell position again with the same formulas to paint a color
 * swatch on each button, so the two sets of formulas must stay in step.
 */
package org.drabedex.team.forge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.drabedex.team.core.model.TeamColors;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.net.packet.TeamActionC2S;

/** Lets the player pick a color from the team palette. */
public final class ColorPickScreen extends Screen {

    private static final int COLS = 2;
    private static final int CELL_W = 100;
    private static final int ROW_H = 18;
    private static final int PAD = 8;

    private static final int COL_PANEL = 0xF0121620;
    private static final int COL_HEADER = 0xFF1E2A38;
    private static final int COL_TEXT = 0xFFFFFFFF;

    private final Screen parent;

    private int left;
    private int top;
    private int panelW;
    private int panelH;
    private int rows;

    public ColorPickScreen(Screen parent) {
        super(Component.m_237115_("team.gui.pick_color"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        List<String> names = List.copyOf(TeamColors.names());
        // Ceiling division: 5 names with COLS 2 give (5 + 1) / 2 = 3 rows. An empty palette gives
        // 0 rows, which leaves a panel holding only the header and the padding.
        rows = (names.size() + COLS - 1) / COLS;
        panelW = 220;
        // 20 pixels above the first row hold the header and PAD pads the bottom. With 3 rows this
        // is 20 + 54 + 8 = 82.
        panelH = 20 + rows * ROW_H + PAD;
        left = (this.f_96543_ - panelW) / 2;
        top = (this.f_96544_ - panelH) / 2;

        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            int col = i % COLS;
            int row = i / COLS;
            // Cells are CELL_W wide with a 4-pixel gap. Index 3 falls in column 1, row 1, so its
            // button starts at left + 8 + 104, top + 38.
            int bx = left + PAD + col * (CELL_W + 4);
            int by = top + 20 + row * ROW_H;
            // The two leading spaces leave room for the swatch, which the drawing pass paints from
            // bx + 4 to bx + 12.
            this.m_142416_(Button.m_253074_(Component.m_237113_("  " + name),
                    b -> {
                        TeamNetwork.sendToServer(new TeamActionC2S(TeamActionC2S.Action.SET_COLOR, name));
                        // The button returns straight to parent instead of staying here, so the
                        // player picks one color per visit.
                        this.f_96541_.m_91152_(parent);
                    })
                    .m_252987_(bx, by, CELL_W, ROW_H - 2)
                    .m_253136_());
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        g.m_280509_(left, top, left + panelW, top + panelH, COL_PANEL);
        g.m_280509_(left, top, left + panelW, top + 16, COL_HEADER);
        g.m_280056_(this.f_96547_, I18n.m_118938_("team.gui.pick_color"), left + 8, top + 4, COL_TEXT, false);
        super.m_88315_(g, mouseX, mouseY, partial);

        // Color swatches drawn after the buttons so they appear on top of them.
        List<String> names = List.copyOf(TeamColors.names());
        for (int i = 0; i < names.size(); i++) {
            int col = i % COLS;
            int row = i / COLS;
            int bx = left + PAD + col * (CELL_W + 4);
            int by = top + 20 + row * ROW_H;
            // Keeps only the RGB bits of the palette value and forces full alpha. A name that
            // byName does not resolve falls back to opaque white.
            int rgb = 0xFF000000 | (TeamColors.byName(names.get(i)).orElse(0xFFFFFF) & 0x00FFFFFF);
            // The swatch is 8 by 8 pixels, inset 4 pixels from the button's top-left corner; with
            // ROW_H 18 its bottom edge is by + 12.
            g.m_280509_(bx + 4, by + 4, bx + 12, by + ROW_H - 6, rgb);
        }
    }
}

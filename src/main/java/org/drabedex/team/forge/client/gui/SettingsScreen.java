/*
 * A panel of client-side team-visual settings. Four buttons each step or flip one ClientSettings
 * value and then call m_232761_. A color button opens ColorPickScreen with this screen as parent,
 * and a back button switches to the given parent. Button labels are read from ClientSettings when
 * the buttons are built, not on every frame. left and top are stored during layout and reused by
 * the drawing method.
 */
package org.drabedex.team.forge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.drabedex.team.forge.client.ClientSettings;
import org.drabedex.team.forge.client.ClientState;

/** Team-visuals settings: marker size, hide distance, edge indicators, place sound, color. */
public final class SettingsScreen extends Screen {

    private static final int W = 240;
    private static final int H = 174;
    private static final int COL_PANEL = 0xE6121620;
    private static final int COL_HEADER = 0xFF1E2A38;
    private static final int COL_TEXT = 0xFFFFFFFF;

    private final Screen parent;
    private int left;
    private int top;

    public SettingsScreen(Screen parent) {
        super(Component.m_237115_("team.gui.settings_title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        left = (this.f_96543_ - W) / 2;
        top = (this.f_96544_ - H) / 2;
        int x = left + 16;
        int w = W - 32;
        // Rows start 28 pixels below the top and step by 24, giving 18-pixel buttons with 6-pixel
        // gaps at top + 28, 52, 76, 100 and 124.
        int y = top + 28;

        this.m_142416_(Button.m_253074_(markerSizeLabel(), b -> {
            // Stores the value returned by next() for the current size. markerSizeLabel reads the
            // key of the new value only when the buttons are built again.
            ClientSettings.setMarkerSize(ClientSettings.markerSize().next());
            m_232761_();
        }).m_252987_(x, y, w, 18).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(hideLabel(), b -> {
            ClientSettings.setHideDistance(ClientSettings.hideDistance().next());
            m_232761_();
        }).m_252987_(x, y, w, 18).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(edgeLabel(), b -> {
            ClientSettings.toggleEdgeIndicators();
            m_232761_();
        }).m_252987_(x, y, w, 18).m_253136_());

        y += 24;
        this.m_142416_(Button.m_253074_(soundLabel(), b -> {
            ClientSettings.togglePlaceSound();
            m_232761_();
        }).m_252987_(x, y, w, 18).m_253136_());

        y += 24;
        // inTeam is read once during layout and written to the color button's f_93623_ flag. It is
        // not checked again while this layout stands.
        boolean inTeam = ClientState.get().hasTeam();
        Button colorBtn = Button.m_253074_(Component.m_237115_("team.gui.opt_color"),
                b -> this.f_96541_.m_91152_(new ColorPickScreen(this))).m_252987_(x, y, w, 18).m_253136_();
        colorBtn.f_93623_ = inTeam;
        this.m_142416_(colorBtn);

        // The back button is pinned 24 pixels above the panel bottom, at top + 150 with H 174,
        // rather than following the y sequence.
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.back"),
                b -> this.f_96541_.m_91152_(parent)).m_252987_(x, top + H - 24, w, 18).m_253136_());
    }

    /**
     * Each label joins a translated option name, a literal ": " and a translated value. The two
     * enum-based options use the current value's key field as the translation key.
     */
    private Component markerSizeLabel() {
        return Component.m_237115_("team.gui.opt_marker_size")
                .m_130946_(": ").m_7220_(Component.m_237115_(ClientSettings.markerSize().key));
    }

    private Component hideLabel() {
        return Component.m_237115_("team.gui.opt_hide")
                .m_130946_(": ").m_7220_(Component.m_237115_(ClientSettings.hideDistance().key));
    }

    /**
     * The two boolean options map to the shared team.gui.on and team.gui.off keys.
     */
    private Component edgeLabel() {
        return Component.m_237115_("team.gui.opt_edge")
                .m_130946_(": ").m_7220_(Component.m_237115_(ClientSettings.edgeIndicators() ? "team.gui.on" : "team.gui.off"));
    }

    private Component soundLabel() {
        return Component.m_237115_("team.gui.opt_sound")
                .m_130946_(": ").m_7220_(Component.m_237115_(ClientSettings.placeSound() ? "team.gui.on" : "team.gui.off"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        // The panel and header are painted before the superclass call so the buttons draw over
        // them.
        g.m_280509_(left, top, left + W, top + H, COL_PANEL);
        g.m_280509_(left, top, left + W, top + 18, COL_HEADER);
        g.m_280056_(this.f_96547_, I18n.m_118938_("team.gui.settings_title"), left + 8, top + 5, COL_TEXT, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}

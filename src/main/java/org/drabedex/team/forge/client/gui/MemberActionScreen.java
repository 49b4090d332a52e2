/*
 * Offers kick and transfer-ownership for one named member. Each choice goes through a
 * ConfirmScreen, and only confirming sends a TeamActionC2S with that action and the member name.
 * The confirm screen receives this screen's parent, not this screen, so both answers there skip
 * back past this menu. Cancel here also returns to the parent.
 */
package org.drabedex.team.forge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.net.packet.TeamActionC2S;

/** Opens when the owner clicks a member row: kick or transfer ownership. */
public final class MemberActionScreen extends Screen {

    private static final int W = 160;
    private static final int H = 86;
    private static final int COL_PANEL = 0xF0121620;
    private static final int COL_HEADER = 0xFF1E2A38;
    private static final int COL_TEXT = 0xFFFFFFFF;

    private final Screen parent;
    private final String memberName;

    public MemberActionScreen(Screen parent, String memberName) {
        super(Component.m_237113_(memberName));
        this.parent = parent;
        this.memberName = memberName;
    }

    @Override
    protected void m_7856_() {
        int left = (this.f_96543_ - W) / 2;
        int top = (this.f_96544_ - H) / 2;
        int x = left + 12;
        // Three buttons span the panel width minus 12 pixels on each side. They sit at top + 24,
        // 44 and 64, so they are 20 pixels apart with 2-pixel gaps.
        int w = W - 24;
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.kick"),
                b -> this.f_96541_.m_91152_(new ConfirmScreen(parent,
                        Component.m_237110_("team.gui.confirm_kick", memberName),
                        () -> send(TeamActionC2S.Action.KICK))))
                .m_252987_(x, top + 24, w, 18).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.transfer"),
                b -> this.f_96541_.m_91152_(new ConfirmScreen(parent,
                        Component.m_237110_("team.gui.confirm_transfer", memberName),
                        () -> send(TeamActionC2S.Action.TRANSFER))))
                .m_252987_(x, top + 44, w, 18).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.cancel"),
                b -> this.f_96541_.m_91152_(parent)).m_252987_(x, top + 64, w, 18).m_253136_());
    }

    private void send(TeamActionC2S.Action action) {
        // The member is named by the display string passed to the constructor, not by an id.
        TeamNetwork.sendToServer(new TeamActionC2S(action, memberName));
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
        // The header shows memberName as a literal string, not a translation key.
        g.m_280056_(this.f_96547_, memberName, left + 8, top + 5, COL_TEXT, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}

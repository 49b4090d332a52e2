/*
 * Builds the team window: a centred 320x200 panel that offers create and join fields when the
 * client has no team, and otherwise a member sidebar plus a team chat area. Team data and chat are
 * read from ClientState on every draw, while the widgets are built once in m_7856_ and rebuilt
 * from m_86600_ whenever ClientState.revision() changes. Button clicks, the Send button and Enter
 * in the chat box turn into SendChatC2S or TeamActionC2S packets through TeamNetwork. Only one
 * mode's edit boxes exist at a time; the other mode's fields are null, so every use of them is
 * null-checked.
 */
package org.drabedex.team.forge.client.gui;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.service.TeamNames;
import org.drabedex.team.forge.client.ClientState;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.net.packet.SendChatC2S;
import org.drabedex.team.forge.net.packet.TeamActionC2S;

/** Team screen: create/join when teamless, member list and team chat when in a team. */
public final class TeamScreen extends Screen {
    private static final int PANEL_W = 320, PANEL_H = 200, HEADER_H = 20, MEMBERS_W = 96, INPUT_H = 18;
    private static final int COL_PANEL = 0xE6121620, COL_HEADER = 0xFF1E2A38, COL_SIDEBAR = 0x33000000;
    private static final int COL_SECTION = 0xFF8A98A8, COL_TEXT = 0xFFFFFFFF, COL_DIM = 0xFF6A7280;

    private int left, top;
    /**
     * Starts at -1 so it differs from any real revision until m_7856_ records the current one.
     */
    private int lastRevision = -1;
    private EditBox nameField;
    private EditBox joinField;
    private EditBox chatInput;

    public TeamScreen() { super(Component.m_237115_("team.gui.title")); }

    @Override
    protected void m_7856_() {
        // Centres the panel, e.g. a value of 480 in f_96543_ gives left = (480 - 320) / 2 = 80.
        this.left = (this.f_96543_ - PANEL_W) / 2;
        this.top = (this.f_96544_ - PANEL_H) / 2;
        this.lastRevision = ClientState.revision();
        Team team = ClientState.get().team();
        // initNoTeam sets chatInput to null and initHasTeam sets both name fields to null, so
        // stale boxes from the other mode never survive a rebuild.
        if (team == null) initNoTeam(); else initHasTeam(team);
        // At left + 236 and 18 wide, this button ends 2 px before the manage button at left + 256,
        // which ends at left + 316.
        this.m_142416_(Button.m_253074_(Component.m_237113_("⚙"),
                        b -> this.f_96541_.m_91152_(new SettingsScreen(this)))
                .m_252987_(left + PANEL_W - 84, top + 2, 18, 16).m_253136_());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (ClientState.revision() != lastRevision) {
            // The half-typed chat text and the box's focus are carried over into the rebuilt box.
            String typed = chatInput != null ? chatInput.m_94155_() : "";
            boolean typing = chatInput != null && chatInput.m_93696_();
            // Text and focus are read before this call because afterwards chatInput is the rebuilt
            // box, or null when the team is gone, in which case the typed text is dropped.
            this.m_232761_();
            if (chatInput != null) {
                chatInput.m_94144_(typed);
                if (typing) this.m_7522_(chatInput);
            }
            // Re-read after the rebuild, so a rebuild happens at most once per tick.
            lastRevision = ClientState.revision();
        }
        // Each null check skips the boxes that the current mode did not create.
        if (nameField != null) nameField.m_94120_();
        if (joinField != null) joinField.m_94120_();
        if (chatInput != null) chatInput.m_94120_();
    }

    private void initNoTeam() {
        this.chatInput = null;
        int fw = 256, fx = left + 32;
        nameField = new EditBox(f_96547_, fx, top + 54, fw, 20, Component.m_237115_("team.gui.name_hint"));
        // Names longer than TeamNames.MAX_LENGTH cannot be typed.
        nameField.m_94199_(TeamNames.MAX_LENGTH);
        nameField.m_257771_(Component.m_237115_("team.gui.name_hint"));
        m_142416_(nameField);
        m_142416_(Button.m_253074_(Component.m_237115_("team.gui.create"), b -> {
            String n = nameField.m_94155_().trim();
            // Input is trimmed, so an all-space name such as "   " sends nothing.
            if (!n.isEmpty()) send(TeamActionC2S.Action.CREATE, n);
        }).m_252987_(fx, top + 78, fw, 20).m_253136_());

        joinField = new EditBox(f_96547_, fx, top + 120, fw, 20, Component.m_237115_("team.gui.join_hint"));
        joinField.m_94199_(36);
        joinField.m_257771_(Component.m_237115_("team.gui.join_hint"));
        m_142416_(joinField);
        m_142416_(Button.m_253074_(Component.m_237115_("team.gui.join"), b -> {
            String q = joinField.m_94155_().trim();
            // The same trimming applies, so a blank query sends no JOIN packet.
            if (!q.isEmpty()) send(TeamActionC2S.Action.JOIN, q);
        }).m_252987_(fx, top + 144, fw, 20).m_253136_());
    }

    private void initHasTeam(Team team) {
        this.nameField = null;
        this.joinField = null;
        // False when there is no client or local player, so the manage button is then shown but
        // not enabled.
        boolean owner = f_96541_ != null && f_96541_.f_91074_ != null && team.isOwner(f_96541_.f_91074_.m_20148_());

        // Manage button in the header (owner only).
        Button manageBtn = Button.m_253074_(Component.m_237115_("team.gui.manage"),
                        b -> f_96541_.m_91152_(new TeamManageScreen()))
                .m_252987_(left + PANEL_W - 64, top + 2, 60, 16).m_253136_();
        // Non-owners still get the button, with f_93623_ set to false rather than the button being
        // left out.
        manageBtn.f_93623_ = owner;
        m_142416_(manageBtn);

        // With the constants, chatX is left + 100 and chatW is 216; the same numbers are
        // recomputed in renderChat and must stay in step.
        int chatX = left + MEMBERS_W + 4, chatW = PANEL_W - MEMBERS_W - 8;
        int inputY = top + PANEL_H - INPUT_H - 4;
        // The box is 172 wide and the Send button starts at chatX + 176, leaving a 4 px gap; both
        // end at left + 316.
        chatInput = new EditBox(f_96547_, chatX, inputY, chatW - 44, INPUT_H, Component.m_237115_("team.gui.chat_hint"));
        chatInput.m_94199_(256);
        chatInput.m_257771_(Component.m_237115_("team.gui.chat_hint"));
        m_142416_(chatInput);
        m_142416_(Button.m_253074_(Component.m_237115_("team.gui.send"), b -> sendChat())
                .m_252987_(chatX + chatW - 40, inputY, 40, INPUT_H).m_253136_());
    }

    /**
     * Returns early in no-team mode and on blank text; the box is cleared only after the packet is
     * sent.
     */
    private void sendChat() {
        if (chatInput == null) return;
        String text = chatInput.m_94155_().trim();
        if (text.isEmpty()) return;
        TeamNetwork.sendToServer(new SendChatC2S(text));
        chatInput.m_94144_("");
    }

    private void send(TeamActionC2S.Action action, String arg) {
        TeamNetwork.sendToServer(new TeamActionC2S(action, arg));
    }

    /**
     * Linear search over the members; null when no member has that id.
     */
    private static Member member(Team team, UUID id) {
        for (Member m : team.members()) if (m.id().equals(id)) return m;
        return null;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter in the focused chat box sends the message.
        if (chatInput != null && chatInput.m_93696_() && (keyCode == 257 || keyCode == 335)) {
            sendChat();
            // Returning true keeps super from also handling Enter; any other key, or Enter with
            // the chat box unfocused, falls through.
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, COL_PANEL);
        g.m_280509_(left, top, left + PANEL_W, top + HEADER_H, COL_HEADER);
        Team team = ClientState.get().team();
        // E.g. a team named "Foxes" with a null short id shows "Foxes  [-]".
        String title = team != null
                ? team.name() + "  [" + (team.shortId() == null ? "-" : team.shortId()) + "]"
                : i18n("team.gui.no_team_title");
        g.m_280056_(f_96547_, title, left + 8, top + 6, COL_TEXT, false);

        if (team == null) {
            // Hint labels sit 12 px above the name field at top + 54 and the join field at top +
            // 120.
            g.m_280056_(f_96547_, i18n("team.gui.create_hint"), left + 32, top + 42, COL_DIM, false);
            g.m_280056_(f_96547_, i18n("team.gui.join_hint_label"), left + 32, top + 108, COL_DIM, false);
        } else {
            renderMembers(g, team);
            renderChat(g, team);
        }
        // Called last so the widgets are drawn over the panel backgrounds.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private void renderMembers(GuiGraphics g, Team team) {
        g.m_280509_(left, top + HEADER_H, left + MEMBERS_W, top + PANEL_H, COL_SIDEBAR);
        int x = left + 6, y = top + HEADER_H + 6;
        g.m_280056_(f_96547_, i18n("team.gui.members") + " " + team.size(), x, y, COL_SECTION, false);
        y += 12;
        UUID self = f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.m_20148_() : null;
        for (Member m : team.members()) {
            // The local player is always shown as online, whatever their member flag says.
            boolean online = m.online() || m.id().equals(self);
            // Forces full alpha: a color of 0x3366CC becomes 0xFF3366CC, and any alpha bits in
            // color are discarded.
            int swatch = 0xFF000000 | (m.color() & 0xFFFFFF);
            g.m_280509_(x, y + 1, x + 5, y + 6, swatch);
            String name = m.name() + (team.isOwner(m.id()) ? " ★" : "");
            // The name, star included, is passed through m_92834_ with a width of MEMBERS_W - 18 =
            // 78.
            String shown = f_96547_.m_92834_(name, MEMBERS_W - 18);
            g.m_280056_(f_96547_, shown, x + 9, y, online ? COL_TEXT : COL_DIM, false);
            y += 11;
            // Rows start at top + 38 and step by 11, so at most 15 are drawn; after the row at top
            // + 192 the next y of top + 203 ends the loop.
            if (y > top + PANEL_H - 8) break;
        }
    }

    private void renderChat(GuiGraphics g, Team team) {
        int chatX = left + MEMBERS_W + 4, chatRight = left + PANEL_W - 4;
        int inputY = top + PANEL_H - INPUT_H - 4;
        int bottom = inputY - 4;
        int width = chatRight - chatX;

        List<ChatMessage> msgs = ClientState.get().chat();
        // Chat is laid out bottom-up from top + 174, taking the newest message (the end of the
        // list) first.
        int y = bottom - f_96547_.f_92710_;
        // The header limit is checked once per message, so a message that starts below the header
        // has all its wrapped lines drawn.
        for (int i = msgs.size() - 1; i >= 0 && y > top + HEADER_H; i--) {
            ChatMessage m = msgs.get(i);
            int nameColor = 0xFF000000 | (memberColor(team, m.sender()) & 0xFFFFFF);
            String line = m.senderName() + ": " + m.text();
            List<FormattedCharSequence> wrapped = f_96547_.m_92923_(Component.m_237113_(line), width);
            // Wrapped lines are drawn last-first so each message reads top-down while y moves
            // upward.
            for (int w = wrapped.size() - 1; w >= 0; w--) {
                g.m_280649_(f_96547_, wrapped.get(w), chatX, y, COL_TEXT, false);
                y -= f_96547_.f_92710_;
            }
            // After the inner loop y sits one line above the message's first line, so this draws a
            // 2 px sender-color bar beside that first line.
            g.m_280509_(chatX - 3, y + f_96547_.f_92710_ + 1, chatX - 1, y + f_96547_.f_92710_ + f_96547_.f_92710_ - 1, nameColor);
        }
    }

    private static int memberColor(Team team, UUID id) {
        Member m = member(team, id);
        // Senders no longer in the member list get white.
        return m != null ? m.color() : 0xFFFFFF;
    }

    private static String i18n(String key) { return I18n.m_118938_(key); }
}

/*
 * Shows the current team's details and roster from ClientState, with rename, open/closed, disband
 * and back controls in a right column. Rename, open/closed and disband are built for everyone but
 * are active only for the team owner. Each tick the screen compares ClientState.revision() with
 * the last value it saw and calls m_232761_ when it changes; with no team, the layout switches to
 * TeamScreen. The drawing pass records each roster row's bounds and member id, so the owner can
 * click another member's row to open MemberActionScreen.
 */
package org.drabedex.team.forge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.service.TeamNames;
import org.drabedex.team.forge.client.ClientState;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.net.packet.TeamActionC2S;

/** Team management screen: info and roster, plus owner-only actions. */
public final class TeamManageScreen extends Screen {

    private static final int PANEL_W = 300;
    private static final int PANEL_H = 220;
    private static final int HEADER_H = 20;

    private static final int COL_PANEL = 0xE6121620;
    private static final int COL_HEADER = 0xFF1E2A38;
    private static final int COL_SECTION = 0xFF8A98A8;
    private static final int COL_TEXT = 0xFFFFFFFF;
    private static final int COL_DIM = 0xFF6A7280;
    /**
     * A translucent fill painted behind a clickable roster row under the mouse.
     */
    private static final int COL_SEL = 0x553A6EA5;

    private int left;
    private int top;
    /**
     * Starts at -1 and is set from ClientState.revision() during layout. The tick method compares
     * against it to detect new team data.
     */
    private int lastRevision = -1;

    private EditBox nameField;
    /** Click bounds (x1, y1, x2, y2) of the visible roster rows, parallel to memberRowIds. */
    private final List<int[]> memberRowRects = new ArrayList<>();
    /**
     * Only the drawing method fills these lists. Before the first frame both are empty and every
     * click goes to the superclass.
     */
    private final List<UUID> memberRowIds = new ArrayList<>();

    public TeamManageScreen() {
        super(Component.m_237115_("team.gui.manage_title"));
    }

    @Override
    protected void m_7856_() {
        this.left = (this.f_96543_ - PANEL_W) / 2;
        this.top = (this.f_96544_ - PANEL_H) / 2;
        // The revision is recorded before the team check, so it counts as seen even when this
        // method switches away.
        this.lastRevision = ClientState.revision();

        Team team = ClientState.get().team();
        // With no team there is nothing to manage, so the method returns before adding any
        // widgets. After such a first layout nameField is still null, which the tick method
        // checks.
        if (team == null) {
            this.f_96541_.m_91152_(new TeamScreen());
            return;
        }
        boolean owner = isLocalOwner(team);

        // The right column starts 6 pixels past the panel midpoint, 150 of 300. It is 132 wide and
        // ends 12 pixels from the right edge.
        int colRightX = left + 150 + 6;
        int colW = 132;

        // Rename (owner only).
        this.nameField = new EditBox(this.f_96547_, colRightX, top + 40, colW - 46, 18,
                Component.m_237115_("team.gui.rename_hint"));
        // The field is pre-filled with the current name and capped at TeamNames.MAX_LENGTH. The
        // owner flag goes to m_94186_, the same flag that activates the rename button.
        this.nameField.m_94144_(team.name());
        this.nameField.m_94199_(TeamNames.MAX_LENGTH);
        this.nameField.m_94186_(owner);
        this.m_142416_(this.nameField);

        Button renameBtn = Button.m_253074_(Component.m_237115_("team.gui.rename"), b -> {
            // The text is trimmed, and nothing is sent when it is blank. The server gets the
            // trimmed name.
            String n = this.nameField.m_94155_().trim();
            if (!n.isEmpty()) {
                send(TeamActionC2S.Action.RENAME, n);
            }
        }).m_252987_(colRightX + colW - 42, top + 40, 42, 18).m_253136_();
        renameBtn.f_93623_ = owner;
        this.m_142416_(renameBtn);

        // Open / closed toggle.
        boolean open = team.isOpen();
        // open is captured when the button is built, so a click always sends the opposite of that
        // state as the string "true" or "false".
        Button openBtn = Button.m_253074_(Component.m_237115_(open ? "team.gui.make_closed" : "team.gui.make_open"),
                b -> send(TeamActionC2S.Action.SET_OPEN, String.valueOf(!open)))
                .m_252987_(colRightX + 70, top + 66, colW - 70, 18).m_253136_();
        openBtn.f_93623_ = owner;
        this.m_142416_(openBtn);

        // Disband (owner only, confirmed).
        Button disbandBtn = Button.m_253074_(Component.m_237115_("team.gui.disband"),
                b -> this.f_96541_.m_91152_(new ConfirmScreen(this,
                        Component.m_237110_("team.gui.confirm_disband", team.name()),
                        () -> send(TeamActionC2S.Action.DISBAND, ""))))
                .m_252987_(colRightX, top + PANEL_H - 26, colW / 2 - 2, 18).m_253136_();
        // Disband asks through a ConfirmScreen whose parent is this screen, so either answer comes
        // back here. DISBAND is sent with an empty argument.
        disbandBtn.f_93623_ = owner;
        this.m_142416_(disbandBtn);

        // Back opens a fresh TeamScreen, since this screen keeps no parent.
        this.m_142416_(Button.m_253074_(Component.m_237115_("team.gui.back"),
                b -> this.f_96541_.m_91152_(new TeamScreen()))
                .m_252987_(colRightX + colW / 2 + 2, top + PANEL_H - 26, colW / 2 - 2, 18).m_253136_());
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (ClientState.revision() != this.lastRevision) {
            // Calls m_232761_ and then records the revision, so each change is handled once per
            // tick check.
            this.m_232761_();
            this.lastRevision = ClientState.revision();
        }
        if (this.nameField != null) {
            this.nameField.m_94120_();
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        Team team = ClientState.get().team();
        // Row clicks are handled only for the owner. The local player is checked again because its
        // id is compared below.
        if (team != null && isLocalOwner(team) && this.f_96541_.f_91074_ != null) {
            for (int i = 0; i < memberRowRects.size(); i++) {
                int[] r = memberRowRects.get(i);
                // Bounds are inclusive on all sides, which matches the hover test in the drawing
                // method.
                if (mx >= r[0] && mx <= r[2] && my >= r[1] && my <= r[3]) {
                    UUID id = memberRowIds.get(i);
                    // A click on the owner's own row does nothing here. The loop continues and the
                    // click can still reach the superclass.
                    if (!id.equals(this.f_96541_.f_91074_.m_20148_())) {
                        // The name is looked up in the team read at click time. If no member has
                        // that id, the name is an empty string.
                        this.f_96541_.m_91152_(new MemberActionScreen(this, memberName(team, id)));
                        return true;
                    }
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    private void send(TeamActionC2S.Action action, String arg) {
        TeamNetwork.sendToServer(new TeamActionC2S(action, arg));
    }

    private boolean isLocalOwner(Team team) {
        return this.f_96541_ != null && this.f_96541_.f_91074_ != null
                && team.isOwner(this.f_96541_.f_91074_.m_20148_());
    }

    private static String memberName(Team team, UUID id) {
        for (Member m : team.members()) {
            if (m.id().equals(id)) {
                return m.name();
            }
        }
        // Reached only when no member in the roster has the id.
        return "";
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, COL_PANEL);
        g.m_280509_(left, top, left + PANEL_W, top + HEADER_H, COL_HEADER);
        g.m_280056_(this.f_96547_, i18n("team.gui.manage_title"), left + 8, top + 6, COL_TEXT, false);

        Team team = ClientState.get().team();
        // Without a team only the panel and title are drawn, and the superclass call is skipped.
        // The row lists keep their last contents, but the click handler also requires a team
        // before it reads them.
        if (team == null) {
            return;
        }

        int x = left + 12;
        int y = top + HEADER_H + 8;

        // Left column: info + roster.
        g.m_280056_(this.f_96547_, i18n("team.gui.info"), x, y, COL_SECTION, false);
        y += 12;
        g.m_280056_(this.f_96547_, i18n("team.gui.field_name") + " " + team.name(), x, y, COL_TEXT, false);
        y += 11;
        g.m_280056_(this.f_96547_, i18n("team.gui.field_code") + " " + (team.shortId() == null ? "-" : team.shortId()),
                x, y, COL_TEXT, false);
        y += 11;
        String uuid = team.id().toString();
        g.m_280056_(this.f_96547_, i18n("team.gui.field_uuid"), x, y, COL_TEXT, false);
        y += 10;
        // The font trims the UUID to 126 pixels so it stays inside the left column.
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(uuid, 126), x + 4, y, COL_DIM, false);
        y += 12;
        g.m_280056_(this.f_96547_, i18n("team.gui.field_open") + " " + i18n(team.isOpen() ? "team.state.open" : "team.state.invite_only"),
                x, y, COL_TEXT, false);
        // The left column so far runs top + 28, then +12, +11, +11, +10, +12 and +14, which puts
        // the roster title at top + 98 and the first row at top + 110.
        y += 14;

        boolean owner = isLocalOwner(team);
        g.m_280056_(this.f_96547_, i18n(owner ? "team.gui.members_hint" : "team.gui.members") + " " + team.size(),
                x, y, COL_SECTION, false);
        y += 12;
        // The click rectangles are rebuilt every frame from the rows actually drawn. Rows cut off
        // by the break below get no rectangle and cannot be clicked.
        memberRowRects.clear();
        memberRowIds.clear();
        // self is null when there is no local player. In that case owner is also false, so no row
        // is clickable.
        UUID self = this.f_96541_ != null && this.f_96541_.f_91074_ != null
                ? this.f_96541_.f_91074_.m_20148_() : null;
        for (Member m : team.members()) {
            int rowX2 = left + 150 - 6;
            // The owner's own row is never clickable, which matches the skip in the click handler.
            boolean clickable = owner && !m.id().equals(self);
            if (clickable && mouseX >= x - 2 && mouseX <= rowX2 && mouseY >= y - 1 && mouseY <= y + 9) {
                g.m_280509_(x - 2, y - 1, rowX2, y + 9, COL_SEL);
            }
            // The member color keeps only its RGB bits and is forced fully opaque.
            int swatch = 0xFF000000 | (m.color() & 0x00FFFFFF);
            g.m_280509_(x, y + 1, x + 5, y + 6, swatch);
            // The " ★" and " (you)" markers are literal text, not translated.
            String label = m.name() + (team.isOwner(m.id()) ? " ★" : "") + (m.id().equals(self) ? " (you)" : "");
            g.m_280056_(this.f_96547_, label, x + 9, y, COL_TEXT, false);
            // Each click box runs from 2 pixels left of the swatch to 6 pixels short of the panel
            // midpoint, and from y - 1 to y + 9, with rows 11 pixels apart.
            memberRowRects.add(new int[]{x - 2, y - 1, rowX2, y + 9});
            memberRowIds.add(m.id());
            y += 11;
            // Rows stop once y passes top + 212. Starting at top + 110 with 11-pixel steps, at
            // most ten rows are drawn.
            if (y > top + PANEL_H - 8) {
                break;
            }
        }

        // Right column labels.
        int rx = left + 150 + 6;
        g.m_280056_(this.f_96547_, i18n("team.gui.rename"), rx, top + HEADER_H + 8, COL_SECTION, false);
        g.m_280056_(this.f_96547_, i18n("team.gui.field_open"), rx, top + 70, COL_TEXT, false);
        if (!isLocalOwner(team)) {
            // Only non-owners see this extra dim line, at top + 108 in the right column.
            g.m_280056_(this.f_96547_, i18n("team.gui.owner_only_note"), rx, top + 108, COL_DIM, false);
        }

        // Widgets are drawn last, over the panel and the text.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private static String i18n(String key) {
        // Translates a key into the client's current language when the frame is drawn.
        return I18n.m_118938_(key);
    }
}

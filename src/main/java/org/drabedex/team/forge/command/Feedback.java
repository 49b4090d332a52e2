package org.drabedex.team.forge.command;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

import org.drabedex.team.core.service.TeamResult;

/**
 * The single place team messages are phrased and styled.
 *
 * <p>Keeping every feedback string here keeps the command branches readable —
 * each one just names the outcome — and keeps the colour conventions
 * consistent: green for success, red for errors, gray/aqua for informational
 * chat output.</p>
 *
 * <p>Everything here emits a <em>translation key</em>, so each message is
 * translated into the viewing player's own language.</p>
 */
public final class Feedback {

    /** Translation-key prefix for team messages. */
    public static final String KEY = "team.";

    private Feedback() {}

    /**
     * {@link TeamResult.Status} to its translation key. "Error text per failure
     * reason" lives here, once, rather than as an {@code if} per command.
     */
    private static final Map<TeamResult.Status, String> ERROR_KEYS =
            new EnumMap<>(TeamResult.Status.class);
    static {
        // Only the suffix is stored here; error() adds KEY, so "err.name_taken" becomes
        // "team.err.name_taken".
        ERROR_KEYS.put(TeamResult.Status.ALREADY_IN_TEAM, "err.already_in_team");
        ERROR_KEYS.put(TeamResult.Status.NOT_IN_TEAM, "err.not_in_team");
        ERROR_KEYS.put(TeamResult.Status.NAME_TAKEN, "err.name_taken");
        ERROR_KEYS.put(TeamResult.Status.NAME_INVALID, "err.name_invalid");
        ERROR_KEYS.put(TeamResult.Status.TEAM_NOT_FOUND, "err.team_not_found");
        ERROR_KEYS.put(TeamResult.Status.NO_PERMISSION, "err.no_permission");
        ERROR_KEYS.put(TeamResult.Status.NOT_INVITED, "err.not_invited");
        ERROR_KEYS.put(TeamResult.Status.NOT_OPEN, "err.not_open");
        ERROR_KEYS.put(TeamResult.Status.TARGET_NOT_FOUND, "err.target_not_found");
        ERROR_KEYS.put(TeamResult.Status.TARGET_ALREADY_MEMBER, "err.target_already_member");
        ERROR_KEYS.put(TeamResult.Status.TARGET_NOT_MEMBER, "err.target_not_member");
        ERROR_KEYS.put(TeamResult.Status.CANNOT_TARGET_SELF, "err.cannot_target_self");
        ERROR_KEYS.put(TeamResult.Status.OWNER_CANNOT_LEAVE, "err.owner_cannot_leave");
    }

    /** A red error message for a non-OK {@link TeamResult.Status}. */
    public static Component error(TeamResult.Status status) {
        // A status with no entry in ERROR_KEYS, OK included, falls back to "err.unknown", so a new
        // status shows a generic error instead of throwing.
        String key = ERROR_KEYS.getOrDefault(status, "err.unknown");
        return Component.m_237115_(KEY + key).m_130940_(ChatFormatting.RED);
    }

    /** A green success message for a writing operation. */
    public static Component success(String key, Object... args) {
        // Unlike error(), the key is used as passed, so callers must include the "team." prefix
        // themselves.
        return Component.m_237110_(key, args).m_130940_(ChatFormatting.GREEN);
    }

    /**
     * A gray informational message — help, lists, team info, and events the
     * player is the recipient of (an invite, a kick).
     */
    public static Component info(String key, Object... args) {
        return Component.m_237110_(key, args).m_130940_(ChatFormatting.GRAY);
    }

    /** Literal aqua chat text, shown as given without translation. */
    public static Component chat(String text) {
        // Literal text, because player-written chat must appear exactly as typed rather than be
        // looked up as a key.
        return Component.m_237113_(text).m_130940_(ChatFormatting.AQUA);
    }

    /**
     * "open"/"invite only" — an everyday term each player should read in their
     * own language, in every message that mentions the team's state.
     */
    public static Component stateLabel(boolean open) {
        // Returned without colour so it takes on the style of whatever message embeds it.
        return Component.m_237115_(KEY + (open ? "state.open" : "state.invite_only"));
    }

    /**
     * A click-to-copy value in {@code /lyteam info} (the short id and the full
     * {@code UUID}): underlined, copies the value to the clipboard on click and
     * shows a hover hint.
     */
    private static Component copyable(String value, ChatFormatting color) {
        // The clipboard payload is the same string that is shown, so what the player copies always
        // matches what they see.
        return Component.m_237113_(value).m_130938_(s -> s.m_131140_(color)
                .m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, value))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237115_(KEY + "hover.copy"))));
    }

    /** {@code /lyteam info}'s id line: short id and full UUID, each click-to-copy. */
    public static Component teamIds(String shortId, UUID uuid) {
        // A team without a short id shows "-" instead of failing; the UUID is required, and a null
        // one would throw here.
        return Component.m_237110_(KEY + "msg.info_ids",
                copyable(shortId == null ? "-" : shortId, ChatFormatting.GOLD),
                copyable(uuid.toString(), ChatFormatting.DARK_GRAY))
                .m_130940_(ChatFormatting.GRAY);
    }
}

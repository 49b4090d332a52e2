package org.drabedex.team.core.net;

import java.util.UUID;

import org.drabedex.team.core.math.BlockPosD;

/**
 * The typed network protocol for teams. Sealed so platform codecs can switch exhaustively.
 */
public sealed interface TeamMessage
        permits TeamMessage.CreateTeam,
                TeamMessage.JoinTeam,
                TeamMessage.LeaveTeam,
                TeamMessage.AddWaypoint,
                TeamMessage.RemoveWaypoint,
                TeamMessage.TeamSnapshot,
                TeamMessage.MemberPosition,
                TeamMessage.NoTeam {

    // --- Client → server ---
    record CreateTeam(String name) implements TeamMessage {}

    /**
     * Client requests; the server answers with TeamSnapshot, MemberPosition or NoTeam.
     */
    record JoinTeam(UUID teamId) implements TeamMessage {}

    record LeaveTeam() implements TeamMessage {}

    /**
     * Positions travel as block coordinates with a dimension name.
     */
    record AddWaypoint(String name, BlockPosD pos, int color) implements TeamMessage {}

    /**
     * Waypoints are addressed by id, which is also their equality key.
     */
    record RemoveWaypoint(UUID waypointId) implements TeamMessage {}

    // --- Server → client ---
    /** Full team state as a JSON blob (see {@link org.drabedex.team.core.serial.TeamCodec}). */
    record TeamSnapshot(String teamJson) implements TeamMessage {}

    /** A single member position update. */
    record MemberPosition(UUID member, BlockPosD pos, long epochMs) implements TeamMessage {}

    /** Sent when the player is not in any team. */
    record NoTeam() implements TeamMessage {}
}

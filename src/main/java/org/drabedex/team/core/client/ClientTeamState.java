/*
 * Holds the client's current team and the last reported position of each teammate, keyed by player
 * UUID. Positions are stored only for ids the current team lists as members, and setTeam drops
 * those the new team no longer lists. Read methods return empty lists while no team is set, and
 * visibleTeammates joins the roster with the position map.
 */
package org.drabedex.team.core.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;

/**
 * All client-side team state in one place.
 *
 * <p>This is deliberately a plain mutable holder: it keeps only the latest known position of each
 * teammate.
 */
public final class ClientTeamState {
    private Team team;
    private final Map<UUID, BlockPosD> livePositions = new HashMap<>();

    public void setTeam(Team team) {
        this.team = team;
        // A null team removes every stored position; otherwise only ids the new team still lists
        // as members are kept.
        livePositions.keySet().removeIf(id -> team == null || !team.isMember(id));
    }

    public void clear() {
        team = null;
        livePositions.clear();
    }

    public boolean hasTeam() {
        return team != null;
    }

    public Team team() {
        return team;
    }

    public void updatePosition(UUID member, BlockPosD pos) {
        // Updates for a player outside the current team, or arriving before any team is set, are
        // dropped.
        if (team != null && team.isMember(member)) {
            livePositions.put(member, pos);
        }
    }

    public void removePosition(UUID member) {
        livePositions.remove(member);
    }

    public BlockPosD positionOf(UUID member) {
        return livePositions.get(member);
    }

    public List<Waypoint> waypoints() {
        if (team == null) {
            return Collections.emptyList();
        }
        // Copied into a new list so callers can sort or edit it without touching the team.
        return new ArrayList<>(team.waypoints());
    }

    public List<ChatMessage> chat() {
        if (team == null) {
            return Collections.emptyList();
        }
        return team.chat();
    }

    public void appendChat(ChatMessage msg) {
        if (team != null) {
            team.addChat(msg);
        }
    }

    /** Teammates (not the local player) that currently have a known position to draw. */
    public List<Member> visibleTeammates(UUID localPlayer) {
        if (team == null) {
            return Collections.emptyList();
        }
        List<Member> out = new ArrayList<>();
        for (Member m : team.members()) {
            // The local player is skipped even if a position was stored for them.
            if (m.id().equals(localPlayer)) {
                continue;
            }
            if (livePositions.containsKey(m.id())) {
                out.add(m);
            }
        }
        return out;
    }

    /** Distance from {@code viewer} to {@code target} in blocks (horizontal), or -1 across dims. */
    public static int displayDistance(BlockPosD viewer, BlockPosD target) {
        if (!viewer.sameDimension(target)) {
            return -1;
        }
        // Example: a squared horizontal distance of 24.0 gives a square root of 4.899, rounded to
        // 5 blocks.
        return (int) Math.round(Math.sqrt(viewer.horizontalDistanceSqTo(target)));
    }
}

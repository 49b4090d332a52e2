package org.drabedex.team.core.service;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;

/**
 * All team operations; failures are reported as a {@link TeamResult} status rather than thrown.
 */
public interface TeamService {

    // ---- Lifecycle ----

    /** Creates a team named teamName with the actor as the sole (owner) member. */
    TeamResult<Team> createTeam(UUID actor, String actorName, String teamName);

    /** Owner only: deletes the team and prunes any pending invites to it. */
    TeamResult<Team> disband(UUID actor);

    /** Non-owner: removes the actor from their team. */
    TeamResult<Team> leave(UUID actor);

    // ---- Invites ----

    /** Invites the target to the actor's team (overwrites any prior invite to them). */
    TeamResult<Team> invite(UUID actor, UUID target, String targetName);

    /** Joins the team the actor was invited to; clears the invite. */
    TeamResult<Team> acceptInvite(UUID actor, String actorName);

    /** Clears the actor's pending invite. */
    TeamResult<Void> declineInvite(UUID actor);

    /** Joins teamId directly; the team must be open and the actor not already on one. */
    TeamResult<Team> joinOpen(UUID actor, String actorName, UUID teamId);

    // ---- Manage (owner only) ----

    /** Removes target from the actor's team. */
    TeamResult<Team> kick(UUID actor, UUID target);

    /** Makes target the new owner. */
    TeamResult<Team> transferOwnership(UUID actor, UUID target);

    /** Sets whether the team accepts direct joins. */
    TeamResult<Team> setOpen(UUID actor, boolean open);

    /** Renames the team; the actor must own a team and newName must be valid and unique. */
    TeamResult<Team> rename(UUID actor, String newName);

    // ---- Appearance (any member) ----

    /** Sets the actor's per-member color. */
    TeamResult<Team> setColor(UUID actor, int color);

    // ---- Shared waypoints ----

    /** Adds the actor's waypoint at pos to their team, replacing any waypoint they held prior. */
    TeamResult<Waypoint> addWaypoint(UUID actor, String name, Vec3d pos, int color, UUID entityId, long nowEpochMs);

    /** Removes the given waypoint from the actor's team. */
    TeamResult<Team> removeWaypoint(UUID actor, UUID waypointId);

    /** Removes expired waypoints from every team; returns the ids of the teams that changed. */
    Set<UUID> purgeExpiredWaypoints(long nowEpochMs);

    // ---- Queries ----

    /** The team the actor belongs to, if any. */
    Optional<Team> teamOf(UUID actor);

    /** The team with the given internal id, if it exists. */
    Optional<Team> teamById(UUID teamId);

    /**
     * Resolves a team id, short code or name (case-insensitive) to a {@link Team}; empty if none matches.
     */
    Optional<Team> resolveTeam(String query);

    /** Every team, in unspecified order. */
    List<Team> listTeams();

    // ---- Team chat ----

    /** Every member of the actor's team as a message recipient; fails with NOT_IN_TEAM if the actor has no team. */
    TeamResult<List<Member>> messageRecipients(UUID actor);

    /** Record a message from actor into their team's chat buffer; payload is the entry. */
    TeamResult<ChatMessage> postMessage(UUID actor, String senderName, String text, long nowEpochMs);
}

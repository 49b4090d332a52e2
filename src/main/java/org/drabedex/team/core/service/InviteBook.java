package org.drabedex.team.core.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Pending team invites: one outstanding invite per invitee.
 */
public final class InviteBook {

    /** An outstanding invite to a team. */
    public record Invite(UUID teamId, UUID inviter) {
    }

    /**
     * Keyed by invitee, which is what enforces one outstanding invite per invitee.
     */
    private final Map<UUID, Invite> invites = new HashMap<>();

    /** Records an invite (overwrites any prior one) from inviter into teamId for invitee. */
    public void put(UUID invitee, UUID teamId, UUID inviter) {
        invites.put(invitee, new Invite(teamId, inviter));
    }

    public Optional<Invite> get(UUID invitee) {
        return Optional.ofNullable(invites.get(invitee));
    }

    public boolean hasInviteTo(UUID invitee, UUID teamId) {
        Invite inv = invites.get(invitee);
        return inv != null && inv.teamId().equals(teamId);
    }

    public void clear(UUID invitee) {
        invites.remove(invitee);
    }

    /** Clears every invite pointing at the given team (e.g., when the team is disbanded). */
    public void clearTeam(UUID teamId) {
        // Removes through the values view, so the matching map entries are deleted in place.
        invites.values().removeIf(inv -> inv.teamId().equals(teamId));
    }
}

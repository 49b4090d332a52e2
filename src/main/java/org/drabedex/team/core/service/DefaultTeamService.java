/*
 * Runs team operations by checking preconditions against the repository, changing the loaded Team,
 * then writing it back, and reports each failure as a TeamResult status instead of throwing. A
 * player's team is always whatever repo.byMember returns. Every method that changes a Team saves
 * it before returning OK, and disband deletes it instead. Pending invites live only in this
 * instance's in-memory InviteBook, never in the repository. New team and waypoint ids come from
 * the injected supplier, and short codes come from the injected Random.
 */
package org.drabedex.team.core.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.ShortId;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.core.store.TeamRepository;

/**
 * Standard {@link TeamService}.
 */
public final class DefaultTeamService implements TeamService {

    private final TeamRepository repo;
    /**
     * Keyed by invitee, so each player holds at most one pending invite. It is shared by invite,
     * acceptInvite, declineInvite, joinOpen and disband.
     */
    private final InviteBook invites = new InviteBook();
    /**
     * Supplies the ids of both new teams and new waypoints.
     */
    private final Supplier<UUID> idSupplier;
    /**
     * Random source handed to ShortId.generateUnique when a team is created.
     */
    private final Random rnd;

    public DefaultTeamService(TeamRepository repo, Supplier<UUID> idSupplier, Random rnd) {
        this.repo = repo;
        this.idSupplier = idSupplier;
        this.rnd = rnd;
    }

    public DefaultTeamService(TeamRepository repo, Supplier<UUID> idSupplier) {
        this(repo, idSupplier, new Random());
    }

    /**
     * Delegates with UUID::randomUUID for ids and a fresh Random for short codes.
     */
    public DefaultTeamService(TeamRepository repo) {
        this(repo, UUID::randomUUID, new Random());
    }

    @Override
    public TeamResult<Team> createTeam(UUID actor, String actorName, String teamName) {
        // Checks run in a fixed order: membership, then name validity, then name uniqueness. An
        // actor already on a team gets ALREADY_IN_TEAM even when teamName is also invalid.
        if (repo.byMember(actor).isPresent()) {
            return TeamResult.fail(TeamResult.Status.ALREADY_IN_TEAM);
        }
        if (!TeamNames.isValid(teamName)) {
            return TeamResult.fail(TeamResult.Status.NAME_INVALID);
        }
        if (repo.nameExists(teamName)) {
            return TeamResult.fail(TeamResult.Status.NAME_TAKEN);
        }
        Team team = new Team(idSupplier.get(), teamName, new Member(actor, actorName));
        // Passes repo::shortIdExists so the generated code can be tested against codes already
        // held by saved teams.
        team.setShortId(ShortId.generateUnique(rnd, repo::shortIdExists));
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> disband(UUID actor) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        if (!team.isOwner(actor)) {
            return TeamResult.fail(TeamResult.Status.NO_PERMISSION);
        }
        // Invites are pruned before the team is deleted, so no invitee is left holding an invite
        // to this team.
        invites.clearTeam(team.id());
        repo.delete(team.id());
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> leave(UUID actor) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        // The owner cannot leave. Ownership has to be transferred first, or the team disbanded.
        if (team.isOwner(actor)) {
            return TeamResult.fail(TeamResult.Status.OWNER_CANNOT_LEAVE);
        }
        team.removeMember(actor);
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> invite(UUID actor, UUID target, String targetName) {
        // The self check comes before any repository lookup.
        if (actor.equals(target)) {
            return TeamResult.fail(TeamResult.Status.CANNOT_TARGET_SELF);
        }
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        // Any member of the actor's team may invite, not only the owner. A target on any team, the
        // actor's own included, is refused.
        if (repo.byMember(target).isPresent()) {
            return TeamResult.fail(TeamResult.Status.TARGET_ALREADY_MEMBER);
        }
        // Replaces any earlier invite the target held, even one to a different team.
        invites.put(target, team.id(), actor);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> acceptInvite(UUID actor, String actorName) {
        if (repo.byMember(actor).isPresent()) {
            return TeamResult.fail(TeamResult.Status.ALREADY_IN_TEAM);
        }
        Optional<InviteBook.Invite> inv = invites.get(actor);
        if (inv.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_INVITED);
        }
        Optional<Team> opt = repo.byId(inv.get().teamId());
        // The invite points at a team the repository no longer has. It is dropped, so a second
        // accept reports NOT_INVITED instead of TEAM_NOT_FOUND again.
        if (opt.isEmpty()) {
            invites.clear(actor);
            return TeamResult.fail(TeamResult.Status.TEAM_NOT_FOUND);
        }
        Team team = opt.get();
        team.addMember(new Member(actor, actorName));
        // The invite is consumed only after the member is added. Together with the check at the
        // top, a player cannot accept twice.
        invites.clear(actor);
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Void> declineInvite(UUID actor) {
        if (invites.get(actor).isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_INVITED);
        }
        invites.clear(actor);
        return TeamResult.ok();
    }

    @Override
    public TeamResult<Team> joinOpen(UUID actor, String actorName, UUID teamId) {
        if (repo.byMember(actor).isPresent()) {
            return TeamResult.fail(TeamResult.Status.ALREADY_IN_TEAM);
        }
        Optional<Team> opt = repo.byId(teamId);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.TEAM_NOT_FOUND);
        }
        Team team = opt.get();
        if (!team.isOpen()) {
            return TeamResult.fail(TeamResult.Status.NOT_OPEN);
        }
        team.addMember(new Member(actor, actorName));
        // Any pending invite is dropped because the actor now has a team, and accepting it would
        // fail with ALREADY_IN_TEAM anyway.
        invites.clear(actor);
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> kick(UUID actor, UUID target) {
        if (actor.equals(target)) {
            return TeamResult.fail(TeamResult.Status.CANNOT_TARGET_SELF);
        }
        // A failed ownership check is returned unchanged, so the caller sees NOT_IN_TEAM or
        // NO_PERMISSION.
        TeamResult<Team> owned = requireOwnedTeam(actor);
        if (!owned.isOk()) {
            return owned;
        }
        // Cannot throw here, because requireOwnedTeam only returns OK with the team it found.
        Team team = owned.team().orElseThrow();
        // removeMember returns false when target is not on this team. In that case nothing is
        // saved.
        if (!team.removeMember(target)) {
            return TeamResult.fail(TeamResult.Status.TARGET_NOT_MEMBER);
        }
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> transferOwnership(UUID actor, UUID target) {
        if (actor.equals(target)) {
            return TeamResult.fail(TeamResult.Status.CANNOT_TARGET_SELF);
        }
        TeamResult<Team> owned = requireOwnedTeam(actor);
        if (!owned.isOk()) {
            return owned;
        }
        Team team = owned.team().orElseThrow();
        // Also fails, without saving, when target is not a member of this team.
        if (!team.transferOwnership(target)) {
            return TeamResult.fail(TeamResult.Status.TARGET_NOT_MEMBER);
        }
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> setOpen(UUID actor, boolean open) {
        TeamResult<Team> owned = requireOwnedTeam(actor);
        if (!owned.isOk()) {
            return owned;
        }
        Team team = owned.team().orElseThrow();
        team.setOpen(open);
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> rename(UUID actor, String newName) {
        TeamResult<Team> owned = requireOwnedTeam(actor);
        if (!owned.isOk()) {
            return owned;
        }
        // Ownership is checked before the name, so a non-owner gets NO_PERMISSION even for an
        // invalid name.
        if (!TeamNames.isValid(newName)) {
            return TeamResult.fail(TeamResult.Status.NAME_INVALID);
        }
        Team team = owned.team().orElseThrow();
        // A change of letter case only, such as "wolves" to "Wolves", skips nameExists, which
        // could otherwise match the team's own current name. Any other new name must not exist.
        if (!team.name().equalsIgnoreCase(newName) && repo.nameExists(newName)) {
            return TeamResult.fail(TeamResult.Status.NAME_TAKEN);
        }
        team.setName(newName);
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Team> setColor(UUID actor, int color) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        // If the actor has no Member entry, no color changes, but the team is still saved and OK
        // is returned.
        team.member(actor).ifPresent(m -> m.setColor(color));
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public TeamResult<Waypoint> addWaypoint(UUID actor, String name, Vec3d pos, int color, UUID entityId, long nowEpochMs) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();

        // Ids are collected first and removed after the loop, so the collection returned by
        // waypoints() is not changed while it is being iterated.
        List<UUID> mine = new ArrayList<>();
        for (Waypoint w : team.waypoints()) {
            if (w.creator().equals(actor)) {
                mine.add(w.id());
            }
        }
        // Keeps at most one waypoint per creator in each team. Every earlier waypoint by the actor
        // is removed before the new one is put.
        mine.forEach(team::removeWaypoint);

        Waypoint wp = new Waypoint(idSupplier.get(), actor, name, pos, color, entityId, nowEpochMs);
        team.putWaypoint(wp);
        repo.save(team);
        return TeamResult.ok(wp);
    }

    @Override
    public TeamResult<Team> removeWaypoint(UUID actor, UUID waypointId) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        // Any member may remove any waypoint by id. An unknown id returns a failure without
        // saving.
        if (!team.removeWaypoint(waypointId)) {
            return TeamResult.fail(TeamResult.Status.TEAM_NOT_FOUND);
        }
        repo.save(team);
        return TeamResult.ok(team);
    }

    @Override
    public Set<UUID> purgeExpiredWaypoints(long nowEpochMs) {
        // Only teams with at least one expired waypoint are saved and reported. An empty set means
        // no team changed.
        Set<UUID> changed = new HashSet<>();
        for (Team team : repo.all()) {
            List<UUID> expired = new ArrayList<>();
            for (Waypoint w : team.waypoints()) {
                if (w.isExpired(nowEpochMs)) {
                    expired.add(w.id());
                }
            }
            if (!expired.isEmpty()) {
                expired.forEach(team::removeWaypoint);
                repo.save(team);
                changed.add(team.id());
            }
        }
        return changed;
    }

    /**
     * Shared guard for the owner-only operations. On success the OK result carries the actor's
     * team.
     */
    private TeamResult<Team> requireOwnedTeam(UUID actor) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        if (!opt.get().isOwner(actor)) {
            return TeamResult.fail(TeamResult.Status.NO_PERMISSION);
        }
        return TeamResult.ok(opt.get());
    }

    @Override
    public Optional<Team> teamOf(UUID actor) {
        return repo.byMember(actor);
    }

    @Override
    public Optional<Team> teamById(UUID teamId) {
        return repo.byId(teamId);
    }

    @Override
    public Optional<Team> resolveTeam(String query) {
        // A null or blank query returns empty without touching the repository.
        if (query == null || query.isBlank()) {
            return Optional.empty();
        }
        String q = query.strip();
        try {
            // UUID.fromString throws IllegalArgumentException for text that is not a UUID, so the
            // search moves on to short codes. A valid UUID that matches no team also falls
            // through.
            Optional<Team> byId = repo.byId(UUID.fromString(q));
            if (byId.isPresent()) {
                return byId;
            }
        } catch (IllegalArgumentException ignored) {
        }
        // The code is normalized before lookup, so only the normalized form has to match the
        // stored short id.
        if (ShortId.looksLikeCode(q)) {
            Optional<Team> byCode = repo.byShortId(ShortId.normalize(q));
            if (byCode.isPresent()) {
                return byCode;
            }
        }
        // Linear scan with a case-insensitive name match. If several names match, the first one in
        // repo.all() order wins.
        for (Team t : repo.all()) {
            if (t.name().equalsIgnoreCase(q)) {
                return Optional.of(t);
            }
        }
        return Optional.empty();
    }

    @Override
    public List<Team> listTeams() {
        // Returns a new list, so callers can modify it without touching the collection returned by
        // repo.all().
        return new ArrayList<>(repo.all());
    }

    @Override
    public TeamResult<List<Member>> messageRecipients(UUID actor) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        // The recipients include the actor, because they are a member of their own team.
        return TeamResult.ok(new ArrayList<>(opt.get().members()));
    }

    @Override
    public TeamResult<ChatMessage> postMessage(UUID actor, String senderName, String text, long nowEpochMs) {
        Optional<Team> opt = repo.byMember(actor);
        if (opt.isEmpty()) {
            return TeamResult.fail(TeamResult.Status.NOT_IN_TEAM);
        }
        Team team = opt.get();
        // The text is stored as given, with no length or content check here.
        ChatMessage msg = new ChatMessage(actor, senderName, text, nowEpochMs);
        team.addChat(msg);
        repo.save(team);
        return TeamResult.ok(msg);
    }
}

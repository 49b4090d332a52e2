/*
 * Stores teams in an insertion-ordered map keyed by team id. Lookup by id reads the map directly,
 * while lookups by short id, member or name scan every team and return the first match in save
 * order. Contents live only as long as this instance.
 */
package org.drabedex.team.core.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.drabedex.team.core.model.Team;

/** In-memory {@link TeamRepository}. */
public class MemoryTeamRepository implements TeamRepository {
    /**
     * LinkedHashMap keeps the order in which ids were first saved; re-saving an existing id
     * replaces the team in place without moving it.
     */
    private final Map<UUID, Team> teams = new LinkedHashMap<>();

    @Override
    public Collection<Team> all() {
        // Returns a fresh list, so later saves or deletes do not change what the caller already
        // holds.
        return new ArrayList<>(teams.values());
    }

    @Override
    public Optional<Team> byId(UUID teamId) {
        return Optional.ofNullable(teams.get(teamId));
    }

    @Override
    public Optional<Team> byShortId(String shortId) {
        // Guards the call on the next lines, where shortId is the receiver and a null would throw.
        if (shortId == null) return Optional.empty();
        for (var t : teams.values()) {
            // The match ignores case, so "abc" finds a team whose short id is "ABC".
            if (shortId.equalsIgnoreCase(t.shortId())) return Optional.of(t);
        }
        return Optional.empty();
    }

    @Override
    public Optional<Team> byMember(UUID playerId) {
        for (var t : teams.values()) {
            if (t.isMember(playerId)) return Optional.of(t);
        }
        return Optional.empty();
    }

    @Override
    public boolean nameExists(String name) {
        for (var t : teams.values()) {
            if (t.name().equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    @Override
    public boolean shortIdExists(String shortId) {
        return byShortId(shortId).isPresent();
    }

    @Override
    public void save(Team team) {
        // A team whose id is already stored is overwritten, so saving also serves as update.
        teams.put(team.id(), team);
    }

    @Override
    public void delete(UUID teamId) {
        teams.remove(teamId);
    }
}

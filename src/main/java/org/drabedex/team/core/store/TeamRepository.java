/*
 * Defines the team storage contract: lookups by id, short id or member return an empty Optional
 * when there is no match, name and short id get existence checks, and save and delete are keyed by
 * team id.
 */
package org.drabedex.team.core.store;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import org.drabedex.team.core.model.Team;

/** Storage abstraction for teams. */
public interface TeamRepository {
    Collection<Team> all();
    Optional<Team> byId(UUID teamId);
    Optional<Team> byShortId(String shortId);
    Optional<Team> byMember(UUID playerId);
    boolean nameExists(String name);
    boolean shortIdExists(String shortId);
    void save(Team team);
    void delete(UUID teamId);
}

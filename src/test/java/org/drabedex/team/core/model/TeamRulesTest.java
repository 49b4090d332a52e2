/*
 * Tests the model rules that other code relies on: which team names and colour names are valid,
 * how typed short codes are normalised, that membership and waypoint changes report whether
 * anything changed, and that team chat keeps only the newest TeamConfig.MAX_CHAT messages.
 */
package org.drabedex.team.core.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.drabedex.team.core.TeamConfig;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.service.TeamNames;
import org.junit.jupiter.api.Test;

class TeamRulesTest {
    private static final UUID OWNER = UUID.randomUUID(), MATE = UUID.randomUUID();

    @Test
    void teamNames() {
        // Accented letters, digits, underscores, spaces and hyphens are allowed inside a name.
        assertTrue(TeamNames.isValid("Équipe_1 -Fox"));
        assertTrue(TeamNames.isValid("ab"));
        assertTrue(TeamNames.isValid("x".repeat(24)));
        // Valid lengths run from 2 to 24 characters.
        assertFalse(TeamNames.isValid("a"));
        assertFalse(TeamNames.isValid("x".repeat(25)));
        // Leading or trailing whitespace makes a name invalid rather than being trimmed.
        assertFalse(TeamNames.isValid(" Fox"));
        assertFalse(TeamNames.isValid("Fox\t"));
        assertFalse(TeamNames.isValid("Fox!"));
        assertFalse(TeamNames.isValid(null));
    }

    @Test
    void teamColors() {
        // Colour names are looked up trimmed and regardless of case.
        assertEquals(Optional.of(0xFF5555), TeamColors.byName(" Red "));
        assertEquals(Optional.of(0x55FFFF), TeamColors.byName("LIGHT_BLUE"));
        assertFalse(TeamColors.isValid("teal"));
        assertFalse(TeamColors.isValid(null));
        // names() keeps a fixed order that is not alphabetical: gray, green, gold.
        assertEquals(List.of("gray", "green", "gold"), TeamColors.names().stream().filter(n -> n.startsWith("g")).toList());
        // The returned name list cannot be changed by callers.
        assertThrows(UnsupportedOperationException.class, () -> TeamColors.names().add("teal"));
    }

    @Test
    void shortIdAsTyped() {
        assertEquals("K3Q9ZD", ShortId.normalize("  k3q9zd "));
        assertTrue(ShortId.looksLikeCode(" k3q9zd "));
        assertFalse(ShortId.looksLikeCode("k3q9z"));
        assertFalse(ShortId.looksLikeCode("k3q9zdx"));
        assertFalse(ShortId.looksLikeCode("k3q-zd"));
        assertFalse(ShortId.looksLikeCode(null));
    }

    @Test
    void teamMembershipAndWaypointsReportChanges() {
        Team t = new Team(UUID.randomUUID(), "Fox", new Member(OWNER, "Ann"));
        // Ownership cannot pass to a non-member; the owner stays unchanged.
        assertFalse(t.transferOwnership(MATE));
        assertTrue(t.isOwner(OWNER));
        t.addMember(new Member(MATE, "Bob"));
        assertTrue(t.transferOwnership(MATE));
        assertTrue(t.isOwner(MATE));
        // The former owner can be removed like any member once ownership has moved.
        assertTrue(t.removeMember(OWNER));
        assertFalse(t.removeMember(OWNER));
        Waypoint w = new Waypoint(UUID.randomUUID(), MATE, "w", new Vec3d(0, 0, 0, "d"), 0);
        t.putWaypoint(w);
        assertTrue(t.removeWaypoint(w.id()));
        assertFalse(t.removeWaypoint(w.id()));
    }

    @Test
    void chatKeepsTheNewest() {
        Team t = new Team(UUID.randomUUID(), "Fox", new Member(OWNER, "Ann"));
        // Adds MAX_CHAT + 1 messages, m0 to mMAX_CHAT, so exactly one, m0, is dropped.
        for (int i = 0; i <= TeamConfig.MAX_CHAT; i++) {
            t.addChat(new ChatMessage(OWNER, "Ann", "m" + i, i));
        }
        assertEquals(TeamConfig.MAX_CHAT, t.chat().size());
        assertEquals("m1", t.chat().get(0).text());
        assertEquals("m" + TeamConfig.MAX_CHAT, t.chat().get(TeamConfig.MAX_CHAT - 1).text());
    }
}

/*
 * Tests the client-side team view: positions are kept only for current teammates, displayed
 * distances are horizontal and limited to one dimension, and chat received while no team is set is
 * dropped.
 */
package org.drabedex.team.core.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.junit.jupiter.api.Test;

class ClientTeamStateTest {
    private static final UUID ME = UUID.randomUUID(), MATE = UUID.randomUUID(), GONE = UUID.randomUUID(), STRANGER = UUID.randomUUID();
    private static final BlockPosD HERE = new BlockPosD(0, 64, 0, "minecraft:overworld");

    private static Team team(UUID... mates) {
        Team t = new Team(UUID.randomUUID(), "Fox", new Member(ME, "Me"));
        for (UUID m : mates) {
            t.addMember(new Member(m, "p"));
        }
        return t;
    }

    @Test
    void keepsPositionsOfCurrentTeammatesOnly() {
        ClientTeamState s = new ClientTeamState();
        s.updatePosition(MATE, HERE);
        // A position reported before any team is set is not stored.
        assertNull(s.positionOf(MATE));
        s.setTeam(team(MATE, GONE));
        s.updatePosition(ME, HERE);
        s.updatePosition(MATE, HERE);
        s.updatePosition(GONE, HERE);
        s.updatePosition(STRANGER, HERE);
        assertNull(s.positionOf(STRANGER));
        // Setting a team without GONE drops the position already stored for it.
        s.setTeam(team(MATE));
        assertNull(s.positionOf(GONE));
        // The viewer's own entry is left out of visibleTeammates even though ME is a member.
        assertEquals(List.of(MATE), s.visibleTeammates(ME).stream().map(Member::id).toList());
        s.setTeam(null);
        assertNull(s.positionOf(MATE));
    }

    @Test
    void displayDistanceIsHorizontalWithinOneDimension() {
        // dx 3 and dz -4 give 5; the height difference of 136 does not count.
        assertEquals(5, ClientTeamState.displayDistance(HERE, new BlockPosD(3, 200, -4, "minecraft:overworld")));
        // dx 2 and dz 2 give √8, about 2.83, shown as 3, so the value is rounded rather than
        // truncated.
        assertEquals(3, ClientTeamState.displayDistance(HERE, new BlockPosD(2, 64, 2, "minecraft:overworld")));
        // A position in another dimension reports -1 instead of a distance.
        assertEquals(-1, ClientTeamState.displayDistance(HERE, new BlockPosD(0, 64, 0, "minecraft:the_nether")));
    }

    @Test
    void chatWithoutTeamIsDropped() {
        ClientTeamState s = new ClientTeamState();
        s.appendChat(new ChatMessage(MATE, "p", "lost", 1));
        s.setTeam(team(MATE));
        // The message appended before the team was set does not appear once a team is set.
        assertTrue(s.chat().isEmpty());
        s.appendChat(new ChatMessage(MATE, "p", "kept", 2));
        assertEquals("kept", s.chat().get(0).text());
    }
}

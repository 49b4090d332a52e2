/*
 * Tests that TeamCodec turns a Team into JSON and back without loss, that it reports malformed
 * snapshots as SerializationException, and that it trims an oversized chat list on load. The
 * team() helper builds one populated team. Each test serialises it with toJson or toJsonString,
 * sometimes edits the JSON tree directly, and reads it back with fromJson or fromJsonString.
 */
package org.drabedex.team.core.serial;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;
import org.drabedex.team.core.TeamConfig;
import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.junit.jupiter.api.Test;

class TeamCodecTest {
    private static final UUID OWNER = UUID.randomUUID(), MATE = UUID.randomUUID(), MOB = UUID.randomUUID();

    /**
     * The team name and the chat text contain angle brackets and an ampersand, so the round trip
     * also covers characters a JSON writer may escape. Ann is left with no colour, online flag or
     * position, so her unset state must survive the round trip too. One waypoint has a null entity
     * id and the other is tied to MOB, so both cases are covered.
     */
    private static Team team() {
        Team t = new Team(UUID.randomUUID(), "Red <&> Fox", new Member(OWNER, "Ann"));
        Member mate = new Member(MATE, "Bob");
        mate.setColor(0x55AA55);
        mate.setOnline(true);
        mate.updatePosition(new BlockPosD(-4, 70, 9, "minecraft:the_nether"), 1234L);
        t.addMember(mate);
        t.setOpen(true);
        t.setShortId("K3Q9ZD");
        t.putWaypoint(new Waypoint(UUID.randomUUID(), OWNER, "base", new Vec3d(1.5, 64, -2.25, "minecraft:overworld"), 0xFF5555, null, 500L));
        t.putWaypoint(new Waypoint(UUID.randomUUID(), MATE, "pig", new Vec3d(3, 4, 5, "minecraft:overworld"), 0x123456, MOB, 600L));
        t.addChat(new ChatMessage(MATE, "Bob", "hi <all>", 700L));
        return t;
    }

    @Test
    void roundTripKeepsTheWholeTeam() {
        Team in = team();
        Team out = TeamCodec.fromJsonString(TeamCodec.toJsonString(in));
        assertEquals(in.id(), out.id());
        assertEquals("Red <&> Fox", out.name());
        assertEquals("K3Q9ZD", out.shortId());
        assertTrue(out.isOpen());
        assertTrue(out.isOwner(OWNER));
        // Member order must survive decoding: the owner first, then Bob, in the order they were
        // added.
        assertEquals(List.of(OWNER, MATE), out.members().stream().map(Member::id).toList());
        Member ann = out.member(OWNER).orElseThrow(), bob = out.member(MATE).orElseThrow();
        assertFalse(ann.online());
        assertNull(ann.lastKnownPos());
        assertEquals(0x55AA55, bob.color());
        assertTrue(bob.online());
        assertEquals(new BlockPosD(-4, 70, 9, "minecraft:the_nether"), bob.lastKnownPos());
        assertEquals(1234L, bob.lastUpdateEpochMs());
        // Indexing 0 and 1 relies on the decoded waypoints iterating in insertion order, "base"
        // then "pig".
        List<Waypoint> wps = List.copyOf(out.waypoints());
        assertEquals(new Vec3d(1.5, 64, -2.25, "minecraft:overworld"), wps.get(0).pos());
        assertEquals(0xFF5555, wps.get(0).color());
        assertNull(wps.get(0).entityId());
        assertEquals(MATE, wps.get(1).creator());
        assertEquals(MOB, wps.get(1).entityId());
        assertEquals(600L, wps.get(1).createdAtEpochMs());
        ChatMessage msg = out.chat().get(0);
        // Packing the four fields into one list checks them all in a single assertion.
        assertEquals(List.of(MATE, "Bob", "hi <all>", 700L), List.of(msg.sender(), msg.senderName(), msg.text(), msg.epochMs()));
    }

    @Test
    void rejectsBadSnapshotsAsSerializationException() {
        // Each bad snapshot starts from a valid one and breaks one thing: an unaccepted version
        // number, a missing version, an owner UUID that belongs to no member, or a missing name.
        JsonObject wrongVersion = TeamCodec.toJson(team());
        wrongVersion.addProperty(SerialKeys.K_VERSION, 2);
        JsonObject noVersion = TeamCodec.toJson(team());
        noVersion.remove(SerialKeys.K_VERSION);
        JsonObject strangerOwner = TeamCodec.toJson(team());
        strangerOwner.addProperty(SerialKeys.K_OWNER, UUID.randomUUID().toString());
        JsonObject noName = TeamCodec.toJson(team());
        noName.remove(SerialKeys.K_NAME);
        for (JsonObject bad : List.of(wrongVersion, noVersion, strangerOwner, noName)) {
            // The bad::toString supplier builds the failure message only when the assertion fails,
            // and it shows the offending JSON.
            assertThrows(SerializationException.class, () -> TeamCodec.fromJson(bad), bad::toString);
        }
        // Truncated JSON, a top-level array and empty input must each surface as
        // SerializationException.
        for (String bad : List.of("{\"v\":1,", "[1]", "")) {
            assertThrows(SerializationException.class, () -> TeamCodec.fromJsonString(bad), bad);
        }
    }

    @Test
    void loadKeepsOnlyTheNewestChat() {
        Team big = team();
        // Whether or not addChat caps the list, the stored chat ends with m0 up to the last m
        // message. Appending "last" below pushes it past the cap, so loading must drop everything
        // older than m1. With a cap of 3, for example, the array could be m0, m1, m2, last, and
        // the loader keeps m1, m2, last.
        for (int i = 0; i < TeamConfig.MAX_CHAT; i++) {
            big.addChat(new ChatMessage(OWNER, "Ann", "m" + i, i));
        }
        JsonObject json = TeamCodec.toJson(big);
        // The extra entry is written straight into the JSON array, bypassing Team, so only the
        // loader's own trimming can bring the list back to MAX_CHAT.
        json.getAsJsonArray(SerialKeys.K_CHAT).add(Elements.writeChat(new ChatMessage(OWNER, "Ann", "last", 999)));
        List<ChatMessage> chat = TeamCodec.fromJson(json).chat();
        assertEquals(TeamConfig.MAX_CHAT, chat.size());
        assertEquals("m1", chat.get(0).text());
        assertEquals("last", chat.get(chat.size() - 1).text());
    }
}

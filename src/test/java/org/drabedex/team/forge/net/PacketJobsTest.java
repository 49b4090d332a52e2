/*
 * Sends client-to-server packets through TeamNetwork while a Session runs, then checks the team,
 * chat and waypoints that come back to ClientState. The packets act for Alice, the first player
 * joined in each test, as the assertions on her colour, membership and waypoint show; Bob acts
 * only through typed commands. A bare s.run() call collects what a packet caused to be printed.
 */
package org.drabedex.team.forge.net;

import static org.drabedex.team.Session.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.drabedex.team.Session;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.forge.client.ClientState;
import org.drabedex.team.forge.net.packet.AddWaypointC2S;
import org.drabedex.team.forge.net.packet.RemoveWaypointC2S;
import org.drabedex.team.forge.net.packet.SendChatC2S;
import org.drabedex.team.forge.net.packet.TeamActionC2S;
import org.drabedex.team.forge.net.packet.TeamActionC2S.Action;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PacketJobsTest {
    @TempDir
    Path dir;

    /**
     * id gives the same UUID that Session assigns to a player of that name, so these constants
     * match the joined players.
     */
    static final UUID ALICE = id("Alice"), BOB = id("Bob");

    static Team team() {
        return ClientState.get().team();
    }

    /**
     * Each action carries one text argument; actions that need none, such as DISBAND and LEAVE,
     * are sent with an empty string.
     */
    static void send(Action action, String arg) {
        TeamNetwork.sendToServer(new TeamActionC2S(action, arg));
    }

    /**
     * Walks through the owner's actions on a single team in turn. KICK is given "bob" in lower
     * case and still removes Bob, so the player lookup ignores case.
     */
    @Test
    void ownerActions() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob");
            send(Action.CREATE, "Red Fox");
            assertEquals("Red Fox", team().name());
            send(Action.RENAME, "Blue Fox");
            assertEquals("Blue Fox", team().name());
            send(Action.SET_COLOR, "red");
            assertEquals(0xFF5555, team().member(ALICE).orElseThrow().color());
            send(Action.SET_OPEN, "true");
            assertTrue(team().isOpen());
            send(Action.INVITE, "Bob");
            // The invite reaches Bob as chat, and the sender gets no printed confirmation, unlike
            // a typed invite.
            assertEquals("[Bob] Alice invited you to team Blue Fox. Type /lyteam accept or /lyteam decline.\n", s.run());
            s.run("Bob /lyteam accept");
            assertTrue(team().isMember(BOB));
            send(Action.KICK, "bob");
            assertFalse(team().isMember(BOB));
            send(Action.DISBAND, "");
            assertFalse(ClientState.get().hasTeam());
        }
    }

    /**
     * Alice joins an open team by its lower-case name, and her KICK as a plain member comes back
     * as chat. Bob first hands ownership to Alice, so her TRANSFER to herself is refused and her
     * TRANSFER back to Bob succeeds. As a plain member again, she can then LEAVE.
     */
    @Test
    void memberActionsAndTheErrorsKickAndTransferReport() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Wolves", "Bob /lyteam open true");
            send(Action.JOIN, "wolves");
            assertTrue(team().isMember(ALICE));
            send(Action.KICK, "Bob");
            assertEquals("[Alice] Only the team owner can do that.\n", s.run());
            s.run("Bob /lyteam transfer Alice");
            send(Action.TRANSFER, "Alice");
            assertEquals("[Alice] You cannot do that to yourself.\n", s.run());
            send(Action.TRANSFER, "Bob");
            assertEquals(BOB, team().owner());
            send(Action.LEAVE, "");
            assertFalse(ClientState.get().hasTeam());
        }
    }

    /**
     * Chat text is trimmed and blank text is dropped, so only "hi team" arrives. A waypoint added
     * by packet names Alice as its creator, and removing it by its id empties the list.
     */
    @Test
    void chatAndWaypoints() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox");
            TeamNetwork.sendToServer(new SendChatC2S("  hi team "));
            TeamNetwork.sendToServer(new SendChatC2S("   "));
            assertEquals(List.of("hi team"), ClientState.get().chat().stream().map(ChatMessage::text).toList());
            Vec3d at = new Vec3d(1.5, 64, -2, "minecraft:overworld");
            TeamNetwork.sendToServer(new AddWaypointC2S("Here", at, 0xFF0000, null));
            Waypoint w = ClientState.get().waypoints().get(0);
            assertEquals(List.of("Here", at, ALICE), List.of(w.name(), w.pos(), w.creator()));
            TeamNetwork.sendToServer(new RemoveWaypointC2S(w.id()));
            assertEquals(List.of(), ClientState.get().waypoints());
        }
    }
}

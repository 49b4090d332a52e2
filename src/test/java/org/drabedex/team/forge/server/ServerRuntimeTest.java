/*
 * Checks how the server behaves across Session lifetimes and ticks. Teams are saved as one JSON
 * file per team id under world/data/team. Team and online state go to clients at login and logout.
 * Member positions go out on the tenth tick and expired waypoints are purged on the twentieth. The
 * team folder is read or written directly, to check what survives a restart or to seed a team
 * before the server starts.
 */
package org.drabedex.team.forge.server;

import static org.drabedex.team.Session.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.drabedex.team.Session;
import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.core.serial.TeamCodec;
import org.drabedex.team.forge.client.ClientState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerRuntimeTest {
    @TempDir
    Path dir;

    static final UUID ALICE = id("Alice"), BOB = id("Bob");

    static Team team() {
        return ClientState.get().team();
    }

    /**
     * Returns a running Session in which Alice owns Red Fox and Bob is a member; callers close it
     * with try-with-resources.
     */
    static Session teamOfAliceAndBob(Path dir) throws Exception {
        Session s = new Session(dir);
        s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob", "Bob /lyteam accept");
        return s;
    }

    /**
     * Carol's team is created and then disbanded, so its file must not remain. After the session
     * closes only Red Fox's file is left, named by its UUID. A new session on the same folder
     * loads that team with both members and the same id.
     */
    @Test
    void teamsOutliveARestart() throws Exception {
        UUID kept;
        try (Session s = teamOfAliceAndBob(dir)) {
            s.run("join Carol", "Carol /lyteam create Wolves", "Carol /lyteam disband");
            kept = team().id();
        }
        try (Stream<Path> files = Files.list(dir.resolve("world/data/team"))) {
            assertEquals(List.of(kept + ".json"), files.map(f -> f.getFileName().toString()).toList());
        }
        try (Session s = new Session(dir)) {
            // endsWith skips whatever the join printed before the list.
            assertTrue(s.run("join Bob", "Bob /lyteam list").endsWith("[Bob] Teams (1):\n[Bob] - Red Fox (2 members, invite only)\n"));
            assertEquals(kept, team().id());
        }
    }

    /**
     * The client sees Bob's member entry go offline when he leaves and online again when he
     * rejoins. In a fresh folder, a player with no saved team gets no team at login.
     */
    @Test
    void loginSendsTheTeamToMembersOnlineOrNoTeam() throws Exception {
        try (Session s = teamOfAliceAndBob(dir.resolve("a"))) {
            s.run("leave Bob");
            assertFalse(team().member(BOB).orElseThrow().online());
            s.run("join Bob");
            assertTrue(team().member(BOB).orElseThrow().online());
        }
        try (Session s = new Session(dir.resolve("b"))) {
            s.run("join Alice");
            assertFalse(ClientState.get().hasTeam());
        }
    }

    /**
     * Bob's position reaches the client after ten ticks. When he leaves, the client drops his
     * position and gets the team again with him marked offline.
     */
    @Test
    void logoutClearsTheLeaversPositionAndResendsTheTeam() throws Exception {
        try (Session s = teamOfAliceAndBob(dir)) {
            s.run("move Bob 30 64 10", "tick 10");
            assertNotNull(ClientState.get().positionOf(BOB));
            s.run("leave Bob");
            assertNull(ClientState.get().positionOf(BOB));
            assertFalse(team().member(BOB).orElseThrow().online());
        }
    }

    /**
     * Nine ticks send nothing; the tenth sends Bob's position together with its dimension. No
     * position is sent for Alice, the client's own player.
     */
    @Test
    void positionsOfTheOtherMembersGoOutEveryTenTicks() throws Exception {
        try (Session s = teamOfAliceAndBob(dir)) {
            s.run("move Bob 30 64 10 minecraft:the_nether", "tick 9");
            assertNull(ClientState.get().positionOf(BOB));
            s.run("tick");
            assertEquals(new BlockPosD(30, 64, 10, "minecraft:the_nether"), ClientState.get().positionOf(BOB));
            assertNull(ClientState.get().positionOf(ALICE));
        }
    }

    /**
     * The team is written to disk before the server starts. "Old" is built without a timestamp and
     * "New" is stamped with the current time. After nineteen ticks both are still listed, and the
     * twentieth tick leaves only New.
     */
    @Test
    void expiredWaypointsArePurgedEveryTwentyTicks() throws Exception {
        Team t = new Team(UUID.randomUUID(), "Red Fox", new Member(ALICE, "Alice"));
        t.addMember(new Member(BOB, "Bob"));
        Vec3d at = new Vec3d(1, 64, 1, "minecraft:overworld");
        t.putWaypoint(new Waypoint(UUID.randomUUID(), ALICE, "Old", at, 0xFFFFFF));
        t.putWaypoint(new Waypoint(UUID.randomUUID(), BOB, "New", at, 0xFFFFFF, null, System.currentTimeMillis()));
        Files.createDirectories(dir.resolve("world/data/team"));
        // The server loads this file when the session starts, so TeamCodec's output must be the
        // form it reads.
        Files.writeString(dir.resolve("world/data/team/" + t.id() + ".json"), TeamCodec.toJsonString(t));
        try (Session s = new Session(dir)) {
            s.run("join Alice", "tick 19");
            assertEquals(2, ClientState.get().waypoints().size());
            s.run("tick");
            assertEquals(List.of("New"), ClientState.get().waypoints().stream().map(Waypoint::name).toList());
        }
    }
}

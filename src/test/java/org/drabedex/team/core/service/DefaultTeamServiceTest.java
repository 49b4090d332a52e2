/*
 * Exercises DefaultTeamService's rules over an in-memory repository and checks the TeamResult
 * status each refusal reports. The actions covered are creating, disbanding, leaving, inviting,
 * joining, kicking, transferring, renaming, recolouring, chatting and managing waypoints. Before
 * each test, A owns team Alpha and B has joined it by invitation. beta() adds a second team owned
 * by C, and D stays teamless unless a test says otherwise. Assertions read the same Team objects
 * the service returned, so the service must change teams in place rather than replace them.
 */
package org.drabedex.team.core.service;

import static org.junit.jupiter.api.Assertions.*;
import static org.drabedex.team.core.service.TeamResult.Status.*;

import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.ShortId;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.core.store.MemoryTeamRepository;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DefaultTeamServiceTest {
    private static final UUID A = UUID.randomUUID(), B = UUID.randomUUID(), C = UUID.randomUUID(), D = UUID.randomUUID();
    private static final Vec3d POS = new Vec3d(1, 2, 3, "minecraft:overworld");

    private final MemoryTeamRepository repo = new MemoryTeamRepository();
    private DefaultTeamService svc;
    private Team alpha;

    @BeforeEach
    void setUp() {
        // The seeded Random makes short-code draws repeat from run to run, while the UUID supplier
        // gives each team a fresh id.
        svc = new DefaultTeamService(repo, UUID::randomUUID, new Random(1));
        alpha = svc.createTeam(A, "Ann", "Alpha").team().orElseThrow();
        svc.invite(A, B, "Bob");
        // B joins through the invite path, because a new team is closed; the first assertion of
        // the joinOpen test shows this.
        svc.acceptInvite(B, "Bob");
    }

    private Team beta() {
        return svc.createTeam(C, "Cid", "Beta").team().orElseThrow();
    }

    @Test
    void createRejectsMembersInvalidAndTakenNames() {
        // B is already in Alpha. The name "x" is refused as invalid. "ALPHA" is refused as taken,
        // which shows that name clashes are checked without regard to case.
        assertEquals(ALREADY_IN_TEAM, svc.createTeam(B, "Bob", "Other").status());
        assertEquals(NAME_INVALID, svc.createTeam(C, "Cid", "x").status());
        assertEquals(NAME_TAKEN, svc.createTeam(C, "Cid", "ALPHA").status());
        assertTrue(alpha.isOwner(A));
        assertTrue(alpha.isMember(B));
    }

    @Test
    void createDrawsAShortIdNotAlreadyStored() {
        // Seed 7 is replayed: the first two codes are drawn with nothing taken, and holder stores
        // the first. A service built with seed 7 therefore finds its first draw taken and must
        // settle on the second. This holds only if team creation draws from Random exactly as
        // generateUnique does, with no draws before the code.
        Random draws = new Random(7);
        String first = ShortId.generateUnique(draws, s -> false);
        String second = ShortId.generateUnique(draws, s -> false);
        Team holder = new Team(UUID.randomUUID(), "Holder", new Member(D, "Dee"));
        holder.setShortId(first);
        MemoryTeamRepository r = new MemoryTeamRepository();
        r.save(holder);
        Team made = new DefaultTeamService(r, UUID::randomUUID, new Random(7)).createTeam(C, "Cid", "Beta").team().orElseThrow();
        assertEquals(second, made.shortId());
    }

    @Test
    void disbandIsOwnerOnlyAndDropsPendingInvites() {
        // D's pending invitation to Alpha must vanish with the team, which the NOT_INVITED check
        // below confirms.
        svc.invite(A, D, "Dee");
        assertEquals(NO_PERMISSION, svc.disband(B).status());
        assertTrue(svc.disband(A).isOk());
        assertTrue(svc.teamById(alpha.id()).isEmpty());
        assertEquals(NOT_INVITED, svc.acceptInvite(D, "Dee").status());
        // After the disband A belongs to no team, so a second disband reports NOT_IN_TEAM.
        assertEquals(NOT_IN_TEAM, svc.disband(A).status());
    }

    @Test
    void leaveRemovesMembersButNotTheOwner() {
        // The owner is refused; ownership has to be transferred first, as the transfer test does
        // before A leaves.
        assertEquals(OWNER_CANNOT_LEAVE, svc.leave(A).status());
        assertTrue(svc.leave(B).isOk());
        assertTrue(svc.teamOf(B).isEmpty());
        assertEquals(NOT_IN_TEAM, svc.leave(B).status());
    }

    @Test
    void inviteChecksTargetAndLaterInviteOverwrites() {
        assertEquals(CANNOT_TARGET_SELF, svc.invite(A, A, "Ann").status());
        // D is in no team, so D cannot invite anyone.
        assertEquals(NOT_IN_TEAM, svc.invite(D, C, "Cid").status());
        Team beta = beta();
        // C is a member of Beta, not Alpha, yet the status is TARGET_ALREADY_MEMBER.
        assertEquals(TARGET_ALREADY_MEMBER, svc.invite(A, C, "Cid").status());
        svc.invite(A, D, "Dee");
        // D now holds invitations from Alpha and then Beta. Accepting lands D in Beta, so a later
        // invitation replaces an earlier one.
        svc.invite(C, D, "Dee");
        assertEquals(beta.id(), svc.acceptInvite(D, "Dee").team().orElseThrow().id());
        assertFalse(alpha.isMember(D));
    }

    @Test
    void acceptAndDeclineNeedAnInvite() {
        assertEquals(NOT_INVITED, svc.acceptInvite(D, "Dee").status());
        assertEquals(NOT_INVITED, svc.declineInvite(D).status());
        svc.invite(A, D, "Dee");
        assertTrue(svc.declineInvite(D).isOk());
        // Declining uses up the invitation, so a later accept finds none.
        assertEquals(NOT_INVITED, svc.acceptInvite(D, "Dee").status());
        svc.invite(A, C, "Cid");
        beta();
        // C was invited to Alpha and then founded Beta, so accepting is checked against C's
        // current membership.
        assertEquals(ALREADY_IN_TEAM, svc.acceptInvite(C, "Cid").status());
    }

    @Test
    void joinOpenNeedsAnOpenExistingTeamAndClearsInvites() {
        // A newly created team is closed, and an unknown team id reports TEAM_NOT_FOUND. Only the
        // owner may change the open flag.
        assertEquals(NOT_OPEN, svc.joinOpen(D, "Dee", alpha.id()).status());
        assertEquals(TEAM_NOT_FOUND, svc.joinOpen(D, "Dee", UUID.randomUUID()).status());
        assertEquals(NO_PERMISSION, svc.setOpen(B, true).status());
        svc.setOpen(A, true);
        svc.invite(A, D, "Dee");
        assertTrue(svc.joinOpen(D, "Dee", alpha.id()).isOk());
        assertTrue(alpha.isMember(D));
        // Joining through joinOpen also cleared D's pending invitation to the same team.
        assertEquals(NOT_INVITED, svc.declineInvite(D).status());
        assertEquals(ALREADY_IN_TEAM, svc.joinOpen(B, "Bob", alpha.id()).status());
    }

    @Test
    void kickIsOwnerOnlyAndNeedsAMember() {
        assertEquals(NO_PERMISSION, svc.kick(B, A).status());
        assertEquals(CANNOT_TARGET_SELF, svc.kick(A, A).status());
        assertEquals(TARGET_NOT_MEMBER, svc.kick(A, D).status());
        assertTrue(svc.kick(A, B).isOk());
        assertFalse(alpha.isMember(B));
    }

    @Test
    void transferIsOwnerOnlyAndNeedsAMember() {
        assertEquals(NO_PERMISSION, svc.transferOwnership(B, A).status());
        assertEquals(CANNOT_TARGET_SELF, svc.transferOwnership(A, A).status());
        assertEquals(TARGET_NOT_MEMBER, svc.transferOwnership(A, D).status());
        assertTrue(svc.transferOwnership(A, B).isOk());
        // After the transfer A is a plain member and may leave, which leaves B as owner.
        assertTrue(svc.leave(A).isOk());
        assertEquals(B, alpha.owner());
    }

    @Test
    void renameAllowsOwnCaseChangeOnly() {
        beta();
        assertEquals(NO_PERMISSION, svc.rename(B, "Gamma").status());
        // A leading space makes the name invalid; the service rejects it rather than trimming it.
        assertEquals(NAME_INVALID, svc.rename(A, " Gamma").status());
        assertEquals(NAME_TAKEN, svc.rename(A, "BETA").status());
        // A case change of the team's own name passes the taken-name check, which therefore skips
        // the renaming team itself.
        assertTrue(svc.rename(A, "ALPHA").isOk());
        assertEquals("ALPHA", alpha.name());
    }

    @Test
    void setColorChangesOnlyTheActor() {
        assertEquals(NOT_IN_TEAM, svc.setColor(D, 0x123456).status());
        svc.setColor(B, 0x123456);
        assertEquals(0x123456, alpha.member(B).orElseThrow().color());
        // A keeps whatever colour A had before; only the actor's colour changes.
        assertNotEquals(0x123456, alpha.member(A).orElseThrow().color());
    }

    @Test
    void waypointsKeepOnePerCreatorAndRemoveByIdOnly() {
        assertEquals(NOT_IN_TEAM, svc.addWaypoint(D, "x", POS, 0, null, 0).status());
        // A's second waypoint replaces the first, so the team holds A's "new" and B's "bob", two
        // in all.
        svc.addWaypoint(A, "old", POS, 0, null, 0);
        Waypoint mine = svc.addWaypoint(A, "new", POS, 0, null, 0).data().orElseThrow();
        svc.addWaypoint(B, "bob", POS, 0, null, 0);
        assertEquals(2, alpha.waypoints().size());
        assertTrue(alpha.waypoints().contains(mine));
        // An unknown waypoint id is reported as TEAM_NOT_FOUND.
        assertEquals(TEAM_NOT_FOUND, svc.removeWaypoint(A, UUID.randomUUID()).status());
        // B may remove a waypoint that A created: removal matches the id, not the creator.
        assertTrue(svc.removeWaypoint(B, mine.id()).isOk());
        assertFalse(alpha.waypoints().contains(mine));
    }

    @Test
    void purgeReportsOnlyTeamsThatLostAWaypoint() {
        Team beta = beta();
        // Purging at 31000 ms removes Alpha's waypoint, aged 30000 ms, and keeps Beta's, aged
        // 29999 ms.
        svc.addWaypoint(A, "old", POS, 0, null, 1_000);
        svc.addWaypoint(C, "new", POS, 0, null, 1_001);
        assertEquals(Set.of(alpha.id()), svc.purgeExpiredWaypoints(31_000));
        assertTrue(alpha.waypoints().isEmpty());
        assertEquals(1, beta.waypoints().size());
        // Nothing is left to expire, so a second purge reports no teams.
        assertEquals(Set.of(), svc.purgeExpiredWaypoints(31_000));
    }

    @Test
    void resolveTeamByIdCodeAndName() {
        Team beta = beta();
        Team coded = svc.createTeam(D, "Dee", "Bravo1").team().orElseThrow();
        assertEquals(beta, svc.resolveTeam(beta.id().toString()).orElseThrow());
        // Lookup trims the input and ignores case for both the short code and the name. Input that
        // is only whitespace resolves to nothing.
        assertEquals(beta, svc.resolveTeam("  " + beta.shortId().toLowerCase() + " ").orElseThrow());
        assertEquals(beta, svc.resolveTeam(" bEtA ").orElseThrow());
        assertEquals(coded, svc.resolveTeam("bravo1").orElseThrow());
        assertTrue(svc.resolveTeam("Nobody").isEmpty());
        assertTrue(svc.resolveTeam(" ").isEmpty());
    }

    @Test
    void chatGoesToTheActorsTeam() {
        assertEquals(NOT_IN_TEAM, svc.postMessage(D, "Dee", "hi", 0).status());
        assertEquals(NOT_IN_TEAM, svc.messageRecipients(D).status());
        svc.postMessage(B, "Bob", "hi", 5);
        assertEquals("hi", alpha.chat().get(0).text());
        // The recipients are the members of A's team, A and B.
        assertEquals(2, svc.messageRecipients(A).data().orElseThrow().size());
    }
}

/*
 * Drives the /lyteam command through a Session. The Session takes script lines such as "join
 * Alice" and "Alice /lyteam ...". Each test checks both the bracketed replies each player is told
 * and the team state that reaches the client. Team state is read back through ClientState.get(),
 * so assertions on team() check the client's copy after the server has sent it. Within one said
 * call, the expected reply lines follow the order in which they were printed.
 */
package org.drabedex.team.forge.command;

import static org.drabedex.team.Session.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Collectors;

import org.drabedex.team.Session;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.forge.client.ClientState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamCommandJobsTest {
    /**
     * JUnit gives each test a new empty folder here, and Session keeps its world under it, so
     * teams never carry over from one test to the next.
     */
    @TempDir
    Path dir;

    /**
     * Reads the client-side copy of the team, so it shows only what the server has sent so far.
     */
    static Team team() {
        return ClientState.get().team();
    }

    /** What the lines printed, without the echoed input lines. */
    static String said(Session s, String... lines) {
        // run returns everything printed for the given lines. Dropping lines that start with "> "
        // leaves only the replies, joined without a trailing newline, so an empty string means
        // nobody was told anything.
        return s.run(lines).lines().filter(l -> !l.startsWith("> ")).collect(Collectors.joining("\n"));
    }

    /**
     * Help goes to a player with no team, whether or not "help" is typed. Once Alice owns Red Fox,
     * the bare command gives team info instead; only its start is compared, since the team's code
     * follows.
     */
    @Test
    void bareCommandShowsHelpToTheTeamlessAndInfoToMembers() throws Exception {
        try (Session s = new Session(dir)) {
            String help = "[Alice] Team commands (/lyteam):\n[Alice] create <name>, disband, leave, invite <player>,"
                    + " accept, decline, join <name|code|uuid>, open <true|false>, color <name>, kick <player>,"
                    + " transfer <player>, list, info, msg <text>";
            // Alice's join adds nothing to the filtered output, so the whole result is the help
            // text.
            assertEquals(help, said(s, "join Alice", "Alice /lyteam"));
            assertEquals(help, said(s, "Alice /lyteam help"));
            s.run("Alice /lyteam create Red Fox");
            // A new team is invite only and counts its creator as its one member.
            assertTrue(said(s, "Alice /lyteam").startsWith("[Alice] Team Red Fox (1 members, invite only)\n[Alice] Code: "));
        }
    }

    /**
     * Alice is refused first because she already owns a team. Name clashes ignore case, so "red
     * fox" collides with "Red Fox", and "Red!" is refused as an invalid name.
     */
    @Test
    void createMakesTheCreatorOwnerAndRefusesBadTakenOrSecondTeams() throws Exception {
        try (Session s = new Session(dir)) {
            assertEquals("[Alice] Team Red Fox created.", said(s, "join Alice", "join Bob", "Alice /lyteam create Red Fox"));
            assertEquals("Red Fox", team().name());
            // id maps a player name to the UUID that Session gives that player, so this compares
            // against Alice's identity.
            assertEquals(id("Alice"), team().owner());
            assertEquals("""
                    [Alice] You are already in a team.
                    [Bob] That team name is taken.
                    [Bob] That name is not valid.""",
                    said(s, "Alice /lyteam create Blue", "Bob /lyteam create red fox", "Bob /lyteam create Red!"));
        }
    }

    /**
     * The client loses its team after Bob disbands, even though only Bob's reply is printed. list
     * then finds no team left on the server.
     */
    @Test
    void disbandDropsEveryMemberOnline() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Wolves", "Bob /lyteam invite Alice", "Alice /lyteam accept");
            assertTrue(ClientState.get().hasTeam());
            assertEquals("[Bob] Your team has been disbanded.", said(s, "Bob /lyteam disband"));
            assertFalse(ClientState.get().hasTeam());
            assertEquals("[Alice] There are no teams.", said(s, "Alice /lyteam list"));
        }
    }

    /**
     * Two cases: in the first, Bob leaves Alice's team and Alice is refused as owner; in the
     * second, Alice leaves Bob's team and the client ends with no team.
     */
    @Test
    void leaveRemovesAMemberButNotTheOwner() throws Exception {
        // Each case gets its own subfolder, so the second does not load the teams the first one
        // saved.
        try (Session s = new Session(dir.resolve("a"))) {
            s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob", "Bob /lyteam accept");
            assertEquals("[Bob] You left your team.", said(s, "Bob /lyteam leave"));
            assertFalse(team().isMember(id("Bob")));
            assertEquals("[Alice] The owner cannot leave; transfer the team or disband it.", said(s, "Alice /lyteam leave"));
        }
        try (Session s = new Session(dir.resolve("b"))) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Wolves", "Bob /lyteam invite Alice", "Alice /lyteam accept",
                    "Alice /lyteam leave");
            assertFalse(ClientState.get().hasTeam());
        }
    }

    /**
     * The invited player is told before the inviter's confirmation. Declining uses up the invite,
     * so Carol's accept right afterwards finds none.
     */
    @Test
    void inviteIsAcceptedOrDeclined() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "join Carol", "Alice /lyteam create Red Fox");
            assertEquals("""
                    [Bob] Alice invited you to team Red Fox. Type /lyteam accept or /lyteam decline.
                    [Alice] Invited Bob to your team.""", said(s, "Alice /lyteam invite Bob"));
            assertEquals("[Bob] You joined team Red Fox.", said(s, "Bob /lyteam accept"));
            assertTrue(team().isMember(id("Bob")));
            s.run("Alice /lyteam invite Carol");
            assertEquals("[Carol] Invite declined.\n[Carol] You have no pending invite.",
                    said(s, "Carol /lyteam decline", "Carol /lyteam accept"));
            assertFalse(team().isMember(id("Carol")));
        }
    }

    /**
     * An open team can be joined by its name in any case, by its short code in lower case, or by
     * its full UUID. All three joins succeed, leaving four members.
     */
    @Test
    void joinFindsAnOpenTeamByNameCodeOrUuid() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "join Carol", "join Dave", "Alice /lyteam create Red Fox", "Alice /lyteam open true");
            Team t = team();
            assertEquals("[Bob] You joined team Red Fox.\n[Carol] You joined team Red Fox.\n[Dave] You joined team Red Fox.",
                    said(s, "Bob /lyteam join red fox", "Carol /lyteam join " + t.shortId().toLowerCase(), "Dave /lyteam join " + t.id()));
            assertEquals(4, team().size());
        }
    }

    /**
     * open switches both ways, and each reply names the state the team is now in.
     */
    @Test
    void openSetsWhetherAnyoneMayJoin() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox");
            assertEquals("[Alice] Your team is now open.", said(s, "Alice /lyteam open true"));
            assertTrue(team().isOpen());
            assertEquals("[Alice] Your team is now invite only.", said(s, "Alice /lyteam open false"));
            assertFalse(team().isOpen());
        }
    }

    /**
     * suggest completes the last word, here the colours starting with g in the order the command
     * offers them. Setting green stores 0x55AA55 on Alice's member entry.
     */
    @Test
    void colorSuggestsPresetNamesAndSetsTheMembersColour() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox");
            assertEquals("[Alice] suggestions: gray, green, gold", said(s, "suggest Alice /lyteam color g"));
            assertEquals("[Alice] Your colour is now green.", said(s, "Alice /lyteam color green"));
            assertEquals(0x55AA55, team().member(id("Alice")).orElseThrow().color());
        }
    }

    /**
     * The kicked player is told before the owner, and the client drops its team.
     */
    @Test
    void kickTellsBothAndDropsTheKickedPlayersTeam() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Wolves", "Bob /lyteam invite Alice", "Alice /lyteam accept");
            assertEquals("[Alice] You were kicked from your team.\n[Bob] Kicked Alice from your team.", said(s, "Bob /lyteam kick Alice"));
            assertFalse(ClientState.get().hasTeam());
        }
    }

    /**
     * Bob is invited and accepts first, so he is a member who can be handed the team.
     */
    @Test
    void transferMakesTheTargetOwner() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob", "Bob /lyteam accept");
            assertEquals("[Alice] Bob now owns the team.", said(s, "Alice /lyteam transfer Bob"));
            assertEquals(id("Bob"), team().owner());
        }
    }

    /**
     * Each team is listed with its member count and whether it is open; Wolves shows as open
     * because Bob opened it after creating it.
     */
    @Test
    void listShowsEveryTeam() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Bob /lyteam create Wolves", "Bob /lyteam open true");
            assertEquals("[Alice] Teams (2):\n[Alice] - Red Fox (1 members, invite only)\n[Alice] - Wolves (1 members, open)",
                    said(s, "Alice /lyteam list"));
        }
    }

    /**
     * Bob is a plain member, so info is not limited to the owner. The code and UUID are read from
     * the team to build the expected text, and each appears twice: once as plain text and once as
     * a click-to-copy entry. The member lines follow, with the owner marked.
     */
    @Test
    void infoShowsTheTeamWithCopyableIds() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob", "Bob /lyteam accept");
            String code = team().shortId(), uuid = team().id().toString();
            assertEquals("[Bob] Team Red Fox (2 members, invite only)\n"
                    + "[Bob] Code: " + code + "  Id: " + uuid + " [click to copy: " + code + "] [click to copy: " + uuid + "]\n"
                    + "[Bob] - Alice (owner)\n[Bob] - Bob", said(s, "Bob /lyteam info"));
        }
    }

    /**
     * msg prints nothing to anyone; the message instead lands in the client's chat list as a
     * single entry, with Bob as the sender.
     */
    @Test
    void msgReachesTheMembersClients() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob", "Bob /lyteam accept");
            assertEquals("", said(s, "Bob /lyteam msg hello team"));
            assertEquals(1, ClientState.get().chat().size());
            ChatMessage m = ClientState.get().chat().get(0);
            assertEquals("Bob: hello team", m.senderName() + ": " + m.text());
        }
    }

    /**
     * These are the refusals for a player without a team. info and msg need a team, and accept
     * needs an invite. join refuses an invite-only team and gives No such team for an unknown
     * name. An unknown subcommand fails in the dispatcher, which echoes the line up to the point
     * of failure.
     */
    @Test
    void errorsOfPlayersWithoutATeam() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Wolves");
            assertEquals("""
                    [Alice] You are not in a team.
                    [Alice] You are not in a team.
                    [Alice] You have no pending invite.
                    [Alice] That team is invite only.
                    [Alice] No such team.
                    [Alice] Unknown or incomplete command: lyteam frobnicate<--[HERE]""",
                    said(s, "Alice /lyteam info", "Alice /lyteam msg hi", "Alice /lyteam accept",
                            "Alice /lyteam join Wolves", "Alice /lyteam join Nobody", "Alice /lyteam frobnicate"));
        }
    }

    /**
     * These are the refusals for members and owners. Only the owner may open the team, kick needs
     * a target in the team, and transfer cannot target oneself. invite refuses a player already in
     * a team and a name that matches no player, and an unknown colour is invalid. A non-boolean
     * for open fails while being parsed, with the parser's message in parentheses.
     */
    @Test
    void errorsOfMembersAndOwners() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "join Carol", "Alice /lyteam create Red Fox", "Alice /lyteam invite Bob",
                    "Bob /lyteam accept", "Carol /lyteam create Wolves");
            assertEquals("""
                    [Bob] Only the team owner can do that.
                    [Alice] That player is not in your team.
                    [Alice] You cannot do that to yourself.
                    [Alice] That player is already in a team.
                    [Alice] No player was found
                    [Alice] That name is not valid.
                    [Alice] Incorrect argument for command: lyteam open maybe<--[HERE] (Invalid boolean, expected true or false but found 'maybe')""",
                    said(s, "Bob /lyteam open true", "Alice /lyteam kick Carol", "Alice /lyteam transfer Alice",
                            "Alice /lyteam invite Carol", "Alice /lyteam invite Zed", "Alice /lyteam color mauve",
                            "Alice /lyteam open maybe"));
        }
    }
}

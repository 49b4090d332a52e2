/*
 * Clicks and types through the team GUI in a scripted Session, then checks the client-side team,
 * the open screen and the saved settings. The x and y of each "click" command are widget positions
 * on the current screen, so moving a widget breaks these tests. TEAM holds the shared two-player
 * setup and OPEN_MANAGE the click on the manage button. set and assertSettings write and compare
 * the four client settings together.
 */
package org.drabedex.team.forge.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.drabedex.team.Session;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.forge.client.ClientSettings;
import org.drabedex.team.forge.client.ClientSettings.HideDistance;
import org.drabedex.team.forge.client.ClientSettings.MarkerSize;
import org.drabedex.team.forge.client.ClientState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    /**
     * Alice creates Red Fox and Bob joins by invitation, making Alice the owner of a two-member
     * team.
     */
    private static final String[] TEAM = {"join Alice", "join Bob", "Alice /lyteam create Red Fox",
            "Alice /lyteam invite Bob", "Bob /lyteam accept"};
    private static final String OPEN_MANAGE = "click 320 28";

    @TempDir
    Path dir;

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    private static Team team() {
        return ClientState.get().team();
    }

    private static Member member(String name) {
        return team().members().stream().filter(m -> m.name().equals(name)).findFirst().orElseThrow();
    }

    private static void set(MarkerSize size, HideDistance hide, boolean edge, boolean sound) {
        ClientSettings.setMarkerSize(size);
        ClientSettings.setHideDistance(hide);
        // These two settings have only toggles, so each is toggled just when its value differs
        // from the wanted one.
        if (ClientSettings.edgeIndicators() != edge) ClientSettings.toggleEdgeIndicators();
        if (ClientSettings.placeSound() != sound) ClientSettings.togglePlaceSound();
    }

    private static void assertSettings(MarkerSize size, HideDistance hide, boolean edge, boolean sound) {
        assertEquals(List.of(size, hide, edge, sound), List.of(ClientSettings.markerSize(),
                ClientSettings.hideDistance(), ClientSettings.edgeIndicators(), ClientSettings.placeSound()));
    }

    @Test
    void createsATeamByTheTrimmedNameAndNotFromAnEmptyBox() throws Exception {
        try (Session s = new Session(dir)) {
            // Pressing the create button with the name box empty creates no team.
            s.run("join Alice", "key U", "tick", "click 100 105");
            assertNull(team());
            // The "type " prefix leaves " Red Fox " in the box, and the team is named "Red Fox",
            // so the screen trims the name.
            s.run("click 100 80", "type  Red Fox ", "click 100 105");
            assertEquals("Red Fox", team().name());
        }
    }

    @Test
    void joinsAnOpenTeamByNameCodeOrUuid() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "join Bob", "Bob /lyteam create Blue Owl", "Bob /lyteam open true");
            // The info output is parsed for the short code (group 1) and the UUID (group 2), so
            // all three query forms can be tried.
            Matcher ids = Pattern.compile("Code: (\\S+)  Id: (\\S+)").matcher(s.run("Bob /lyteam info"));
            assertTrue(ids.find());
            // Pressing join with the query box empty joins nothing.
            s.run("key U", "tick", "click 100 170");
            assertNull(team());
            for (String query : List.of("Blue Owl", ids.group(1), ids.group(2))) {
                s.run("key U", "tick", "click 100 145", "type " + query, "click 100 170");
                // A null team is mapped to null rather than dereferenced, so a failure shows the
                // query message instead of an exception.
                assertEquals("Blue Owl", team() == null ? null : team().name(), query);
                // Escape closes the screen and Alice leaves, so the next query starts from no
                // team.
                s.run("key ESCAPE", "Alice /lyteam leave");
                assertNull(team());
            }
        }
    }

    @Test
    void chatBoxPostsToTeamChatByEnterOrSend() throws Exception {
        try (Session s = new Session(dir)) {
            s.run(TEAM);
            // ENTER sends "hello" and the send button at 340,205 sends "again".
            s.run("key U", "tick", "click 200 205", "type hello", "key ENTER", "type again", "click 340 205");
            assertEquals(List.of("hello", "again"), ClientState.get().chat().stream().map(ChatMessage::text).toList());
            // Bob's message arrives while Alice is typing. The box keeps "half" across the tick,
            // so she sends "halfway", after "hi".
            s.run("click 200 205", "type half", "Bob /lyteam msg hi", "tick", "type way", "key ENTER");
            assertEquals(List.of("hello", "again", "hi", "halfway"), ClientState.get().chat().stream().map(ChatMessage::text).toList());
        }
    }

    @Test
    void manageButtonWorksForTheOwnerOnly() throws Exception {
        try (Session s = new Session(dir)) {
            s.run(TEAM);
            s.run("key U", "tick", OPEN_MANAGE);
            assertInstanceOf(TeamManageScreen.class, screen());
            // After the transfer Alice is not the owner, and the same click leaves TeamScreen
            // open.
            s.run("key ESCAPE", "Alice /lyteam transfer Bob", "key U", "tick", OPEN_MANAGE);
            assertInstanceOf(TeamScreen.class, screen());
        }
    }

    @Test
    void manageScreenRenamesAndOpensAndClosesTheTeam() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox", "key U", "tick", OPEN_MANAGE);
            // The name box starts with the current name, so typing "es" and submitting gives "Red
            // Foxes".
            s.run("click 230 55", "type es", "click 320 55");
            assertEquals("Red Foxes", team().name());
            // Two clicks on the same button, each after a tick, open the team and then close it
            // again.
            s.run("tick", "click 300 80");
            assertTrue(team().isOpen());
            s.run("tick", "click 300 80");
            assertFalse(team().isOpen());
        }
    }

    @Test
    void disbandHappensOnlyOnConfirmation() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox", "key U", "tick", OPEN_MANAGE, "click 230 210");
            assertInstanceOf(ConfirmScreen.class, screen());
            // The button at 230,145 cancels and returns to the manage screen with the team intact.
            // The one at 110,145, used next, confirms the disband.
            s.run("click 230 145");
            assertInstanceOf(TeamManageScreen.class, screen());
            assertNotNull(team());
            s.run("click 230 210", "click 110 145");
            assertNull(team());
        }
    }

    @Test
    void memberRowOpensKickAndTransferEachAfterConfirmation() throws Exception {
        try (Session s = new Session(dir)) {
            s.run(TEAM);
            s.run("join Carol", "Alice /lyteam invite Carol", "Carol /lyteam accept", "key U", "tick", OPEN_MANAGE);
            s.run("click 100 124");
            assertInstanceOf(TeamManageScreen.class, screen());
            // Selecting a row and pressing the button at 150,105 asks for confirmation first; all
            // three members remain until then.
            s.run("click 100 146", "click 150 105");
            assertInstanceOf(ConfirmScreen.class, screen());
            assertEquals(3, team().size());
            s.run("click 110 145", "tick");
            // After confirming, Carol is gone and Alice and Bob remain in their original order.
            assertEquals(List.of("Alice", "Bob"), team().members().stream().map(Member::name).toList());
            // Another row and the button at 150,125 lead to a second confirmation; ownership moves
            // to Bob only after it is confirmed.
            s.run("click 100 135", "click 150 125");
            assertInstanceOf(ConfirmScreen.class, screen());
            assertTrue(team().isOwner(member("Alice").id()));
            s.run("click 110 145");
            assertTrue(team().isOwner(member("Bob").id()));
        }
    }

    @Test
    void settingsChangeAndAreSavedToTheConfigFolder() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice");
            set(MarkerSize.MEDIUM, HideDistance.NEAR, true, true);
            s.run("key U", "tick", "click 295 28");
            assertInstanceOf(SettingsScreen.class, screen());
            // The clicks step marker size and hide distance up one value each and turn both flags
            // off, and SettingsScreen stays open throughout.
            s.run("click 150 65", "click 150 89", "click 150 113", "click 150 137", "click 150 161");
            assertSettings(MarkerSize.LARGE, HideDistance.MEDIUM, false, false);
            assertInstanceOf(SettingsScreen.class, screen());
            Properties saved = new Properties();
            // The changes are already on disk in config/team-client.properties under the session
            // folder, stored as enum names and boolean strings.
            try (Reader in = Files.newBufferedReader(dir.resolve("config/team-client.properties"))) {
                saved.load(in);
            }
            // Properties is a Map, so equality with Map.of also rules out any extra keys.
            assertEquals(Map.of("markerSize", "LARGE", "hideDistance", "MEDIUM", "edgeIndicators", "false",
                    "placeSound", "false"), saved);
        }
    }

    @Test
    void settingsSavedInOneRunAreInForceInTheNext(@TempDir Path other) throws Exception {
        // Values set in dir, different values set in another folder, and then a fresh session on
        // dir. The settings are therefore kept per config folder and loaded when a session starts.
        try (Session s = new Session(dir)) {
            set(MarkerSize.SMALL, HideDistance.FAR, false, false);
        }
        try (Session s = new Session(other)) {
            set(MarkerSize.LARGE, HideDistance.OFF, true, true);
        }
        try (Session s = new Session(dir)) {
            assertSettings(MarkerSize.SMALL, HideDistance.FAR, false, false);
        }
    }

    @Test
    void colourPickerChangesThePlayersColour() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "Alice /lyteam create Red Fox", "key U", "tick", "click 295 28", "click 150 161");
            assertInstanceOf(ColorPickScreen.class, screen());
            // The click at 150,167 picks the swatch that gives 0xFF5555 and returns to the
            // settings screen.
            s.run("click 150 167");
            assertEquals(0xFF5555, member("Alice").color());
            assertInstanceOf(SettingsScreen.class, screen());
        }
    }

    @Test
    void inventoryButtonOpensTheTeamScreen() throws Exception {
        try (Session s = new Session(dir)) {
            // The button at 110,48 on the inventory screen opens TeamScreen.
            s.run("join Alice", "inventory", "click 110 48");
            assertInstanceOf(TeamScreen.class, screen());
        }
    }
}

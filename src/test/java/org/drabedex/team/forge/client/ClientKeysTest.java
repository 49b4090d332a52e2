/*
 * Drives a scripted client Session to check two key bindings: U opens the team screen, and MIDDLE
 * places a waypoint at the block or entity in sight. Session.run feeds text commands and returns
 * the printed output. The tests then read ClientState, ClientSettings and the Minecraft instance.
 * A placed waypoint goes to the team when the player has one and otherwise into the local list.
 * Each key takes effect only after the following "tick".
 */
package org.drabedex.team.forge.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.drabedex.team.Session;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.forge.client.gui.TeamScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientKeysTest {
    private static final String PLACE = "key MIDDLE";
    private static final String SOUND = "[Alice] [sound] minecraft:f_12216_ volume 1.0 pitch 1.2";

    @TempDir
    Path dir;

    private static Waypoint only(List<Waypoint> waypoints) {
        assertEquals(1, waypoints.size());
        return waypoints.get(0);
    }

    private static UUID entityAt(double z) {
        // The entity's m_20189_() value is compared with ==, so z must match the value it was
        // spawned at exactly.
        for (Entity e : Minecraft.m_91087_().f_91073_.m_104735_()) {
            if (e.m_20189_() == z) return e.m_20148_();
        }
        throw new AssertionError("no entity at z " + z);
    }

    @Test
    void openKeyOpensTheTeamScreenAtTheNextTick() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "key U");
            // Pressing the key alone opens nothing; the screen appears only after the next tick.
            assertNull(Minecraft.m_91087_().f_91080_);
            s.run("tick");
            assertInstanceOf(TeamScreen.class, Minecraft.m_91087_().f_91080_);
        }
    }

    @Test
    void waypointKeyInATeamSharesTheNearerOfBlockAndEntityLookedAt() throws Exception {
        try (Session s = new Session(dir)) {
            List<Waypoint> local = List.copyOf(ClientState.localWaypoints());
            // Both a block at z 8 and an entity at z 12 are in sight; the nearer block wins, so
            // the waypoint has no entity id.
            s.run("join Alice", "Alice /lyteam create Red Fox", "block 0 65 8", "entity 0 64 12", PLACE, "tick");
            Waypoint block = only(ClientState.get().waypoints());
            assertEquals(8, block.pos().z(), 1e-6);
            assertNull(block.entityId());
            // An entity at z 4 is now nearer than the block. The new team waypoint replaces the
            // first and records that entity's id and position.
            s.run("entity 0 64 4", PLACE, "tick");
            Waypoint entity = only(ClientState.get().waypoints());
            assertEquals(entityAt(4), entity.entityId());
            assertEquals(4, entity.pos().z(), 1e-6);
            // The snapshot taken before any placement shows that team waypoints never enter the
            // local list.
            assertEquals(local, ClientState.localWaypoints());
        }
    }

    @Test
    void waypointKeyWithoutATeamKeepsTheWaypointLocally() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "block 0 65 6", PLACE, "tick");
            Waypoint wp = only(ClientState.localWaypoints());
            assertEquals(6, wp.pos().z(), 1e-6);
            assertEquals(Minecraft.m_91087_().f_91074_.m_20148_(), wp.creator());
        }
    }

    @Test
    void waypointKeyLookingAtNothingShowsNoTarget() throws Exception {
        try (Session s = new Session(dir)) {
            String out = s.run("join Alice", "Alice /lyteam create Red Fox", "look 0 -90", PLACE, "tick");
            // With nothing targeted, an action-bar message is printed and no waypoint is added.
            assertTrue(out.contains("[Alice] [action bar] No target in sight."), out);
            assertTrue(ClientState.get().waypoints().isEmpty());
        }
    }

    @Test
    void placementSoundPlaysOnlyWhenEnabled() throws Exception {
        try (Session s = new Session(dir)) {
            s.run("join Alice", "block 0 65 6");
            // Turns the sound setting on whatever state earlier tests or saved settings left it
            // in.
            if (!ClientSettings.placeSound()) ClientSettings.togglePlaceSound();
            assertTrue(s.run(PLACE, "tick").contains(SOUND));
            Waypoint first = only(ClientState.localWaypoints());
            ClientSettings.togglePlaceSound();
            String out = s.run(PLACE, "tick");
            assertFalse(out.contains("[sound]"), out);
            // With the sound off, placement still happens and produces a new local waypoint that
            // replaces the first.
            assertNotEquals(first.id(), only(ClientState.localWaypoints()).id());
        }
    }
}

package org.drabedex.team.forge.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

import org.drabedex.team.core.client.ClientTeamState;
import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.core.serial.SerializationException;
import org.drabedex.team.core.serial.TeamCodec;
import org.drabedex.team.forge.ClientConfig;

/**
 * Singleton holding the team state received from the server. All client code
 * (HUD, screens, keybinding handlers) should read from {@link #get()} rather
 * than holding their own copy of the fields.
 *
 * <p>To check for a team, use {@link ClientTeamState#hasTeam()}.
 */
public final class ClientState {

    /**
     * Only one instance exists; get() always returns it.
     */
    private static final ClientTeamState STATE = new ClientTeamState();

    /** Waypoints placed while in solo mode (not in a team). Never persisted. */
    private static final List<Waypoint> LOCAL = new ArrayList<>();

    /** IDs of waypoints that were present in the previous snapshot. */
    private static Set<UUID> knownWaypoints = new HashSet<>();

    /** Incremented on every state change; lets screens detect rebuilds. */
    private static int revision = 0;

    private ClientState() {}

    public static ClientTeamState get() {
        return STATE;
    }

    /** Locally-placed (solo-mode) waypoints. */
    public static List<Waypoint> localWaypoints() {
        // The live list is returned, not a copy; callers see later changes.
        return LOCAL;
    }

    /** Replaces the solo-mode waypoint with {@code wp}. */
    public static void addLocalWaypoint(Waypoint wp) {
        // Holds at most one waypoint; each placement discards the previous one.
        LOCAL.clear();
        LOCAL.add(wp);
        revision++;
    }

    public static int revision() { return revision; }

    /**
     * Replaces the held team with the decoded JSON snapshot. A snapshot that
     * fails to decode is treated as "no team".
     */
    public static void onSnapshot(String teamJson) {
        try {
            Team team = TeamCodec.fromJsonString(teamJson);
            STATE.setTeam(team);
            // Runs after setTeam, and only on a successful decode, so knownWaypoints always tracks
            // the held team.
            playSoundForNewWaypoints(team);
        } catch (SerializationException e) {
            STATE.clear();
            // Reset so that after rejoining, every waypoint in the next snapshot counts as new.
            knownWaypoints = new HashSet<>();
        }
        // Bumped on both success and failure so screens always rebuild.
        revision++;
    }

    private static void playSoundForNewWaypoints(Team team) {
        Minecraft mc = Minecraft.m_91087_();
        UUID self = mc.f_91074_ != null ? mc.f_91074_.m_20148_() : null;
        // Collect ids present in this snapshot.
        Set<UUID> current = new HashSet<>();
        boolean teammateAdded = false;
        for (Waypoint wp : team.waypoints()) {
            current.add(wp.id());
            // With no local player, self is null, so every unseen waypoint counts as a teammate's.
            if (!knownWaypoints.contains(wp.id()) && !wp.creator().equals(self)) {
                teammateAdded = true;
            }
        }
        // Replaced wholesale, so waypoints deleted from the team are forgotten too.
        knownWaypoints = current;
        // Play sound only when a teammate (not ourselves) placed a new waypoint.
        if (teammateAdded && mc.f_91074_ != null && ClientSettings.placeSound()) {
            // Volume 0.7 keeps this quieter than the placement confirmation at 1.0.
            mc.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(), 0.7f, ClientConfig.SOUND_TEAMMATE_PITCH);
        }
    }

    /** Clears all client-side state, e.g. when the player leaves their team. */
    public static void onNoTeam() {
        STATE.clear();
        knownWaypoints = new HashSet<>();
        revision++;
    }

    public static void onChatAppend(ChatMessage msg) {
        STATE.appendChat(msg);
        revision++;
    }

    public static void onMemberPosition(UUID member, BlockPosD pos) {
        // Position updates do not bump revision, so screens do not rebuild on movement.
        STATE.updatePosition(member, pos);
    }

    public static void onMemberOffline(UUID member) {
        STATE.removePosition(member);
    }
}

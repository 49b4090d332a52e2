/*
 * Ties the team service's lifetime to Forge server events and keeps each client's team view
 * current. Server start creates the service and server stop clears it, so every other handler
 * depends on running between those two events. Login and logout push team snapshots, and logout
 * also tells the remaining teammates to drop the leaver's position. At the end of each tick, two
 * independent counters drive a periodic purge of expired waypoints, which resyncs only the teams
 * that changed, and a position broadcast to the online members of every team.
 */
package org.drabedex.team.forge.server;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.forge.ClientConfig;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.platform.ServerPlayerHandle;
import org.drabedex.team.forge.service.TeamServices;

/**
 * Server-side runtime driver.
 *
 * <p>{@link #onServerTick} at the configured interval, for every team, sends each
 * member a {@link TeamNetwork#broadcastPosition} packet containing every <em>other</em>
 * online member's position and dimension.
 */
public final class ServerRuntime {

    /** How often (in server ticks) to broadcast positions: 10 ticks = 0.5s at 20 TPS. */
    public static final int POSITION_INTERVAL_TICKS = 10;

    /**
     * Counts END-phase ticks since the last position broadcast and is reset to zero when it
     * reaches the interval.
     */
    private int tickCounter;
    /**
     * A separate counter for waypoint purges, so the purge interval and the broadcast interval run
     * independently.
     */
    private int purgeCounter;

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        TeamServices.start(event.getServer());
    }

    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        TeamServices.stop();
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A player in a team triggers a resync of the whole team so teammates get the new
        // snapshot, but this is skipped if the player has no server reference. A player with no
        // team gets only their own snapshot.
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.m_20194_();
            TeamServices.get().teamOf(player.m_20148_()).ifPresentOrElse(
                    t -> { if (server != null) TeamNetwork.syncTeamToAll(t, server); },
                    () -> TeamNetwork.syncTeamTo(player));
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        TeamServices.get().teamOf(player.m_20148_()).ifPresent(team -> {
            // 登出玩家的位置不再有效 / The leaver's position is no longer valid.
            for (Member m : team.members()) {
                if (m.id().equals(player.m_20148_())) continue;
                // Only teammates who are currently online are found here; offline members come
                // back null and are skipped.
                ServerPlayer mate = server.m_6846_().m_11259_(m.id());
                if (mate != null) TeamNetwork.clearPosition(mate, player.m_20148_());
            }
            // After the clears, the team snapshot is resent to all members.
            TeamNetwork.syncTeamToAll(team, server);
        });
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in both START and END phases, and filtering to END makes each
        // counter advance once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // 每秒清除过期方向点 / Purge expired waypoints about once a second.
        if (++purgeCounter >= ClientConfig.PURGE_INTERVAL_TICKS) {
            // The counter is pre-incremented, so with an interval of N the purge runs on the Nth
            // tick and on every Nth tick after that.
            purgeCounter = 0;
            // Expiry is judged against wall-clock milliseconds, not game ticks. Only teams whose
            // waypoints changed are returned, so unchanged teams get no resync.
            Set<UUID> changed = TeamServices.get().purgeExpiredWaypoints(System.currentTimeMillis());
            for (UUID teamId : changed) {
                TeamServices.get().teamById(teamId)
                        .ifPresent(t -> TeamNetwork.syncTeamToAll(t, event.getServer()));
            }
        }

        // With an interval of 10, ticks 1 to 9 return here, and tick 10 resets the counter and
        // broadcasts. The purge step above runs before this early return, so it is never skipped.
        if (++tickCounter < POSITION_INTERVAL_TICKS) return;
        tickCounter = 0;
        broadcastPositions(event.getServer());
    }

    private void broadcastPositions(MinecraftServer server) {
        // A team with n online members sends n*(n-1) packets per broadcast; for example, 3 members
        // give 6. Viewers or subjects who are offline are skipped, and no member is ever sent
        // their own position.
        for (Team team : TeamServices.get().listTeams()) {
            for (Member viewer : team.members()) {
                ServerPlayer viewerPlayer = server.m_6846_().m_11259_(viewer.id());
                if (viewerPlayer == null) continue;
                // 逐成员单播其他成员的坐标。
                // Per-member unicast of each other member's position.
                for (Member subject : team.members()) {
                    if (subject.id().equals(viewer.id())) continue;
                    ServerPlayer subjectPlayer = server.m_6846_().m_11259_(subject.id());
                    if (subjectPlayer == null) continue;
                    // The subject's position is read fresh through the platform handle at the
                    // moment of broadcast.
                    BlockPosD pos = new ServerPlayerHandle(subjectPlayer).position();
                    TeamNetwork.broadcastPosition(viewerPlayer, subject.id(), pos);
                }
            }
        }
    }

    /** Re-send a team snapshot to every member. */
    public static void resyncTeam(MinecraftServer server, Team team) {
        TeamNetwork.syncTeamToAll(team, server);
    }

    /** Re-send the team snapshot to a single player. */
    public static void resyncPlayer(ServerPlayer player) {
        TeamNetwork.syncTeamTo(player);
    }
}

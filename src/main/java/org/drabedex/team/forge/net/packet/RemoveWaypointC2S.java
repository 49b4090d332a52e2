/*
 * Asks the server to delete one waypoint by id. The handler runs the removal for the sender and,
 * when it succeeds, sends the team returned by the service to all of that team's online members.
 */
package org.drabedex.team.forge.net.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.service.TeamServices;

public final class RemoveWaypointC2S {

  private final UUID waypointId;

  public RemoveWaypointC2S(UUID waypointId) {
    this.waypointId = waypointId;
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(waypointId);
  }

  public static RemoveWaypointC2S decode(FriendlyByteBuf buf) {
    return new RemoveWaypointC2S(buf.m_130259_());
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              ServerPlayer sender = ctx.get().getSender();
              if (sender == null) {
                return;
              }
              // Unlike the add path, the team to sync comes from the removal result itself rather
              // than a second lookup, so an ok result carrying no team sends nothing.
              TeamResult<Team> result = TeamServices.get().removeWaypoint(sender.m_20148_(), waypointId);
              if (result.isOk()) {
                result.team().ifPresent(team -> TeamNetwork.syncTeamToAll(team, sender.m_20194_()));
              }
            });
    ctx.get().setPacketHandled(true);
  }
}

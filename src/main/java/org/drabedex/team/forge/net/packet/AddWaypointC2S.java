/*
 * Carries a client's request to add a waypoint. encode and decode mirror each other field by
 * field. handle runs on the server: it asks the team service to add the waypoint for the sender
 * and, on success, pushes a fresh team snapshot to every online member of the sender's team.
 */
package org.drabedex.team.forge.net.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.math.Vec3d;
import org.drabedex.team.core.model.Waypoint;
import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.forge.net.BufCodecs;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.service.TeamServices;

public final class AddWaypointC2S {

  private final String name;
  private final Vec3d pos;
  private final int color;
  private final UUID entityId; // nullable
  private static final int MAX_NAME = 48;

  public AddWaypointC2S(String name, Vec3d pos, int color, UUID entityId) {
    this.name = name;
    this.pos = pos;
    this.color = color;
    this.entityId = entityId;
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130072_(name, MAX_NAME);
    BufCodecs.writeVec(buf, pos);
    buf.writeInt(color);
    // A presence flag comes before the optional entity id so decode knows whether to read one; a
    // null id writes only the false flag.
    buf.writeBoolean(entityId != null);
    if (entityId != null) {
      buf.m_130077_(entityId);
    }
  }

  public static AddWaypointC2S decode(FriendlyByteBuf buf) {
    String name = buf.m_130136_(MAX_NAME);
    Vec3d pos = BufCodecs.readVec(buf);
    int color = buf.readInt();
    UUID entityId = buf.readBoolean() ? buf.m_130259_() : null;
    return new AddWaypointC2S(name, pos, color, entityId);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              ServerPlayer sender = ctx.get().getSender();
              // With a null sender, no waypoint is added and no snapshot is sent.
              if (sender == null) {
                return;
              }
              // The timestamp is taken on the server when the queued work runs, not supplied by
              // the client.
              long now = System.currentTimeMillis();
              TeamResult<Waypoint> result =
                  TeamServices.get().addWaypoint(sender.m_20148_(), name, pos, color, entityId, now);
              if (result.isOk()) {
                TeamServices.get().teamOf(sender.m_20148_())
                    .ifPresent(team -> TeamNetwork.syncTeamToAll(team, sender.m_20194_()));
              }
            });
    ctx.get().setPacketHandled(true);
  }
}

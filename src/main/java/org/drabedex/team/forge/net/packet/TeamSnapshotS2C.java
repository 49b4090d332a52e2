/*
 * Sends a client its whole team as a JSON string, or a marker that it has no team. A leading
 * presence flag selects between the two. The client handler passes the JSON to ClientState or
 * tells it the player has no team.
 */
package org.drabedex.team.forge.net.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.forge.client.ClientState;

public final class TeamSnapshotS2C {

  private final boolean present;
  private final String teamJson; // empty when present == false

  private TeamSnapshotS2C(boolean present, String teamJson) {
    this.present = present;
    this.teamJson = teamJson;
  }

  public static TeamSnapshotS2C of(String teamJson) {
    return new TeamSnapshotS2C(true, teamJson);
  }

  public static TeamSnapshotS2C none() {
    return new TeamSnapshotS2C(false, "");
  }

  public void encode(FriendlyByteBuf buf) {
    buf.writeBoolean(present);
    if (present) {
      // 1 << 20 is 1,048,576, and decode passes the same bound. An absent snapshot writes only the
      // false flag.
      buf.m_130072_(teamJson, 1 << 20); // length cap on the snapshot payload
    }
  }

  public static TeamSnapshotS2C decode(FriendlyByteBuf buf) {
    boolean present = buf.readBoolean();
    return present ? of(buf.m_130136_(1 << 20)) : none();
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              if (present) {
                ClientState.onSnapshot(teamJson);
              } else {
                ClientState.onNoTeam();
              }
            });
    ctx.get().setPacketHandled(true);
  }
}

/*
 * Tells a client either where one team member is or that their pin should be dropped. The of and
 * clear factories pick the mode, and the clear flag decides what is written after the member id.
 * The client handler routes to ClientState's position update or its offline update.
 */
package org.drabedex.team.forge.net.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.forge.client.ClientState;
import org.drabedex.team.forge.net.BufCodecs;

public final class MemberPositionS2C {

  private final UUID member;
  private final BlockPosD pos; // null when clear
  private final boolean clear; // true = member offline, drop their pin

  private MemberPositionS2C(UUID member, BlockPosD pos, boolean clear) {
    this.member = member;
    this.pos = pos;
    this.clear = clear;
  }

  public static MemberPositionS2C of(UUID member, BlockPosD pos) {
    return new MemberPositionS2C(member, pos, false);
  }

  public static MemberPositionS2C clear(UUID member) {
    return new MemberPositionS2C(member, null, true);
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(member);
    // The flag is written before any position so decode can tell whether one follows. In clear
    // mode nothing comes after the flag, and decode leaves pos null.
    buf.writeBoolean(clear);
    if (!clear) {
      BufCodecs.writePos(buf, pos);
    }
  }

  public static MemberPositionS2C decode(FriendlyByteBuf buf) {
    UUID member = buf.m_130259_();
    boolean clear = buf.readBoolean();
    BlockPosD pos = clear ? null : BufCodecs.readPos(buf);
    return new MemberPositionS2C(member, pos, clear);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              if (clear) {
                ClientState.onMemberOffline(member);
              } else {
                ClientState.onMemberPosition(member, pos);
              }
            });
    ctx.get().setPacketHandled(true);
  }
}

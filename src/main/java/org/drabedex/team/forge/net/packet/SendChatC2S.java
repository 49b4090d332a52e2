/*
 * Carries a chat line from a client to its team. The server handler trims it and has the team
 * service record it with the sender's name and a server timestamp. broadcast then sends the stored
 * message to each online member of the sender's team.
 */
package org.drabedex.team.forge.net.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.service.TeamServices;

public final class SendChatC2S {

  private static final int MAX_LEN = 256;

  private final String text;

  public SendChatC2S(String text) {
    this.text = text;
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130072_(text, MAX_LEN);
  }

  public static SendChatC2S decode(FriendlyByteBuf buf) {
    return new SendChatC2S(buf.m_130136_(MAX_LEN));
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              ServerPlayer sender = ctx.get().getSender();
              if (sender == null) {
                return;
              }
              // strip removes leading and trailing whitespace, so "  hi  " is posted as "hi", and
              // a line of only spaces is dropped before reaching the service.
              String trimmed = text.strip();
              if (trimmed.isEmpty()) {
                return;
              }
              long now = System.currentTimeMillis();
              TeamResult<ChatMessage> result =
                  TeamServices.get()
                      .postMessage(sender.m_20148_(), sender.m_36316_().getName(), trimmed, now);
              if (!result.isOk()) {
                return; // rejected by the service — silently drop
              }
              // Clients receive the message the service returned, not one built here.
              ChatMessage msg = result.data().orElseThrow();
              TeamServices.get().teamOf(sender.m_20148_()).ifPresent(team -> broadcast(team, sender, msg));
            });
    ctx.get().setPacketHandled(true);
  }

  /**
   * The player argument is used only to reach the server; with no server nothing is sent, and
   * members not currently online are skipped.
   */
  private static void broadcast(Team team, ServerPlayer any, ChatMessage msg) {
    MinecraftServer server = any.m_20194_();
    if (server == null) {
      return;
    }
    for (Member m : team.members()) {
      ServerPlayer online = server.m_6846_().m_11259_(m.id());
      if (online != null) {
        TeamNetwork.sendChatAppend(online, msg);
      }
    }
  }
}

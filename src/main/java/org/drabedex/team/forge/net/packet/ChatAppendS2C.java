/*
 * Delivers one team chat message from server to client. The server builds the packet from a
 * ChatMessage and the fields travel in a fixed order. On the client, the handler rebuilds the
 * ChatMessage and hands it to ClientState to append.
 */
package org.drabedex.team.forge.net.packet;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.forge.client.ClientState;

public final class ChatAppendS2C {

  private final UUID sender;
  private final String senderName;
  private final String text;
  private final long epochMs;

  public ChatAppendS2C(ChatMessage msg) {
    this(msg.sender(), msg.senderName(), msg.text(), msg.epochMs());
  }

  public ChatAppendS2C(UUID sender, String senderName, String text, long epochMs) {
    this.sender = sender;
    this.senderName = senderName;
    this.text = text;
    this.epochMs = epochMs;
  }

  /**
   * decode must read in exactly this order. text uses the same 256 bound on both sides, while
   * senderName uses the form without an explicit bound on both sides.
   */
  public void encode(FriendlyByteBuf buf) {
    buf.m_130077_(sender);
    buf.m_130070_(senderName);
    buf.m_130072_(text, 256);
    buf.writeLong(epochMs);
  }

  public static ChatAppendS2C decode(FriendlyByteBuf buf) {
    UUID sender = buf.m_130259_();
    String senderName = buf.m_130277_();
    String text = buf.m_130136_(256);
    long epochMs = buf.readLong();
    return new ChatAppendS2C(sender, senderName, text, epochMs);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(() -> ClientState.onChatAppend(new ChatMessage(sender, senderName, text, epochMs)));
    ctx.get().setPacketHandled(true);
  }
}

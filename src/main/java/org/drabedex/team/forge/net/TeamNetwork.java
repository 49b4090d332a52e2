package org.drabedex.team.forge.net;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.serial.TeamCodec;
import org.drabedex.team.forge.TeamMod;
import org.drabedex.team.forge.net.packet.AddWaypointC2S;
import org.drabedex.team.forge.net.packet.ChatAppendS2C;
import org.drabedex.team.forge.net.packet.MemberPositionS2C;
import org.drabedex.team.forge.net.packet.RemoveWaypointC2S;
import org.drabedex.team.forge.net.packet.SendChatC2S;
import org.drabedex.team.forge.net.packet.TeamActionC2S;
import org.drabedex.team.forge.net.packet.TeamSnapshotS2C;
import org.drabedex.team.forge.service.TeamServices;

/**
 * Binds the team packets to a Forge SimpleChannel (registration + sending).
 *
 * <p>Client and server only accept a matching protocol id. Packets are registered sequentially,
 * so the registration order defines each packet's discriminator.
 */
public final class TeamNetwork {

  private static final String PROTOCOL = "1";

  /**
   * Both accepted-version checks compare against PROTOCOL, so bumping it makes peers with a
   * different value refuse the connection.
   */
  private static final SimpleChannel CHANNEL =
      NetworkRegistry.ChannelBuilder.named(new ResourceLocation(TeamMod.MOD_ID, "main"))
          .networkProtocolVersion(() -> PROTOCOL)
          .clientAcceptedVersions(PROTOCOL::equals)
          .serverAcceptedVersions(PROTOCOL::equals)
          .simpleChannel();

  private TeamNetwork() {}

  /** Registers every packet on the channel. */
  public static void register() {
    // Discriminators come from this counter, so inserting or reordering a line renumbers every
    // later packet; both sides must register in the same order.
    int id = 0;
    CHANNEL.registerMessage(id++, AddWaypointC2S.class, AddWaypointC2S::encode, AddWaypointC2S::decode, AddWaypointC2S::handle);
    CHANNEL.registerMessage(id++, RemoveWaypointC2S.class, RemoveWaypointC2S::encode, RemoveWaypointC2S::decode, RemoveWaypointC2S::handle);
    CHANNEL.registerMessage(id++, TeamSnapshotS2C.class, TeamSnapshotS2C::encode, TeamSnapshotS2C::decode, TeamSnapshotS2C::handle);
    CHANNEL.registerMessage(id++, MemberPositionS2C.class, MemberPositionS2C::encode, MemberPositionS2C::decode, MemberPositionS2C::handle);
    CHANNEL.registerMessage(id++, TeamActionC2S.class, TeamActionC2S::encode, TeamActionC2S::decode, TeamActionC2S::handle);
    CHANNEL.registerMessage(id++, SendChatC2S.class, SendChatC2S::encode, SendChatC2S::decode, SendChatC2S::handle);
    CHANNEL.registerMessage(id++, ChatAppendS2C.class, ChatAppendS2C::encode, ChatAppendS2C::decode, ChatAppendS2C::handle);
  }

  /** Client → server: sends a packet over the channel. */
  public static void sendToServer(Object packet) {
    CHANNEL.sendToServer(packet);
  }

  /** Server → one player: their current team (or "no team"). */
  public static void syncTeamTo(ServerPlayer player) {
    // A player with no team still gets a packet, the "none" snapshot, so the client clears any
    // stale team.
    Optional<Team> team = TeamServices.get().teamOf(player.m_20148_());
    // The online flags are only stamped when the player is attached to a server, since the roster
    // lookup needs one.
    if (team.isPresent() && player.m_20194_() != null) {
      stampOnline(team.get(), player.m_20194_());
    }
    TeamSnapshotS2C packet =
        team.map(t -> TeamSnapshotS2C.of(TeamCodec.toJsonString(t))).orElseGet(TeamSnapshotS2C::none);
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
  }

  /** Server → every online member of a team: refresh their snapshot. */
  public static void syncTeamToAll(Team team, MinecraftServer server) {
    // Online flags are refreshed before serializing so every member receives the same, current
    // roster state.
    stampOnline(team, server);
    // Serialized once and reused for every recipient rather than per member.
    String json = TeamCodec.toJsonString(team);
    for (Member m : team.members()) {
      // Offline members are skipped; they get nothing until a later sync.
      ServerPlayer online = server.m_6846_().m_11259_(m.id());
      if (online != null) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> online), TeamSnapshotS2C.of(json));
      }
    }
  }

  /** Flags each member's transient online flag from the server's current player roster. */
  private static void stampOnline(Team team, MinecraftServer server) {
    // This mutates the team's members in place, so any holder of the same Team object sees the new
    // flags.
    for (Member m : team.members()) {
      m.setOnline(server.m_6846_().m_11259_(m.id()) != null);
    }
  }

  /** Server → one recipient: another member's live position. */
  public static void broadcastPosition(ServerPlayer recipient, UUID member, BlockPosD pos) {
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient), MemberPositionS2C.of(member, pos));
  }

  /** Server → one recipient: a member went offline; clear their pin. */
  public static void clearPosition(ServerPlayer recipient, UUID member) {
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient), MemberPositionS2C.clear(member));
  }

  /** Server → one recipient: a single new chat message (live append). */
  public static void sendChatAppend(ServerPlayer recipient, ChatMessage msg) {
    CHANNEL.send(PacketDistributor.PLAYER.with(() -> recipient), new ChatAppendS2C(msg));
  }
}

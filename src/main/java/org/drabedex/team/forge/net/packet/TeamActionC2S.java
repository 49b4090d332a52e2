/*
 * Carries every team management command from a client as one action plus one string argument, and
 * on the server dispatches it to the matching team service call. After a successful change the
 * handler re-sends snapshots to the acting player, to all online members of the affected team, or
 * to both, depending on the action. Only KICK and TRANSFER report failures back to the player,
 * through feedback. Other failures, and arguments that resolve to nothing, end silently.
 */
package org.drabedex.team.forge.net.packet;

import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.TeamColors;
import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.core.service.TeamService;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.service.TeamServices;

public final class TeamActionC2S {

  private static final int MAX_ARG = 64;

  public enum Action {
    CREATE,
    LEAVE,
    SET_COLOR,
    SET_OPEN,
    JOIN,
    DISBAND,
    INVITE,
    KICK,
    TRANSFER,
    RENAME
  }

  private final Action action;
  /** Single generic argument: team name / color name / bool string / player name. */
  private final String arg;

  public TeamActionC2S(Action action, String arg) {
    this.action = action;
    // Both the client sender and decode run this constructor. A null arg becomes empty, and
    // anything longer than MAX_ARG is cut rather than rejected: a 70-character name keeps only its
    // first 64 characters.
    String value = arg == null ? "" : arg;
    this.arg = value.length() > MAX_ARG ? value.substring(0, MAX_ARG) : value;
  }

  public void encode(FriendlyByteBuf buf) {
    buf.m_130068_(action);
    buf.m_130072_(arg, MAX_ARG);
  }

  public static TeamActionC2S decode(FriendlyByteBuf buf) {
    Action action = buf.m_130066_(Action.class);
    String arg = buf.m_130136_(MAX_ARG);
    return new TeamActionC2S(action, arg);
  }

  public void handle(Supplier<NetworkEvent.Context> ctx) {
    ctx.get()
        .enqueueWork(
            () -> {
              ServerPlayer player = ctx.get().getSender();
              if (player == null) {
                return;
              }
              TeamService service = TeamServices.get();
              // The server is fetched once here and shared by every branch that re-syncs or looks
              // up other players.
              MinecraftServer server = player.m_20194_();
              switch (action) {
                case CREATE:
                  // CREATE syncs only the acting player, and a failed create sends nothing.
                  if (service.createTeam(player.m_20148_(), player.m_36316_().getName(), arg).isOk()) {
                    TeamNetwork.syncTeamTo(player);
                  }
                  break;
                case LEAVE: {
                  TeamResult<Team> r = service.leave(player.m_20148_());
                  if (r.isOk()) {
                    // The leaver gets their own snapshot first; then every online member of the
                    // team returned by leave is refreshed.
                    TeamNetwork.syncTeamTo(player);
                    r.team().ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                  }
                  break;
                }
                case SET_COLOR:
                  // An unrecognized color name gives an empty Optional, so the action does nothing
                  // and the player gets no message.
                  TeamColors.byName(arg)
                      .ifPresent(rgb -> {
                        if (service.setColor(player.m_20148_(), rgb).isOk()) {
                          service.teamOf(player.m_20148_()).ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                        }
                      });
                  break;
                case SET_OPEN: {
                  // parseBoolean is true only for "true" in any letter case, so "TRUE" opens the
                  // team while "yes" or "1" sets it closed.
                  boolean open = Boolean.parseBoolean(arg);
                  if (service.setOpen(player.m_20148_(), open).isOk()) {
                    service.teamOf(player.m_20148_()).ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                  }
                  break;
                }
                case JOIN:
                  // If resolveTeam finds no team for the argument, the join does nothing and sends
                  // no message.
                  service.resolveTeam(arg).ifPresent(target -> {
                    if (service.joinOpen(player.m_20148_(), player.m_36316_().getName(), target.id()).isOk()) {
                      service.teamOf(player.m_20148_()).ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                    }
                  });
                  break;
                case DISBAND: {
                  TeamResult<Team> r = service.disband(player.m_20148_());
                  if (r.isOk()) {
                    // Members are synced one by one with syncTeamTo rather than syncTeamToAll, so
                    // each online member receives whatever team the service now reports for them,
                    // or the no-team snapshot.
                    r.team().ifPresent(t -> t.members().forEach(m -> {
                      ServerPlayer online = server.m_6846_().m_11259_(m.id());
                      if (online != null) {
                        TeamNetwork.syncTeamTo(online);
                      }
                    }));
                  }
                  break;
                }
                case INVITE: {
                  ServerPlayer target = server.m_6846_().m_11255_(arg);
                  // If no target player is found from arg, the invite stops with no message to the
                  // sender.
                  if (target == null) break;
                  if (service.invite(player.m_20148_(), target.m_20148_(), target.m_36316_().getName()).isOk()) {
                    // notify the invitee
                    target.m_213846_(Component.m_237110_("team.msg.invited_you",
                        player.m_36316_().getName(), service.teamOf(player.m_20148_()).map(Team::name).orElse("")));
                  }
                  break;
                }
                case KICK: {
                  // The name is matched case-insensitively, and only against members of the
                  // actor's own team, so a player outside that team cannot be kicked by name. No
                  // match ends the action silently.
                  UUID targetId = memberIdByName(service, player.m_20148_(), arg);
                  if (targetId == null) break;
                  TeamResult<Team> r = service.kick(player.m_20148_(), targetId);
                  if (r.isOk()) {
                    ServerPlayer target = server.m_6846_().m_11259_(targetId);
                    // The kicked player is synced separately, because syncTeamToAll reaches only
                    // the members listed in the returned team.
                    if (target != null) TeamNetwork.syncTeamTo(target);
                    r.team().ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                  } else feedback(player, r.status());
                  break;
                }
                case TRANSFER: {
                  UUID  targetId = memberIdByName(service, player.m_20148_(), arg);
                  if (targetId == null) break;
                  TeamResult<Team> r = service.transferOwnership(player.m_20148_(), targetId);
                  if (r.isOk()) {
                    service.teamOf(player.m_20148_()).ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                  } else feedback(player, r.status());
                  break;
                }
                case RENAME: {
                  if (service.rename(player.m_20148_(), arg).isOk()) {
                    service.teamOf(player.m_20148_()).ifPresent(t -> TeamNetwork.syncTeamToAll(t, server));
                  }
                  break;
                }
                default:
                  break;
              }
            });
    ctx.get().setPacketHandled(true);
  }

  /** Resolve a member name (within the actor's team) to its UUID, or null. */
  private static UUID memberIdByName(TeamService service, UUID actor, String name) {
    // Returns the first case-insensitive match: with members named "Alex" and "alex", whichever
    // comes earlier in members() wins. An actor with no team gets null.
    return service.teamOf(actor)
        .flatMap(t -> t.members().stream().filter(m -> m.name().equalsIgnoreCase(name)).map(Member::id).findFirst())
        .orElse(null);
  }

  /** Send a localized error back to the actor for a failed action. */
  private static void feedback(ServerPlayer player, TeamResult.Status status) {
    // The key is built from the status name in lower case, e.g. status NO_PERMISSION gives
    // "team.err.no_permission".
    String key = "team.err." + status.name().toLowerCase(Locale.ROOT);
    player.m_213846_(Component.m_237115_(key).m_130940_(ChatFormatting.RED));
  }
}

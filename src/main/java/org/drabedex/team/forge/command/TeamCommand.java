/*
 * Registers the /lyteam command tree and runs each subcommand for the player who typed it. Each
 * branch reads its arguments and looks up the sender, calls one TeamService operation, and checks
 * the TeamResult. On a non-OK status it sends the matching Feedback.error line and returns 0. On
 * success it pushes fresh team snapshots through TeamNetwork to the affected online players and
 * then replies with a Feedback message. Snapshot pushes always happen after the service call has
 * changed the state, so clients receive the new roster rather than the old one.
 */
package org.drabedex.team.forge.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.team.core.model.ChatMessage;
import org.drabedex.team.core.model.Member;
import org.drabedex.team.core.model.Team;
import org.drabedex.team.core.model.TeamColors;
import org.drabedex.team.core.service.TeamResult;
import org.drabedex.team.core.service.TeamService;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.service.TeamServices;

/**
 * The {@code /lyteam} command tree.
 *
 * <p>Parse arguments, resolve the sender, delegate to {@link TeamService},
 * render the {@link TeamResult}, and push a fresh snapshot to the affected
 * members online on the server afterwards. Fail paths read as one line per
 * outcome; all player-facing text lives in {@link Feedback}.</p>
 */
public final class TeamCommand {

    private TeamCommand() {}

    // ---- registration ----------------------------------------------------------

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every source passes the requires check; branches that need a player get one through
        // self(). The greedyString arguments (team name, join query, chat text) take the rest of
        // the input, spaces included, so each is the last node of its branch. The color argument
        // is a single word.
        dispatcher.register(Commands.m_82127_("lyteam")
                .requires(src -> true)
                .executes(TeamCommand::root)
                .then(Commands.m_82127_("help").executes(TeamCommand::help))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(TeamCommand::create)))
                .then(Commands.m_82127_("disband").executes(TeamCommand::disband))
                .then(Commands.m_82127_("leave").executes(TeamCommand::leave))
                .then(Commands.m_82127_("accept").executes(TeamCommand::accept))
                .then(Commands.m_82127_("decline").executes(TeamCommand::decline))
                .then(Commands.m_82127_("list").executes(TeamCommand::list))
                .then(Commands.m_82127_("info").executes(TeamCommand::info))
                .then(Commands.m_82127_("open")
                        .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                .executes(TeamCommand::setOpen)))
                .then(Commands.m_82127_("color")
                        .then(Commands.m_82129_("name", StringArgumentType.word())
                                .suggests(TeamCommand::suggestColors)
                                .executes(TeamCommand::setColor)))
                .then(Commands.m_82127_("invite")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(TeamCommand::invite)))
                .then(Commands.m_82127_("kick")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(TeamCommand::kick)))
                .then(Commands.m_82127_("transfer")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(TeamCommand::transfer)))
                .then(Commands.m_82127_("join")
                        .then(Commands.m_82129_("team", StringArgumentType.greedyString())
                                .executes(TeamCommand::join)))
                .then(Commands.m_82127_("msg")
                        .then(Commands.m_82129_("text", StringArgumentType.greedyString())
                                .executes(TeamCommand::msg))));
    }

    // ---- shared plumbing ----------------------------------------------------------

    private static ServerPlayer self(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Declared to throw CommandSyntaxException, which Brigadier reports to the source as a
        // command error; every branch that acts for a player goes through here.
        return ctx.getSource().m_81375_();
    }

    /**
     * Each call fetches the service from TeamServices rather than caching it in a field, so
     * branches always use whatever instance TeamServices currently returns.
     */
    private static TeamService svc() {
        return TeamServices.get();
    }

    /** Send a rendered error and report failure ({@code 0}). */
    private static int fail(CommandContext<CommandSourceStack> ctx,
                            TeamResult.Status status) {
        // Only this path returns 0; every successful branch returns Command.SINGLE_SUCCESS, which
        // is 1.
        ctx.getSource().m_81352_(Feedback.error(status));
        return 0;
    }

    /** Push a fresh snapshot of the player's team to that player's client. */
    private static void sync(ServerPlayer player) {
        // Targets one player only; branches use this when a player's own view changes, for example
        // after leaving or being kicked.
        TeamNetwork.syncTeamTo(player);
    }

    /** Push a fresh snapshot of the sender's team to every member of it. */
    private static void syncTeam(ServerPlayer anyMember) {
        // The team is looked up again after the change. If the player is no longer in any team,
        // nothing is sent, which is why leave and disband work from r.team() instead of calling
        // this.
        svc().teamOf(anyMember.m_20148_())
                .ifPresent(t -> TeamNetwork.syncTeamToAll(t, anyMember.m_20194_()));
    }

    // ---- command branches ----------------------------------------------------------

    private static int root(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // A bare /lyteam shows team info to members and the help text to everyone else.
        if (svc().teamOf(self(ctx).m_20148_()).isPresent()) {
            return info(ctx);
        }
        return help(ctx);
    }

    private static int help(CommandContext<CommandSourceStack> ctx) {
        // Feedback.info takes the full translation key, so these keys carry the "team." prefix
        // themselves; only Feedback.error adds KEY for the caller.
        ctx.getSource().m_288197_(() -> Feedback.info("team.help.header"), false);
        ctx.getSource().m_288197_(() -> Feedback.info("team.help.body"), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int create(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        String name = StringArgumentType.getString(ctx, "name");
        // The profile name is passed along with the id so the service can record the creator's
        // display name.
        TeamResult<Team> r = svc().createTeam(p.m_20148_(), p.m_36316_().getName(), name);
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        // Only the creator needs a snapshot here, since a newly created team has no other members
        // yet.
        sync(p);
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.created", name), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int disband(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        TeamResult<Team> r = svc().disband(p.m_20148_());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        // The whole former roster is gone: push the empty snapshot to those
        // still online (the disbanding player included).
        MinecraftServer server = p.m_20194_();
        // syncTeam(p) cannot be used here because the disbanding player no longer has a team. The
        // roster comes from r.team() instead, and each member found online is synced individually.
        r.team().ifPresent(t -> t.members().forEach(m -> {
            ServerPlayer online = server.m_6846_().m_11259_(m.id());
            if (online != null) {
                sync(online);
            }
        }));
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.disbanded"), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int leave(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        TeamResult<Team> r = svc().leave(p.m_20148_());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        sync(p); // the leaver gets the empty snapshot
        // The leaver is no longer in r.team()'s roster, so that roster reaches only the remaining
        // members; the leaver was covered by the sync(p) just above.
        r.team().ifPresent(t -> TeamNetwork.syncTeamToAll(t, p.m_20194_()));
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.left"), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int accept(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        TeamResult<Team> r = svc().acceptInvite(p.m_20148_(), p.m_36316_().getName());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        syncTeam(p);
        // If the result carries no team, the name falls back to an empty string rather than
        // failing the command.
        String tn = r.team().map(Team::name).orElse("");
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.joined", tn), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int decline(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // A decline changes no team membership, so no snapshot is pushed, and the reply is
        // informational rather than a success message.
        TeamResult<Void> r = svc().declineInvite(self(ctx).m_20148_());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        ctx.getSource().m_288197_(
                () -> Feedback.info("team.msg.declined"), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setOpen(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        boolean value = BoolArgumentType.getBool(ctx, "value");
        ServerPlayer p = self(ctx);
        TeamResult<Team> r = svc().setOpen(p.m_20148_(), value);
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        syncTeam(p);
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.open_set", Feedback.stateLabel(value)), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int setColor(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        // The colour name is checked against TeamColors before the service is called. An unknown
        // name is reported with the NAME_INVALID status, and the reply repeats the name exactly as
        // it was typed.
        Optional<Integer> preset = TeamColors.byName(name);
        if (preset.isEmpty()) {
            return fail(ctx, TeamResult.Status.NAME_INVALID);
        }
        ServerPlayer p = self(ctx);
        TeamResult<Team> r = svc().setColor(p.m_20148_(), preset.get());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        syncTeam(p);
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.color_set", name), false);
        return Command.SINGLE_SUCCESS;
    }

    private static CompletableFuture<Suggestions> suggestColors(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // The tab-completion candidates are the TeamColors.names() list, so suggestions and the
        // byName lookup in setColor draw on the same colour set.
        return SharedSuggestionProvider.m_82970_(TeamColors.names(), builder);
    }

    private static int invite(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        // The target must be resolvable as a player by the argument parser, or the command fails
        // before reaching the service.
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        TeamResult<Team> r = svc().invite(
                p.m_20148_(), target.m_20148_(), target.m_36316_().getName());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        String tn = r.team().map(Team::name).orElse("");
        // The invitation is delivered straight to the target's chat as a gray info line. No
        // snapshot is pushed on this path.
        target.m_213846_(Feedback.info("team.msg.invited_you", p.m_36316_().getName(), tn));
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.invited", target.m_36316_().getName()), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int kick(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer self = self(ctx);
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        TeamResult<Team> r = svc().kick(self.m_20148_(), target.m_20148_());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        // The target is synced first so they see an empty team; the remaining roster is then
        // synced through the sender, who is still a member.
        sync(target); // the kicked player drops to "no team"
        syncTeam(self);
        target.m_213846_(Feedback.info("team.msg.kicked_you"));
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.kicked", target.m_36316_().getName()), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int transfer(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer self = self(ctx);
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        TeamResult<Team> r = svc().transferOwnership(self.m_20148_(), target.m_20148_());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        // Both players stay in the team, so a single syncTeam through the sender reaches both of
        // them.
        syncTeam(self); // both players' owner flags change
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.transferred", target.m_36316_().getName()), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int join(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        String query = StringArgumentType.getString(ctx, "team");
        // The free-text query is resolved to a team before joining. If no team matches,
        // TEAM_NOT_FOUND is reported without calling joinOpen.
        Team match = svc().resolveTeam(query).orElse(null);
        if (match == null) {
            return fail(ctx, TeamResult.Status.TEAM_NOT_FOUND);
        }
        // The join is made by team id, so the service acts on exactly the team found above;
        // whether that team is open is checked by the service.
        TeamResult<Team> r = svc().joinOpen(p.m_20148_(), p.m_36316_().getName(), match.id());
        if (!r.isOk()) {
            return fail(ctx, r.status());
        }
        syncTeam(p);
        ctx.getSource().m_288197_(
                () -> Feedback.success("team.msg.joined", match.name()), false);
        return Command.SINGLE_SUCCESS;
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        List<Team> teams = svc().listTeams();
        if (teams.isEmpty()) {
            ctx.getSource().m_288197_(
                    () -> Feedback.info("team.msg.list_empty"), false);
            return Command.SINGLE_SUCCESS;
        }
        ctx.getSource().m_288197_(
                () -> Feedback.info("team.msg.list_header", teams.size()), false);
        for (Team t : teams) {
            ctx.getSource().m_288197_(() -> Feedback.info(
                    "team.msg.list_entry", t.name(), t.size(),
                    Feedback.stateLabel(t.isOpen())), false);
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int info(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        Team t = svc().teamOf(self(ctx).m_20148_()).orElse(null);
        if (t == null) {
            return fail(ctx, TeamResult.Status.NOT_IN_TEAM);
        }
        ctx.getSource().m_288197_(() -> Feedback.info(
                "team.msg.info_header", t.name(), t.size(), Feedback.stateLabel(t.isOpen())),
                false);
        ctx.getSource().m_288197_(() -> Feedback.teamIds(t.shortId(), t.id()), false);
        for (Member m : t.members()) {
            boolean owner = t.isOwner(m.id());
            // The suffix is appended to the name as literal text, so a member named Alex who owns
            // the team shows as "Alex (owner)".
            String suffix = owner ? " (owner)" : "";
            ctx.getSource().m_288197_(
                    () -> Feedback.info("team.msg.info_member", m.name() + suffix), false);
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int msg(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer p = self(ctx);
        String text = StringArgumentType.getString(ctx, "text");
        TeamResult<ChatMessage> posted = svc().postMessage(
                p.m_20148_(), p.m_36316_().getName(), text, System.currentTimeMillis());
        if (!posted.isOk()) {
            return fail(ctx, posted.status());
        }
        // The code expects an OK result to carry the posted message; if it carried none,
        // orElseThrow would throw.
        ChatMessage msg = posted.data().orElseThrow();
        // Only members online on this server receive it.
        svc().teamOf(p.m_20148_()).ifPresent(team -> {
            MinecraftServer server = p.m_20194_();
            for (Member m : team.members()) {
                ServerPlayer online = server.m_6846_().m_11259_(m.id());
                if (online != null) {
                    TeamNetwork.sendChatAppend(online, msg);
                }
            }
        });
        return Command.SINGLE_SUCCESS;
    }
}

// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console, and where replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import org.slf4j.Logger;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Has no permission level, position or entity, unlike Minecraft's, so checks on those cannot be
 * made.
 */
public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ServerPlayer player;
    private final MinecraftServer server;

    /** A command run by this player. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.server = player.m_20194_();
    }

    /** A command run from the server console, with no player. */
    public CommandSourceStack(MinecraftServer server) {
        this.player = null;
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player running the command. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** Reports a failure to whoever ran the command. */
    public void m_81352_(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            LOGGER.warn("{}", message.getString());
        }
    }

    /** Reports a success to whoever ran the command; {@code broadcast} has no one else to reach here. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        if (player != null) {
            player.m_213846_(message.get());
        } else {
            LOGGER.info("{}", message.get().getString());
        }
    }
}

// Stand-in for Minecraft's EntityArgument: an argument naming one online player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /** One player, given by name. */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** The player online on the source's server with exactly the parsed name. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        String playerName = ctx.getArgument(name, String.class);
        ServerPlayer player = ctx.getSource().getServer().m_6846_().m_11255_(playerName);
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    @Override
    public String parse(String text) {
        // Text is taken as a plain name; selectors like @p aren't parsed.
        return text;
    }
}

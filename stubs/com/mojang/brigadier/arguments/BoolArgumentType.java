// Stand-in for Brigadier's BoolArgumentType: an argument that is true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, Boolean.class);
    }

    /**
     * Takes the whole token as a String; real Brigadier's parse reads from a StringReader instead.
     */
    @Override
    public Boolean parse(String text) throws CommandSyntaxException {
        if (text.equals("true")) {
            return true;
        }
        if (text.equals("false")) {
            return false;
        }
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + text + "'");
    }
}

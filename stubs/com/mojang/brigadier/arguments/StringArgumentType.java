// Stand-in for Brigadier's StringArgumentType: a text argument, one word or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    /** One token. */
    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    /** The rest of the line, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> ctx, String name) {
        return ctx.getArgument(name, String.class);
    }

    /**
     * Any token passes; Brigadier's word() admits only letters, digits and _-.+
     */
    @Override
    public String parse(String text) {
        return text;
    }

    @Override
    public boolean greedy() {
        return greedy;
    }
}

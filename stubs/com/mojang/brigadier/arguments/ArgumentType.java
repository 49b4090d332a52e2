// Stand-in for Brigadier's ArgumentType: the parser of one argument of a command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's parse reads a StringReader; greedy() is this stub's own.
 */
public interface ArgumentType<T> {
    /** Parses the argument's text: one token, or the rest of the line when {@link #greedy()}. */
    T parse(String text) throws CommandSyntaxException;

    /** Whether the argument takes the rest of the line rather than one token. */
    default boolean greedy() {
        return false;
    }
}

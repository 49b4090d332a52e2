// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree with its children, command and requirement.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    /** The literal word, or the argument's name. */
    public abstract String getName();

    /**
     * Same-named children pile up here; Brigadier merges them into one node.
     */
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The command run when the line ends on this node, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Whether the source meets this node's requirement. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }
}

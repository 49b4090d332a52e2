// Stand-in for Brigadier's CommandDispatcher: the tree of registered commands; runs and completes typed lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** The node matched at a step of the walk, and where its text ends in the line. */
    private record Match<S>(ArgumentBuilder<S, ?> node, int end) {}

    /** Adds a root command; one registered before under the same word is replaced. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A second root under the same word replaces the first here. Real Brigadier merges it into
        // the existing node instead, keeping both sets of children and taking the new command if
        // it has one, and it returns the built node rather than the builder.
        roots.put(command.getName(), command);
        return command;
    }

    /** Runs a line typed without the leading slash and returns what its command returned. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        List<ArgumentBuilder<S, ?>> level = new ArrayList<>(roots.values());
        int pos = 0;
        ArgumentBuilder<S, ?> node;
        while (true) {
            Match<S> m = match(level, input, pos, source, args);
            node = m.node();
            if (m.end() >= input.length()) {
                break;
            }
            pos = m.end() + 1; // past the space
            level = node.getChildren();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + here(input, input.length()));
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** The completions of the word being typed at the end of a partial line (no slash). */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> suggest(String partialInput, S source) {
        // Real Brigadier completes from the ParseResults that parse returns, not from the raw line
        // and source as here.
        int start = partialInput.lastIndexOf(' ') + 1;
        Map<String, Object> args = new LinkedHashMap<>();
        List<ArgumentBuilder<S, ?>> level = new ArrayList<>(roots.values());
        Set<String> out = new LinkedHashSet<>();
        int pos = 0;
        while (pos < start) {
            Match<S> m;
            try {
                m = match(level, partialInput, pos, source, args);
            } catch (CommandSyntaxException e) {
                return CompletableFuture.completedFuture(new Suggestions(List.of()));
            }
            if (m.end() >= partialInput.length()) {
                // A greedy argument took the rest of the line: that argument is the one being typed.
                RequiredArgumentBuilder<S, ?> arg = (RequiredArgumentBuilder<S, ?>) m.node();
                args.remove(arg.getName());
                out.addAll(provide(arg.getSuggestionsProvider(), source, args, partialInput, pos));
                return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(out)));
            }
            pos = m.end() + 1;
            level = m.node().getChildren();
        }
        String typed = partialInput.substring(start);
        for (ArgumentBuilder<S, ?> child : level) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralArgumentBuilder) {
                if (child.getName().startsWith(typed)) {
                    out.add(child.getName());
                }
            } else {
                RequiredArgumentBuilder<S, ?> arg = (RequiredArgumentBuilder<S, ?>) child;
                out.addAll(provide(arg.getSuggestionsProvider(), source, args, partialInput, start));
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(out)));
    }

    private List<String> provide(SuggestionProvider<S> provider, S source, Map<String, Object> args,
                                 String input, int start) {
        if (provider == null) {
            return List.of();
        }
        try {
            return provider.getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, start))
                    .join().getList();
        } catch (CommandSyntaxException e) {
            return List.of();
        }
    }

    /** Matches the text at {@code start} against the usable children: literals first, then arguments. */
    @SuppressWarnings("unchecked")
    private Match<S> match(List<ArgumentBuilder<S, ?>> level, String input, int start, S source,
                           Map<String, Object> args) throws CommandSyntaxException {
        int end = input.indexOf(' ', start);
        if (end < 0) {
            end = input.length();
        }
        String token = input.substring(start, end);
        for (ArgumentBuilder<S, ?> child : level) {
            if (child instanceof LiteralArgumentBuilder && child.getName().equals(token) && child.canUse(source)) {
                return new Match<>(child, end);
            }
        }
        CommandSyntaxException bad = null;
        int badEnd = end;
        for (ArgumentBuilder<S, ?> child : level) {
            if (!(child instanceof RequiredArgumentBuilder) || !child.canUse(source)) {
                continue;
            }
            RequiredArgumentBuilder<S, ?> arg = (RequiredArgumentBuilder<S, ?>) child;
            // Real argument types read from a StringReader and decide for themselves where they
            // stop. Here an argument spans exactly one space-free token, or the rest of the line
            // when greedy.
            int argEnd = arg.getType().greedy() ? input.length() : end;
            if (argEnd == start) {
                continue; // nothing typed: the argument is missing
            }
            try {
                args.put(arg.getName(), arg.getType().parse(input.substring(start, argEnd)));
                return new Match<>(arg, argEnd);
            } catch (CommandSyntaxException e) {
                if (bad == null) {
                    bad = e;
                    badEnd = argEnd;
                }
            }
        }
        if (bad != null) {
            throw new CommandSyntaxException("Incorrect argument for command: " + here(input, badEnd)
                    + " (" + bad.getMessage() + ")");
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + here(input, end));
    }

    private static String here(String input, int end) {
        return input.substring(0, end) + "<--[HERE]";
    }
}

// Small working replacement for Brigadier's CommandDispatcher: registers command trees (merging nodes of
// the same name) and parses and runs a command line. A matching literal wins over an argument.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        // Splits on spaces, so arguments are single words, and keeps the first argument child that
        // parses with no backtracking; Brigadier reads with a StringReader and weighs all parses.
        for (String word : input.trim().split(" +")) {
            CommandNode<S> next = node.getChild(word);
            if (next != null && !next.isLiteral()) next = null;
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.isLiteral() || !child.canUse(source)) continue;
                    try { args.put(child.getName(), child.getType().parse(word)); next = child; break; }
                    catch (CommandSyntaxException ignored) {}
                }
            } else if (!next.canUse(source)) next = null;
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}

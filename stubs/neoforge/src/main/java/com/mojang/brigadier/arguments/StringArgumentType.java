// Small working replacement for Brigadier's StringArgumentType (single words).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override public String parse(String word) throws CommandSyntaxException {
        // isLetterOrDigit also admits non-ASCII letters and digits, which Brigadier's unquoted
        // words reject.
        for (char c : word.toCharArray())
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+'))
                throw new CommandSyntaxException("Invalid word: " + word);
        return word;
    }
}

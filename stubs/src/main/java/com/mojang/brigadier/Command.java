package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for Brigadier's Command (stubs/, not Brigadier). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}

package net.minecraft.commands;

/** Stand-in for Minecraft's CommandBuildContext (stubs/, not the game); nothing here reads it. */
public interface CommandBuildContext {
}

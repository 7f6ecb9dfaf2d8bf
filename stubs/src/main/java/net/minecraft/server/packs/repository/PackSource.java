package net.minecraft.server.packs.repository;

/** Stand-in for Minecraft's PackSource (stubs/, not the game). */
public enum PackSource {
    DEFAULT, BUILT_IN
}

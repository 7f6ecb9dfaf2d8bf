package net.minecraft.server.packs.repository;

/** Stand-in for Minecraft's PackCompatibility (stubs/, not the game). */
public enum PackCompatibility {
    TOO_OLD, TOO_NEW, COMPATIBLE
}

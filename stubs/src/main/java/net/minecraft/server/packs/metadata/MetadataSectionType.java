package net.minecraft.server.packs.metadata;

/** Stand-in for Minecraft's MetadataSectionType (stubs/, not the game). */
public record MetadataSectionType<T>(String name) {
}

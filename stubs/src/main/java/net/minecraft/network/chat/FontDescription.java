package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's FontDescription (stubs/, not the game). */
public interface FontDescription {
    FontDescription DEFAULT = new Resource(Identifier.fromNamespaceAndPath("minecraft", "default"));

    /** A font loaded from resources. */
    record Resource(Identifier id) implements FontDescription {
    }
}

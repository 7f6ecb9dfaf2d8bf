package net.minecraft.server.packs;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** Stand-in for Minecraft's PackLocationInfo (stubs/, not the game). */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {
}

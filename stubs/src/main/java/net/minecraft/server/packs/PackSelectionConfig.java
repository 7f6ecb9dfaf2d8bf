package net.minecraft.server.packs;

import net.minecraft.server.packs.repository.Pack;

/** Stand-in for Minecraft's PackSelectionConfig (stubs/, not the game). */
public record PackSelectionConfig(boolean required, Pack.Position defaultPosition, boolean fixedPosition) {
}

package dev.sylenor.chatemotes.client.font;

import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.repository.PackSource;

/**
 * Holds the in-memory files of the runtime resource pack.
 *
 * We keep a single pack and swap its {@link #files} map; the next reload
 * re-opens the pack and picks up the swap.
 */
public final class EmotePackStore {
    private EmotePackStore() {}

    /** Asset path -> bytes. Replaced wholesale by {@link RuntimeEmotePack}. */
    public static volatile Map<String, byte[]> files = Map.of();

    /** Named "runtime" pack with a BUILT_IN source. */
    public static final PackLocationInfo LOCATION = new PackLocationInfo(
            "chatemotes_runtime",
            Component.literal("Chat Emotes (runtime)"),
            PackSource.BUILT_IN,
            Optional.empty());
}

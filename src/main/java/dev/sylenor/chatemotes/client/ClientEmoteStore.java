package dev.sylenor.chatemotes.client;

import dev.sylenor.chatemotes.net.EmoteMeta;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * Thread-safe registry of the authoritative manifest ({@link #setManifest}) plus the subset of
 * emotes whose pixel data actually finished downloading + uploading ({@link LoadedEmote}).
 */
public final class ClientEmoteStore {

    /**
     * META is keyed by shortcode and LOADED by sha, so aliases of one image share one loaded
     * entry.
     */
    private static final Map<String, EmoteMeta> META = new ConcurrentHashMap<>();
    private static final Map<String, LoadedEmote> LOADED = new ConcurrentHashMap<>();

    private ClientEmoteStore() {
    }

    /**
     * Entirely replaces the manifest; the first entry for a shortcode wins. Loaded emotes are kept.
     */
    public static void setManifest(List<EmoteMeta> manifest) {
        // Clear and refill are not atomic, so a concurrent reader may briefly see a partial
        // manifest.
        META.clear();
        for (EmoteMeta m : manifest) META.putIfAbsent(m.shortcode(), m);
    }

    public static Collection<EmoteMeta> allMeta() {
        // This is a live view of the map, not a snapshot.
        return META.values();
    }

    public static EmoteMeta meta(String shortcode) {
        return META.get(shortcode);
    }

    public static boolean isLoaded(String sha) {
        return LOADED.containsKey(sha);
    }

    public static void putLoaded(LoadedEmote emote) {
        // An existing entry with the same sha is replaced.
        LOADED.put(emote.sha(), emote);
    }

    /**
     * The loaded emote for a shortcode, or {@code null} if unknown or its data isn't here yet.
     */
    public static LoadedEmote lookup(String shortcode) {
        EmoteMeta m = META.get(shortcode);
        // Returns null both for an unknown shortcode and for one whose data is still pending.
        return m == null ? null : LOADED.get(m.sha());
    }

    public static boolean known(String shortcode) {
        return META.containsKey(shortcode);
    }

    /**
     * Loaded emote by content hash, or null.
     */
    public static LoadedEmote bySha(String sha) {
        return LOADED.get(sha);
    }

    /**
     * Drops all loaded emotes and the manifest, and releases their textures. Called on disconnect.
     */
    public static void clear() {
        // A still emote's frames array holds its single texture, so every registered id is
        // released.
        for (LoadedEmote e : LOADED.values()) {
            for (Identifier id : e.frames()) {
                EmoteTextures.release(id);
            }
        }
        LOADED.clear();
        META.clear();
    }
}

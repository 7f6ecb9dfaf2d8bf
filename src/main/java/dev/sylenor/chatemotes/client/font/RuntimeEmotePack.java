package dev.sylenor.chatemotes.client.font;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.client.render.LineHeights;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

/**
 * Builds the runtime resource pack: one bitmap entry per emote + the font JSON.
 * Reloads resources directly and flips {@link EmoteFont} to ready once the
 * reload lands.
 */
public final class RuntimeEmotePack {
    private RuntimeEmotePack() {}

    /** 12px normal; 28px for emote-only messages. */
    private static final int HEIGHT = LineHeights.NORMAL_PX;
    /**
     * Ascent is height minus one at both sizes, so each glyph reaches one pixel below the
     * baseline.
     */
    private static final int ASCENT = 11;
    private static final int LARGE_HEIGHT = LineHeights.JUMBO_PX;
    private static final int LARGE_ASCENT = 27;

    /**
     * PNGs persist across rebuilds, and every rebuild writes all of them again.
     */
    private static final Map<String, byte[]> PNG_BY_SHA = new ConcurrentHashMap<>();

    public static void put(String sha, byte[] png) {
        PNG_BY_SHA.put(sha, png);
    }

    /** Drop every cached PNG. */
    public static void clear() {
        PNG_BY_SHA.clear();
    }

    /**
     * Rebuild from the current {@link #PNG_BY_SHA} and reload.
     */
    public static void rebuildAndReload() {
        // Fills a fresh map, so the live one is never changed while a reload may be reading it.
        Map<String, byte[]> files = new HashMap<>();
        for (Map.Entry<String, byte[]> e : PNG_BY_SHA.entrySet()) {
            files.put("assets/chatemotes/textures/font/emote/" + e.getKey() + ".png", e.getValue());
        }
        // Both size variants are built from the same sha-to-codepoint map, so an emote is the same
        // character in either font.
        files.put("assets/chatemotes/font/synced.json", buildFont(HEIGHT, ASCENT));
        files.put("assets/chatemotes/font/synced_large.json", buildFont(LARGE_HEIGHT, LARGE_ASCENT));
        // Swap the pack's contents in place (re-listed at the next reload).
        EmotePackStore.files = Map.copyOf(files);

        Minecraft mc = Minecraft.getInstance();
        // Gate rewriting on the reload actually landing: flip ready off so messages
        // render plain until the new pack is active, then on again.
        EmoteFont.setReady(false);
        // Ready turns true only when the reload future completes normally. If the reload fails,
        // ready stays false and rewriting and overlay drawing stay off.
        mc.reloadResourcePacks().thenRun(() ->
                EmoteFont.setReady(true));
    }

    private static byte[] buildFont(int height, int ascent) {
        JsonArray providers = new JsonArray();
        // Animated emotes get a space advance matching their width; the overlay draws them.
        JsonObject spaceAdvances = new JsonObject();
        for (String sha : PNG_BY_SHA.keySet()) {
            LoadedEmote le = ClientEmoteStore.bySha(sha);
            // Animated emotes get no bitmap, only a blank advance of their scaled width. The font
            // reserves the space and EmoteOverlay paints the frame. A sha with no LoadedEmote is
            // written as a static bitmap.
            if (le != null && le.animated()) {
                spaceAdvances.addProperty(EmoteFont.glyph(sha), le.widthForHeight(height));
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("type", "bitmap");
            p.addProperty("file", "chatemotes:font/emote/" + sha + ".png");
            p.addProperty("ascent", ascent);
            p.addProperty("height", height);
            JsonArray chars = new JsonArray();
            chars.add(EmoteFont.glyph(sha));
            p.add("chars", chars);
            providers.add(p);
        }
        // The space provider is emitted only when at least one emote is animated.
        if (!spaceAdvances.entrySet().isEmpty()) {
            JsonObject space = new JsonObject();
            space.addProperty("type", "space");
            space.add("advances", spaceAdvances);
            providers.add(space);
        }
        JsonObject root = new JsonObject();
        root.add("providers", providers);
        return root.toString().getBytes(StandardCharsets.UTF_8);
    }
}

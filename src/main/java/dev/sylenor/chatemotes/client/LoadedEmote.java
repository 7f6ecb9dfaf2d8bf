package dev.sylenor.chatemotes.client;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * A client emote whose pixel data is present (downloaded or cached) and registered as GPU textures.
 * For animated images it carries every frame; static emotes have a single frame.
 */
public record LoadedEmote(String sha,
                          Identifier texture,
                          int width,
                          int height,
                          Identifier[] frames,
                          int[] frameStartsMs,
                          int durationMs) {

    /**
     * A one-frame (non-animated) emote.
     */
    public static LoadedEmote still(String sha, Identifier texture, int width, int height) {
        // Duration 0 makes animated() false, and the frames array holds just the one texture.
        return new LoadedEmote(sha, texture, width, height, new Identifier[]{texture}, new int[]{0}, 0);
    }

    /**
     * True when this emote has multiple frames to cycle through.
     */
    public boolean animated() {
        // A multi-frame image whose delays sum to 0 is drawn as static.
        return frames.length > 1 && durationMs > 0;
    }

    /**
     * The frame to display right now, from the wall clock. Static emotes return their only frame.
     */
    public Identifier currentTexture() {
        if (!animated()) return texture;
        // Using the wall clock keeps every on-screen copy of an emote in sync. With starts 0, 100,
        // 150 and duration 250, t=120 shows frame 1.
        int t = (int) (Util.getMillis() % durationMs);
        int idx = 0;
        // Picks the last frame whose start is at most t, which assumes the starts are ascending.
        for (int i = 1; i < frameStartsMs.length && frameStartsMs[i] <= t; i++) idx = i;
        return frames[idx];
    }

    /**
     * Draw width to use when rendering at {@code lineHeight}, preserving aspect.
     */
    public int widthForHeight(int lineHeight) {
        if (height <= 0) return lineHeight;
        // For example, 32x16 at a line height of 9 draws 18 wide. The width is never below 1, and
        // a non-positive height falls back to square.
        return Math.max(1, Math.round(lineHeight * ((float) width / height)));
    }
}

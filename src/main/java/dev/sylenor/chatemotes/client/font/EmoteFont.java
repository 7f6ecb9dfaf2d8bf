package dev.sylenor.chatemotes.client.font;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/**
 * Synced font: stable sha &harr; PUA codepoint map + shared style constants.
 *
 * RuntimeEmotePack re-emits the font JSON and forces a reload whenever the
 * sha &harr; codepoint map changes.
 */
public final class EmoteFont {
    private EmoteFont() {}

    /** Regular emotes. */
    public static final Identifier FONT_ID = Identifier.fromNamespaceAndPath("chatemotes", "synced");
    /** Emote-only messages: the large size. */
    public static final Identifier FONT_LARGE_ID = Identifier.fromNamespaceAndPath("chatemotes", "synced_large");

    public static final FontDescription FONT = new FontDescription.Resource(FONT_ID);
    public static final FontDescription FONT_LARGE = new FontDescription.Resource(FONT_LARGE_ID);
    /** Style for a regular (non-emote-only) message. */
    public static final Style EMOTE_STYLE = Style.EMPTY.withFont(FONT);
    /** Style for an emote-only message. */
    public static final Style EMOTE_STYLE_LARGE = Style.EMPTY.withFont(FONT_LARGE);

    /**
     * Codepoints are handed out from the start of the Unicode Private Use Area in first-seen
     * order: the first sha gets U+E000, the next U+E001, and so on.
     */
    private static final int PUA_START = 0xE000;
    private static final Map<String, Integer> CODEPOINT_BY_SHA = new ConcurrentHashMap<>();
    private static final Map<Integer, String> SHA_BY_CODEPOINT = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(PUA_START);

    private static volatile boolean ready = false;

    public static int codepoint(String sha) {
        // The mapping function runs once per sha, so a sha keeps its codepoint until reset(). The
        // reverse map is filled in the same step.
        return CODEPOINT_BY_SHA.computeIfAbsent(sha, k -> {
            int cp = NEXT.getAndIncrement();
            SHA_BY_CODEPOINT.put(cp, k);
            return cp;
        });
    }

    public static String glyph(String sha) {
        return new String(Character.toChars(codepoint(sha)));
    }

    public static String shaForCodepoint(int codepoint) {
        return SHA_BY_CODEPOINT.get(codepoint);
    }

    /** True once the synced font is built AND its resource pack is reloaded/active. */
    public static boolean isReady() { return ready; }

    public static void setReady(boolean r) { ready = r; }

    /** Wipe the map. */
    public static void reset() {
        CODEPOINT_BY_SHA.clear();
        SHA_BY_CODEPOINT.clear();
        // Restarting the counter reuses codepoints. Glyphs made before a reset may resolve to a
        // different sha afterwards, or to none.
        NEXT.set(PUA_START);
        ready = false;
    }
}

/*
 * Checks that EmoteRewrite swaps :shortcode: tokens for emote-font glyphs only for shortcodes in
 * the manifest and only once the font is ready. A message holding just an emote must get the large
 * font.
 */
package dev.sylenor.chatemotes.client.render;

import static org.junit.jupiter.api.Assertions.*;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.client.font.EmoteFont;
import dev.sylenor.chatemotes.net.EmoteMeta;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EmoteRewriteTest {
    @AfterEach
    void reset() {
        // The store and font state are static, so each test resets them, first creating a
        // Minecraft instance if none exists.
        if (Minecraft.getInstance() == null) new Minecraft();
        ClientEmoteStore.clear();
        EmoteFont.reset();
    }

    /** text run -> font id of that run */
    private static Map<String, Identifier> runs(Component c) {
        Map<String, Identifier> m = new HashMap<>();
        // If a text run appears twice, the map keeps the font of its last occurrence.
        c.visit((s, t) -> {
            m.put(t, ((FontDescription.Resource) s.getFont()).id());
            return Optional.empty();
        }, Style.EMPTY);
        return m;
    }

    @Test
    void rewritesKnownTokensOnly() {
        ClientEmoteStore.setManifest(List.of(new EmoteMeta("wave", "Other", "png", "s1")));
        ClientEmoteStore.putLoaded(LoadedEmote.still("s1", Identifier.fromNamespaceAndPath("t", "w"), 16, 16));
        Component plain = Component.literal("a :nope: :WAVE:");
        // Before setReady(true), the very same component comes back untouched.
        assertSame(plain, EmoteRewrite.rewrite(plain));
        EmoteFont.setReady(true);
        String g = EmoteFont.glyph("s1");
        Component mixed = EmoteRewrite.rewrite(plain);
        // Matching ignores case, so :WAVE: finds wave, and the unknown :nope: stays as text.
        assertEquals("a :nope: " + g, mixed.getString());
        assertEquals(EmoteFont.FONT_ID, runs(mixed).get(g));
        Component only = EmoteRewrite.rewrite(Component.literal("<p> :wave: "));
        // With only "<p> " and whitespace around the token, the glyph is set in the large font.
        assertEquals(EmoteFont.FONT_LARGE_ID, runs(only).get(g));
    }
}

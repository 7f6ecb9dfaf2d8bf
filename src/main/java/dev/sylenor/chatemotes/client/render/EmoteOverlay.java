/*
 * Paints emote textures over the space that the emote font glyphs already take up in a chat line.
 * It walks the line's characters in order and keeps a running x from the font's width of each
 * character in its own style. A character gets a texture only when its style uses one of the two
 * emote fonts and its codepoint maps back to a known emote. The font still supplies each glyph's
 * advance, so word wrap and layout stay unchanged. Nothing is drawn until EmoteFont is ready.
 */
package dev.sylenor.chatemotes.client.render;

import dev.sylenor.chatemotes.client.ClientEmoteStore;
import dev.sylenor.chatemotes.client.EmoteTextures;
import dev.sylenor.chatemotes.client.LoadedEmote;
import dev.sylenor.chatemotes.client.font.EmoteFont;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** Draws emote textures over the chat line without disturbing word-wrap layout. */
public final class EmoteOverlay {
    private EmoteOverlay() {}

    private static final int X_BASE = 0;
    // Glyph box bottom, relative to the line top.
    private static final int GLYPH_BOTTOM = 8;

    public static void draw(GuiGraphicsExtractor g, FormattedCharSequence line, int lineTopY) {
        if (g == null || line == null || !EmoteFont.isReady()) return;
        Font font = Minecraft.getInstance().font;
        // A one-element array lets the visitor lambda update the cursor.
        float[] cursorX = {X_BASE};
        line.accept((position, style, codepoint) -> {
            LoadedEmote emote = emoteAt(style, codepoint);
            if (emote != null) {
                int glyphPx = glyphPxFor(style);
                int w = emote.widthForHeight(glyphPx);
                // The cursor is a float, so x is rounded to the nearest pixel.
                int x0 = Math.round(cursorX[0]);
                // Same bottom both sizes; top grows up by glyphPx.
                int y1 = lineTopY + GLYPH_BOTTOM;
                // With lineTopY 100, y1 is 108; y0 is 96 for the normal 12px size and 80 for the
                // 28px size.
                int y0 = y1 - glyphPx;
                EmoteTextures.blitSmooth(g, emote.currentTexture(), x0, y0, x0 + w, y1);
            }
            // Every character, emote or not, advances the cursor by its width in its own style, so
            // x follows the layout the renderer used.
            cursorX[0] += font.width(FormattedCharSequence.forward(new String(Character.toChars(codepoint)), style));
            return true;
        });
    }

    /** Glyph height (px): the large size for the large emote font, else normal. */
    private static int glyphPxFor(Style style) {
        FontDescription fd = style.getFont();
        // The size comes from the font id alone, so a normal-font glyph always gets 12px.
        if (fd instanceof FontDescription.Resource res
                && res.id().equals(EmoteFont.FONT_LARGE_ID)) {
            return LineHeights.JUMBO_PX;
        }
        return LineHeights.NORMAL_PX;
    }

    private static LoadedEmote emoteAt(Style style, int codepoint) {
        FontDescription fd = style.getFont();
        if (!(fd instanceof FontDescription.Resource res)) return null;
        if (!res.id().equals(EmoteFont.FONT_ID)
                && !res.id().equals(EmoteFont.FONT_LARGE_ID)) return null;
        // Null when no emote has been assigned this codepoint, for example after EmoteFont.reset.
        String sha = EmoteFont.shaForCodepoint(codepoint);
        if (sha == null) return null;
        return ClientEmoteStore.bySha(sha);
    }
}

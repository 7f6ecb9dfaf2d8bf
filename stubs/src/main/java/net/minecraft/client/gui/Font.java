package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Font (stubs/, not the game): every character, in any font, is 6 px wide. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((position, style, codepoint) -> ++n[0] > 0);
        return n[0] * CHAR_WIDTH;
    }
}

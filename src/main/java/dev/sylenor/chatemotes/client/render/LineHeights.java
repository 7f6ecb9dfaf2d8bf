package dev.sylenor.chatemotes.client.render;

import dev.sylenor.chatemotes.client.font.EmoteFont;

import java.util.List;

import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.FontDescription;

/** Per-line row geometry for a variable-height (emote) chat line. */
public final class LineHeights {
    private LineHeights() {}

    /** Glyph sizes of the normal and large emote fonts. */
    public static final int NORMAL_PX = 12;
    public static final int JUMBO_PX = 28;

    /** Padding added to an emote row's glyph height. */
    private static final int PAD = 5;

    /**
     * Indexes are page-relative: index 0 is the line at scroll.
     */
    private static int[] perLine = new int[0];
    private static int[] cumBelow = new int[0];
    private static int baseLH = 9;

    /** Recompute row heights for the scroll viewport ([scroll, scroll+linesPerPage)). */
    public static void build(List<GuiMessage.Line> trimmed, int scroll, int linesPerPage, int base) {
        baseLH = base;
        // Clamped to the lines left after scroll and never negative. With 10 lines, scroll 8 and a
        // page of 5, n is 2.
        int n = Math.max(0, Math.min(trimmed.size() - scroll, linesPerPage));
        int[] h = new int[n];
        int[] c = new int[n];
        int acc = 0;
        for (int i = 0; i < n; i++) {
            GuiMessage.Line line = trimmed.get(i + scroll);
            int px = glyphPx(line);
            // Lines without emote glyphs keep the base height. With base 9, emote rows are 17
            // (normal) or 33 (jumbo).
            h[i] = px == 0 ? base : Math.max(base, px + PAD);
            // Exclusive prefix sum: the heights of page lines 0 through i-1.
            c[i] = acc;
            acc += h[i];
        }
        perLine = h;
        cumBelow = c;
    }

    /** Difference between the uniform-stride offset and the variable-height offset for line {@code i}. */
    public static int deltaFor(int i) {
        // With base 9 and heights 17 then 9, line 1 gets 9 - 17 = -8. The value is negative
        // whenever taller rows come earlier.
        return (i < 0 || i >= perLine.length) ? 0 : (i * baseLH - cumBelow[i]);
    }

    /** Height of page line {@code i}; the base height outside the viewport. */
    public static int heightAt(int i) {
        return (i < 0 || i >= perLine.length) ? baseLH : perLine[i];
    }

    public static int cumBelowAt(int i) {
        // Outside the page this falls back to the uniform stride.
        return (i < 0 || i >= perLine.length) ? i * baseLH : cumBelow[i];
    }

    private static int glyphPx(GuiMessage.Line line) {
        final int[] max = {0};
        // The row takes the largest emote size on the line, so a single jumbo glyph makes the
        // whole row jumbo.
        line.content().accept((pos, style, codepoint) -> {
            FontDescription fd = style.getFont();
            if (fd instanceof FontDescription.Resource res) {
                if (res.id().equals(EmoteFont.FONT_LARGE_ID)) {
                    max[0] = Math.max(max[0], JUMBO_PX);
                } else if (res.id().equals(EmoteFont.FONT_ID)) {
                    max[0] = Math.max(max[0], NORMAL_PX);
                }
            }
            return true;
        });
        return max[0];
    }
}

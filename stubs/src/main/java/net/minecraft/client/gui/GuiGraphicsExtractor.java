package net.minecraft.client.gui;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's GUI draw collector (stubs/, not the game): draws nothing, records each call. */
public class GuiGraphicsExtractor {
    /** One recorded draw: its kind (fill, text, blit), what (colour, text, texture) and its box. */
    public record Drawn(String kind, String what, int x0, int y0, int x1, int y1) {
        @Override
        public String toString() {
            return kind + " " + what + " [" + x0 + "," + y0 + " - " + x1 + "," + y1 + "]";
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void fill(int x0, int y0, int x1, int y1, int color) {
        drawn.add(new Drawn("fill", String.format("#%08X", color), x0, y0, x1, y1));
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn("text", '"' + text + '"', x, y, x + font.width(text), y + font.lineHeight));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        StringBuilder sb = new StringBuilder();
        text.accept((position, style, codepoint) -> sb.appendCodePoint(codepoint) != null);
        text(font, sb.toString(), x, y, color);
    }

    public void blit(GpuTextureView texture, GpuSampler sampler, int x0, int y0, int x1, int y1,
                     float u0, float u1, float v0, float v1) {
        drawn.add(new Drawn("blit", texture.label(), x0, y0, x1, y1));
    }
}

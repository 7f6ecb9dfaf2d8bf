package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSink (stubs/, not the game). */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codepoint);
}

package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style (stubs/, not the game): a colour and a font, either unset. */
public record Style(Integer color, FontDescription font) {
    public static final Style EMPTY = new Style(null, null);

    public Style withFont(FontDescription font) {
        return new Style(color, font);
    }

    public Style withColor(Integer color) {
        return new Style(color, font);
    }

    public FontDescription getFont() {
        return font == null ? FontDescription.DEFAULT : font;
    }

    /** This style with what it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, font != null ? font : parent.font);
    }
}

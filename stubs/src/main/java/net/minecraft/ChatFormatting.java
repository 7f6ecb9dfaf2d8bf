package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting (stubs/, not the game): the colours used here. */
public enum ChatFormatting {
    GREEN(0x55FF55),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}

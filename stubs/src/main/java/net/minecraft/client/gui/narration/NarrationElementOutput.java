package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft's narration output (stubs/, not the game); nothing narrates here. */
public interface NarrationElementOutput {
}

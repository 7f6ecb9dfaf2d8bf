package net.minecraft.client.input;

/** Stand-in for Minecraft's key event (stubs/, not the game): a GLFW key code. */
public record KeyEvent(int key, int scancode, int modifiers) {
}

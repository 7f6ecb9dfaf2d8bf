package net.minecraft.client.input;

/** Stand-in for Minecraft's mouse button event (stubs/, not the game): position and GLFW button. */
public record MouseButtonEvent(double x, double y, int button) {
}

/*
 * Fabric also has before and after click and scroll events; this stub has only the allow ones.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Stand-in for Fabric's screen mouse events (stubs/, not Fabric); Minecraft's mouse methods fire them. */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return screen.allowMouseClickEvent;
    }

    public static Event<AllowMouseScroll> allowMouseScroll(Screen screen) {
        return screen.allowMouseScrollEvent;
    }

    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }

    public interface AllowMouseScroll {
        boolean allowMouseScroll(Screen screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}

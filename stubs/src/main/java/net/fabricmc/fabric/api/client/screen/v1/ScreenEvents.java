package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Fabric's screen events (stubs/, not Fabric); Screen and Minecraft fire them. */
public final class ScreenEvents {
    private ScreenEvents() {
    }

    /**
     * Unlike Fabric's Event, this one has no invoker(); firing code iterates listeners().
     */
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return screen.afterExtractEvent;
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}

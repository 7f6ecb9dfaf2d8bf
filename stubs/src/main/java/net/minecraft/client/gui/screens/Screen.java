package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's Screen (stubs/, not the game): widgets drawn and clicked in order, Esc closes. It also
 * holds Fabric's per-screen events (Fabric API mixes them in), made afresh at each init.
 */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    public final List<AbstractWidget> widgets = new ArrayList<>();

    public Event<ScreenEvents.AfterExtract> afterExtractEvent = new Event<>();
    public Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPressEvent = new Event<>();
    public Event<ScreenMouseEvents.AllowMouseClick> allowMouseClickEvent = new Event<>();
    public Event<ScreenMouseEvents.AllowMouseScroll> allowMouseScrollEvent = new Event<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Lays the screen out; Fabric then fires AFTER_INIT. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        afterExtractEvent = new Event<>();
        allowKeyPressEvent = new Event<>();
        allowMouseClickEvent = new Event<>();
        allowMouseScrollEvent = new Event<>();
        rebuildWidgets();
        ScreenEvents.AFTER_INIT.listeners().forEach(l -> l.afterInit(minecraft, this, width, height));
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes the screen here, while the game's screen first asks
        // shouldCloseOnEsc and also handles other keys, such as Tab for focus.
        if (event.key() != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(event, doubleClick)) return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolls always return false here without reaching any widget, while the game's screen
        // passes a scroll to the child under the pointer.
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }
}

package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's ChatScreen (stubs/, not the game): the input box; Enter sends and closes. */
public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal("Chat"));
        input.setValue(initial);
        addRenderableWidget(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_ENTER) return super.keyPressed(event);
        // Unlike Minecraft, the sent line is not added to the recent chat history.
        String text = input.getValue().trim();
        if (text.startsWith("/")) minecraft.getConnection().sendCommand(text.substring(1));
        else if (!text.isEmpty()) minecraft.getConnection().sendChat(text);
        minecraft.setScreenAndShow(null);
        return true;
    }
}

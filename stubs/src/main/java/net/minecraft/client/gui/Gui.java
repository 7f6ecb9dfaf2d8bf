package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

/** Stand-in for Minecraft's in-game HUD (stubs/, not the game): only the chat. */
public class Gui {
    private final ChatComponent chat;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }
}

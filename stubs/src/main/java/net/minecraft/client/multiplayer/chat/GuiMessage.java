package net.minecraft.client.multiplayer.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's chat message (stubs/, not the game): only its drawn line. */
public final class GuiMessage {
    private GuiMessage() {
    }

    /** One row of the chat. */
    public record Line(int addedTime, FormattedCharSequence content, boolean endOfEntry) {
    }
}

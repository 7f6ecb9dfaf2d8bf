package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's server-side play connection (stubs/, not the game): chat and commands from the client. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void handleChat(String message) {
        player.server.getPlayerList().broadcastSystemMessage(Component.literal("<" + player.name + "> " + message), false);
    }

    public void handleChatCommand(String command) {
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}

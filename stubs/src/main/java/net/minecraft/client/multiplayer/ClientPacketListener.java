package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Stand-in for Minecraft's client play connection (stubs/, not the game): an in-process link to the server's end. */
public class ClientPacketListener {
    private final ServerGamePacketListenerImpl remote;

    public ClientPacketListener(ServerGamePacketListenerImpl remote) {
        this.remote = remote;
    }

    public ServerGamePacketListenerImpl remote() {
        return remote;
    }

    public void sendChat(String message) {
        remote.handleChat(message);
    }

    public void sendCommand(String command) {
        remote.handleChatCommand(command);
    }
}

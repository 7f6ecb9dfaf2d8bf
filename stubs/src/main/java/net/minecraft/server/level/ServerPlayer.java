package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Stand-in for Minecraft's server-side player (stubs/, not the game). {@code client} is the in-process client
 * on the other end of its connection, or null for a player whose client is not here.
 */
public class ServerPlayer {
    public final MinecraftServer server;
    public final String name;
    public final int permissionLevel;
    public final Minecraft client;
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel, Minecraft client) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.client = client;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    /** Delivers a message to the client's chat on its next tick. */
    public void sendSystemMessage(Component message) {
        if (client != null) client.execute(() -> client.gui.getChat().addMessage(message));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }
}

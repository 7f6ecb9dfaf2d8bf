/*
 * Tracks joined players and fires Fabric's JOIN listeners, passing null where Fabric passes a
 * packet sender.
 */
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's player list (stubs/, not the game). */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player finished joining: Fabric's JOIN fires. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        ServerPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(player.connection, null, server));
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // Ignores overlay, unlike Minecraft, which uses it for action-bar display.
        players.forEach(p -> p.sendSystemMessage(message));
    }
}

package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

/**
 * Stand-in for Minecraft's server (stubs/, not the game): a server directory, a tick count, a task queue run on
 * the next tick, a player list and the commands, with Fabric's lifecycle and tick events fired where the game fires them.
 */
public class MinecraftServer {
    private final Path serverDirectory;
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public void start() {
        commands = new Commands(Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(l -> l.onServerStarting(this));
    }

    public void tick() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
    }

    /** Queues a task for the server thread; it runs on the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }
}

package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric's server tick events (stubs/, not Fabric); MinecraftServer fires them. */
public final class ServerTickEvents {
    private ServerTickEvents() {
    }

    public static final Event<EndTick> END_SERVER_TICK = new Event<>();

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}

/*
 * Fabric's SERVER_STARTED and SERVER_STOPPED events have no counterpart here.
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric's server lifecycle events (stubs/, not Fabric); MinecraftServer fires them. */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {
    }

    public static final Event<ServerStarting> SERVER_STARTING = new Event<>();
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}

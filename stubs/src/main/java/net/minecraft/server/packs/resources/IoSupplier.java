package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Stand-in for Minecraft's IoSupplier (stubs/, not the game). */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}

package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Stand-in for Minecraft's RepositorySource (stubs/, not the game): offers packs to a repository. */
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}

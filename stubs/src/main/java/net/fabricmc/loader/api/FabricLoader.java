package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Stand-in for Fabric Loader (stubs/, not Fabric): only the game directory, which the host sets. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }
}
